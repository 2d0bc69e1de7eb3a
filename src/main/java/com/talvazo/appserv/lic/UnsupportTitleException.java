package com.talvazo.appserv.lic;

/**
 * Checked exception carrying a message; Auth.check and installLic declare it.
 */
public class UnsupportTitleException extends Exception {
	public UnsupportTitleException(String msg){
		super(msg);
	}
}
