package com.mobile.app.wifiApp;

import Helper.MyApp;
import Helper.MyAppMedium;

import Model.About360wifiModel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Terms and conditions: About360wifi sends its CMS list, whose first page is the terms (the
 * second is the About text it shows itself). The list may be empty if the page was tapped before
 * the CMS reply arrived.
 */
public class TermsandCondition extends AppCompatActivity {

    MyAppMedium toolbar_title;
    MyApp terms;
    ImageView back_arrow;
    private List<About360wifiModel> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsand_condition);
        overridePendingTransition(R.anim.open_translate, R.anim.close_scale);
        // Without extras mList stays null, so the default title stays and the body keeps the
        // layout's text.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mList = (List<About360wifiModel>) b.getSerializable("termscondition");
        }
        init();
    }

    private void init() {
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Terms and Conditions");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        terms = (MyApp) findViewById(R.id.terms);
        back_arrow = (ImageView) findViewById(R.id.back_arrow);

        // Only the first page is read; a null or empty list leaves the page showing the defaults.
        if (mList != null && !mList.isEmpty()) {
            // The page's own name replaces the default title.
            toolbar_title.setText(mList.get(0).getCms_name());
            terms.setText(mList.get(0).getCms_information());
        }

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // This runs after onBackPressed and plays the reverse of the transition set in
                // onCreate.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
    }
}
