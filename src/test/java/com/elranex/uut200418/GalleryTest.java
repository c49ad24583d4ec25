/*
 * Drives the gallery end to end under Robolectric: the thumbnail grid, opening a full photo and
 * going Up, copying a photo for the wallpaper chooser, the storage permission flow, streaming the
 * wallpaper when no app takes the chooser, and sharing. Helpers build the started gallery, wait
 * for the background image tasks, decode assets for pixel comparison and pick context-menu items
 * by title. Shadows stand for the system: they record started activities, broadcasts, toasts,
 * permission requests and media-store inserts, which the tests then check.
 */
package com.elranex.uut200418;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * NATIVE mode makes BitmapFactory really decode the JPEG assets, so sameAs compares actual pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * The asset folder that the content screen also prefixes; helpers append file names to it.
     */
    private static final String FOLDER = "Gallery127136/gallery_740630_578290_127136/";

    private final Application app = RuntimeEnvironment.getApplication();

    private Gallery127136 startGallery() {
        // setup() runs create, start, resume and visible, so the RecyclerView has laid out its
        // children before a test reads them.
        return Robolectric.buildActivity(Gallery127136.class).setup().get();
    }

    /** Lets the background image tasks end and the main looper show their results. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Checking first avoids sleeping once done; after 500 rounds of 10 ms, about 5 seconds, it
        // returns quietly and the following assertion reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Task results are posted to the main looper, which only runs them when idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private byte[] asset(String name) throws IOException {
        try (InputStream in = app.getAssets().open(FOLDER + name)) {
            return in.readAllBytes();
        }
    }

    private Bitmap decoded(String name) throws IOException {
        byte[] bytes = asset(name);
        // Decoding the same bytes yields the bitmap the view should hold.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private boolean shows(ImageView view, String name) throws IOException {
        // The instanceof check rejects an empty or non-bitmap drawable; sameAs compares size,
        // config and pixels.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable)view.getDrawable()).getBitmap().sameAs(decoded(name));
    }

    private static ImageView thumbnail(Gallery127136 gallery, int position) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Child index equals adapter position only while every item is laid out; the first test
        // checks that the child count equals the item count.
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** Long-presses a thumbnail and picks an item of its context menu by title. */
    private void longPressAndPick(Gallery127136 gallery, int position, int titleId) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        recycler.getChildAt(position).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(menu).getAdapter();
        // Confirms the latest dialog is the photo context menu, not some other dialog.
        assertEquals(app.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());

        for (int i = 0; i < items.getCount(); i++) {
            // Matching by title keeps the helper independent of item order.
            if (((MenuItem)items.getItem(i)).getTitle().equals(app.getString(titleId))) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }

        throw new AssertionError("no menu item " + app.getString(titleId));
    }

    /** A file in the gallery's folder under Pictures, the only folder there. */
    private static File wallpaperCopy(String name) {
        // listFiles()[0] takes the one subfolder the gallery creates under Pictures, so it is only
        // called after a copy has been made.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles()[0], name);
    }

    /** The media store's answer to the gallery's query: no row yet. */
    private static final class EmptyMediaCursor extends BaseCursor {
        /**
         * Recorded so a test can assert the gallery released the cursor.
         */
        private boolean closed;

        @Override
        public boolean moveToFirst() {
            // No row, so the gallery must insert the copy itself, which the test checks through
            // the insert statements.
            return false;
        }

        @Override
        public void close() {
            closed = true;
        }

        @Override
        public boolean isClosed() {
            return closed;
        }
    }

    @Test
    public void startShowsGridOfDecodedThumbnails() throws Exception {
        Gallery127136 gallery = startGallery();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        String[] thumbnails = app.getResources().getStringArray(R.array.Gallery127136_photo_index_files);

        assertEquals(app.getString(R.string.Gallery127136_activity_title), gallery.getSupportActionBar().getTitle());
        // One adapter item per thumbnail file, and each is laid out as a child.
        assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
        assertEquals(thumbnails.length, recycler.getChildCount());
        // Waits until the last thumbnail has a drawable before checking them all.
        idleUntil(() -> thumbnail(gallery, thumbnails.length - 1).getDrawable() != null);

        for (int i = 0; i < thumbnails.length; i++) {
            // The message is the file name, so a failure names the thumbnail.
            assertTrue(thumbnails[i], shows(thumbnail(gallery, i), thumbnails[i]));
        }
    }

    @Test
    public void tapOpensFullPhotoWithUpToGallery() throws Exception {
        Gallery127136 gallery = startGallery();
        ((RecyclerView)gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();

        // Tapping the second child must start the content screen with index 1.
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery127136_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));

        // Built from the very intent the gallery started, so it reads the gallery's extras.
        Gallery127136_Content content = Robolectric.buildActivity(Gallery127136_Content.class, started).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        idleUntil(() -> photo.getDrawable() != null);
        assertTrue(shows(photo, "photo_2.jpg"));
        // Up shows because the parent array names a class other than the content screen.
        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // True means the base class handled home itself rather than passing it to super.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(content).getNextStartedActivity();
        assertEquals(Gallery127136.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void setAsWallpaperCopiesPhotoAndStartsChooser() throws Exception {
        // Granted up front, so the wallpaper item copies at once with no request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EmptyMediaCursor media = new EmptyMediaCursor();
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
        Gallery127136 gallery = startGallery();

        longPressAndPick(gallery, 2, R.string.photo_context_menu_wallpaper);
        // The gallery must close the media cursor after its query.
        assertTrue(media.isClosed());
        // Position 2 is the third photo; the copy must match its bytes exactly.
        assertArrayEquals(asset("photo_3.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The row inserted into the media store points at the copy's absolute path.
        assertEquals(wallpaperCopy("wallpaper.jpg").getAbsolutePath(), shadowOf(app.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        // The grant lets the chooser's target open the URI.
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A second copy does not overwrite the first.
        longPressAndPick(gallery, 0, R.string.photo_context_menu_wallpaper);
        // A name that is taken gets a number added, here wallpaper1.jpg.
        assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper1.jpg").toPath()));
        // Takes the second chooser off the queue, so the later null check sees only new starts.
        shadowOf(gallery).getNextStartedActivity();

        // A copy that can't be written, as the folder is now a plain file, is reported as a failure.
        File folder = wallpaperCopy("wallpaper.jpg").getParentFile();
        for (File copy : folder.listFiles()) {
            Files.delete(copy.toPath());
        }
        Files.delete(folder.toPath());
        assertTrue(folder.createNewFile());
        longPressAndPick(gallery, 1, R.string.photo_context_menu_wallpaper);
        assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        // A failed copy starts no chooser.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void wallpaperWaitsForPermissionAndSetsNothingWhenDenied() throws Exception {
        // Makes the gallery explain the permission before asking.
        shadowOf(app.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery127136 gallery = startGallery();
        longPressAndPick(gallery, 1, R.string.photo_context_menu_wallpaper);

        // The rationale comes first, and only its positive button asks.
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog)ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView)rationale.findViewById(android.R.id.message)).getText().toString());
        // Nothing is requested until the user accepts the explanation.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted.
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery asks with request code 2, which the results below answer.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Drained so the later null check only sees starts caused by the results.
        shadowOf(gallery).getNextStartedActivity(); // the system's permission screen

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        gallery.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        // An empty result, as from a cancelled request, must also do nothing.
        gallery.onRequestPermissionsResult(2, permissions, new int[0]);
        // Neither a scan broadcast nor a chooser follows a denial.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // A grant resumes the same photo.
        gallery.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant copies the photo remembered from the long press at position 1.
        assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
    }

    @Test
    public void withoutChooserAppWallpaperIsStreamedAndToastShownOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Makes startActivity throw ActivityNotFoundException when no activity resolves the
        // intent, so the chooser finds no app.
        shadowOf(app).checkActivities(true);
        Gallery127136 gallery = startGallery();

        longPressAndPick(gallery, 0, R.string.photo_context_menu_wallpaper);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // With no chooser, the photo is handed straight to the wallpaper manager.
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .sameAs(decoded("photo_1.jpg")));

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The success toast waits for the system's change broadcast.
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // A later change from elsewhere shows no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Still one toast: only the change the gallery caused is reported.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareSendsContentUriThatOpensThePhoto() throws Exception {
        Gallery127136 gallery = startGallery();
        longPressAndPick(gallery, 1, R.string.photo_context_menu_share);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared photo travels as a content URI in EXTRA_STREAM.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);

        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            // Reading the URI back through the content resolver must give the asset's exact bytes.
            assertArrayEquals(asset("photo_2.jpg"), in.readAllBytes());
        }
    }
}
