/*
 * Runs the registration tool in child JVMs against temporary homes and checks what it prints and
 * writes. Each command goes through LicTestSupport.tool, so the tool reads the home given to the
 * child rather than this JVM's. The last test calls RegistrationTool directly and so works under
 * LicConstants.home. Every licence written here is bound to another machine, so imports are always
 * refused.
 */
package com.talvazo.appserv.lic;

import static com.talvazo.appserv.lic.LicTestSupport.lic;
import static com.talvazo.appserv.lic.LicTestSupport.tool;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegistrationToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void helpPrintsTheTextOfEachCommand() throws Exception {
        File home = tmp.getRoot();
        // With no command, the tool prints the overall usage.
        assertTrue(tool(home).contains("import-lic --sourcepath=PATH"));
        assertTrue(tool(home, "help").contains("gen-regcode [--workdir=DIR]"));
        assertTrue(tool(home, "help", "gen-regcode").contains("Usage: RegistrationTool gen-regcode [--workdir=DIR]"));
        assertTrue(tool(home, "help", "import-lic").contains("Usage: RegistrationTool import-lic --sourcepath=PATH"));
        assertTrue(tool(home, "help", "view-lic").contains("Usage: RegistrationTool view-lic"));
        // An unknown help topic is reported rather than failing.
        assertTrue(tool(home, "help", "other").contains("Unknown command"));
    }

    @Test
    public void genRegcodeWritesTheRequestWithThisMachinesCode() throws Exception {
        File home = tmp.newFolder("home");
        // Computes the code the same way verify does: the SHA-256 of the first sorted hardware
        // address, in upper-case hex.
        String code = LicUtils.toHex(LicUtils.digest(LicUtils.readRegCodes().get(0).getBytes()));
        assertTrue(tool(home, "gen-regcode").contains("Registration code: " + code));
        // Without --workdir, the request goes to the home's licence folder.
        String request = new String(Files.readAllBytes(new File(home, "license/bes.reg.txt").toPath()));
        assertTrue(request.contains("REG_CODE=" + code));

        File work = tmp.newFolder("work");
        tool(home, "gen-regcode", "--workdir=" + work);
        assertTrue(new File(work, "bes.reg.txt").isFile());
        // A missing work folder is reported by name.
        assertTrue(tool(home, "gen-regcode", "--workdir=" + new File(work, "missing")).contains("missing does not exist."));
    }

    @Test
    public void importLicReportsEachRefusalAndGoesOn() throws Exception {
        File home = tmp.newFolder("home");
        File single = lic(new File(tmp.getRoot(), "single/bes.lic"), "BES");
        assertTrue(tool(home, "import-lic", "--sourcepath=" + single).contains("bound to another registration code"));

        File folder = tmp.newFolder("folder");
        lic(new File(folder, "bes.lic"), "BES");
        // This bws.lic holds a BES licence; it is picked up by its name and then refused by the
        // product check.
        lic(new File(folder, "bws.lic"), "BES");
        // Importing a folder reports every refusal and goes on to the next file.
        String out = tool(home, "import-lic", "--sourcepath=" + folder);
        assertTrue(out, out.contains(new File(folder, "bes.lic") + " is bound to another registration code"));
        assertTrue(out, out.contains(new File(folder, "bws.lic") + " is a licence for BES, not for bws"));
        // Neither file was installed, since verify failed for both.
        assertFalse(new File(home, "license/bes.lic").exists());

        assertTrue(tool(home, "import-lic", "--sourcepath=" + new File(folder, "none")).contains("none does not exist."));
        File other = lic(new File(folder, "other.txt"), "BES");
        // other.txt loads as a licence, but its name matches no product, so it is not taken as a
        // licence file.
        assertTrue(tool(home, "import-lic", "--sourcepath=" + other).contains("is not a licence file"));
    }

    @Test
    public void viewLicShowsTheInstalledLicences() throws Exception {
        File home = tmp.getRoot();
        assertTrue(tool(home, "view-lic").contains("No licence is installed."));
        lic(new File(home, "license/bes.lic"), "BES");
        lic(new File(home, "license/bws.lic"), "BWS");
        String out = tool(home, "view-lic");
        // Every installed licence is printed with LicInfo's labelled fields.
        assertTrue(out, out.contains("productName: BES") && out.contains("productName: BWS"));
        assertTrue(out, out.contains("customerName: Test Customer"));
    }

    @Test
    public void installTimeIsWrittenOnceAndAnInstalledLicenceIsChecked() throws Exception {
        // Uses LicConstants.home because the static methods run in this JVM.
        File installTime = new File(LicConstants.home, "license/" + LicConstants.installTimeFile);
        installTime.delete();
        RegistrationTool.createInstallTime();
        assertTrue(installTime.length() > 0);
        Files.write(installTime.toPath(), "earlier".getBytes());
        // A second call keeps an install time that already exists.
        RegistrationTool.createInstallTime();
        assertArrayEquals("earlier".getBytes(), Files.readAllBytes(installTime.toPath()));

        lic(new File(LicConstants.home, "license/bes.lic"), "BES");
        // checkBesLicense verifies the installed bes licence, so the foreign code is refused with
        // the file path in the message.
        LicenseRegisterCodeException e = assertThrows(LicenseRegisterCodeException.class, RegistrationTool::checkBesLicense);
        assertEquals(new File(LicConstants.home, "license/bes.lic").getAbsolutePath()
            + " is bound to another registration code.", e.getMessage());
    }
}
