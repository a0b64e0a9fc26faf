/*
 * Runs the composer screen: ButterKnife-bound views, a background that is either a picked picture
 * or a flat colour, and a StickerView holding the quote, the cut-out and any added stickers.
 * onCreate reads the launching intent and sets up the sticker icons, resource stickers and shape
 * strip. It then adds the quote and, when the intent flags it, the cut-out; onNewIntent swaps only
 * the quote. onCclick routes the tool taps, opening panels one at a time through togglePanel or
 * starting pickers whose results return in onActivityResult. captureComposition renders quoteView
 * for saving, setting the wallpaper and likes.
 */
package fenretec;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.api.ApiService;
import com.milavia.app.hdbackgroundchanger.api.RetrofitClient;
import com.milavia.app.hdbackgroundchanger.util.DatabaseHelper;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import fenretec.adapter.LocalStickerAdapter;
import fenretec.adapter.ResourceStickerAdapter;
import fenretec.adapter.StyleAdapter;
import fenretec.fragments.DownloadFancyStyleText;
import fenretec.listener.ItemClickListener;
import fenretec.model.ShapeItem;
import fenretec.model.fancyfont.FancyStyleResponse;
import fenretec.model.style.FancyStyle;
import fenretec.util.ImagePathResolver;
import mellaza.brush.BitmapUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stickerviewlib.DeleteEvent;
import stickerviewlib.DrawableSticker;
import stickerviewlib.FlipIconEvent;
import stickerviewlib.ResizeEvent;
import stickerviewlib.Sticker;
import stickerviewlib.StickerIcon;
import stickerviewlib.StickerView;
import stickerviewlib.TextSticker;
import talvelin.AddTextActivity;
import talvelin.adapter.ThemeAdapter;
import talvelin.model.BitmapHolder;
import talvelin.view.HorizontalListView;

/**
 * The FenreTec composer: quoteView holds a background (imgBackground's picture, or a colour) with
 * the sticker view on top. The quote from AddTextActivity and the cut-out from
 * BorderFeatherActivity arrive as stickers; the picture is saved, set as wallpaper or liked.
 */
public class FenreTecActivity extends AppCompatActivity implements ItemClickListener {
    /**
     * Request codes for onActivityResult; each activity started for a result uses a distinct code
     * so the switch can tell the returns apart.
     */
    private static final int PICK_BACKGROUND = 2;
    private static final int PICK_STICKER = 3;
    private static final int STICKER_STORE = 15;
    private static final int TEXT_ART = 16;

    ImageView imgColor;
    ImageView imgBackground;
    StickerView stickerView;
    RelativeLayout quoteView;
    HorizontalListView hlvShape;
    LinearLayout ll_effect_list;
    LinearLayout lnrShapeMask;
    HorizontalListView grid_Sticker;
    LinearLayout ll_grid_sticker;
    LinearLayout ll_grid_backgrounds;
    LinearLayout lntFancyText;
    LinearLayout lntTextSticker;
    LinearLayout ll_grid_fancy_font_styles;
    RecyclerView rvFancyStyle;
    LinearLayout ll_png_background;
    TextView txtNoPNG;

