package com.mobile.app.wifiApp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Lets the user pick a PDF through the platform's document picker. The loyalty screen starts it
 * without asking for a result and reads the choice from the statics below when it resumes.
 */
public class PdfActivity extends AppCompatActivity {

    // 2 once a PDF has been chosen; Loyalty resets it to 0.
    public static int pdfselected;
    // Local file path of the chosen PDF; Loyalty resets it to "".
    public static String selectedImagePath = "";
    // Index of the chosen file in a file list; Loyalty sets 1000000 (none) before opening this
    // screen. The platform picker has no such list, so it is only kept.
    public static int pdfPos;

    /**
     * Request code. A result carrying any other code is ignored, but the screen still finishes.
     */
    private static final int PICK_PDF = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the picker is already open, so it is not started a second time.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                // With no app to handle the picker, the screen closes and the statics stay as they
                // were.
                startActivityForResult(intent, PICK_PDF);
            } catch (ActivityNotFoundException e) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PDF && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The content URI is copied to a local file; the timestamped name gives each pick its
            // own file.
            String path = GalleryUtil.copyToCache(this, data.getData(), "bill_" + System.currentTimeMillis() + ".pdf");
            // A failed copy leaves both statics as they were.
            if (path != null) {
                selectedImagePath = path;
                pdfselected = 2;
            }
        }
        // Finished for every outcome, cancel included.
        finish();
    }
}
