/*
 * Stand-in for the uCrop library's crop screen (com.yalantis.ucrop, not served by the registry
 * here), written from its callers: the user frames part of the picture (on the cropper stand-in's
 * screen layout and CropImageView), Crop writes that part to the output file as a JPEG and
 * returns it.
 */
package com.yalantis.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.milavia.app.hdbackgroundchanger.R;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture to the frame the user sets and returns it; unlike uCrop, which answers a
 * failure with UCrop.RESULT_ERROR and an error extra, every failure here gives RESULT_CANCELED.
 */
public class UCropActivity extends AppCompatActivity {
    private Bitmap bitmap;
    private Uri output;
    private com.theartofdev.edmodo.cropper.CropImageView cropArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        cropArea = findViewById(R.id.cropImageView);
        output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Uri source = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null || output == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropArea.setImageBitmap(bitmap);
        findViewById(R.id.crop_image_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.crop_image_menu_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndReturn();
            }
        });
    }

    private void cropAndReturn() {
        Rect r = cropArea.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            // This is always JPEG at quality 90, which uCrop uses only as the defaults for its
            // compress options.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, cropped.getWidth())
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, cropped.getHeight()));
        finish();
    }
}
