/*
 * Hosts a text editor inside a full-screen dialog and turns the entered text and its style into
 * either a launch of FenreTecActivity or a cropped bitmap plus result extras. onCreate scans app
 * storage for downloaded fonts, builds the dialog and its listeners, loads font categories from a
 * cached JSON file or the server, and then binds the font grid. The later steps depend on views
 * created by setupDialog, so that order matters. Style state lives in fields (selectedColor,
 * shadowColor, gravity, selectedTypeface, selectedFontPath) that the color picker, shadow grid,
 * seek bar and font callback update, and that the done button reads. Static fields hold the most
 * recent captured bitmaps.
 */
package talvelin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cache.storage.FileCache;
import com.flask.colorpicker.ColorPickerView;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.api.ApiService;
import com.milavia.app.hdbackgroundchanger.api.RetrofitClient;
import com.milavia.app.hdbackgroundchanger.util.ExpiryPreferences;
import com.milavia.app.hdbackgroundchanger.util.SBApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import fenretec.FenreTecActivity;
import fenretec.adapter.CategoryAdapter;
import fenretec.adapter.FontAdapter;
import fenretec.listener.FontChangeListener;
import fenretec.listener.UpdateListener;
import fenretec.model.FontFile;
import fenretec.model.FontGroup;
import fenretec.model.response.CategoryItem;
import fenretec.model.response.CategoryResponse;

/**
 * Collects text, font, color, shadow and alignment in a full-screen dialog. The result either goes
 * to FenreTecActivity or is returned to the caller as a result Intent.
 */
public class AddTextActivity extends AppCompatActivity implements UpdateListener, FontChangeListener {
    /**
     * Side length in pixels of each shadow color cell; the grid adapter assigns it to both the
     * layout width and height.
     */
    private static int colorCellSize = 80;
    /**
     * Shared by captureView and replaced on every call, so they always refer to the latest
     * capture.
     */
    public static Bitmap viewBitmap;
    public static Canvas viewCanvas;
    /**
     * Result of the last done action in the result branch: the rendered text cropped to its opaque
     * pixels, or null when nothing drawn was opaque. Being static, it remains after the activity
     * finishes.
     */
    public static Bitmap textBitmap;
    RecyclerView fontList;
    /**
     * Category list from the cache or the server; it becomes CategoryAdapter's data only when it
     * is non-empty.
     */
    ArrayList<CategoryItem> remoteCategories;
    SBApp app;
    CategoryAdapter categoryAdapter;
    FileCache fileHelper;
    ExpiryPreferences prefs;
    String jsonPath;
    ApiService quizApi;
    TextView previewText;
    FontAdapter fontAdapter;
    private Dialog dialog;
    private EditText editText;
    private ImageView gravityButton;
    private LinearLayout colorListLayout;
    private LinearLayout shadowColorLayout;
    private LinearLayout fontListLayout;
    private Typeface selectedTypeface;
    private String selectedFontPath;
    GridView shadowColorGrid;
    InputMethodManager inputMethodManager;
    ImageView colorButton;
    ImageView doneButton;
    ImageView fontStyleButton;
    ImageView shadowButton;
    ImageView keyboardButton;
    SeekBar shadowSeekBar;
    ArrayList<FontGroup> fontGroups;
    ArrayList<FontFile> fontFiles;
    RecyclerView categoryList;
    /**
     * Used both as the expiry key in prefs and as the base name of the cached category file, so
     * both checks in loadCategories refer to the same entry.
     */
    public String fontCategoryName = "font_category";
    /**
     * The initial value is replaced by the seek bar progress once the progress changes.
     */
    float shadowRadius = 2.0f;
    /**
     * -1 is the int form of 0xFFFFFFFF, opaque white, so text and shadow start white until a color
     * is chosen or supplied by extras.
     */
    private int selectedColor = -1;
    private int shadowColor = -1;
    /**
     * Alignment state read by the gravity button and sent as the align extra: 0 is center, 1 is
     * left, 2 is right.
     */
    private int gravity = 0;

