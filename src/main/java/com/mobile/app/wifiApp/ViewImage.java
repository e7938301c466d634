/*
 * Shows one picture full-screen. onCreate reads the "imagename" extra as a local file path, and
 * init binds the toolbar and image view, has Glide load that file into the image view, and makes
 * the back arrow simply go back.
 */
package com.mobile.app.wifiApp;

import Helper.MyAppMedium;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows the picture attached on the loyalty screen, read from the local file path in "imagename".
 */
public class ViewImage extends AppCompatActivity {

    MyAppMedium toolbar_title;
    ImageView back_arrow, img_image;
    private String imagename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imagename = bundle.getString("imagename");
        }
        init();
    }

    private void init() {
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText("View Image");
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        img_image = (ImageView) findViewById(R.id.img_image);

        // Without the extra, or with no extras at all, the image view is left empty instead of
        // being handed a null path.
        if (imagename != null) {
            Glide.with(this).load(new File(imagename)).into(img_image);
        }

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
