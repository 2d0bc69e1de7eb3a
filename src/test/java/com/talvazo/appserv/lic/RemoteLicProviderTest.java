package com.talvazo.appserv.lic;

import static com.talvazo.appserv.lic.LicTestSupport.lic;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Licence manager mode, against the stand-in in stubs/, which refuses every request.
 */
public class RemoteLicProviderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Process manager;

    @After
    public void stopManager() {
        manager.destroy();
    }

    @Test
    public void theManagersRefusalIsReported() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        manager = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LicenseManagerStub.java",
            String.valueOf(port)).redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(manager.getInputStream())).readLine();
        File home = tmp.getRoot();
        lic(new File(home, "license/bes.lic"), "BES");
        String property = "-Dcom.talvazo.appserv.lic.manager=127.0.0.1:" + port + "|ns|grp";

        String out = LicTestSupport.run(home, property, "examples/LicenseCheck.java", "web");
        assertTrue(out, out.contains("feature web authorized: false"));
        assertTrue(out, out.contains("127.0.0.1:" + port + " gave no licence: 403 refused /check"));
        assertTrue(out, out.contains("expiry refused: The licence manager 127.0.0.1:" + port
            + " gave no licence: 403 refused /expiry"));

        new File(home, "conf").mkdir();
        Files.write(new File(home, "conf/bes.lic.manager.properties").toPath(),
            ("license.manager.server=127.0.0.1:" + port).getBytes());
        out = LicTestSupport.tool(home, "view-lic");
        assertTrue(out, out.contains("a licence manager is configured") && out.contains("productName: BES"));

        manager.destroy();
        // Waiting for the exit ensures the port is closed, so the next run gets "Connection
        // refused" rather than a 403.
        manager.waitFor();
        out = LicTestSupport.run(home, property, "examples/LicenseCheck.java", "web");
        assertTrue(out, out.contains("gave no licence: Connection refused"));
    }
}
