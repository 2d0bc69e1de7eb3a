/*
 * Builds LicenseFile objects either for an installed licence or for a file whose name identifies
 * its product.
 */
package com.talvazo.appserv.lic.support.lm;

import java.io.File;

public class LicenseFileFactory {

    private static final String[] PRODUCTS = {"bes", "bws", "bcs"};

    /**
     * The licence of the product as installed under baseDir.
     */
    public static LicenseFile create(String baseDir, String product) {
        // Source and target are the same installed file, so verify checks the licence in place.
        return new LicenseFile(LicenseFile.installedFile(baseDir, product), baseDir, product);
    }

    /**
     * Returns null unless the file is a regular file named bes.lic, bws.lic or bcs.lic.
     */
    public static LicenseFile createFromFile(File file, String baseDir) {
        for (String product : PRODUCTS) {
            // Matching is exact and case-sensitive, so BES.lic, or a directory called bes.lic,
            // gives null.
            if (file.getName().equals(product + ".lic") && file.isFile()) {
                return new LicenseFile(file, baseDir, product);
            }
        }
        return null;
    }
}
