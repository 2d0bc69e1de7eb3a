package com.talvazo.appserv.lic;

/**
 * Checked exception carrying a message; Auth.check and installLic declare it.
 */
public class UnsupportFeatureException extends Exception {
	public UnsupportFeatureException(String msg){
		super(msg);
	}
}
