/*
 * Checked exception carrying a message; Auth.check and installLic declare it.
 */
package com.talvazo.appserv.lic;

public class LicenseRegisterCodeException extends Exception{
	public LicenseRegisterCodeException(String msg){
		super(msg);
	}
}
