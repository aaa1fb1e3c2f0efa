package com.zalterex.designs.appp1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. It sets the screen's content, shows its title in the action bar and,
 * when the parent is reachable, an Up button that returns to the parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    /**
     * Tells whether the app's theme setting (the app_theme string) names a theme.
     */
    public static class ThemeHelper
    {
        public boolean isParentReachable(Context context, String theme)
        {
            return theme.equals(context.getString(R.string.app_theme));
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Sets the screen's layout; called from onCreate before the screen looks up its views.
     */
    protected abstract void setContentView();

    public void onDelayedAdLoad()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if ((actionBar != null) && isParentReachable())
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setToolbarTitle(int titleResId)
    {
        ActionBar actionBar = getSupportActionBar();
        if ((actionBar != null) && isToolbarEnabled())
        {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if ((item.getItemId() == android.R.id.home) && isParentReachable())
        {
            // Up opens the first parent class that loads, on top of the back stack it left.
            for (String className : getParentClassNamesArray())
            {
                try
                {
                    Intent intent = new Intent(this, Class.forName(className));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return true;
                }
                catch (ClassNotFoundException e)
                {
                    // Try the next parent
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
