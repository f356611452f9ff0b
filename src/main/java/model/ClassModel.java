package model;

/**
 * One class of the school (id and name), as class_list_for_teachers lists them.
 */
public class ClassModel {

    private String classId;
    private String className;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
