package helper;

/**
 * A row that is told when a drag on it starts and ends.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
