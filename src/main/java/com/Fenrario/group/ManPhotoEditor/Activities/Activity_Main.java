/*
 * Home screen that checks storage permission before any image pick, lets the user take a camera
 * photo or choose one from the gallery, scales the result into the shared static selectedBitmap,
 * and shows an interstitial ad before opening the crop screen. Button clicks store pendingAction.
 * checkPermissionsAndPick then either asks for permissions, with the answer arriving in
 * onRequestPermissionsResult, or calls proceed directly. dispatchPendingAction opens the source
 * dialog or, after an ad, the album screen. Gallery results arrive with request code 2 and camera
 * results with 3. The crop screen is started with code 8, which onActivityResult drops in its
 * default case.
 */
package com.Fenrario.group.ManPhotoEditor.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Fenrario.group.ManPhotoEditor.R;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;

import unnamed.BaseActivity;

public class Activity_Main extends BaseActivity implements View.OnClickListener{

    public ImageView startButton, myCreationButton, rateButton;
    public LinearLayout bannerLayout;

    /**
     * Requested together under request code 102. The grant results come back in this same order,
     * so indexes 0 and 1 are the two storage entries and index 2 is the camera.
     */
    public static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Only this permission is checked before picking. When it is already held, the array above is
     * not requested at all, even if the camera has not been granted.
     */
    public static String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Static, so it outlives this activity instance and can be reached from other classes. Each
     * gallery or camera result overwrites it just before the crop screen is launched.
     */
    public static Bitmap selectedBitmap;

    /** Pending action after permission is granted */
    public int pendingAction = 0; // 0=start, 1=myCreation

