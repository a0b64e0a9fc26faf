/*
 * Lists filter previews for an AdapterView: each row shows the theme bitmap at its position,
 * applies the ImageFilters call matched to that position and labels it from filterNames. Positions
 * 0 to 18 map one to one onto the 19 names and the 19 filter branches. A position above 18 gets
 * its bitmap but no filter call and no new label, so a recycled row keeps its previous text. The
 * row whose position equals selectedPosition gets the colorPrimaryDark background; every other row
 * is set to white.
 */
package talvelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.app.hdbackgroundchanger.R;

import java.util.ArrayList;

import talvelin.ImageFilters;
import talvelin.model.BitmapHolder;

public class ThemeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The index of each name is the position whose branch in getView uses it; adding a filter
     * needs both a name here and a matching branch.
     */
    public String[] filterNames = new String[]{"Original", "Greyscale", "Sepia", "Bloom", "Kakao", "Old", "Moon", "Night", "Gold", "Blue", "Charm", "Happy", "Candy", "Smoky", "Green", "Toon", "Moonrise", "Midnight", "Punch"};
    Context context;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    ArrayList<BitmapHolder> themes;

    public ThemeAdapter(Context context, ArrayList<BitmapHolder> themes) {
        this.context = context;
        this.themes = themes;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stores the value; the list must be redrawn, for example with notifyDataSetChanged,
     * before the highlight moves.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getCount() {
        return this.themes.size();
    }

    public Object getItem(int position) {
        return this.themes.get(position);
    }

    public long getItemId(int position) {
        // Positions double as ids, so an id is valid only while the list keeps its order.
        return position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled view is reused; a new one is inflated with no parent, so the item root gets
        // no layout params from the list.
        if (view == null) {
            view = this.inflater.inflate(R.layout.flag_theme_item, null);
        }
        ImageView imageView = view.findViewById(R.id.img_theme);
        TextView textView = view.findViewById(R.id.txt_name);
        LinearLayout linearLayout = view.findViewById(R.id.layLinear);
        // The bitmap is set first, then the branch for this position passes the same ImageView to
        // its filter.
        imageView.setImageBitmap(this.themes.get(position).getBitmap());
        if (position == 0) {
            ImageFilters.resetFilter(imageView);
            textView.setText(this.filterNames[0]);
        }
        if (position == 1) {
            ImageFilters.grayscale(imageView);
            textView.setText(this.filterNames[1]);
        }
        if (position == 2) {
            ImageFilters.sepia(imageView);
            textView.setText(this.filterNames[2]);
        }
        if (position == 3) {
            ImageFilters.highContrast(imageView);
            textView.setText(this.filterNames[3]);
        }
        if (position == 4) {
            ImageFilters.softGlow(imageView);
            textView.setText(this.filterNames[4]);
        }
        if (position == 5) {
            ImageFilters.lighten(imageView);
            textView.setText(this.filterNames[5]);
        }
        if (position == 6) {
            ImageFilters.boostColors(imageView);
            textView.setText(this.filterNames[6]);
        }
        if (position == 7) {
            ImageFilters.coolTone(imageView);
            textView.setText(this.filterNames[7]);
        }
        if (position == 8) {
            ImageFilters.darkenLuma(imageView);
            textView.setText(this.filterNames[8]);
        }
        if (position == 9) {
            ImageFilters.brightenLuma(imageView);
            textView.setText(this.filterNames[9]);
        }
        if (position == 10) {
            ImageFilters.warmFilter(imageView);
            textView.setText(this.filterNames[10]);
        }
        if (position == 11) {
            ImageFilters.goldenFilter(imageView);
            textView.setText(this.filterNames[11]);
        }
        if (position == 12) {
            ImageFilters.coldFilter(imageView);
            textView.setText(this.filterNames[12]);
        }
        if (position == 13) {
            ImageFilters.vividFilter(imageView);
            textView.setText(this.filterNames[13]);
        }
        if (position == 14) {
            ImageFilters.fadeFilter(imageView);
            textView.setText(this.filterNames[14]);
        }
        if (position == 15) {
            ImageFilters.pinkFilter(imageView);
            textView.setText(this.filterNames[15]);
        }
        if (position == 16) {
            ImageFilters.lomoFilter(imageView);
            textView.setText(this.filterNames[16]);
        }
        if (position == 17) {
            ImageFilters.retroFilter(imageView);
            textView.setText(this.filterNames[17]);
        }
        if (position == 18) {
            ImageFilters.retroBoost(imageView);
            textView.setText(this.filterNames[18]);
        }
        // The background is set on every bind, in both branches, so a recycled row never keeps an
        // old highlight.
        if (position == this.selectedPosition) {
            linearLayout.setBackgroundColor(this.context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            linearLayout.setBackgroundColor(this.context.getResources().getColor(R.color.white));
        }
        return view;
    }
}
