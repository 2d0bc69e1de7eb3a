/*
 * Tests the local licence rules against real files under LicConstants.home, written with
 * LicTestSupport.lic. Every test licence carries a foreign registration code, so any path through
 * LicenseFile.verify is refused, while the queries that only load the file still answer. The file
 * is deleted before each test, so every test starts with no licence installed.
 */
package com.talvazo.appserv.lic;

import static com.talvazo.appserv.lic.LicTestSupport.lic;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;

/**
 * The local provider, on the home that the build sets, LicConstants.home.
 */
public class AuthTest {

    /**
     * LicConstants.home is fixed when the class loads, so all tests in this JVM share it.
     */
    private final String home = LicConstants.home;
    private final File bes = new File(home, "license/bes.lic");

    @Before
    public void removeLicence() {
        // The result is ignored because a missing file is exactly the state wanted.
        bes.delete();
    }

    @Test
    public void exampleReportsTheRefusalOfALicenceForAnotherMachine() throws Exception {
        // The example runs in a JVM of its own so it can be given a different home, since
        // LicConstants.home cannot change in this JVM.
        File other = new File(home, "example");
        lic(new File(other, "license/bes.lic"), "BES");
        String out = LicTestSupport.run(other, "examples/LicenseCheck.java", "web");
        assertTrue(out, out.contains("feature web authorized: false"));
        assertTrue(out, out.contains("bes.lic is bound to another registration code."));
        // The data and expiry are still reported, because those calls load the licence without
        // checking the registration code.
        assertTrue(out, out.contains("customerName:Test Customer") && out.contains("expiryDay:10"));
        assertTrue(out, out.contains("days to expiry: 10"));
    }

    @Test
    public void checkRefusesInTheOrderOfItsRules() throws Exception {
        assertThrows(LicenseInvalidException.class, () -> Auth.check(home, "web", "Standard"));
        // Each step repairs one rule so the next one fires. This licence also breaks the register
        // and term rules, but the product name is checked first.
        lic(bes, "BWS", "registerType=trial", "termType=2");
        assertThrows(UnsupportTitleException.class, () -> Auth.check(home, "web", "Standard"));
        // Lower-case bes passes the case-insensitive product check.
        lic(bes, "bes", "registerType=trial", "termType=2");
        assertThrows(UnsupportRegisterTypeException.class, () -> Auth.check(home, "web", "Standard"));
        lic(bes, "BES", "termType=2");
        assertThrows(UnsupportExpireCalcException.class, () -> Auth.check(home, "web", "Standard"));
        // All other rules pass now, so only the foreign code ANOTHER-MACHINE is left to fail.
        lic(bes, "BES", "registerType=internal");
        assertThrows(LicenseRegisterCodeException.class, () -> Auth.check(home, "web", "Standard"));
        assertFalse(LicenseHelper.isFeatureAuthorized("web"));
        assertFalse(LicenseHelper.isFeatureAuthorized(null));
    }

    @Test
    public void queryExpiryCountsTheDaysLeft() throws Exception {
        assertThrows(LicenseExpiryException.class, () -> Auth.queryExpiry(home));
        lic(bes, "BES");
        assertEquals(10, Auth.queryExpiry(home));
        // A licence expiring today still counts, as 0 days left.
        lic(bes, "BES", "expiryDate=" + LocalDate.now());
        assertEquals(0, Auth.queryExpiry(home));
        // The extra lines follow the defaults, so Properties keeps termType 0 and an empty date,
        // and -1 comes back without any date parsing.
        lic(bes, "BES", "termType=0", "expiryDate=");
        assertEquals(-1, Auth.queryExpiry(home));
        lic(bes, "BES", "expiryDate=" + LocalDate.now().minusDays(1));
        assertThrows(LicenseExpiryException.class, () -> Auth.queryExpiry(home));
        // Even while the query refuses, the licence data reports an expiry day of 0.
        assertEquals("0", LicenseHelper.readLicData().getExpiryDay());
        lic(bes, "BES", "expiryDate=2027/01/10");
        // Strict yyyy-MM-dd parsing refuses a date written with slashes.
        assertThrows(ParseException.class, () -> Auth.queryExpiry(home));
    }

    @Test
    public void theInstalledLicenceIsReadAsItIs() throws Exception {
        lic(bes, "BES", "registerType=internal");
        // Passes even though this licence would fail verify, because checkFeature reads the file
        // as it is.
        assertTrue(Auth.checkFeature("ejb"));
        assertThrows(LicenseUnsupportFeatureException.class, () -> Auth.checkFeature("jms"));
        assertTrue(Auth.isInternalLic());
        assertEquals(new File(home, "license").getAbsolutePath(), Auth.getLicenseRoot());
        assertTrue(Auth.readLic(home).contains("feature: web, ejb"));
        LicData data = LicenseHelper.readLicData();
        assertEquals("Test Customer", data.getCustomerName());
        assertEquals("10", data.getExpiryDay());
        assertEquals(4, data.getCpuAccount());

        lic(bes, "BES", "registerType=trial");
        assertFalse(Auth.isInternalLic());
        assertThrows(UnsupportRegisterTypeException.class, () -> Auth.parseLicense(home));
        bes.delete();
        // With no file, parsing gives null instead of throwing.
        assertNull(Auth.parseLicense(home));
        assertNull(LicenseHelper.readLicData());
    }

    @Test
    public void installLicRefusesALicenceForAnotherMachine() throws Exception {
        lic(bes, "BES", "customerName=Installed");
        byte[] installed = Files.readAllBytes(bes.toPath());
        File source = lic(new File(home, "source.lic"), "BES");
        assertThrows(LicenseRegisterCodeException.class, () -> Auth.installLic(source.getPath(), home));
        // The refused install must leave the earlier file unchanged, byte for byte.
        assertArrayEquals(installed, Files.readAllBytes(bes.toPath()));
    }
}
