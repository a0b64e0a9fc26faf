/*
 * Lists the pictures and videos saved in the app's folder on external storage. onCreateView
 * inflates the layout, binds the views and prepares the RecyclerView and an empty path list.
 * onResume then clears that list and calls loadLocalFiles, which scans the folder and keeps files
 * by extension. It then installs an adapter wrapped with native ads, or shows the empty-state
 * panel if nothing matched. loadLocalFiles relies on onCreateView having created filePaths first.
 */
package com.milavia.app.hdbackgroundchanger.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.SavedAndLikedVideoActivity;
import com.milavia.app.hdbackgroundchanger.adapter.FileListAdapter;
import com.milavia.app.hdbackgroundchanger.adapter.MediaListAdapter;
import com.milavia.app.hdbackgroundchanger.util.AppConstants;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class OfflineVideoFragments extends Fragment {

    @BindView(R.id.rvListing)
    RecyclerView rvListing;
    @BindView(R.id.noVideoFoundLayout)
    RelativeLayout noVideoFoundLayout;
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.noFrameAvailable)
    ConstraintLayout noFrameAvailable;
    @BindView(R.id.txtMsg)
    TextView txtMsg;
    @BindView(R.id.imageView)
    ImageView imageView;
    ArrayList<String> filePaths;
    SBApp app;
    private LinearLayoutManager layoutManager;
    FileListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_offline_video, container, false);
        // Binding must happen before any of the annotated view fields are used below.
        ButterKnife.bind(this, view);
        ((SavedAndLikedVideoActivity) getActivity()).setSavedVideoListener(new SavedAndLikedVideoActivity.SavedVideoListener() {
        });
        app = (SBApp) getActivity().getApplication();
        layoutManager = new LinearLayoutManager(getActivity());
        // Keeps up to 30 off-screen item views ready, so scrolling back does not have to rebind
        // them.
        rvListing.setItemViewCacheSize(30);
        rvListing.setLayoutManager(layoutManager);
        filePaths = new ArrayList<>();
        return view;
    }

    /**
     * Lists the folder each time the screen shows, so a picture deleted in the gallery leaves the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Detaching the old adapter first keeps stale rows off screen during the rescan. Clearing
        // filePaths stops files from being added a second time on each resume.
        rvListing.setAdapter(null);
        filePaths.clear();
        loadLocalFiles();
    }

    public void loadLocalFiles() {
        // The folder is the app_name string under the external storage root; a name of Foo gives
        // <root>/Foo.
        String pathName = Environment.getExternalStorageDirectory().toString() + "/" + this.getActivity().getResources().getString(R.string.app_name);

        File folder = new File(pathName);
        if (folder.exists()) {
            // listFiles returns null when the path is not a readable directory, which the check
            // below covers.
            File[] files = folder.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // getExtension returns the text after the last dot, or an empty string if
                    // there is none. The comparison is case-sensitive, so photo.jpg is kept while
                    // photo.JPG is skipped.
                    String extension = FilenameUtils.getExtension(files[i].getAbsolutePath());
                    if (extension.equals("jpg") || extension.equals("mp4") || extension.equals("png") || extension.equals("gif")) {
                        filePaths.add(files[i].getAbsolutePath());
                    }
                }
            }
            if (filePaths.size() > 0) {
                noFrameAvailable.setVisibility(View.GONE);
                adapter = new FileListAdapter(getActivity(), filePaths, app,0);
                // The file adapter is wrapped with native ads. createNativeAdsManager starts a new
                // ad load on every resume that finds files.
                MediaListAdapter mediaListAdapter = MediaListAdapter.MediaListAdapterBuilder.with(getActivity(), AppConstants.facebookNativeId, adapter, app.createNativeAdsManager(), app)
                        .setOption(false)
                        .build();
                rvListing.setAdapter(mediaListAdapter);
            } else {
                // A folder with no matching files and a missing folder both end in this same
                // empty-state panel and message.
                noFrameAvailable.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_shayari_no);
                txtMsg.setText(requireContext().getString(R.string.no_picture_found));
            }

        } else {
            noFrameAvailable.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_shayari_no);
            txtMsg.setText(requireContext().getString(R.string.no_picture_found));
        }
    }
}
