/*
 * Declares what the licensing entry point needs from a licence source, so that the local files and
 * a remote licence manager can be swapped. LocalLicProvider reads home/license/bes.lic.
 * RemoteLicProvider extends it and sends check, queryExpiry and checkFeature over HTTP. Each
 * method declares every checked exception its implementations use for refusals, so callers must
 * handle all of them.
 */
package com.talvazo.appserv.lic;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;

/**
 * Where Auth takes its licence from: the local licence files or a licence manager.
 */
public interface LicProvider {

    boolean check(String home, String feature, String... editions) throws LicenseExpiryException, LicenseInvalidException,
        LicenseRegisterCodeException, LicenseUnsupportFeatureException, UnsupportExpireCalcException, UnsupportFeatureException,
        UnsupportRegisterTypeException, UnsupportTitleException, UnsupportVersionException, IOException,
        NoSuchAlgorithmException, ParseException;

    long queryExpiry(String home) throws LicenseExpiryException, ParseException;

    long getShowMsgExpiryDays();

    boolean isInternalLic();

    String getLicenseRoot();

    boolean checkFeature(String feature) throws LicenseUnsupportFeatureException;

    LicInfo parseLicense(String home) throws UnsupportRegisterTypeException;

    void installLic(String source) throws LicenseInvalidException, LicenseRegisterCodeException, UnsupportExpireCalcException,
        UnsupportFeatureException, UnsupportRegisterTypeException, UnsupportTitleException, UnsupportVersionException,
        IOException, NoSuchAlgorithmException;
}
