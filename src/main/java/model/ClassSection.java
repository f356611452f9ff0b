package model;

/**
 * One section ticked for one class in the section picker: the class id and the section id.
 */
public class ClassSection {

    private String selectedClass;
    private String section;

    public String getSelectedClass() {
        return selectedClass;
    }

    public void setSelectedClass(String selectedClass) {
        this.selectedClass = selectedClass;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
