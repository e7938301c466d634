package Helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView in medium weight. Uses a system typeface; no font file is loaded.
 */
public class MyAppMedium extends TextView {

    public MyAppMedium(Context context) {
        super(context);
        init();
    }

    public MyAppMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyAppMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This is a system family name. If a device lacks it, Typeface.create falls back to the
        // default family.
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
