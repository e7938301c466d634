// Stand-in for the Toasty library, which is not served here: plain platform toasts with the
// caller's text. The colours and typeface of Config are accepted and not drawn.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Toast;

public class Toasty {

    public static Toast normal(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    /** withIcon is accepted; no icon is drawn. */
    public static Toast warning(Context context, String message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static class Config {
        private static final Config INSTANCE = new Config();

        public static Config getInstance() {
            return INSTANCE;
        }

        public Config setErrorColor(int color) {
            return this;
        }

        public Config setInfoColor(int color) {
            return this;
        }

        public Config setWarningColor(int color) {
            return this;
        }

        public Config setSuccessColor(int color) {
            return this;
        }

        public Config setToastTypeface(Typeface typeface) {
            return this;
        }

        public void apply() {
        }
    }
}
