/*
 * Stub school server (see SchoolServer): the endpoints of the edit screens: a student's whole
 * record (child_update), a new NFC card (child_update_nfc) and the parent's password mail
 * (forgpt_password, which records the mail in "mails"; sending it is not rebuilt).
 */
package stubserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

final class EditEndpoints {

    /** The record fields the edit forms send, each stored as sent unless named below. */
    private static final String[] FIELDS = {"child_name", "child_gender", "child_teacher", "child_drop_off_order",
            "child_pickup_order", "child_father_name", "child_mother_name", "child_father_tel", "child_mother_tel",
            "child_home_tel", "child_blood_group", "child_area", "child_city", "child_pickup_lati",
            "child_drop_off_lati", "child_pickup_longi", "child_drop_off_longi", "child_sms",
            "child_push_notification", "child_personal_transport_pickup", "child_personal_transport_drop_off",
            "child_pickup_time", "child_dropoff_time", "child_reg_no", "child_handicapped_type"};

    /** Bus and trip ids; an empty one (OT or none) is stored as "0". */
    private static final String[] IDS = {"child_bus_no_pickup", "child_bus_no_drop_off", "child_trip_no_pickup",
            "child_trip_no_drop_off"};

    static void register(Map<String, SchoolServer.Endpoint> endpoints) {
        endpoints.put("child_update", EditEndpoints::childUpdate);
        endpoints.put("child_update_nfc", EditEndpoints::childUpdateNfc);
        endpoints.put("forgpt_password", EditEndpoints::forgotPassword);
    }

    /**
     * Saves the fields sent for one child; a field not sent keeps its value. Class and section come
     * as ids (a name is taken as well) and are stored by name, as the records hold them; the
     * address's line breaks are stored as "\n", as the app reads them.
     */
    private static Object childUpdate(School school, SchoolServer.Call call) throws Exception {
        JSONObject data = call.json();
        JSONObject child = school.find("children", "child_id", call.str("child_id"));
        if (child == null) return School.failure("No student found");
        String nfcId = call.str("child_nfc_id");
        if (data.has("child_nfc_id") && cardTaken(school, child, nfcId)) return cardTakenReply();
        String className = null;
        String sectionName = null;
        if (data.has("child_class")) {
            className = name(school, "classes", "class_id", "class_name", call.str("child_class"));
            if (className == null) return School.failure("Please choose a valid class");
        }
        if (data.has("child_section")) {
            sectionName = name(school, "sections", "section_id", "section_name", call.str("child_section"));
            if (sectionName == null) return School.failure("Please choose a valid section");
        }
        for (String key : FIELDS) {
            if (data.has(key)) child.put(key, call.str(key));
        }
        for (String key : IDS) {
            if (data.has(key)) child.put(key, call.str(key).isEmpty() ? "0" : call.str(key));
        }
        if (data.has("child_address")) child.put("child_address", call.str("child_address").replace("\n", "\\n"));
        if (data.has("child_nfc_id")) child.put("child_nfc_id", nfcId);
        if (className != null) child.put("child_class", className);
        if (sectionName != null) child.put("child_section", sectionName);
        return School.success("Student details updated successfully");
    }

    /** Gives a child the card id scanned for it. */
    private static Object childUpdateNfc(School school, SchoolServer.Call call) throws Exception {
        JSONObject child = school.find("children", "child_id", call.str("child_id"));
        if (child == null) return School.failure("No student found");
        String nfcId = call.str("child_nfc_id");
        if (nfcId.isEmpty()) return School.failure("Please scan the card");
        if (cardTaken(school, child, nfcId)) return cardTakenReply();
        child.put("child_nfc_id", nfcId);
        return School.success("NFC ID updated successfully");
    }

    /**
     * Mails a parent's password to the father's e-mail given, when that parent has signed up; the
     * mail is recorded in "mails". Its success status is "Success", as the app expects.
     */
    private static Object forgotPassword(School school, SchoolServer.Call call) throws Exception {
        String email = call.str("father_email");
        if (email.isEmpty()) return School.failure("No e-mail found for this student");
        JSONObject parent = school.find("parents", "parent_email", email);
        if (parent == null) return School.failure("The parent has not signed up yet");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        school.table("mails").put(new JSONObject()
                .put("mail_id", school.nextId("mails", "mail_id"))
                .put("mail_to", email)
                .put("mail_subject", "Your LS password")
                .put("mail_body", "Your password is " + parent.getString("parent_password"))
                .put("time_stamp", format.format(new Date())));
        return new JSONObject().put("status", "Success").put("msg", "The password has been sent to " + email);
    }

    /** Whether another child already has this card id. */
    private static boolean cardTaken(School school, JSONObject child, String nfcId) {
        for (JSONObject other : school.where("children", "child_nfc_id", nfcId)) {
            if (!other.optString("child_id").equals(child.optString("child_id"))) return true;
        }
        return false;
    }

    private static JSONObject cardTakenReply() {
        return School.failure("This NFC ID is already assigned to another student");
    }

    /** The name of the row whose id (or, failing that, whose name) is value; null if none. */
    private static String name(School school, String table, String idKey, String nameKey, String value)
            throws Exception {
        JSONObject row = school.find(table, idKey, value);
        if (row == null) row = school.find(table, nameKey, value);
        return row == null ? null : row.getString(nameKey);
    }
}
