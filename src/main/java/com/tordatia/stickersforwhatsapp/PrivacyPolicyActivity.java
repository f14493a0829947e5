/*
 * Builds its web view in code rather than from a layout, makes it the whole content view and loads
 * the policy page into it.
 */
package com.tordatia.stickersforwhatsapp;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy page.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("https://privacy-policy.example/home");
    }
}
