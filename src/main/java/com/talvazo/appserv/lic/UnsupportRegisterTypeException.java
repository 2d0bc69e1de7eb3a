package com.talvazo.appserv.lic;

/**
 * Checked exception carrying a message; declared by check, installLic and parseLicense.
 */
public class UnsupportRegisterTypeException extends Exception {
	public UnsupportRegisterTypeException(String msg){
		super(msg);
	}
}
