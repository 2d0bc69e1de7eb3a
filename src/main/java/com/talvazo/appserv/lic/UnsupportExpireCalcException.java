package com.talvazo.appserv.lic;

/**
 * Checked exception carrying a message; Auth.check and installLic declare it.
 */
public class UnsupportExpireCalcException extends Exception {
	public UnsupportExpireCalcException(String msg){
		super(msg);
	}
}
