package com.mobile.app.wifiApp;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes a picture with the platform's camera app and returns it to the caller as a local file path
 * in the String extra "picturePath", with RESULT_OK.
 */
public class CameraUtil extends AppCompatActivity {

    /**
     * The request code checked in onActivityResult.
     */
    private static final int TAKE_PICTURE = 2;
    // Where the camera app writes the full-size picture: a new entry of the media store.
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the camera was showing: it is still writing to the same entry.
            imageUri = savedInstanceState.getParcelable("imageUri");
            return;
        }
        ContentValues values = new ContentValues();
        // The timestamp gives each capture its own media entry.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "bill_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            // No storage permission (older Android): the camera then hands back a small picture.
            imageUri = null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (imageUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        try {
            startActivityForResult(intent, TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            // With no camera app, the screen finishes without setting a result, so the caller gets
            // RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate after a recreation, because the camera app keeps writing to this
        // Uri.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PICTURE) {
            String picturePath = null;
            // The timestamped name keeps earlier returned paths from being overwritten.
            String name = "camera_" + System.currentTimeMillis() + ".jpg";
            if (resultCode == RESULT_OK) {
                if (imageUri != null) {
                    // The full picture is copied out of the media store so that the caller gets a
                    // plain file path.
                    picturePath = GalleryUtil.copyToCache(this, imageUri, name);
                } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    picturePath = saveBitmap((Bitmap) data.getExtras().get("data"), name);
                }
            } else if (imageUri != null) {
                // Cancelled: drop the empty media entry made for it.
                getContentResolver().delete(imageUri, null, null);
            }
            // With no path (cancelled or unreadable), no result is set, so the caller sees
            // RESULT_CANCELED.
            if (picturePath != null) {
                Intent result = new Intent();
                result.putExtra("picturePath", picturePath);
                setResult(RESULT_OK, result);
            }
        }
        // Finishes for every request code and outcome.
        finish();
    }

    private String saveBitmap(Bitmap bitmap, String name) {
        File file = new File(getCacheDir(), name);
        try {
            OutputStream out = new FileOutputStream(file);
            // JPEG quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
