/*
 * Checked exception carrying a message; thrown by createInstallTime and declared widely.
 */
package com.talvazo.appserv.lic;

public class LicenseInvalidException extends Exception{

	public LicenseInvalidException(String msg){
		super(msg);
	}
}
