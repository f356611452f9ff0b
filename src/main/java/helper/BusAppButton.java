/*
 * Subclass of AppCompatButton that adds no behaviour; its constructors forward unchanged so
 * layouts can inflate it with or without a style attribute.
 */
package helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The app's Button, used by its layouts. */
public class BusAppButton extends AppCompatButton {

    public BusAppButton(Context context) {
        super(context);
    }

    public BusAppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusAppButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
