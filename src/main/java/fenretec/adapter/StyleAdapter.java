package fenretec.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.a.a.c.b.i;
import com.a.a.g_2;
import com.a.a.i_2;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import java.util.ArrayList;

import fenretec.listener.ItemClickListener;
import fenretec.model.style.FancyStyle;

public class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final com.a.a.g.e requestOptions = new com.a.a.g.e().g().a(com.a.a.c.b_2.PREFER_ARGB_8888).b(i.a);
    ArrayList<FancyStyle> items = new ArrayList<>();

    Context context;
    SBApp app;
    ItemClickListener listener;

    public StyleAdapter(Context context, ArrayList<FancyStyle> items, SBApp app, ItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.app = app;
        this.listener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StyleHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fancy_style, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        i_2<Drawable> request = com.a.a.c_2.b(this.context).a(this.items.get(i).getImage()).a(new com.a.a.g.e().a(this.requestOptions).a(g_2.HIGH));
        StyleHolder h = (StyleHolder) holder;
        request.a(h.image);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StyleAdapter.this.listener.onItemClick(StyleAdapter.this.items.get(i), 0);
            }
        });
    }

    class StyleHolder extends RecyclerView.ViewHolder {
        ImageView image;

        StyleHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img_fancy_style);
        }
    }
}
