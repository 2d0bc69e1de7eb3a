/*
 * Checked exception carrying a message; Auth.check and queryExpiry declare it.
 */
package com.talvazo.appserv.lic;

public class LicenseExpiryException extends Exception{
	public LicenseExpiryException(String msg){
		super(msg);
	}
}
