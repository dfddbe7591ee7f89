package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrator.vpn.app.App;

/**
 * Values the SDK keeps between runs: the last node list, the chosen node, the OpenVPN config and
 * its version, and the channel the server assigned. All are kept in the app's SharedPreferences.
 */
public class AppHelper {
    private static final String PREFS = "app_helper";
    private static final String KEY_NODE_LIST = "node_list";
    private static final String KEY_SELECTED_NODE = "selected_node";
    private static final String KEY_OPVN_VERSION = "opvn_version";
    private static final String KEY_OPVN_CONFIG = "opvn_config";
    private static final String KEY_UPDATE_VERSION = "update_version";
    private static final String KEY_CHANNEL = "channel";

    private static volatile boolean busy = false;

    private static SharedPreferences prefs() {
        return App.AppCompanion.requireApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The node list JSON the server last sent, or "" before any.
     */
    public static String loadNodeList() {
        return prefs().getString(KEY_NODE_LIST, "");
    }

    public static void saveNodeList(String json) {
        prefs().edit().putString(KEY_NODE_LIST, json).apply();
    }

    /**
     * The chosen country node as JSON, or null when none was chosen yet.
     */
    public static String loadSelectedNodeList() {
        return prefs().getString(KEY_SELECTED_NODE, null);
    }

    public static void saveSelectedNodeList(String json) {
        prefs().edit().putString(KEY_SELECTED_NODE, json).apply();
    }

    /**
     * The version of the downloaded config in use, or "" while the shipped one is used.
     */
    public static String getOpvnVersion() {
        return prefs().getString(KEY_OPVN_VERSION, "");
    }

    /**
     * The newest config version the server announced, or "" before any.
     */
    public static String getUpdateVersion() {
        return prefs().getString(KEY_UPDATE_VERSION, "");
    }

    /**
     * Keeps the announced version and returns true when it is newer than the one held, so the
     * caller downloads its config. The url is where that config is downloaded from.
     */
    public static boolean setUpdateInfo(String version, String url) {
        if (version == null || version.isEmpty()) {
            return false;
        }
        String held = getUpdateVersion();
        if (held.isEmpty()) {
            held = getOpvnVersion();
        }
        if (compareVersion(version, held) <= 0) {
            return false;
        }
        prefs().edit().putString(KEY_UPDATE_VERSION, version).apply();
        return true;
    }

    /**
     * Saves a downloaded config as the one in use, at the announced version. An empty download
     * (a failed one) keeps the config held before.
     */
    public static void saveOpvnConfig(String config) {
        if (config == null || config.isEmpty()) {
            return;
        }
        prefs().edit()
                .putString(KEY_OPVN_CONFIG, config)
                .putString(KEY_OPVN_VERSION, getUpdateVersion())
                .apply();
    }

    public static String loadOpvnConfig() {
        return prefs().getString(KEY_OPVN_CONFIG, "");
    }

    /**
     * True while a config download runs.
     */
    public static void setBusy(boolean value) {
        busy = value;
    }

    public static void setChannel(String channel) {
        prefs().edit().putString(KEY_CHANNEL, channel).apply();
    }

    public static String getChannel() {
        return prefs().getString(KEY_CHANNEL, "");
    }

    /**
     * Compares dotted versions part by part, numerically where both parts are numbers, so
     * "1.10" is newer than "1.9". A missing part counts as 0 and "" is older than any version.
     */
    static int compareVersion(String a, String b) {
        String[] pa = a.isEmpty() ? new String[0] : a.split("\\.");
        String[] pb = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
