package fenretec.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.milavia.app.hdbackgroundchanger.R;

public class DownloadFancyStyleText_ViewBinding implements Unbinder {
    private DownloadFancyStyleText target;

    public DownloadFancyStyleText_ViewBinding(DownloadFancyStyleText target, View source) {
        this.target = target;
        target.cardDownload = b_2.a(source, R.id.cardDownload, "field 'cardDownload'", CardView.class);
        target.layoutProgress = b_2.a(source, R.id.layoutProgress, "field 'layoutProgress'", RelativeLayout.class);
        target.scene = b_2.a(source, R.id.scene, "field 'scene'", ImageView.class);
        target.txtSize = b_2.a(source, R.id.txtSize, "field 'txtSize'", TextView.class);
        target.splash_screen_progress_bar = b_2.a(source, R.id.splash_screen_progress_bar, "field 'splash_screen_progress_bar'", ProgressBar.class);
        target.txtTotalSize = b_2.a(source, R.id.txtTotalSize, "field 'txtTotalSize'", TextView.class);
    }

}
