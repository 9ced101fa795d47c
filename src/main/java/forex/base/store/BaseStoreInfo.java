/*
 * Builds the URL query shared by the store providers. It reads a lowercase country code, cached
 * once per process, trying the SIM country first and then the configured locale. It also reads the
 * app's version code. It joins both with the default language, a fixed platform tag and the
 * package name into a query string that subclasses append to their server URLs.
 */
package forex.base.store;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public abstract class BaseStoreInfo implements IStoreInfo {

    /**
     * Static, so every instance shares one value. It stays empty until a lookup succeeds, so an
     * empty or failed lookup is retried on the next call.
     */
    static String msCountry = "";

    public String mPackageName;

    protected Context mContext;

    public BaseStoreInfo(Context aContext, String aPackageName)
    {
        mPackageName = aPackageName;
        mContext = aContext;
    }

    protected String getCountry()
    {

        if (TextUtils.isEmpty(msCountry))
        {
            try {

                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

                // The SIM country is tried first, and the locale country is used only when that
                // leaves the value empty. Any exception leaves the current value in place and the
                // method returns it.
                if (tm != null) msCountry = tm.getSimCountryIso().toLowerCase();
                if (TextUtils.isEmpty(msCountry)) msCountry = mContext.getResources().getConfiguration().locale.getCountry().toLowerCase();

            } catch (Exception e) {
                // do nothing
            }
         }

        return msCountry;

    }

    protected int getCodeVersion()
    {
        // Falls back to 1 when the package manager cannot find this app's own package.
        int versionCode = 1;

        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

    protected String getDetailedParams()
    {

        // Example result: "?lang=en&country=us&ver=5&platform=android&app=" followed by the
        // package name.
        return "?lang=" + Locale.getDefault().getLanguage() +
                "&country=" + getCountry() +
                "&ver=" + getCodeVersion() +
                "&platform=android" +
                "&app=" + mPackageName;
    }

}
