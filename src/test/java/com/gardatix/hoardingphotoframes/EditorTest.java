/*
 * Runs the real editor under Robolectric with native graphics, so bitmaps hold real pixels and
 * filters and saves can be checked by colour and by the files written. Each test starts from a
 * freshly set-up editor with frame 0 selected. Helpers pick a photo through the media store, read
 * back the shown photo and frame, and build multi-finger touch events. Work posted to the main
 * looper runs only when idle is called, so tests idle after clicks that post work or show dialogs.
 */
package com.gardatix.hoardingphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.LoadAdError;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 2 to 12: the editor as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    ActivityController<LandscapeEditActivity> controller;
    LandscapeEditActivity editor;

    @Before
    public void openEditor() {
        // Reset before setup: the field is static, so an earlier test may have left 3 or 12 in it.
        FramesActivity.selectedFrame = 0;
        controller = Robolectric.buildActivity(LandscapeEditActivity.class).setup();
        editor = controller.get();
        // Clearing here means getNextStartedActivity in a test returns only what that test's own
        // actions start.
        shadowOf(editor).clearNextStartedActivities();
    }

    static void idle() {
        // Runs everything queued on the main looper, such as dialog shows and posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Picks a red photo through the add-photo area, as the photo picker returns it.
    void pickPhoto() throws Exception {
        // A solid red 400 x 300 photo lets the tests check the width and the colour after
        // decoding. JPEG at quality 90 shifts colours slightly, so the red checks allow a
        // tolerance of 3.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        // Inserted into Robolectric's media store, so the editor can open the Uri through its
        // content resolver like a photo that was really picked.
        Uri uri = editor.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = editor.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        editor.findViewById(R.id.llAdd).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        // The add area must start the picker for a result; that result is delivered back to the
        // same intent below.
        assertEquals(532, picker.requestCode);
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(uri);
        // Returns a list of Uris under SELECTED_PHOTOS, the shape the editor reads from the
        // picker.
        shadowOf(editor).receiveResult(picker.intent, LandscapeEditActivity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("SELECTED_PHOTOS", picked));
    }

    Bitmap shownPhoto() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    int frameShown() {
        // Robolectric records which resource a drawable was made from, so frames are compared by
        // drawable id rather than by pixels.
        return shadowOf(((ImageView) editor.findViewById(R.id.ivFrame)).getDrawable()).getCreatedFromResId();
    }

    View frameThumb(int position) {
        RecyclerView list = editor.findViewById(R.id.recycler_view);
        // Scrolling first makes the holder exist. findViewHolderForAdapterPosition returns null
        // for rows that are not laid out, which can happen to rows far down the list.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    static int stickerCount(LandscapeEditActivity editor) {
        // Reads the StickerView's private field named bitmaps by reflection. Renaming that field
        // breaks this helper.
        List<?> stickers = ReflectionHelpers.getField(editor.findViewById(R.id.sticker_view), "bitmaps");
        return stickers.size();
    }

    static MotionEvent touch(int action, float... xy) {
        // xy holds x,y pairs, one pair per finger, and pointer ids 0, 1, and so on follow that
        // order. For example, (100,100, 200,100) gives two pointers 100 px apart.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta state, button state and flags are all zero, and precision is 1 on both axes.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void opensWithFrameListTabsAndPermissionRequest() {
        assertTrue(editor.getSupportActionBar() != null);
        // Frame 0 from setup shows as frame1. The drawable number is one above the index.
        assertEquals(R.drawable.frame1, frameShown());
        RecyclerView list = editor.findViewById(R.id.recycler_view);
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Photo", ((TextView) editor.findViewById(R.id.tvPhoto)).getText().toString());
        assertEquals("Save", ((TextView) editor.findViewById(R.id.tvSave)).getText().toString());
        assertEquals(101, shadowOf(editor).getLastRequestedPermission().requestCode);
    }

    @Test
    public void deniedPermissionOffersSettings() {
        // Calls the result callback directly with a denial, so no system dialog is involved.
        editor.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Settings", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button leads to this app's details page in the system settings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(editor).getNextStartedActivity().getAction());
    }

    @Test
    public void addPhotoShowsThePickedPhoto() throws Exception {
        pickPhoto();
        // The add area hides once a photo is in place.
        assertEquals(View.GONE, editor.findViewById(R.id.llAdd).getVisibility());
        assertEquals(400, shownPhoto().getWidth());
        // The pixel at 10,10 lies inside the red photo; the tolerance of 3 absorbs the JPEG error.
        assertEquals(255, Color.red(shownPhoto().getPixel(10, 10)), 3);
    }

    @Test
    public void photoTabOpensThePickerOnlyWithStoragePermission() {
        editor.findViewById(R.id.llAddImage).performClick();
        // Without the permission, the tab only asks for it and starts nothing.
        assertEquals(100, shadowOf(editor).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(editor).getNextStartedActivity());

        assertTrue(Arrays.asList(shadowOf(editor).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_MEDIA_IMAGES));

        // Once the permission is granted, the same tap goes straight to the picker.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        editor.findViewById(R.id.llAddImage).performClick();
        assertEquals(532, shadowOf(editor).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void dragMovesThePhoto() throws Exception {
        pickPhoto();
        View image = editor.findViewById(R.id.image);
        // A one-finger drag from (10,10) to (60,40) moves the photo by the difference, 60 - 10 =
        // 50 across and 40 - 10 = 30 down. The asserted values show the photo starts untranslated.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 40));
        float[] values = new float[9];
        ((ImageView) image).getImageMatrix().getValues(values);
        assertEquals(50f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(30f, values[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void pinchZoomsAndTurnsThePhoto() throws Exception {
        pickPhoto();
        View image = editor.findViewById(R.id.image);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger lands 100 px from the first. Moving it to 300 makes the span 200 px,
        // so the scale is 200 / 100 = 2.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 100, 100, 200, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        float[] values = new float[9];
        ((ImageView) image).getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);

        // The second finger swung a quarter turn while the span stayed 200 px.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
        ((ImageView) image).getImageMatrix().getValues(values);
        // After 90 degrees the diagonal holds cos 0, so it becomes 0, and the scale of 2 moves
        // into the skew terms as plus or minus 2. abs leaves the turning direction open.
        assertEquals(0f, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(2f, Math.abs(values[Matrix.MSKEW_X]), 0.01f);

        // Lifting a finger ends the gesture: a later move changes nothing.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 100, 100, 100, 300));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 50, 50));
        float[] after = new float[9];
        ((ImageView) image).getImageMatrix().getValues(after);
        // Compares against the values read before the finger was lifted.
        assertEquals(values[Matrix.MSKEW_X], after[Matrix.MSKEW_X], 0.001f);
    }

    @Test
    public void framesTabTogglesTheListAndAFreeFrameAppliesAtOnce() {
        RecyclerView list = editor.findViewById(R.id.recycler_view);
        editor.findViewById(R.id.llFrame).performClick();
        // Each tap on the Frames tab flips the list between gone and visible.
        assertEquals(View.GONE, list.getVisibility());
        editor.findViewById(R.id.llFrame).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());

        // Frame 3 needs no unlock, so one tap selects it, shows frame4 and closes the list.
        frameThumb(3).performClick();
        assertEquals(3, FramesActivity.selectedFrame);
        assertEquals(R.drawable.frame4, frameShown());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void watchingTheAdUnlocksALockedFrameOnceItCloses() {
        // Uses the same preferences file as the editor, so the test sees the marks the editor
        // writes.
        g5.UnlockStorage store = new g5.UnlockStorage(editor);
        // ivIcon shows while frame 7 has no frame_lock_7 mark, and it hides once that mark is 1.
        assertEquals(View.VISIBLE, frameThumb(7).findViewById(R.id.ivIcon).getVisibility());
        frameThumb(7).performClick();
        // Watch loads the ad, which here shows as a dialog with the message Ad. Nothing is
        // unlocked while it is open.
        view(ShadowDialog.getLatestDialog(), R.id.tvWatch).performClick();
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("Ad", ((TextView) view(ad, android.R.id.message)).getText().toString());
        assertEquals("", store.getValue("frame_lock_7"));

        // Closing the ad writes 1 under frame_lock_7, hides the icon and opens the download
        // dialog, but it does not yet select the frame.
        ad.dismiss();
        idle();
        assertEquals("1", store.getValue("frame_lock_7"));
        assertEquals(View.GONE, frameThumb(7).findViewById(R.id.ivIcon).getVisibility());
        assertTrue(view(ShadowDialog.getLatestDialog(), R.id.tvDownload).isShown());
        assertEquals(0, FramesActivity.selectedFrame);
    }

    @Test
    public void failedAdLoadOpensTheDownloadDialogWithoutUnlocking() {
        // Drives the load callback by hand with a load error. A failed load still leads on to the
        // download dialog, but it writes no unlock mark.
        new InterstitialLoadCallback(editor, 8).onAdFailedToLoad(new LoadAdError(3, "No fill"));
        assertTrue(view(ShadowDialog.getLatestDialog(), R.id.tvDownload).isShown());
        assertEquals("", new g5.UnlockStorage(editor).getValue("frame_lock_8"));
    }

    @Test
    public void downloadThenStartEditingAppliesTheFrame() {
        // Frame 12 is marked unlocked beforehand, so the tap opens the download dialog with no ad.
        new g5.UnlockStorage(editor).putValue("frame_lock_12", "1");
        frameThumb(12).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = (TextView) view(dialog, R.id.tvDownload);
        assertEquals("Download", button.getText().toString());
        // The first tap records frame_12 as 1 and relabels the button. Selection waits for the
        // second tap.
        button.performClick();
        assertEquals("1", new g5.UnlockStorage(editor).getValue("frame_12"));
        assertEquals("Start editing", button.getText().toString());
        assertEquals(0, FramesActivity.selectedFrame);

        // The second tap closes the dialog, selects 12 and shows frame13.
        button.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(12, FramesActivity.selectedFrame);
        assertEquals(R.drawable.frame13, frameShown());
    }

    @Test
    public void effectTabShowsFiltersAndATapFiltersThePhoto() throws Exception {
        pickPhoto();
        Gallery filters = editor.findViewById(R.id.filterGallery);
        editor.findViewById(R.id.llEffect).performClick();
        assertEquals(View.VISIBLE, filters.getVisibility());
        // Position 1 is Mono in FilterList, so equal channels prove the filter reached the shown
        // photo.
        filters.performItemClick(null, 1, 1);
        int pixel = shownPhoto().getPixel(10, 10);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));

        // Effect again reloads nothing and hides the strip; opening it again shows the original.
        editor.findViewById(R.id.llEffect).performClick();
        assertEquals(View.INVISIBLE, filters.getVisibility());
        editor.findViewById(R.id.llEffect).performClick();
        assertEquals(255, Color.red(shownPhoto().getPixel(10, 10)), 3);

        // While the strip is open, Back only hides it: no leave dialog appears and the editor
        // stays.
        editor.onBackPressed();
        assertEquals(View.GONE, filters.getVisibility());
        assertFalse(editor.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void stickerDialogFillsTheGridAndATapAddsTheSticker() throws Exception {
        editor.findViewById(R.id.llSticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's lists fill from posted work, so the test idles before reading them. The
        // first category holds 17 stickers and the third holds 15.
        idle();
        RecyclerView categories = (RecyclerView) view(dialog, R.id.rvStickerCategories);
        RecyclerView grid = (RecyclerView) view(dialog, R.id.rvSticker);
        assertEquals(5, categories.getAdapter().getItemCount());
        assertEquals(17, grid.getAdapter().getItemCount());
        categories.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(15, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(dialog.isShowing());
        // The sticker is not added at once. The loop polls up to 100 times, 20 ms apart, about 2 s
        // in all, and idles between polls so posted results can run.
        for (int i = 0; i < 100 && stickerCount(editor) == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, stickerCount(editor));
    }

    @Test
    public void stickerDialogBackArrowCloses() {
        editor.findViewById(R.id.llSticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The back arrow closes the dialog without adding anything.
        view(dialog, R.id.ivBack).performClick();
        assertFalse(dialog.isShowing());
    }

    LandscapeTextActivity typeText(String text) {
        editor.findViewById(R.id.llText).performClick();
        // The Text tab starts the text screen as a plain activity, not for a result.
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(LandscapeTextActivity.class.getName(), started.getComponent().getClassName());
        // The editor is paused and stopped as Android does when another screen covers it.
        // Restarting it later brings it back through restart and resume.
        controller.pause().stop();
        LandscapeTextActivity screen = Robolectric.buildActivity(LandscapeTextActivity.class, started).setup().get();
        ((EditText) screen.textInput).setText(text);
        return screen;
    }

    @Test
    public void doneTextIsAddedAsASticker() {
        // Child 1 of the text layout is Done and child 2 is Cancel, in the order the screen adds
        // them.
        LandscapeTextActivity screen = typeText("Hello");
        ((ViewGroup) screen.textInput.getParent()).getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        // The text sticker appears only after the editor comes back to the front.
        controller.restart().resume();
        assertEquals(1, stickerCount(editor));
    }

    @Test
    public void cancelledOrEmptyTextAddsNothing() {
        // Child 2 is Cancel, and the blank text below goes through Done. Both set the cancel flag,
        // so neither return adds a sticker.
        LandscapeTextActivity screen = typeText("Hello");
        ((ViewGroup) screen.textInput.getParent()).getChildAt(2).performClick();
        controller.restart().resume();
        screen = typeText("  ");
        ((ViewGroup) screen.textInput.getParent()).getChildAt(1).performClick();
        controller.restart().resume();
        assertEquals(0, stickerCount(editor));
    }

    @Test
    public void saveWritesTheFramedPhotoAndOpensTheViewer() throws Exception {
        // AsyncTask work runs inline on the calling thread, so the save finishes within the click
        // and the idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        pickPhoto();
        editor.findViewById(R.id.llSave).performClick();
        idle();
        // The save folder lies under Pictures in external storage. Exactly one file there shows a
        // single write.
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Hoarding Photo Frames");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        Intent viewer = shadowOf(editor).getNextStartedActivity();
        assertEquals(FullImageView.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the saved file's absolute path under the extra named image.
        assertEquals(saved[0].getAbsolutePath(), viewer.getStringExtra("image"));

        // Reset clears earlier dialogs, so the null check sees only what Back shows. After a save,
        // Back finishes without asking.
        ShadowDialog.reset();
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedSaveIsNotReportedAsSaved() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        pickPhoto();
        shadowOf(editor).clearNextStartedActivities();
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Hoarding Photo Frames");
        // A plain file replaces the folder, so the save cannot create its folder and the write
        // throws.
        assertTrue(folder.delete() && folder.createNewFile());
        editor.findViewById(R.id.llSave).performClick();
        idle();
        // A failed write shows no toast and does not open the viewer.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void saveWithoutAPhotoOnlyAsksForOne() {
        // With no photo the save stops at a toast, and the folder stays absent or empty.
        editor.findViewById(R.id.llSave).performClick();
        idle();
        assertEquals("Please select an image first", ShadowToast.getTextOfLatestToast());
        String[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Hoarding Photo Frames").list();
        assertTrue(saved == null || saved.length == 0);
    }

    @Test
    public void backUnsavedAsksBeforeLeaving() {
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The leave dialog holds exactly one ad view in its native_ad_view container.
        assertEquals(1, ((ViewGroup) view(dialog, R.id.native_ad_view)).getChildCount());
        // No closes the dialog and keeps the editor open; Yes, below, finishes it.
        view(dialog, R.id.tvNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        view(ShadowDialog.getLatestDialog(), R.id.tvYes).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void homeIconLeavesAtOnce() {
        // The home icon finishes at once, without the leave dialog.
        editor.findViewById(R.id.home).performClick();
        assertTrue(editor.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
