/*
 * Holds the fixed names the licence code uses to find its files; home is read once when the class
 * loads, so setting the property later has no effect.
 */
package com.talvazo.appserv.lic;

/**
 * Where the licence files live: the server home, from the system property
 * com.talvazo.appserv.home (the working directory when it is unset), and its licence folder.
 */
public class LicConstants {

    public static final String home = System.getProperty("com.talvazo.appserv.home", System.getProperty("user.dir"));

    public static final String licDir = "license";

    public static final String installTimeFile = "install.time";
}
