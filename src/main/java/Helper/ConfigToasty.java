package Helper;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.mobile.app.wifiApp.R;

import es.dmoral.toasty.Toasty;

/**
 * Applies one process-wide Toasty configuration, so every toast shown after this activity is
 * created uses these colours and typeface.
 */
public class ConfigToasty extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chain only takes effect on apply(); setters called without it change nothing.
        Toasty.Config.getInstance()
                .setErrorColor(ContextCompat.getColor(this, R.color.errorColor))
                .setInfoColor(ContextCompat.getColor(this, R.color.infoColor))
                .setWarningColor(ContextCompat.getColor(this, R.color.warningColor))
                .setSuccessColor(ContextCompat.getColor(this, R.color.successColor))
                .setToastTypeface(Typeface.create("Roboto_Medium.ttf", Typeface.NORMAL))
                .apply();
    }
}
