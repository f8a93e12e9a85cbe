/*
 * Hosts an image-erasing screen: it loads a bitmap from either a file path list or a content URI
 * passed in the launching intent, places an EraseView built from it into the paint layout, and
 * wires the tool buttons and three seek bars to that view. Tool handlers set the three static mode
 * flags, recolour the toolbar and show or hide the brush and threshold panels. Saving writes the
 * view's result as a PNG to external storage, registers it with MediaStore, and returns its URI to
 * the caller with result code 2 before finishing.
 */
package com.Fenrario.group.ManPhotoEditor.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Fenrario.group.ManPhotoEditor.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import unnamed.EraseView;
import unnamed.BaseActivity;

@SuppressLint("WrongConstant")
public class Activity_EraseImage extends BaseActivity implements View.OnClickListener  {
	public EraseView eraseView;
	/**
	 * The three mode flags are static, so their values outlive this activity instance; they start
	 * with both eraseMode and zoomMode true, and after any tool handler runs exactly one of the
	 * three is true.
	 */
	public static boolean eraseMode = true;
	/**
	 * Holds the last threshold bar value, 0 to 50, as forwarded to eraseView.
	 */
	public int thresholdSize;
	public static boolean zoomMode = true;
	public static boolean autoEraseMode;
	/**
	 * Holds the last brush bar value, 0 to 100, as forwarded to eraseView.
	 */
	public int brushSize;
	public ImageView drawButton;
	public Bitmap sourceBitmap;

	public ProgressDialog progressDialog;
	public LinearLayout activeToolPanel;
	public ImageView zoomButton;
	/**
	 * Taken from the intent's "id" extra; the value 1 selects loading from the "array_list" path
	 * list.
	 */
	public int mode;
	public ImageButton undoButton;
	public ImageButton backButton;
	public ImageButton redoButton;
	public Bitmap resultBitmap;
	public TextView autoEraseLabel, eraseLabel, drawLabel, brushLabel;
	public Uri savedImageUri,imageUri;
	public SeekBar brushSizeSeekBar, distanceSeekBar, thresholdSeekBar;
	public ImageView autoEraseView, brushIcon;
	/**
	 * Holds the distance bar progress plus 50, so 50 to 250.
	 */
	public int offsetDistance;
	public RelativeLayout seekBarLayout, thresholdLayout;
	public LinearLayout bannerLayout;

/**
 * Highlights the brush tool and toggles the brush panel; the threshold panel is hidden on both
 * branches, so the two panels are never left showing together.
 */
public void SLider_Show(View v)
{
	resetToolColors();
	brushIcon.setColorFilter(getResources().getColor(R.color.selectedcolor));
	brushLabel.setTextColor(getResources().getColor(R.color.selectedcolor));
	activeToolPanel = findViewById(R.id.l_brush);
	thresholdLayout.setVisibility(View.INVISIBLE);
	if (seekBarLayout.getVisibility() == View.VISIBLE) {
		seekBarLayout.setVisibility(View.INVISIBLE);
	} else {
		seekBarLayout.setVisibility(View.VISIBLE);
		thresholdLayout.setVisibility(View.INVISIBLE);
	}
	
}
/**
 * Mirror of the brush toggle: the brush panel is always hidden first, then the threshold panel
 * flips between visible and invisible.
 */
public void ThresholdVisible(View v)
{
	seekBarLayout.setVisibility(View.INVISIBLE);
	if (thresholdLayout.getVisibility() == View.INVISIBLE) {
		System.out.println("@@@@@@@@@@");
		thresholdLayout.setVisibility(View.VISIBLE);
	} else {
		System.out.println("@@@@@@@@@@"+"  ********");
		thresholdLayout.setVisibility(View.INVISIBLE);
	}
	
}

