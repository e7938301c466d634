/*
 * Hosts a payment gateway's page in a WebView and catches the moment it sends the user back to the
 * app. onCreate reads "url" and "title", and init loads the url under a WebViewClient that checks
 * each navigation with isReturnUrl. The first match calls paymentReturned, which fetches the
 * return URL's body on a background thread. showResult then opens ConfirmationActivity when the
 * status is "200", or shows the message as a toast, and finishes the screen in both cases. The
 * returned flag is the only state shared across these steps.
 */
package com.mobile.app.wifiApp;

import Helper.MyAppMedium;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the payment gateway's page ("url", titled "title"). When the gateway sends the user back
 * to the return URL, whose body is the payment result as JSON, that result is fetched and a paid
 * order opens ConfirmationActivity with "order_id" and "jsonresponse".
 */
public class WebviewPaymentActivity extends AppCompatActivity {

    // The gateway returns to <server>/gateway/return?order=<order id>.
    private static final String RETURN_PATH = "/gateway/return";

    MyAppMedium toolbar_title;
    ImageView back_arrow;
    WebView webView;
    private String url, title;
    /**
     * Set by the first paymentReturned call. shouldOverrideUrlLoading and onPageStarted can both
     * see the same return URL, so any later call is ignored and the result is fetched once.
     */
    private boolean returned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_payment);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
        }
        init();
    }

    private void init() {
        toolbar_title = (MyAppMedium) findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the return URL itself, because the
                // app fetches it with OkHttp instead.
                if (isReturnUrl(url)) {
                    paymentReturned(url);
                    return true;
                }
                // Every other URL, including the gateway's own pages, loads normally inside the
                // WebView.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A redirect the WebView follows by itself reaches the return URL without
                // shouldOverrideUrlLoading.
                if (isReturnUrl(url)) {
                    // Stopping the WebView's own load leaves the return page to be fetched only by
                    // paymentReturned.
                    view.stopLoading();
                    paymentReturned(url);
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.open_scale, R.anim.close_translate);
            }
        });
    }

    private static boolean isReturnUrl(String url) {
        // Only the path is compared, so host and query are ignored: a URL with path
        // "/gateway/return" and query "?order=17" matches, but a path of "/gateway/return/" with a
        // trailing slash does not.
        return url != null && RETURN_PATH.equals(Uri.parse(url).getPath());
    }

    /** Fetches the return URL's JSON off the main thread, once. */
    private void paymentReturned(final String returnUrl) {
        if (returned) {
            return;
        }
        returned = true;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // execute() blocks until the reply arrives, which is why this runs in
                    // doInBackground and not on the main thread.
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(returnUrl).build()).execute();
                    try {
                        // A non-2xx reply yields null, which showResult treats the same as a
                        // network failure.
                        return response.isSuccessful() ? response.body().string() : null;
                    } finally {
                        // Closing in finally releases the connection even when reading the body
                        // throws.
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, whether connecting or reading, becomes null instead of crashing
                    // the background thread.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String jsonresponse) {
                // onPostExecute runs on the main thread, so showResult can start activities and
                // show toasts. The order id is the return URL's "order" query value, or null when
                // it has none.
                showResult(Uri.parse(returnUrl).getQueryParameter("order"), jsonresponse);
            }
        }.execute();
    }

    private void showResult(String order_id, String jsonresponse) {
        // These defaults cover a null body: status "" is not "200", so the toast says "Check
        // Internet Connection". A body that is not valid JSON also keeps both defaults.
        String status = "", message = "Check Internet Connection";
        if (jsonresponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonresponse);
                status = jsonObject.optString("status");
                // optString yields "" for a missing key, so a reply without "status_message" shows
                // an empty toast.
                message = jsonObject.optString("status_message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // optString turns a numeric 200 into "200", so the status may arrive in the JSON as either
        // a string or a number.
        if (status.equals("200")) {
            Bundle b = new Bundle();
            b.putString("order_id", order_id);
            b.putString("jsonresponse", jsonresponse);
            Intent i = new Intent(WebviewPaymentActivity.this, ConfirmationActivity.class);
            i.putExtras(b);
            startActivity(i);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        // Finishing in both branches keeps back navigation from ConfirmationActivity from landing
        // on the gateway page again.
        finish();
    }
}
