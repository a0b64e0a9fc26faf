/*
 * Binds the five annotated view fields of OnlinePictureDataFragments to its inflated layout when
 * ButterKnife.bind runs, and clears them on unbind.
 */
package fenretec.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milavia.app.hdbackgroundchanger.R;

public class OnlinePictureDataFragments_ViewBinding implements Unbinder {
    private OnlinePictureDataFragments target;

    /**
     * Each view is required. A missing id or a view of the wrong type throws at bind time, naming
     * the field, so the fragment never sees a null binding.
     */
    public OnlinePictureDataFragments_ViewBinding(OnlinePictureDataFragments target, View source) {
        this.target = target;
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.txtMsg = Utils.findRequiredViewAsType(source, R.id.txtMsg, "field 'txtMsg'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.noFrameAvailable = Utils.findRequiredViewAsType(source, R.id.noFrameAvailable, "field 'noFrameAvailable'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        OnlinePictureDataFragments target = this.target;
        // Only one unbind is allowed. The target is dropped on the first call, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Clearing the fields drops the fragment's references to its old view tree.
        target.recycler_view = null;
        target.progress = null;
        target.txtMsg = null;
        target.imageView = null;
        target.noFrameAvailable = null;
    }

}
