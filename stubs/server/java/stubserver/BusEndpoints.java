/*
 * Stub school server (see SchoolServer): the endpoints of the bus and trip screens (bus staff, trips, student list, change bus).
 * Written from what those screens send and read; every reply is computed from the school's state.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class BusEndpoints {

    static void register(Map<String, SchoolServer.Endpoint> endpoints) {
        endpoints.put("bus_list", BusEndpoints::busList);
        endpoints.put("bus_details", BusEndpoints::busDetails);
        endpoints.put("bus_update", BusEndpoints::busUpdate);
        endpoints.put("trip_time_edit", BusEndpoints::tripTimeEdit);
        endpoints.put("trip_time_update", BusEndpoints::tripTimeUpdate);
        endpoints.put("trip_list", BusEndpoints::tripList);
        endpoints.put("change_sort_order", BusEndpoints::changeSortOrder);
        endpoints.put("child_satus", BusEndpoints::childStatus);
        endpoints.put("child_bus_change", BusEndpoints::childBusChange);
    }

    /** Every bus of the school with all its fields, and the alert templates. */
    private static Object busList(School school, SchoolServer.Call call) throws Exception {
        return School.success("Bus list")
                .put("bus_details", copy(school.table("buses")))
                .put("custom_notification_list", copy(school.table("templates")));
    }

    /** One bus, its trips and the alert templates. */
    private static Object busDetails(School school, SchoolServer.Call call) throws Exception {
        JSONObject bus = school.find("buses", "bus_id", call.str("bus_id"));
        if (bus == null) return School.failure("No bus found");
        JSONArray trips = new JSONArray();
        for (JSONObject trip : school.where("trips", "trip_bus_id", bus.getString("bus_id"))) {
            trips.put(new JSONObject(trip.toString()));
        }
        return School.success("Bus details")
                .put("bus_detail", new JSONObject(bus.toString()))
                .put("trip_list", trips)
                .put("custom_notification_list", copy(school.table("templates")));
    }

    /** Saves a bus's staff, login, seats and trial run; the login comes as user_name/user_password. */
    private static Object busUpdate(School school, SchoolServer.Call call) throws Exception {
        JSONObject bus = school.find("buses", "bus_id", call.str("bus_id"));
        if (bus == null) return School.failure("No bus found");
        JSONObject data = call.json();
        for (String key : new String[]{"driver_name", "driver_assistant", "driver_phone", "assistant_phone",
                "bus_trial_run", "bus_no_of_seats"}) {
            if (data.has(key)) bus.put(key, call.str(key));
        }
        if (data.has("user_name")) bus.put("bus_user_name", call.str("user_name"));
        if (data.has("user_password")) bus.put("bus_user_password", call.str("user_password"));
        return School.success("Bus details updated successfully");
    }

    /** The hours (0-23, as numbers) at which a trip runs. */
    private static Object tripTimeEdit(School school, SchoolServer.Call call) throws Exception {
        JSONObject trip = school.find("trips", "trip_id", call.str("trip_id"));
        if (trip == null) return School.failure("No trip found");
        return School.success("Trip time").put("trip_time", new JSONArray(trip.optJSONArray("trip_time") == null
                ? "[]" : trip.getJSONArray("trip_time").toString()));
    }

    /** Stores the hours sent (as text or numbers), in order, once each; blanks and non-hours are dropped. */
    private static Object tripTimeUpdate(School school, SchoolServer.Call call) throws Exception {
        JSONObject trip = school.find("trips", "trip_id", call.str("trip_id"));
        if (trip == null) return School.failure("No trip found");
        JSONArray sent = call.json().optJSONArray("trip_time");
        TreeSet<Integer> hours = new TreeSet<>();
        for (int i = 0; sent != null && i < sent.length(); i++) {
            try {
                int hour = Integer.parseInt(sent.getString(i).trim());
                if (hour >= 0 && hour <= 23) hours.add(hour);
            } catch (NumberFormatException e) {
                // a blank or a non-number is no hour
            }
        }
        trip.put("trip_time", new JSONArray(hours));
        return School.success("Trip time updated successfully");
    }

    /**
     * The children of a trip on the leg named by bus_child_pickup_or_drop_off ("pickup", else drop
     * off), each as its full record, ordered by the field named in sort_order; and the templates.
     */
    private static Object tripList(School school, SchoolServer.Call call) throws Exception {
        String tripId = call.str("trip_id");
        if (school.find("trips", "trip_id", tripId) == null) return School.failure("No trip found");
        String leg = call.str("bus_child_pickup_or_drop_off").equals("pickup") ? "child_trip_no_pickup" : "child_trip_no_drop_off";
        final String order = call.str("sort_order").isEmpty() ? "child_name" : call.str("sort_order");
        List<JSONObject> children = new ArrayList<>(school.where("children", leg, tripId));
        Collections.sort(children, (a, b) -> compare(a.optString(order), b.optString(order)));
        JSONArray list = new JSONArray();
        for (JSONObject child : children) list.put(new JSONObject(child.toString()));
        return School.success("Children list")
                .put("children_list", list)
                .put("custom_notification_list", copy(school.table("templates")));
    }

    /** data is an array of {child_id, child_pickup_order or child_drop_off_order, trip_type}. */
    private static Object changeSortOrder(School school, SchoolServer.Call call) throws Exception {
        JSONArray changes = call.array();
        for (int i = 0; i < changes.length(); i++) {
            JSONObject change = changes.getJSONObject(i);
            JSONObject child = school.find("children", "child_id", change.optString("child_id"));
            if (child == null) return School.failure("No child found");
            for (String key : new String[]{"child_pickup_order", "child_drop_off_order"}) {
                if (change.has(key)) child.put(key, change.optString(key));
            }
        }
        return School.success("Sort order updated successfully");
    }

    /** A child's full record with every trip and bus, so that its bus and trip ids can be named. */
    private static Object childStatus(School school, SchoolServer.Call call) throws Exception {
        JSONObject child = school.find("children", "child_id", call.str("child_id"));
        if (child == null) return School.failure("No child found");
        return School.success("Child details")
                .put("child_list", new JSONArray().put(new JSONObject(child.toString())))
                .put("trip_list", copy(school.table("trips")))
                .put("bus_list", copy(school.table("buses")));
    }

    /** Sets a child's pickup and drop-off bus and trip; an empty id (OT or none) is stored as "0". */
    private static Object childBusChange(School school, SchoolServer.Call call) throws Exception {
        JSONObject child = school.find("children", "child_id", call.str("child_id"));
        if (child == null) return School.failure("No child found");
        for (String key : new String[]{"child_bus_no_pickup", "child_bus_no_drop_off", "child_trip_no_pickup",
                "child_trip_no_drop_off"}) {
            String value = call.str(key);
            child.put(key, value.isEmpty() ? "0" : value);
        }
        return School.success("Bus details changed successfully");
    }

    /** Numbers compare as numbers, anything else as text. */
    private static int compare(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a.trim()), Long.parseLong(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    private static JSONArray copy(JSONArray table) throws Exception {
        return new JSONArray(table.toString());
    }
}
