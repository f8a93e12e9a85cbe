/*
 * Turns the cropped photo from Activity_CropImage into the base image, lets the user lay category
 * stickers (hair, beard, mustache, goggles, tattoo, turban) over it, tint the current one and save
 * the result. onCreate scales the photo to the screen and sizes rootLayout to match. A tab tap in
 * OnClickButtons fills itemGrid, and a grid tap runs loadCategoryItem, which hands the picked
 * bitmap to placeSticker. placeSticker keeps at most one StickerView per category in the six
 * sticker fields, and ApplyColors redraws the selected one's drawable with a tint. SaveImage and
 * saveAndOpenSuitPicker render rootLayout to a PNG and open the next screen; the suit screen's
 * result comes back through onActivityResult. The category numbers 1 to 6 must mean the same thing
 * in OnClickButtons, showCategory, loadCategoryItem, placeSticker and ApplyColors.
 */
package com.Fenrario.group.ManPhotoEditor.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Fenrario.group.ManPhotoEditor.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.BaseActivity;
import unnamed.ImageGridAdapter;
import unnamed.StickerView;

/**
 * Editing screen that owns the base image, the sticker layers stacked on it and the bottom tab bar
 * that chooses which category of item the grid shows.
 */
@SuppressLint("WrongConstant") public class Activity_SelectImage extends BaseActivity {

    /////////////////// define variables //////////////
    public boolean adLoaded=false;


    //////////// arrays for drawble images ///////////////
    public static String savedImagePath;

    /**
     * Resource ids shown in the grid for category 1, 32 entries. A grid tap passes only the
     * position on to loadCategoryItem, which finds the drawable by building its name rather than
     * reading this array, so the order here must match the numbered names.
     */
    public static int[] hairIds = {R.drawable.hair1, R.drawable.hair2, R.drawable.hair3, R.drawable.hair4, R.drawable.hair5,
            R.drawable.hair6, R.drawable.hair7, R.drawable.hair8, R.drawable.hair9, R.drawable.hair10, R.drawable.hair11,
            R.drawable.hair12, R.drawable.hair13, R.drawable.hair14, R.drawable.hair15, R.drawable.hair16,
            R.drawable.hair17, R.drawable.hair18, R.drawable.hair19, R.drawable.hair20, R.drawable.hair21,
            R.drawable.hair22, R.drawable.hair23, R.drawable.hair24, R.drawable.hair25, R.drawable.hair26,
            R.drawable.hair27, R.drawable.hair28, R.drawable.hair29, R.drawable.hair30, R.drawable.hair31, R.drawable.hair32};

    /**
     * Grid contents for category 2, 30 entries, looked up again by name from the tapped position
     * in loadCategoryItem.
     */
    public static int[] beardIds = {R.drawable.beard1, R.drawable.beard2,
            R.drawable.beard3,R.drawable.beard4,R.drawable.beard5,
            R.drawable.beard6,R.drawable.beard7,R.drawable.beard8,
            R.drawable.beard9,R.drawable.beard10,R.drawable.beard11,
            R.drawable.beard12,R.drawable.beard13,R.drawable.beard14,
            R.drawable.beard15,R.drawable.beard16,R.drawable.beard17,
            R.drawable.beard18,R.drawable.beard19,R.drawable.beard20,
            R.drawable.beard21,R.drawable.beard22,R.drawable.beard23,
            R.drawable.beard24,R.drawable.beard25,R.drawable.beard26,
            R.drawable.beard27, R.drawable.beard28, R.drawable.beard29, R.drawable.beard30};

    /**
     * Grid contents for category 3, 14 entries; loadCategoryItem uses the prefix "mutche_" for
     * this category.
     */
    public static int[] mustacheIds = {R.drawable.mutche1, R.drawable.mutche2,
            R.drawable.mutche3, R.drawable.mutche4, R.drawable.mutche5, R.drawable.mutche6,
            R.drawable.mutche7, R.drawable.mutche8, R.drawable.mutche9, R.drawable.mutche10,
            R.drawable.mutche11, R.drawable.mutche12, R.drawable.mutche13, R.drawable.mutche14};

    /**
     * Grid contents for category 4, 12 entries, opened by the glass tab.
     */
    public static int[] gogglesIds = {R.drawable.goggles1, R.drawable.goggles2,
            R.drawable.goggles3,R.drawable.goggles4,R.drawable.goggles5,
            R.drawable.goggles6,R.drawable.goggles7,R.drawable.goggles8,
            R.drawable.goggles9, R.drawable.goggles10,
            R.drawable.goggles11,R.drawable.goggles12};
    /**
     * Grid contents for category 6, 27 entries. The cap tab opens this list, so cap and turban
     * refer to the same category.
     */
    public static int [] turbanIds={R.drawable.turban1,R.drawable.turban2,
            R.drawable.turban3, R.drawable.turban4, R.drawable.turban5, R.drawable.turban6,
            R.drawable.turban7, R.drawable.turban8,R.drawable.turban9, R.drawable.turban10,
            R.drawable.turban11,R.drawable.turban12,R.drawable.turban13, R.drawable.turban14,
            R.drawable.turban15, R.drawable.turban16, R.drawable.turban17, R.drawable.turban18,
            R.drawable.turban19,R.drawable.turban20,R.drawable.turban21, R.drawable.turban22,
            R.drawable.turban23,  R.drawable.turban24, R.drawable.turban25, R.drawable.turban26, R.drawable.turban27};


    /**
     * Grid contents for category 5, 15 entries; loadCategoryItem uses the prefix "tatoo_".
     */
    public static int [] tattooIds={R.drawable.tatoo1,R.drawable.tatoo2,
            R.drawable.tatoo3,R.drawable.tatoo4,R.drawable.tatoo5,
            R.drawable.tatoo6,R.drawable.tatoo7,R.drawable.tatoo8,
            R.drawable.tatoo9,R.drawable.tatoo10,R.drawable.tatoo11,
            R.drawable.tatoo12,R.drawable.tatoo13,R.drawable.tatoo14,
            R.drawable.tatoo15};

    /**
     * Colour palette strip. The color tab toggles it, and every category tab hides it.
     */
    public HorizontalScrollView colorScroll;
    /**
     * Display density, used to turn the 60 dp kept free under the image into pixels when the photo
     * is scaled.
     */
    public float density;
    /**
     * Captions under the tab icons. clearColorFilters turns them all white, and a tapped tab then
     * turns its own caption to the selected colour.
     */
    public TextView hairLabel, beardLabel, mustacheLabel, colorLabel, glassesLabel, capLabel, suitLabel, tattooLabel;
    ///////////////// Ids of Sticker view ///////////


