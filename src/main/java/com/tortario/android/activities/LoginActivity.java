/*
 * Picks the first screen from stored login state. If the user is not logged in, LoginFragment is
 * shown. If logged in with a user type equal to Constants.KEY_ROLE and IS_PARENT false,
 * WelcomeMessageFragment is shown. Any other logged-in user goes to MainActivity and this activity
 * finishes. Taps on the header back icon are handed to whatever OnRightIconClick the current
 * fragment registered.
 */
package com.tortario.android.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.base.BaseActionBarActivityClass;
import com.tortario.android.fragment.LoginFragment;
import com.tortario.android.fragment.WelcomeMessageFragment;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.utils.ActivitySplitAnimationUtil;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;

/**
 * Entry activity: shows the login screen or, when already logged in,
 * routes to the welcome message or the main screen.
 */

public class LoginActivity extends BaseActionBarActivityClass {

    /**
     * Fired by a tap on the header back icon; fragments register it through setOnRightIconClick.
     */
    public interface OnRightIconClick {
        void onRightClick();

    }

    private OnRightIconClick onRightIconClick;
    private String userType;
    private ImageView frag_header_back_icon;
    private TextView frag_header_title;
    private AllFeaturesResponse allFeaturesResponse;
    private LinearLayout headerLatestSpecial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ActivitySplitAnimationUtil.prepareAnimation(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // requestWindowFeature has to come before setContentView, which adds the content and would
        // make a later request throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            window.setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.activity_login);
        // Defaults to an empty string, which never matches Constants.KEY_ROLE, so an unset type
        // follows the MainActivity route once logged in.
        userType = PreferenceHandler.readString(LoginActivity.this, PreferenceHandler.USER_TYPE, "");
        headerLatestSpecial = (LinearLayout) findViewById(R.id.headerLatestSpecial);
        frag_header_title = (TextView) findViewById(R.id.frag_header_title);
        frag_header_back_icon = (ImageView) findViewById(R.id.frag_header_back_icon);
        frag_header_back_icon.setOnClickListener(this);
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(LoginActivity.this).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        if (PreferenceHandler.readBoolean(this, "IS_LOGIN", false)) {
            if (userType.equals(Constants.KEY_ROLE)) {
                // With IS_PARENT true (default false) a KEY_ROLE user skips the welcome message
                // and goes straight to MainActivity.
                if (PreferenceHandler.readBoolean(LoginActivity.this, "IS_PARENT", false))
                {
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    startActivity(mainIntent);
                    // Finishing removes this activity from the task, so back from MainActivity
                    // does not come back here.
                    finish();
                }
                else
                {
                    replaceFragment(R.id.activity_login_framelayout, new WelcomeMessageFragment(), WelcomeMessageFragment.class.getName(), false, this);
                }
            } else {
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        } else {
            // The initial fragment is not added to the back stack, so it is the container's root.
            replaceFragment(R.id.activity_login_framelayout, new LoginFragment(), LoginFragment.class.getName(), false, this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ActivitySplitAnimationUtil.animate(this, 1500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public void setOnRightIconClick(OnRightIconClick onRightIconClick) {
        this.onRightIconClick = onRightIconClick;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_header_back_icon:
                // Nothing happens when no fragment has registered a callback.
                if (onRightIconClick != null) {
                    onRightIconClick.onRightClick();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On the login screen back uses the default behaviour. Any other fragment in the
        // container, such as the welcome message, goes to the base class's onBackPress for this
        // container.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.activity_login_framelayout);
        if (frag != null && (frag instanceof LoginFragment)) {
            super.onBackPressed();
        } else {
            onBackPress(R.id.activity_login_framelayout);
        }
    }

    /**
     * Hides the whole header bar, which holds the title and back icon.
     */
    public void hideTopbar() {
        headerLatestSpecial.setVisibility(View.GONE);
    }

    public void showTopbar() {
        headerLatestSpecial.setVisibility(View.VISIBLE);
    }
}
