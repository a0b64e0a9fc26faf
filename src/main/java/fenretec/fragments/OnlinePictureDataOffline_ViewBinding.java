package fenretec.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.milavia.app.hdbackgroundchanger.R;

public class OnlinePictureDataOffline_ViewBinding implements Unbinder {
  private OnlinePictureDataOffline target;

  public OnlinePictureDataOffline_ViewBinding(OnlinePictureDataOffline target, View source) {
    this.target = target;

    target.recycler_view = b_2.a(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.progress = b_2.a(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.txtMsg = b_2.a(source, R.id.txtMsg, "field 'txtMsg'", TextView.class);
    target.imageView = b_2.a(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.noFrameAvailable = b_2.a(source, R.id.noFrameAvailable, "field 'noFrameAvailable'", ConstraintLayout.class);
    target.btnStartDownload = b_2.a(source, R.id.btnStartDownload, "field 'btnStartDownload'", Button.class);
    target.txtLoadingMsg = b_2.a(source, R.id.txtLoadingMsg, "field 'txtLoadingMsg'", TextView.class);
  }
}
