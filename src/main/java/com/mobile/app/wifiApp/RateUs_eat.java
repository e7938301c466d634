/*
 * Shows a rating screen where the user scores a shop with a star bar, can pick one of three
 * category chips, and writes letters-only feedback, then posts the rating to the server. onCreate
 * reads the mall and user ids from SessionManager and the shop details from the intent before init
 * runs, because init branches on shop_type. The rating listener, the three chip listeners and the
 * btnvisible flag together decide when the submit button is visible. doAddRateus validates the
 * input, fills in default feedback and sends a form POST through HttpProcessor tagged RATEUSADD.
 * responseResult parses the reply and, on status 200, shows a success dialog that leads to
 * EatActivity.
 */
package com.mobile.app.wifiApp;

import Helper.MyApp;
import Helper.MyAppMedium;

import Model.StoreModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

public class RateUs_eat extends AppCompatActivity implements HttpProcessor.HttpResponser {

    /**
     * Text views found by id: the three category chips, the prompt above them and a hint label;
     * chips are toggled by click and restyled in place.
     */
    MyApp like, txt_foodquality, txt_service, txt_qutlet, tap;
    RelativeLayout foodquality;
    RelativeLayout servicequality;
    RelativeLayout qutletambience;
    /**
     * True means the chip is NOT selected; the submit-visibility checks treat all three flags
     * being true as "no category chosen".
     */
    private boolean isFood = true;
    private boolean isQlty = true;
    private boolean isAmbi = true;
    ImageView back_arrow;
    MyAppMedium toolbar_title;
    NestedScrollView scrollView;


