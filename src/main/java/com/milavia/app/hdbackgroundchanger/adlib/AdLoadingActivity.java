package com.milavia.app.hdbackgroundchanger.adlib;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.util.AppConstants;

/**
 * "Loading ad" screen shown while SBApp waits adDelayMs before showing an interstitial; it closes
 * itself after that delay.
 */
public class AdLoadingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_loading);
        // The delay counts from onCreate on the main thread; a recreated screen starts it afresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, AppConstants.adDelayMs);
    }
}