    /**
     * Alpha is fixed at 255, so every color is opaque; for example hue 120, saturation 1 and value
     * 1 give 0xFF00FF00.
     */
    public static int hsvToColor(float hue, float saturation, float value) {
        return Color.HSVToColor(255, new float[]{hue, saturation, value});
    }

    /**
     * A view that was never measured (height 0) is measured with WRAP_CONTENT specs and laid
     * out at the origin. Otherwise its current size and position are kept. Either way it is drawn
     * into a new ARGB_8888 bitmap of that size.
     */
    public static Bitmap captureView(View view) {
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A fresh, unattached view such as the ImageView built in the done handler takes this
            // branch, so its size comes only from its content.
            viewBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            // Calling layout with the view's own bounds redoes layout without moving or resizing
            // it.
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        view.draw(viewCanvas);
        return viewBitmap;
    }

    /**
     * Builds the shadow color list in a fixed order. Hue steps of 20 from 0 through 360 give 19
     * hues: 19 full colors first, then 57 lighter tints at saturations 0.25, 0.5 and 0.75, then 38
     * darker shades at values 0.5 and 0.25, followed by a gray ramp from black upward in steps of
     * 0.1. The grid shows the entries in this order, and the click handler reads each color back
     * by position.
     */
    public static ArrayList<Integer> buildColorPalette() {
        ArrayList<Integer> palette = new ArrayList<>();
        for (int hue = 0; hue <= 360; hue += 20) {
            palette.add(hsvToColor(hue, 1.0f, 1.0f));
        }
        for (int hue = 0; hue <= 360; hue += 20) {
            palette.add(hsvToColor(hue, 0.25f, 1.0f));
            palette.add(hsvToColor(hue, 0.5f, 1.0f));
            palette.add(hsvToColor(hue, 0.75f, 1.0f));
        }
        for (int hue = 0; hue <= 360; hue += 20) {
            palette.add(hsvToColor(hue, 1.0f, 0.5f));
            palette.add(hsvToColor(hue, 1.0f, 0.25f));
        }
        float value = 0.0f;
        while (value <= 1.0f) {
            palette.add(hsvToColor(0.0f, 0.0f, value));
            value += 0.1f;
        }
        return palette;
    }

    // Crops the bitmap to the bounds of its non-transparent pixels, or returns null if there are none.
    Bitmap cropToContent(Bitmap bitmap) {
        // The bounds start inverted, with left and top at the far edge and right and bottom at -1,
        // so the first visible pixel sets all four.
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = -1;
        int bottom = -1;
        // Every pixel is scanned with getPixel, so the cost grows with width times height.
        // Example: opaque pixels only at (2,3) and (5,7) give left 2, top 3, right 5 and bottom 7.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if ((Color.alpha(bitmap.getPixel(x, y)) & 255) > 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        // If no pixel has alpha above zero, right and bottom are still -1 and fail this test, so
        // null is returned.
        if (right < left || bottom < top) {
            return null;
        }
        // The bounds are inclusive, hence the +1; the example above yields a 4 by 5 bitmap
        // starting at (2,3).
        return Bitmap.createBitmap(bitmap, left, top, (right - left) + 1, (bottom - top) + 1);
    }

