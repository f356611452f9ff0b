package helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts a drag of the given row.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
