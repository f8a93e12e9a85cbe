/*
 * Lays a chosen suit image over a user's photo, lets the photo be moved and scaled by touch, and
 * saves the combined screen as a PNG. onCreate decodes the photo named by the "image_Uri" extra
 * into bottomImage and shows a default suit in topImage. setupImage then places the photo and
 * builds the gesture detectors; their listeners update the shared scale, rotation and focus
 * fields, which onTouch turns into the image matrix. OnClick dispatches the toolbar actions:
 * showing the suit grid, sending the photo to the erase screen, or capturing rootLayout and
 * writing it to storage through saveBitmap, which sets savedUri for the caller to check.
 */
package com.Fenrario.group.ManPhotoEditor.Activities;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Fenrario.group.ManPhotoEditor.R;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import unnamed.BaseActivity;
import unnamed.ImageGridAdapter;
import unnamed.MoveGestureDetector;
import unnamed.RotateGestureDetector;
import unnamed.AlphaGestureDetector;

public class Activity_SelectSuit extends BaseActivity implements View.OnTouchListener {

    /**
     * Twelve drawable ids that ImageGridAdapter shows in the suit grid. showSuit does not read
     * this array: it loads the drawable named "suit_" plus the grid position plus one.
     */
    public static int[] suitDrawables = {
            R.drawable.suit1, R.drawable.suit2, R.drawable.suit3, R.drawable.suit4,
            R.drawable.suit5, R.drawable.suit6, R.drawable.suit7, R.drawable.suit8,
            R.drawable.suit9, R.drawable.suit10, R.drawable.suit11, R.drawable.suit12
    };

    /**
     * The ad object bound to this activity; onPause, onResume and onBackPressed forward to it, and
     * it is shown after a successful save.
     */
    public StartAppAd startAppAd = new StartAppAd(this);
    public ImageView bottomImage;
    public Bitmap bitmap;
    public Uri imageUri;
    public ImageView suitImage;
    public ImageView topImage;

    /**
     * Pixel size of the decoded photo; onCreate passes it to setupImage to put the initial focus
     * at the photo's center.
     */
    public int bitmapWidth;
    public int bitmapHeight;
    // Eraser Activity request code
    public static int eraseRequestCode = 2;
    //	 Sticker Scale and transform
    public ScaleGestureDetector scaleDetector;
    public RotateGestureDetector rotateDetector;
    public MoveGestureDetector  moveDetector;
    public AlphaGestureDetector alphaDetector;
    public int screenWidth;
    public int screenHeight;

    /**
     * Chooses the target folder in saveBitmap: false writes under the Temp subfolder for the done
     * action, true writes to the app folder for the save action. It must be set before the delayed
     * save runnable is posted.
     */
    public boolean saveMode = false;
    /**
     * Rebuilt from scratch on every touch in onTouch; setupImage gives it the first scale and
     * translation.
     */
    public Matrix matrix = new Matrix();
    public int imageWidth;
    public int imageHeight;
    /**
     * Zoom factor shared by setupImage, onTouch and ScaleListener, which keeps it between 0.1 and
     * 3.0.
     */
    public float scale = 0.6f;
    public int alpha = 255;
    public float rotation;
    /**
     * View-pixel point where the center of the scaled image is placed; MoveListener shifts it and
     * onTouch translates to it.
     */
    public float focusX;
    public float focusY;
    public float minScale = 0.1f;
    public ImageView saveIcon;
    public ImageView eraserIcon;
    public RelativeLayout rootLayout;
    public TextView suitLabel;
    public TextView eraserLabel;
    public TextView saveLabel;
    public RelativeLayout gridLayout;
    public ImageButton closeGridButton;
    public GridView suitGrid;
    public Uri savedUri;
    public ProgressDialog progressDialog;
    public LinearLayout bannerLayout;
    public ImageView suitIcon;

    public final Context context = this;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__selectsuit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Banner
        bannerLayout = findViewById(R.id.baannnerbottom);
        // The banner is shown only when a network is connected or connecting, and is otherwise
        // removed from the layout.
        if (isNetworkAvailable()) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        suitLabel = findViewById(R.id.s1);
        eraserLabel = findViewById(R.id.s2);
        saveLabel = findViewById(R.id.s3);
        saveIcon = findViewById(R.id.save);
        eraserIcon = findViewById(R.id.eraser);
        suitIcon = findViewById(R.id.suit);

        suitImage = findViewById(R.id.suit);

        rootLayout = findViewById(R.id.rootRelative);
        bottomImage = findViewById(R.id.bottom_image);
        topImage = findViewById(R.id.top_image);
        topImage.setImageResource(R.drawable.suit_1);
        suitGrid = findViewById(R.id.gridView);
        gridLayout = findViewById(R.id.gridView_layout);
        closeGridButton = findViewById(R.id.close_gridview);
        gridLayout.setVisibility(View.INVISIBLE);

