/*
 * Formats this module's user texts from one bundle, loaded once at class initialisation and shared
 * by all callers through getInstance.
 */
package com.talvazo.appserv.lic;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The texts of this module, from messages.properties beside this class, filled in with
 * MessageFormat.
 */
public class Messages {

    private static final Messages instance = new Messages();

    private final ResourceBundle bundle = ResourceBundle.getBundle("com.talvazo.appserv.lic.messages");

    public static Messages getInstance() {
        return instance;
    }

    public String get(String key, Object... args) {
        // An unknown key throws MissingResourceException, and the arguments fill {0}, {1} and so
        // on in order.
        return MessageFormat.format(bundle.getString(key), args);
    }
}
