/*
 * Asks for write access to external storage at launch, then moves on to StartActivity and finishes
 * itself so back does not return here. No layout is set, because the screen only drives the
 * permission request. Request code 1 links requestStoragePermission to the result callback.
 */
package com.milavia.app.hdbackgroundchanger;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class SplashScreen extends AppCompatActivity {
    private static final String TAG = "SplashScreen";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and below neither branch of the request method runs, so no next screen is
        // opened from here.
        requestStoragePermission();
    }

    private void openStartActivity() {
        Intent intent = new Intent(SplashScreen.this, StartActivity.class);
        startActivity(intent);
        finish();
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (!hasStoragePermission()) {
                ActivityCompat.requestPermissions(SplashScreen.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                openStartActivity();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty results array, which occurs when the request is interrupted, is handled
                // the same way as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openStartActivity();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestStoragePermission();
                } else {
                    // A denial that will not be asked again still moves on, so the app continues
                    // without the permission.
                    openStartActivity();
                }
                break;
            }
        }
    }
}
