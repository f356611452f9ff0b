/*
 * Subclass of AppCompatTextView that adds no behaviour; its constructors forward unchanged so
 * layouts can inflate it with or without a style attribute.
 */
package helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's TextView, used by its layouts. */
public class BusAppTextView extends AppCompatTextView {

    public BusAppTextView(Context context) {
        super(context);
    }

    public BusAppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusAppTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
