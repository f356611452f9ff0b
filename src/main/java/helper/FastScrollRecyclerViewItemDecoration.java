/*
 * Draws over a FastScrollRecyclerView's rows: a translucent strip holding the letters from
 * getLetters(), and, while a letter is touched, a square bubble with that letter in the list's
 * centre. All sizes come from the view's getIndexWidth and getLetterHeight, so the drawing lines
 * up with the areas the view's touch handling tests. The view only reacts to touches on the index
 * while this decoration is added.
 */
package helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Draws the letter index of a FastScrollRecyclerView over its right edge, and the touched letter
 * large in the middle of the list.
 */
public class FastScrollRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private final float density;
    private final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FastScrollRecyclerViewItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // Alpha 64 of 255 gives a quarter-opaque black, shared by the strip and the bubble.
        stripPaint.setColor(Color.argb(64, 0, 0, 0));
        letterPaint.setColor(Color.BLACK);
        letterPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Any other RecyclerView gets nothing drawn.
        if (!(parent instanceof FastScrollRecyclerView)) {
            return;
        }
        FastScrollRecyclerView view = (FastScrollRecyclerView) parent;
        List<String> letters = view.getLetters();
        if (letters.isEmpty()) {
            return;
        }
        float width = view.getIndexWidth();
        float height = view.getLetterHeight();
        float left = view.getWidth() - width;
        float top = view.getPaddingTop();
        canvas.drawRect(left, top, view.getWidth(), top + letters.size() * height, stripPaint);
        // Text fills at most 80% of a slot, capped at 14dp; at density 2 with 36px slots that is
        // min(28.8, 28) = 28px.
        letterPaint.setTextSize(Math.min(height * 0.8f, 14 * density));
        for (int i = 0; i < letters.size(); i++) {
            // Each baseline sits 0.8 of a slot down, so the letter stays within its own slot: with
            // 36px slots, letter 0 is drawn at top + 28.8.
            canvas.drawText(letters.get(i), left + width / 2, top + (i + 0.8f) * height, letterPaint);
        }
        String touched = view.getTouchedLetter();
        if (touched != null) {
            float size = 64 * density;
            float cx = view.getWidth() / 2f;
            float cy = view.getHeight() / 2f;
            canvas.drawRect(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2, stripPaint);
            letterPaint.setTextSize(size * 0.6f);
            // The text is 0.6 of the bubble; putting its baseline 0.2 of the bubble below centre
            // roughly centres the glyph vertically.
            canvas.drawText(touched, cx, cy + size * 0.2f, letterPaint);
        }
    }
}
