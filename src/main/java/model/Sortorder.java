/*
 * Holds two child ids, Chiild_id and second_Chiild_id, with their order strings. pickupsort_order
 * and dropoff_sortorder go with the first id and second_sort_order with the second. An int id sits
 * beside them and reads 0 until setId.
 */
package model;

public class Sortorder {


    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Sort orders are strings, so comparing them as text puts "10" before "9"; numeric ordering
     * needs parsing.
     */
    private String  pickupsort_order;

    public String getSecond_sort_order() {
        return second_sort_order;
    }

    public void setSecond_sort_order(String second_sort_order) {
        this.second_sort_order = second_sort_order;
    }

    public String getSecond_Chiild_id() {
        return second_Chiild_id;
    }

    public void setSecond_Chiild_id(String second_Chiild_id) {
        this.second_Chiild_id = second_Chiild_id;
    }

    private String  second_sort_order;
    private String  second_Chiild_id;

    public String getChiild_id() {
        return Chiild_id;
    }

    public void setChiild_id(String chiild_id) {
        // Assigns without this because the parameter chiild_id differs from the field Chiild_id in
        // case; Java names are case-sensitive, so this writes the field.
        Chiild_id = chiild_id;
    }

    public String getDropoff_sortorder() {
        return dropoff_sortorder;
    }

    public void setDropoff_sortorder(String dropoff_sortorder) {
        this.dropoff_sortorder = dropoff_sortorder;
    }

    public String getPickupsort_order() {
        return pickupsort_order;
    }

    public void setPickupsort_order(String pickupsort_order) {
        this.pickupsort_order = pickupsort_order;
    }

    private String Chiild_id;
    private String dropoff_sortorder;
    private int id;
}
