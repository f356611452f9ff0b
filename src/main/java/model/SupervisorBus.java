/*
 * Holds one bus with its trip, crew and child details as plain strings. These cover bus id, name,
 * description, seat count, trial-run value and sort order, and trip name and trip_pickedup value.
 * They also cover driver name and phone, driver_assistant, assistant_phone and a child name.
 * Nothing is parsed or checked, so every field starts null and returns exactly the text set.
 */
package model;


public class SupervisorBus {


    private String bus_desc;

    public String getTrip_pickedup() {
        return trip_pickedup;
    }

    public void setTrip_pickedup(String trip_pickedup) {
        this.trip_pickedup = trip_pickedup;
    }

    /**
     * trip_pickedup is text, not a boolean, so its meaning rests on whatever string a caller
     * stores.
     */
    private String trip_pickedup;
    private String bus_id;
    /**
     * busSortOrder is a string, so sorting by it as text puts "10" before "9" unless it is parsed
     * first.
     */
    private String busSortOrder;

    private String bus_name;
    /**
     * driver_assistant and assistant_phone are separate fields; setting one leaves the other
     * unchanged.
     */
    private String driver_assistant;


    public String getTrip_name() {
        return trip_name;
    }

    public void setTrip_name(String trip_name) {
        this.trip_name = trip_name;
    }

    private String trip_name;
    private String driver_name;
    private String driver_phone;
    /**
     * child_name sits on the bus record as a single string, so one instance carries at most one
     * child's name.
     */
    private String child_name;
    private String assistant_phone;

    /**
     * bus_trial_run and bus_no_of_seats are text too; a seat count has to be parsed before any
     * arithmetic, and an empty or non-numeric value only fails there.
     */
    private String bus_trial_run;
    private String bus_no_of_seats;

    public void setBus_desc(String bus_desc) {
        this.bus_desc = bus_desc;
    }

    public String getBus_no_of_seats() {
        return bus_no_of_seats;
    }

    public void setBus_no_of_seats(String bus_no_of_seats) {
        this.bus_no_of_seats = bus_no_of_seats;
    }

    public void setBus_id(String bus_id) {
        this.bus_id = bus_id;
    }

    public void setBus_name(String bus_name) {
        this.bus_name = bus_name;
    }

    public void setDriver_assistant(String driver_assistant) {
        this.driver_assistant = driver_assistant;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public void setDriver_phone(String driver_phone) {
        this.driver_phone = driver_phone;
    }

    public String getBus_desc() {
        return bus_desc;
    }

    public String getBus_id() {
        return bus_id;
    }

    public String getBus_name() {
        return bus_name;
    }

    public String getDriver_assistant() {
        return driver_assistant;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getDriver_phone() {
        return driver_phone;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public String getChild_name() {

        return child_name;
    }

    public String getAssistant_phone() {
        return assistant_phone;
    }

    public void setAssistant_phone(String assistant_phone) {
        this.assistant_phone = assistant_phone;
    }

    public String getBus_trial_run() {
        return bus_trial_run;
    }

    public void setBus_trial_run(String bus_trial_run) {
        this.bus_trial_run = bus_trial_run;
    }

    public String getBusSortOrder() {

        return busSortOrder;
    }

    public void setBusSortOrder(String busSortOrder) {
        this.busSortOrder = busSortOrder;
    }
}
