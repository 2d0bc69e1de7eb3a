/*
 * Wraps Auth calls so that callers never see checked exceptions: each failure is logged at SEVERE
 * and turned into false or null. isFeatureAuthorized checks a feature against the single edition
 * "Standard". readLicData copies a parsed license, plus its expiry, into a LicData.
 */
package com.talvazo.appserv.lic;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenseHelper {

    public static boolean isFeatureAuthorized(String feature) {
    	if (feature == null) {
    		return false;
    	}

    	boolean isAuthorized = false;

		try {
			// Only "Standard" is passed as the edition, so the result depends on the provider
			// accepting that edition for the feature.
			isAuthorized = Auth.check(LicConstants.home, feature, "Standard");
		} catch (Exception e) {
			isAuthorized = false;
			Logger.getLogger(LicenseHelper.class.getName()).log(Level.SEVERE,
					e.getMessage());
		}
    	return isAuthorized;
    }

    public static LicData readLicData() {
    	LicData data = null;
    	try {
			// Any failure here or in a later setter makes the method return null, and the partly
			// filled LicData is dropped.
			LicInfo licenseInfo = Auth.parseLicense(LicConstants.home);
			data = new LicData();
			data.setCustomerName(LicUtils.toText(licenseInfo.getCustomerName()));
			data.setDescription(LicUtils.toText(licenseInfo.getDescription()));
			data.setExpiryDate(LicUtils.toText(licenseInfo.getExpiryDate()));
			data.setFeature(LicUtils.toText(licenseInfo.getFeature()));
			data.setProductName(LicUtils.toText(licenseInfo.getProductName()));
			data.setProductVersion(LicUtils.toText(licenseInfo.getProductVersion()));
			data.setSerialNumber(LicUtils.toText(licenseInfo.getSerialNumber()));
			// The expiry query has its own try, so a failed expiry lookup still yields data, with
			// expiryDay set to "0".
			long expiry = 0;
			try {
				expiry = Auth.queryExpiry(LicConstants.home);
			} catch (Exception e) {
				Logger.getLogger(LicenseHelper.class.getName()).log(Level.SEVERE,
						e.getMessage());
			}
			data.setExpiryDay(String.valueOf(expiry));
			data.setTermType(String.valueOf(licenseInfo.getTermType()));
			data.setRegisterType(LicUtils.toText(licenseInfo.getRegisterType()));
			data.setCpuAccount(licenseInfo.getCpuAccount());
			data.setProjectName(licenseInfo.getProjectName());
		} catch (Exception e) {
			data = null;
			Logger.getLogger(LicenseHelper.class.getName()).log(Level.SEVERE,
					e.getMessage());
		}
		return data;
    }

}
