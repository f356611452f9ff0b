/*
 * Pairs one emails string with an int id; the string starts null and id starts at 0 until set.
 */
package model;

public class EmailModel {
    private String emails;
    private int id;

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public String getEmails() {
        return emails;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
