/*
 * Album screen that lists the PNG and JPG files in a folder named after the app on external
 * storage as a two-column thumbnail grid, and lets the user open one full size, delete it, or send
 * it to other apps. Tapping a cell records selectedIndex and imageUri, then swaps the grid for the
 * large image, share bar and delete button. The back button and the system back key swap them
 * back, or leave the screen when the grid is already showing. Every share action reads the same
 * imageUri, which the media scanner callback may replace asynchronously with a media-store URI. Ad
 * resume, pause and back events are forwarded to the StartApp ad object.
 */
package com.Fenrario.group.ManPhotoEditor.Activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Fenrario.group.ManPhotoEditor.R;
import com.Fenrario.group.ManPhotoEditor.Views.TouchImageView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;

@SuppressLint("WrongConstant")
public class Activity_MyAlbum extends BaseActivity {

    public LinearLayout shareBar, backButton, deleteButton, bannerLayout;
    public ImageView instagramButton, whatsappButton, facebookButton, shareButton;
    public RecyclerView recyclerView;

    /**
     * The adapter holds this same list instance. The delete handler removes from it and then
     * notifies the adapter, which keeps the grid and the list in step.
     */
    public List<String> imagePaths;
    /**
     * Only read in onCreate to fill imagePaths; deletes later change the list but not this array.
     */
    public File[] imageFiles;
    public File albumDir;

    public String shareText;
    /**
     * volatile because the media-scanner completion callback writes it, possibly off the main
     * thread, while click handlers on the main thread read it for sharing.
     */
    public volatile Uri imageUri;

    public TouchImageView bigImageView;
    public TextView noImagesText;

    /**
     * Stays -1 until a grid cell is tapped. The delete confirmation uses it as the index into
     * imagePaths.
     */
    public int selectedIndex = -1;
    public AlbumAdapter adapter;

    public StartAppAd startAppAd = new StartAppAd(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity__myalbum);

