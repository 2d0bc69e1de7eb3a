/*
 * Answers licence questions from the bes licence file installed under a home directory. check runs
 * the full chain and throws at the first rule broken: LicenseFile.verify (readable, product,
 * register type, term type, registration code), then the expiry, then the feature list, then the
 * edition. The other queries load the file with LicUtils.loadLic on each call without verifying
 * it, so they still answer for a licence bound to another machine. Nothing is cached between
 * calls.
 */
package com.talvazo.appserv.lic;

import com.talvazo.appserv.lic.support.lm.LicenseFile;
import com.talvazo.appserv.lic.support.lm.LicenseFileFactory;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

/**
 * Takes the licence from <home>/<licDir>/bes.lic; the methods that take no home use
 * LicConstants.home.
 */
public class LocalLicProvider implements LicProvider {

    private static String licPath(String home) {
        // The same path LicenseFile installs to, for example home/license/bes.lic.
        return LicenseFile.installedFile(home, "bes").getPath();
    }

    private static void requireFeature(LicInfo info, String feature) throws LicenseUnsupportFeatureException {
        // feature holds a comma list with optional spaces, so "web, ejb" allows web and ejb. A
        // null licence, a licence without the key, or a null feature argument are all refused.
        if (info == null || info.getFeature() == null
            || !Arrays.asList(info.getFeature().split("\\s*,\\s*")).contains(feature)) {
            throw new LicenseUnsupportFeatureException(Messages.getInstance().get("license.feature.unsupport", feature));
        }
    }

    @Override
    public boolean check(String home, String feature, String... editions) throws LicenseExpiryException, LicenseInvalidException,
        LicenseRegisterCodeException, LicenseUnsupportFeatureException, UnsupportExpireCalcException, UnsupportFeatureException,
        UnsupportRegisterTypeException, UnsupportTitleException, UnsupportVersionException, IOException,
        NoSuchAlgorithmException, ParseException {
        // The factory sets the licence's source to the installed file, so verify checks what is
        // installed.
        LicInfo info = LicenseFileFactory.create(home, "bes").verify();
        // Called only for its exception; the number of days it returns is not needed here.
        queryExpiry(home);
        requireFeature(info, feature);
        // An empty editions list accepts any productVersion; otherwise productVersion must equal
        // one entry exactly, so Standard passes when editions holds Standard.
        if (editions != null && editions.length > 0 && !Arrays.asList(editions).contains(info.getProductVersion())) {
            throw new UnsupportVersionException(Messages.getInstance().get("license.version.unsupport",
                info.getProductVersion(), String.join(", ", editions)));
        }
        return true;
    }

    /**
     * The days from today to the expiry date, 0 on its last day, or -1 for a permanent licence.
     */
    @Override
    public long queryExpiry(String home) throws LicenseExpiryException, ParseException {
        String path = licPath(home);
        LicInfo info = LicUtils.loadLic(path);
        if (info == null) {
            throw new LicenseExpiryException(Messages.getInstance().get("license.invalid", path));
        }
        // A permanent licence returns before the date is read, so its expiryDate may be empty.
        if (info.getTermType() == 0) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing refuses impossible dates such as month 13 instead of rolling them over. A
        // missing date parses as empty text and throws ParseException.
        format.setLenient(false);
        // parse gives local midnight, so converting back with the system zone yields the same
        // calendar date.
        LocalDate expiry = format.parse(LicUtils.toText(info.getExpiryDate())).toInstant()
            .atZone(ZoneId.systemDefault()).toLocalDate();
        // Counts whole days from today: ten days ahead gives 10, today gives 0, and yesterday
        // gives -1, which is refused below.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), expiry);
        if (days < 0) {
            throw new LicenseExpiryException(Messages.getInstance().get("license.expired", info.getExpiryDate()));
        }
        return days;
    }

    /**
     * The server warns of the expiry from this many days before it.
     */
    @Override
    public long getShowMsgExpiryDays() {
        return 30;
    }

    @Override
    public boolean isInternalLic() {
        LicInfo info = LicUtils.loadLic(licPath(LicConstants.home));
        // The comparison is case-sensitive, and a missing or unreadable file counts as not
        // internal.
        return info != null && "internal".equals(info.getRegisterType());
    }

    @Override
    public String getLicenseRoot() {
        // A local file path, unlike the address RemoteLicProvider returns.
        return new File(LicConstants.home, LicConstants.licDir).getAbsolutePath();
    }

    @Override
    public boolean checkFeature(String feature) throws LicenseUnsupportFeatureException {
        requireFeature(LicUtils.loadLic(licPath(LicConstants.home)), feature);
        return true;
    }

    /**
     * Returns null when no licence loads.
     */
    @Override
    public LicInfo parseLicense(String home) throws UnsupportRegisterTypeException {
        String path = licPath(home);
        LicInfo info = LicUtils.loadLic(path);
        if (info != null) {
            // Only the register type is checked here; the product, term type and registration code
            // are not.
            LicenseFile.checkRegisterType(info, path);
        }
        return info;
    }

    /**
     * Verifies the licence at source as the bes licence and installs it under LicConstants.home.
     */
    @Override
    public void installLic(String source) throws LicenseInvalidException, LicenseRegisterCodeException, UnsupportExpireCalcException,
        UnsupportFeatureException, UnsupportRegisterTypeException, UnsupportTitleException, UnsupportVersionException,
        IOException, NoSuchAlgorithmException {
        // verify runs before the copy, so a refused source leaves the installed licence as it was.
        new LicenseFile(new File(source), LicConstants.home, "bes").importLicense();
    }
}
