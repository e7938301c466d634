/*
 * Collects a star rating, optional category chips and free-text feedback for one shop, then posts
 * them to the server and shows a success dialog. onCreate reads the mall and user ids from the
 * session and the shop id, type and origin from the intent extras, then init wires the views. The
 * rating bar, the three chips and the feedback field share the selection flags and btnvisible,
 * which together decide when the submit button shows. doAddRateus validates and sends the form
 * tagged RATEUSADD, and responseResult parses the reply streamed under that tag.
 */
package com.mobile.app.wifiApp;

import Fragments.Eateries;
import Fragments.Eatoffers;
import Fragments.MustTry;
import Fragments.Stores;

import Helper.MyApp;
import Helper.MyAppMedium;

import Model.StoreModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class RateUs extends AppCompatActivity implements HttpProcessor.HttpResponser {

    int position;
    Context context;
    SessionManager sessionManager;

    /**
     * isFood, isQlty and isAmbi are inverted: true means that chip is not selected, so all three
     * true means no category was picked. isLeadingSpace mirrors the feedback text and isValid
     * gates the request.
     */
    private boolean isFood = true, isQlty = true, isAmbi = true, isLeadingSpace = false, isValid = true;
    /**
     * str_rating_type holds only the chip toggled last: "1", "2" or "3" on select, "0" on any
     * deselect, and null until the first tap. ratedValue is the rating bar value as text.
     */
    private String mall_id,shop_id, user_id, str_feedback,shop_come,shop_type,str_rating_type,ratedValue;
    /**
     * Set to 1 by the rating listener once any rating of at least 0.5 is given and only ever
     * assigned that value afterwards, so a chip selected after that point always shows the submit
     * button.
     */
    private int btnvisible=0;

    private static final String RATEUSDETAILE = "rateusdetailes";
    /**
     * Used both as the request tag in doAddRateus and as the tag responseResult matches to parse
     * the reply.
     */
    private static final String RATEUSADD = "rateusadd";


    RatingBar ratingBar;
    NestedScrollView scrollView;
    MyApp txt_foodquality, txt_service, txt_qutlet,tap,like,number;
    RelativeLayout foodquality,servicequality,qutletambience,r_submit,refresh,r_try_again,r1;
    EditText feedback;
    ImageView back_arrow;
    MyAppMedium toolbar_title;

    List<StoreModel> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rateus);
        sessionManager = new SessionManager(RateUs.this);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // Mall and user ids come from the stored session and are sent as form fields with every
        // rating.
        mall_id = sessionManager.getMallId();
         user_id = sessionManager.getUserId();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            shop_id = b.getString("shop_id");
            shop_type = b.getString("shop_type");
            shop_come = b.getString("shop_come");
        }
        // init must run after the extras are read, because it branches on shop_type to label or
        // hide the first chip.
        init();
    }

    private void init() {
        foodquality = findViewById(R.id.r1);
        servicequality = findViewById(R.id.r2);
        qutletambience = findViewById(R.id.r3);
        txt_foodquality = findViewById(R.id.txt_foodquality);
        txt_service = findViewById(R.id.txt_service);
        txt_qutlet = findViewById(R.id.txt_qutlet);
        like = findViewById(R.id.like);
        tap = findViewById(R.id.tap);
        feedback = findViewById(R.id.feedback);
        ratingBar = (RatingBar) findViewById(R.id.star_rating);
        r_submit = findViewById(R.id.r_submit);
        refresh = findViewById(R.id.refresh);
        r1 = findViewById(R.id.r1);
        r_try_again = findViewById(R.id.r_try_again);
        scrollView = findViewById(R.id.scroll);
        number = findViewById(R.id.number);

        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("Rating");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = findViewById(R.id.back_arrow);

        // Type "1" labels the first chip as product quality and "2" as food quality, "3" hides it,
        // and any other value keeps the layout's own text.
        if (shop_type.equals("1"))
        {
            txt_foodquality.setText(getResources().getString(R.string.productquqlity));
        }else if (shop_type.equals("2"))
        {
            txt_foodquality.setText(getResources().getString(R.string.foodquqlity));
        }else if (shop_type.equals("3"))
        {
            txt_foodquality.setVisibility(View.GONE);
        }

        feedback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.feedback) {
                    // While a finger is on the multi-line feedback field the parent scroll view
                    // may not intercept, so the text scrolls instead of the page.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            // On release interception is allowed again, and any error shown on the
                            // field is cleared with its focus.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            feedback.setError(null);
                            feedback.clearFocus();
                            break;

                    }
                }
                // Returning false leaves the event unconsumed so the EditText still handles taps
                // and cursor placement.
                return false;
            }
        });

        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each inserted chunk passes only if it is made wholly of letters and spaces; a
                // paste holding any digit or symbol is dropped entirely. An empty source, as on
                // deletion, always passes.
                return source.equals("") || (source.toString().matches("[a-zA-Z ]+")) ? source : "";
            }
        };
        // The letters filter runs first, then the 500-character cap that matches the counter
        // below.
        feedback.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(500)});
        feedback.setSingleLine(false);

        feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Checked on every edit, so removing the leading space clears the flag that
                // doAddRateus uses to block sending.
                if (charSequence.toString().startsWith(" ")) {
                    isLeadingSpace = true;
                    feedback.setError("Feedback should not start with space");
                }else
                {
                    isLeadingSpace = false;
                }
                // Shows the live count, for example 42 characters gives "42/500".
                number.setText(String.valueOf(charSequence.length()) + "/500");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Applied after onBackPressed so the closing activity uses this exit animation.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });

        txt_foodquality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while unselected selects the chip (white text on filled background); a tap
                // while selected restores it.
                if (isFood)
                {
                    isFood= false;
                    txt_foodquality.setBackground(getResources().getDrawable(R.drawable.rectangular_background));
                    txt_foodquality.setTextColor(Color.WHITE);
                    str_rating_type="1";
                    // After a rating has been given, picking a category is enough to allow
                    // submitting, even for low ratings.
                    if (btnvisible == 1)
                    {
                        r_submit.setVisibility(View.VISIBLE);
                    }

                }else {
                    isFood= true;
                    txt_foodquality.setBackground(getResources().getDrawable(R.drawable.rctang_rate_us));
                    txt_foodquality.setTextColor(Color.BLACK);
                    str_rating_type="0";
                    // Submit stays hidden only when no chip remains selected and the rating is 3
                    // or below; for example deselecting the last chip at 2.5 stars hides it, at 4
                    // stars it stays visible.
                    if (isQlty && isAmbi && !(ratingBar.getRating() > 3))
                    {
                        r_submit.setVisibility(View.INVISIBLE);
                    }else {
                        r_submit.setVisibility(View.VISIBLE);

                    }

                }
            }
        });

        txt_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isQlty)
                {
                    isQlty= false;
                    txt_service.setBackground(getResources().getDrawable(R.drawable.rectangular_background));
                    txt_service.setTextColor(Color.WHITE);
                    // Service chip; same toggle rules as the first chip, sending rating_type "2"
                    // when it was the last one selected.
                    str_rating_type="2";
                    if (btnvisible == 1)
                    {
                        r_submit.setVisibility(View.VISIBLE);
                    }
                }else {
                    isQlty= true;
                    txt_service.setBackground(getResources().getDrawable(R.drawable.rctang_rate_us));
                    txt_service.setTextColor(Color.BLACK);
                    str_rating_type="0";
                    // Same hide rule as the first chip, checked against the other two flags.
                    if (isAmbi && isFood && !(ratingBar.getRating() > 3))
                    {
                        r_submit.setVisibility(View.INVISIBLE);
                    }else {
                        r_submit.setVisibility(View.VISIBLE);

                    }

                }
            }
        });

        txt_qutlet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAmbi)
                {
                    isAmbi= false;
                    txt_qutlet.setBackground(getResources().getDrawable(R.drawable.rectangular_background));
                    txt_qutlet.setTextColor(Color.WHITE);
                    // Ambience chip; same toggle rules, sending rating_type "3" when it was the
                    // last one selected.
                    str_rating_type="3";
                    if (btnvisible == 1)
                    {
                        r_submit.setVisibility(View.VISIBLE);
                    }
                }else {
                    isAmbi= true;
                    txt_qutlet.setBackground(getResources().getDrawable(R.drawable.rctang_rate_us));
                    txt_qutlet.setTextColor(Color.BLACK);
                    str_rating_type="0";
                    // Hides submit only if this deselect left no chip selected and the rating is
                    // not above 3.
                    if (isFood && isQlty && !(ratingBar.getRating() > 3))
                    {
                        r_submit.setVisibility(View.INVISIBLE);
                    }else {
                        r_submit.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        //-----------------------adding a listener for the ratings----------------------------//

        ratingBar.setOnRatingBarChangeListener(new
                                                       RatingBar.OnRatingBarChangeListener() {

                                                           @SuppressLint("ResourceType")
                                                           public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                                               // String form of the float, for example 3.5 gives
                                                               // "3.5" and a cleared bar gives "0.0", which
                                                               // doAddRateus treats as no rating.
                                                               ratedValue =  String.valueOf(ratingBar.getRating());
                                                               if(ratingBar.getRating() >= 0.5) {
                                                                   btnvisible = 1;
                                                                   LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
                                                                   // Tints the third layer, the filled stars in a
                                                                   // standard rating bar drawable, with the alert
                                                                   // colour for a low-rating prompt.
                                                                   stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.alert), PorterDuff.Mode.SRC_ATOP);
                                                                   like.setText("What went wrong?");
                                                                   View ratingBlock = findViewById(R.id.lin_001);
                                                                   RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                                                           ratingBlock.getLayoutParams();
                                                                   // Removing the centering rule moves the star block
                                                                   // out of the middle so the category panel below can
                                                                   // show.
                                                                   params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                                                                   ratingBlock.setLayoutParams(params);
                                                                   r1.setVisibility(View.VISIBLE);
                                                                   // Hidden here first; the branch below decides the
                                                                   // final visibility for this rating.
                                                                   r_submit.setVisibility(View.INVISIBLE);
                                                               }

                                // Above 3 stars the prompt turns positive, the stars are retinted,
                                // and submit shows without any chip. At 3 or below submit needs at
                                // least one selected chip, for example 2.5 stars with no chip
                                // keeps it hidden.
                                if(ratingBar.getRating() > 3){

                                    LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
                                    stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                                    like.setText("What did you like?");
                                    r1.setVisibility(View.VISIBLE);
                                    r_submit.setVisibility(View.VISIBLE);
                                }else if (isFood && isQlty && isAmbi)
                                {
                                    r_submit.setVisibility(View.INVISIBLE);
                                }else {
                                    r_submit.setVisibility(View.VISIBLE);
                                }
                                                               // A rating cleared below half a star hides both the
                                                               // category panel and submit, whatever chips are set.
                                                               if(ratingBar.getRating() < 0.5)
                                                               {
                                                                   r1.setVisibility(View.INVISIBLE);
                                                                   r_submit.setVisibility(View.INVISIBLE);
                                                               }
                                                           }
                                                       });
        r_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reset is overwritten right away, since doAddRateus sets isValid from
                // isLeadingSpace.
                isValid = true;
                doAddRateus();
            }
        });

    }
    //----------------------method to check the network connection------------------------//
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public void doAddRateus() {
        // Read before validation so that an empty message can be replaced by a default word below.
        str_feedback = feedback.getText().toString();

        // isLeadingSpace is true while the text starts with a space; such feedback is never sent.
        if (isLeadingSpace)
        {
            isValid = false;
        }else
        {
            isValid= true;
        }
        // An unset or zero rating shows a warning and blocks sending even if the feedback text is
        // fine.
        if (TextUtils.isEmpty(ratedValue) || ratedValue.equals("0.0")) {
            Toasty.warning(RateUs.this, "Please give rating", Toast.LENGTH_SHORT, true).show();
            isValid = false;
        }
        // Empty feedback is filled from the stars: 5.0 gives "excellent", 4.0 "very good", 2.5 or
        // 3.0 "good", and 0.5 to 2.0 "poor".
        if (isValid && str_feedback.length() == 0)
        {
            if (ratingBar.getRating() > 4.5)
            {
                str_feedback = "excellent";
            }else if (ratingBar.getRating() > 3.5)
            {
                str_feedback = "very good";
            }else if (ratingBar.getRating() > 2)
            {
                str_feedback = "good";
            }else if (ratingBar.getRating() >= 0.5)
            {
                str_feedback = "poor";
            }
            feedback.requestFocus();
            isValid = true;

        }
        if (isValid) {
            // Without an active connection only a toast is shown and nothing is queued for later.
            if (isConnected()) {
                try {
                    // rating_type is the category chip in str_rating_type ("1" when no chip was
                    // ever picked), and type is fixed at "1".
                    RequestBody requestBody = new FormBody.Builder()
                            .add("name", "rate_us_process")
                            .add("mall_id", mall_id)
                            .add("shop_id", shop_id)
                            .add("user_id", user_id)
                            .add("type", "1")
                            .add("rating",ratedValue)
                            .add("rating_type",TextUtils.isEmpty(str_rating_type) ? "1" : str_rating_type)
                            .add("message",str_feedback)
                            .build();
                    // The request runs under the RATEUSADD tag, and its reply comes back through
                    // responseResult on this activity.
                    HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                    httpProcessor.executeRequest(RATEUSADD);
                    httpProcessor.setHttpResponserListener(this);

                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        // The raw reply and its tag are logged before any parsing.
        Log.d("<>REsultz", result);
        Log.d("<>LOG", TAG);

        // Starts empty so a reply whose status_message comes before status never counts as
        // success.
        String status = "";

                // Only the reply to the add request is parsed; any other tag is ignored.
                if (TAG.equals(RATEUSADD)) {
                    try {
                        JsonFactory f = new JsonFactory();
                        JsonParser jp = f.createJsonParser(result);
                        // Reads tokens one at a time and stops at the first END_OBJECT token or
                        // when no token remains.
                        while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {
                            String objectName = jp.getCurrentName();

                            if ("status".equalsIgnoreCase(objectName)) {
                                // Steps from the field name to its value before reading the text.
                                jp.nextToken();
                                status = jp.getText();
                            } else if ("status_message".equalsIgnoreCase(objectName)) {
                                jp.nextToken();
                                String message = jp.getText();
                                // Success depends on status having been read earlier in the stream
                                // with the value "200".
                                if (status.equals("200")) {
                                    // Raises the isUpdated flag on each listing and detail class
                                    // that shows ratings.
                                    Stores.isUpdated = true;
                                    CategoryList.isUpdated = true;
                                    CusinesList.isUpdated = true;
                                    Eateries.isUpdated = true;
                                    RestandRelaxList.isUpdated = true;
                                    IndividualDetailes.isUpdated = true;
                                    Eatoffers.isUpdated = true;
                                    MustTry.isUpdated = true;

                                    new LovelyStandardDialog(RateUs.this)
                                            .setTopColorRes(R.color.colorPrimary)
                                            .setButtonsColorRes(R.color.colorAccent)
                                            .setIcon(R.drawable.logo_copy)
                                            .setCancelable(false)
                                            .setTitle("Success!")
                                            .setMessage("" + message)
                                            .setTitleGravity(Gravity.CENTER_HORIZONTAL)
                                            .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                                            .setPositiveButton("OK", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    finish();
                                                }
                                            })
                                            .show();
                                }
                            } else if ("data".equalsIgnoreCase(objectName)) {

                                // The data value is stepped past without being read.
                                jp.nextToken();

                            }
                        }
                    } catch (Exception e) {
                        // Parse failures are only logged; the user sees no dialog and stays on the
                        // form.
                        e.printStackTrace();
                        Log.d("ERRORRRRRRRRRRxxx", "" + e);
                    }
                }

    }

    @Override
    protected void onResume() {
        // Clears any leftover error and focus on the feedback field each time the screen returns
        // to the foreground.
        feedback.setError(null);
        feedback.clearFocus();
        super.onResume();
    }
}
