package com.tortario.android.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.tortario.android.utils.Utilities;

/**
 * Base of the app's activities (LoginActivity, MainActivity, HomeActivity). It gives them the
 * fragment helpers (replace/add/pop a fragment in a container, back handling) and a toast, and
 * makes the activity the click listener of its header views: subclasses implement onClick.
 */
public abstract class BaseActionBarActivityClass extends AppCompatActivity implements View.OnClickListener {

    /**
     * Puts the fragment into the container, replacing what is there. With addToBackStack the
     * change is recorded under the tag, so back (or popBackStack with that name) undoes it.
     */
    public void replaceFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack, Context context) {
        Utilities.getInstance(context).replaceFragment(containerId, fragment, tag, addToBackStack, context);
    }

    /**
     * Puts the fragment on top of what the container already shows.
     */
    public void addFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack, Context context) {
        Utilities.getInstance(context).addFragment(containerId, fragment, tag, addToBackStack, context);
    }

    /**
     * Undoes the last back-stack change (the fragment last shown with addToBackStack).
     */
    public void popFragment(int containerId, Context context) {
        Utilities.getInstance(context).popFragment(containerId, context);
    }

    /**
     * Back from a screen shown in the container: the last back-stack change is undone; when the
     * back stack is empty the activity is closed.
     */
    public void onBackPress(int containerId) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    public void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    @Override
    public abstract void onClick(View v);
}
