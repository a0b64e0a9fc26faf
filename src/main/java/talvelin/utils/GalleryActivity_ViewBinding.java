/*
 * Binds GalleryActivity's banner_container field to its view and clears it again. The constructor
 * looks the view up by id in the given source and throws if it is missing or of another type.
 * After unbind the target is released, and a second unbind throws IllegalStateException.
 */
package talvelin.utils;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milavia.app.hdbackgroundchanger.R;

public class GalleryActivity_ViewBinding implements Unbinder {
    private GalleryActivity target;

    public GalleryActivity_ViewBinding(GalleryActivity target, View source) {
        this.target = target;
        target.banner_container = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_container'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GalleryActivity target = this.target;
        // Clearing target marks this binder as spent, so a repeated unbind is refused here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.banner_container = null;
    }
}
