package com.mobile.app.wifiApp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a picture through the platform's gallery picker and returns it to the caller
 * as a local file path in the String extra "picturePath", with RESULT_OK.
 */
public class GalleryUtil extends AppCompatActivity {

    /**
     * The request code checked in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on the first create: after a recreation the picker is already showing.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // OPENABLE limits the picker to items that openInputStream can read.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, PICK_IMAGE);
            } catch (ActivityNotFoundException e) {
                // With no picker app, the screen finishes without setting a result, so the caller
                // gets RESULT_CANCELED.
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The extension comes from the MIME type, so "image/png" gives "png". An unknown type
            // falls back to "jpg".
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
            String picturePath = copyToCache(this, uri, "gallery_" + System.currentTimeMillis() + "." + (ext != null ? ext : "jpg"));
            // An unreadable pick sets no result, so the caller sees RESULT_CANCELED.
            if (picturePath != null) {
                Intent result = new Intent();
                result.putExtra("picturePath", picturePath);
                setResult(RESULT_OK, result);
            }
        }
        finish();
    }

    /**
     * Copies what a content:// (or file://) Uri holds into a file of that name in the app's cache
     * folder, and returns the file's path, or null when it cannot be read.
     */
    public static String copyToCache(Context context, Uri uri, String name) {
        // A file that already has this name is overwritten.
        File file = new File(context.getCacheDir(), name);
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                // Copies in 8 KB chunks. There is no size limit.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Both streams are closed even when the copy throws.
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            // Removes a partly written file. SecurityException covers a Uri whose read permission
            // has been withdrawn.
            file.delete();
            return null;
        }
    }
}
