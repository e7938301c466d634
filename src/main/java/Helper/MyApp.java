package Helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView in normal weight. Uses a system typeface; no font file is loaded.
 */
public class MyApp extends TextView {

    public MyApp(Context context) {
        super(context);
        init();
    }

    public MyApp(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyApp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This runs after the superclass constructor in every form, so it overrides any typeface
        // or text style set in XML.
        setTypeface(Typeface.DEFAULT);
    }
}
