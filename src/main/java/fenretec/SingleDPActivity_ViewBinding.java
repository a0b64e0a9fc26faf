/*
 * Connects a SingleDPActivity to its layout: three views go into the activity's fields, and the
 * four DP buttons get debouncing listeners that all call onClickBtn, which picks the action by
 * view id. unbind clears the fields and listeners once, and a second call throws.
 */
package fenretec;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milavia.app.hdbackgroundchanger.R;

public class SingleDPActivity_ViewBinding implements Unbinder {
  private SingleDPActivity target;

  private View viewBtnShareDP;

  private View viewBtnDPDownload;

  private View viewBtnDPWhatsapp;

  private View viewBtnSetDP;

  /**
   * target is final because the four anonymous listeners capture it. A missing id or a wrong view
   * type makes the lookups throw here, leaving later bindings unset.
   */
  public SingleDPActivity_ViewBinding(final SingleDPActivity target, View source) {
    this.target = target;

    View view;
    target.banner_container = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_container'", LinearLayout.class);
    target.SocialContainer = Utils.findRequiredViewAsType(source, R.id.SocialContainer, "field 'SocialContainer'", LinearLayout.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txtCount, "field 'txtCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnDPDownload, "method 'onClickBtn'");
    viewBtnDPDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDPWhatsapp, "method 'onClickBtn'");
    viewBtnDPWhatsapp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetDP, "method 'onClickBtn'");
    viewBtnSetDP = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShareDP, "method 'onClickBtn'");
    viewBtnShareDP = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Taking a local copy and nulling the field first turns a repeated unbind into an
    // IllegalStateException.
    SingleDPActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner_container = null;
    target.SocialContainer = null;
    target.txtCount = null;

    // Each listener holds target, so removing it is what stops the buttons from keeping the
    // activity reachable.
    viewBtnDPDownload.setOnClickListener(null);
    viewBtnDPDownload = null;
    viewBtnDPWhatsapp.setOnClickListener(null);
    viewBtnDPWhatsapp = null;
    viewBtnSetDP.setOnClickListener(null);
    viewBtnSetDP = null;
    viewBtnShareDP.setOnClickListener(null);
    viewBtnShareDP = null;
  }
}
