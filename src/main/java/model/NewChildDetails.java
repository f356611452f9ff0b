/*
 * Holds a child's name, class and section together with three time strings for absent, drop-off
 * and pickup. Every field is a String set and read as is, so each starts null.
 */
package model;

public class NewChildDetails {
    private String child_name;

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public void setTime_absent(String time_absent) {
        this.time_absent = time_absent;
    }

    public void setTime_drop_off(String time_drop_off) {
        this.time_drop_off = time_drop_off;
    }

    public void setTime_pickup(String time_pickup) {
        this.time_pickup = time_pickup;
    }

    public String getChild_name() {
        return child_name;
    }

    public String getTime_absent() {
        return time_absent;
    }

    public String getTime_drop_off() {
        return time_drop_off;
    }

    public String getTime_pickup() {
        return time_pickup;
    }

    /**
     * The three times are stored as text and never parsed here, so their format is whatever the
     * caller supplied, and an absent child may still carry pickup or drop-off times.
     */
    private  String time_absent;
    private  String time_drop_off;
    private  String time_pickup;

    public void setChild_class(String child_class) {
        this.child_class = child_class;
    }

    public void setChild_section(String child_section) {
        this.child_section = child_section;
    }

    public String getChild_class() {
        return child_class;
    }

    public String getChild_section() {
        return child_section;
    }

    private String child_class;
    private String child_section;

}
