/*
 * Carries one child's record as plain mutable fields. These cover name, class, section and
 * teacher, parents' names and contact strings, and pickup and drop-off bus, trip, order and
 * _lati/_longi values. It also holds the n_msg, n_trip_type and n_time_stamp fields that
 * ViewPagerAdapter turns into pager pages. Values go in through the setters and come out through
 * the getters with no checks, conversion or links between fields, so each reads back exactly as
 * set. Every field is a String except id, an int; the Strings start null and id starts at 0.
 */
package model;

public class ChildDetails {

    /**
     * Because nothing trims or checks input, "" and null stay distinct; that matters where a
     * reader tests for the empty string, as ViewPagerAdapter does for n_msg.
     */
    private String child_name;
    private String child_id;
    private String child_nfc_id;
    private String child_bus_no_drop_off;
    private String child_bus_no_pickup;
    private String child_home_tel;
    private String child_address;
    private String child_class;
    private String child_area;
    private String child_teacher;
    private String child_section;
    private String child_push_notification;
    /**
     * Order values are text, so comparing them as strings puts "10" before "9"; a numeric order
     * needs them parsed first.
     */
    private String child_drop_off_order;
    private String child_pickup_order;
    private String child_gender;
    private String child_father_name;
    private String child_father_tel;
    private String child_father_email_id;
    private String child_mother_name;
    private String child_mother_tel;
    private String child_mother_email_id;
    private String child_blood_group;
    private String child_photo;
    /**
     * The _lati and _longi values are kept as text, so any numeric use has to parse them, and a
     * malformed value only shows up at that point.
     */
    private String child_pickup_longi;
    private String child_pickup_lati;
    private String child_drop_off_longi;
    private String child_drop_off_lati;
    private String child_city;
    private String child_trip_no_drop_off;

    private String child_sms;
    private String child_personal_transport_drop_off;
    private String child_trip_no_pickup;
    private String child_personal_transport_pickup;
    private String child_status;

    /**
     * ViewPagerAdapter reads these three for each page: it calls equals on n_msg and n_trip_type,
     * so both must be non-null for any entry shown, and it parses n_time_stamp as GMT with the
     * pattern yyyy-MM-dd HH:mm:ss.
     */
    private String n_msg;
    private String n_trip_type;
    private String n_time_stamp;

    /**
     * serialno is a String held apart from the int id; setting one never touches the other.
     */
    private String serialno;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The only non-String field: an int that reads 0 until setId is called, so an id of 0 cannot
     * be told apart from one never set.
     */
    private int id;
    private String parent_id;

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getSerialno() {
        return serialno;
    }

    public String getNfc_idforchild() {
        return nfc_idforchild;
    }

    public void setNfc_idforchild(String nfc_idforchild) {
        this.nfc_idforchild = nfc_idforchild;
    }

    /**
     * Held apart from child_nfc_id; each has its own setter and getter, and setting one leaves the
     * other as it was.
     */
    private String nfc_idforchild;

    public String getDropoff_busno() {
        return Dropoff_busno;
    }

    public void setDropoff_busno(String dropoff_busno) {
        // No this is needed: the parameter dropoff_busno differs from the field Dropoff_busno only
        // in case, and Java names are case-sensitive, so this assigns the field.
        Dropoff_busno = dropoff_busno;
    }

    /**
     * Separate from child_bus_no_drop_off; code reading one of the two does not see a value stored
     * in the other.
     */
    private String Dropoff_busno;

    public String getChild_bus() {
        return Child_bus;
    }

    public void setChild_bus(String child_bus) {
        Child_bus = child_bus;
    }

    /**
     * Separate from child_bus_no_pickup and child_bus_no_drop_off; as with Dropoff_busno, its
     * setter reaches the field through the case difference from its parameter.
     */
    private String Child_bus;





    public void setChild_area(String child_area) {
        this.child_area = child_area;
    }

    public void setChild_address(String child_address) {
        this.child_address = child_address;
    }

    public void setChild_blood_group(String child_blood_group) {
        this.child_blood_group = child_blood_group;
    }

    public void setChild_bus_no_drop_off(String child_bus_no_drop_off) {
        this.child_bus_no_drop_off = child_bus_no_drop_off;
    }

    public void setChild_bus_no_pickup(String child_bus_no_pickup) {
        this.child_bus_no_pickup = child_bus_no_pickup;
    }

    public void setChild_city(String child_city) {
        this.child_city = child_city;
    }

    public void setChild_class(String child_class) {
        this.child_class = child_class;
    }



    public void setChild_drop_off_lati(String child_drop_off_lati) {
        this.child_drop_off_lati = child_drop_off_lati;
    }

    public void setChild_drop_off_longi(String child_drop_off_longi) {
        this.child_drop_off_longi = child_drop_off_longi;
    }

    public void setChild_drop_off_order(String child_drop_off_order) {
        this.child_drop_off_order = child_drop_off_order;
    }



    public void setChild_father_email_id(String child_father_email_id) {
        this.child_father_email_id = child_father_email_id;
    }

    public void setChild_father_name(String child_father_name) {
        this.child_father_name = child_father_name;
    }

    public void setChild_father_tel(String child_father_tel) {
        this.child_father_tel = child_father_tel;
    }

    public void setChild_gender(String child_gender) {
        this.child_gender = child_gender;
    }

    public void setChild_home_tel(String child_home_tel) {
        this.child_home_tel = child_home_tel;
    }

    public void setChild_id(String child_id) {
        this.child_id = child_id;
    }

    public void setChild_mother_email_id(String child_mother_email_id) {
        this.child_mother_email_id = child_mother_email_id;
    }

