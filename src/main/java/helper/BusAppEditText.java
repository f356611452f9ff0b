/*
 * Subclass of AppCompatEditText that adds no behaviour; its constructors forward unchanged so
 * layouts can inflate it with or without a style attribute.
 */
package helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The app's EditText, used by its layouts. */
public class BusAppEditText extends AppCompatEditText {

    public BusAppEditText(Context context) {
        super(context);
    }

    public BusAppEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusAppEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
