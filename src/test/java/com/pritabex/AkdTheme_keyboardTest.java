/*
 * Drives the theme screen AkdTheme_keyboard under Robolectric with native graphics, so bitmaps
 * really encode and decode. Pictures are saved and counted through the Room DAO on worker threads,
 * the screen is started and waited on until its list has rows, and each test then checks the list,
 * the theme choice kept in default SharedPreferences, long-press deletion, or the gallery pick and
 * uCrop crop that saves a picture.
 */
package com.pritabex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.pritabex.DataBase.AkdDataBaseUserPictures;
import com.pritabex.DataBase.AkdUserPicturesDao;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AkdTheme_keyboardTest {

    /** Runs the main looper until done holds, while AsyncTask and worker threads go on. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Tries up to 500 times with 10 ms sleeps, about five seconds; the sleep lets worker
        // threads progress and idle runs whatever they posted to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Room refuses the main thread. */
    private static <T> T onWorker(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private static AkdUserPicturesDao dao() {
        return AkdApplication.myApp.getRoom().userpicDao();
    }

    private static int rows() {
        try {
            return onWorker(() -> dao().getNumberOfRows());
        } catch (Exception e) {
            // Unchecked so rows() can be used inside the BooleanSupplier lambdas given to
            // idleUntil, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static void save(byte[]... pictures) throws Exception {
        for (byte[] picture : pictures) {
            // One insert per picture, in order, so each later picture gets a larger generated
            // picID and is listed earlier.
            onWorker(() -> { dao().insert(new AkdDataBaseUserPictures(picture)); return null; });
        }
    }

    private static AkdTheme_keyboard start(Intent intent) throws InterruptedException {
        // setup() runs create, start and resume; the list fills afterwards, so the wait for a
        // laid-out row is needed before rows can be clicked.
        AkdTheme_keyboard activity = Robolectric.buildActivity(AkdTheme_keyboard.class, intent).setup().get();
        idleUntil(() -> activity.recyclerView.getChildCount() > 0);
        return activity;
    }

    private static View row(AkdTheme_keyboard activity, int position) {
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void startShowsSavedPicturesThenBundledThemes() throws Exception {
        save(new byte[]{1}, new byte[]{2});
        Intent launch = AkdApplication.myApp.getPackageManager().getLaunchIntentForPackage("com.pritabex");
        assertEquals(AkdTheme_keyboard.class.getName(), launch.getComponent().getClassName());

        AkdTheme_keyboard activity = start(launch);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Two saved pictures plus the bundled themes: 2 + 15 = 17, since with no saved pictures
        // the list holds 15.
        assertEquals(17, activity.recyclerView.getAdapter().getItemCount());
        // The picture saved last, {2}, comes first because the DAO lists newest first.
        assertArrayEquals(new byte[]{2}, activity.imgByte.get(0));
        assertArrayEquals(new byte[]{1}, activity.imgByte.get(1));
    }

    @Test
    public void choosingARowStoresTheTheme() throws Exception {
        save(new byte[]{1});
        AkdTheme_keyboard activity = start(null);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // With one saved picture, position 1 is the first bundled theme.
        row(activity, 1).performClick();
        assertEquals("Theme is selected", ShadowToast.getTextOfLatestToast());
        assertEquals(1, preferences.getInt("selected theme", -1));
        assertEquals(2, preferences.getInt("theme", -1));
        assertEquals(0, preferences.getInt("drawableId", -1));
        assertFalse(preferences.getBoolean("themeoption", true));
        shadowOf(getMainLooper()).idle();
        // After the main looper runs, the chosen row's background is green, #008000.
        assertEquals(Color.parseColor("#008000"), ((ColorDrawable) row(activity, 1).getBackground()).getColor());

        row(activity, 0).performClick();
        assertEquals(0, preferences.getInt("selected theme", -1));
        // Choosing the saved picture stores its picID under "dbid" and sets themeoption to true
        // instead.
        assertEquals(activity.getDbList().get(0).getPicID(), preferences.getInt("dbid", -1));
        assertTrue(preferences.getBoolean("themeoption", false));
    }

    @Test
    public void longPressDeletesOnlyASavedPicture() throws Exception {
        save(new byte[]{1});
        AkdTheme_keyboard activity = start(null);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // Bundled themes refuse deletion: only a toast, and the row count stays 1.
        row(activity, 1).performLongClick();
        assertEquals("This is App theme hence can't be Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows());

        // The saved picture is selected before being deleted; afterwards drawableId is 8 and
        // themeoption false.
        row(activity, 0).performClick();
        shadowOf(getMainLooper()).idle();
        row(activity, 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, rows());

        row(activity, 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Room refuses the main thread, so the delete completes on another thread and the test
        // waits for the count to drop.
        idleUntil(() -> rows() == 0);
        assertEquals("Theme is Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(8, preferences.getInt("drawableId", -1));
        assertFalse(preferences.getBoolean("themeoption", true));
        // After deleting, the screen starts itself again; the new instance lists only the 15
        // bundled themes.
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(15, start(reopened).recyclerView.getAdapter().getItemCount());
    }

    /** Picks the file in the gallery, crops it on the crop screen once shown and hands the result back. */
    private static Intent pickAndCrop(AkdTheme_keyboard activity, File picked) throws Exception {
        ShadowActivity screen = shadowOf(activity);
        // The gallery menu item first asks for read and write storage permissions, in that order,
        // then opens a GET_CONTENT picker.
        screen.clickMenuItem(R.id.id_gallery);
        assertEquals(Arrays.asList(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(screen.getLastRequestedPermission().requestedPermissions));
        Intent picker = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Feeds the picked file's URI back as the picker's result, after which the screen starts
        // uCrop for a result.
        screen.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = screen.getNextStartedActivityForResult().intent;
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        UCropView cropView = cropScreen.findViewById(com.yalantis.ucrop.R.id.ucrop);
        // Waits until the crop view has decoded a bitmap or the crop screen has finished by
        // itself, as it does for a file that is no image.
        idleUntil(() -> cropScreen.isFinishing() || cropView.getCropImageView().getViewBitmap() != null);
        if (!cropScreen.isFinishing()) {
            shadowOf(cropScreen).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
            idleUntil(cropScreen::isFinishing);
        }
        Intent result = shadowOf(cropScreen).getResultIntent();
        // Forwards the crop screen's result code and intent to the theme screen, as the system
        // would.
        screen.receiveResult(crop, shadowOf(cropScreen).getResultCode(), result);
        return result;
    }

    @Test
    public void galleryPictureIsCroppedAndSaved() throws Exception {
        File picked = new File(AkdApplication.myApp.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AkdTheme_keyboard activity = start(null);
        byte[] output = Files.readAllBytes(new File(UCrop.getOutput(pickAndCrop(activity, picked)).getPath()).toPath());
        Bitmap cropped = BitmapFactory.decodeByteArray(output, 0, output.length);
        // A 400 x 400 picture comes back 400 x 300, so the crop keeps the width at a 4:3
        // width-to-height ratio.
        assertEquals(400, cropped.getWidth());
        assertEquals(300, cropped.getHeight());

        // The cropped bytes are saved in the background; once stored, the screen has finished and
        // started itself again.
        idleUntil(() -> rows() == 1);
        assertTrue(activity.isFinishing());
        AkdTheme_keyboard reopened = start(shadowOf(activity).getNextStartedActivity());
        // One saved picture plus 15 bundled themes gives 16 rows.
        assertEquals(16, reopened.recyclerView.getAdapter().getItemCount());
        assertArrayEquals(activity.getDbList().get(0).getImage(), reopened.imgByte.get(0));
    }

    @Test
    public void pickedFileThatIsNoImageStoresNothing() throws Exception {
        File picked = new File(AkdApplication.myApp.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("not a picture".getBytes());
        }
        AkdTheme_keyboard activity = start(null);
        pickAndCrop(activity, picked);
        // The crop screen could not load the text, so no picture is saved and the theme screen
        // stays open.
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(0, rows());
    }
}
