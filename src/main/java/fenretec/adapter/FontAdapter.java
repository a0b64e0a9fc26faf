/*
 * Shows each font file as a row with a sample in that font's own typeface and reports taps to a
 * FontChangeListener. Each bind picks a sample string by category, loads the typeface from the
 * file path, and shows the file name without its extension next to the category. A tap loads the
 * typeface again from the same path and sends both the path and the typeface to the listener.
 */
package fenretec.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import java.io.File;
import java.util.ArrayList;

import fenretec.listener.FontChangeListener;
import fenretec.model.FontFile;

public class FontAdapter extends RecyclerView.Adapter {

    /**
     * Glide options built once: ARGB_8888 decoding with full disk caching.
     */
    final RequestOptions requestOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL);
    ArrayList<FontFile> items = new ArrayList<>();

    Context context;
    SBApp app;
    FontChangeListener listener;

    public FontAdapter(Context context, ArrayList<FontFile> items, SBApp app, FontChangeListener fontChangeListener) {
        this.context = context;
        // Keeps the caller's list reference, so bound positions follow that list.
        this.items = items;
        this.app = app;
        this.listener = fontChangeListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFontHolder(viewGroup, i);
    }

    /**
     * Cuts at the last dot only when that dot follows at least one character. "Arial.ttf" gives
     * "Arial" and "a.b.ttf" gives "a.b"; ".hidden", "noext" and null come back unchanged.
     */
    public String stripExtension(String fileName) {
        if (fileName != null && fileName.lastIndexOf(".") > 0) {
            return fileName.substring(0, fileName.lastIndexOf("."));
        }
        return fileName;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindFontHolder((FontHolder) holder, i);
    }

    public void bindFontHolder(FontHolder fontHolder, final int i) {
        // getCategory must be non-null here. The comparisons are case-sensitive, so "Hindi" falls
        // through to the "abc" sample.
        if (items.get(i).getCategory().equals("english")) {
            fontHolder.previewText.setText("ABC");
        } else if (items.get(i).getCategory().equals("gujarati")) {
            fontHolder.previewText.setText("અબક");
        } else if (items.get(i).getCategory().equals("hindi")) {
            fontHolder.previewText.setText("अबक");
        } else if (items.get(i).getCategory().equals("tamil")) {
            fontHolder.previewText.setText("ஏபிசி");
        } else if (items.get(i).getCategory().equals("telugu")) {
            fontHolder.previewText.setText("ఏబీసీ");
        } else {
            fontHolder.previewText.setText("abc");
        }
        String name = new File(items.get(i).getPath()).getName();
        // Reads the font file from disk on every bind, on the UI thread.
        fontHolder.previewText.setTypeface(Typeface.createFromFile(items.get(i).getPath()));
        fontHolder.nameText.setText(stripExtension(name));
        // A marquee-ellipsized TextView scrolls only while it is selected.
        fontHolder.nameText.setSelected(true);
        fontHolder.categoryText.setText(items.get(i).getCategory());
        fontHolder.categoryText.setSelected(true);
        fontHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time and builds a new Typeface instead of
                // reusing the one shown in the row.
                listener.onFontChanged(items.get(i).getPath(), Typeface.createFromFile(items.get(i).getPath()));
            }
        });
    }

    public FontHolder createFontHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false so RecyclerView attaches the row itself.
        return new FontHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_fontstyle, viewGroup, false));
    }

    class FontHolder extends RecyclerView.ViewHolder {
        TextView previewText;
        TextView nameText;
        TextView categoryText;

        FontHolder(View view) {
            super(view);
            previewText = view.findViewById(R.id.img_grid_item);
            nameText = view.findViewById(R.id.font_name);
            categoryText = view.findViewById(R.id.font_category);
        }
    }
}
