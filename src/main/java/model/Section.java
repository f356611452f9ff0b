/*
 * Describes one section entry with its sectionName and setionId, the className it belongs to, a
 * selectedClass string, and an isSelected flag. The flag starts false and the strings start null.
 */
package model;

public class Section {

    private String sectionName;

    public String getSetionId() {
        return setionId;
    }

    public void setSetionId(String setionId) {
        this.setionId = setionId;
    }

    private String setionId;
    /**
     * A boolean field, so it starts false; the getter isSelected and setter setSelected follow the
     * bean naming for booleans.
     */
    private boolean isSelected;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSelectedClass() {
        return selectedClass;
    }

    public void setSelectedClass(String selectedClass) {
        this.selectedClass = selectedClass;
    }

    /**
     * Stored apart from className; setting one does not change the other.
     */
    private String selectedClass;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    private String className;
}
