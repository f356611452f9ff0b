package helper;

import android.content.Context;

public class AppConfig {

    /** The preferences file every screen reads and writes. */
    public static final String BUS_APP_SHARED_PREF = "bus_app_shared_pref";

    /** The app's own settings, kept apart so that signing out does not clear them. */
    public static final String SETTINGS_PREF = "lsedit_settings";
    public static final String SETTING_SERVER_LIST_URL = "server_list_url";
    public static final String SETTING_ERP_AUTH_URL = "erp_auth_url";

    public static String serverListUrl(Context context) {
        return context.getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE)
                .getString(SETTING_SERVER_LIST_URL, "http://servers.example/Json_Server/get_production_server");
    }

    public static String erpAuthUrl(Context context) {
        return context.getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE)
                .getString(SETTING_ERP_AUTH_URL, "http://203.0.113.10/~safety/Json_ErpAuth/auth_lsedit");
    }
}
