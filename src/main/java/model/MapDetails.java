/*
 * Holds one tracking record as strings. It carries bus and trip ids, the record's own tracking_id,
 * battery status, data type, _lati and _logi values, and two time stamps. Each value is stored and
 * returned as given, with no parsing or checks, so every field starts null and keeps whatever text
 * a caller supplies.
 */
package model;

public class MapDetails {
    private String tracking_battery_status;
    private String tracking_bus_id;
    private String tracking_data_type;
    private String tracking_id;
    /**
     * Position values are text; any numeric use must parse them, and a malformed value only
     * surfaces there.
     */
    private String tracking_lati;
    private String tracking_logi;
    /**
     * Two stamps are kept side by side, tracking_time_stamp and tracking_time_stamp_device;
     * neither is parsed here, so no format is enforced and they can disagree freely.
     */
    private String tracking_time_stamp;
    private String tracking_time_stamp_device;
    /**
     * tracking_trip_id and tracking_bus_id are independent strings; nothing here checks that they
     * refer to each other.
     */
    private String tracking_trip_id;

    public void setTracking_battery_status(String tracking_battery_status) {
        this.tracking_battery_status = tracking_battery_status;
    }

    public String getTracking_battery_status() {
        return tracking_battery_status;
    }

    public void setTracking_bus_id(String tracking_bus_id) {
        this.tracking_bus_id = tracking_bus_id;
    }

    public String getTracking_bus_id() {
        return tracking_bus_id;
    }

    public void setTracking_data_type(String tracking_data_type) {
        this.tracking_data_type = tracking_data_type;
    }

    public String getTracking_data_type() {
        return tracking_data_type;
    }

    public void setTracking_id(String tracking_id) {
        this.tracking_id = tracking_id;
    }

    public String getTracking_id() {
        return tracking_id;
    }

    public void setTracking_lati(String tracking_lati) {
        this.tracking_lati = tracking_lati;
    }

    public String getTracking_lati() {
        return tracking_lati;
    }

    public void setTracking_logi(String tracking_logi) {
        this.tracking_logi = tracking_logi;
    }

    public String getTracking_logi() {
        return tracking_logi;
    }

    public void setTracking_time_stamp(String tracking_time_stamp) {
        this.tracking_time_stamp = tracking_time_stamp;
    }

    public String getTracking_time_stamp() {
        return tracking_time_stamp;
    }

    public void setTracking_time_stamp_device(String tracking_time_stamp_device) {
        this.tracking_time_stamp_device = tracking_time_stamp_device;
    }

    public String getTracking_time_stamp_device() {
        return tracking_time_stamp_device;
    }

    public void setTracking_trip_id(String tracking_trip_id) {
        this.tracking_trip_id = tracking_trip_id;
    }

    public String getTracking_trip_id() {
        return tracking_trip_id;
    }
}
