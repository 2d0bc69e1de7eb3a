/*
 * Checked exception carrying a message; Auth.check and checkFeature declare it.
 */
package com.talvazo.appserv.lic;

public class LicenseUnsupportFeatureException extends Exception{
	public LicenseUnsupportFeatureException(String msg){
		super(msg);
	}
}
