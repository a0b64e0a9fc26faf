/*
 * Connects the fragment's view fields to views in its inflated layout; ButterKnife.bind creates
 * this binding for the fragment. The constructor looks up each ID in the source view and assigns
 * the result to the target. unbind clears those fields and the target reference, so the fragment
 * stops holding views after they are destroyed.
 */
package com.milavia.app.hdbackgroundchanger.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milavia.app.hdbackgroundchanger.R;

public class OfflineVideoFragments_ViewBinding implements Unbinder {
    private OfflineVideoFragments target;

    public OfflineVideoFragments_ViewBinding(OfflineVideoFragments target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field, if the ID is
        // missing or the view has another type. A layout change therefore fails at bind time
        // instead of later.
        target.rvListing = Utils.findRequiredViewAsType(source, R.id.rvListing, "field 'rvListing'", RecyclerView.class);
        target.noVideoFoundLayout = Utils.findRequiredViewAsType(source, R.id.noVideoFoundLayout, "field 'noVideoFoundLayout'", RelativeLayout.class);
        target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", TextView.class);
        target.noFrameAvailable = Utils.findRequiredViewAsType(source, R.id.noFrameAvailable, "field 'noFrameAvailable'", ConstraintLayout.class);
        target.txtMsg = Utils.findRequiredViewAsType(source, R.id.txtMsg, "field 'txtMsg'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        OfflineVideoFragments target = this.target;
        // A second unbind finds target already null and throws, instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvListing = null;
        target.noVideoFoundLayout = null;
        target.textView3 = null;
        target.noFrameAvailable = null;
        target.txtMsg = null;
        target.imageView = null;
    }
}
