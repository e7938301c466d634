package com.mobile.app.wifiApp;

import Helper.MyAppBold;
import Helper.MyAppMedium;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Scans a product's barcode and hands it back to ShoppingDetails as the Parcelable extra
 * "barcode", with RESULT_OK.
 */
public class ScanBarcodeActivity extends AppCompatActivity {

    MyAppMedium toolbar_title;
    ImageView back_arrow;
    EditText edt_barcode;
    MyAppBold scan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_barcode);
        init();
    }

    private void init() {
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Scan Barcode");
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        edt_barcode = (EditText) findViewById(R.id.edt_barcode);
        scan = (MyAppBold) findViewById(R.id.scan);

        // STAND-IN: on a phone the camera preview feeds Google's vision BarcodeDetector, which
        // reports each barcode it reads. The camera and the detector are the device's and are not
        // here, so the code typed in the field is what the detector would have read.
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input of only spaces counts as empty.
                String value = edt_barcode.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    edt_barcode.setError("Enter the barcode");
                    return;
                }
                // Only displayValue is set, so the receiver must read that field. Barcode is
                // Parcelable, which lets it travel as an extra.
                Barcode barcode = new Barcode();
                barcode.displayValue = value;
                Intent data = new Intent();
                data.putExtra("barcode", barcode);
                // The result must be set before finish() for it to reach the caller.
                setResult(RESULT_OK, data);
                finish();
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set on this path, so the caller gets RESULT_CANCELED with no data.
                onBackPressed();
            }
        });
    }
}
