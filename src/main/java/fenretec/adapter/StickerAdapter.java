/*
 * Feeds an AdapterView with sticker images, loading each item's image through Glide into a reused
 * or newly inflated row.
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

import fenretec.model.SdBackgroundItem;

public class StickerAdapter extends BaseAdapter {

    ArrayList<SdBackgroundItem> stickers;
    Context context;
    ImageView imageView;
    private LayoutInflater inflater;


    public StickerAdapter(Context context, ArrayList<SdBackgroundItem> stickers) {
        this.context = context;
        this.stickers = stickers;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return this.stickers.size();
    }

    @Override
    public Object getItem(int i) {
        return this.stickers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflating with a null parent drops the root element's layout parameters.
            view = this.inflater.inflate(R.layout.ms_sticker_item, null);
        }
        // Holds only the last bound ImageView, and is overwritten on every call.
        this.imageView = view.findViewById(R.id.img_editing);
        Glide.with(this.context).load(this.stickers.get(i).getImage()).into(this.imageView);
        // Requests a garbage collection every time a row is shown.
        System.gc();
        return view;
    }
}
