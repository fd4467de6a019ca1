/*
 * Robolectric tests that save real bitmaps through ImageSaver, then drive FilesScreen's grid and
 * FullImageView's pager by clicks and check the started intents, toasts, dialogs and files on
 * disk. Each test saves its own images with save, opens the viewer through openViewer, and passes
 * any yes/no prompt through confirm. Work posted to the main looper, such as an ad load's answer
 * or a dialog's dismiss callback, runs only when idle is called, so tests call it before asserting
 * on such effects. The wallpaper shadow's static field carries the set bitmap from the viewer to
 * the assertion.
 */
package com.gardatix.hoardingphotoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

/** Jobs 13 to 15: the saved-files screen and the viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {FilesTest.HostPackageMonitor.class, FilesTest.HostWallpaperManager.class})
public class FilesTest {

    /** The host's part that Robolectric 4.18.1 lacks on SDK 35: a package monitor for the share item's chooser. */
    @Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
    public static class HostPackageMonitor {
        /**
         * Empty body: registering does nothing, so the share item's chooser can be built without
         * the internal monitor ever watching packages.
         */
        @Implementation
        protected void register(Context context, UserHandle user, Handler handler) {
        }
    }

    /** The host's wallpaper service, whose Robolectric shadow needs SDK 36: it keeps the bitmap set. */
    @Implements(WallpaperManager.class)
    public static class HostWallpaperManager {
        /**
         * Static, so a test can read it without a WallpaperManager instance; nothing in this class
         * ever clears it, so it holds the last bitmap set until overwritten.
         */
        static Bitmap wallpaper;

        /**
         * Replaces the platform call: the bitmap reference is only stored, and nothing else
         * happens.
         */
        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    // The app's picture folder under external storage. The delete test expects it to be gone after
    // the last image. The copy test asserts that mkdirs creates it, so it must not exist when that
    // test starts.
    File folder;

    @Before
    public void makeFolder() {
        folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Hoarding Photo Frames");
    }

    // Runs every task now queued on the main looper; FullScreenAd.answer posts ad loads there, and
    // the platform delivers dialog dismiss listeners as messages, so neither happens without this.
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Saves a photo into the app's folder as the editor does.
    String save(String name, int color) throws Exception {
        // An 80x60 bitmap filled with one colour; the returned path is what tests later hand to
        // the viewer, compare with MediaStore's DATA column and check on disk.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return ImageSaver.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, name, "Hoarding Photo Frames");
    }

    // setup() runs create, start and resume, so the pager and buttons exist when this returns; the
    // path goes under "image" and "key" is "0".
    FullImageView openViewer(String path) {
        return Robolectric.buildActivity(FullImageView.class,
                new Intent().putExtra("image", path).putExtra("key", "0")).setup().get();
    }

    // The click must raise an AlertDialog, otherwise getLatestAlertDialog gives an older or null
    // dialog. Accepting it and then draining the looper lets the action's posted effects run
    // before the caller asserts.
    static AlertDialog confirm(View button) {
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void filesScreenListsSavedImagesWithTitleBannerAndShare() throws Exception {
        save("a", Color.RED);
        save("b", Color.BLUE);
        FilesScreen screen = Robolectric.buildActivity(FilesScreen.class).setup().get();
        // Two saves give two grid cells, and with cells present the empty-state text is hidden.
        assertEquals(2, ((GridView) screen.findViewById(R.id.grid)).getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.text_empty).getVisibility());
        assertEquals("Hoarding Photo Frames", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // The container's first child is the banner view; AdView.loadAd removes all views before
        // adding its one label, so a count of 1 shows a load reached it.
        ViewGroup banner = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.ad_view_container)).getChildAt(0);
        assertEquals(1, banner.getChildCount());

        ShareActionProvider share = (ShareActionProvider) shadowOf(screen).getOptionsMenu().findItem(R.id.share).getActionProvider();
        // The share intent is read from ActivityChooserModel, which ShareActionProvider keeps per
        // history file. Asking for the default file name yields the model the provider set the
        // intent on. The class is hidden, hence reflection.
        Object model = ReflectionHelpers.callStaticMethod(Class.forName("android.widget.ActivityChooserModel"), "get",
                ReflectionHelpers.ClassParameter.from(android.content.Context.class, screen),
                ReflectionHelpers.ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        Intent shared = ReflectionHelpers.callInstanceMethod(model, "getIntent");
        assertNotNull(share);
        assertEquals("Hoarding Photo Frames\nhttps://play.google.com/store/apps/details?id=com.gardatix.hoardingphotoframes",
                shared.getStringExtra(Intent.EXTRA_TEXT));

        // The back icon must finish the screen.
        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void filesScreenWithoutImagesSaysSo() {
        // With nothing saved the grid is empty, so the empty-state text shows instead.
        FilesScreen screen = Robolectric.buildActivity(FilesScreen.class).setup().get();
        TextView empty = screen.findViewById(R.id.text_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No saved files yet", empty.getText().toString());
    }

    @Test
    public void tapOpensTheViewerOddPositionsBehindAnAd() throws Exception {
        save("a", Color.RED);
        save("b", Color.BLUE);
        FilesScreen screen = Robolectric.buildActivity(FilesScreen.class).setup().get();
        // Runs work posted during setup before the taps; InterstitialAd and AppOpenAd loads answer
        // only through such a post.
        idle();
        GridView grid = screen.findViewById(R.id.grid);
        // Position 0 opens the viewer at once with imagePaths.get(0) under "image"; imagePaths is
        // a static list in grid order.
        grid.getChildAt(0).performClick();
        Intent first = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullImageView.class.getName(), first.getComponent().getClassName());
        assertEquals(FilesScreen.imagePaths.get(0), first.getStringExtra("image"));

        // Position 1 is odd, so no activity starts yet and a dialog is shown instead. Only after
        // it is dismissed and the looper drained does the viewer start with imagePaths.get(1).
        grid.getChildAt(1).performClick();
        idle();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(FilesScreen.imagePaths.get(1), shadowOf(screen).getNextStartedActivity().getStringExtra("image"));
    }

    @Test
    public void viewerOpensOnTheImageAndSharesIt() throws Exception {
        save("a", Color.RED);
        String path = save("b", Color.BLUE);
        FullImageView viewer = openViewer(path);
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        // With a and b saved and b's path passed, the pager must open on b's index, not on 0.
        assertEquals(path, viewer.imagePaths.get(pager.getCurrentItem()));

        viewer.findViewById(R.id.share).performClick();
        // Share starts a chooser wrapping the send intent. Its stream must be a content URI whose
        // DATA column gives back the saved path, so it points at the MediaStore row for that file.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (Cursor row = viewer.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(path, row.getString(0));
        }
    }

    @Test
    public void viewerSharesTheBytesOfAFileTheMediaStoreLacks() throws Exception {
        // The JPEG is written straight to disk, not through ImageSaver; sharing must still yield a
        // content URI that reads back the file.
        assertTrue(folder.mkdirs());
        File file = new File(folder, "copied.jpg");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        FullImageView viewer = openViewer(file.getAbsolutePath());
        viewer.findViewById(R.id.share).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        try (InputStream in = viewer.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // Byte equality, not just a decodable image: the stream must deliver the file
            // unchanged.
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void viewerSetsTheWallpaperAfterConfirming() throws Exception {
        // Setting the wallpaper needs a confirmation first.
        FullImageView viewer = openViewer(save("a", Color.RED));
        confirm(viewer.findViewById(R.id.set));
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // wallpaper is null, and this line throws, if setBitmap was never reached; pixel (5,5)
        // lies inside the 80x60 image.
        int pixel = HostWallpaperManager.wallpaper.getPixel(5, 5);
        // Ranges rather than exact Color.RED leave room for small colour changes if the image is
        // re-encoded on its way to the wallpaper.
        assertTrue(Color.red(pixel) > 240 && Color.blue(pixel) < 20);
    }

    @Test
    public void viewerDeletesAfterConfirmingAndClosesOnTheLast() throws Exception {
        String a = save("a", Color.RED);
        String b = save("b", Color.BLUE);
        FullImageView viewer = openViewer(a);
        // Deleting a, one of two, removes its file and shows the toast. It leaves the pager with
        // one page while the viewer stays open.
        confirm(viewer.findViewById(R.id.delete));
        assertFalse(new File(a).exists());
        assertEquals("Image deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertFalse(viewer.isFinishing());

        // The same button now acts on b, the only page left; removing the last image also removes
        // the folder and finishes the viewer.
        confirm(viewer.findViewById(R.id.delete));
        assertFalse(new File(b).exists());
        assertFalse(folder.exists());
        assertTrue(viewer.isFinishing());
    }
}
