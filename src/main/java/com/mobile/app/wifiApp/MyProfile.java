/*
 * Shows the profile saved in the session, read once in init after onCreate creates the
 * SessionManager. The mobile falls back to the sign-up number when the profile has none. The
 * picture is loaded with Glide when a value is saved and is a bundled placeholder otherwise.
 */
package com.mobile.app.wifiApp;

import Helper.MyApp;
import Helper.MyAppBold;
import Helper.MyAppMedium;

import Utils.SessionManager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The profile saved in the session by the profile request: name, mobile, email, country and
 * picture. It is read-only.
 */
public class MyProfile extends AppCompatActivity {

    /**
     * Set by OTP when it returns here after confirming a number change.
     */
    public static boolean isprofile_update;

    MyAppMedium toolbar_title;
    ImageView back_arrow;
    CircleImageView profile_image;
    MyAppBold txt_name;
    MyApp txt_mobile, txt_email, txt_country;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        sessionManager = new SessionManager(this);
        init();
    }

    private void init() {
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText("My Profile");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        txt_name = (MyAppBold) findViewById(R.id.txt_name);
        txt_mobile = (MyApp) findViewById(R.id.txt_mobile);
        txt_email = (MyApp) findViewById(R.id.txt_email);
        txt_country = (MyApp) findViewById(R.id.txt_country);

        txt_name.setText(sessionManager.getMyProfileUsername());
        // This is the same fallback as in MyAccount: a null or empty profile mobile shows the
        // number saved at sign-up.
        String mobile = sessionManager.getMy_PROFILE_MOBILE_NO();
        if (TextUtils.isEmpty(mobile)) {
            mobile = sessionManager.getRegisteredUserPhonenumber();
        }
        txt_mobile.setText(mobile);
        txt_email.setText(sessionManager.getMy_PROFILE_EMAIL());
        txt_country.setText(sessionManager.getMY_PROFILE_Country());

        String picture = sessionManager.getMyProfileUserimage();
        // A null or empty value skips Glide and shows the bundled R.drawable.user placeholder
        // instead.
        if (!TextUtils.isEmpty(picture)) {
            // Glide loads off the main thread and ties the request to this activity's lifecycle;
            // DiskCacheStrategy.SOURCE keeps the original downloaded data on disk rather than the
            // resized result.
            Glide.with(this)
                    .load(picture)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(profile_image);
        } else {
            profile_image.setImageResource(R.drawable.user);
        }

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
    }
}
