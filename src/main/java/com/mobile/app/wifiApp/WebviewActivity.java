package com.mobile.app.wifiApp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

/**
 * Shows the page of About360wifi's links (website and social pages) sent as "url". The link may
 * still be null when the CMS reply has not arrived; then the page stays blank.
 */
public class WebviewActivity extends AppCompatActivity {

    WebView webview;
    ImageView back_arrow;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The extra is null when it is missing. TextUtils.isEmpty below treats null and "" alike,
        // so either one leaves the page blank.
        url = getIntent().getStringExtra("url");
        init();
    }

    private void init() {
        webview = (WebView) findViewById(R.id.webview);
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        // Links are followed inside this view rather than handed to a browser.
        webview.setWebViewClient(new WebViewClient());
        // Pages loaded here run JavaScript, including those reached through links followed in the
        // view.
        webview.getSettings().setJavaScriptEnabled(true);
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