    public StickerView beardSticker = null, hairSticker = null, mustacheSticker = null ;
    /**
     * One sticker per category, or null while that category has none. Each stays null until
     * placeSticker first creates it, and its delete listener sets it back to null.
     */
    public StickerView tattooSticker=null, glassesSticker=null, turbanSticker=null;

    /**
     * Scaled base photo shown in bottomImage. Its size sets rootLayout's size and the bounds
     * passed to each new sticker, and onDestroy recycles it.
     */
    public Bitmap currentBitmap;
    /**
     * rootLayout holds the base image and every sticker view and is the view captured to file;
     * gridLayout wraps the item grid and its close button.
     */
    public RelativeLayout rootLayout, gridLayout;
    public ImageButton closeGridButton;
    public HorizontalScrollView stickersScroll, bottomButtons;
    public LinearLayout bannerLayout;


    /**
     * currentCategory is the last category opened from a tab, 0 before any. The item grid click
     * reads it to know which prefix to load, and showCategory compares against it before it is
     * updated.
     */
    public int screenWidth, screenHeight, currentCategory;
    /**
     * Sticker views in stacking order; onTop moves a sticker to the end of this list.
     */
    public ArrayList<View> stickerViews;
    /**
     * Sticker currently in edit mode. ApplyColors matches it by reference against the six category
     * fields to decide which drawable to tint.
     */
    public StickerView selectedSticker;
    /**
     * Set by ApplyColors and read only in placeSticker's last fallback branch. Once set it stays
     * true for the rest of the activity.
     */
    public boolean colorApplied;
    /**
     * Last untinted drawable loaded per category by loadCategoryItem; ApplyColors sets a colour
     * filter on these. capDrawable belongs to category 6, the turban sticker.
     */
    public Drawable hairDrawable, beardDrawable,
            mustacheDrawable, glassesDrawable, tattooDrawable, capDrawable;
    /**
     * Name prefix chosen in loadCategoryItem; a category with no case keeps the previous prefix.
     */
    public String imageName;

    /**
     * itemGrid lists the items of the open category; bottomGrid lists savedBitmaps and adds a free
     * sticker when tapped.
     */
    public GridView itemGrid, bottomGrid;

    public ProgressDialog progressDialog;
    public ImageView bottomImage, hairButton, beardButton, mustacheButton,
            glassesButton, capButton, colorButton, tattooButton, suitButton;

    /**
     * file Uri of the PNG handed to the suit screen as its "image_Uri" extra.
     */
    public Uri imageUri;
    /**
     * Strings read from the "MyText" preferences by loadSavedStrings in onCreate.
     */
    public ArrayList<String> savedStrings = new ArrayList<String>();
    /**
     * Bitmaps that back GalleryAdapter and the bottomGrid click handler; bottomGrid positions
     * index this list directly.
     */
    public ArrayList<Bitmap> savedBitmaps = new ArrayList<Bitmap>();
    ///////////// variables for banner implementation ////////
    public StartAppAd startAppAd = new StartAppAd(Activity_SelectImage.this);

