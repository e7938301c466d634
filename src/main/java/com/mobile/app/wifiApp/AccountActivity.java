/*
 * Shows the signed-in user's loyalty account history in a list, optionally limited to a date
 * range. onCreate reads the user id from SessionManager and calls init, which wires the views and
 * navigation rows and sends a first request with no dates through doAccountActivity. Picking a
 * from date (d1) and then an accepted to date (d2) fills date_from and date_to and sends the
 * request again with start and end dates. HttpProcessor hands the reply to responseResult, which
 * reads the status fields and passes the "data" array to dataParsing to fill nList and the
 * adapter. Both date listeners share the formatted day and month fields and read resultDate back
 * from dateConversionMethod.
 */
package com.mobile.app.wifiApp;

import Adapter.AccountActivityAdapter;

import Helper.MyApp;

import Model.LoylityModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class AccountActivity extends AppCompatActivity implements HttpProcessor.HttpResponser {
    Toolbar toolbar;
    RelativeLayout r1, r2, r3, r4, r_more;
    RelativeLayout r_try_again;
    LinearLayout linear;
    /**
     * from and to open the two date pickers when tapped and then show the chosen dates as
     * dd-MMM-yyyy text.
     */
    MyApp from, to;
    SessionManager sessionManager;
    /**
     * Read from SessionManager in onCreate and sent with every request from doAccountActivity.
     */
    private String user_id;

    /**
     * Set by d1 in yyyy-MM-dd form; while it is null or empty, doAccountActivity sends the request
     * without any date range.
     */
    private String date_from;
    /**
     * Set by d2 in yyyy-MM-dd form, even when d2 then rejects the date.
     */
    private String date_to;

    /**
     * formated holds the two-digit month and formatteddate the two-digit day; each date listener
     * overwrites them right before use. resultDate is where dateConversionMethod leaves its
     * output.
     */
    private String formated;
    private String formatteddate;
    private String resultDate;
    /*Recycler variables
    * */
    RecyclerView recyclerView;
    AccountActivityAdapter mAdapter;
    /**
     * Shared with every adapter created in dataParsing, which clears and refills it on each reply.
     */
    private List<LoylityModel> nList = new ArrayList<LoylityModel>();

    /**
     * Tag passed to executeRequest and compared in responseResult to recognise the reply to this
     * screen's request.
     */
    private static final String ACCOUNTACTIVITY = "accountactivity";
    /**
     * Shown in place of nestedScrollView when a reply reports no network.
     */
    RelativeLayout refresh;
    NestedScrollView nestedScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_activity);

        sessionManager = new SessionManager(this);
        user_id = sessionManager.getUserId();

        // init must follow setContentView, because it looks up views, and must follow reading
        // user_id, because it sends the first request.
        init();

    }

    /*android variables andClass variables initialize here
    * Adapter initialize here also*/
    private void init() {
        // View lookups come first, because the listeners and the first request below use these
        // fields.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        linear = (LinearLayout) findViewById(R.id.linear);
        from = (MyApp) findViewById(R.id.from);
        to = (MyApp) findViewById(R.id.to);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested);
        refresh = (RelativeLayout) findViewById(R.id.refresh);
        r_try_again = (RelativeLayout) findViewById(R.id.r_try_again);
        toolbar.setTitle("Account Activity");
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // date_from is still null at this point, so this first load asks for all activity with no
        // date range.
        doAccountActivity();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The r_more and r1 to r4 rows only start other screens; this activity is not finished and
        // stays beneath them.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AccountActivity.this, Navigationmenu.class);
                startActivity(i);

            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AccountActivity.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AccountActivity.this, Homepage.class);
                startActivity(i);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AccountActivity.this, EatActivity.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AccountActivity.this, MapsActivity.class);
                startActivity(i);
            }
        });
        // The from picker opens on today's date. Calendar.MONTH is zero-based, and the date
        // listeners add one when they build their strings.
        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                int mYear = now.get(Calendar.YEAR);         // Current year
                int mMonth = now.get(Calendar.MONTH);       // Current month
                int mDay = now.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = DatePickerDialog.newInstance(d1, mYear, mMonth, mDay);
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        // The to picker also opens on today's date; d2 accepts the chosen date only after a from
        // date has been set.
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                int mYear = now.get(Calendar.YEAR);         // Current year
                int mMonth = now.get(Calendar.MONTH);       // Current month
                int mDay = now.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = DatePickerDialog.newInstance(d2, mYear, mMonth, mDay);
                dpd.show(getFragmentManager(), "Datepicker");
            }
        });
        // Try again calls doAccountActivity, so it repeats whichever request the current date
        // fields select.
        r_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAccountActivity();
            }
        });

    }

    /**
     * Returns true only when there is an active network and it reports connected; each request
     * path checks it before sending.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Posts a form with name "loyalty_cust_act" and user_id, and adds start_date and end_date once
     * a from date has been picked. The reply arrives later in responseResult under the
     * ACCOUNTACTIVITY tag. Without a network only a toast is shown and nothing is sent.
     */
    public void doAccountActivity() {
        if (TextUtils.isEmpty(date_from)) {
            if (isConnected()) {
                try {
                    RequestBody requestBody = new FormBody.Builder()
                            .add("name", "loyalty_cust_act")
                            .add("user_id", user_id)
                            .build();
                    HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                    httpProcessor.executeRequest(ACCOUNTACTIVITY);
                    httpProcessor.setHttpResponserListener(this);
                } catch (NoClassDefFoundError err) {
                    err.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else {
            // HH is the 24-hour clock, so a request sent at 2:05 pm carries the same 14:05:00 time
            // part in both start_date and end_date.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String str = sdf.format(new Date());

            // Append the current time to the selected dates for the request
            String start_date = date_from + " " + str;
            String end_date = date_to + " " + str;

            if (isConnected()) {
                try {
                    RequestBody requestBody = new FormBody.Builder()
                            .add("name", "loyalty_cust_act")
                            .add("user_id", user_id)
                            .add("start_date", start_date)
                            .add("end_date", end_date)
                            .build();
                    HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                    httpProcessor.executeRequest(ACCOUNTACTIVITY);
                    httpProcessor.setHttpResponserListener(this);
                } catch (NoClassDefFoundError err) {
                    err.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }

        }

    }


    /**
     * HttpProcessor calls this with the reply body, the request's tag and whether the network was
     * reachable. With no network it swaps the list area for the refresh panel. Otherwise it
     * streams the JSON with Jackson, reading top-level fields until the first END_OBJECT or the
     * end of input.
     */
    @Override
    public void responseResult(String result, String TAG, boolean networkConnectivity) {
        if (networkConnectivity) {
            nestedScrollView.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", result);
            Log.d("<>LOG", TAG);
            String message = "";
            String status = "";
            if (TAG.equals(ACCOUNTACTIVITY)) {
                try {
                    JsonFactory jfactory = new JsonFactory();
                    JsonParser jParser = jfactory.createJsonParser(result);
                    // hasCurrentToken ends the loop when nextToken returns null at the end of
                    // input. The record objects inside "data" don't stop this loop, because
                    // dataParsing consumes the whole array, each record's END_OBJECT included.
                    while (jParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT && jParser.hasCurrentToken()) {
                        String objectName = jParser.getCurrentName();

                        if ("status".equalsIgnoreCase(objectName)) {
                            jParser.nextToken();
                            status = jParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jParser.nextToken();
                            message = jParser.getText();
                            // status is known here only if "status" came before "status_message"
                            // in the reply. If it came after, status is still "" and the list is
                            // shown. A 400 hides the list, shows the message in a toast and breaks
                            // out of the loop, so a "data" field after it is never read.
                            if (status.equals("400")) {
                                linear.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
                                break;
                            } else {
                                linear.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // The nextToken here steps onto the data value; only an array goes
                            // to dataParsing.
                            jParser.nextToken();
                            if (jParser.getCurrentToken() == JsonToken.START_ARRAY) {
                                dataParsing(jParser);
                            } else {
                                // Any other value (null, "", an object) is skipped. skipChildren only
                                // acts when the parser is on a START_OBJECT or START_ARRAY token.
                                jParser.skipChildren();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        } else {
            nestedScrollView.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces nList with the records in the "data" array. The parser must be on the array's
     * START_ARRAY, as set by the caller.
     */
    private void dataParsing(JsonParser jParser) {

        // Clearing first makes each reply replace the shown records instead of adding to them.
        // With an empty array, nList ends up empty and no new adapter is set.
        nList.clear();
        try {
            // The outer loop's nextToken reads the token after the array start or after each record,
            // meaning the next START_OBJECT or the closing END_ARRAY.
            while (jParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY && jParser.hasCurrentToken()) {
                LoylityModel loylityModel = new LoylityModel();

                // Reads one record's fields until that record's END_OBJECT. A key not listed below
                // is passed over one token at a time, which works only while its value is a
                // scalar.
                while (jParser.nextToken() != JsonToken.END_OBJECT && jParser.hasCurrentToken()) {

                    String optionName = jParser.getCurrentName();
                    if (("loyalty_id").equals(optionName)) {
                        jParser.nextToken();
                        loylityModel.setLoyalty_id(jParser.getText());
                    } else if (("total_spend").equals(optionName)) {
                        jParser.nextToken();
                        loylityModel.setTotal_spend(jParser.getText());
                    } else if (("loyalty_points").equals(optionName)) {
                        jParser.nextToken();
                        loylityModel.setLoyalty_points(jParser.getText());
                    } else if (("date").equals(optionName)) {
                        jParser.nextToken();
                        loylityModel.setDate(jParser.getText());
                    } else if (("merchant_name").equals(optionName)) {
                        jParser.nextToken();
                        loylityModel.setMerchant_name(jParser.getText());
                    }


                }

                nList.add(loylityModel);
                // A new adapter is built and set after every record, so the last one covers all of
                // nList. For three records the adapter is replaced three times.
                mAdapter = new AccountActivityAdapter(this, nList);
                recyclerView.setAdapter(mAdapter);
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the from-date pick. It builds a two-digit day and month, stores date_from and shows
     * the date in from. It sends no request; the date-limited request goes out only after d2
     * accepts a to date.
     */
    DatePickerDialog.OnDateSetListener d1 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                              int dayOfMonth) {
            int mdate = dayOfMonth;

            // Days 1 to 9 are zero-padded, for example 7 becomes "07". Days 10 to 31 already have
            // two digits, and "%01d" leaves them as they are.
            if (mdate < 10) {
                formatteddate = String.format("%02d", mdate);

            } else {
                formatteddate = String.format("%01d", mdate);


            }
            int mmonth = monthOfYear;

            int month = mmonth + 1;
            // The test uses the zero-based value, but every month from 1 to 12 still comes out as
            // two digits. For example, monthOfYear 9 formats month 10 as "10".
            if (mmonth < 10) {

                formated = String.format("%02d", month);
                Log.i("month", "" + formated);
            } else {
                formated = String.format("%01d", month);

            }
            // from_date is in dd-MM-yyyy form, which is what dateConversionMethod parses.
            // date_from is in yyyy-MM-dd form for the request.
            String from_date = formatteddate + "-" + formated + "-" + year;
            // Example: day 7, monthOfYear 2 and year Y give from_date "07-03-Y" and date_from
            // "Y-03-07".
            date_from = year + "-" + formated + "-" + formatteddate;
            Log.i("date", "" + date_from);
            dateConversionMethod(from_date);
            // resultDate is a shared field that dateConversionMethod has just set, so this must
            // come after that call.
            from.setText(resultDate);

        }
    };
    /**
     * Handles the to-date pick. It needs a from date first, builds date_to in yyyy-MM-dd form, and
     * accepts the date only if it is not earlier than date_from. When accepted, it shows the date
     * in to and sends the date-limited request through doAccountActivity.
     */
    DatePickerDialog.OnDateSetListener d2 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                              int dayOfMonth) {
            if (TextUtils.isEmpty(date_from)) {
                Toast.makeText(AccountActivity.this, "Please select from date", Toast.LENGTH_SHORT).show();
            } else {
                int mdate = dayOfMonth;
                if (mdate < 10) {
                    formatteddate = String.format("%02d", mdate);

                } else {
                    formatteddate = String.format("%01d", mdate);

                }
                int mmonth = monthOfYear;
                int month = mmonth + 1;
                if (mmonth < 10) {

                    formated = String.format("%02d", month);
                    Log.i("month", "" + formated);
                } else {
                    formated = String.format("%01d", month);

                }
                date_to = year + "-" + formated + "-" + formatteddate;
                Log.i("date", "" + date_to);
                // The same day without zero padding, for example "Y-3-7". SimpleDateFormat reads
                // it as the same day as the padded date_to.
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                Date strDate1 = null;
                try {
                    strDate1 = sdf1.parse(date);
                    Log.i("<<<strdate", "" + strDate1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date strDate2 = null;
                try {
                    strDate2 = sdf1.parse(date_from);
                    Log.i("<<<strdate", "" + strDate2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date strDate3 = null;
                try {
                    strDate3 = sdf1.parse(date_to);
                    Log.i("<<<strdate", "" + strDate3);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // strDate1 and strDate3 are the same day, so this test comes down to the to date
                // not being earlier than date_from. For example, from the 5th to the 4th of a
                // month fails, while from the 5th to the 5th passes and gives a one-day range.
                if (strDate1.getTime() <= strDate3.getTime()
                        && strDate1.getTime() >= strDate2.getTime()) {
                    String date1 = formatteddate + "-" + formated + "-" + year;
                    dateConversionMethod(date1);
                    to.setText(resultDate);
                    doAccountActivity();
                } else {

                    // Only the shown text is cleared here; date_to keeps the rejected value.
                    to.setText("");

                    Toast.makeText(AccountActivity.this, "Please Select Proper Dates", Toast.LENGTH_SHORT).show();

                }
            }
        }
    };

    /*Converts a dd-MM-yyyy date into dd-MMM-yyyy and stores it in resultDate*/
    private void dateConversionMethod(String date) {
        // Example: "07-03-Y" parses with dd-MM-yyyy and comes out as "07-Mar-Y" under an English
        // default locale. The result goes into resultDate instead of being returned, so callers
        // read resultDate straight after the call. A null argument leaves resultDate unchanged.
        Date date1 = null;
        if (date != null) {
            SimpleDateFormat form = new SimpleDateFormat("dd-MM-yyyy");
            try {
                date1 = form.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat postFormatter = new SimpleDateFormat("dd-MMM-yyyy");

            resultDate = postFormatter.format(date1);
        }
    }
}
