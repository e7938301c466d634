package com.mobile.app.wifiApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sign-up step reached after a right OTP: it passes straight on to Password, which, started with
 * no extras, completes the registration.
 */
public class Locations extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set, and with finish() below, Back from Password skips this step.
        Intent i = new Intent(Locations.this, Password.class);
        startActivity(i);
        finish();
    }
}
