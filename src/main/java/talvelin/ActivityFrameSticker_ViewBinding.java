package talvelin;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout;
import com.milavia.app.hdbackgroundchanger.R;

public class ActivityFrameSticker_ViewBinding implements Unbinder {
    private ActivityFrameSticker target;

    /**
     * Binds the three views from the given root into the target's fields; each lookup names its
     * field so a missing view can be reported by field.
     */
    public ActivityFrameSticker_ViewBinding(ActivityFrameSticker activityFrameSticker, View view) {
        this.target = activityFrameSticker;
        activityFrameSticker.frm_mask_animated = butterknife.a.b_2.a(view, R.id.frm_mask_animated, "field 'frm_mask_animated'", MaskableFrameLayout.class);
        activityFrameSticker.frame1 = butterknife.a.b_2.a(view, R.id.frame1, "field 'frame1'", ImageView.class);
        activityFrameSticker.imageview_id = butterknife.a.b_2.a(view, R.id.imageview_id, "field 'imageview_id'", ImageView.class);
    }

    @Override
    public void unbind() {
        ActivityFrameSticker activityFrameSticker = this.target;
        if (activityFrameSticker == null) {
            return;
        }
        // The target is cleared first so a second unbind returns early at the null check instead
        // of clearing the fields again.
        this.target = null;
        // Nulling the fields drops the activity's references to views of the unbound layout.
        activityFrameSticker.frm_mask_animated = null;
        activityFrameSticker.frame1 = null;
        activityFrameSticker.imageview_id = null;
    }
}
