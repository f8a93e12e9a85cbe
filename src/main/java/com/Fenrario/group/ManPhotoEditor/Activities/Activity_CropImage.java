/*
 * Lets the user crop and rotate a bitmap picked on an earlier screen, then hands the result on to
 * Activity_SelectImage. onCreate loads the layout and shows the banner area only when a network is
 * up. It then wires every control through initViews and puts Activity_Main.selectedBitmap into the
 * CropImageView. Each aspect-ratio button in onClick first calls resetSelection to clear all nine
 * highlights, then tints its own icon and label and sets the crop mode. Done shows a StartApp ad
 * and, whether the ad closes or is never shown, stores the cropped bitmap in static fields and
 * opens the next screen.
 */
package com.Fenrario.group.ManPhotoEditor.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Fenrario.group.ManPhotoEditor.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import unnamed.BaseActivity;

/**
 * Implements View.OnClickListener itself, so a single onClick serves the ratio, rotate, done and
 * cancel controls by telling them apart by view id.
 */
public class Activity_CropImage extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the crop result stays reachable after this activity finishes; it is set in both
     * ad callbacks of the Done button.
     */
    public static Uri savedUri;
    /**
     * Holds the bitmap cut from the crop frame when Done completes; it is static and shared, and
     * keeps its last value until the next Done.
     */
    public static Bitmap croppedBitmap;
    public static Uri imageUri;
    /**
     * Copied from Activity_Main.selectedBitmap in onCreate and passed to the crop view only if the
     * view has no image yet.
     */
    public Bitmap sourceBitmap;
    public LinearLayout doneButton, cancelButton;
    public ImageView rotateLeftButton, rotateRightButton;
    /**
     * Nine parallel groups, one per ratio choice: a clickable layout here, an icon and a label
     * below at matching positions. resetSelection and onClick must be kept in step with all three
     * lists whenever a choice is added.
     */
    public LinearLayout freeLayout, originalLayout, squareLayout, ratio34Layout, ratio43Layout, ratio46Layout, ratio64Layout, ratio916Layout, ratio169Layout;
    public ImageView freeIcon, originalIcon, squareIcon, ratio34Icon, ratio43Icon, ratio46Icon, ratio64Icon, ratio916Icon, ratio169Icon;
    public TextView freeText, originalText, squareText, ratio34Text, ratio43Text, ratio46Text, ratio64Text, ratio916Text, ratio169Text;
    public CropImageView cropImageView;
    public LinearLayout bannerLayout;
    /**
     * Created during field initialisation with this activity as context; the lifecycle methods
     * below pass onPause, onResume and back presses on to it.
     */
    public StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. Leaves Free
     * as the starting crop mode, with its icon and label marked.
     */
    public final void initViews() {
        cropImageView = findViewById(R.id.cropImageView);

        freeLayout = findViewById(R.id.lll_free);
        freeLayout.setOnClickListener(this);
        originalLayout = findViewById(R.id.lll_Original);
        originalLayout.setOnClickListener(this);
        squareLayout = findViewById(R.id.lll_1_1);
        squareLayout.setOnClickListener(this);
        ratio34Layout = findViewById(R.id.lll_3_4);
        ratio34Layout.setOnClickListener(this);
        ratio43Layout = findViewById(R.id.lll_4_3);
        ratio43Layout.setOnClickListener(this);
        ratio46Layout = findViewById(R.id.lll_4_6);
        ratio46Layout.setOnClickListener(this);
        ratio64Layout = findViewById(R.id.lll_6_4);
        ratio64Layout.setOnClickListener(this);
        ratio916Layout = findViewById(R.id.lll_9_16);
        ratio916Layout.setOnClickListener(this);
        ratio169Layout = findViewById(R.id.lll_16_9);
        ratio169Layout.setOnClickListener(this);

        freeIcon = findViewById(R.id.ll_free);
        originalIcon = findViewById(R.id.ll_Original);
        squareIcon = findViewById(R.id.ll_1_1);
        ratio34Icon = findViewById(R.id.ll_3_4);
        ratio43Icon = findViewById(R.id.ll_4_3);
        ratio46Icon = findViewById(R.id.ll_4_6);
        ratio64Icon = findViewById(R.id.ll_6_4);
        ratio916Icon = findViewById(R.id.ll_9_16);
        ratio169Icon = findViewById(R.id.ll_16_9);

        freeText = findViewById(R.id.tv_free);
        originalText = findViewById(R.id.tv_Original);
        squareText = findViewById(R.id.tv_1_1);
        ratio34Text = findViewById(R.id.tv_3_4);
        ratio43Text = findViewById(R.id.tv_4_3);
        ratio46Text = findViewById(R.id.tv_4_6);
        ratio64Text = findViewById(R.id.tv_6_4);
        ratio916Text = findViewById(R.id.tv_9_16);
        ratio169Text = findViewById(R.id.tv_16_9);

        // Called only after all eighteen icons and labels are found, because resetSelection
        // touches every one of them.
        resetSelection();

        // Marks Free in the primary colour; onCreate later repaints these same two views with the
        // selected colour.
        freeIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
        freeText.setTextColor(getResources().getColor(R.color.colorPrimary));

        cropImageView.setCropMode(CropImageView.CropMode.FREE);

        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);
        rotateLeftButton = findViewById(R.id.buttonRotateLeft);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = findViewById(R.id.buttonRotateRight);
        rotateRightButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Lets the ad object handle the back press before super closes the activity.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        try {
            // Dispatches on the clicked view's id; an id with no matching case does nothing.
            switch (view.getId()) {
                case R.id.lll_free:
                    // Each ratio case clears every highlight first, so only the chosen one ends up
                    // tinted, and then marks its own icon and label.
                    resetSelection();
                    freeIcon.setColorFilter(getResources().getColor(R.color.selectedcolor));
                    freeText.setTextColor(getResources().getColor(R.color.selectedcolor));
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    break;

                case R.id.lll_Original:
                    resetSelection();
                    originalIcon.setColorFilter(getResources().getColor(R.color.selectedcolor));
                    originalText.setTextColor(getResources().getColor(R.color.selectedcolor));
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;

                case R.id.lll_1_1:
                    resetSelection();
                    squareIcon.setColorFilter(getResources().getColor(R.color.selectedcolor));
                    squareText.setTextColor(getResources().getColor(R.color.selectedcolor));
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;

                case R.id.lll_3_4:
                    resetSelection();
                    ratio34Icon.setColorFilter(getResources().getColor(R.color.selectedcolor));
                    ratio34Text.setTextColor(getResources().getColor(R.color.selectedcolor));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;

                case R.id.lll_4_3:
                    resetSelection();
                    ratio43Icon.setColorFilter(getResources().getColor(R.color.selectedcolor));
                    ratio43Text.setTextColor(getResources().getColor(R.color.selectedcolor));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;

                case R.id.lll_4_6:
                    resetSelection();
                    ratio46Icon.setColorFilter(getResources().getColor(R.color.selectedcolor));
                    ratio46Text.setTextColor(getResources().getColor(R.color.selectedcolor));
                    // 4:6 and 6:4 go through setCustomRatio with width and height parts instead of
                    // a named CropMode; for example, 4 and 6 give a frame whose height is 1.5
                    // times its width.
                    cropImageView.setCustomRatio(4, 6);
                    break;

                case R.id.lll_6_4:
                    resetSelection();
                    ratio64Icon.setColorFilter(getResources().getColor(R.color.selectedcolor));
                    ratio64Text.setTextColor(getResources().getColor(R.color.selectedcolor));
                    cropImageView.setCustomRatio(6, 4);
                    break;

                case R.id.lll_9_16:
                    resetSelection();
                    ratio916Icon.setColorFilter(getResources().getColor(R.color.selectedcolor));
                    ratio916Text.setTextColor(getResources().getColor(R.color.selectedcolor));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;

                case R.id.lll_16_9:
                    resetSelection();
                    ratio169Icon.setColorFilter(getResources().getColor(R.color.selectedcolor));
                    ratio169Text.setTextColor(getResources().getColor(R.color.selectedcolor));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;

                case R.id.buttonDone:
                    // Continue to the selection screen once the ad is closed or could not be shown
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            // The crop is read from the view only once the ad is gone, not at the
                            // moment Done is pressed.
                            croppedBitmap = cropImageView.getCroppedBitmap();
                            // The image_Uri extra carries the cropped bitmap's string form, parsed
                            // into a Uri and turned back into a string.
                            imageUri = Uri.parse(String.valueOf(croppedBitmap));
                            Intent intent = new Intent(Activity_CropImage.this, Activity_SelectImage.class);
                            intent.putExtra("image_Uri", imageUri.toString());
                            startActivity(intent);
                            savedUri = Uri.parse(String.valueOf(croppedBitmap));
                            // Finishing after startActivity takes the crop screen off the back
                            // stack, so Back from the next screen does not return here.
                            finish();
                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            // Repeats the adHidden steps so the flow still continues when no ad
                            // can be shown.
                            croppedBitmap = cropImageView.getCroppedBitmap();
                            imageUri = Uri.parse(String.valueOf(croppedBitmap));
                            Intent intent = new Intent(Activity_CropImage.this, Activity_SelectImage.class);
                            intent.putExtra("image_Uri", imageUri.toString());
                            startActivity(intent);
                            savedUri = Uri.parse(String.valueOf(croppedBitmap));
                            finish();
                        }
                    });
                    break;

                case R.id.buttonCancel:
                    // Cancel closes the screen without touching the static result fields, so they
                    // keep whatever an earlier crop left in them.
                    finish();
                    break;

                case R.id.buttonRotateLeft:
                    // Each press turns the image in the view by a quarter turn: minus 90 degrees
                    // here and plus 90 for the right button.
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;

                case R.id.buttonRotateRight:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
            }
        } catch (Exception e) {

        } catch (Error er) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity__cropimage);
        bannerLayout = findViewById(R.id.baannnerbottom);
        // Checked only once, at creation; the banner area keeps this visibility even if
        // connectivity changes later.
        if (isNetworkAvailable()) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        try {
            initViews();
            sourceBitmap = Activity_Main.selectedBitmap;
            // Sets the source only when the view holds no bitmap yet, so an image already in the
            // view is not replaced.
            if (cropImageView.getImageBitmap() == null) {
                cropImageView.setImageBitmap(sourceBitmap);
            }
        } catch (Exception e) {

        } catch (Error e) {

        }
        // Repaints Free with the selected colour, the same look a click on Free produces.
        freeIcon.setColorFilter(getResources().getColor(R.color.selectedcolor));
        freeText.setTextColor(getResources().getColor(R.color.selectedcolor));


    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the pause on to the ad object after the activity's own pause handling; onResume
        // below does the same for resume.
        startAppAd.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    /**
     * Returns true when there is an active network that is connected or connecting. With no active
     * network, getActiveNetworkInfo gives null and the method returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Clears the tint on all nine icons and turns all nine labels white, so no choice looks
     * selected; callers tint the chosen one afterwards.
     */
    public final void resetSelection() {
        freeIcon.setColorFilter(null);
        originalIcon.setColorFilter(null);
        squareIcon.setColorFilter(null);
        ratio34Icon.setColorFilter(null);
        ratio43Icon.setColorFilter(null);
        ratio46Icon.setColorFilter(null);
        ratio64Icon.setColorFilter(null);
        ratio916Icon.setColorFilter(null);
        ratio169Icon.setColorFilter(null);

        freeText.setTextColor(getResources().getColor(R.color.white));
        originalText.setTextColor(getResources().getColor(R.color.white));
        squareText.setTextColor(getResources().getColor(R.color.white));
        ratio34Text.setTextColor(getResources().getColor(R.color.white));
        ratio43Text.setTextColor(getResources().getColor(R.color.white));
        ratio46Text.setTextColor(getResources().getColor(R.color.white));
        ratio64Text.setTextColor(getResources().getColor(R.color.white));
        ratio916Text.setTextColor(getResources().getColor(R.color.white));
        ratio169Text.setTextColor(getResources().getColor(R.color.white));
    }
}
