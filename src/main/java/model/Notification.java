/*
 * Holds one record under n_id for the child in n_child_id. It carries title, message, status,
 * type, send type, trip type and a time stamp. Every field is a String that is stored and returned
 * unchanged, so any field not set reads null.
 */
package model;

public class Notification {
    private String n_id;

    public void setN_id(String n_id) {
        this.n_id = n_id;
    }

    public void setN_child_id(String n_child_id) {
        this.n_child_id = n_child_id;
    }

    public void setN_msg(String n_msg) {
        this.n_msg = n_msg;
    }

    public void setN_send_type(String n_send_type) {
        this.n_send_type = n_send_type;
    }

    public void setN_status(String n_status) {
        this.n_status = n_status;
    }

    public void setN_time_stamp(String n_time_stamp) {
        this.n_time_stamp = n_time_stamp;
    }

    public void setN_title(String n_title) {
        this.n_title = n_title;
    }

    public void setN_trip_type(String n_trip_type) {
        this.n_trip_type = n_trip_type;
    }

    public void setN_type(String n_type) {
        this.n_type = n_type;
    }

    public String getN_send_type() {
        return n_send_type;
    }

    public String getN_child_id() {

        return n_child_id;
    }

    public String getN_id() {
        return n_id;
    }

    public String getN_msg() {
        return n_msg;
    }

    public String getN_status() {
        return n_status;
    }

    public String getN_time_stamp() {
        return n_time_stamp;
    }

    public String getN_title() {
        return n_title;
    }

    public String getN_trip_type() {
        return n_trip_type;
    }

    public String getN_type() {
        return n_type;
    }

    private String n_child_id;
    private String  n_msg;
    private String  n_status;
    /**
     * ChildDetails has fields of the same three names, n_msg, n_trip_type and n_time_stamp, but
     * the classes share no type, so values pass between them only through the setters.
     */
    private String  n_time_stamp;
    private String  n_title;
    private String  n_trip_type;
    private String  n_type;
    /**
     * n_type, n_send_type and n_status are free text; no allowed values are checked here.
     */
    private String  n_send_type;
}
