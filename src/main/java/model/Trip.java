/*
 * Holds one trip record as nine string fields, each exposed through a plain getter and setter that
 * stores or returns the value unchanged. The fields are independent: setting trip_bus_id does not
 * update bus_name, so callers must keep the two consistent themselves.
 */
package model;

public class Trip {
    private String trip_desc;
    private String trip_status;
    /**
     * trip_delete and trip_status are free-form strings with no allowed-value check, so any text,
     * an empty string or null is accepted.
     */
    private String trip_delete;
    private String trip_bus_id;
    private String trip_id;
    /**
     * trip_no is text, so ordering by it is lexical: "10" sorts before "9".
     */
    private String trip_no;
    private String bus_name;
    private String trip_title;
    private String trip_type;

    public void setTrip_delete(String trip_delete) {
        this.trip_delete = trip_delete;
    }

    public String getTrip_delete() {
        return trip_delete;
    }

    public void setTrip_desc(String trip_desc) {
        this.trip_desc = trip_desc;
    }

    public String getTrip_desc() {
        return trip_desc;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_status(String trip_status) {
        this.trip_status = trip_status;
    }

    public String getTrip_status() {
        return trip_status;
    }

    public void setTrip_title(String trip_title) {
        this.trip_title = trip_title;
    }

    public String getTrip_title() {
        return trip_title;
    }

    public void setTrip_no(String trip_no) {
        this.trip_no = trip_no;
    }

    public String getTrip_no() {
        return trip_no;
    }

    public void setTrip_type(String trip_type) {
        this.trip_type = trip_type;
    }

    public String getTrip_type() {
        return trip_type;
    }

    public void setTrip_bus_id(String trip_bus_id) {
        this.trip_bus_id = trip_bus_id;
    }

    public String getTrip_bus_id() {
        return trip_bus_id;
    }

    public void setBus_name(String bus_name) {
        this.bus_name = bus_name;
    }

    public String getBus_name() {
        return bus_name;
    }

}
