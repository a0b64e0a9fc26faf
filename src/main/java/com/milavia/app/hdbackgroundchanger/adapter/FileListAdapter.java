/*
 * Binds a list of file paths to rows that show the file name and a thumbnail loaded by Glide. Each
 * row's click starts GalleryActivity with the whole path list and the index of the tapped item, so
 * the gallery can page through every file starting from the chosen one. The list is held by
 * reference, so changes made to it elsewhere appear after a notify call.
 */
package com.milavia.app.hdbackgroundchanger.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import java.io.File;
import java.util.ArrayList;

import talvelin.utils.GalleryActivity;

/**
 * One row per saved file: its thumbnail and name. A tap opens the gallery on that file with the
 * whole list, as GalleryThumbAdapter does.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {
    FragmentActivity activity;
    ArrayList<String> filePaths;

    public FileListAdapter(FragmentActivity activity, ArrayList<String> filePaths, SBApp app, int listType) {
        this.activity = activity;
        this.filePaths = filePaths;
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        ImageView imgThumb;
        TextView txtName;

        FileHolder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.imgThumb);
            txtName = view.findViewById(R.id.txtName);
        }
    }

    @Override
    public int getItemCount() {
        return filePaths.size();
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_list, parent, false));
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        // The path is captured on each bind, so the click listener made in the same bind always
        // refers to the row's current file.
        final String path = filePaths.get(position);
        holder.txtName.setText(new File(path).getName());
        Glide.with(activity).load(path).into(holder.imgThumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GalleryActivity.class);
                // indexOf returns the first match, so when a path appears twice the gallery opens
                // at its earliest copy.
                intent.putExtra("id", filePaths.indexOf(path));
                // An ArrayList is Serializable, so the whole list travels in the Intent as a
                // serializable extra.
                intent.putExtra("images", filePaths);
                activity.startActivity(intent);
            }
        });
    }
}