    /**
     * Self-repeating scroll step: each message moves bottomButtons one pixel left and posts the
     * next one 4 ms later, until the strip is back at scroll position 0.
     */
    public final Handler scrollHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if (bottomButtons.getScrollX() == 0) {
                // A message built with new Message() has a what value of 0, so this clears any
                // step still queued and ends the loop.
                scrollHandler.removeMessages(0);
                System.out.println("%%%%%%%%%%%%%%%%% ==0 ");
            } else {
                bottomButtons.smoothScrollBy(-1, 0);
                // The delay paces the animation; at 4 ms a step, a strip scrolled 200 px takes
                // about 800 ms to come back.
                scrollHandler.sendMessageDelayed(new Message(), 4);
                System.out.println("%%%%%%%%%%%%%%%%% !=0 ");
            }
            // Returning false lets the Handler's own handleMessage run as well; that method does
            // nothing on a plain Handler.
            return false;
        }
    });

    /**
     * Receiver for ad-load broadcasts. onDestroy unregisters it from LocalBroadcastManager.
     */
    public BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the boolean extra "adLoaded", which is false when the extra is absent.
            boolean loaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            if (loaded) {
                boolean wasLoaded = adLoaded;
            }
        }
    };

    /**
     * The activity itself, used as the dialog context and for resource lookups in
     * loadCategoryItem.
     */
    public final Context context = this;

    /**
     * Request code for the suit screen. onActivityResult also requires result code 3 before it
     * takes the returned image.
     */
    public static int editRequestCode = 3;

    /**
     * Deletes the app's cache directory and everything in it, itself included. Any exception is
     * swallowed, so a failed delete only leaves files behind.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteRecursive(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first and returns true only when every entry and the given path itself were
     * removed. It stops at the first child that fails, leaving later siblings and the parent in
     * place. A null path, or one that is neither a file nor a directory, returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if ((fileOrDirectory != null) && (fileOrDirectory.isDirectory())) {
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;
            }
            // The directory can only be deleted once it is empty, which is why its children go
            // first.
            return fileOrDirectory.delete();
        }
        if ((fileOrDirectory != null) && (fileOrDirectory.isFile()))
            return fileOrDirectory.delete();
        return false;
    }

    /**
     * Tints the drawable of the selected category sticker with the palette colour tapped and swaps
     * the result into that sticker. The category comes from the identity of selectedSticker. A
     * sticker added from the gallery through addSticker matches none of the six fields, so the
     * method returns without a change.
     */
    public void ApplyColors(View clickedView) {

        // The tab icons are reset on every palette tap, including those that end up changing
        // nothing.
        resetButtonIcons();


        Drawable featureDrawable;
        int category;

        // Comparison is by reference, so a null selectedSticker matches the first category whose
        // sticker field is also null.
        if (selectedSticker == hairSticker) {
            featureDrawable = hairDrawable;
            category = 1;

        } else if (selectedSticker == beardSticker) {
            featureDrawable = beardDrawable;
            category = 2;

        } else if (selectedSticker == mustacheSticker) {
            featureDrawable = mustacheDrawable;
            category = 3;

        } else if (selectedSticker == glassesSticker) {
            featureDrawable = glassesDrawable;
            category = 4;

        } else if (selectedSticker == tattooSticker) {
            featureDrawable = tattooDrawable;
            category = 5;

        } else if (selectedSticker == turbanSticker) {
            // Category 6 keeps its drawable in capDrawable because the cap tab opens the turban
            // items.
            featureDrawable = capDrawable;
            category = 6;

        } else {
            return;
        }

        // The drawable is null until loadCategoryItem has loaded an item for this category.
        if (featureDrawable != null) {
            // Each case multiplies the drawable's pixels by one palette colour. Multiplying by
            // white (color0) gives back the original colours. An id with no case keeps whatever
            // filter was set before, and the drawable is still redrawn.
            switch (clickedView.getId()) {
                case R.id.color19:
                    featureDrawable.setColorFilter(Color.parseColor("#977961"), PorterDuff.Mode.MULTIPLY);

                    break;
                case R.id.color0:
                    featureDrawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);

                    break;
                case R.id.color1:
                    featureDrawable.setColorFilter(Color.parseColor("#FF8000"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color2:
                    featureDrawable.setColorFilter(Color.parseColor("#F0E68C"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color3:
                    featureDrawable.setColorFilter(Color.parseColor("#00EEEE"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color4:
                    featureDrawable.setColorFilter(Color.parseColor("#FF83FA"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color5:
                    featureDrawable.setColorFilter(Color.parseColor("#E6CEA8"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color6:
                    featureDrawable.setColorFilter(Color.parseColor("#A56B46"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color7:
                    featureDrawable.setColorFilter(Color.parseColor("#B55239"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color8:
                    featureDrawable.setColorFilter(Color.parseColor("#FFAEB9"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color9:
                    featureDrawable.setColorFilter(Color.parseColor("#8D4A43"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color10:
                    featureDrawable.setColorFilter(Color.parseColor("#EEE9E9"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color11:
                    featureDrawable.setColorFilter(Color.parseColor("#91553D"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color12:
                    featureDrawable.setColorFilter(Color.parseColor("#EEE0E5"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color13:
                    featureDrawable.setColorFilter(Color.parseColor("#FF4040"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color14:
                    featureDrawable.setColorFilter(Color.parseColor("#D02090"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color15:
                    featureDrawable.setColorFilter(Color.parseColor("#8E8E38"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color16:
                    featureDrawable.setColorFilter(Color.parseColor("#71635A"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color17:
                    featureDrawable.setColorFilter(Color.parseColor("#D8BFD8"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color18:
                    featureDrawable.setColorFilter(Color.parseColor("#71C671"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color20:
                    featureDrawable.setColorFilter(Color.parseColor("#7D9EC0"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color21:
                    featureDrawable.setColorFilter(Color.parseColor("#AB82FF"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color22:
                    featureDrawable.setColorFilter(Color.parseColor("#FFB90F"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color23:
                    featureDrawable.setColorFilter(Color.parseColor("#FFF5E1"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color24:
                    featureDrawable.setColorFilter(Color.parseColor("#4876FF"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color25:
                    featureDrawable.setColorFilter(Color.parseColor("#FFA07A"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color26:
                    featureDrawable.setColorFilter(Color.parseColor("#BCD2EE"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color27:
                    featureDrawable.setColorFilter(Color.parseColor("#7171C6"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color28:
                    featureDrawable.setColorFilter(Color.parseColor("#C1FFC1"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color29:
                    featureDrawable.setColorFilter(Color.parseColor("#B7A69E"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color30:
                    featureDrawable.setColorFilter(Color.parseColor("#BCEE68"), PorterDuff.Mode.MULTIPLY);
                    break;
                case R.id.color31:
                    featureDrawable.setColorFilter(Color.parseColor("#404040"), PorterDuff.Mode.MULTIPLY);
                    break;
            }
            // Renders at the drawable's own size, so the tint is baked into a new bitmap instead
            // of staying a live filter on the sticker.
            Bitmap b = drawableToBitmap(featureDrawable, featureDrawable.getIntrinsicWidth(), featureDrawable.getIntrinsicHeight());
            colorApplied = true;
            // The sticker already exists here, so placeSticker updates its bitmap rather than
            // creating a new layer.
            placeSticker(b, category);
        }
    }

    /**
     * Back button handler from the layout; it asks for confirmation instead of closing at once.
     */
    @SuppressLint("ResourceType")
    public void BackClicik(View view) {
        showBackDialog();
    }

    /**
     * Single click handler for every bottom tab, chosen by view id. Each category tab clears all
     * highlights, highlights itself, hides the palette and sticker strip, and loads a fresh grid
     * adapter. It calls showCategory before updating currentCategory, because showCategory
     * compares the new category with the previous one.
     */
    public void OnClickButtons(View v) {
        switch (v.getId()) {

            case R.id.hair_styles:
                clearColorFilters();

                hairButton.setColorFilter(getResources().getColor(R.color.selectedcolor));
                hairLabel.setTextColor(getResources().getColor(R.color.selectedcolor));

                colorScroll.setVisibility(View.INVISIBLE);
                stickersScroll.setVisibility(View.INVISIBLE);
                // A new adapter is built on every tap; ImageGridAdapter receives the screen width
                // along with the ids.
                itemGrid.setAdapter(new ImageGridAdapter(Activity_SelectImage.this, hairIds, screenWidth));
                showCategory(1);
                currentCategory = 1;
                break;

            case R.id.beard:
                clearColorFilters();
                beardButton.setColorFilter(getResources().getColor(R.color.selectedcolor));
                beardLabel.setTextColor(getResources().getColor(R.color.selectedcolor));
                colorScroll.setVisibility(View.INVISIBLE);
                stickersScroll.setVisibility(View.INVISIBLE);
                itemGrid.setAdapter(new ImageGridAdapter(Activity_SelectImage.this, beardIds, screenWidth));
                showCategory(2);
                currentCategory = 2;
                break;

            case R.id.mustache:
                clearColorFilters();
                mustacheButton.setColorFilter(getResources().getColor(R.color.selectedcolor));
                mustacheLabel.setTextColor(getResources().getColor(R.color.selectedcolor));
                colorScroll.setVisibility(View.INVISIBLE);
                stickersScroll.setVisibility(View.INVISIBLE);
                itemGrid.setAdapter(new ImageGridAdapter(Activity_SelectImage.this, mustacheIds, screenWidth));
                showCategory(3);
                currentCategory = 3;
                break;

            case R.id.glass:
                clearColorFilters();
                glassesButton.setColorFilter(getResources().getColor(R.color.selectedcolor));
                glassesLabel.setTextColor(getResources().getColor(R.color.selectedcolor));
                colorScroll.setVisibility(View.INVISIBLE);
                stickersScroll.setVisibility(View.INVISIBLE);
                itemGrid.setAdapter(new ImageGridAdapter(Activity_SelectImage.this, gogglesIds, screenWidth));
                showCategory(4);
                currentCategory = 4;
                break;

            case R.id.cap:
                clearColorFilters();
                capButton.setColorFilter(getResources().getColor(R.color.selectedcolor));
                capLabel.setTextColor(getResources().getColor(R.color.selectedcolor));
                colorScroll.setVisibility(View.INVISIBLE);
                stickersScroll.setVisibility(View.INVISIBLE);
                itemGrid.setAdapter(new ImageGridAdapter(Activity_SelectImage.this, turbanIds, screenWidth));
                // The cap tab is category 6, not 5; tattoo takes 5 even though it comes later in
                // this switch.
                showCategory(6);
                currentCategory = 6;
                break;

            case R.id.tattoo:
                clearColorFilters();
                tattooButton.setColorFilter(getResources().getColor(R.color.selectedcolor));
                tattooLabel.setTextColor(getResources().getColor(R.color.selectedcolor));
                colorScroll.setVisibility(View.INVISIBLE);
                stickersScroll.setVisibility(View.INVISIBLE);
                itemGrid.setAdapter(new ImageGridAdapter(Activity_SelectImage.this, tattooIds, screenWidth));
                showCategory(5);
                currentCategory = 5;
                break;


            // The color tab only toggles the palette. It hides the gallery grid and sticker strip
            // but leaves the item grid as it was.
            case R.id.color:
                clearColorFilters();
                colorButton.setColorFilter(getResources().getColor(R.color.selectedcolor));
                colorLabel.setTextColor(getResources().getColor(R.color.selectedcolor));
                bottomGrid.setVisibility(View.INVISIBLE);
                stickersScroll.setVisibility(View.INVISIBLE);

                    if (colorScroll.getVisibility()==View.INVISIBLE) {
                        colorScroll.setVisibility(View.VISIBLE);
                    } else

                    {
                        colorScroll.setVisibility(View.INVISIBLE);
                    }

                break;

            // The suit tab opens a confirmation dialog; saving and moving to the suit screen
            // happen only on yes.
            case R.id.suit:
                clearColorFilters();
                suitButton.setColorFilter(getResources().getColor(R.color.selectedcolor));
                suitLabel.setTextColor(getResources().getColor(R.color.selectedcolor));
                showSuitDialog();
                break;

        }
    }

    /**
     * Captures the edited picture to a PNG and opens the share screen. Edit mode is cleared first
     * so the selected sticker is not drawn in edit mode in the capture. The 500 ms delay lets the
     * view redraw and the progress dialog appear before the capture runs on the main thread.
     */
    public void SaveImage(View v) {

        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }


        progressDialog = ProgressDialog.show(this, "Please Wait",
                "Image is saving");

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Bitmap bmp = captureRootView();

                // Target folder is the app name under the root of external storage.
                String root = Environment.getExternalStorageDirectory().toString() + File.separator
                        + getResources().getString(R.string.app_name) + File.separator;

                FileOutputStream fOutputStream = null;

                // File names have one-second resolution, so two saves within the same second write
                // to the same file.
                File file = new File(root, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png");
                File folder = new File(root);
                if (!folder.exists()) {
                    // mkdir creates only the last folder level; if it fails, opening the stream
                    // fails and the catch below reports it.
                    folder.mkdir();
                }
                try {
                    fOutputStream = new FileOutputStream(file);
                    // The quality value 100 does not matter for PNG, which is lossless.
                    boolean written = bmp.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
                    fOutputStream.flush();
                    fOutputStream.close();
                    // A false result from compress is turned into an exception so it ends up in
                    // the same failure path as stream errors.
                    if (!written)
                        throw new IOException("The image could not be written");
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(Activity_SelectImage.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The path is stored before the share screen starts, and this activity finishes
                // once it has been launched.
                savedImagePath = file.getAbsolutePath();
                Intent intent = new Intent(Activity_SelectImage.this, Activity_ShareImage.class);
                startActivity(intent);
                progressDialog.dismiss();
                finish();


            }

        }, 500L);
    }

    /**
     * Toggles the item grid. A hidden grid is always shown. An open grid is hidden, then shown
     * again when category differs from currentCategory. So tapping the open tab closes the grid,
     * and tapping another tab switches it. Example: with hair open (currentCategory 1), tapping
     * beard passes 2 and the grid stays visible with beard items.
     */
    public void showCategory(int category) {
        // The gallery grid and sticker strip are hidden whichever branch follows.
        bottomGrid.setVisibility(View.INVISIBLE);
        stickersScroll.setVisibility(View.INVISIBLE);

        if (gridLayout.getVisibility() == View.INVISIBLE) {
            gridLayout.setVisibility(View.VISIBLE);
            stickersScroll.setVisibility(View.INVISIBLE);

        } else {
            gridLayout.setVisibility(View.INVISIBLE);
            stickersScroll.setVisibility(View.INVISIBLE);
            // Icons are reset only when an open grid is being closed or switched.
            resetButtonIcons();

            if (currentCategory != category)
            {
                gridLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts the default images back on the six category tab icons. The color and suit tabs are left
     * alone, and highlight tints are cleared separately by clearColorFilters.
     */
    public void resetButtonIcons() {
        hairButton.setImageResource(R.drawable.hair);
        beardButton.setImageResource(R.drawable.beard);
        mustacheButton.setImageResource(R.drawable.mustache);
        glassesButton.setImageResource(R.drawable.glass);
        tattooButton.setImageResource(R.drawable.tattoo);
        capButton.setImageResource(R.drawable.cap);
    }

    /**
     * Takes the image returned by the suit screen as the new base photo. The "erase_image" extra
     * is read as a content or file URI, decoded, scaled like the first photo and shown, and
     * rootLayout is resized to it. The stickers that saveAndOpenSuitPicker hid stay hidden until
     * placeSticker shows one again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == editRequestCode && resultCode == 3) {
            String path = data.getStringExtra("erase_image");
            InputStream s = null;
            try {
                s = getContentResolver().openInputStream(Uri.parse(path));
                currentBitmap = BitmapFactory.decodeStream(s);
                // The stream is closed only when decoding returns normally; an IOException goes to
                // the catch below.
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Fits the width and the screen height less 60 dp, the same target that onCreate uses.
            currentBitmap = scaleBitmap(currentBitmap, screenWidth, (int) (screenHeight - density * 60));

            bottomImage.setImageBitmap(currentBitmap);

            // rootLayout must match the image so that captures and sticker bounds cover exactly
            // the picture.
            rootLayout.getLayoutParams().width = currentBitmap.getWidth();
            rootLayout.getLayoutParams().height = currentBitmap.getHeight();

        }
    }

    /**
     * super.onBackPressed is not called, so back only shows the dialog; the dialog's yes button is
     * what finishes the activity.
     */
    @Override
    public void onBackPressed() {
        showBackDialog();
        startAppAd.onBackPressed();

    }

    /**
     * Builds the screen: shows the banner only when a network is up, looks up all views, loads the
     * cropped photo and binds the grid, close, touch and gallery listeners.
     * Activity_CropImage.croppedBitmap must be set before this activity starts, because it is read
     * and scaled here with no null check.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity__selectimage);

        // Full-screen mode hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bannerLayout = findViewById(R.id.baannnerbottom);
        // The network is checked only once, so the banner's visibility does not follow later
        // changes in connectivity.
        if (isNetworkAvailable())
            bannerLayout.setVisibility(View.VISIBLE);
        else
            bannerLayout.setVisibility(View.GONE);

        // Preferences are read before the views are looked up; this step depends on no view.
        loadSavedStrings();
        ////////// initalize Label TextViws ///////
        hairLabel = findViewById(R.id.t1);
        beardLabel = findViewById(R.id.t2);
        mustacheLabel = findViewById(R.id.t3);
        colorLabel = findViewById(R.id.t4);
        glassesLabel = findViewById(R.id.t5);
        capLabel = findViewById(R.id.t6);
        suitLabel = findViewById(R.id.t7);
        tattooLabel = findViewById(R.id.t8);
        suitButton = findViewById(R.id.suit);

        new GalleryAdapter(this);
        bottomGrid = findViewById(R.id.gridView3);
        bottomGrid.setVisibility(View.INVISIBLE);
        stickersScroll = findViewById(R.id.stickers_scroll);

        bottomImage = findViewById(R.id.bottom_image);
        rootLayout = findViewById(R.id.rootRelative);
        closeGridButton = findViewById(R.id.close_gridview);
        gridLayout = findViewById(R.id.gridView_layout);
        bottomButtons = findViewById(R.id.BottomButtons);
        colorButton = findViewById(R.id.color);
        // The item grid, palette and sticker strip all start hidden, which is the state
        // showCategory and the palette toggle expect to find.
        gridLayout.setVisibility(View.INVISIBLE);
        colorScroll = findViewById(R.id.Hair_Color);
        colorScroll.setVisibility(View.INVISIBLE);
        stickersScroll.setVisibility(View.INVISIBLE);

        hairButton = findViewById(R.id.hair_styles);
        beardButton = findViewById(R.id.beard);
        beardButton = findViewById(R.id.beard);
        mustacheButton = findViewById(R.id.mustache);
        glassesButton = findViewById(R.id.glass);
        tattooButton = findViewById(R.id.tattoo);
        capButton = findViewById(R.id.cap);

        // Pixel size of the full display, used as the fitting box for the photo and as the item
        // width passed to ImageGridAdapter.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        stickerViews = new ArrayList<View>();
        density = getResources().getDisplayMetrics().density;
        currentBitmap = Activity_CropImage.croppedBitmap;

        Log.e("#f2139s", String.valueOf(currentBitmap));
        // Keeps 60 dp free under the image: on a 1080 x 1920 screen with density 3, the target box
        // is 1080 x 1740.
        currentBitmap = scaleBitmap(currentBitmap, screenWidth, (int) (screenHeight - density * 60));
        Log.e("#f2139s1", String.valueOf(currentBitmap));

        bottomImage.setImageBitmap(currentBitmap);

        // rootLayout is sized in pixels to the scaled photo, so stickers and captures line up with
        // it.
        rootLayout.getLayoutParams().width = currentBitmap.getWidth();
        rootLayout.getLayoutParams().height = currentBitmap.getHeight();

        itemGrid = findViewById(R.id.gridView);

        // The grid shows the items of the last tab opened, so the tapped position is resolved
        // against currentCategory.
        itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                loadCategoryItem(currentCategory, position);
                resetButtonIcons();
            }
        });


        // Closing the grid leaves currentCategory as it was. A later tap on the same tab then
        // finds the grid hidden and shows it again.
        closeGridButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gridLayout.setVisibility(View.INVISIBLE);

                resetButtonIcons();

            }
        });
        // Runs after the tab views are found; it only changes anything on wide screens.
        adjustButtonMargins();

        // Tapping the bare photo takes the selected sticker out of edit mode. Returning false
        // leaves the touch event for other handlers.
        bottomImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);

                }
                return false;

            }
        });

        /////////// set click listener of gallery of saved images /////////////////
        bottomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                addSticker(savedBitmaps.get(position));
                bottomGrid.setVisibility(View.INVISIBLE);
            }
        });


    }

    /**
     * Cleanup: unregisters the ad receiver, recycles the base bitmap, empties the cache directory
     * and requests garbage collection and finalization before the platform teardown.
     */
    @Override
    public void onDestroy() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(adReceiver);
        Runtime.getRuntime().gc();
        if (currentBitmap != null) {
            currentBitmap.recycle();
            // Nulling the field after recycle stops later code in this instance from drawing the
            // recycled bitmap.
            currentBitmap = null;

        }
        clearCache(this);

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    /**
     * Confirmation dialog for leaving. Yes closes it and finishes the activity; no only closes it.
     */
    public void showBackDialog() {

        final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(R.layout.dialog_back);

        Button noButton = dialog.findViewById(R.id.dialogButton_no);
        Button yesButton = dialog.findViewById(R.id.dialogButtonyes);

        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (dialog != null) {
                    dialog.cancel();
                }
                finish();
            }

        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    /**
     * Captures the current picture with its stickers to a PNG and opens the suit screen with its
     * file Uri, expecting a result. Unlike SaveImage it hides the item grid first and keeps this
     * activity open. The capture already holds the stickers, so all six category stickers are
     * hidden while the returned image becomes the base.
     */
    public void saveAndOpenSuitPicker() {

        resetButtonIcons();
        gridLayout.setVisibility(View.INVISIBLE);

        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }


        // The progress dialog covers the 500 ms wait and the capture and file write; it is
        // dismissed on both the success and the failure path.
        progressDialog = ProgressDialog.show(this, "Please Wait",
                "Image is saving");

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Bitmap bmp = captureRootView();

                String root = Environment.getExternalStorageDirectory().toString() + File.separator
                        + getResources().getString(R.string.app_name) + File.separator;

                FileOutputStream fOutputStream = null;

                File file = new File(root, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png");
                File folder = new File(root);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                try {
                    fOutputStream = new FileOutputStream(file);
                    boolean written = bmp.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
                    fOutputStream.flush();
                    fOutputStream.close();
                    if (!written)
                        throw new IOException("The image could not be written");
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(Activity_SelectImage.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                savedImagePath = file.getAbsolutePath();

                // The suit screen gets the file as a file: Uri string in the "image_Uri" extra.
                imageUri = Uri.fromFile(file.getAbsoluteFile());

                Intent intent = new Intent(Activity_SelectImage.this, Activity_SelectSuit.class);
                intent.putExtra("image_Uri", imageUri.toString());
                // onActivityResult handles the reply only when it comes back with editRequestCode
                // and result code 3.
                startActivityForResult(intent, editRequestCode);
                progressDialog.dismiss();
                // Hiding, not removing, keeps each sticker and its field; placeSticker makes it
                // visible again when that category is next used.
                if (hairSticker != null)
                    hairSticker.setVisibility(View.INVISIBLE);
                if (beardSticker != null)
                    beardSticker.setVisibility(View.INVISIBLE);
                if (mustacheSticker != null)
                    mustacheSticker.setVisibility(View.INVISIBLE);
                if (glassesSticker != null)
                    glassesSticker.setVisibility(View.INVISIBLE);
                if (turbanSticker != null)
                    turbanSticker.setVisibility(View.INVISIBLE);
                if (tattooSticker != null)
                    tattooSticker.setVisibility(View.INVISIBLE);

            }

        }, 500L);
    }

    /**
     * Asks before moving to the suit screen. Yes starts the save and then closes the dialog; no
     * just closes it.
     */
    public void showSuitDialog() {

        final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(R.layout.dialog_suit);

        Button noButton = dialog.findViewById(R.id.dialogButton_no);
        Button yesButton = dialog.findViewById(R.id.dialogButtonyes);

        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                saveAndOpenSuitPicker();
                if (dialog != null) {
                    dialog.cancel();
                }
            }

        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    /**
     * Reads a count under "size" and then keys "val0" to "val" plus count minus 1 from the
     * "MyText" preferences. A missing count gives 0 and loads nothing; a missing entry adds null.
     * Each call appends, so calling it twice duplicates the list.
     */
    public void loadSavedStrings() {
        SharedPreferences prefs = getSharedPreferences("MyText", MODE_PRIVATE);

        int count = prefs.getInt("size", 0);

        System.out.println("$$$$$$$$$$$$$$ size " + count);

        for (int i = 0; i < count; i++) {
            //read from shared preference

            savedStrings.add(prefs.getString("val" + i, null));

            System.out.println("$$$$$$$$$$$$$$ string " + savedStrings.get(i));
        }
    }

    /**
     * Renders rootLayout, the base image and all sticker views, into a new ARGB_8888 bitmap of the
     * view's size. The drawing-cache copy is used only to get that width and height; the returned
     * pixels come from v.draw on the new canvas.
     */
    public Bitmap captureRootView() {
        View v;
        v = findViewById(R.id.rootRelative);
        v.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        Bitmap bi = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cvs = new Canvas(bi);
        v.draw(cvs);
        return bi;
    }

    /**
     * True when an active network is connected or connecting; false when there is no active
     * network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Removes the highlight from all eight tabs and turns every caption white, so exactly one tab
     * can be highlighted right after.
     */
    public final void clearColorFilters() {
        hairButton.setColorFilter(null);
        beardButton.setColorFilter(null);
        mustacheButton.setColorFilter(null);
        glassesButton.setColorFilter(null);
        capButton.setColorFilter(null);
        colorButton.setColorFilter(null);
        tattooButton.setColorFilter(null);
        suitButton.setColorFilter(null);

        hairLabel.setTextColor(getResources().getColor(R.color.white));
        beardLabel.setTextColor(getResources().getColor(R.color.white));
        mustacheLabel.setTextColor(getResources().getColor(R.color.white));
        colorLabel.setTextColor(getResources().getColor(R.color.white));
        glassesLabel.setTextColor(getResources().getColor(R.color.white));
        capLabel.setTextColor(getResources().getColor(R.color.white));
        suitLabel.setTextColor(getResources().getColor(R.color.white));
        tattooLabel.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Spreads the width beyond 1080 px across the eight tab margins on screens wider than 1100 px;
     * from 1081 to 1100 px nothing changes. With l one tenth of the extra and r half of l, the
     * margins add up to ten l, which is the whole extra width. For example, 1440 px gives an extra
     * of 360, l 36 and r 18, and 54 + 4 x 36 + 3 x 54 = 360.
     */
    public void adjustButtonMargins() {

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        final RelativeLayout hairsLayout = findViewById(R.id.hairs_layout);
        final RelativeLayout beardLayout = findViewById(R.id.beard_layout);
        final RelativeLayout mustacheLayout = findViewById(R.id.mustache_layout);
        final RelativeLayout glassesLayout = findViewById(R.id.glass_layout);
        final RelativeLayout TattooLayout = findViewById(R.id.tattoo_layout);
        final RelativeLayout CapLayout = findViewById(R.id.cap_layout);
        final RelativeLayout SuitLayout = findViewById(R.id.suit_layout);
        final RelativeLayout ColourLayout = findViewById(R.id.colour_layout);

        System.out.println("Screen widtg -----------" + screenWidth);
        if (screenWidth > 1100) {
            int extraWidth = screenWidth - 1080;
            // The outer margins l sit at the ends of the row; the inner margins r between
            // neighbours add up to l.
            final float l = (float) extraWidth / 10;
            final float r = l / 2;

            System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^" + l + "^^^^^^^^^^" + r);
            // Posting defers each change until the view is attached and laid out. The cast needs
            // each tab layout's parent to be a LinearLayout.
            hairsLayout.post(new Runnable() {
                @Override
                public void run() {
                    // This width is only printed.
                    final int width = hairsLayout.getWidth();

                    System.out.println("*******************" + width);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hairsLayout.getLayoutParams();
                    // The first tab gets the full l on its left edge.
                    layoutParams.setMargins((int) l, 0, (int) r, 0);
                    hairsLayout.setLayoutParams(layoutParams);

                }
            });
            beardLayout.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) beardLayout.getLayoutParams();
                    layoutParams.setMargins((int) r, 0, (int) r, 0);
                    beardLayout.setLayoutParams(layoutParams);

                }
            });

            mustacheLayout.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mustacheLayout.getLayoutParams();
                    layoutParams.setMargins((int) r, 0, (int) r, 0);
                    mustacheLayout.setLayoutParams(layoutParams);

                }
            });

            SuitLayout.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) SuitLayout.getLayoutParams();
                    layoutParams.setMargins((int) r, 0, (int) r, 0);
                    SuitLayout.setLayoutParams(layoutParams);

                }
            });

            ColourLayout.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ColourLayout.getLayoutParams();
                    // Colour, cap and tattoo each get l on the right and r on the left.
                    layoutParams.setMargins((int) r, 0, (int) l, 0);
                    ColourLayout.setLayoutParams(layoutParams);

                }
            });


            glassesLayout.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) glassesLayout.getLayoutParams();
                    layoutParams.setMargins((int) r, 0, (int) r, 0);
                    glassesLayout.setLayoutParams(layoutParams);

                }
            });

            CapLayout.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) CapLayout.getLayoutParams();
                    layoutParams.setMargins((int) r, 0, (int) l, 0);
                    CapLayout.setLayoutParams(layoutParams);

                }
            });

            TattooLayout.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) TattooLayout.getLayoutParams();
                    layoutParams.setMargins((int) r, 0, (int) l, 0);
                    TattooLayout.setLayoutParams(layoutParams);

                }
            });

        }


    }

    /**
     * List adapter over savedBitmaps for bottomGrid. Each cell shows the bitmap at its position,
     * and an item is represented only by its position.
     */
    public class GalleryAdapter extends BaseAdapter {

        public Context context;

        public GalleryAdapter(Context context) {

            this.context = context;
        }

        @Override
        public int getCount() {

            return savedBitmaps.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            // A recycled cell is reused; only a new cell is inflated, with no parent, so no layout
            // parameters from the grid are applied at inflate time.
            if (convertView == null) {

                inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_selectimage, null);


            }

            // A new holder is made on every call and not stored on the view, so the image view is
            // looked up again each time.
            final ViewHolder holder = new ViewHolder();

            holder.imageView = view.findViewById(R.id.imageView1);
            holder.imageView.setImageBitmap(savedBitmaps.get(position));

            System.out.println("Image set to pos : " + position);
            return view;

        }

        public class ViewHolder {
            public ImageView imageView;
        }

        /**
         * Created the first time a cell is inflated and reused after that.
         */
        public LayoutInflater inflater = null;
    }

    /**
     * Loads the item at a grid position for a category and places it as that category's sticker.
     * The resource name is the category prefix plus the position plus one: category 2, position 0
     * resolves to "beard_1". getIdentifier returns 0 when no such drawable exists, and getDrawable
     * then throws. The cast needs a bitmap resource.
     */
    public void loadCategoryItem(int categoryType, int itemIndex) {

        switch (categoryType) {

            case 1:
                imageName = "hair_";
                break;

            case 2:
                imageName = "beard_";
                break;

            case 3:
                imageName = "mutche_";
                break;

            case 4:
                imageName = "goggles_";
                break;

            case 5:
                imageName = "tatoo_";
                break;

            case 6:
                imageName = "turban_";
                break;

            // Category 7 gets a name, but placeSticker has no field for it, so each call adds a
            // new untracked sticker, and no drawable is kept for tinting.
            case 7:
                imageName = "suit_";
                break;

            default:
                break;
        }
        int id = context.getResources().getIdentifier(imageName + (itemIndex + 1),
                "drawable", context.getPackageName());
        System.out.println("#######   id= " + id);
        Drawable myDrawable = context.getResources().getDrawable(id);
        System.out.println("####### image id= " + myDrawable);
        Bitmap myLogo = ((BitmapDrawable) myDrawable).getBitmap();
        System.out.println("#######   myLogo= " + myLogo + "Width  " + myLogo.getWidth() + "height " + myLogo.getHeight());

        // The untinted bitmap is placed first; the drawable is stored afterwards so a later
        // ApplyColors can tint this same item.
        placeSticker(myLogo, categoryType);

        if (categoryType == 1)
            hairDrawable = myDrawable;
        else if (categoryType == 2)
            beardDrawable = myDrawable;

        else if (categoryType == 3)
            mustacheDrawable = myDrawable;

        else if (categoryType == 4)
            glassesDrawable = myDrawable;

        else if (categoryType == 5)
            tattooDrawable = myDrawable;

        else if (categoryType == 6)
            capDrawable = myDrawable;
    }

    /**
     * Adds a free sticker that belongs to no category and makes it the selected one. Deleting it
     * removes it from the layer list and the layout; onTop moves it to the end of stickerViews;
     * onEdit passes edit mode to it and brings it to the front.
     */
    public void addSticker(Bitmap myLogo) {

        final StickerView sticker = new StickerView(getApplicationContext());
        sticker.setOperationListener(new StickerView.OperationListener() {

            public void onDeleteClick() {
                stickerViews.remove(sticker);
                rootLayout.removeView(sticker);
            }

            public void onTop(StickerView stickerView) {
                int index = stickerViews.indexOf(stickerView);
                if (index != stickerViews.size() - 1)
                    stickerViews.add(stickerViews.remove(index));
            }

            public void onEdit(StickerView stickerView) {
                // selectedSticker is non-null here, because setSelectedSticker ran when this
                // sticker was added.
                selectedSticker.setInEdit(false);
                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);

                selectedSticker.bringToFront();
            }
        });
        // The layer fills rootLayout, and the base image's size is passed separately as the
        // sticker's bounds.
        rootLayout.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(sticker);
        setSelectedSticker(sticker);
        sticker.setBitmap(myLogo, currentBitmap.getWidth(), currentBitmap.getHeight());
    }

    /**
     * Keeps exactly one sticker in edit mode: the previous one is switched off before the new one
     * is switched on.
     */
    public final void setSelectedSticker(StickerView stickerView) {

        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = stickerView;
        selectedSticker.setInEdit(true);
    }

    /**
     * Draws the drawable stretched to the given size on a new ARGB_8888 bitmap, so any colour
     * filter set on it is baked in. ApplyColors passes the intrinsic size, so no stretching
     * happens there.
     */
    public Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Puts a bitmap on the sticker layer of a category, creating that layer on first use and
     * reusing it after. A new layer gets its own listener, is added on top of rootLayout, selected
     * and stored in the field. A reused layer only swaps its bitmap and is shown again if
     * saveAndOpenSuitPicker hid it. Any category outside 1 to 6 always gets a new, untracked
     * layer.
     */
    public void placeSticker(Bitmap bitmap, final int category) {
        // The item grid closes after every placement, whether from a grid pick or a palette tint.
        gridLayout.setVisibility(View.INVISIBLE);
        StickerView stickerView = null;

        if (category == 1) {
            stickerView = hairSticker;


        } else if (category == 2) {
             stickerView = beardSticker;
        } else if (category == 3) {

             stickerView = mustacheSticker;
        }else if (category == 4) {
              stickerView = glassesSticker;
        } else if (category == 5) {

             stickerView = tattooSticker;
        } else if (category == 6) {

            stickerView = turbanSticker;
        }

        if (stickerView == null) {
            final StickerView sticker = new StickerView(getApplicationContext());
            sticker.setOperationListener(new StickerView.OperationListener() {

                public void onDeleteClick() {
                    // Removes this view and then clears the category field too. Setting the field
                    // to null makes the next pick in this category create a fresh layer.
                    stickerViews.remove(sticker);
                    rootLayout.removeView(sticker);

                    // category is captured as final, so each listener clears only the field of the
                    // category it was created for.
                    if (category == 1) {
                        stickerViews.remove(hairSticker);
                        rootLayout.removeView(hairSticker);
                        hairSticker = null;

                    } else if (category == 2) {
                        stickerViews.remove(beardSticker);
                        rootLayout.removeView(beardSticker);
                        beardSticker = null;
                    } else if (category == 3) {
                        stickerViews.remove(mustacheSticker);
                        rootLayout.removeView(mustacheSticker);
                        mustacheSticker = null;
                    }else if (category == 4) {
                        stickerViews.remove(glassesSticker);
                        rootLayout.removeView(glassesSticker);
                        glassesSticker = null;
                    } else if (category == 5) {
                        stickerViews.remove(tattooSticker);
                        rootLayout.removeView(tattooSticker);
                        tattooSticker = null;
                    } else if (category == 6) {
                        stickerViews.remove(turbanSticker);
                        rootLayout.removeView(turbanSticker);
                        turbanSticker = null;
                    }
                }

                public void onTop(StickerView stickerView) {
                    // Moving the sticker to the end of the list keeps stickerViews in the same
                    // order as the drawing; a sticker already last stays where it is.
                    int index = stickerViews.indexOf(stickerView);
                    if (index != stickerViews.size() - 1)
                        stickerViews.add(stickerViews.remove(index));
                }

                public void onEdit(StickerView stickerView) {
                    selectedSticker.setInEdit(false);
                    selectedSticker = stickerView;
                    selectedSticker.setInEdit(true);

                    selectedSticker.bringToFront();
                }
            });
            // Each sticker layer covers the whole rootLayout.
            rootLayout.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            stickerViews.add(sticker);
            // Selection changes before the field is set; setSelectedSticker only needs the new
            // view.
            setSelectedSticker(sticker);

            if (category == 1) {
                hairSticker = sticker;


            } else if (category == 2) {


                beardSticker = sticker;
            } else if (category == 3) {


                mustacheSticker = sticker;
            }else if (category == 4) {


                glassesSticker = sticker;
            } else if (category == 5) {


                tattooSticker = sticker;
            } else if (category == 6) {
                turbanSticker = sticker;
            }
            // Only a new layer gets the base image size through setBitmap; reused layers get
            // updateBitmap without it.
            sticker.setBitmap(bitmap, currentBitmap.getWidth(), currentBitmap.getHeight());
        } else
        {
            if (hairSticker != null && category == 1&&stickerView==hairSticker) {
                // A tint or a new pick replaces the bitmap in the existing layer instead of
                // stacking a second sticker of the same category.
                stickerView.updateBitmap(bitmap);
                if (hairSticker.getVisibility() == View.INVISIBLE)
                    hairSticker.setVisibility(View.VISIBLE);

            } else if (beardSticker != null && category == 2&&stickerView==beardSticker) {
                stickerView.updateBitmap(bitmap);
                if (beardSticker.getVisibility() == View.INVISIBLE)
                    beardSticker.setVisibility(View.VISIBLE);

            } else if (mustacheSticker != null && category == 3&&stickerView==mustacheSticker) {
                stickerView.updateBitmap(bitmap);
                if (mustacheSticker.getVisibility() == View.INVISIBLE)
                    mustacheSticker.setVisibility(View.VISIBLE);

            }else if (glassesSticker != null && category == 4&&stickerView==glassesSticker) {
                stickerView.updateBitmap(bitmap);
                if (glassesSticker.getVisibility() == View.INVISIBLE)
                    glassesSticker.setVisibility(View.VISIBLE);

            } else if (tattooSticker != null && category == 5&&stickerView==tattooSticker) {
                stickerView.updateBitmap(bitmap);
                if (tattooSticker.getVisibility() == View.INVISIBLE)
                    tattooSticker.setVisibility(View.VISIBLE);

            } else if (turbanSticker !=null && category == 6&&stickerView==turbanSticker) {
                stickerView.updateBitmap(bitmap);
                if (turbanSticker.getVisibility() == View.INVISIBLE)
                    turbanSticker.setVisibility(View.VISIBLE);

            } else {


                if (colorApplied) {
                    stickerView.updateBitmap(bitmap);

                } else {
                    stickerView.setBitmap(bitmap, currentBitmap.getWidth(), currentBitmap.getHeight());
                }
            }
        }
    }

    // Scales the bitmap to fit inside the wanted size, keeping its aspect ratio
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        // Picks the smaller of the two scale ratios, so the whole bitmap fits in the box while
        // keeping its shape; small images are scaled up as well. For a 2000 x 2000 crop in a 1080
        // x 1740 box, the ratios are 0.54 and 0.87, 0.54 wins, and the result is 1080 x 1080.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float newWidth = wantedWidth;
        float newHeight = wantedHeight;
        if (height != wantedHeight || width != wantedWidth) {
            float widthRatio = newWidth / width;
            float ratio = newHeight / height;
            // Written as not greater-or-equal, this replaces the height ratio with the width ratio
            // only when the width ratio is strictly smaller.
            if (!(widthRatio >= ratio)) {
                ratio = widthRatio;
            }
            newWidth = width * ratio;
            newHeight = ratio * height;
        }
        // Sizes are truncated to whole pixels, and the filter flag smooths the resampling.
        return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
    }

}
