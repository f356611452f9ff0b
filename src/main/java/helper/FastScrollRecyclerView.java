package helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A list with a letter index down its right edge, taken from its adapter's getMapIndex(). The
 * index shows and answers touches while a FastScrollRecyclerViewItemDecoration is added; touching
 * or dragging over a letter scrolls the list to that letter's first row.
 */
public class FastScrollRecyclerView extends RecyclerView {

    private String touchedLetter;
    private boolean touching;

    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The letters of the index in the order the adapter's map keeps them; empty without one. */
    public List<String> getLetters() {
        if (getAdapter() instanceof FastScrollRecyclerViewInterface) {
            HashMap<String, Integer> mapIndex = ((FastScrollRecyclerViewInterface) getAdapter()).getMapIndex();
            if (mapIndex != null) {
                return new ArrayList<>(mapIndex.keySet());
            }
        }
        return new ArrayList<>();
    }

    /** The width of the index strip in pixels. */
    public float getIndexWidth() {
        return 24 * getResources().getDisplayMetrics().density;
    }

    /** The height of one letter of the index in pixels. */
    public float getLetterHeight() {
        int count = getLetters().size();
        float max = 18 * getResources().getDisplayMetrics().density;
        if (count == 0) {
            return max;
        }
        return Math.min(max, (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / count);
    }

    /** The letter being touched, or null. */
    public String getTouchedLetter() {
        return touchedLetter;
    }

    private boolean indexShown() {
        for (int i = 0; i < getItemDecorationCount(); i++) {
            if (getItemDecorationAt(i) instanceof FastScrollRecyclerViewItemDecoration) {
                return !getLetters().isEmpty();
            }
        }
        return false;
    }

    private boolean onIndex(MotionEvent e) {
        List<String> letters = getLetters();
        return indexShown() && e.getX() >= getWidth() - getIndexWidth()
                && e.getY() >= getPaddingTop() && e.getY() < getPaddingTop() + letters.size() * getLetterHeight();
    }

    private void scrollToLetter(float y) {
        List<String> letters = getLetters();
        int i = (int) ((y - getPaddingTop()) / getLetterHeight());
        i = Math.max(0, Math.min(letters.size() - 1, i));
        touchedLetter = letters.get(i);
        Integer position = ((FastScrollRecyclerViewInterface) getAdapter()).getMapIndex().get(touchedLetter);
        if (position != null) {
            if (getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
            } else {
                scrollToPosition(position);
            }
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && onIndex(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && onIndex(e)) {
            touching = true;
        }
        if (!touching) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (indexShown()) {
                    scrollToLetter(e.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                touchedLetter = null;
                invalidate();
                break;
        }
        return true;
    }
}
