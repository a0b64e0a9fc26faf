// Stand-in for com.theartofdev.edmodo:android-image-cropper (CropImageActivity), which this build
// cannot fetch: shows the source picture in a CropImageView; Crop writes the chosen part to a new
// file in the cache folder and returns its Uri (CropImage.getActivityResult); Cancel returns
// RESULT_CANCELED; a picture that cannot be read or written returns code 204 with the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.milavia.app.hdbackgroundchanger.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    // Pictures are decoded with their longest side at most this size.
    private static final int MAX_SIDE = 4096;

    private CropImageView cropImageView;
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        cropImageView = findViewById(R.id.cropImageView);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        try {
            picture = load(source);
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        cropImageView.setImageBitmap(picture);
        // Only Crop and Cancel are wired here; the library's crop screen also offers rotating and
        // flipping the picture.
        findViewById(R.id.crop_image_menu_crop).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                crop();
            }
        });
        findViewById(R.id.crop_image_menu_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void crop() {
        Rect r = cropImageView.getCropRect();
        try {
            Bitmap out = Bitmap.createBitmap(picture, r.left, r.top, r.width(), r.height());
            // A picture with alpha is saved as PNG and any other as JPEG at quality 90, while the
            // library saves JPEG at quality 90 unless its options ask for another format.
            boolean png = out.hasAlpha();
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
            OutputStream os = new FileOutputStream(file);
            try {
                out.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file)));
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception e) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        finish();
    }

    /** Decodes the picture, sampled down to MAX_SIDE and turned upright as its EXIF data says. */
    private Bitmap load(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = open(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        in = open(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        in = open(uri);
        int degrees;
        try {
            degrees = new ExifInterface(in).getRotationDegrees();
        } catch (Exception e) {
            degrees = 0;
        } finally {
            in.close();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private InputStream open(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No picture");
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }
}
