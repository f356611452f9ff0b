/*
 * Holds one custom_no record: an id plus a title and a message, each with a _lang1 variant stored
 * beside it. All five fields are Strings, so the whole object can go through Java serialization.
 */
package model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so one is computed from the class shape; adding or renaming a
 * field changes it, and earlier serialized copies then fail to read.
 */
public class Language implements  Serializable{
    /**
     * Fields have package access, so other classes in model can read and write them directly,
     * bypassing the setters.
     */
    String custom_no_id;
    String  custom_no_message;
    String  custom_no_message_lang1;
    String  custom_no_title;
    String  custom_no_title_lang1;



    public void setCustom_no_id(String custom_no_id) {
        this.custom_no_id = custom_no_id;
    }

    public String getCustom_no_id() {
        return custom_no_id;
    }

    public void setCustom_no_message(String custom_no_message) {
        this.custom_no_message = custom_no_message;
    }

    public String getCustom_no_message() {
        return custom_no_message;
    }

    public void setCustom_no_message_lang1(String custom_no_message_lang1) {
        this.custom_no_message_lang1 = custom_no_message_lang1;
    }

    public String getCustom_no_message_lang1() {
        return custom_no_message_lang1;
    }

    public void setCustom_no_title(String custom_no_title) {
        this.custom_no_title = custom_no_title;
    }

    public String getCustom_no_title() {
        return custom_no_title;
    }

    public void setCustom_no_title_lang1(String custom_no_title_lang1) {
        this.custom_no_title_lang1 = custom_no_title_lang1;
    }

    public String getCustom_no_title_lang1() {
        return custom_no_title_lang1;
    }
}
