/*
 * Stub school server (see SchoolServer): the endpoints of the start screens: the server list,
 * the ERP and the school sign-in, and the school logo list.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

final class StartEndpoints {

    static void register(Map<String, SchoolServer.Endpoint> endpoints) {
        endpoints.put("get_production_server", StartEndpoints::serverList);
        endpoints.put("auth_lsedit", StartEndpoints::signIn);
        endpoints.put("logo_image_list", StartEndpoints::logoList);
    }

    /** The schools this server holds, each pointing back at this server. */
    private static Object serverList(School school, SchoolServer.Call call) throws Exception {
        JSONArray names = new JSONArray(), links = new JSONArray(), images = new JSONArray();
        JSONArray servers = school.table("servers");
        for (int i = 0; i < servers.length(); i++) {
            JSONObject server = servers.getJSONObject(i);
            names.put(server.getString("short_name"));
            links.put(school.base + server.getString("path"));
            // the app falls back to the links when no school names an image host of its own
            if (!server.optString("image_url").isEmpty()) images.put(server.getString("image_url"));
        }
        return School.success("Server list")
                .put("server_list_short_name", names)
                .put("server_list_links", links)
                .put("server_list_image_url", images)
                .put("android_version", school.db.getString("android_version"))
                .put("android_force_update", school.db.getString("android_force_update"));
    }

    /** The ERP's sign-in takes the user name alone; the school's also checks the password ("passwod"). */
    private static Object signIn(School school, SchoolServer.Call call) throws Exception {
        boolean erp = call.path.contains("Json_ErpAuth");
        JSONObject admin = school.find("admins", "user_name", call.str("user_name"));
        if (admin == null || (!erp && !admin.getString("password").equals(call.str("passwod")))) {
            return School.failure("Invalid user name or password");
        }
        return School.success("Login successful")
                .put("login_id", admin.getString("login_id"))
                .put("card_scan_type", admin.getString("card_scan_type"));
    }

    private static Object logoList(School school, SchoolServer.Call call) throws Exception {
        JSONArray logos = new JSONArray();
        JSONArray names = school.table("logos");
        for (int i = 0; i < names.length(); i++) {
            logos.put(new JSONObject().put("p_logo_image_andriod", names.getString(i)));
        }
        return School.success("Logo list").put("logo_images", logos);
    }
}
