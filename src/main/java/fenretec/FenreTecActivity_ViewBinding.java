/*
 * Connects a FenreTecActivity to the views under a given root. The constructor finds each view by
 * id, stores sixteen of them in the activity's fields, and gives twenty of them a click listener
 * that calls target.onCclick with the clicked view. Five views are both stored and clickable. The
 * other fifteen clickable views are kept only in this object's own fields. unbind reverses both
 * steps and must follow the constructor exactly once, because the cleared target makes a second
 * call throw.
 */
package fenretec;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milavia.app.hdbackgroundchanger.R;

import talvelin.view.HorizontalListView;

import stickerviewlib.StickerView;

/**
 * Binds the views of a FenreTecActivity to its fields and routes the clicks of twenty views to
 * its onCclick method. Each instance serves one bind and one unbind call.
 */
public class FenreTecActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It stays set from construction until unbind, and its
   * being null afterwards is how unbind detects a repeated call.
   */
  private FenreTecActivity target;

  /**
   * Each of the twenty view fields keeps a view that received a listener, so unbind can remove
   * that listener even from views the activity itself never stores.
   */
  private View viewImgColor;

  private View viewImgBackground;

  private View viewLnrShapeMask;

  private View viewLntFancyText;

  private View viewLntTextSticker;

  private View viewLnrCutoutImage;

  private View viewLnrColorFilter;

  private View viewImgBgBackgroundColor;

  private View viewImgBgOpenStickerSotre;

  private View viewImgBgChooseFromGallery;

  private View viewImgChooseFromGallery;

  private View viewImgOpenStickerSotre;

  private View viewLnrAddOwnSticker;

  private View viewLnrSetColor;

  private View viewLnrDownload;

  private View viewLnrSetBG;

  private View viewLnrSaveQuote;

  private View viewLnrLike;

  private View viewLnrStickers;

  private View viewLntSelectQuote;

  /**
   * Every lookup here throws if source has no view with the id, and the typed lookups also throw
   * when the view has another class. One missing or changed id in the layout therefore stops
   * binding at that point and leaves the later fields unset. The quoted string only names the
   * field or method in that error message.
   */
  public FenreTecActivity_ViewBinding(FenreTecActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgColor, "field 'imgColor' and method 'onCclick'");
    // The same found view is cast for the activity field and also kept untyped for unbind, so one
    // lookup serves both uses.
    target.imgColor = Utils.castView(view, R.id.imgColor, "field 'imgColor'", ImageView.class);
    viewImgColor = view;
    // The debouncing listener drops any click, on this or any other debouncing listener, that
    // arrives before the main thread has run the re-enable step posted after the previous click.
    // This keeps a quick double tap from running onCclick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All twenty listeners call the same method with the clicked view, so onCclick has to tell
        // the views apart by their id. Each anonymous listener captures target, which keeps the
        // activity reachable from the view until unbind removes the listener.
        target.onCclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBackground, "field 'imgBackground' and method 'onCclick'");
    target.imgBackground = Utils.castView(view, R.id.imgBackground, "field 'imgBackground'", ImageView.class);
    viewImgBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    // Views bound without a click handler are found and cast in one call and need no field in this
    // object, because unbind only has to null the activity's reference to them.
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.sticker_view, "field 'stickerView'", StickerView.class);
    target.quoteView = Utils.findRequiredViewAsType(source, R.id.quoteView, "field 'quoteView'", RelativeLayout.class);
    target.hlvShape = Utils.findRequiredViewAsType(source, R.id.hlvShape, "field 'hlvShape'", HorizontalListView.class);
    target.ll_effect_list = Utils.findRequiredViewAsType(source, R.id.ll_effect_list, "field 'll_effect_list'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lnrShapeMask, "field 'lnrShapeMask' and method 'onCclick'");
    target.lnrShapeMask = Utils.castView(view, R.id.lnrShapeMask, "field 'lnrShapeMask'", LinearLayout.class);
    viewLnrShapeMask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    target.grid_Sticker = Utils.findRequiredViewAsType(source, R.id.grid_Sticker, "field 'grid_Sticker'", HorizontalListView.class);
    target.ll_grid_sticker = Utils.findRequiredViewAsType(source, R.id.ll_grid_sticker, "field 'll_grid_sticker'", LinearLayout.class);
    target.ll_grid_backgrounds = Utils.findRequiredViewAsType(source, R.id.ll_grid_backgrounds, "field 'll_grid_backgrounds'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lntFancyText, "field 'lntFancyText' and method 'onCclick'");
    target.lntFancyText = Utils.castView(view, R.id.lntFancyText, "field 'lntFancyText'", LinearLayout.class);
    viewLntFancyText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lntTextSticker, "field 'lntTextSticker' and method 'onCclick'");
    target.lntTextSticker = Utils.castView(view, R.id.lntTextSticker, "field 'lntTextSticker'", LinearLayout.class);
    viewLntTextSticker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    target.ll_grid_fancy_font_styles = Utils.findRequiredViewAsType(source, R.id.ll_grid_fancy_font_styles, "field 'll_grid_fancy_font_styles'", LinearLayout.class);
    target.rvFancyStyle = Utils.findRequiredViewAsType(source, R.id.rvFancyStyle, "field 'rvFancyStyle'", RecyclerView.class);
    target.ll_png_background = Utils.findRequiredViewAsType(source, R.id.ll_png_background, "field 'll_png_background'", LinearLayout.class);
    target.txtNoPNG = Utils.findRequiredViewAsType(source, R.id.txtNoPNG, "field 'txtNoPNG'", TextView.class);
    // From here on the views serve only as click targets. The activity has no field for them, so
    // the description mentions only the method.
    view = Utils.findRequiredView(source, R.id.lnrCutoutImage, "method 'onCclick'");
    viewLnrCutoutImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnrColorFilter, "method 'onCclick'");
    viewLnrColorFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBgBackgroundColor, "method 'onCclick'");
    viewImgBgBackgroundColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBgOpenStickerSotre, "method 'onCclick'");
    viewImgBgOpenStickerSotre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBgChooseFromGallery, "method 'onCclick'");
    viewImgBgChooseFromGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgChooseFromGallery, "method 'onCclick'");
    viewImgChooseFromGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgOpenStickerSotre, "method 'onCclick'");
    viewImgOpenStickerSotre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnrAddOwnSticker, "method 'onCclick'");
    viewLnrAddOwnSticker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnrSetColor, "method 'onCclick'");
    viewLnrSetColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnrDownload, "method 'onCclick'");
    viewLnrDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnrSetBG, "method 'onCclick'");
    viewLnrSetBG = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnrSaveQuote, "method 'onCclick'");
    viewLnrSaveQuote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnrLike, "method 'onCclick'");
    viewLnrLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnrStickers, "method 'onCclick'");
    viewLnrStickers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
    // Last of the twenty click targets. Any view added to this set needs its own field here and a
    // listener removal in unbind, or its listener keeps the activity reachable.
    view = Utils.findRequiredView(source, R.id.lntSelectQuote, "method 'onCclick'");
    viewLntSelectQuote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCclick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local and nulling the field before any other work means a repeated
    // call sees null and throws instead of clearing twice.
    FenreTecActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the sixteen activity fields drops the activity's hold on the view tree. Any later
    // activity code that touches these fields gets null.
    target.imgColor = null;
    target.imgBackground = null;
    target.stickerView = null;
    target.quoteView = null;
    target.hlvShape = null;
    target.ll_effect_list = null;
    target.lnrShapeMask = null;
    target.grid_Sticker = null;
    target.ll_grid_sticker = null;
    target.ll_grid_backgrounds = null;
    target.lntFancyText = null;
    target.lntTextSticker = null;
    target.ll_grid_fancy_font_styles = null;
    target.rvFancyStyle = null;
    target.ll_png_background = null;
    target.txtNoPNG = null;

    // Removing each listener matters because the listener captures target; while it is set, the
    // view would keep the activity reachable even after the fields are cleared. The view field is
    // nulled right after, so this object holds no view either.
    viewImgColor.setOnClickListener(null);
    viewImgColor = null;
    viewImgBackground.setOnClickListener(null);
    viewImgBackground = null;
    viewLnrShapeMask.setOnClickListener(null);
    viewLnrShapeMask = null;
    viewLntFancyText.setOnClickListener(null);
    viewLntFancyText = null;
    viewLntTextSticker.setOnClickListener(null);
    viewLntTextSticker = null;
    viewLnrCutoutImage.setOnClickListener(null);
    viewLnrCutoutImage = null;
    viewLnrColorFilter.setOnClickListener(null);
    viewLnrColorFilter = null;
    viewImgBgBackgroundColor.setOnClickListener(null);
    viewImgBgBackgroundColor = null;
    viewImgBgOpenStickerSotre.setOnClickListener(null);
    viewImgBgOpenStickerSotre = null;
    viewImgBgChooseFromGallery.setOnClickListener(null);
    viewImgBgChooseFromGallery = null;
    viewImgChooseFromGallery.setOnClickListener(null);
    viewImgChooseFromGallery = null;
    viewImgOpenStickerSotre.setOnClickListener(null);
    viewImgOpenStickerSotre = null;
    viewLnrAddOwnSticker.setOnClickListener(null);
    viewLnrAddOwnSticker = null;
    viewLnrSetColor.setOnClickListener(null);
    viewLnrSetColor = null;
    viewLnrDownload.setOnClickListener(null);
    viewLnrDownload = null;
    viewLnrSetBG.setOnClickListener(null);
    viewLnrSetBG = null;
    viewLnrSaveQuote.setOnClickListener(null);
    viewLnrSaveQuote = null;
    viewLnrLike.setOnClickListener(null);
    viewLnrLike = null;
    viewLnrStickers.setOnClickListener(null);
    viewLnrStickers = null;
    viewLntSelectQuote.setOnClickListener(null);
    viewLntSelectQuote = null;
  }
}
