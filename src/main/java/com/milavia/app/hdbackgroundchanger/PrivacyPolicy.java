/*
 * Opens the privacy policy address held in AppConstants inside an in-app WebView.
 */
package com.milavia.app.hdbackgroundchanger;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.milavia.app.hdbackgroundchanger.util.AppConstants;

/**
 * Shows the privacy policy page whose address the app settings give (privacy_link).
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient makes link taps load inside this WebView instead of being handed
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppConstants.privacyLink);
    }
}
