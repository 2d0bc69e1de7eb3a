/*
 * Represents one product licence as a source file to read and a fixed installed location to copy
 * it to. verify reads the source through LicUtils.loadLic and checks, in order, the product name,
 * the register type, the term type and the registration code. It throws a distinct exception for
 * the first rule that fails. importLicense runs verify before copying, while process only prints.
 * LocalLicProvider also uses installedFile, so both agree on where a licence lives.
 */
package com.talvazo.appserv.lic.support.lm;

import com.talvazo.appserv.lic.LicConstants;
import com.talvazo.appserv.lic.LicInfo;
import com.talvazo.appserv.lic.LicUtils;
import com.talvazo.appserv.lic.LicenseInvalidException;
import com.talvazo.appserv.lic.LicenseRegisterCodeException;
import com.talvazo.appserv.lic.Messages;
import com.talvazo.appserv.lic.UnsupportExpireCalcException;
import com.talvazo.appserv.lic.UnsupportRegisterTypeException;
import com.talvazo.appserv.lic.UnsupportTitleException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.NoSuchAlgorithmException;

/**
 * One licence of product bes, bws or bcs, read from its source file and installed as
 * <baseDir>/<licDir>/<product>.lic.
 */
public class LicenseFile {

    private final File source;
    private final File installed;
    private final String product;

    public LicenseFile(File source, String baseDir, String product) {
        this.source = source;
        this.installed = installedFile(baseDir, product);
        this.product = product;
    }

    public static File installedFile(String baseDir, String product) {
        // Joins baseDir and the licence folder, then adds the product name plus .lic, so home and
        // bws give home/license/bws.lic.
        return new File(baseDir + File.separator + LicConstants.licDir, product + ".lic");
    }

    public boolean isValid() {
        // Only tells whether the source loads; none of verify's rules are applied.
        return LicUtils.loadLic(source.getAbsolutePath()) != null;
    }

    /**
     * Returns the licence when it is readable, of this product, of a known register and term
     * type, and bound to one of this machine's registration codes as gen-regcode prints them.
     */
    public LicInfo verify() throws LicenseInvalidException, UnsupportTitleException, UnsupportRegisterTypeException,
        UnsupportExpireCalcException, LicenseRegisterCodeException, IOException, NoSuchAlgorithmException {
        String path = source.getAbsolutePath();
        LicInfo info = read();
        // Case is ignored, so a productName of BES passes for product bes; a null productName
        // fails.
        if (!product.equalsIgnoreCase(info.getProductName())) {
            throw new UnsupportTitleException(Messages.getInstance().get("license.title.unsupport",
                path, info.getProductName(), product));
        }
        checkRegisterType(info, path);
        // Only 0 (permanent) and 1 (dated) are known; the date itself is checked later by
        // queryExpiry.
        if (info.getTermType() != 0 && info.getTermType() != 1) {
            throw new UnsupportExpireCalcException(Messages.getInstance().get("license.expirecalc.unsupport",
                path, String.valueOf(info.getTermType())));
        }
        for (String code : LicUtils.readRegCodes()) {
            // The regCode must equal, exactly, the upper-case hex SHA-256 of one of this machine's
            // sorted hardware addresses. With no interfaces the loop never runs and the licence is
            // refused.
            if (LicUtils.toHex(LicUtils.digest(code.getBytes())).equals(info.getRegCode())) {
                return info;
            }
        }
        throw new LicenseRegisterCodeException(Messages.getInstance().get("license.regcode.invalid", path));
    }

    public static void checkRegisterType(LicInfo info, String path) throws UnsupportRegisterTypeException {
        // Needs an exact, case-sensitive match; a missing registerType is refused too.
        if (!"formal".equals(info.getRegisterType()) && !"internal".equals(info.getRegisterType())) {
            throw new UnsupportRegisterTypeException(Messages.getInstance().get("license.registertype.unsupport",
                path, info.getRegisterType()));
        }
    }

    public void importLicense() throws LicenseInvalidException, UnsupportTitleException, UnsupportRegisterTypeException,
        UnsupportExpireCalcException, LicenseRegisterCodeException, IOException, NoSuchAlgorithmException {
        verify();
        // Replaces any existing licence of the product, but only after verify has passed.
        Files.copy(source.toPath(), installed.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println(Messages.getInstance().get("license.import.success",
            source.getAbsolutePath(), installed.getAbsolutePath()));
    }

    public void process() throws LicenseInvalidException {
        LicInfo info = read();
        System.out.println(Messages.getInstance().get("license.view", source.getAbsolutePath()));
        // Prints the field list built by LicInfo.toString.
        System.out.println(info);
    }

    private LicInfo read() throws LicenseInvalidException {
        // Both verify and process go through here, so an unreadable file always gives
        // LicenseInvalidException.
        LicInfo info = LicUtils.loadLic(source.getAbsolutePath());
        if (info == null) {
            throw new LicenseInvalidException(Messages.getInstance().get("license.invalid", source.getAbsolutePath()));
        }
        return info;
    }
}
