/*
 * Stub school server (see SchoolServer): the endpoints of the alert screens (parent alerts for a
 * bus, a trip or one child). Each finds the children the alert reaches and records, for each, a
 * notification in "notifications" (which a child's details then list) and the alert itself in
 * "pushes". Sending the push to the parents' phones is not rebuilt.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class AlertEndpoints {

    static void register(Map<String, SchoolServer.Endpoint> endpoints) {
        // {"bus_id":1,...}: every child whose pickup or drop-off bus is that bus.
        endpoints.put("bus_push_single_bus", (school, call) -> {
            String busId = call.str("bus_id");
            if (school.find("buses", "bus_id", busId) == null) return School.failure("No such bus");
            return send(school, call, "bus_id", busId,
                    children(school, "child_bus_no_pickup", "child_bus_no_drop_off", busId));
        });
        // {"trip_id":1,...}: every child whose pickup or drop-off trip is that trip.
        endpoints.put("bus_push_single_trip", (school, call) -> {
            String tripId = call.str("trip_id");
            if (school.find("trips", "trip_id", tripId) == null) return School.failure("No such trip");
            return send(school, call, "trip_id", tripId,
                    children(school, "child_trip_no_pickup", "child_trip_no_drop_off", tripId));
        });
        // {"child_id":1,...}: that child.
        endpoints.put("bus_push_single_child", (school, call) -> {
            String childId = call.str("child_id");
            JSONObject child = school.find("children", "child_id", childId);
            if (child == null) return School.failure("No such child");
            List<JSONObject> reached = new ArrayList<>();
            reached.add(child);
            return send(school, call, "child_id", childId, reached);
        });
    }

    /** The children whose pickup field or drop-off field holds the id. */
    private static List<JSONObject> children(School school, String pickupKey, String dropOffKey, String id) {
        List<JSONObject> reached = new ArrayList<>();
        JSONArray all = school.table("children");
        for (int i = 0; i < all.length(); i++) {
            JSONObject child = all.optJSONObject(i);
            if (id.equals(child.optString(pickupKey)) || id.equals(child.optString(dropOffKey))) reached.add(child);
        }
        return reached;
    }

    /** Records the alert's message as a notification of each child reached, and the alert as a push. */
    private static JSONObject send(School school, SchoolServer.Call call, String key, String id,
                                   List<JSONObject> reached) throws Exception {
        String title = call.str("title");
        String message = call.str("message");
        if (title.isEmpty() || message.isEmpty()) return School.failure("Title and message are required");
        // The app reads time stamps as GMT "yyyy-MM-dd HH:mm:ss".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String now = format.format(new Date());
        JSONArray childIds = new JSONArray();
        for (JSONObject child : reached) {
            String childId = child.getString("child_id");
            childIds.put(childId);
            school.table("notifications").put(new JSONObject()
                    .put("child_id", childId)
                    .put("n_msg", message)
                    .put("n_time_stamp", now)
                    .put("n_type", "alert")
                    .put("n_status", "1"));
        }
        school.table("pushes").put(new JSONObject()
                .put("push_id", school.nextId("pushes", "push_id"))
                .put(key, id)
                .put("title", title)
                .put("message", message)
                .put("title_lang1", call.str("title_lang1"))
                .put("message_lang1", call.str("message_lang1"))
                .put("child_ids", childIds)
                .put("time_stamp", now));
        return School.success("Message sent to " + reached.size() + " parent(s)");
    }
}
