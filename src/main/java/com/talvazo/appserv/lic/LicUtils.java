/*
 * Gathers the helpers the licence code shares: machine codes from network hardware, SHA-256
 * digests, hex text, file writing and licence loading. LicenseFile.verify chains readRegCodes,
 * digest and toHex to compare this machine with a licence's regCode. loadLic is the one place a
 * licence file becomes a LicInfo. All methods are static and keep no state.
 */
package com.talvazo.appserv.lic;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class LicUtils {

    /**
     * The hardware addresses of this machine's non-loopback network interfaces, in hex and
     * sorted, so that the first one stays the same from run to run.
     */
    public static List<String> readRegCodes() throws SocketException {
        List<String> codes = new ArrayList<String>();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = ni.getHardwareAddress();
            // Interfaces without a hardware address are skipped; if none are left the list is
            // empty, and then no licence can match.
            if (!ni.isLoopback() && mac != null && mac.length > 0) {
                codes.add(toHex(mac));
            }
        }
        Collections.sort(codes);
        return codes;
    }

    public static byte[] digest(byte[] source) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(source);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02X pads to two upper-case digits and treats negative bytes as unsigned, so the
            // bytes 0x0A and -1 give 0AFF.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * The registration request that gen-regcode fills in, with a ${REG_CODE} placeholder.
     */
    public static String readTemplate() throws IOException {
        try (InputStream in = LicUtils.class.getResourceAsStream("bes.reg.template")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void writeText(String path, String text) throws IOException {
        writeFile(path, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void writeFile(String path, byte[] bytes) throws IOException {
        Files.write(Paths.get(path), bytes);
    }

    public static byte[] encodeDate(String date) {
        // Returns the Base64 bytes rather than a String; for example, AB becomes the bytes of
        // QUI=.
        return Base64.getEncoder().encode(date.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns null when the file is missing or cannot be read as a licence.
     */
    public static LicInfo loadLic(String path) {
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            Properties pro = new Properties();
            pro.load(in);
            return new LicInfo(pro);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toText(String value) {
        // Lets nullable licence fields be printed or parsed as empty text.
        return value == null ? "" : value;
    }
}
