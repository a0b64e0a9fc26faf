/*
 * Binds and clears PhotoTextActivity's banner container for ButterKnife. The constructor looks it
 * up by id and fails if it is missing or of another type; unbind sets it to null.
 */
package fenretec;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milavia.app.hdbackgroundchanger.R;

public class PhotoTextActivity_ViewBinding implements Unbinder {
    private PhotoTextActivity target;

    public PhotoTextActivity_ViewBinding(PhotoTextActivity target, View source) {
        this.target = target;
        target.banner_container = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_container'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PhotoTextActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.banner_container = null;
    }
}
