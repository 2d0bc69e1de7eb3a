/*
 * Provides the fixtures shared by the licence tests: licence files that load but never verify, and
 * a way to run a program in a child JVM with its own home.
 */
package com.talvazo.appserv.lic;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Licence files bound to another machine's registration code, and runs of the tool in a JVM of
 * their own.
 */
class LicTestSupport {

    /**
     * Writes a bes-style licence that ends in ten days; each extra "key=value" line overrides.
     */
    static File lic(File file, String productName, String... extra) throws Exception {
        file.getParentFile().mkdirs();
        // The defaults give a formal bes-style licence that ends ten days from today, with
        // features web and ejb and 4 CPUs. Its regCode is never a 64-digit hex digest, so verify
        // always refuses it. Extra lines come last, and Properties keeps the last value of a
        // repeated key.
        String text = "productName=" + productName + "\nproductVersion=Standard\ncustomerName=Test Customer\n"
            + "feature=web, ejb\nregisterType=formal\ntermType=1\nexpiryDate=" + LocalDate.now().plusDays(10)
            + "\ncpuAccount=4\nregCode=ANOTHER-MACHINE\n" + String.join("\n", extra);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String run(File home, String... args) throws Exception {
        // Uses the running JDK and class path, and sets the home property that the child's
        // LicConstants will read.
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-Dcom.talvazo.appserv.home=" + home, "-cp", System.getProperty("java.class.path")));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to the end before waiting, so a full pipe cannot stall the child; stderr
        // is merged into it.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    static String tool(File home, String... args) throws Exception {
        // The tool's class name goes first so the child runs its main with the remaining
        // arguments.
        List<String> cmd = new ArrayList<String>(Arrays.asList(RegistrationTool.class.getName()));
        cmd.addAll(Arrays.asList(args));
        return run(home, cmd.toArray(new String[0]));
    }
}
