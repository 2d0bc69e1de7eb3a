/*
 * Sends the three licence decisions to a licence manager over plain HTTP and maps its answers to
 * this module's exceptions. check, queryExpiry and checkFeature each build a request through ask,
 * then parse the body as a boolean or a number. Each turns an I/O failure into the refusal
 * exception its interface declares. Everything else is inherited from LocalLicProvider and still
 * reads the files under LicConstants.home. The server, namespace and group given to the
 * constructor go unchanged into every request.
 */
package com.talvazo.appserv.lic.client.remote;

import com.talvazo.appserv.lic.LicenseExpiryException;
import com.talvazo.appserv.lic.LicenseInvalidException;
import com.talvazo.appserv.lic.LicenseUnsupportFeatureException;
import com.talvazo.appserv.lic.LocalLicProvider;
import com.talvazo.appserv.lic.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the licence manager for check, queryExpiry and checkFeature, as
 * GET http://<server>/<op>?namespace=..&group=..[&feature=..][&editions=a,b]; the other calls
 * work on the local files. Any answer but 200, or no answer, is a refusal.
 */
public class RemoteLicProvider extends LocalLicProvider {

    private final String server;
    private final String namespace;
    private final String group;

    public RemoteLicProvider(String server, String namespace, String group) {
        this.server = server;
        this.namespace = namespace;
        this.group = group;
    }

    private static String encode(String value) {
        // A null value becomes an empty parameter; URLEncoder turns spaces into + and commas into
        // %2C.
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * Returns the body of a 200 answer; any other answer or a failed connection throws, with the
     * manager's text in the message.
     */
    private String ask(String op, String feature, String... editions) throws IOException {
        String url = getLicenseRoot() + "/" + op + "?namespace=" + encode(namespace) + "&group=" + encode(group);
        if (feature != null) {
            url += "&feature=" + encode(feature);
        }
        if (editions != null && editions.length > 0) {
            // Editions go as one comma-joined value, so Standard and Enterprise become
            // editions=Standard%2CEnterprise.
            url += "&editions=" + encode(String.join(",", editions));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each wait at most ten seconds, so an unreachable manager fails
        // with an IOException instead of hanging.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            int status = conn.getResponseCode();
            // Error answers carry their text on the error stream, which can be null when there is
            // no body; the body is then empty.
            InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (status != 200) {
                // The status and body, for example 403 denied, become the message that refusal
                // passes on.
                throw new IOException(status + " " + body);
            }
            return body;
        } finally {
            // Runs on every path, including the throw above.
            conn.disconnect();
        }
    }

    private String refusal(Exception e) {
        return Messages.getInstance().get("license.manager.refused", server, e.getMessage());
    }

    @Override
    public boolean check(String home, String feature, String... editions) throws LicenseInvalidException {
        try {
            // parseBoolean never throws; only true, in any case, counts as true, so a 200 answer
            // with any other body returns false rather than refusing.
            return Boolean.parseBoolean(ask("check", feature, editions));
        } catch (IOException e) {
            throw new LicenseInvalidException(refusal(e));
        }
    }

    @Override
    public long queryExpiry(String home) throws LicenseExpiryException {
        try {
            // A body that is not a whole number, such as ten, is refused the same way as a failed
            // request.
            return Long.parseLong(ask("expiry", null));
        } catch (IOException | NumberFormatException e) {
            throw new LicenseExpiryException(refusal(e));
        }
    }

    @Override
    public boolean checkFeature(String feature) throws LicenseUnsupportFeatureException {
        try {
            return Boolean.parseBoolean(ask("feature", feature));
        } catch (IOException e) {
            throw new LicenseUnsupportFeatureException(refusal(e));
        }
    }

    /**
     * The licence manager's address.
     */
    @Override
    public String getLicenseRoot() {
        return "http://" + server;
    }
}
