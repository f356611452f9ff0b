/*
 * Stub school server (see SchoolServer): the endpoints of the teacher screens: the teacher list,
 * the class and section lists with a teacher's assignments, and adding, updating and deleting a
 * teacher. A teacher row keeps the fields the screens send, its classes as update_list
 * ([{"<class id>": ["<section id>", ...]}, ...]).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TeacherEndpoints {

    private static final String[] FIELDS = {"teacher_name", "teacher_pickup_bus", "teacher_dropoff_bus",
            "teacher_pickup_trip", "teacher_dropoff_trip"};

    static void register(Map<String, SchoolServer.Endpoint> endpoints) {
        endpoints.put("list_teachers", TeacherEndpoints::listTeachers);
        endpoints.put("class_list_for_teachers", TeacherEndpoints::classList);
        endpoints.put("add_teacher", TeacherEndpoints::addTeacher);
        endpoints.put("update_teacher_details", TeacherEndpoints::updateTeacher);
        endpoints.put("delete_teacher", TeacherEndpoints::deleteTeacher);
    }

    /** Every teacher, with the buses and the trips the rows take their names from. */
    private static Object listTeachers(School school, SchoolServer.Call call) throws Exception {
        JSONArray teachers = new JSONArray();
        JSONArray all = school.table("teachers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject teacher = all.getJSONObject(i);
            JSONObject row = new JSONObject().put("teacher_id", teacher.getString("teacher_id"));
            for (String field : FIELDS) row.put(field, teacher.optString(field, "0"));
            List<String> classes = new ArrayList<>();
            for (String classId : classIds(teacher)) {
                JSONObject schoolClass = school.find("classes", "class_id", classId);
                if (schoolClass != null) classes.add(schoolClass.getString("class_name"));
            }
            teachers.put(row.put("class", String.join(", ", classes))
                    .put("teacher_user_name", teacher.getString("teacher_user_name")));
        }
        JSONArray trips = new JSONArray();
        JSONArray allTrips = school.table("trips");
        for (int i = 0; i < allTrips.length(); i++) {
            JSONObject trip = allTrips.getJSONObject(i);
            if ("1".equals(trip.optString("trip_delete"))) continue;
            trips.put(new JSONObject().put("trip_id", trip.getString("trip_id")).put("trip_title", trip.getString("trip_title")));
        }
        JSONArray buses = new JSONArray();
        JSONArray allBuses = school.table("buses");
        for (int i = 0; i < allBuses.length(); i++) {
            JSONObject bus = allBuses.getJSONObject(i);
            buses.put(new JSONObject().put("bus_id", bus.getString("bus_id")).put("bus_desc", bus.getString("bus_desc")));
        }
        return School.success("Teacher list").put("teachers_list", teachers).put("trip_list", trips).put("bus_list", buses);
    }

    /**
     * Every class, section and class-section mapping; with a known teacher_id also the teacher's
     * sections by class id (the student edit screens send no data and get none).
     */
    private static Object classList(School school, SchoolServer.Call call) throws Exception {
        JSONArray classes = new JSONArray();
        JSONArray allClasses = school.table("classes");
        for (int i = 0; i < allClasses.length(); i++) {
            JSONObject c = allClasses.getJSONObject(i);
            classes.put(new JSONObject().put("class_id", c.getString("class_id")).put("class_name", c.getString("class_name")));
        }
        JSONArray sections = new JSONArray();
        JSONArray allSections = school.table("sections");
        for (int i = 0; i < allSections.length(); i++) {
            JSONObject s = allSections.getJSONObject(i);
            sections.put(new JSONObject().put("section_id", s.getString("section_id")).put("section_name", s.getString("section_name")));
        }
        JSONArray maps = new JSONArray();
        JSONArray allMaps = school.table("class_section_map");
        for (int i = 0; i < allMaps.length(); i++) {
            JSONObject m = allMaps.getJSONObject(i);
            maps.put(new JSONObject().put("class_section_map_id", m.getString("class_section_map_id"))
                    .put("map_class_id", m.getString("map_class_id")).put("map_section_id", m.getString("map_section_id")));
        }
        JSONObject reply = School.success("Class list").put("class_list_full", classes)
                .put("section_list_full", sections).put("class_section_maping", maps);
        JSONObject teacher = school.find("teachers", "teacher_id", call.str("teacher_id"));
        if (teacher != null) {
            JSONObject assigned = new JSONObject();
            JSONArray list = teacher.optJSONArray("update_list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                String classId = entry.keys().next();
                JSONObject schoolClass = school.find("classes", "class_id", classId);
                JSONArray rows = new JSONArray();
                JSONArray ids = entry.getJSONArray(classId);
                for (int j = 0; j < ids.length(); j++) {
                    JSONObject section = school.find("sections", "section_id", ids.getString(j));
                    rows.put(new JSONObject().put("teachers_cl_mpg_section_id", ids.getString(j))
                            .put("section_name", section == null ? "" : section.getString("section_name"))
                            .put("teachers_cl_mpg_class_id", classId)
                            .put("class_name", schoolClass == null ? "" : schoolClass.getString("class_name")));
                }
                assigned.put(classId, rows);
            }
            reply.put("assigned_class_list", assigned);
        }
        return reply;
    }

    /** A new teacher; the user name (the teacher's e-mail) must not be taken. */
    private static Object addTeacher(School school, SchoolServer.Call call) throws Exception {
        JSONObject data = call.json();
        String userName = call.str("teacher_user_name");
        JSONArray all = school.table("teachers");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("teacher_user_name").equalsIgnoreCase(userName)) {
                return School.failure("User name already exists");
            }
        }
        JSONObject teacher = new JSONObject().put("teacher_id", school.nextId("teachers", "teacher_id"));
        for (String field : FIELDS) teacher.put(field, call.str(field));
        teacher.put("teacher_user_name", userName).put("teacher_pass", call.str("teacher_pass"))
                .put("update_list", classes(data.optJSONArray("update_list")));
        all.put(teacher);
        return School.success("Teacher added successfully").put("teacher_id", teacher.getString("teacher_id"));
    }

    /** Changes a teacher's name, buses, trips and classes, and the password when one is sent. */
    private static Object updateTeacher(School school, SchoolServer.Call call) throws Exception {
        JSONObject teacher = school.find("teachers", "teacher_id", call.str("teacher_id"));
        if (teacher == null) return School.failure("Teacher not found");
        for (String field : FIELDS) {
            if (call.json().has(field)) teacher.put(field, call.str(field));
        }
        if (!call.str("teacher_pass").isEmpty()) teacher.put("teacher_pass", call.str("teacher_pass"));
        if (call.json().has("update_list")) teacher.put("update_list", classes(call.json().getJSONArray("update_list")));
        return School.success("Teacher details updated successfully");
    }

    private static Object deleteTeacher(School school, SchoolServer.Call call) throws Exception {
        JSONArray all = school.table("teachers");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("teacher_id").equals(call.str("teacher_id"))) {
                all.remove(i);
                return School.success("Teacher deleted successfully");
            }
        }
        return School.failure("Teacher not found");
    }

    /** The class ids a teacher has sections in. */
    private static List<String> classIds(JSONObject teacher) throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray list = teacher.optJSONArray("update_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            ids.add(list.getJSONObject(i).keys().next());
        }
        return ids;
    }

    /** An update_list as stored: each class once (the last entry sent wins), no class without sections, ids as text. */
    private static JSONArray classes(JSONArray sent) throws Exception {
        Map<String, JSONArray> byClass = new LinkedHashMap<>();
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject entry = sent.getJSONObject(i);
            for (Iterator<String> keys = entry.keys(); keys.hasNext(); ) {
                String classId = keys.next();
                JSONArray ids = new JSONArray();
                JSONArray sentIds = entry.getJSONArray(classId);
                for (int j = 0; j < sentIds.length(); j++) {
                    String id = String.valueOf(sentIds.get(j));
                    boolean seen = false;
                    for (int k = 0; k < ids.length(); k++) seen |= ids.getString(k).equals(id);
                    if (!seen) ids.put(id);
                }
                byClass.remove(classId);
                if (ids.length() > 0) byClass.put(classId, ids);
            }
        }
        JSONArray stored = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byClass.entrySet()) {
            stored.put(new JSONObject().put(e.getKey(), e.getValue()));
        }
        return stored;
    }
}