    /**
     * Treats the text "null", the empty string and "[]" as no data. The text is first parsed with
     * JSONArray, so input that is not a JSON array throws JSONException; that exception is logged
     * and the current adapter stays in place. Gson then maps the array into CategoryItem objects.
     */
    public void loadCategoriesFromJson(String json) {
        try {
            if (!json.equals(null) && !json.equals("null") && !json.equals("") && json.length() >= 1 && !json.equals("[]")) {
                Gson gson = new Gson();
                JSONArray jsonArray = new JSONArray(json);
                Type type = new TypeToken<List<CategoryItem>>() {}.getType();
                this.remoteCategories = gson.fromJson(jsonArray.toString(), type);
                if (this.remoteCategories != null && this.remoteCategories.size() > 0) {
                    // The activity is given to the adapter as the context and again as the last
                    // argument; it implements both UpdateListener and FontChangeListener.
                    this.categoryAdapter = new CategoryAdapter(this, this.remoteCategories, this.app, this);
                    this.categoryList.setAdapter(this.categoryAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Font selection callback; FontAdapter receives this activity as a listener. The path is
     * stored so it can be sent as the srtTypeFace extra, and the Typeface so it can be applied to
     * the editor, the preview and the rendered text.
     */
    @Override
    public void onFontChanged(String fontPath, Typeface typeface) {
        this.selectedFontPath = fontPath;
        this.selectedTypeface = typeface;
        this.editText.setTypeface(this.selectedTypeface);
        this.previewText.setTypeface(this.selectedTypeface);
    }

    /**
     * Rebuilds both lists from scratch on each call, so repeated calls through onUpdate do not
     * append to old results. Fonts are read from a folder under getFilesDir() named by the
     * app_name string resource. Each subdirectory is a group named after its folder, each file in
     * it becomes a FontFile with its absolute path and that group name, and plain files directly
     * in the top folder are skipped.
     */
    public void loadFontsFromStorage() {
        this.fontGroups = new ArrayList<>();
        this.fontFiles = new ArrayList<>();
        File fontsFolder = new File(getFilesDir() + "/" + getResources().getString(R.string.app_name));
        if (fontsFolder.exists()) {
            File[] entries = fontsFolder.listFiles();
            if (entries.length > 0) {
                for (File groupFolder : entries) {
                    if (groupFolder.isDirectory()) {
                        File[] fonts = new File(groupFolder.getAbsolutePath()).listFiles();
                        if (fonts.length > 0) {
                            for (int i = 0; i < fonts.length; i++) {
                                this.fontFiles.add(new FontFile(fonts[i].getAbsolutePath(), groupFolder.getName()));
                            }
                            this.fontGroups.add(new FontGroup(this.fontFiles, groupFolder.getName()));
                        }
                    }
                }
                // Writes the collected font list as JSON to the error log on each scan that finds
                // entries.
                Log.e("===============", "loadFontFromSDCard: " + new Gson().toJson(this.fontFiles));
            }
        }
    }

    /**
     * Only runs when the launching Intent has isFromQuote == 1 and a quote. Missing color extras
     * default to black.
     */
    public void applyQuoteExtras() {
        if (getIntent().getIntExtra("isFromQuote", 0) == 1 && getIntent().getStringExtra("quote") != null) {
            this.editText.setText(getIntent().getStringExtra("quote"));
            if (getIntent().getStringExtra("srtTypeFace") != null) {
                this.selectedFontPath = getIntent().getStringExtra("srtTypeFace");
                // Typeface.createFromFile reads the font at the given path; the path itself is
                // also kept so it is forwarded unchanged on done.
                this.selectedTypeface = Typeface.createFromFile(getIntent().getStringExtra("srtTypeFace"));
                this.editText.setTypeface(this.selectedTypeface);
            }
            this.selectedColor = getIntent().getIntExtra("color", Color.BLACK);
            this.editText.setTextColor(this.selectedColor);
            this.shadowColor = getIntent().getIntExtra("shadowcolor", Color.BLACK);
            // This shadow uses the seek bar's current progress. If the setProgress call below
            // changes the value, it triggers the seek bar listener, which reapplies the shadow
            // with the new radius and this shadowColor.
            this.editText.setShadowLayer(this.shadowSeekBar.getProgress(), 0.0f, 0.0f, this.shadowColor);
            this.shadowSeekBar.setProgress(getIntent().getIntExtra("shadowsize", 0));
        }
    }

    // Uses the cached category JSON while it is still valid, otherwise fetches it from the server.
    void loadCategories() {
        // The cache file sits in the FileCache base path, named after fontCategoryName with a
        // .json suffix.
        this.jsonPath = this.fileHelper.getBasePath() + "/" + this.fontCategoryName + ".json";
        // Fetches when the expiry entry has lapsed or the file does not exist. Otherwise the file
        // is read, and the server is still used if its content is null, "null", empty or "[]".
        if (this.prefs.isExpired(this.fontCategoryName) || !this.fileHelper.exists(this.jsonPath)) {
            fetchCategoriesFromServer();
        } else {
            String json = this.fileHelper.read(this.jsonPath);
            if (json == null || json.equals("null") || json.length() <= 0 || json.equals("[]")) {
                fetchCategoriesFromServer();
            } else {
                loadCategoriesFromJson(json);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity explicitly after the default handling.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // setupDialog creates the RecyclerViews, prefs and fileHelper that loadCategories and
        // setupFontAdapter use, so it must come before them. loadFontsFromStorage only fills the
        // font lists, so it may run first.
        super.onCreate(bundle);
        loadFontsFromStorage();
        setupDialog();
        loadCategories();
        setupFontAdapter();
    }

    public void fetchCategoriesFromServer() {
        // A new service is built on every fetch, against a fixed base URL.
        this.quizApi = RetrofitClient.createService(ApiService.class, "http://service.example/webservice/");
        // The call is asynchronous; Retrofit on Android runs the callback later on the main
        // thread, so it can touch views directly.
        this.quizApi.getFontCategories(getPackageName()).enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                // On success the categories are kept in memory, given a 0.5 expiry under
                // fontCategoryName, written to the cache file, and then loaded through the same
                // JSON path used for cached data.
                if (response.isSuccessful()) {
                    AddTextActivity.this.remoteCategories = response.body().getCategories();
                    Log.e("Success", new Gson().toJson(response.body()));
                    AddTextActivity addTextActivity = AddTextActivity.this;
                    StringBuilder sb = new StringBuilder();
                    sb.append(AddTextActivity.this.fileHelper.getBasePath());
                    sb.append("/");
                    sb.append(AddTextActivity.this.fontCategoryName);
                    sb.append(".json");
                    addTextActivity.jsonPath = sb.toString();
                    // The expiry is set before the file is written, so the next loadCategories can
                    // use the cache until this entry expires.
                    AddTextActivity.this.prefs.setExpiryHours(AddTextActivity.this.fontCategoryName, 0.5f);
                    AddTextActivity.this.fileHelper.write(AddTextActivity.this.jsonPath, new Gson().toJson(response.body().getCategories()));
                    AddTextActivity.this.loadCategoriesFromJson(new Gson().toJson(response.body().getCategories()));
                    return;
                }
                // A non-success HTTP response is only logged, and the category list keeps whatever
                // adapter it had.
                Log.e("unSuccess", new Gson().toJson(response.errorBody()));
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable th) {
            }
        });
    }

    /**
     * Binds the font grid only when the storage scan found files; with none, the grid keeps its
     * previous adapter or stays without one.
     */
    public void setupFontAdapter() {
        if (this.fontFiles != null && this.fontFiles.size() > 0) {
            this.fontAdapter = new FontAdapter(this, this.fontFiles, this.app, this);
            this.fontList.setAdapter(this.fontAdapter);
        }
    }

    protected void setupDialog() {
        // All UI lives in this Dialog instead of the activity's own content view, so views are
        // found through dialog.findViewById.
        this.dialog = new Dialog(this);
        // It must be requested before setContentView.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.add_text_activity);
        // Fully transparent, so only the layout's own background shows.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as soon as the dialog is built, ready for typing.
        this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // The preview TextView is created in code and not added to any layout; it receives the
        // same typeface, color and gravity changes as the editor.
        this.previewText = new TextView(this);
        this.prefs = new ExpiryPreferences(this);
        this.fileHelper = new FileCache(this);
        this.app = (SBApp) getApplication();
        this.categoryList = this.dialog.findViewById(R.id.rvFontCategory);
        this.fontList = this.dialog.findViewById(R.id.rvFont);
        // Fonts show in a three-column grid, and categories in a single horizontal row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        this.categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.fontList.setLayoutManager(gridLayoutManager);
        this.categoryList.setItemAnimator(new DefaultItemAnimator());
        this.editText = this.dialog.findViewById(R.id.edittext);
        this.editText.requestFocus();
        // A quote is prefilled for isFromStatusDetail values 1 and 2. Only value 1 is routed to
        // FenreTecActivity when done is pressed.
        if ((getIntent().getIntExtra("isFromStatusDetail", 0) == 1 || getIntent().getIntExtra("isFromStatusDetail", 0) == 2) && getIntent().getStringExtra("quote") != null) {
            this.editText.setText(getIntent().getStringExtra("quote"));
        }
        // All three option panels start hidden; the toolbar buttons show at most one of them at a
        // time.
        this.fontListLayout = this.dialog.findViewById(R.id.lyfontlist);
        this.fontListLayout.setVisibility(View.GONE);
        this.colorListLayout = this.dialog.findViewById(R.id.lycolorlist);
        this.shadowColorLayout = this.dialog.findViewById(R.id.lyShadowColorList);
        this.colorListLayout.setVisibility(View.GONE);
        this.shadowColorLayout.setVisibility(View.GONE);
        this.shadowSeekBar = this.dialog.findViewById(R.id.seekShadow);
        this.shadowColorGrid = this.dialog.findViewById(R.id.gvShadowColorList);
        // Declared final because the grid adapter's getView reads it to color each cell.
        final ArrayList<Integer> palette = buildColorPalette();
        ((ColorPickerView) this.dialog.findViewById(R.id.color_picker_view)).addOnColorChangedListener(new com.flask.colorpicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Live changes are only logged; the color is applied only when a selection is made
                // in the listener below.
                Log.d("ColorPicker", "onColorChanged: 0x" + Integer.toHexString(color));
            }
        });
        ((ColorPickerView) this.dialog.findViewById(R.id.color_picker_view)).addOnColorSelectedListener(new com.flask.colorpicker.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // Applies the selected color to the editor and the preview; done also sends this
                // value as the color extra.
                AddTextActivity.this.selectedColor = color;
                AddTextActivity.this.editText.setTextColor(AddTextActivity.this.selectedColor);
                AddTextActivity.this.previewText.setTextColor(AddTextActivity.this.selectedColor);
            }
        });
        this.shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is used directly as the blur radius, with zero offsets, so the
                // shadow is a glow centred on the text.
                AddTextActivity.this.shadowRadius = progress;
                AddTextActivity.this.editText.setShadowLayer(AddTextActivity.this.shadowRadius, 0.0f, 0.0f, AddTextActivity.this.shadowColor);
            }
        });
        // Each cell is the platform one-line list item; its text is cleared and its background is
        // set to the palette color at that position.
        this.shadowColorGrid.setAdapter(new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_list_item_1, palette) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = super.getView(position, convertView, parent);
                TextView textView = (TextView) cell;
                textView.setBackgroundColor(palette.get(position));
                textView.setText("");
                // AbsListView.LayoutParams are set first so the cast on the next line succeeds;
                // the cell is then sized as a colorCellSize square.
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) textView.getLayoutParams();
                layoutParams.width = AddTextActivity.colorCellSize;
                layoutParams.height = AddTextActivity.colorCellSize;
                textView.setLayoutParams(layoutParams);
                textView.requestLayout();
                return cell;
            }
        });
        this.shadowColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter's item is the palette Integer, so the clicked color is read back
                // directly. The shadow is reapplied with the current seek bar radius.
                AddTextActivity.this.shadowColor = (Integer) adapterView.getItemAtPosition(position);
                AddTextActivity.this.editText.setShadowLayer(AddTextActivity.this.shadowSeekBar.getProgress(), 0.0f, 0.0f, AddTextActivity.this.shadowColor);
            }
        });
        this.keyboardButton = this.dialog.findViewById(R.id.iv_keyboard);
        // Shows the keyboard for the editor and hides every option panel.
        this.keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InputMethodManager) AddTextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(AddTextActivity.this.editText, InputMethodManager.SHOW_FORCED);
                AddTextActivity.this.fontListLayout.setVisibility(View.GONE);
                AddTextActivity.this.colorListLayout.setVisibility(View.GONE);
                AddTextActivity.this.shadowColorLayout.setVisibility(View.GONE);
            }
        });
        this.fontStyleButton = this.dialog.findViewById(R.id.iv_fontstyle);
        // The font, shadow and color buttons each show their own panel, hide the other two and
        // close the keyboard so the panel is not covered.
        this.fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddTextActivity.this.fontListLayout.setVisibility(View.VISIBLE);
                AddTextActivity.this.colorListLayout.setVisibility(View.GONE);
                AddTextActivity.this.shadowColorLayout.setVisibility(View.GONE);
                ((InputMethodManager) AddTextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AddTextActivity.this.editText.getWindowToken(), 0);
            }
        });
        this.shadowButton = this.dialog.findViewById(R.id.iv_shadow);
        this.shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddTextActivity.this.fontListLayout.setVisibility(View.GONE);
                AddTextActivity.this.colorListLayout.setVisibility(View.GONE);
                AddTextActivity.this.shadowColorLayout.setVisibility(View.VISIBLE);
                ((InputMethodManager) AddTextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AddTextActivity.this.editText.getWindowToken(), 0);
            }
        });
        this.colorButton = this.dialog.findViewById(R.id.iv_color);
        this.colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InputMethodManager) AddTextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AddTextActivity.this.editText.getWindowToken(), 0);
                AddTextActivity.this.colorListLayout.setVisibility(View.VISIBLE);
                AddTextActivity.this.shadowColorLayout.setVisibility(View.GONE);
                AddTextActivity.this.fontListLayout.setVisibility(View.GONE);
            }
        });
        this.gravityButton = this.dialog.findViewById(R.id.iv_gravity);
        // Cycles the text alignment: center -> left -> right -> center.
        this.gravityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field value maps to the icon and gravity set in each branch: 1 means left,
                // 2 means right, 0 means center. Any other value does nothing.
                if (AddTextActivity.this.gravity == 1) {
                    AddTextActivity.this.gravity = 2;
                    AddTextActivity.this.gravityButton.setImageDrawable(AddTextActivity.this.getResources().getDrawable(R.drawable.alignright));
                    AddTextActivity.this.editText.setGravity(Gravity.RIGHT);
                    AddTextActivity.this.previewText.setGravity(Gravity.RIGHT);
                } else if (AddTextActivity.this.gravity == 0) {
                    AddTextActivity.this.gravityButton.setImageDrawable(AddTextActivity.this.getResources().getDrawable(R.drawable.alignleft));
                    AddTextActivity.this.editText.setGravity(Gravity.LEFT);
                    AddTextActivity.this.previewText.setGravity(Gravity.LEFT);
                    AddTextActivity.this.gravity = 1;
                } else if (AddTextActivity.this.gravity == 2) {
                    AddTextActivity.this.gravity = 0;
                    AddTextActivity.this.gravityButton.setImageDrawable(AddTextActivity.this.getResources().getDrawable(R.drawable.aligncenter));
                    AddTextActivity.this.editText.setGravity(Gravity.CENTER);
                    AddTextActivity.this.previewText.setGravity(Gravity.CENTER);
                }
            }
        });
        this.doneButton = this.dialog.findViewById(R.id.iv_done);
        // The text view in the dialog layout serves as the render target. Its drawing cache is
        // enabled up front so its content can be read as a bitmap in the result branch.
        final TextView textView = this.dialog.findViewById(R.id.txtEnteredText);
        textView.setDrawingCacheEnabled(true);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For isFromStatusDetail == 1 the text and style are passed to FenreTecActivity
                // along with the preview view's size. Otherwise the text is rendered to a cropped
                // bitmap and returned to the caller as the result.
                if (AddTextActivity.this.getIntent().getIntExtra("isFromStatusDetail", 0) == 1) {
                    // Empty text shows a toast and returns before finish, so the dialog stays open
                    // for editing.
                    if (AddTextActivity.this.editText.getText().toString().isEmpty()) {
                        Toast.makeText(AddTextActivity.this, "text empty", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ((InputMethodManager) AddTextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AddTextActivity.this.editText.getWindowToken(), 0);
                    Intent intent = new Intent(AddTextActivity.this, FenreTecActivity.class);
                    intent.putExtra("quote", AddTextActivity.this.editText.getText().toString());
                    intent.putExtra("srtTypeFace", AddTextActivity.this.selectedFontPath);
                    intent.putExtra("color", AddTextActivity.this.selectedColor);
                    intent.putExtra("align", AddTextActivity.this.gravity);
                    intent.putExtra("shadowcolor", AddTextActivity.this.shadowColor);
                    intent.putExtra("shadowsize", AddTextActivity.this.shadowSeekBar.getProgress());
                    // Sends the size of txtEnteredText as it is currently laid out.
                    intent.putExtra("height", textView.getHeight());
                    intent.putExtra("width", textView.getWidth());
                    // The new activity is started before this one finishes at the end of the
                    // handler.
                    AddTextActivity.this.startActivity(intent);
                    AddTextActivity.this.dialog.dismiss();
                } else {
                    AddTextActivity.this.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    String text = AddTextActivity.this.editText.getText().toString();
                    if (text.isEmpty()) {
                        Toast.makeText(AddTextActivity.this, "text empty", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The text is copied into txtEnteredText with the chosen typeface and color
                    // and rendered from there. It is always centred, whatever the gravity field
                    // holds.
                    textView.setText(text);
                    textView.setTypeface(AddTextActivity.this.selectedTypeface);
                    textView.setTextColor(AddTextActivity.this.selectedColor);
                    textView.setGravity(Gravity.CENTER);
                    ImageView imageView = new ImageView(AddTextActivity.this);
                    // The view's drawing cache bitmap goes into a fresh ImageView, captureView
                    // measures that unattached view and draws it into a new bitmap, and
                    // cropToContent trims the transparent margins.
                    textView.buildDrawingCache();
                    imageView.setImageBitmap(textView.getDrawingCache());
                    AddTextActivity.textBitmap = AddTextActivity.captureView(imageView);
                    AddTextActivity.textBitmap = AddTextActivity.this.cropToContent(AddTextActivity.textBitmap);
                    // Disabling the drawing cache after the capture releases the cached bitmap.
                    textView.setDrawingCacheEnabled(false);
                    ((InputMethodManager) AddTextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AddTextActivity.this.editText.getWindowToken(), 0);
                    // The result carries only text and style extras; the bitmap itself is left in
                    // the static textBitmap.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("srtTypeFace", AddTextActivity.this.selectedFontPath);
                    resultIntent.putExtra("text", text);
                    resultIntent.putExtra("color", AddTextActivity.this.selectedColor);
                    resultIntent.putExtra("align", AddTextActivity.this.gravity);
                    resultIntent.putExtra("shadowcolor", AddTextActivity.this.shadowColor);
                    resultIntent.putExtra("shadowsize", AddTextActivity.this.shadowSeekBar.getProgress());
                    // An empty text returns early, before any result is set.
                    AddTextActivity.this.setResult(RESULT_OK, resultIntent);
                    AddTextActivity.this.dialog.dismiss();
                }
                // Reached after either branch once the text is non-empty, closing the activity
                // together with the dismissed dialog.
                AddTextActivity.this.finish();
            }
        });
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back is handled only on its up action and only if not canceled. Closing the
                // dialog then also closes the activity, so no empty activity is left behind.
                if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_UP || keyEvent.isCanceled()) {
                    return false;
                }
                AddTextActivity.this.dialog.cancel();
                AddTextActivity.this.finish();
                return true;
            }
        });
        // The dialog is shown first; the quote extras and the full-screen size below are applied
        // afterwards to the live window.
        this.dialog.show();
        // Runs after all listeners are attached, so its setProgress call reaches the seek bar
        // listener.
        applyQuoteExtras();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = this.dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        // MATCH_PARENT makes the dialog fill the screen. The attributes are copied first so
        // other window settings are kept.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onUpdate() {
        loadFontsFromStorage();
        setupFontAdapter();
    }
}
