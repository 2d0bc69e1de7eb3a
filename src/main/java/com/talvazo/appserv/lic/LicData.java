/*
 * Serializable holder of license details in display form, filled setter by setter by
 * LicenseHelper.readLicData from a parsed LicInfo and the provider's expiry query. Every field
 * except cpuAccount is a string, so numeric values such as the expiry and the term type arrive
 * already turned into text. Each field stays null, and cpuAccount stays 0, until its setter is
 * called.
 */
package com.talvazo.appserv.lic;

import java.io.Serializable;

public class LicData implements Serializable{

    private String productName = null;

    private String customerName = null;

    private String productVersion = null;

    private String expiryDate = null;

    private String serialNumber = null;

    private String feature = null;

    private String description = null;

    /**
     * Holds the number returned by Auth.queryExpiry as text, e.g. "30"; LicenseHelper stores "0"
     * when that query fails.
     */
    private String expiryDay = null;

    /**
     * Filled through String.valueOf, not LicUtils.toText as most other string fields are.
     */
    private String termType = null;

    private String registerType = null;

    private String projectName = null;

    /**
     * Copied unchanged from LicInfo.getCpuAccount; it stays 0 when never set.
     */
    private int cpuAccount;

    public String getCustomerName() {
        return this.customerName;
    }

    public final void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public String getExpiryDate() {
        return this.expiryDate;
    }

    public final void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getFeature() {
        return this.feature;
    }

    public final void setFeature(String feature) {
        this.feature = feature;
    }

    public String getProductName() {
        return this.productName;
    }

    public final void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductVersion() {
        return this.productVersion;
    }

    public final void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public final void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getExpiryDay() {
        return this.expiryDay;
    }

    public final void setExpiryDay(String expiryDay) {
        this.expiryDay = expiryDay;
    }

    public String getTermType() {
        return this.termType;
    }

    public final void setTermType(String termType) {
        this.termType = termType;
    }

    public String getRegisterType() {
        return this.registerType;
    }

    public final void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("productName:").append(productName);
		sb.append("customerName:").append(customerName);
		sb.append("productVersion:").append(productVersion);
		sb.append("expiryDate:").append(expiryDate);
		sb.append("serialNumber:").append(serialNumber);
		sb.append("feature:").append(feature);
		sb.append("description:").append(description);
		sb.append("expiryDay:").append(expiryDay);
		sb.append("termType:").append(termType);
		sb.append("registerType:").append(registerType);
		return sb.toString();
	}

	public String getProjectName() {
		return projectName;
	}

	public final void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getCpuAccount() {
		return cpuAccount;
	}

	public final void setCpuAccount(int cpuAccount) {
		this.cpuAccount = cpuAccount;
	}

}
