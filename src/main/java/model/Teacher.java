/*
 * Holds one teacher's id, name, class, user name and four pickup/dropoff bus and trip values, all
 * as plain strings. Each field has a paired getter and setter that stores or returns the value
 * unchanged. There is no validation and no link between fields, and no call order is required. A
 * field stays null until its setter runs.
 */
package model;

/**
 * Only the implicit no-argument constructor exists, so instances are filled one field at a time.
 * Without equals or hashCode, two Teacher objects holding the same values still compare as
 * different.
 */
public class Teacher {
    private String teacher_pickup_trip;
    private String teacher_dropoff_bus;
    private String teacher_dropoff_trip;
    private String teacherClass;
    private String teacher_pickup_bus;
    private String teacherName;
    /**
     * The id is kept as a String, so it is stored and compared as text and never parsed as a
     * number.
     */
    private String teacherId;
    private String teacher_user_name;

    public void setTeacher_dropoff_bus(String teacher_dropoff_bus) {
        this.teacher_dropoff_bus = teacher_dropoff_bus;
    }

    public String getTeacher_dropoff_bus() {
        return teacher_dropoff_bus;
    }

    public void setTeacher_dropoff_trip(String teacher_dropoff_trip) {
        this.teacher_dropoff_trip = teacher_dropoff_trip;
    }

    public String getTeacher_dropoff_trip() {
        return teacher_dropoff_trip;
    }

    public void setTeacher_pickup_bus(String teacher_pickup_bus) {
        this.teacher_pickup_bus = teacher_pickup_bus;
    }

    public String getTeacher_pickup_bus() {
        return teacher_pickup_bus;
    }

    public void setTeacher_pickup_trip(String teacher_pickup_trip) {
        this.teacher_pickup_trip = teacher_pickup_trip;
    }

    public String getTeacher_pickup_trip() {
        return teacher_pickup_trip;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherClass() {
        return teacherClass;
    }

    public void setTeacherClass(String teacherClass) {
        this.teacherClass = teacherClass;
    }

    public String getTeacher_user_name() {
        return teacher_user_name;
    }

    public void setTeacher_user_name(String teacher_user_name) {
        this.teacher_user_name = teacher_user_name;
    }

}
