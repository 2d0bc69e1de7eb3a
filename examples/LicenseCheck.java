/*
 * The library's example: what the server learns of its licence through LicenseHelper and Auth.
 * java -Dcom.talvazo.appserv.home=DIR -cp target/appserv-lic-1.0.jar examples/LicenseCheck.java FEATURE
 */
import com.talvazo.appserv.lic.Auth;
import com.talvazo.appserv.lic.LicConstants;
import com.talvazo.appserv.lic.LicenseHelper;

public class LicenseCheck {

    public static void main(String[] args) {
        // Without an argument the feature is null, which the tests expect to be reported as not
        // authorized.
        String feature = args.length > 0 ? args[0] : null;
        System.out.println("feature " + feature + " authorized: " + LicenseHelper.isFeatureAuthorized(feature));
        System.out.println("licence data: " + LicenseHelper.readLicData());
        try {
            // LicConstants.home is fixed from the com.talvazo.appserv.home property when the class
            // loads, so the home must be set on the command line.
            System.out.println("days to expiry: " + Auth.queryExpiry(LicConstants.home));
        } catch (Exception e) {
            // Any exception from the expiry query is printed with its message, so the run ends
            // without a stack trace.
            System.out.println("expiry refused: " + e.getMessage());
        }
    }
}
