/*
 * Connects HomeActivity's layout to its fields and click handlers in the form ButterKnife
 * generates. The constructor looks up each required view, casts the three tile views into the
 * activity's ImageView fields and attaches debouncing listeners that forward to onclick,
 * showPrivacyPolicy or showVideo. Each view is kept in a field so unbind can detach its listener.
 * unbind may run once; a second call throws.
 */
package com.milavia.app.hdbackgroundchanger;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as released.
   */
  private HomeActivity target;

  private View mnPhotoFrameView;
  private View mnDualPhotoFramesView;
  private View mnPortraitPhotoFrameView;
  private View privacyPolicyView;
  private View watchVideoView;
  private View backEraserView;
    private View squarePhotoFramesView;

    private View savedShayariView;
    private View fenreTecView;

    /**
     * Every lookup is required, so the layout must contain all nine ids, or construction fails
     * with a message built from the description naming the field or method.
     */
    public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mnPhotoFrame, "field 'mnPhotoFrame' and method 'onclick'");
    // castView checks that the found view is an ImageView before storing it in the activity.
    target.mnPhotoFrame = Utils.castView(view, R.id.mnPhotoFrame, "field 'mnPhotoFrame'", ImageView.class);
    mnPhotoFrameView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap opens one screen.
    mnPhotoFrameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {

        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mnDualPhotoFrames, "field 'mnDualPhotoFrames' and method 'onclick'");
    target.mnDualPhotoFrames = Utils.castView(view, R.id.mnDualPhotoFrames, "field 'mnDualPhotoFrames'", ImageView.class);
    mnDualPhotoFramesView = view;
    mnDualPhotoFramesView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {

        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mnPortraitPhotoFrame, "field 'mnPortraitPhotoFrame' and method 'onclick'");
    target.mnPortraitPhotoFrame = Utils.castView(view, R.id.mnPortraitPhotoFrame, "field 'mnPortraitPhotoFrame'", ImageView.class);
    mnPortraitPhotoFrameView = view;
    mnPortraitPhotoFrameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {

        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtPrivacyPolicy, "method 'showPrivacyPolicy'");
    privacyPolicyView = view;
    privacyPolicyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {

        target.showPrivacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtWatchVideo, "method 'showVideo'");
    watchVideoView = view;
    watchVideoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {

        target.showVideo();
      }
    });

    // The remaining tiles are only wired to onclick; HomeActivity has no fields for them.
    view = Utils.findRequiredView(source, R.id.mnBackEraser, "method 'onclick'");
    backEraserView = view;
    backEraserView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {

        target.onclick(v);
      }
    });
      view = Utils.findRequiredView(source, R.id.mnSqurePhotoFrames, "method 'onclick'");
      squarePhotoFramesView = view;
      squarePhotoFramesView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {

              target.onclick(v);
          }
      });

      view = Utils.findRequiredView(source, R.id.mnSavedShayari, "method 'onclick'");
      savedShayariView = view;
      savedShayariView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {

              target.onclick(v);
          }
      });

      view = Utils.findRequiredView(source, R.id.mnFenreTec, "method 'onclick'");
      fenreTecView = view;
      fenreTecView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {

              target.onclick(v);
          }
      });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // Guards against a second unbind after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's fields so the released views are no longer reachable through it.
    target.mnPhotoFrame = null;
    target.mnDualPhotoFrames = null;
    target.mnPortraitPhotoFrame = null;

    // Each listener is removed before its reference is dropped, so the views stop calling back
    // into the activity.
    mnPhotoFrameView.setOnClickListener(null);
    mnPhotoFrameView = null;
    mnDualPhotoFramesView.setOnClickListener(null);
    mnDualPhotoFramesView = null;
    mnPortraitPhotoFrameView.setOnClickListener(null);
    mnPortraitPhotoFrameView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    watchVideoView.setOnClickListener(null);
    watchVideoView = null;
    backEraserView.setOnClickListener(null);
    backEraserView = null;
    squarePhotoFramesView.setOnClickListener(null);
    squarePhotoFramesView = null;
    savedShayariView.setOnClickListener(null);
    savedShayariView = null;
    fenreTecView.setOnClickListener(null);
    fenreTecView = null;
  }
}
