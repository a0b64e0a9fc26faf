/*
 * Connects DownloadFancyStyleText's annotated view fields to the views of its inflated layout, and
 * clears them again on unbind. ButterKnife.bind in onCreateView creates this binding.
 */
package fenretec.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milavia.app.hdbackgroundchanger.R;

public class DownloadFancyStyleText_ViewBinding implements Unbinder {
    private DownloadFancyStyleText target;

    /**
     * Every lookup is required. A missing id or a view of another type throws at bind time, with
     * the field name in the message, instead of leaving the field null.
     */
    public DownloadFancyStyleText_ViewBinding(DownloadFancyStyleText target, View source) {
        this.target = target;
        target.cardDownload = Utils.findRequiredViewAsType(source, R.id.cardDownload, "field 'cardDownload'", CardView.class);
        target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layoutProgress, "field 'layoutProgress'", RelativeLayout.class);
        target.scene = Utils.findRequiredViewAsType(source, R.id.scene, "field 'scene'", ImageView.class);
        target.txtSize = Utils.findRequiredViewAsType(source, R.id.txtSize, "field 'txtSize'", TextView.class);
        target.splash_screen_progress_bar = Utils.findRequiredViewAsType(source, R.id.splash_screen_progress_bar, "field 'splash_screen_progress_bar'", ProgressBar.class);
        target.txtTotalSize = Utils.findRequiredViewAsType(source, R.id.txtTotalSize, "field 'txtTotalSize'", TextView.class);
    }

    @Override
    public void unbind() {
        DownloadFancyStyleText target = this.target;
        // The target is dropped on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the fields lets the fragment outlive its views without holding on to them.
        target.cardDownload = null;
        target.layoutProgress = null;
        target.scene = null;
        target.txtSize = null;
        target.splash_screen_progress_bar = null;
        target.txtTotalSize = null;
    }

}
