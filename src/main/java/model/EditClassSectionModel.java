package model;

import java.util.ArrayList;

/**
 * A class id with the section ids chosen for it; one entry of a teacher's update_list.
 */
public class EditClassSectionModel {

    private String classId;
    private ArrayList<String> sectionList = new ArrayList<>();

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public ArrayList<String> getSectionList() {
        return sectionList;
    }

    public void setSectionList(ArrayList<String> sectionList) {
        this.sectionList = sectionList;
    }
}
