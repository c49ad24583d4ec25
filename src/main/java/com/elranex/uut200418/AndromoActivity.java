package com.elranex.uut200418;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Abstract base of the app's screens. It sets the content view, the toolbar and the Up action.
 */
public abstract class AndromoActivity extends AppCompatActivity {
    /**
     * @return <code>true</code> if the bar shows Up, which leads to the parent screen.
     */
    protected abstract boolean isParentReachable();

    /**
     * @return <code>true</code> if the layout's toolbar becomes the action bar.
     */
    protected abstract boolean isToolbarEnabled();

    /**
     * @return <code>true</code> if this screen shows the details of one item.
     */
    protected abstract boolean isDetailActivity();

    /**
     * @return <code>true</code> if this screen sets its own window colour.
     */
    protected abstract boolean getHandleCustomWindowColor();

    /**
     * @return Class names of this screen's parent screens; the first one is opened by Up.
     */
    public abstract String[] getParentClassNamesArray();

    /**
     * @return Screen type reported to analytics.
     */
    protected abstract String getActivityTypeForAnalytics();

    /**
     * @return Screen title reported to analytics.
     */
    protected abstract String getActivityTitleForAnalytics();

    /**
     * Sets this screen's layout.
     */
    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));

            if (isParentReachable()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Sets the title shown in the toolbar.
     *
     * @param titleId Title string resource.
     */
    protected void setToolbarTitle(int titleId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            try {
                // Up brings back the parent screen instead of stacking a new one.
                Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            } catch (ClassNotFoundException e) {
                // do nothing
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Helper shared by the app's screens.
     */
    public static class ActivityHelper {
        /**
         * Tells whether the activity has a parent screen other than itself.
         *
         * @param activity Activity to check.
         * @param style Style of the app's screens.
         * @return <code>true</code> if the parent class names name a class other than the activity's own.
         */
        public boolean isParentReachable(AndromoActivity activity, String style) {
            for (String className : activity.getParentClassNamesArray()) {
                if (!className.equals(activity.getClass().getName())) {
                    return true;
                }
            }

            return false;
        }
    }
}
