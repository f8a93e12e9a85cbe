/*
 * Covers the home screen: back-twice exit, the permission gate on the start button, the camera and
 * gallery source dialog, and the album and rate buttons. Picked images travel through
 * onActivityResult into the static selectedBitmap before the crop screen is started for result. A
 * custom shadow makes the gallery path decode the real file, so the scaled size can be checked
 * against the display width.
 */
package com.Fenrario.group.ManPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.Fenrario.group.ManPhotoEditor.Activities.Activity_CropImage;
import com.Fenrario.group.ManPhotoEditor.Activities.Activity_Main;
import com.Fenrario.group.ManPhotoEditor.Activities.Activity_MyAlbum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainTest.RealMedia.class)
public class MainTest {

    /** Robolectric's MediaStore.Images.Media.getBitmap answers 100x100 blank; this runs Android's own. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // directlyOn calls the unshadowed framework method, which reads the URI through the
            // given resolver, so the picked file keeps its real pixels.
            return Shadow.directlyOn(MediaStore.Images.Media.class, "getBitmap",
                    ClassParameter.from(ContentResolver.class, resolver), ClassParameter.from(Uri.class, uri));
        }
    }

    /**
     * Granting all permissions before setup lets the start button open the source dialog at once;
     * without the grant it asks for permissions instead.
     */
    private Activity_Main start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Activity_Main.permissions);
        }
        return Robolectric.buildActivity(Activity_Main.class).setup().get();
    }

    /** Start, then the source dialog's entry at index. */
    private ShadowActivity pickSource(Activity_Main main, int index) {
        main.startButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main);
    }

    private void assertCropStartedWith(ShadowActivity main, int width, int height) {
        ShadowActivity.IntentForResult crop = main.getNextStartedActivityForResult();
        assertEquals(Activity_CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is started with request code 8 and reads its input from the static
        // selectedBitmap.
        assertEquals(8, crop.requestCode);
        assertEquals(width, Activity_Main.selectedBitmap.getWidth());
        assertEquals(height, Activity_Main.selectedBitmap.getHeight());
    }

    @Test
    public void launcherOpensHomeAndBackTwiceExits() {
        Activity_Main main = start(false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(main.getPackageName());
        assertEquals(Activity_Main.class.getName(), main.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        // The first back only shows a toast; a second back right after it finishes the activity.
        main.onBackPressed();
        assertEquals("Please click Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void galleryPickIsScaledToTheDisplayWidthAndCropped() throws Exception {
        Activity_Main main = start(true);
        ShadowActivity shadow = pickSource(main, 1);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Gallery picks use request code 2 and camera captures code 3; onActivityResult picks the
        // source by these codes.
        assertEquals(2, pick.requestCode);

        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick.intent, Activity_Main.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        int width = main.getWindowManager().getDefaultDisplay().getWidth();
        // The expected height keeps the 2:1 aspect at the display width; a display 480 px wide
        // would give 200 * 480 / 400 = 240.
        assertCropStartedWith(shadow, width, 200 * width / 400);
    }

    @Test
    public void cameraThumbnailIsScaledAndCropped() {
        Activity_Main main = start(true);
        ShadowActivity shadow = pickSource(main, 0);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(3, capture.requestCode);

        Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // The camera result carries its bitmap in the data extra, and the crop screen gets it at
        // 160x120.
        shadow.receiveResult(capture.intent, Activity_Main.RESULT_OK, new Intent().putExtra("data", thumbnail));
        shadowOf(Looper.getMainLooper()).idle();
        assertCropStartedWith(shadow, 160, 120);
    }

    @Test
    public void refusedPermissionsPickNothing() {
        Activity_Main main = start(false);
        main.startButton.performClick();
        // Without a grant, the start button requests the permissions with code 102 instead of
        // showing the dialog.
        assertEquals(102, shadowOf(main).getLastRequestedPermission().requestCode);
        int denied = PackageManager.PERMISSION_DENIED;
        // When all three are denied, only a toast appears and no source dialog is created.
        main.onRequestPermissionsResult(102, Activity_Main.permissions, new int[]{denied, denied, denied});
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void myCreationOpensTheAlbumAndRateOpensTheStore() {
        Activity_Main main = start(true);
        main.myCreationButton.performClick();
        assertEquals(Activity_MyAlbum.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.rateButton.performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is a market details URI built from the app's package name.
        assertEquals("market://details?id=com.Fenrario.group.ManPhotoEditor", rate.getDataString());
    }
}
