/*
 * Connects the activity's annotated view fields to views looked up by id in a source view, and
 * sets them back to null on unbind.
 */
package fenretec;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milavia.app.hdbackgroundchanger.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class OnlinePictureDataActivity_ViewBinding implements Unbinder {
  /**
   * A null target marks bindings that have already been cleared.
   */
  private OnlinePictureDataActivity target;

  public OnlinePictureDataActivity_ViewBinding(OnlinePictureDataActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or its view has another type, and names
    // the quoted field in the error.
    target.catViewPager = Utils.findRequiredViewAsType(source, R.id.catViewPager, "field 'catViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SmartTabLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.noFrameAvailable = Utils.findRequiredViewAsType(source, R.id.noFrameAvailable, "field 'noFrameAvailable'", ConstraintLayout.class);
    target.txtMsg = Utils.findRequiredViewAsType(source, R.id.txtMsg, "field 'txtMsg'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    OnlinePictureDataActivity target = this.target;
    // A second unbind throws instead of doing nothing, because target is cleared right after this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null lets the views be released while the activity object stays alive.
    target.catViewPager = null;
    target.tabLayout = null;
    target.progress = null;
    target.noFrameAvailable = null;
    target.txtMsg = null;
    target.imageView = null;
  }

}
