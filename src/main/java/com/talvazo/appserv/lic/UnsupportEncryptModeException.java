/*
 * Checked exception with only the default constructor and no added members.
 */
package com.talvazo.appserv.lic;

public class UnsupportEncryptModeException extends Exception {

}