	@SuppressLint("NewApi")
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		if (networkInfo != null
				&& networkInfo.isConnectedOrConnecting()) {

			return true;
		} else {
			return false;

		}
	}

	public StartAppAd startAppAd = new StartAppAd(this);

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		startAppAd.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		if (drawButton.equals(v)) {
			resetToolColors();
			drawButton.setColorFilter(getResources().getColor(
					R.color.selectedcolor));
			drawLabel.setTextColor(getResources().getColor(
					R.color.selectedcolor));

			zoomMode = true;
			eraseMode = false;
			autoEraseMode = false;
			activeToolPanel = findViewById(R.id.l_zoom);
			seekBarLayout.setVisibility(SeekBar.INVISIBLE);
		} else if (zoomButton.equals(v)) {
			resetToolColors();
			zoomButton.setColorFilter(getResources().getColor(
					R.color.selectedcolor));
			eraseLabel.setTextColor(getResources().getColor(
					R.color.selectedcolor));

			activeToolPanel = findViewById(R.id.l_erase);
			zoomMode = false;
			eraseMode = true;
			autoEraseMode = false;
			eraseView.setbooleanflag_erase(eraseMode);
			thresholdLayout.setVisibility(View.INVISIBLE);
			eraseView.resetTouchState();
			eraseView.refreshCanvas();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity__eraseimage);
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		bannerLayout = findViewById(R.id.baannnerbottom);

		// The banner is shown or hidden once, from the connection state at creation; later changes
		// in connectivity are not tracked.
		if (isNetworkConnected()) {
			bannerLayout.setVisibility(View.VISIBLE);
		} else {
			bannerLayout.setVisibility(View.GONE);
		}

		autoEraseLabel = findViewById(R.id.tt1);
		eraseLabel = findViewById(R.id.tt2);
		drawLabel = findViewById(R.id.tt3);
		brushLabel = findViewById(R.id.tt4);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		
		brushIcon = findViewById(R.id.brush);

		brushSizeSeekBar = findViewById(R.id.seek);
		distanceSeekBar = findViewById(R.id.seek_distance);
		thresholdSeekBar = findViewById(R.id.seek_thresold);
		thresholdLayout = findViewById(R.id.Threshold_layout);
		thresholdLayout.setVisibility(View.INVISIBLE);

		
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		drawButton = findViewById(R.id.draw);
		zoomButton = findViewById(R.id.zoom);
		undoButton = findViewById(R.id.undo);
		backButton = findViewById(R.id.back);
		redoButton = findViewById(R.id.redo);
		autoEraseView = findViewById(R.id.auto_erase);
		seekBarLayout = findViewById(R.id.seekbar_layout);
		seekBarLayout.setVisibility(View.INVISIBLE);
		
		

		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		drawButton = findViewById(R.id.draw);
		zoomButton = findViewById(R.id.zoom);
		undoButton = findViewById(R.id.undo);
		backButton = findViewById(R.id.back);
		redoButton = findViewById(R.id.redo);

		undoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eraseView.undo();
			}

		});
		redoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				eraseView.redo();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

		drawButton.setOnClickListener(this);
		zoomButton.setOnClickListener(this);

		activeToolPanel = findViewById(R.id.l_zoom);
		
		

		// Either source may set sourceBitmap; when both are present, the URI below is decoded last
		// and replaces the bitmap from the path list.
		Bundle extra=getIntent().getExtras();
		mode=extra.getInt("id");
		String filepath=extra.getString("name");
		// Only the first entry of the path list is decoded.
		if(mode==1)
		{
			if(extra!=null)
			{
				ArrayList<String> fileList=extra.getStringArrayList("array_list");
		          System.out.println(fileList);
		          String myfile=fileList.get(0);
		          if(myfile!=null)
				{
		        	sourceBitmap = BitmapFactory.decodeFile(myfile);
				}
		          
			}
		}
		String uri=getIntent().getStringExtra("image_Uri");
		if(uri!=null)
		{
			imageUri=Uri.parse(uri);
			InputStream imageStream = null;

			// On a read failure the activity closes right away, so nothing below runs without an
			// image loaded from the URI.
			try {
				imageStream = getContentResolver().openInputStream(imageUri);
				sourceBitmap = BitmapFactory.decodeStream(imageStream);
				imageStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		final RelativeLayout paintLayout = findViewById(R.id.paintlayout);
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

		autoEraseView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				resetToolColors();
				autoEraseView.setColorFilter(
						getResources().getColor(R.color.selectedcolor));
				autoEraseLabel.setTextColor(getResources().getColor(
						R.color.selectedcolor));

				activeToolPanel = findViewById(R.id.l_auto_erase);
				zoomMode = false;
				eraseMode = false;
				autoEraseMode = true;
				eraseView.resetTouchState();
				eraseView.refreshCanvas();
				eraseView.startAutoErase();
				seekBarLayout.setVisibility(View.INVISIBLE);
				thresholdLayout.setVisibility(View.VISIBLE);
				
			}
		});
		displayMetrics = getResources().getDisplayMetrics();
		
	     // Space kept free for the toolbars
	    int toolbarSpace= (int) (displayMetrics.density * 120); 
	    
	    final int viewWidth = displayMetrics.widthPixels;
	    final int viewHeight = displayMetrics.heightPixels-toolbarSpace;
	    
	   
	    
	    int I_width=sourceBitmap.getWidth();
		int I_height=sourceBitmap.getHeight();
		System.out.print("I_width"+I_width+"I_height"+I_height);
		
	    
	    
		
	   
		
		Bitmap final_image=scaleToFit(sourceBitmap, viewWidth, viewHeight);
		System.out.println("^^^^^^^^^^^^^^^^^"+final_image);
		ViewTreeObserver vto = paintLayout.getViewTreeObserver();
		// The listener removes itself before resizing, so the paint layout is sized just once, on
		// the first draw pass, to the full width and the height left after the toolbars.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				paintLayout.getViewTreeObserver().removeOnPreDrawListener(this);
				paintLayout.getLayoutParams().width = viewWidth;
				paintLayout.getLayoutParams().height = viewHeight;
				paintLayout.requestLayout();
				return true;
			}
		});

		// Added at index 0 so the view sits beneath the layout's other children; saveImage relies
		// on child 0 being this view when it falls back to the drawing cache.
		eraseView = new EraseView(Activity_EraseImage.this, sourceBitmap);
		paintLayout.addView(eraseView, 0);
		eraseView.setBackgroundColor(Color.TRANSPARENT);

		brushSizeSeekBar.setMax(100);
		// The listener is attached after this call, so the starting value of 30 is not forwarded
		// to eraseView until the bar is moved.
		brushSizeSeekBar.setProgress(30);
		brushSizeSeekBar.setVisibility(View.VISIBLE);
		brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { 
				}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {  
				brushSize = progress;
				
				eraseView.setBrushSize(brushSize);
				System.out.println(".....333......."+progress);
			}
		});
		distanceSeekBar.setMax(200);
		distanceSeekBar.setProgress(100);
		distanceSeekBar.setVisibility(View.VISIBLE);
		distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { 
				}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

				// Shifts the 0 to 200 range to 50 to 250; for example progress 100 gives an offset
				// of 150.
				offsetDistance = progress + 50;
				eraseView.setOffsetDistanceSize(offsetDistance);
				System.out.println(".....333......."+progress);

			}
		});
		

		thresholdSeekBar.setMax(50);
		// As with the brush bar, the starting value of 20 is set before the listener exists and so
		// is not forwarded to eraseView.
		thresholdSeekBar.setProgress(20);
		thresholdSeekBar.setVisibility(View.VISIBLE);
		thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { 
				}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				thresholdSize = progress;
				eraseView.sethresoldSize(thresholdSize);
				System.out.println(".....333" + progress);

			}
		});
		// 1 = zoom, 2 = erase, 3 = auto erase
		// Any other value leaves the zoom panel chosen earlier as active.
		switch (eraseView.getMode()) {
		case 1:
			activeToolPanel = findViewById(R.id.l_zoom);
			break;
		case 2:
			activeToolPanel = findViewById(R.id.l_erase);
			break;
		case 3:
			activeToolPanel = findViewById(R.id.l_auto_erase);
			break;

		}
		
		System.gc();
	}

	

	/**
	 * Clears every tool highlight, icons and labels, so each tool handler can call it first and
	 * then colour only its own tool.
	 */
	public final void resetToolColors() {
		autoEraseView.setColorFilter(null);
		drawButton.setColorFilter(null);
		zoomButton.setColorFilter(null);
		brushIcon.setColorFilter(null);
		autoEraseLabel.setTextColor(getResources().getColor(R.color.white));
		eraseLabel.setTextColor(getResources().getColor(R.color.white));
		drawLabel.setTextColor(getResources().getColor(R.color.white));
		brushLabel.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Pending changes are applied before the result is read; the work is posted 500 ms later on
	 * the main thread, which gives the progress dialog a chance to appear first.
	 */
	public void saveImage(View v) {
		if (eraseView.hasPendingChanges()) {
			eraseView.applyPendingChanges();
		}
		progressDialog = ProgressDialog.show(Activity_EraseImage.this,
				"Please Wait", "Image is saving");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				resultBitmap = eraseView.getResultBitmap();
				// When eraseView yields no result, the drawing cache of the paint layout's first
				// child is used instead.
				if (resultBitmap == null) {
					RelativeLayout paintLayout = findViewById(R.id.paintlayout);
					View v = paintLayout.getChildAt(0);
					v.setDrawingCacheEnabled(true);
					resultBitmap = v.getDrawingCache();
				}
				// Any failure while writing is only logged here; the null check below turns it
				// into a toast and keeps the activity open.
				try {

					saveBitmapToFile(resultBitmap);
				} catch (Throwable e) {

					e.printStackTrace();
				}
				// savedImageUri stays null when the file write failed.
				if (savedImageUri == null) {
					progressDialog.dismiss();
					Toast.makeText(Activity_EraseImage.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent result = new Intent();

				result.putExtra("erase_image", savedImageUri.toString());
				// The caller receives result code 2 and the saved file's URI as a string under
				// "erase_image".
				setResult(2, result);
				progressDialog.dismiss();
				finish();
			}

		}, 500);
	}

	/**
	 * Toggles the brush bar itself; each time it is shown, the progress is set back to 30 and a
	 * new listener replaces the current one.
	 */
	public void showSlider(View v) {
		if (brushSizeSeekBar.getVisibility() == View.VISIBLE) {
			brushSizeSeekBar.setVisibility(View.INVISIBLE);
		} else {
			brushSizeSeekBar.setVisibility(View.VISIBLE);
			brushSizeSeekBar.setMax(100);
			brushSizeSeekBar.setProgress(30);
			brushSizeSeekBar.setVisibility(View.VISIBLE);
			brushSizeSeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) { }

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) { }

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

							brushSize = progress;
							eraseView.setBrushSize(brushSize);
							System.out.println(".....333......."+progress);

						}
					});
		}
	}
	/**
	 * Deletes the contents of the app cache directory and the directory itself, ignoring any
	 * exception.
	 */
	public static void clearAppCache(Context context) {
		try {
			File f = context.getCacheDir();
			deleteRecursive(f);

		} catch (Exception e) {

		}
	}

	/**
	 * Depth-first delete: children are removed before their directory, and the walk stops and
	 * returns false at the first entry that cannot be deleted; null or a path that is neither a
	 * file nor a directory also gives false.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory == null) {
			return false;
		}
		if (fileOrDirectory.isDirectory()) {
			for (String child : fileOrDirectory.list()) {
				if (!deleteRecursive(new File(fileOrDirectory, child))) {
					return false;
				}
			}
			return fileOrDirectory.delete();
		} else if (fileOrDirectory.isFile()) {
			return fileOrDirectory.delete();
		}
		return false;
	}
	 /**
	  * Matches the longer side to its limit and derives the other from the aspect ratio: a
	  * 1000x2000 bitmap with maxHeight 1800 becomes 900x1800, and a 2000x1000 bitmap with maxWidth
	  * 1080 becomes 1080x540. The derived side is not compared with its own limit.
	  */
	 public static Bitmap scaleToFit(Bitmap bmSrc, int maxWidth, int maxHeight) {

	    int newWidth = 0;
	    int newHeight = 0;

	    // A square bitmap takes the width branch.
	    if (bmSrc.getHeight() > bmSrc.getWidth()) {

	        newWidth = (int)((float)maxHeight / bmSrc.getHeight() * bmSrc.getWidth());
	        newHeight = maxHeight;

	    } else {
	        newWidth = maxWidth;
	        newHeight = (int)((float)maxWidth / bmSrc.getWidth() *
	                                                           bmSrc.getHeight());
	    }

	    return Bitmap.createScaledBitmap(bmSrc, newWidth, newHeight, true);
	}


	@Override
	public void onDestroy() {
		Runtime.getRuntime().gc();
		if(sourceBitmap!=null){
			sourceBitmap.recycle();
			sourceBitmap=null;
		}
		clearAppCache(Activity_EraseImage.this);
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The ad object is paused and resumed in step with the activity's lifecycle.
		startAppAd.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

/**
 * Writes the bitmap as a PNG into a "Temp" folder on external storage and records its file URI in
 * savedImageUri; a null or recycled bitmap returns without writing and leaves savedImageUri
 * unchanged.
 */
public void saveBitmapToFile(Bitmap bitmap) throws Throwable {
		
		if (bitmap == null || bitmap.isRecycled())
			return;
		String fileName = "Temp";

		File storagePath = new File(Environment.getExternalStorageDirectory()
				+ "/Temp");
		storagePath.mkdirs();
		// The file name uses a random number from 0 to 999, for example Temp_417.png, so a later
		// save can reuse and overwrite an earlier file.
		int n = new Random().nextInt(1000);

		File file = new File(storagePath, String.format("%s_%d.png", fileName,
				n));
		FileOutputStream out;

		try {

			out = new FileOutputStream(file);

			// A false result from compress is turned into an exception, and the inner finally
			// closes the stream whether or not writing succeeded.
			try {
				if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
					throw new IOException("The image could not be written");
			} finally {
				out.close();
			}
		} finally {
			out = null;
		}

		// Runs only when the file was written; a failed write throws to the caller unregistered.
		ContentValues values = new ContentValues(3);
		values.put(MediaStore.Images.Media.TITLE, "Temp");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		// Set only after the write has succeeded, which is what lets saveImage treat a null value
		// as a failed save.
		savedImageUri = Uri.fromFile(file.getAbsoluteFile());
		getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	
}
