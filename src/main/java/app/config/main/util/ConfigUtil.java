package app.config.main.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.util.AppHelper;

import net.jalvovia.client.HttpClient;

import java.io.InputStream;
import java.util.Locale;

/**
 * The SDK's view of the app: its version, language, channel and OpenVPN config. The config version
 * and the channel are held by AppHelper; these hand on to it.
 */
public class ConfigUtil {
    /** The OpenVPN client config shipped in src/main/assets. */
    private static final String CONFIG_ASSET = "client.ovpn";

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getOpvnVersion() {
        return AppHelper.getOpvnVersion();
    }

    public static String readChannel(Context context) {
        return AppHelper.getChannel();
    }

    public static String getChannel() {
        return AppHelper.getChannel();
    }

    /**
     * The two-letter language code, e.g. "en".
     */
    public static String getLanguage2(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /**
     * The store the app was installed from, or "" when unknown.
     */
    public static String readRefer(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The OpenVPN client config the last download saved, else the one shipped with the app.
     */
    public static String getConfig() {
        String config = AppHelper.loadOpvnConfig();
        if (!config.isEmpty()) {
            return config;
        }
        try (InputStream is = sContext.getAssets().open(CONFIG_ASSET)) {
            return HttpClient.readBody(is, false);
        } catch (Exception e) {
            return "";
        }
    }
}
