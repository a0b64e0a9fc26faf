/*
 * Looks up the editor's shape strip and its panel in the given root view when constructed, and
 * writes them into the activity's fields. unbind nulls them and the target, so a second unbind
 * throws.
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
public class ImageEditingActivity_ViewBinding implements Unbinder {
    private ImageEditingActivity target;

    public ImageEditingActivity_ViewBinding(ImageEditingActivity target, View source) {
        this.target = target;
        // This layout uses the id R.id.hlv_shape for the strip; findRequiredViewAsType throws if
        // it is absent or is not a HorizontalListView.
        target.hlvShape = Utils.findRequiredViewAsType(source, R.id.hlv_shape, "field 'hlvShape'", HorizontalListView.class);
        target.ll_shape_list = Utils.findRequiredViewAsType(source, R.id.ll_shape_list, "field 'll_shape_list'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ImageEditingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.hlvShape = null;
        target.ll_shape_list = null;
    }
}
