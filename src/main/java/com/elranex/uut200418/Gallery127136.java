/*
 * Shows the bundled gallery photos as a grid of square thumbnails that are loaded from assets.
 * Tapping a photo opens a detail screen, and a long press offers a context menu to set it as
 * wallpaper or share it. Each context menu item carries the photo's adapter position as its item
 * id and the action as its group id, and onContextItemSelected dispatches on both. The wallpaper
 * action may first ask for storage permission; the chosen position is stored in pendingPosition
 * until onRequestPermissionsResult calls setAsWallpaper. The wallpaperPending flag is shared
 * between setAsWallpaper and the wallpaper-changed receiver, which shows the success toast.
 */
package com.elranex.uut200418;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements ItemClickListener so that each PhotoViewHolder can report a tapped adapter position
 * back to this activity through onItemClick.
 */
public class Gallery127136 extends AndromoActivity implements ItemClickListener {
    /**
     * Request code used when asking for the storage permission.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2;

    /**
     * Indicates whether setting wallpapers is enabled.
     */
    private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    /**
     * Static, like wallpaperEnabled, so that the static nested PhotoViewHolder can read it when it
     * attaches the context menu and adds the Share item. It is assigned only here.
     */
    private static boolean shareEnabled = true;

    /**
     * Cached instance of an Andromo activity helper object.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // The fixed type label reported to analytics for this screen, next to the title from
        // getActivityTitleForAnalytics.
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery127136_activity_title);
    }

    @Override
    protected void setContentView() {
    setContentView(R.layout.photo_index_main);
    }

    /**
     * Custom layout type to be used in this activity. A 0 value indicates a list view, a 1 indicates a grid view.
     */
    private int layoutType = 1;

    /**
     * Gallery display mode.
     */
    int displayMode = -1;

    /**
     * RecyclerView instance.
     */
    protected RecyclerView recyclerView;

    /**
     * RecyclerView layout manager.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Photo adapter instance.
     */
    PhotoAdapter adapter;

    private int selectedPosition = -1;

