/*
 * Stub school server (see SchoolServer): the endpoints of the location screens.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class LocationEndpoints {

    static void register(Map<String, SchoolServer.Endpoint> endpoints) {
        endpoints.put("trip_list_with_students_points", LocationEndpoints::tripStudentsPoints);
    }

    /**
     * The children riding a trip, with their stored home points. Here "sort_order" carries the
     * trip type: "pickup" takes the children whose pickup trip it is, in pickup order; any other
     * value the drop-off leg, in drop-off order.
     */
    private static Object tripStudentsPoints(School school, SchoolServer.Call call) throws Exception {
        boolean pickup = call.str("sort_order").equals("pickup");
        List<JSONObject> children = school.where("children",
                pickup ? "child_trip_no_pickup" : "child_trip_no_drop_off", call.str("trip_id"));
        String order = pickup ? "child_pickup_order" : "child_drop_off_order";
        children.sort(Comparator.comparingLong(child -> child.optLong(order, Long.MAX_VALUE)));
        JSONArray list = new JSONArray();
        for (JSONObject child : children) {
            list.put(new JSONObject()
                    .put("child_id", child.optString("child_id"))
                    .put("child_name", child.optString("child_name"))
                    .put("child_class", child.optString("child_class"))
                    .put("child_section", child.optString("child_section"))
                    .put("child_pickup_lati", child.optString("child_pickup_lati"))
                    .put("child_pickup_longi", child.optString("child_pickup_longi"))
                    .put("child_drop_off_lati", child.optString("child_drop_off_lati"))
                    .put("child_drop_off_longi", child.optString("child_drop_off_longi")));
        }
        return School.success("Trip students").put("child_list", list);
    }
}