    SBApp app;
    Unbinder unbinder;
    /**
     * The quote's text and style as last received, kept so the Select Quote tool can send them
     * back to AddTextActivity for editing.
     */
    String quote;
    String typefacePath;
    int textColor;
    int shadowColor;
    int shadowSize;
    int align;
    /**
     * File path of the cut-out image, read only in onCreate from the launching intent; null when
     * the launch carried none.
     */
    String pngBackgroundPath;
    // The uncut background picture: each shape cuts it afresh.
    Bitmap backgroundBitmap;
    // Path of the saved picture kept in the favourite table, null while not liked.
    String likedPath;
    /**
     * Holds the quote's current sticker, so onNewIntent can remove it before a new quote is shown.
     */
    TextSticker quoteSticker;
    /**
     * The cut-out's sticker, null until one has been added; addCutout checks the view's stickers
     * for it so that no second copy is added.
     */
    Sticker cutoutSticker;
    ArrayList<Integer> stickerResIds = new ArrayList<>();
    ArrayList<ShapeItem> shapeItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenretec);
        // Binding must come before the init calls below, because they use the bound views.
        unbinder = ButterKnife.bind(this);
        app = (SBApp) getApplication();

        Intent intent = getIntent();
        pngBackgroundPath = intent.getStringExtra("png_background_path");

        initStickerView();
        initStickers();
        initShapes();
        rvFancyStyle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        showQuote(intent);
        // The cut-out is added at start only when the flag equals 1. Otherwise it waits for the
        // cut-out tool's panel.
        if (intent.getIntExtra("isFromBorderFeather", 0) == 1) {
            addCutout();
        }
    }

    // AddTextActivity's Done comes back to this composer (singleTask in the manifest), which keeps
    // its background and stickers and shows the edited quote in place of the old one.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras instead of those from the
        // launch.
        setIntent(intent);
        // The old quote sticker is removed first, so the edited quote does not appear beside it.
        // When the new intent carries no quote, the old one is still removed and nothing takes its
        // place.
        stickerView.remove(quoteSticker);
        showQuote(intent);
    }

    void showQuote(Intent intent) {
        // Every style field is overwritten from the intent, with black colours, no shadow and
        // align 0 as defaults. Extras missing from a later intent therefore reset the style
        // instead of keeping the earlier one.
        quote = intent.getStringExtra("quote");
        typefacePath = intent.getStringExtra("srtTypeFace");
        textColor = intent.getIntExtra("color", Color.BLACK);
        shadowColor = intent.getIntExtra("shadowcolor", Color.BLACK);
        shadowSize = intent.getIntExtra("shadowsize", 0);
        align = intent.getIntExtra("align", 0);
        if (quote != null) {
            // A width or height of 0, the default, leaves the box size to TextSticker, because
            // addQuoteSticker applies only positive sizes.
            addQuoteSticker(intent.getIntExtra("width", 0), intent.getIntExtra("height", 0));
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super releases ButterKnife's view references while the activity is torn
        // down.
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Dispatches a tool tap by view id. Panels toggle through togglePanel, and the effects,
     * cut-out and fancy-style loaders run only when their panel has just been opened.
     */
    void onCclick(View v) {
        switch (v.getId()) {
            case R.id.imgBackground:
                togglePanel(ll_grid_backgrounds);
                break;
            case R.id.imgBgBackgroundColor:
                pickColour(new ColourListener() {
                    @Override
                    public void onColour(int colour) {
                        // Clearing backgroundBitmap and the image lets the colour show through;
                        // shape taps then do nothing, since they need a picture.
                        backgroundBitmap = null;
                        imgBackground.setImageDrawable(null);
                        quoteView.setBackgroundColor(colour);
                    }
                });
                break;
            case R.id.imgBgChooseFromGallery:
                pickImage(PICK_BACKGROUND);
                break;
            case R.id.imgBgOpenStickerSotre:
                // Started without a request code, so nothing chosen there comes back through
                // onActivityResult.
                startActivity(new Intent(this, OnlinePictureDataActivity.class).putExtra("pictureDataFlag", 1));
                break;
            case R.id.lnrStickers:
                togglePanel(ll_grid_sticker);
                break;
            case R.id.imgOpenStickerSotre:
                // The store's result carries a sticker_path extra, which onActivityResult decodes
                // into a sticker.
                startActivityForResult(new Intent(this, OnlinePictureDataActivity.class).putExtra("pictureDataFlag", 3), STICKER_STORE);
                break;
            case R.id.imgChooseFromGallery:
            case R.id.lnrAddOwnSticker:
                pickImage(PICK_STICKER);
                break;
            case R.id.lnrShapeMask:
                togglePanel(hlvShape);
                break;
            case R.id.lnrColorFilter:
                if (togglePanel(ll_effect_list)) {
                    fillEffects();
                }
                break;
            case R.id.lnrCutoutImage:
                if (togglePanel(ll_png_background)) {
                    // addCutout runs on each opening of this panel, but it adds the sticker only
                    // when the view no longer holds it.
                    addCutout();
                }
                break;
            case R.id.lntFancyText:
                // Styles are fetched only when the panel opens and no adapter is set. After a
                // successful load the adapter stays and later openings reuse it; a failed request
                // leaves it unset, so the next opening asks again.
                if (togglePanel(ll_grid_fancy_font_styles) && rvFancyStyle.getAdapter() == null) {
                    loadFancyStyles();
                }
                break;
            case R.id.lntTextSticker:
                startActivityForResult(new Intent(this, PhotoTextActivity.class), TEXT_ART);
                break;
            case R.id.lntSelectQuote:
                // Sends the quote and style last received, so editing starts from them;
                // AddTextActivity's Done then arrives through onNewIntent.
                Intent in = new Intent(this, AddTextActivity.class);
                in.putExtra("isFromStatusDetail", 1);
                in.putExtra("isFromQuote", 1);
                in.putExtra("quote", quote);
                in.putExtra("srtTypeFace", typefacePath);
                in.putExtra("color", textColor);
                in.putExtra("shadowcolor", shadowColor);
                in.putExtra("shadowsize", shadowSize);
                startActivity(in);
                break;
            case R.id.imgColor:
            case R.id.lnrSetColor:
                // selectedText shows a toast and returns null unless the selected sticker is text,
                // so the colour picker opens only for a text sticker.
                final TextSticker text = selectedText();
                if (text != null) {
                    pickColour(new ColourListener() {
                        @Override
                        public void onColour(int colour) {
                            text.setTextColor(colour);
                            // resizeText runs after each style change so the sticker's bounds fit
                            // the restyled text before the redraw.
                            text.resizeText();
                            stickerView.invalidate();
                        }
                    });
                }
                break;
            case R.id.lnrDownload:
            case R.id.lnrSaveQuote:
                saveComposition();
                break;
            case R.id.lnrSetBG:
                try {
                    // The wallpaper gets the same rendering that saving uses; an IOException from
                    // setBitmap is logged and skips the confirmation toast.
                    WallpaperManager.getInstance(this).setBitmap(captureComposition());
                    Toast.makeText(this, R.string.fenretec_wallpaper_set, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lnrLike:
                toggleLike(v);
                break;
        }
    }

    /**
     * A tap on a fancy style (position 0) opens the download sheet; the sheet reports the
     * unzipped style (position 1), whose font goes on the selected text.
     */
    @Override
    public void onItemClick(FancyStyle style, int position) {
        // Any position other than 0 means the style's files are already unpacked under filesDir in
        // a folder named after the style.
        if (position == 0) {
            DownloadFancyStyleText.newInstance(style).show(getSupportFragmentManager(), "fancy_style");
            return;
        }
        TextSticker text = selectedText();
        File[] files = new File(getFilesDir(), style.getName()).listFiles();
        // Nothing happens when no text sticker is selected or the style folder is missing;
        // listFiles returns null when the folder does not exist.
        if (text == null || files == null) {
            return;
        }
        for (File file : files) {
            // Lower-casing lets names such as FONT.TTF match too. listFiles gives no set order, so
            // when several fonts are present any one of them may be picked, and only the first
            // match is used.
            String name = file.getName().toLowerCase();
            if (name.endsWith(".ttf") || name.endsWith(".otf")) {
                text.setTypeface(Typeface.createFromFile(file));
                text.setTypefacePath(file.getAbsolutePath());
                text.resizeText();
                stickerView.invalidate();
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers return early, so data is read only on RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PICK_BACKGROUND:
                // The new picture replaces the uncut original, and its colour filter is dropped,
                // so shapes and filters start again from this picture.
                backgroundBitmap = BitmapFactory.decodeFile(ImagePathResolver.getPath(this, data.getData()));
                imgBackground.clearColorFilter();
                imgBackground.setImageBitmap(backgroundBitmap);
                break;
            case PICK_STICKER:
                addBitmapSticker(BitmapFactory.decodeFile(ImagePathResolver.getPath(this, data.getData())));
                break;
            case STICKER_STORE:
                addBitmapSticker(BitmapFactory.decodeFile(data.getStringExtra("sticker_path")));
                break;
            case TEXT_ART:
                // Text art comes back through the static ImagePathResolver.resultBitmap, not
                // through the result intent.
                addBitmapSticker(ImagePathResolver.resultBitmap);
                break;
        }
    }

    // The quote becomes a text sticker in the font, colour, shadow and alignment chosen in
    // AddTextActivity (align 1 left, 2 right, else centre), in a box of the preview's size.
    void addQuoteSticker(int width, int height) {
        TextSticker text = new TextSticker(this);
        // Without a font path the sticker keeps its default typeface.
        if (typefacePath != null) {
            text.setTypeface(Typeface.createFromFile(typefacePath));
            text.setTypefacePath(typefacePath);
        }
        text.setText(quote);
        text.setTextColor(textColor);
        text.setShadow(shadowSize, shadowColor);
        text.setTextAlign(align == 1 ? Layout.Alignment.ALIGN_NORMAL : align == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER);
        // Both sizes must be positive for the box to be set; otherwise the sticker keeps its own
        // size.
        if (width > 0 && height > 0) {
            text.setWidth(width);
            text.setHeight(height);
        }
        // resizeText runs after text, style and box are all set, so the layout uses their final
        // values.
        text.resizeText();
        addSticker(text);
        quoteSticker = text;
    }

    // Adds the cut-out received from BorderFeatherActivity unless the composition still holds it;
    // txtNoPNG shows when there is none.
    void addCutout() {
        // A missing path or an undecodable file gives null. That shows txtNoPNG and makes
        // addBitmapSticker add nothing.
        Bitmap cutout = pngBackgroundPath == null ? null : BitmapFactory.decodeFile(pngBackgroundPath);
        txtNoPNG.setVisibility(cutout == null ? View.VISIBLE : View.GONE);
        // The check is made against the view's current sticker list, so the cut-out is added again
        // once its sticker has left that list.
        if (!stickerView.getStickers().contains(cutoutSticker)) {
            cutoutSticker = addBitmapSticker(cutout);
        }
    }

    /**
     * Wraps a bitmap in a DrawableSticker and adds it. A null bitmap, as a failed decode gives,
     * adds nothing and returns null, which addCutout stores as is.
     */
    DrawableSticker addBitmapSticker(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        DrawableSticker sticker = new DrawableSticker(new BitmapDrawable(getResources(), bitmap));
        addSticker(sticker);
        return sticker;
    }

    // Adds the sticker and, once the view has its size, shrinks it to fit and centres it.
    void addSticker(final Sticker sticker) {
        stickerView.addSticker(sticker);
        // post defers the fit until stickerView has been laid out; called straight from onCreate,
        // the view's width and height would still be 0.
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                // The scale fits the sticker inside the view but never enlarges it: a 2000×1000
                // sticker in a 1000×800 view gives min(1, min(0.5, 0.8)) = 0.5.
                float scale = Math.min(1f, Math.min((float) stickerView.getWidth() / sticker.getWidth(), (float) stickerView.getHeight() / sticker.getHeight()));
                sticker.setScale(scale);
                // The offsets centre the scaled size; in the same example, (1000 − 2000×0.5)/2 = 0
                // across and (800 − 1000×0.5)/2 = 150 down.
                stickerView.placeSticker(sticker, (stickerView.getWidth() - sticker.getWidth() * scale) / 2, (stickerView.getHeight() - sticker.getHeight() * scale) / 2);
                stickerView.invalidate();
            }
        });
    }

    /**
     * Returns the selected sticker only when it is text; otherwise it warns with a toast itself
     * and returns null, so callers add no message of their own.
     */
    TextSticker selectedText() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            return (TextSticker) sticker;
        }
        Toast.makeText(this, R.string.fenretec_no_text_selected, Toast.LENGTH_SHORT).show();
        return null;
    }

    // Shows the panel and hides the others, or hides it when it is showing; true when shown.
    boolean togglePanel(View panel) {
        // Visibility is read before all panels are hidden. A second tap on an open panel therefore
        // closes it, and a tap on another panel switches to that one.
        boolean show = panel.getVisibility() != View.VISIBLE;
        // Only these six views take part in the one-open-at-a-time rule; any other view passed in
        // is only shown or hidden.
        for (View v : new View[]{ll_grid_backgrounds, ll_grid_sticker, hlvShape, ll_effect_list, ll_grid_fancy_font_styles, ll_png_background}) {
            v.setVisibility(View.GONE);
        }
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
        return show;
    }

    void pickImage(int requestCode) {
        // ACTION_PICK on external images returns a content URI, which onActivityResult turns into
        // a file path through ImagePathResolver.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    interface ColourListener {
        void onColour(int colour);
    }

    void pickColour(final ColourListener listener) {
        // The dialog starts on red every time. Cancel does nothing, and ok passes the chosen
        // colour to the listener.
        ColorPickerDialogBuilder.with(this, R.style.AlertDialog)
                .setTitle(getString(R.string.choose_color))
                .initialColor(Color.RED)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int colour, Integer[] allColours) {
                        listener.onColour(colour);
                    }
                })
                .setNegativeButton("cancel", null)
                .build()
                .show();
    }

    // Corner icons of the selected sticker: delete, flip and resize.
    void initStickerView() {
        // Each icon pairs a drawable with its event handler, and setIcons gives the view exactly
        // these three.
        StickerIcon delete = new StickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_close_87), 0);
        delete.setIconEvent(new DeleteEvent());
        StickerIcon flip = new StickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_rotate_87), 1);
        flip.setIconEvent(new FlipIconEvent());
        StickerIcon resize = new StickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_resize_87), 3);
        resize.setIconEvent(new ResizeEvent());
        stickerView.setIcons(Arrays.asList(delete, flip, resize));
    }

    // Resource stickers: a tap adds one.
    void initStickers() {
        // The tapped position indexes straight into stickerResIds, so the adapter must show the
        // ids in this same order.
        stickerResIds.addAll(Arrays.asList(R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4));
        grid_Sticker.setAdapter(new ResourceStickerAdapter(this, stickerResIds));
        grid_Sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resource stickers go through addSticker, so they are fitted and centred like
                // every other sticker.
                addSticker(new DrawableSticker(ContextCompat.getDrawable(FenreTecActivity.this, stickerResIds.get(position))));
            }
        });
    }

    // Shapes from assets/shapethumb: a tap cuts the background picture to that shape.
    void initShapes() {
        try {
            // Each asset gives a thumbnail URL for the strip and an asset-relative path for
            // cutting. If listing the folder throws an IOException, the strip stays empty.
            for (String file : getAssets().list("shapethumb")) {
                shapeItems.add(new ShapeItem("file:///android_asset/shapethumb/" + file, "shapethumb/" + file));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        hlvShape.setAdapter(new LocalStickerAdapter(this, shapeItems));
        hlvShape.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a picture background, for example after a colour was chosen, a shape tap
                // does nothing.
                if (backgroundBitmap == null) {
                    return;
                }
                try (InputStream in = getAssets().open(shapeItems.get(position).getAssetPath())) {
                    // Keeps the parts of the picture that the mask, scaled to the picture, covers.
                    Bitmap mask = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), true);
                    // The cut picture goes only to imgBackground, and a colour filter already set
                    // on that view still applies to it.
                    imgBackground.setImageBitmap(BitmapUtils.combineBitmaps(backgroundBitmap, mask));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // The filter strip previews each ImageFilters effect on the background; a tap puts that
    // item's filter on the background.
    void fillEffects() {
        // One holder of the background per filter name, so the adapter has a preview row for each
        // filter.
        ArrayList<BitmapHolder> themes = new ArrayList<>();
        ThemeAdapter adapter = new ThemeAdapter(this, themes);
        for (int i = 0; i < adapter.filterNames.length; i++) {
            themes.add(new BitmapHolder(backgroundBitmap));
        }
        // The strip is rebuilt on each opening, so the previews follow the current background.
        ll_effect_list.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built with getView straight into a LinearLayout, so every row exists at
            // once and none are recycled.
            final View item = adapter.getView(i, null, ll_effect_list);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped preview's own colour filter is copied onto the background, so the
                    // background matches that preview.
                    imgBackground.setColorFilter(((ImageView) item.findViewById(R.id.img_theme)).getColorFilter());
                }
            });
            ll_effect_list.addView(item);
        }
    }

    void loadFancyStyles() {
        // Only a successful response with data sets the adapter. This activity is passed as the
        // click listener, so style taps arrive in onItemClick.
        RetrofitClient.createService(ApiService.class, "http://api.example/webservice/").getFancyFontStyles(getPackageName()).enqueue(new Callback<FancyStyleResponse>() {
            @Override
            public void onResponse(Call<FancyStyleResponse> call, Response<FancyStyleResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    rvFancyStyle.setAdapter(new StyleAdapter(FenreTecActivity.this, response.body().getData(), app, FenreTecActivity.this));
                }
            }

            @Override
            public void onFailure(Call<FancyStyleResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    // The composition as drawn, without the sticker borders and icons.
    Bitmap captureComposition() {
        // The bitmap takes quoteView's current size, so this must run after layout. stickerView is
        // locked only for the duration of the draw.
        stickerView.setLocked(true);
        Bitmap bitmap = Bitmap.createBitmap(quoteView.getWidth(), quoteView.getHeight(), Bitmap.Config.ARGB_8888);
        quoteView.draw(new Canvas(bitmap));
        stickerView.setLocked(false);
        return bitmap;
    }

    // Writes the composition as a JPEG to <external storage>/<app_name>/; null when it fails.
    String saveComposition() {
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        dir.mkdirs();
        // The millisecond time in the file name makes each save a new file, so repeated saves do
        // not overwrite one another.
        File file = new File(dir, getString(R.string.app_name) + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting, and the composition is rendered anew for
            // each save.
            captureComposition().compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.fenretec_save_failed, Toast.LENGTH_SHORT).show();
            return null;
        }
        // Scanning registers the new file with the media store, so gallery apps list it.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
        Toast.makeText(this, getString(R.string.fenretec_saved, file.getAbsolutePath()), Toast.LENGTH_SHORT).show();
        return file.getAbsolutePath();
    }

    // The first tap saves the picture and keeps it in the favourite table, the next removes it.
    void toggleLike(View v) {
        DatabaseHelper helper = new DatabaseHelper(this);
        SQLiteDatabase db = helper.getWritableDatabase();
        // likedPath doubles as the like state. A failed save leaves it null, so the next tap tries
        // to like again.
        if (likedPath == null) {
            likedPath = saveComposition();
            if (likedPath != null) {
                // The file name serves as the row id and the path as url, the key that unliking
                // deletes by; is_fav is stored as the text 1.
                db.execSQL("INSERT INTO favourite(id, url, title, is_fav) VALUES (?, ?, ?, ?)", new Object[]{new File(likedPath).getName(), likedPath, quote, "1"});
                Toast.makeText(this, R.string.fenretec_liked, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Unliking deletes the rows with this path but leaves the saved JPEG in storage.
            db.delete("favourite", "url = ?", new String[]{likedPath});
            likedPath = null;
            Toast.makeText(this, R.string.fenretec_unliked, Toast.LENGTH_SHORT).show();
        }
        helper.close();
        // The view's selected state mirrors likedPath, so its look shows whether the like went
        // through.
        v.setSelected(likedPath != null);
    }
}
