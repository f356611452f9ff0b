package model;

/**
 * One cell of the time screen's hour grid: its label or hour value, and a state flag.
 */
public class GridObject {

    private String name;
    private int state;

    public GridObject(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
