package com.talvazo.appserv.lic;

/**
 * Checked exception carrying a message; Auth.check and installLic declare it.
 */
public class UnsupportVersionException extends Exception {
	public UnsupportVersionException(String msg){
		super(msg);
	}
}
