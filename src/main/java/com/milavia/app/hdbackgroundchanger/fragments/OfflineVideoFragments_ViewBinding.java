package com.milavia.app.hdbackgroundchanger.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.milavia.app.hdbackgroundchanger.R;

/**
 * Copies each view from the inflated layout into the fragment's fields by id; every id must be
 * present in the layout.
 */
public class OfflineVideoFragments_ViewBinding implements Unbinder {
    private OfflineVideoFragments target;

    public OfflineVideoFragments_ViewBinding(OfflineVideoFragments target, View source) {
        this.target = target;

        // The text string names the field in the error raised when the view is missing or of the
        // wrong type.
        target.rvListing = b_2.a(source, R.id.rvListing, "field 'rvListing'", RecyclerView.class);
        target.noVideoFoundLayout = b_2.a(source, R.id.noVideoFoundLayout, "field 'noVideoFoundLayout'", RelativeLayout.class);
        target.textView3 = b_2.a(source, R.id.textView3, "field 'textView3'", TextView.class);
        target.noFrameAvailable = b_2.a(source, R.id.noFrameAvailable, "field 'noFrameAvailable'", ConstraintLayout.class);
        target.txtMsg = b_2.a(source, R.id.txtMsg, "field 'txtMsg'", TextView.class);
        target.imageView = b_2.a(source, R.id.imageView, "field 'imageView'", ImageView.class);
    }
}
