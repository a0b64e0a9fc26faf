/*
 * Supplies a list or grid widget with one cell per drawable resource id. Glide loads each id into
 * the reused sticker cell layout.
 */
package fenretec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.milavia.app.hdbackgroundchanger.R;

import java.util.ArrayList;

public class ResourceStickerAdapter extends BaseAdapter {

    Context context;
    ImageView imageView;
    ArrayList<Integer> resourceIds;

    private LayoutInflater inflater;

    public ResourceStickerAdapter(Context context, ArrayList<Integer> imageIds) {
        this.context = context;
        this.resourceIds = imageIds;
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.resourceIds.size();
    }

    @Override
    public Object getItem(int i) {
        return this.resourceIds.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to a resource only while the list
        // order is unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled cell is reused when one is passed in, so the layout is inflated only once per
        // cell. The image view is looked up on every call because the field keeps just the last
        // cell bound.
        if ( view == null ) {
            view = inflater.inflate(R.layout.ms_sticker_item, null);
        }

        imageView = view.findViewById(R.id.img_editing);
        // Glide treats the Integer as an Android resource id and loads that drawable into the
        // cell.
        Glide.with(context).load(this.resourceIds.get(i)).into(imageView);

        System.gc();
        
        return view;
    }
    
}