    /**
     * Set to REQUEST_WRITE_EXTERNAL_STORAGE before the rationale dialog is shown. The dialog's OK
     * listener passes it to requestPermissions, so the result comes back to the matching case in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;

    /**
     * Stores the index of the photo that is pending saving to the device (after a permission request).
     */
    private int pendingPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the receiver that will listen for wallpaper change events
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperChangeReceiver, filter);

        // Get the display mode from current build configuration
        if (displayMode == -1) {
            // The display mode is looked up only while it still holds the -1 default, so a value
            // that is already set is kept.
            displayMode = DisplayModeHelper.getDisplayMode(this);
        }

        setToolbarTitle(R.string.Gallery127136_activity_title);

        // Initialize the RecyclerView controls
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Compute the thumbnail size
            Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails are a third of the shorter screen side. On a 1080x1920 portrait screen
            // this gives min(360, 640) = 360, and 1080 / 360 = 3 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;

            // Rounds the column count up when the width doesn't divide evenly. On a 1920x1080
            // screen the size is 360, and 1920 / 360 = 5 while 5.33 is larger, so there are 6
            // columns.
            if (spanCount < ((double)display.getWidth() / thumbnailSize)) {
                ++spanCount;
            }

            // Recomputes the size so that spanCount square cells fill the width. In the landscape
            // example 1920 / 6 = 320 pixels each; with integer division any leftover pixels stay
            // unused.
            thumbnailSize = display.getWidth() / spanCount;

            // Tells the RecyclerView that adapter changes never alter its own size, so it can skip
            // a layout pass when items change.
            recyclerView.setHasFixedSize(true);

            // Initialize the adapter
            switch (layoutType) {
                case 0:  // List layout
                    layoutManager = new LinearLayoutManager(this);
                    break;
                // layoutType starts at 1 and nothing shown reassigns it, so this grid branch, with
                // spanCount columns, is the one used.
                case 1:  // Grid layout
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // The activity serves as both the context and the click listener. thumbnailSize is
            // handed to every view holder so that each cell is square.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                // The spacing decoration is added only in grid mode, together with the grid layout
                // manager.
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        AdHelper.setupAdLayout(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the wallpaper-changed-listener
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Invoked when a context menu item is selected.
     *
     * @param item Selected menu item.
     * @return <code>true</code> if the menu event is handled by this method, <code>false</code> otherwise.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Starts as handled; only the branches that delegate to the superclass replace it.
        boolean result = true;
        // The item id carries the adapter position that onCreateContextMenu passed to menu.add.
        // Items without a position go to the superclass.
        int photoIndex = item.getItemId();

        // RecyclerView.NO_POSITION is -1, the value getAdapterPosition returns when a holder isn't
        // bound to a position. Such items are not treated as photo actions.
        switch (photoIndex) {
            case RecyclerView.NO_POSITION:
                result = super.onContextItemSelected(item);
                break;

            default:
                // Group ids match those added in PhotoViewHolder.onCreateContextMenu: 1 is
                // wallpaper and 3 is share. Group 2 does nothing, and any other group goes to the
                // superclass.
                switch (item.getGroupId()) {
                    case 1: {
                        // Set as wallpaper
                        if (wallpaperEnabled) {
                            permissionRequestCode = REQUEST_WRITE_EXTERNAL_STORAGE;
                            // The position is stored because the permission answer arrives later,
                            // in onRequestPermissionsResult, which reads pendingPosition rather
                            // than the menu item.
                            pendingPosition = photoIndex;

                            if (ContextCompat.checkSelfPermission
                                    (this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Returns true when the user has denied the permission before
                                // without choosing not to be asked again. In that case an
                                // explanation dialog comes first, and the system request follows
                                // only on OK.
                                if (ActivityCompat.shouldShowRequestPermissionRationale
                                        (this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    String message = getString(R.string.file_save_permission_request);

                                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            // Only the positive button triggers the request.
                                            // Cancel just closes the dialog, so the wallpaper is
                                            // not set and pendingPosition keeps its value.
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions
                                                            (Gallery127136.this,
                                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                    permissionRequestCode);
                                                    break;
                                            }
                                        }
                                    };

                                    new AlertDialog.Builder(this)
                                            .setMessage(message)
                                            .setPositiveButton(android.R.string.ok, clickListener)
                                            .setNegativeButton(android.R.string.cancel, clickListener)
                                            .create().show();
                                } else {
                                    ActivityCompat.requestPermissions
                                            (this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    REQUEST_WRITE_EXTERNAL_STORAGE);
                                }
                            } else {
                                // The permission is already granted, so the wallpaper is set at
                                // once without any callback.
                                setAsWallpaper(pendingPosition);
                            }
                        }
                        break;
                    }

                    case 2: {
                        break;
                    }

                    case 3: {
                        // Share
                        if (shareEnabled) {
                            Intent resultIntent = null;

                            if (shareEnabled) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                // The MIME type is always image/jpeg, whatever extension the photo
                                // file has.
                                i.setType("image/jpeg");

                                String photoPath = getPhotoPath(photoIndex);

                                if (photoPath != "") {
                                    // The stream URI appends the asset-relative photo path to the
                                    // app's file-asset provider authority, so the receiving app
                                    // reads the photo through a content URI instead of a file
                                    // path.
                                    i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.elranex.uut200418.provider.FileAssetProvider/" + photoPath));

                                    // Wraps the send intent in a chooser titled with the
                                    // share_using string, so the user picks the target app each
                                    // time.
                                    resultIntent = Intent.createChooser(i, getString(R.string.share_using));
                                }
                            }

                            // No activity is started when no photo path was resolved.
                            if (resultIntent != null) {
                                startActivity(resultIntent);
                            }
                        }
                        break;
                    }

                    default:
                        result = super.onContextItemSelected(item);
                        break;
                }

                break;
        }

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE: {
                // grantResults can be empty when the request is interrupted, hence the length
                // check. On a denial nothing happens and no message is shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The size of the thumbnail.
     */
    private int thumbnailSize = 0;

    /**
     * Number of columns in grid layout.
     */
    private int spanCount = 0;

    /**
     * Returns the path of the specified photo.
     *
     * @param photoIndex Photo index.
     * @return Photo path in asset folder.
     */
    private String getPhotoPath(int photoIndex) {
        // The array is read from resources on every call. A photoIndex outside its bounds throws
        // ArrayIndexOutOfBoundsException.
        String[] photoFilesArray = getResources().getStringArray(R.array.Gallery127136_photo_files);
        String result = "";

        if (photoFilesArray[photoIndex] != "") {
            // Prefixes the file name with the gallery's asset folder, the same prefix PhotoAdapter
            // uses for its thumbnail paths.
            result = "Gallery127136/gallery_740630_578290_127136/" + photoFilesArray[photoIndex];
        }

        return result;
    }

    /**
     * Tracks whether the wallpaper has been sent to wallpaper manager.
     */
    private boolean wallpaperPending = false;

    /**
     * Handles set as wallpaper request.
     *
     * @param photoIndex Index of the photo that needs to be set as wallpaper.
     */
    private void setAsWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            // The direct stream path is used only below API 9 (Gingerbread) and when
            // WallpaperHelper doesn't prefer a chooser. All other cases save a copy and hand it to
            // a chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    !WallpaperHelper.isChooserPreferred()) {
                String path = getPhotoPath(photoIndex);

                if (path != "") {
                    try {
                        // Set before setStream, so that the ACTION_WALLPAPER_CHANGED broadcast
                        // this triggers makes the receiver show the success toast. It is cleared
                        // again on IOException so that a failure shows no success message.
                        wallpaperPending = true;

                        InputStream is = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            // Closing in finally releases the asset stream even when setStream
                            // throws.
                            is.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                Uri contentUri = null;
                String path = getPhotoPath(photoIndex);

                if (path != "") {
                    Uri uri = saveToPictures(photoIndex, wallpaperEnabled);

                    if (uri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    String filePath = new File(uri.getPath()).getAbsolutePath();
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);

                    // When a media row already exists for the file, its _ID builds the content
                    // URI; an id of 42, for example, gives the external images URI followed by
                    // /42.
                    if (cursor != null && cursor.moveToFirst()) {
                        int photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        contentUri = Uri.withAppendedPath(baseUri, String.valueOf(photoId));
                    } else {
                        // Without a matching row, a new MediaStore row is inserted for the file
                        // when it exists on disk. If contentUri is still null afterwards, nothing
                        // further happens and no message is shown.
                        File imageFile = new File(filePath);

                        if (imageFile.exists()) {
                            ContentValues values = new ContentValues();

                            values.put(MediaStore.Images.Media.DATA, filePath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }

                    // The cursor is closed on both branches, after its _ID has been read.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        // ACTION_ATTACH_DATA with an image type lets the user pick an app that
                        // uses the picture, such as a wallpaper setter. The flags grant that app
                        // access to the content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent resultIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // FLAG_ACTIVITY_NEW_TASK starts the chooser in its own task.
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(resultIntent);
                        } catch (ActivityNotFoundException e) {
                            // When no app can handle the attach intent, WallpaperHelper's fallback
                            // is tried first if it reports one.
                            if (WallpaperHelper.isFallbackAvailable()) {
                                WallpaperHelper.openFallback(this);
                            } else {
                                try {
                                    if (path != "") {
                                        try {
                                            // Last resort: the asset is streamed straight to
                                            // WallpaperManager as in the old-SDK branch, with the
                                            // same pending flag and failure toast.
                                            wallpaperPending = true;

                                            InputStream is = getResources().getAssets().open(path);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            } finally {
                                                is.close();
                                            }

                                            getActivityTitleForAnalytics();
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // do nothing
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the specified photo to the device Pictures folder.
     *
     * @param photoIndex Index of photo to save.
     * @param sendToPicker Indicates whether the photo is saved under the "wallpaper" file name.
     * @return Saved photo URI, or <code>null</code> if the photo has no path or could not be copied.
     */
    private Uri saveToPictures(int photoIndex, boolean sendToPicker) {
        File f = null;
        String path = getPhotoPath(photoIndex);

        if (path != "") {
            // The asset path is parsed as a URI only to take its last path segment as the file
            // name.
            Uri inUri = Uri.parse(path);

            if (inUri != null) {
                String filename = inUri.getLastPathSegment();
                // The extension includes the dot, for example ".png" from "sunset.png".
                String extension = filename.substring(filename.lastIndexOf("."));

                // For the wallpaper picker the base name is replaced by "wallpaper" and the
                // original extension kept, so "sunset.png" is saved as "wallpaper.png", or as a
                // numbered variant chosen by uniqueFilePath.
                if (sendToPicker) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File targetDirectory;

                // API 8 (Froyo) and above use the public Pictures directory. Older builds assemble
                // the same location from the external storage root. Both use the same app-specific
                // subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDirectory = new File
                            (Environment.getExternalStoragePublicDirectory
                                            (Environment.DIRECTORY_PICTURES),
                                    File.separator + "Devil Jin Wallpapers");
                } else {
                    targetDirectory = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Devil Jin Wallpapers");
                }

                if (!targetDirectory.exists()) {
                    // mkdirs also creates any missing parent directories.
                    targetDirectory.mkdirs();
                }

                String filePath = targetDirectory.getAbsolutePath();

                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, filename, extension);
                }

                Uri fileUri = null;

                if (filePath != null) {
                    fileUri = Uri.parse(filePath);

                    if (fileUri != null) {
                        f = new File(fileUri.getPath());
                    }
                }

                if (f != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK; for others
                        // it throws an IOException, which is caught below and turns into a null
                        // return.
                        copyDescriptorToFile(getResources().getAssets().openFd(path), f);

                        // Asks the media scanner to index the new file so that gallery apps can
                        // list it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(intent);

                        if (!sendToPicker) {
                            return fileUri;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                // With or without sendToPicker the same file URI is returned; the flag only
                // changes the file name chosen above.
                return fileUri;
            }
        }

        return null;
    }

    /**
     * Copies the contents of the specified asset file descriptor to a new file.
     *
     * @param fd Asset file descriptor that needs to be copied.
     * @param path Path in the Android file system where the asset will be copied.
     */
    private static void copyDescriptorToFile(AssetFileDescriptor fd, File path)
            throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try
        {
            // The copy runs in 8 KB chunks until read returns -1. Only the bytes actually read are
            // written.
            byte[] buf = new byte[8192];
            // createInputStream reads just this asset's byte range from the descriptor.
            inputStream = new BufferedInputStream(fd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(path));
            int bytesRead;

            while ((bytesRead = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();

            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    // Closing the buffered output stream flushes its last buffered bytes to the
                    // file; without it the end of the copy could be lost.
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

                throw e;
            }
        }
    }

    /**
     * Returns a non-conflicting file path using the parameters provided.
     *
     * @param folderPath Folder path (where the new file will exist).
     * @param fileName File name (without the extension).
     * @param ext File extension (including the period).
     * @return Non-conflicting file path.
     */
    private static String uniqueFilePath(String folderPath, String fileName, String ext) {
        // Tries the plain name first, then appends 1, 2, and so on. If "wallpaper.jpg" and
        // "wallpaper1.jpg" both exist, the loop stops at "wallpaper2.jpg".
        String result = fileName + ext;
        File f = new File(folderPath, result);
        int i = 0;

        while (f.exists()) {
            ++i;
            result = fileName + String.valueOf(i) + ext;
            f = new File(folderPath, result);
        }

        return "file://" + folderPath + File.separator + result;
    }

    /**
     * Broadcast receiver used to listen for wallpaper-changed events.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();

    /**
     * Receiver used to listen for wallpaper-changed events.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Reacts to any wallpaper change, but shows the toast only while wallpaperPending is
            // set by setAsWallpaper, then clears the flag so the toast appears once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            // The detail activity is looked up by class name at runtime. If it can't be found, the
            // tap is silently ignored.
            Class<?> targetClass = Class.forName("com.elranex.uut200418.Gallery127136_Content");

            Intent intent = new Intent(this, targetClass);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing detail activity in the back stack and
            // removes the activities above it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("index_position", position);

            ActivityStarter.start(this, intent);
        } catch (ClassNotFoundException e) {
            // do nothing
        }
    }

    /**
     * Adapter for displaying a list of photos.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private int itemSize;
        private ItemClickListener clickListener;

        Resources resources;
        String[] photoIndexFiles;

        /**
         * Thumbnails come from this array, while getPathPhoto reads the photo_files array with the
         * same position. The two arrays are therefore indexed in parallel, position for position.
         */
        int photoIndexArrayRes = R.array.Gallery127136_photo_index_files;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;

            if (photoHolder != null && photoHolder.thumbnail != null) {
                // Uses the same asset folder prefix as getPhotoPath, joined with this position's
                // index file name.
                String photoPath = "Gallery127136/gallery_740630_578290_127136/" + photoIndexFiles[position];

                ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, photoPath);
                photoHolder.thumbnail.setTag(photoPath);

                // If loadBitmap returns a drawable at once, it is shown and the tag is cleared. If
                // it returns null, the image is left to the task, with the path still stored as
                // the tag.
                BitmapDrawable d = imageLoader.loadBitmap(photoPath, task);

                if (d != null) {
                    photoHolder.thumbnail.setImageDrawable(d);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.index_grid_entry, parent, false);

            // Inflates with attachToRoot false because the RecyclerView attaches item views
            // itself.
            return new PhotoViewHolder(view, itemSize, clickListener);
        }

        /**
         * View holder for a photo in the photo adapter.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            public PhotoViewHolder(View v, int itemSize, ItemClickListener clickListener) {
                super(v);

                this.clickListener = clickListener;
                v.setOnClickListener(this);

                // Only attaches the context menu when at least one of its two actions is enabled,
                // so a long press does nothing otherwise.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                // Store references to sub-controls for faster access
                thumbnail = v.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces each thumbnail to an itemSize square, for example 360x360 in the
                    // portrait case computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can return NO_POSITION (-1) while the holder is not
                    // bound, and that value is passed on to onItemClick unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id, and the group ids 1 and 3 select the action
                // in onContextItemSelected.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            // The index file array is read once, here; its length is what getItemCount reports.
            photoIndexFiles = resources.getStringArray(photoIndexArrayRes);

            itemSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoIndexFiles.length;
        }
    }
}
