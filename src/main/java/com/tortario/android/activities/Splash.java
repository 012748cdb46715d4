/*
 * Decides where the app goes after launch and plays the divider animation that leads there.
 * onCreate starts a request for the global feature set and, when a saved login flag is set, also
 * silently logs in again with the stored email and password. Every outcome of those requests ends
 * in goAhead or goToHomeActivitySalesRep, both of which call setAnimation; its animation listener
 * picks and starts the next activity. The fields featuresDone and goAheadAfterFeatures are shared
 * between onCreate and the features callbacks, so that the logged-out path waits for the features
 * reply whichever finishes first. The logged-in path does not consult these flags.
 */
package com.tortario.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.dormetec.R;
import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeature;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.LoginParam;
import com.tortario.android.model.LoginResponse;
import com.tortario.android.utils.ActivitySplitAnimationUtil;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Splash extends AppCompatActivity {
    private LinearLayout llMainLayout;
    View view;
    View viewRight;
    private boolean featuresDone;
    private boolean goAheadAfterFeatures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        view = findViewById(R.id.viewDevider);
        viewRight = findViewById(R.id.viewDeviderRight);
        llMainLayout = (LinearLayout) findViewById(R.id.llMainLayout);
        // The background is swapped only in landscape and is re-applied on every layout pass, so
        // it still holds after rotation or resizing.
        llMainLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    llMainLayout.setBackgroundResource(R.drawable.ic_spalsh_bg);
                }
            }
        });
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Started before the login branch so the features request runs alongside the login request
        // rather than after it.
        saveAllFeatues();
        // The flag defaults to false, so a first launch takes the logged-out branch.
        if (PreferenceHandler.readBoolean(Splash.this, "IS_LOGIN", false)) {
            final LoginParam loginParam = new LoginParam();
            loginParam.setDeviceToken("");
            loginParam.setDeviceType(Constants.DEVICE_TYPE);
            loginParam.setGrentType("password");
            loginParam.setUserName(PreferenceHandler.readString(this, "USER_EMAIL", ""));
            loginParam.setPassword(PreferenceHandler.readString(this, "PASSWORD", ""));
            RetroUtils.getHostAdapter(Splash.this, "https://api.wholesale-app.example/api/")
                    .create(ApiEndpointInterface.class)
                    .login(
                            loginParam.getUserName(), loginParam.getPassword()
                            , loginParam.getGrentType(), loginParam.getDeviceToken(), loginParam.getDeviceType(), new Callback<LoginResponse>() {
                        @Override
                        public void success(LoginResponse loginResponse, Response response) {

                            // A reply without an access token counts as a failed login, and the
                            // else branch below clears the saved flag.
                            if (loginResponse.getAccess_token() != null) {
                                PreferenceHandler.writeString(Splash.this, "TOKEN", loginResponse.getAccess_token());
                                // The user and customer IDs arrive as strings; they are parsed
                                // into ints for the integer keys, and the user ID is also kept as
                                // a string under UID.
                                PreferenceHandler.writeInteger(Splash.this, "USER_ID", Integer.parseInt(loginResponse.getUserID()));
                                PreferenceHandler.writeBoolean(Splash.this, "IS_LOGIN", true);
                                PreferenceHandler.writeString(Splash.this, PreferenceHandler.UID, loginResponse.getUserID());
                                PreferenceHandler.writeInteger(Splash.this, PreferenceHandler.CUSTOMER_ID, Integer.parseInt(loginResponse.getCustomerID()));
                                // A sales rep on a tablet goes straight to the home screen without
                                // a customer-feature lookup; any other role, or a sales rep on a
                                // phone, fetches customer features first.
                                if (loginResponse.getRole().equals(Constants.KES_SALES_REP) && Utilities.isTablet(Splash.this)) {
                                    goToHomeActivitySalesRep();
                                } else {
                                    getCustomerFeatures();
                                }
                            } else {
                                PreferenceHandler.writeBoolean(Splash.this, "IS_LOGIN", false);
                                goAhead();
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Clearing the flag makes the next launch skip the silent login and
                            // take the logged-out branch.
                            PreferenceHandler.writeBoolean(Splash.this, "IS_LOGIN", false);
                            goAhead();
                        }
                    });
        } else {
            // If the features callback has already fired, navigation starts now; otherwise the
            // flag asks that callback to start it once it arrives.
            if (featuresDone) {
                goAhead();
            } else {
                goAheadAfterFeatures = true;
            }
        }

    }

    /**
     * Builds the request from the IDs that the login callback has just stored, defaulting to 0
     * when a key is absent, and always marks the caller as not a rep. Success ignores the response
     * body and proceeds like any non-rep path; failure also clears the saved login flag before
     * proceeding.
     */
    private void getCustomerFeatures() {
        GetCustomerFeature getCustomerFeature = new GetCustomerFeature();
        getCustomerFeature.setUserID(PreferenceHandler
                .readInteger(Splash.this, "USER_ID", 0));
        getCustomerFeature.setCustomerID(PreferenceHandler
                .readInteger(Splash.this, PreferenceHandler.CUSTOMER_ID, 0));
        getCustomerFeature.setIsRepUser(false);
        RetroUtils.getHostAdapter(Splash.this, "https://api.wholesale-app.example/api/").create(ApiEndpointInterface.class)
                .getCustomerFeature(getCustomerFeature, new Callback<GetCustomerFeatureResponse>() {
                    @Override
                    public void success(GetCustomerFeatureResponse getCustomerFeatureResponse, Response response) {
                        goAhead();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        PreferenceHandler.writeBoolean(Splash.this, "IS_LOGIN", false);
                        goAhead();
                    }
                });
    }

    /**
     * Fetches the app-wide features and caches the whole response under KEY_FEATURE, where
     * setAnimation later reads it. Success and failure both set featuresDone and start navigation
     * if onCreate is already waiting. A failure leaves any previously cached features in place.
     */
    private void saveAllFeatues() {
        RetroUtils.getHostAdapter(Splash.this, "https://api.wholesale-app.example/api/").create(ApiEndpointInterface.class)
                .getMainFeature(new Callback<AllFeaturesResponse>() {
                    @Override
                    public void success(AllFeaturesResponse usersFeatureResponse, Response response) {
                        // A result with no currency is given the dollar-sign string, so a response
                        // whose currency is null is stored with that symbol. A null response or
                        // null result skips this step and is cached as received.
                        if (usersFeatureResponse != null && usersFeatureResponse.getResult() != null && usersFeatureResponse.getResult().getCurrency() == null) {
                            usersFeatureResponse.getResult().setCurrency(getString(R.string.dollar_sign));
                        }
                        Utilities.getInstance(Splash.this).writeObjectOnSharedPreference("PEOPLE_PREFERENCES"
                                , usersFeatureResponse, PreferenceHandler.KEY_FEATURE);
                        featuresDone = true;
                        if (goAheadAfterFeatures) {
                            goAhead();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        featuresDone = true;
                        if (goAheadAfterFeatures) {
                            goAhead();
                        }
                    }
                });
    }

    private void goToHomeActivitySalesRep() {
        setAnimation(true);
    }

    /**
     * Plays mirrored animations on the two divider views. Only the left animation's listener
     * drives navigation, so the right one is expected to end at about the same time. The flag
     * selects the destination: true opens HomeActivity, false opens the walkthrough or login
     * screen.
     */
    private void setAnimation(final boolean isSalesRep) {
        Animation animationLeft = AnimationUtils.loadAnimation(this, R.anim.devider_animation);
        Animation animationRight = AnimationUtils.loadAnimation(this, R.anim.devider_animation_right);
        view.startAnimation(animationLeft);
        viewRight.startAnimation(animationRight);
        view.setVisibility(View.VISIBLE);
        viewRight.setVisibility(View.VISIBLE);
        animationLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the left divider finishes, the switch waits a further 100 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i;
                        if (!isSalesRep) {
                            AllFeaturesResponse allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(Splash.this).
                                    readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
                            // A missing cache, a cached null, or a result without the walkthrough
                            // flag sends the user to LoginActivity. On the logged-in path the
                            // cache may still hold an earlier run's features, because that path
                            // does not wait for the new reply.
                            if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isShowWalkthrough()) {
                                i = new Intent(Splash.this, WalkThroughActivity.class);
                            } else {
                                i = new Intent(Splash.this, LoginActivity.class);
                            }
                            // Calling finish after the split-animation start removes the splash
                            // from the back stack.
                            ActivitySplitAnimationUtil.startActivity(Splash.this, i);
                            finish();
                        } else {
                            i = new Intent(Splash.this, HomeActivity.class);
                            ActivitySplitAnimationUtil.startActivity(Splash.this, i);
                            finish();

                        }
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The non-rep destination, shared by the logged-out path, failed logins and the
     * customer-feature reply.
     */
    private void goAhead() {
        setAnimation(false);
    }

}