    /**
     * Built during field initialisation with this activity. Its display callbacks below carry the
     * navigation, so moving on depends on the ad either closing or failing to show.
     */
    public StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Set by the first back press. Nothing in this class clears it, so every back press after the
     * first prompt exits.
     */
    public boolean exitPrompted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the platform rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity__main);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

        bannerLayout = findViewById(R.id.baannnerbottom);
        // Banner visibility is decided once, from the network state at creation time, and is not
        // updated if connectivity changes later.
        if (isNetworkAvailable()) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }

        File mPhotoFile;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            mPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }

        bindViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture does nothing here, so selectedBitmap keeps whatever it held
        // before.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: {
                    try {
                        Uri image_uri = data.getData();
                        try {
                            selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), image_uri);
                            Display display = getWindowManager().getDefaultDisplay();
                            int width = display.getWidth();
                            int height = display.getHeight();
                            Log.e("#bitmap", String.valueOf(selectedBitmap));
                            // Portrait images are scaled to the screen height and landscape or
                            // square ones to the screen width, keeping the aspect ratio with
                            // integer division. On a 1080x1920 display, a 3000x4000 photo becomes
                            // 1920*3000/4000 = 1440 wide by 1920 high. A 4000x3000 photo becomes
                            // 1080 wide by 3000*1080/4000 = 810 high.
                            if (selectedBitmap.getHeight() > selectedBitmap.getWidth()) {
                                selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap, height * selectedBitmap.getWidth() / selectedBitmap.getHeight(), height, false);
                            } else {
                                selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap, width, selectedBitmap.getHeight() * width / selectedBitmap.getWidth(), false);
                            }
                            try {
                                if (selectedBitmap != null) {
                                    showCropAfterAd();
                                } else {
                                    Toast.makeText(Activity_Main.this, "Please select image properlly...", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(Activity_Main.this, "Please select image properlly...", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            Toast.makeText(Activity_Main.this, "Please select image properlly...", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e3) {
                    } catch (Error e4) {
                        // An Error thrown while decoding or scaling, such as running out of memory
                        // on a large image, is not caught by the Exception handlers inside. It
                        // lands here and shows the toast.
                        Toast.makeText(Activity_Main.this, "Please select image properlly...", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                case 3: {
                    // The capture intent is started without an output URI, so the result carries
                    // only a small thumbnail bitmap in the "data" extra.
                    selectedBitmap = (Bitmap) data.getExtras().get("data");
                    showCropAfterAd();
                    return;
                }
                default:
                    return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102: {
                // Only the first two results, the storage permissions, are tested. The camera
                // result at index 2 is not consulted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted.", Toast.LENGTH_SHORT).show();
                    // Resumes whichever action the last button click stored in pendingAction.
                    proceed();
                } else {
                    Toast.makeText(this, "Permission Denied.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                return;
        }
    }

    public final void bindViews() {
        startButton = findViewById(R.id.start);
        myCreationButton = findViewById(R.id.mycreation);
        rateButton = findViewById(R.id.rate);

        startButton.setOnClickListener(this);
        myCreationButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                // The action is stored before the check because, when the permission dialog
                // appears, the grant callback has to resume it later.
                pendingAction = 0;
                checkPermissionsAndPick();
                break;
            case R.id.mycreation:
                pendingAction = 1;
                checkPermissionsAndPick();
                break;
            // Rating needs no permission, so it skips the check and opens the store page directly.
            case R.id.rate:
                rateApp();
                break;
        }
    }

    public void checkPermissionsAndPick() {
        if (ContextCompat.checkSelfPermission(this, storagePermission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 102);
            return;
        }
        proceed();
    }

    public final void proceed() {
        dispatchPendingAction();
    }

    /**
     * A value of 0 opens the photo-source dialog. A value of 1 shows an interstitial and opens the
     * album from both adHidden and adNotDisplayed, so the album opens whether or not an ad
     * appears. Any other value does nothing.
     */
    public final void dispatchPendingAction() {
        if (pendingAction == 0) {
            showSourceDialog();
        } else if (pendingAction == 1) {
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad arg0) {
                    startActivity(new Intent(getApplicationContext(), Activity_MyAlbum.class));
                }
                @Override
                public void adDisplayed(Ad arg0) {}
                @Override
                public void adClicked(Ad arg0) {}
                @Override
                public void adNotDisplayed(Ad arg0) {
                    startActivity(new Intent(getApplicationContext(), Activity_MyAlbum.class));
                }
            });
        }
    }

    public final void showSourceDialog() {
        final CharSequence[] items = {"Take Photo", "Choose From Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Items are matched by their label text rather than by index, so renaming an entry
                // in items also requires changing these comparisons.
                if (items[which].equals("Take Photo")) {
                    dialog.dismiss();
                    startCamera();
                } else if (items[which].equals("Choose From Gallery")) {
                    dialog.dismiss();
                    openGallery();
                } else if (items[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public final void showCropAfterAd() {
        // The crop launch is repeated in both the hidden and not-displayed callbacks. Clicks and
        // display events on their own never move on to the crop screen.
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad arg0) {
                Intent cropIntent = new Intent(getApplicationContext(), Activity_CropImage.class);
                startActivityForResult(cropIntent, 8);
            }
            @Override
            public void adDisplayed(Ad arg0) {}
            @Override
            public void adClicked(Ad arg0) {}
            @Override
            public void adNotDisplayed(Ad arg0) {
                Intent cropIntent = new Intent(getApplicationContext(), Activity_CropImage.class);
                startActivityForResult(cropIntent, 8);
            }
        });
    }

    public final void startCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 3 sends the capture result to the camera case of onActivityResult.
        startActivityForResult(captureIntent, 3);
    }

    public final void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        // Request code 2 sends the picked content URI to the gallery case, which decodes it
        // through the content resolver.
        startActivityForResult(galleryIntent, 2);
    }

    public final void rateApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market: scheme with this app's own package name opens its store listing.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a connection that is still being set up as
        // available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onBackPressed() {
        if (!exitPrompted) {
            Toast.makeText(this, "Please click Back again to exit", Toast.LENGTH_SHORT).show();
            exitPrompted = true;
        } else {
            super.onBackPressed();
        }
        // The ad is told about every back press, including the one that only shows the exit
        // prompt.
        startAppAd.onBackPressed();
    }
}