    public void setChild_mother_name(String child_mother_name) {
        this.child_mother_name = child_mother_name;
    }

    public void setChild_mother_tel(String child_mother_tel) {
        this.child_mother_tel = child_mother_tel;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public void setChild_nfc_id(String child_nfc_id) {
        this.child_nfc_id = child_nfc_id;
    }

    public void setChild_personal_transport_drop_off(String child_personal_transport_drop_off) {
        this.child_personal_transport_drop_off = child_personal_transport_drop_off;
    }

    public void setChild_personal_transport_pickup(String child_personal_transport_pickup) {
        this.child_personal_transport_pickup = child_personal_transport_pickup;
    }

    public void setChild_photo(String child_photo) {
        this.child_photo = child_photo;
    }

    public void setChild_pickup_lati(String child_pickup_lati) {
        this.child_pickup_lati = child_pickup_lati;
    }

    public void setChild_pickup_longi(String child_pickup_longi) {
        this.child_pickup_longi = child_pickup_longi;
    }

    public void setChild_pickup_order(String child_pickup_order) {
        this.child_pickup_order = child_pickup_order;
    }

    public void setChild_push_notification(String child_push_notification) {
        this.child_push_notification = child_push_notification;
    }

    public void setChild_section(String child_section) {
        this.child_section = child_section;
    }

    public void setChild_sms(String child_sms) {
        this.child_sms = child_sms;
    }

    public void setChild_status(String child_status) {
        this.child_status = child_status;
    }

    public void setChild_teacher(String child_teacher) {
        this.child_teacher = child_teacher;
    }

    public void setChild_trip_no_drop_off(String child_trip_no_drop_off) {
        this.child_trip_no_drop_off = child_trip_no_drop_off;
    }

    public void setChild_trip_no_pickup(String child_trip_no_pickup) {
        this.child_trip_no_pickup = child_trip_no_pickup;
    }


    /**
     * Getters hand back the stored String itself; Strings are immutable, so no copy is needed, and
     * any field never set comes back null.
     */
    public String getChild_address() {
        return child_address;
    }

    public String getChild_bus_no_drop_off() {
        return child_bus_no_drop_off;
    }

    public String getChild_area() {
        return child_area;
    }

    public String getChild_blood_group() {
        return child_blood_group;
    }

    public String getChild_bus_no_pickup() {
        return child_bus_no_pickup;
    }

    public String getChild_city() {
        return child_city;
    }

    public String getChild_class() {
        return child_class;
    }

    public String getChild_drop_off_lati() {
        return child_drop_off_lati;
    }

    public String getChild_drop_off_longi() {
        return child_drop_off_longi;
    }

    public String getChild_drop_off_order() {
        return child_drop_off_order;
    }



    public String getChild_father_email_id() {
        return child_father_email_id;
    }

    public String getChild_father_name() {
        return child_father_name;
    }

    public String getChild_father_tel() {
        return child_father_tel;
    }

    public String getChild_gender() {
        return child_gender;
    }

    public String getChild_home_tel() {
        return child_home_tel;
    }

    public String getChild_id() {
        return child_id;
    }

    public String getChild_mother_email_id() {
        return child_mother_email_id;
    }

    public String getChild_mother_name() {
        return child_mother_name;
    }

    public String getChild_mother_tel() {
        return child_mother_tel;
    }

    public String getChild_name() {
        return child_name;
    }

    public String getChild_nfc_id() {
        return child_nfc_id;
    }

    public String getChild_photo() {
        return child_photo;
    }

    public String getChild_pickup_lati() {
        return child_pickup_lati;
    }

    public String getChild_personal_transport_drop_off() {
        return child_personal_transport_drop_off;
    }

    public String getChild_pickup_longi() {
        return child_pickup_longi;
    }

    public String getChild_pickup_order() {
        return child_pickup_order;
    }

    public String getChild_personal_transport_pickup() {
        return child_personal_transport_pickup;
    }

    public String getChild_push_notification() {
        return child_push_notification;
    }

    public String getChild_section() {
        return child_section;
    }

    public String getChild_sms() {
        return child_sms;
    }

    public String getChild_teacher() {
        return child_teacher;
    }

    public String getChild_trip_no_drop_off() {
        return child_trip_no_drop_off;
    }

    public String getChild_status() {
        return child_status;
    }

    public String getChild_trip_no_pickup() {
        return child_trip_no_pickup;
    }




    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setN_time_stamp(String n_time_stamp) {
        this.n_time_stamp = n_time_stamp;
    }

    public String getN_time_stamp() {
        return n_time_stamp;
    }

    public void setN_msg(String n_msg) {
        this.n_msg = n_msg;
    }

    public String getN_msg() {
        return n_msg;
    }
    /**
     * ViewPagerAdapter compares this against the exact string "pickup", case-sensitively, so
     * "Pickup" counts as another trip type.
     */
    public String getN_trip_type() {
        return n_trip_type;
    }

    public void setN_trip_type(String n_trip_type) {
        this.n_trip_type = n_trip_type;
    }

    /**
     * Separate from n_trip_type; ViewPagerAdapter reads only n_trip_type, so a value set here does
     * not change a page.
     */
    private String pickupOrDropOff;

    public void setPickupOrDropOff(String pickupOrDropOff) {
        this.pickupOrDropOff = pickupOrDropOff;
    }

    public String getPickupOrDropOff() {
        return pickupOrDropOff;
    }

    /**
     * Free text; no fixed set of values is enforced here.
     */
    private String dataType;

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataType() {
        return dataType;
    }
}
