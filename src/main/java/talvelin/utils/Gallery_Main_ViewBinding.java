/*
 * Binds Gallery_Main's rvGallery field to its RecyclerView and clears it again. The constructor
 * throws if the id is missing from the source or names another view type. Unbind releases the
 * target, and a second call throws IllegalStateException.
 */
package talvelin.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milavia.app.hdbackgroundchanger.R;

public class Gallery_Main_ViewBinding implements Unbinder {
    private Gallery_Main target;

    public Gallery_Main_ViewBinding(Gallery_Main target, View source) {
        this.target = target;
        target.rvGallery = Utils.findRequiredViewAsType(source, R.id.rvGallery, "field 'rvGallery'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        Gallery_Main target = this.target;
        // A null target means unbind already ran once, so the call is refused.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rvGallery = null;
    }
}
