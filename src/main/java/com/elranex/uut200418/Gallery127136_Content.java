/*
 * Shows one gallery photo full size, picked by the "index_position" extra. The base class sets the
 * layout, toolbar and Up, then this screen builds the asset path from the photo_files array, tags
 * the view with that path and asks the shared ImageLoader for it. A cached drawable is shown at
 * once; otherwise ImageLoadTask decodes it in the background and shows it only while the tag still
 * matches.
 */
package com.elranex.uut200418;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo of the gallery full size.
 */
public class Gallery127136_Content extends AndromoActivity {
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
        return true;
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
        return "Photo Detail";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery127136_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: it sets the layout and action bar that setToolbarTitle and findViewById
        // rely on.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery127136_activity_title);

        // The position indexes photo_files, in the asset folder that Gallery127136.getPhotoPath uses.
        int position = getIntent().getIntExtra("index_position", 0);
        // A missing extra gives 0, the first photo; the test's position 1 gives photo_2.jpg.
        String photoPath = "Gallery127136/gallery_740630_578290_127136/"
                + getResources().getStringArray(R.array.Gallery127136_photo_files)[position];

        ImageView photo = findViewById(R.id.photo);
        // Set before loading, so ImageLoadTask.onPostExecute finds this path on the view.
        photo.setTag(photoPath);

        BitmapDrawable d = ImageLoader.getInstance(this).loadBitmap(photoPath, new ImageLoadTask(photo, photoPath));

        // Null means the task was started and sets the image itself later.
        if (d != null) {
            photo.setImageDrawable(d);
        }
    }
}
