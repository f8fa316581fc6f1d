/*
 * Shows a web page in a WebView inside this screen: onCreate reads the "url" and "name" extras,
 * sets the title, wires a page client and a progress client, then loads the url if it is
 * non-empty. Back steps through the page history first, and onDestroy frees the WebView.
 */
package com.brabevan.repair.general.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;

/**
 * Shows the web page given by the "url" extra, titled with the "name" extra. Links open inside
 * the page; back goes back through the page history before closing the screen.
 */
public class GeneralWebActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widgets_activity_web);
        String url = getIntent().getStringExtra("url");
        String name = getIntent().getStringExtra("name");

        ((TextView) findViewById(R.id.widgets_title)).setText(name);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.widgets_web_progress);
        mWebView = (WebView) findViewById(R.id.widgets_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // The bar stays visible while a page loads and hides once progress reaches 100.
                progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        // With a missing or empty url nothing loads and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroyed before the Activity's own teardown; mWebView must not be used after this.
        mWebView.destroy();
        super.onDestroy();
    }
}
