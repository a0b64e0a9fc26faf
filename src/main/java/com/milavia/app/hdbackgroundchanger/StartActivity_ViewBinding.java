/*
 * Connects StartActivity's fields and click handler to the views of a given layout, and undoes the
 * connection on unbind. The constructor looks up the start image and progress bar and routes
 * clicks on the share, more apps and privacy views to the activity's onClick. unbind clears the
 * fields and listeners and detaches the target.
 */
package com.milavia.app.hdbackgroundchanger;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity target;

  private View imgPrivacyView;

  private View imgMoreView;

  private View imgShareView;

  /**
   * Every lookup is required: a missing ID throws, and the message names the quoted field or
   * method.
   */
  public StartActivity_ViewBinding(final StartActivity target, View source) {
    this.target = target;

    View view;
    target.imgStart = Utils.findRequiredViewAsType(source, R.id.imgStart, "field 'imgStart'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.imgShare, "method 'onClick'");
    imgShareView = view;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // resets it, so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgMore, "method 'onClick'");
    imgMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgPrivacy, "method 'onClick'");
    imgPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StartActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgStart = null;
    target.progress = null;

    // Removing the listeners stops the views from holding references back to the activity.
    imgShareView.setOnClickListener(null);
    imgShareView = null;
    imgMoreView.setOnClickListener(null);
    imgMoreView = null;
    imgPrivacyView.setOnClickListener(null);
    imgPrivacyView = null;
  }
}
