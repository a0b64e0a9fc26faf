/*
 * Looks up the activity's shape strip and its panel in the given root view when constructed, and
 * writes them into the activity's fields. unbind nulls those fields and the stored target, so a
 * second unbind throws IllegalStateException.
 */
package talvelin;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milavia.app.hdbackgroundchanger.R;

import talvelin.view.HorizontalListView;

/**
 * Binds the shape strip and its panel when ButterKnife.bind runs, and clears them on unbind.
 */
public class DualPhotoFramesActivity_ViewBinding implements Unbinder {
    private DualPhotoFramesActivity target;

    public DualPhotoFramesActivity_ViewBinding(DualPhotoFramesActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when R.id.hlvShape is missing from the layout or the view
        // there is not a HorizontalListView, so binding fails at once rather than leaving a null
        // field.
        target.hlvShape = Utils.findRequiredViewAsType(source, R.id.hlvShape, "field 'hlvShape'", HorizontalListView.class);
        target.ll_shape_list = Utils.findRequiredViewAsType(source, R.id.ll_shape_list, "field 'll_shape_list'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DualPhotoFramesActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.hlvShape = null;
        target.ll_shape_list = null;
    }
}