        // Screen size
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // get image
        String uri = getIntent().getStringExtra("image_Uri");
        // The caller must pass the photo as a string extra under "image_Uri".
        imageUri = Uri.parse(uri);
        InputStream imageStream = null;
        // If the stream cannot be opened or read, a toast is shown and the activity finishes. The
        // return keeps the rest of onCreate from using a missing bitmap.
        try {
            imageStream = getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        bottomImage.setImageBitmap(bitmap);

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        // Example: a 1080×1920 photo puts the initial focus at (540, 960).
        setupImage(bitmapWidth, bitmapHeight);

        // Sizing the root layout to the screen makes captureScreen produce a bitmap the size of
        // the screen.
        rootLayout.getLayoutParams().width = screenWidth;
        rootLayout.getLayoutParams().height = screenHeight;

        // Choosing a cell hides the grid and shows that suit. Position 0 loads the drawable
        // "suit_1".
        suitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridLayout.setVisibility(View.INVISIBLE);
                showSuit(position);
                suitIcon.setImageResource(R.drawable.suit);
            }
        });

        closeGridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gridLayout.setVisibility(View.INVISIBLE);
                suitIcon.setImageResource(R.drawable.suit);
            }
        });
    }

    /**
     * The save, done and eraser actions show a progress dialog and post their work 500 ms later
     * through a Handler on the main thread. This gives the dialog a chance to appear before the
     * blocking capture and file write.
     */
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.done:
                // Done saves into the Temp folder and returns the file to the caller instead of
                // opening the share screen.
                saveMode = false;
                progressDialog = ProgressDialog.show(Activity_SelectSuit.this, "Please Wait", "Image is saving");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        savedUri = null;
                        // savedUri is cleared first, so a value left from an earlier save cannot
                        // be mistaken for success.
                        try {
                            saveBitmap(captureScreen());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // savedUri stays null when the capture or the file write failed.
                        if (savedUri == null) {
                            progressDialog.dismiss();
                            Toast.makeText(Activity_SelectSuit.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent result = new Intent();
                        result.putExtra("erase_image", savedUri.toString());
                        // The caller receives result code 3, with the saved file's Uri string
                        // under "erase_image".
                        setResult(3, result);
                        progressDialog.dismiss();
                        finish();
                    }
                }, 500);

                break;
            case R.id.save:
                resetIconColors();
                saveIcon.setColorFilter(getResources().getColor(R.color.selectedcolor));
                saveLabel.setTextColor(getResources().getColor(R.color.selectedcolor));
                // Save writes into the app folder. After a successful write it shows an ad and
                // then opens Activity_ShareImage.
                saveMode = true;
                progressDialog = ProgressDialog.show(Activity_SelectSuit.this, "Please Wait", "Image is saving");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        savedUri = null;
                        try {
                            saveBitmap(captureScreen());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // savedUri stays null when the capture or the file write failed.
                        if (savedUri == null) {
                            progressDialog.dismiss();
                            Toast.makeText(Activity_SelectSuit.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Both adHidden and adNotDisplayed open the share screen and dismiss the
                        // dialog, so the flow continues whether or not the ad appears.
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad arg0) {
                                // Called when the ad is hidden.
                                Intent startIntent = new Intent(Activity_SelectSuit.this, Activity_ShareImage.class);
                                startActivity(startIntent);
                                progressDialog.dismiss();
                            }

                            @Override
                            public void adNotDisplayed(Ad arg0) {
                                Intent startIntent = new Intent(Activity_SelectSuit.this, Activity_ShareImage.class);
                                startActivity(startIntent);
                                progressDialog.dismiss();
                            }

                            @Override
                            public void adClicked(Ad arg0) {
                            }

                            @Override
                            public void adDisplayed(Ad arg0) {
                            }
                        });
                    }
                }, 500);

                break;
            case R.id.eraser:
                resetIconColors();
                eraserIcon.setColorFilter(getResources().getColor(R.color.selectedcolor));
                eraserLabel.setTextColor(getResources().getColor(R.color.selectedcolor));
                // The eraser receives the original imageUri, not the composed screen. Its result
                // comes back under eraseRequestCode and is handled in onActivityResult.
                progressDialog = ProgressDialog.show(Activity_SelectSuit.this, "Please Wait", "Image is saving");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent eraseIntent = new Intent(Activity_SelectSuit.this, Activity_EraseImage.class);
                        eraseIntent.putExtra("image_Uri", imageUri.toString());
                        startActivityForResult(eraseIntent, eraseRequestCode);
                        progressDialog.dismiss();
                    }
                }, 500);
                break;

            // Each press toggles the grid's visibility and sets a fresh adapter sized by
            // screenWidth.
            case R.id.suit:
                resetIconColors();
                suitIcon.setColorFilter(getResources().getColor(R.color.selectedcolor));
                suitImage.setColorFilter(getResources().getColor(R.color.selectedcolor));
                suitLabel.setTextColor(getResources().getColor(R.color.selectedcolor));
                if (gridLayout.getVisibility() == View.INVISIBLE) {
                    gridLayout.setVisibility(View.VISIBLE);
                } else {
                    gridLayout.setVisibility(View.INVISIBLE);
                    suitIcon.setImageResource(R.drawable.suit);
                }
                suitGrid.setAdapter(new ImageGridAdapter(this, suitDrawables, screenWidth));
                break;
            default:
                break;
        }
    }

    /**
     * Resolves the drawable by name with getIdentifier. Index 11 yields "suit_12". getIdentifier
     * returns 0 when no drawable has that name.
     */
    public void showSuit(int index) {
        topImage.setImageResource((context.getResources().getIdentifier("suit_" + (index + 1), "drawable", context.getPackageName())));
    }

    /**
     * The drawing-cache copy is used only to learn the view's size. The view is then drawn fresh
     * into an ARGB_8888 bitmap of that size, so the result holds the photo and the suit overlay as
     * laid out on screen. The copy is taken before the cache is disabled.
     */
    public Bitmap captureScreen() {
        View v = findViewById(R.id.rootRelative);
        v.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        Bitmap bmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        return bmp;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only acts when the request code is eraseRequestCode and the erase screen answers with
        // result code 2. The returned image replaces the photo after being fitted to the screen by
        // scaleBitmap.
        if ((requestCode == eraseRequestCode) && (resultCode == 2)) {
            InputStream imageStream = null;
            try {
                imageStream = getContentResolver().openInputStream(Uri.parse(data.getStringExtra("erase_image")));
                bitmap = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmap = scaleBitmap(bitmap, screenWidth, screenHeight);
            bottomImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onBackPressed() {
        // The ad SDK sees the back press before the activity finishes.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Recycles the photo bitmap and deletes the app's cache directory. The garbage-collection
        // calls around this ask the runtime to reclaim memory as the screen closes.
        Runtime.getRuntime().gc();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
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


    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    /**
     * Each event goes to all four detectors, whose listeners update the shared fields. The matrix
     * is then rebuilt in three steps: scale, rotate about the scaled image's center, and translate
     * so that center lands on the focus. Example: a 400×600 image at scale 0.5 has its center at
     * (100, 150), so focus (540, 960) gives a translation of (440, 810). Returning true keeps the
     * later events of the gesture coming to this listener.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        alphaDetector.onTouchEvent(event);

        float scaledImageCenterX = (imageWidth * scale) / 2;
        float scaledImageCenterY = (imageHeight * scale) / 2;

        matrix.reset();
        matrix.postScale(scale, scale);

        matrix.postRotate(rotation, scaledImageCenterX, scaledImageCenterY);
        matrix.postTranslate(focusX - scaledImageCenterX, focusY - scaledImageCenterY);

        ImageView imageView = (ImageView) view;
        imageView.setImageMatrix(matrix);
        imageView.setAlpha(alpha);

        return true;
    }

    // Scale Gesture Detector
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor accumulates across events and is clamped. Example: 2.5 × 1.5 = 3.75
            // becomes 3.0.
            scale *= detector.getScaleFactor();
            scale = Math.max(0.1f, Math.min(scale, 3.0f));
            return true;
        }
    }

    // Rotate Gesture Detector
    public class RotateListener extends RotateGestureDetector.RotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The detector's delta is subtracted from the accumulated angle, in degrees, that
            // onTouch passes to postRotate.
            rotation -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    // Move Gesture Detector
    public class MoveListener extends MoveGestureDetector.MoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // The focus moves by the finger's displacement since the last event and is kept within
            // the screen bounds. Example: focusX of -12 becomes 0.
            PointF d = detector.getFocusDelta();
            focusX += d.x;
            focusY += d.y;

            if (focusX <= 0) {
                focusX = 0;
            } else if (focusY <= 0) {
                focusY = 0;
            } else if (focusX > screenWidth) {
                focusX = screenWidth;
            } else if (focusY > screenHeight) {
                focusY = screenHeight;
            }
            return true;
        }
    }

    //Alpha Gesture Detector
    public class AlphaListener extends AlphaGestureDetector.AlphaGestureListener {
        @Override
        public boolean onAlpha(AlphaGestureDetector detector) {
            alpha += detector.getAlphaDelta();
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
            alpha = 255; // Always kept fully opaque
            return true;
        }
    }

    /**
     * Returns false when there is no active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Clears the highlight from every toolbar icon and label before the chosen one is tinted with
     * selectedcolor.
     */
    public final void resetIconColors() {
        suitIcon.setColorFilter(null);
        suitImage.setColorFilter(null);
        saveIcon.setColorFilter(null);
        eraserIcon.setColorFilter(null);
        suitLabel.setTextColor(getResources().getColor(R.color.white));
        eraserLabel.setTextColor(getResources().getColor(R.color.white));
        saveLabel.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Any exception is swallowed, so onDestroy always reaches super.onDestroy.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteRecursive(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, removing children before their directory because File.delete does not
     * remove a non-empty directory. The walk stops and returns false at the first failed deletion.
     * A null or missing path also returns false.
     */
    public static boolean deleteRecursive(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteRecursive(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Puts the focus at the center of the given size and attaches this activity as the photo's
     * touch listener. It also applies the starting scale of 0.6 to the matrix. The image center
     * used for placement comes from the intrinsic size of the hair_1 drawable.
     */
    public void setupImage(int width, int height) {
        focusX = width / 2.0f;
        focusY = height / 2.0f;
        System.out.println(" mFocusX : ++++ " + focusX + " mFocusY : ++++ " + focusY);
        ImageView image = findViewById(R.id.bottom_image);

        image.setOnTouchListener(this);

        Drawable imageTrans = getResources().getDrawable(R.drawable.hair_1);
        imageHeight = imageTrans.getIntrinsicHeight();
        imageWidth = imageTrans.getIntrinsicWidth();

        float scaledImageCenterX = (imageWidth * scale) / 2;
        float scaledImageCenterY = (imageHeight * scale) / 2;

        matrix.postScale(scale, scale);
        if (scale <= minScale) {
            scale = .2f;
            matrix.postScale(scale, scale);
        }

        // Here we subtract the center of the scaled image and focus of
        // emotion icon
        matrix.postTranslate(focusX - scaledImageCenterX, focusY - scaledImageCenterY);
        image.setImageMatrix(matrix);
        System.out.println("MFocus x:" + focusX + "MFocus y:" + focusY + "Nex x" + (focusX - scaledImageCenterX)
                + "New Y:" + (focusY - scaledImageCenterY));

        // onTouch calls all four detectors, so setupImage must run before any touch reaches the
        // image.
        scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        rotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        moveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        alphaDetector = new AlphaGestureDetector(getApplicationContext(), new AlphaListener());

    }

    /**
     * Fits the bitmap inside the bounds while keeping its aspect ratio, using the smaller of the
     * two ratios. Example: 2000×1000 into 1080×1920 gives min(0.54, 1.92) = 0.54, which yields
     * 1080×540. A bitmap already of exactly the target size keeps it. Fractional sizes are
     * truncated by the int cast.
     */
    public Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float newWidth = maxWidth;
        float newHeight = maxHeight;

        if (height != maxHeight || width != maxWidth) {
            float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
            newWidth = scale * width;
            newHeight = scale * height;
        }
        return Bitmap.createScaledBitmap(bm, (int) newWidth, (int) newHeight, true);
    }

    //Save Bitmap
    public void saveBitmap(Bitmap bitmap) throws Throwable {
        // A null or recycled bitmap writes nothing and leaves savedUri as the caller set it
        // (null), which the callers report as a failed save.
        if (bitmap != null && !bitmap.isRecycled()) {
            final File folder;
            // The folder path is built from the external storage root and the app name. mkdirs
            // creates any missing parents.
            if (!saveMode)
                folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/Temp");
            else
                folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The name is the app name plus a random number from 0 to 999. A name already in use
            // is deleted and recreated, so that file is overwritten.
            File file = new File(folder, String.format("%s_%d.png", getString(R.string.app_name), new Random().nextInt(1000)));
            if (file.exists()) {   //if the file exists
                if (file.delete()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                // A failed PNG encode throws, so savedUri is never set. The finally block closes
                // the stream on both success and failure.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream))
                    throw new IOException("The image could not be written");

            } finally {
                if (outputStream != null)
                    outputStream.close();
            }
            // This runs only when the write above succeeded: it sets savedUri and the shared
            // savedImagePath and adds the file to the MediaStore.
            ContentValues image = new ContentValues(3);
            image.put(MediaStore.Images.Media.TITLE, getString(R.string.app_name));
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            image.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            savedUri = Uri.fromFile(file.getAbsoluteFile());
            Activity_SelectImage.savedImagePath = file.getAbsolutePath();

            // The insert registers the file's path, title and PNG type with the MediaStore.
            ContentResolver resolver = getContentResolver();
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
    }
}