        bannerLayout = findViewById(R.id.baannnerbottom);
        // As on the home screen, the banner is shown or hidden once, based on connectivity at
        // creation time.
        if (isNetworkAvailable()) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }

        recyclerView = findViewById(R.id.recyclerview_myAlbum);
        shareBar = findViewById(R.id.lin_share);
        bigImageView = findViewById(R.id.img_big);
        instagramButton = findViewById(R.id.instagram_btn);
        whatsappButton = findViewById(R.id.whatsapp_btn);
        facebookButton = findViewById(R.id.fb_btn);
        shareButton = findViewById(R.id.sharebtn);
        backButton = findViewById(R.id.back);
        deleteButton = findViewById(R.id.delete);
        noImagesText = findViewById(R.id.txt_no_img);

        imagePaths = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        // Two columns per row; setHasFixedSize tells the RecyclerView that content changes do not
        // alter its own size.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        shareText = getString(R.string.app_name);

        // Collect saved images from the app's folder on external storage
        albumDir = new File(Environment.getExternalStorageDirectory() +
                File.separator + getResources().getString(R.string.app_name));

        // A missing folder, a path that is not a directory and a listing with no matches all end
        // in the same "no images" text. The adapter is created only when at least one file
        // matched, so it stays null otherwise.
        if (albumDir.exists()) {
            if (albumDir.isDirectory()) {
                imageFiles = albumDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // The test is a substring check and is case-sensitive. "a.jpg.bak" is
                        // accepted, "b.JPG" is rejected, and names starting with a dot are
                        // skipped.
                        return ((name.contains(".png") || name.contains(".jpg")) && !name.startsWith("."));
                    }
                });
                // listFiles gives null when the folder cannot be listed; that shows as empty.
                if (imageFiles == null) {
                    imageFiles = new File[0];
                }

                // The list order follows listFiles, which promises no particular sort order.
                for (int i = 0; i < imageFiles.length; i++) {
                    imagePaths.add(imageFiles[i].getAbsolutePath());
                }

                if (imageFiles.length == 0) {
                    noImagesText.setVisibility(View.VISIBLE);
                } else {
                    noImagesText.setVisibility(View.GONE);
                    adapter = new AlbumAdapter(this, imagePaths);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } else {
                noImagesText.setVisibility(View.VISIBLE);
            }
        } else {
            noImagesText.setVisibility(View.VISIBLE);
        }

        bindClickListeners();
        // imageUri has not been set yet at this point, so this call does nothing. The scan that
        // matters runs from the grid click.
        scanSharedFile();
    }

    public final void bindClickListeners() {
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToInstagram();
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWhatsapp();
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToFacebook();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareGeneric();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hidden grid means a single image is open, so this returns to the grid and
                // hides the share bar and delete button. Otherwise the screen finishes.
                // onBackPressed repeats the same logic for the system back key.
                if (recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                    shareBar.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.INVISIBLE);
                } else {
                    finish();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(Activity_MyAlbum.this);
                builder.title(R.string.title1);
                builder.titleColorRes(R.color.black);
                builder.positiveText(R.string.agree);
                builder.negativeText(R.string.negative);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        shareBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.GONE);
                        // The file at the last tapped index is removed from disk first and then
                        // from the list. notifyDataSetChanged redraws the grid from the shortened
                        // list, which shifts the later rows up by one.
                        File deleteFile = new File(imagePaths.get(selectedIndex));
                        if (deleteFile.exists()) deleteFile.delete();
                        imagePaths.remove(selectedIndex);
                        adapter.notifyDataSetChanged();
                    }
                });
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    public final void shareToInstagram() {
        // Installation is checked through the package manager before anything is sent, and a toast
        // replaces the share when the package is absent.
        boolean installed = isInstagramInstalled();
        if (!installed) {
            Toast.makeText(getApplicationContext(), "Instagram is not installed in device.", Toast.LENGTH_LONG).show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            share.setPackage("com.instagram.android");
            startActivity(share);
        } else {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            share.setPackage("com.instagram.android");
            startActivity(share);
        }
    }

    public final void shareToFacebook() {
        // Like the method above, this checks for the package first instead of catching the launch
        // failure, and shows a toast when it is missing.
        if (isFacebookInstalled()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.setPackage("com.facebook.katana");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(intent);
            return;
        }
        Toast.makeText(getApplicationContext(), "Facebook is not installed in device.", Toast.LENGTH_LONG).show();
    }

    public final void shareToWhatsapp() {
        Log.e("click", "whatsapp");
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // There is no pre-check here. A missing target app shows up as ActivityNotFoundException
        // from startActivity, which is turned into a toast.
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "WhatsApp is not installed in device.", Toast.LENGTH_LONG).show();
        }
    }

    public final void shareGeneric() {
        // The app name goes into both sms_body and the subject, so messaging and mail targets each
        // find it. The chooser lets the user pick any app that accepts the share. The two branches
        // differ only in adding the read-grant flag from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            if (shareText != null) {
                sendIntent.putExtra("sms_body", shareText);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
            }
            sendIntent.setType("image/png");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sendIntent, "Share image by..."));
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        if (shareText != null) {
            sendIntent.putExtra("sms_body", shareText);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
        }
        sendIntent.setType("image/png");
        sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(sendIntent, "Share image by..."));
    }

    public final boolean isInstagramInstalled() {
        boolean installed = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is not installed,
            // and that exception is mapped to false.
            getPackageManager().getApplicationInfo("com.instagram.android", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public final boolean isFacebookInstalled() {
        boolean installed = false;
        try {
            getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button: it returns from the single-image view to the grid, and only
        // leaves the screen from the grid.
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
            shareBar.setVisibility(View.GONE);
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
        // The ad is told about every back press, including one that only closes the single-image
        // view.
        startAppAd.onBackPressed();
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

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /** Scan with MediaScannerConnection to get MediaStore URI */
    public void scanSharedFile() {
        if (imageUri != null) {
            MediaScannerConnection.scanFile(this,
                    new String[]{new File(getPathFromUri(imageUri)).toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // A failed scan passes null here, and the previous URI is kept.
                            if (uri != null) {
                                imageUri = uri;
                            }
                        }
                    });
        }
    }

    public final String getPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        cursor.close();
        return path;
    }

    /**
     * Keeps a reference to the activity's imagePaths list rather than a copy, so removals by the
     * delete handler appear after notifyDataSetChanged. The context argument is not stored.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        public List<String> paths;

        public AlbumAdapter(Context context, List<String> paths) {
            this.paths = paths;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater =
                    LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_myalbum, parent, false);

            final ImageViewHolder holder = new ImageViewHolder(view);

            // One listener is attached per holder when it is created. It reads the holder's
            // current adapter position at click time, so it follows the row the holder is showing
            // after rebinding or removals.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    selectedIndex = position;
                    deleteButton.setVisibility(View.VISIBLE);
                    shareBar.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    // The full-size file is decoded for the large view without any downsampling.
                    Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position));
                    bigImageView.setImageBitmap(bitmap);
                    imageUri = Uri.fromFile(new File(paths.get(position)));
                    if (imageUri == null) {
                        Log.e("wrong Uri:", "Please send the image uri.");
                        finish();
                    } else {
                        scanSharedFile();
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // Each bind decodes the file again with no cache, so scrolling back to a row decodes
            // it once more.
            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position));
            holder.thumbnail.setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return paths != null ? paths.size() : 0;
        }
    }

    /**
     * Cell clicks are handled by the listener onCreateViewHolder attaches to itemView, not by this
     * class's onClick.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.sticker);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
