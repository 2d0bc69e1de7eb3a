/*
 * Holds one licence as read from a properties file, and prints it back as labelled lines. The
 * constructor copies each field by its key, so a missing key leaves a string field null.
 * LicUtils.loadLic builds instances and turns any parse failure into a null licence. Instances
 * never change after construction. toString prints null strings as empty text, so an absent
 * expiryDate shows as "expiryDate: ".
 */
package com.talvazo.appserv.lic;

import java.util.Properties;

/**
 * The fields of one licence file, a properties file whose keys are the field names; termType is
 * 0 for a permanent licence and 1 for one that ends on expiryDate (yyyy-MM-dd).
 */
public class LicInfo {

    private final String productName;

    private final String productVersion;

    private final String customerName;

    private final String serialNumber;

    private final String projectName;

    private final String description;

    private final String feature;

    private final String registerType;

    private final int termType;

    private final String expiryDate;

    private final int cpuAccount;

    private final String regCode;

    /**
     * A termType or cpuAccount that is not a whole number makes the licence unreadable.
     */
    public LicInfo(Properties pro) {
        productName = pro.getProperty("productName");
        productVersion = pro.getProperty("productVersion");
        customerName = pro.getProperty("customerName");
        serialNumber = pro.getProperty("serialNumber");
        projectName = pro.getProperty("projectName");
        description = pro.getProperty("description");
        feature = pro.getProperty("feature");
        registerType = pro.getProperty("registerType");
        // With no termType key the empty default fails to parse, so every licence must name its
        // term; a value of " 1 " trims to 1.
        termType = Integer.parseInt(pro.getProperty("termType", "").trim());
        expiryDate = pro.getProperty("expiryDate");
        // cpuAccount is optional and falls back to 0; a value such as four throws
        // NumberFormatException.
        cpuAccount = Integer.parseInt(pro.getProperty("cpuAccount", "0").trim());
        regCode = pro.getProperty("regCode");
    }

    public String getProductName() {
        return productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getDescription() {
        return description;
    }

    public String getFeature() {
        return feature;
    }

    public String getRegisterType() {
        return registerType;
    }

    public int getTermType() {
        return termType;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public int getCpuAccount() {
        return cpuAccount;
    }

    public String getRegCode() {
        return regCode;
    }

    @Override
    public String toString() {
        String nl = System.lineSeparator();
        StringBuilder sb = new StringBuilder();
        sb.append("productName: ").append(LicUtils.toText(productName)).append(nl);
        sb.append("productVersion: ").append(LicUtils.toText(productVersion)).append(nl);
        sb.append("customerName: ").append(LicUtils.toText(customerName)).append(nl);
        sb.append("serialNumber: ").append(LicUtils.toText(serialNumber)).append(nl);
        sb.append("projectName: ").append(LicUtils.toText(projectName)).append(nl);
        sb.append("description: ").append(LicUtils.toText(description)).append(nl);
        sb.append("feature: ").append(LicUtils.toText(feature)).append(nl);
        sb.append("registerType: ").append(LicUtils.toText(registerType)).append(nl);
        // The numeric fields are printed as numbers and are never blank, so a licence without
        // cpuAccount shows 0.
        sb.append("termType: ").append(termType).append(nl);
        sb.append("expiryDate: ").append(LicUtils.toText(expiryDate)).append(nl);
        sb.append("cpuAccount: ").append(cpuAccount).append(nl);
        sb.append("regCode: ").append(LicUtils.toText(regCode));
        return sb.toString();
    }
}
