/*
 * Stub school server (see SchoolServer): the endpoints of the student screens: the keyword and
 * card searches, one child's details with notifications, the photo upload and the attendance report.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StudentEndpoints {

    static void register(Map<String, SchoolServer.Endpoint> endpoints) {
        endpoints.put("search_child_satus_with_keywords", StudentEndpoints::search);
        endpoints.put("child_satus_nfc", StudentEndpoints::byCard);
        endpoints.put("search_child_satus_with_keywords_result", StudentEndpoints::details);
        endpoints.put("child_update_photo", StudentEndpoints::updatePhoto);
        endpoints.put("child_attendance", StudentEndpoints::attendance);
    }

    /** Children whose name, reg. no., telephone or e-mail (search_key) contains search_word. */
    private static Object search(School school, SchoolServer.Call call) throws Exception {
        String key = call.str("search_key");
        String word = call.str("search_word").trim().toLowerCase(Locale.ROOT);
        String[] fields;
        switch (key) {
            case "name": fields = new String[]{"child_name"}; break;
            case "register_number": fields = new String[]{"child_reg_no"}; break;
            case "phone_number": fields = new String[]{"child_father_tel", "child_mother_tel", "child_home_tel"}; break;
            case "email": fields = new String[]{"child_father_email_id", "child_mother_email_id"}; break;
            default: return School.failure("Invalid search type");
        }
        if (word.isEmpty()) return School.failure("Please enter the search word");
        JSONArray found = new JSONArray();
        JSONArray children = school.table("children");
        for (int i = 0; i < children.length(); i++) {
            JSONObject child = children.getJSONObject(i);
            for (String field : fields) {
                if (child.optString(field).toLowerCase(Locale.ROOT).contains(word)) {
                    found.put(row(child, "child_name", "child_id", "child_father_email_id", "child_father_tel",
                            "child_reg_no", "child_father_name", "child_push_notification", "child_nfc_id",
                            "child_class", "child_section", "child_bus_no_pickup", "child_bus_no_drop_off",
                            "child_trip_no_pickup", "child_trip_no_drop_off", "child_photo"));
                    break;
                }
            }
        }
        if (found.length() == 0) return School.failure("No student found");
        return School.success("Student list").put("child_details", found);
    }

    /** The child whose card id is nfc_id, as one object. */
    private static Object byCard(School school, SchoolServer.Call call) throws Exception {
        String nfcId = call.str("nfc_id");
        JSONObject child = nfcId.isEmpty() ? null : school.find("children", "child_nfc_id", nfcId);
        if (child == null) return School.failure("No student found for this card");
        return School.success("Student details").put("child_list", row(child, "child_id", "child_name",
                "child_father_email_id", "child_father_name", "child_father_tel", "child_reg_no",
                "child_bus_no_pickup", "child_bus_no_drop_off", "child_push_notification", "child_class",
                "child_section", "child_nfc_id"));
    }

    /** One child's whole record with its trips' titles, and its notifications, newest first. */
    private static Object details(School school, SchoolServer.Call call) throws Exception {
        JSONObject child = school.find("children", "child_id", call.str("child_id"));
        if (child == null) return School.failure("No student found");
        List<JSONObject> notes = new ArrayList<>(school.where("notifications", "child_id", child.getString("child_id")));
        notes.sort((a, b) -> b.optString("n_time_stamp").compareTo(a.optString("n_time_stamp")));
        JSONArray list = new JSONArray();
        for (JSONObject n : notes) {
            list.put(new JSONObject().put("n_msg", n.optString("n_msg")).put("n_time_stamp", n.optString("n_time_stamp"))
                    .put("n_type", n.optString("n_type")).put("n_status", n.optString("n_status", "1")));
        }
        JSONObject details = new JSONObject(child.toString());
        JSONObject pickup = school.find("trips", "trip_id", child.optString("child_trip_no_pickup"));
        JSONObject dropOff = school.find("trips", "trip_id", child.optString("child_trip_no_drop_off"));
        if (pickup != null) details.put("child_trip_pickup_title", pickup.getString("trip_title"));
        if (dropOff != null) details.put("child_trip_drop_off_title", dropOff.getString("trip_title"));
        return School.success("Student details").put("notification_list", list)
                .put("child_details", new JSONArray().put(details));
    }

    /** Stores the Base64 picture as uploads/std/<the child's photo name> and names it on the child. */
    private static Object updatePhoto(School school, SchoolServer.Call call) throws Exception {
        JSONObject child = school.find("children", "child_id", call.str("child_id"));
        if (child == null) return School.failure("No student found");
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(call.str("child_photo"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) return School.failure("Please choose a photo to upload");
        String name = child.optString("child_photo");
        if (name.isEmpty()) name = "child" + child.getString("child_id") + ".png";
        school.files.put("std/" + name, image);
        child.put("child_photo", name);
        return School.success("Photo uploaded successfully").put("child_photo", name);
    }

    /** One child's pickup, drop-off and absence times from the attendance data. */
    private static Object attendance(School school, SchoolServer.Call call) throws Exception {
        JSONObject child = school.find("children", "child_id", call.str("child_id"));
        if (child == null) return School.failure("No student found");
        JSONArray rows = new JSONArray();
        for (JSONObject a : school.where("attendance", "child_id", child.getString("child_id"))) {
            rows.put(row(child, "child_name", "child_class", "child_section")
                    .put("time_pickup", a.optString("time_pickup")).put("time_drop_off", a.optString("time_drop_off"))
                    .put("time_absent", a.optString("time_absent")));
        }
        if (rows.length() == 0) return School.failure("No attendance found for " + child.getString("child_name"));
        return School.success("Attendance report").put("attendance", rows);
    }

    /** The named fields of a record, each as text ("" when absent). */
    private static JSONObject row(JSONObject record, String... keys) throws Exception {
        JSONObject row = new JSONObject();
        for (String key : keys) row.put(key, record.optString(key));
        return row;
    }
}
