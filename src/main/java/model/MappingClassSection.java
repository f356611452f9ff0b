/*
 * Links a map_class_id to a map_section_id under its own class_section_map_id. All three are plain
 * strings, null until set, with no check that they match each other.
 */
package model;

public class MappingClassSection {

    private String map_class_id;
    private String class_section_map_id;
    private String map_section_id;

    public String getClass_section_map_id() {
        return class_section_map_id;
    }

    public void setClass_section_map_id(String class_section_map_id) {
        this.class_section_map_id = class_section_map_id;
    }

    public String getMap_class_id() {
        return map_class_id;
    }

    public void setMap_class_id(String map_class_id) {
        this.map_class_id = map_class_id;
    }

    public String getMap_section_id() {
        return map_section_id;
    }

    public void setMap_section_id(String map_section_id) {
        this.map_section_id = map_section_id;
    }
}
