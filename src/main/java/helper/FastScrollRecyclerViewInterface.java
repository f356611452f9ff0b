package helper;

import java.util.HashMap;

/** An adapter whose list has a letter index: each first letter with the position of its first row. */
public interface FastScrollRecyclerViewInterface {

    HashMap<String, Integer> getMapIndex();
}