    RatingBar ratingBar;
    EditText feedback;
    List<StoreModel> mList = new ArrayList<>();
    /**
     * Set by the text watcher whenever the feedback starts with a space; doAddRateus blocks
     * sending while it is true.
     */
    private boolean isLeadingSpace = false;
    MyApp number;
    private boolean isValid = true;
    Context context;
    private static final String RATEUSDETAILE = "rateusdetailes";
    /**
     * Tag passed to executeRequest and compared in responseResult to recognise the reply to the
     * rating POST.
     */
    private static final String RATEUSADD = "rateusadd";
    RelativeLayout r1, r_submit, r_try_again, refresh;
    private String
            str_rating_type;
    private String shop_id, shop_type;
    private String mall_id, user_id;
    SessionManager sessionManager;
    /**
     * String form of the star rating, such as "3.5", or "0.0" once cleared; null until the user
     * touches the bar.
     */
    private String ratedValue;
    private String str_feedback;
    String shop_come;
    /**
     * Becomes 1 once the rating reaches half a star, after which selecting a chip immediately
     * reveals the submit button.
     */
    private int btnvisible = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rateus);
        sessionManager = new SessionManager(RateUs_eat.this);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        mall_id = sessionManager.getMallId();
        user_id = sessionManager.getUserId();
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            shop_id = extra.getString("shop_id");
            shop_type = extra.getString("shop_type");
            shop_come = extra.getString("shop_come");

        }
        init();
    }

    private void init() {

        foodquality = (RelativeLayout) findViewById(R.id.r1);
        servicequality = (RelativeLayout) findViewById(R.id.r2);
        qutletambience = (RelativeLayout) findViewById(R.id.r3);

        txt_foodquality = findViewById(R.id.txt_foodquality);
        txt_service = findViewById(R.id.txt_service);
        txt_qutlet = findViewById(R.id.txt_qutlet);
        like = findViewById(R.id.like);
        tap = findViewById(R.id.tap);
        feedback = findViewById(R.id.feedback);
        ratingBar = findViewById(R.id.star_rating);
        r_submit = findViewById(R.id.r_submit);
        refresh = findViewById(R.id.refresh);
        r1 = findViewById(R.id.r1);

        r_try_again = findViewById(R.id.r_try_again);
        scrollView = findViewById(R.id.scroll);
        number = findViewById(R.id.number);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("Rating");
        toolbar_title.setTextColor(getResources().getColor(R.color.toolbar_text));
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        // Type "1" relabels the first chip for products, "2" for food, and "3" hides it so only
        // service and ambience remain; any other value keeps the layout text.
        if (shop_type.equals("1")){
            txt_foodquality.setText(getResources().getString(R.string.productquqlity));
        }else if (shop_type.equals("2")){
            txt_foodquality.setText(getResources().getString(R.string.foodquqlity));
        }else if (shop_type.equals("3")){
            txt_foodquality.setVisibility(View.GONE);
        }

        feedback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.feedback) {
                    // Stops the enclosing NestedScrollView from stealing the drag so the
                    // multi-line field can scroll its own text; it is released on ACTION_UP.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            feedback.setError(null);
                            feedback.clearFocus();
                            break;
                    }
                }
                // Returning false lets the EditText still handle the event itself, so cursor
                // placement and typing keep working.
                return false;
            }
        });

        // Only letters and spaces are accepted in the feedback
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The check is applied to each inserted chunk as a whole, so pasting "ok!" inserts
                // nothing rather than just "ok"; an empty source, as on deletion, passes through.
                if (!source.equals("") && !source.toString().matches("[a-zA-Z ]+")) {
                    return "";
                }
                return source;
            }
        };
        // The 500 limit matches the "/500" counter updated in onTextChanged.
        feedback.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(500)});
        feedback.setSingleLine(false);
        feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A leading space marks the feedback invalid, and doAddRateus refuses to send it
                // while isLeadingSpace is true. The error clears only when the text stops starting with a
                // space.
                if (charSequence.toString().startsWith(" ")) {
                    isLeadingSpace = true;
                    feedback.setError("Feedback should not start with space");
                } else {
                    isLeadingSpace = false;
                }

                // Counter shows the current length, for example "42/500".
                number.setText("" + charSequence.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                // Applied after onBackPressed so the closing transition uses these animations
                // instead of the defaults.
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });


        txt_foodquality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a chip only reveals submit if a rating has already been given, since
                // btnvisible is 0 until then.
                if (isFood) {
                    isFood = false;
                    txt_foodquality.setBackground(getResources().getDrawable(R.drawable.rectangular_background));
                    txt_foodquality.setTextColor(Color.WHITE);
                    str_rating_type = "1";
                    if (btnvisible == 1) {
                        r_submit.setVisibility(View.VISIBLE);
                    }
                } else {
                    isFood = true;
                    txt_foodquality.setBackground(getResources().getDrawable(R.drawable.rctang_rate_us));
                    txt_foodquality.setTextColor(Color.BLACK);
                    str_rating_type = "0";
                    // Deselecting hides submit only when no other chip is selected and the rating
                    // is 3 or below; a rating above 3 keeps submit visible without any chip.
                    if (isQlty && isAmbi && !(ratingBar.getRating() > 3)) {
                        r_submit.setVisibility(View.INVISIBLE);
                    } else {
                        r_submit.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        txt_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isQlty) {
                    isQlty = false;
                    txt_service.setBackground(getResources().getDrawable(R.drawable.rectangular_background));
                    txt_service.setTextColor(Color.WHITE);
                    str_rating_type = "2";
                    if (btnvisible == 1) {
                        r_submit.setVisibility(View.VISIBLE);
                    }
                } else {
                    isQlty = true;
                    txt_service.setBackground(getResources().getDrawable(R.drawable.rctang_rate_us));
                    txt_service.setTextColor(Color.BLACK);
                    str_rating_type = "0";
                    if (isAmbi && isFood && !(ratingBar.getRating() > 3)) {
                        r_submit.setVisibility(View.INVISIBLE);
                    } else {
                        r_submit.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        txt_qutlet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAmbi) {
                    isAmbi = false;
                    txt_qutlet.setBackground(getResources().getDrawable(R.drawable.rectangular_background));
                    txt_qutlet.setTextColor(Color.WHITE);
                    str_rating_type = "3";
                    if (btnvisible == 1) {
                        r_submit.setVisibility(View.VISIBLE);
                    }
                } else {
                    isAmbi = true;
                    txt_qutlet.setBackground(getResources().getDrawable(R.drawable.rctang_rate_us));
                    txt_qutlet.setTextColor(Color.BLACK);
                    str_rating_type = "0";
                    if (isFood && isQlty && !(ratingBar.getRating() > 3)) {
                        r_submit.setVisibility(View.INVISIBLE);
                    } else {
                        r_submit.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            @SuppressLint("ResourceType")
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // The value is recorded before the threshold checks, so even a cleared rating
                // updates ratedValue to "0.0".
                ratedValue = String.valueOf(ratingBar.getRating());

                // From half a star up, the screen switches to the low-rating state: the star tint
                // changes, the prompt asks what went wrong, the chip area appears and submit is
                // hidden until the checks below run.
                if (ratingBar.getRating() >= 0.5) {
                    btnvisible = 1;
                    LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
                    // Layer 2 of a RatingBar's progress LayerDrawable is the filled-star layer, so
                    // only the selected stars are tinted.
                    stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.alert), PorterDuff.Mode.SRC_ATOP);
                    like.setText("What went wrong?");
                    View view = findViewById(
                            R.id.lin_001);
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // A subject of 0 removes the CENTER_IN_PARENT rule, so the block stops being
                    // centred once a rating exists; nothing here restores it.
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    view.setLayoutParams(layoutParams);
                    r1.setVisibility(View.VISIBLE);
                    r_submit.setVisibility(View.INVISIBLE);

                }

                // Example: 4 stars overrides the low-rating state with the primary tint, the
                // "like" prompt and a visible submit; 2.5 stars keeps submit hidden unless some
                // chip flag is false.
                if (ratingBar.getRating() > 3) {
                    LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
                    stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    like.setText("What did you like?");
                    r1.setVisibility(View.VISIBLE);
                    r_submit.setVisibility(View.VISIBLE);
                } else {
                    if (isFood && isQlty && isAmbi) {
                        r_submit.setVisibility(View.INVISIBLE);
                    } else {
                        r_submit.setVisibility(View.VISIBLE);
                    }
                }
                // Clearing the bar below half a star hides both the chip area and submit, undoing
                // the earlier branches.
                if (ratingBar.getRating() < 0.5) {
                    r1.setVisibility(View.INVISIBLE);
                    r_submit.setVisibility(View.INVISIBLE);
                }


            }
        });

        r_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isValid = true;
                doAddRateus();


            }
        });
    }

    /**
     * getActiveNetworkInfo returns null when no network is available, which counts as offline
     * here.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    public void doAddRateus() {

        str_feedback = feedback.getText().toString();

        // Validity is recomputed from the leading-space flag on every call, so an earlier failed
        // attempt does not block a later one.
        if (isLeadingSpace) {
            isValid = false;
        } else {
            isValid = true;
        }

        // A rating that was never touched (null) or cleared to "0.0" stops the submission with a
        // warning toast.
        if (TextUtils.isEmpty(ratedValue) || ratedValue.equals("0.0")) {
            Toasty.warning(RateUs_eat.this, "Please give rating", Toast.LENGTH_SHORT, true).show();
            isValid = false;
        }
        if (isValid) {
            // Empty feedback gets a default message matching the rating
            if (str_feedback.length() == 0) {
                // Example: 5.0 gives "excellent", 4.0 gives "very good", 3.0 gives "good", and 2.0
                // is not above 2 so it gives "poor"; typed feedback is never replaced.
                if (ratingBar.getRating() > 4.5) {
                    str_feedback = "excellent";
                } else if (ratingBar.getRating() > 3.5) {
                    str_feedback = "very good";
                } else if (ratingBar.getRating() > 2) {
                    str_feedback = "good";
                } else if (ratingBar.getRating() >= 0.5) {
                    str_feedback = "poor";
                }
                feedback.requestFocus();
                isValid = true;
            }
        }

        if (isValid) {
            if (isConnected()) {
                try {
                    // mall_id and user_id come from the session, and shop_id comes from the
                    // launching intent; rating_type falls back to "1" only when no chip has ever
                    // been tapped, not when it is "0".
                    RequestBody formBody = new FormBody.Builder()
                            .add("name", "rate_us_process")
                            .add("mall_id", mall_id)
                            .add("shop_id", shop_id)
                            .add("user_id", user_id)
                            .add("type", "1")
                            .add("rating", ratedValue)
                            .add("rating_type", TextUtils.isEmpty(str_rating_type) ? "1" : str_rating_type)
                            .add("message", str_feedback)
                            .build();

                    // The reply is delivered to responseResult through the HttpResponser interface
                    // this activity implements, identified by the RATEUSADD tag.
                    HttpProcessor httpProcessor = new HttpProcessor(RateUs_eat.this, true, "POST", formBody);
                    httpProcessor.executeRequest(RATEUSADD);
                    httpProcessor.setHttpResponserListener(RateUs_eat.this);
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(RateUs_eat.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Receives every HttpProcessor reply for this screen; only the RATEUSADD tag is handled.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        Log.d("<>REsultz", result);
        Log.d("<>LOG", TAG);
        String status_code = "";
        String status_message = "";
        if (TAG.equals(RATEUSADD)) {
            try {
                // Streams the JSON with Jackson instead of building a tree; the loop ends at the
                // first END_OBJECT token or when no token remains.
                JsonFactory f = new JsonFactory();
                JsonParser jp = f.createJsonParser(result);
                while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {
                    String currentName = jp.getCurrentName();
                    // Field names are matched case-insensitively, and nextToken moves from the
                    // name to its value before reading the text.
                    if ("status".equalsIgnoreCase(currentName)) {
                        jp.nextToken();
                        status_code = jp.getText();
                    } else if ("status_message".equalsIgnoreCase(currentName)) {
                        jp.nextToken();
                        status_message = jp.getText();
                        // The status is checked when status_message is read, so "status" must come
                        // first; {"status":"200","status_message":"Thanks"} shows the dialog, but
                        // the reverse order leaves status_code empty at that point and no dialog
                        // appears.
                        if (status_code.equals("200")) {
                            // Sets a static flag on IndividualDetailes after a successful
                            // submission.
                            IndividualDetailes.isUpdated=true;
                            new LovelyStandardDialog(RateUs_eat.this)
                                    .setTopColorRes(R.color.colorPrimary)
                                    .setButtonsColorRes(R.color.colorAccent)
                                    .setIcon(R.drawable.logo_copy)
                                    .setCancelable(false)
                                    .setTitle(
                                            "Success!")
                                    .setMessage(
                                            status_message + "")
                                    .setTitleGravity(
                                            Gravity.CENTER_HORIZONTAL)
                                    .setMessageGravity(
                                            Gravity.CENTER_HORIZONTAL)

                                    .setPositiveButton(
                                            "OK",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        View view) {
                                                    Intent intent = new Intent(RateUs_eat.this, EatActivity.class);
                                                    startActivity(intent);
                                                }
                                            })


                                    .show();


                        }
                    } else if ("data".equalsIgnoreCase(currentName)) {
                        // Advances past the token after the "data" name without reading its
                        // contents.
                        jp.nextToken();

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("ERRORRRRRRRRRRxxx", ex + "");
            }
        }

    }

    @Override
    protected void onResume() {
        // Clears any leftover leading-space error and focus before the screen becomes active
        // again, for example after returning from another app.
        feedback.setError(null);
        feedback.clearFocus();
        super.onResume();
    }

}
