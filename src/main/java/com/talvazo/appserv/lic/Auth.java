/*
 * Sends every license operation to one LicProvider, chosen once when the class loads: a
 * RemoteLicProvider when a license-manager server is configured, otherwise a LocalLicProvider. The
 * settings come from a properties file under the home's conf directory. Only when that file is
 * absent are they read from a system property holding three pipe-separated values. Most public
 * methods delegate to that provider. The exceptions are readLic, which loads the license file
 * itself, and isLicManager, which reports which provider was chosen.
 */
package com.talvazo.appserv.lic;

import com.talvazo.appserv.lic.client.remote.RemoteLicProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.Properties;

public class Auth {
    /**
     * Assigned only by the static initializer, so the choice of provider stays fixed once the
     * class has loaded.
     */
    private static LicProvider licProvider = null;
    /**
     * True only when the remote provider was picked; RegistrationTool reads it to print a warning.
     */
    private static boolean licManager = false;

    static{
        InputStreamReader is = null;
        try{
            String path = LicConstants.home + "/conf/bes.lic.manager.properties";
            File file = new File(path);
            String licServer = null;
            String licNamespace = null;
            String licGroup = null;
            if (file.exists()) {
                is = new InputStreamReader(new FileInputStream(file),StandardCharsets.UTF_8);
                Properties pro = new Properties();
                pro.load(is);
                licServer = pro.getProperty("license.manager.server");
                licNamespace = pro.getProperty("license.namespace");
                licGroup = pro.getProperty("license.group");
            }else{
                String lic = System.getProperty("com.talvazo.appserv.lic.manager");
                // The property must hold server|namespace|group, e.g. "srv|ns|grp" gives three
                // parts. A missing property or fewer than three parts throws, and the catch below
                // picks the local provider.
                String arr[] = lic.split("\\|");
                licServer = arr[0];
                licNamespace = arr[1];
                licGroup = arr[2];
            }

            // If the properties file exists but has no license.manager.server key, licServer stays
            // null and the local provider is used, even when namespace and group are set.
            if (licServer != null) {
                licProvider = new RemoteLicProvider(licServer,licNamespace, licGroup);
                licManager = true;
            }else{
                licProvider = new LocalLicProvider();
                licManager = false;
            }
        } catch(Exception e){
            licProvider = new LocalLicProvider();
            licManager = false;
        }finally{
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static final boolean check(String home,String feature, String... editions) throws LicenseExpiryException, LicenseInvalidException, LicenseRegisterCodeException,
    	LicenseUnsupportFeatureException, UnsupportExpireCalcException, UnsupportFeatureException,
    	UnsupportRegisterTypeException, UnsupportTitleException, UnsupportVersionException, IOException,
    	NoSuchAlgorithmException, ParseException {
    	return licProvider.check(home, feature, editions);
    }

    public static final long queryExpiry(String home) throws LicenseExpiryException, ParseException {
    	return licProvider.queryExpiry(home);
    }

    public static final boolean isLicManager(){
        return licManager;
    }

    public static final long getShowMsgExpiryDays(){
    	return licProvider.getShowMsgExpiryDays();
    }

    public static final boolean isInternalLic(){
    	return licProvider.isInternalLic();
    }

    /**
     * Reads <home>/<licDir>/bes.lic directly instead of asking the provider, so it shows the local
     * file even when a remote manager is active.
     */
    public static final String readLic(String home) {
		String licPath = home + File.separator + LicConstants.licDir
				+ File.separator + "bes.lic";
		LicInfo info = LicUtils.loadLic(licPath);
		return info.toString();
	}

    public static final String getLicenseRoot(){
    	return licProvider.getLicenseRoot();
    }

    public static final boolean checkFeature(String feature) throws LicenseUnsupportFeatureException{
    	return licProvider.checkFeature(feature);
    }

    public static final LicInfo parseLicense(String home) throws UnsupportRegisterTypeException{
    	return licProvider.parseLicense(home);
    }

    public static final void installLic(String source,String home) throws LicenseInvalidException, LicenseRegisterCodeException, UnsupportExpireCalcException, UnsupportFeatureException,
    		UnsupportRegisterTypeException, UnsupportTitleException, UnsupportVersionException, IOException, NoSuchAlgorithmException{
    	licProvider.installLic(source);
    }

}
