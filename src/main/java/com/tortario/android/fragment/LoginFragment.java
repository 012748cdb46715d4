/*
 * Drives the sign-in screen: it builds the form once, prefills the stored email and password, and
 * hands the fields to a LoginPresentor that receives this fragment as its LoginView. Submission
 * goes through the presenter's validate, which either the login button or the keyboard's Done
 * action starts, and the LoginView callbacks here turn the outcome into field errors, toasts,
 * dialogs or navigation. After a successful sign-in, goNext chooses between the terms popup, the
 * liquor-control popup, a welcome screen or MainActivity. It bases that choice on the feature
 * settings read from shared preferences when the form was built. The forgotten-password, sign-up,
 * privacy and terms links swap other fragments into the same container and add back-stack entries.
 */
package com.tortario.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.content.res.AppCompatResources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.LoginPresentorImpl;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.location.CustomLocationListener;
import com.tortario.android.location.LocationUtilClass;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.presentor.LoginPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.LoginView;

public class LoginFragment extends BaseFragment implements LoginView, CustomLocationListener{

   /*
   * EditText is used to get whatever the user enters into the textbox
   * */

    EditText mUserNameEditText;
    private EditText mPasswordEditText;

     private Button mLoginButton;
    private TextView mForgotPasswordTextView;
    private View mLoginView;

//Initializing our Presentor Class which acts as a bridge between Model and view

    LoginPresentor loginPresentor;
    /**
     * allFeaturesResponse holds feature flags read from the shared-preference cache in
     * initializeComponents. It may be null, and goNext treats null as no popups enabled.
     */
    private String userType;private AllFeaturesResponse allFeaturesResponse;
    private static final String TAG = "LoginFragment";
    private TextView txtRegister;
    TextView txtTerms,txtPrivacy;
    /**
     * mActivity stays null until onActivityCreated sets it, and goMainActivity checks it before
     * navigating.
     */
    TextInputLayout inputLayoutEmail=null,inputLayoutPassword=null;private Activity mActivity;private LocationUtilClass mLocationUtilClass;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The view is inflated and wired only on the first call. Later calls, such as a return
        // from a back-stack fragment, reuse it, so typed text and listeners survive and
        // initializeComponents does not run again.
        if (mLoginView == null) {
            mLoginView = inflater.inflate(R.layout.frag_login, null);
            initializeComponents();
        }
        return mLoginView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored for goMainActivity, which does not start MainActivity while this is null.
        mActivity = getActivity();
    }

    /*
    * Initializing the views and applying fonts from the assets
    * */

    private void initializeComponents() {
        mUserNameEditText = (EditText) mLoginView.findViewById(R.id.frag_login_username);
        // The relative variant puts the envelope icon at the end edge of the email field, which is
        // the left side in right-to-left layouts.
        mUserNameEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, setVectorBackground(R.drawable.ic_envelope), null);
        mPasswordEditText = (EditText) mLoginView.findViewById(R.id.frag_login_password);
        mLoginButton = (Button) mLoginView.findViewById(R.id.frag_login_btn);
        mForgotPasswordTextView = (TextView) mLoginView.findViewById(R.id.frag_login_forgot_password);
        txtRegister=(TextView) mLoginView.findViewById(R.id.frag_signup);
        txtTerms=(TextView) mLoginView.findViewById(R.id.txtTerms);
        txtPrivacy=(TextView)mLoginView.findViewById(R.id.txtPrivacy);


        mLoginButton.setOnClickListener(this);
        mForgotPasswordTextView.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
            txtPrivacy.setOnClickListener(this);
            txtTerms.setOnClickListener(this);
           // Read once here, so goNext checks the flags cached at this moment and not any later
           // update.
           allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);

           // The presenter gets this fragment as its view, so its results come back through the
           // LoginView methods below.
           loginPresentor=new LoginPresentorImpl(getActivity(),this);
         userType = PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "");



        mUserNameEditText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        mPasswordEditText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        mForgotPasswordTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        mLoginButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
        txtRegister.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
        inputLayoutEmail = (TextInputLayout) mLoginView.findViewById(R.id.inputLayout);
        inputLayoutPassword = (TextInputLayout) mLoginView.findViewById(R.id.inputLayoutPassword);

        // Overwrites the stored TOKEN with null each time the form is built, before the user signs
        // in again.
        PreferenceHandler.writeString(getActivity(),"TOKEN",null);

        // Prefills both fields from stored values, and the empty-string default leaves a field
        // blank when nothing is stored.
        mUserNameEditText.setText(PreferenceHandler.readString(getActivity(), "USER_EMAIL", ""));
        mUserNameEditText.setSelection(mUserNameEditText.getText().length());
        mPasswordEditText.setText(PreferenceHandler.readString(getActivity(), "PASSWORD", ""));

        inputLayoutEmail.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.edit_text_hint_font)));
        inputLayoutPassword.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.edit_text_hint_font)));
        // The envelope icon takes the primary color while the email field has focus and goes back
        // to the neutral icon color when focus leaves. That also replaces any red that setError
        // applied.
        mUserNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setVectorDrawableColor(mUserNameEditText,R.drawable.ic_envelope,R.color.colorPrimary);
                } else {
                    setVectorDrawableColor(mUserNameEditText,R.drawable.ic_envelope,R.color.textcolor_edittext_icons);
                }

            }
        });

        // Applies the same focus coloring to the password field, but to its visibility toggle
        // rather than to a drawable.
        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputLayoutPassword.setPasswordVisibilityToggleTintList(AppCompatResources.getColorStateList(getActivity(),R.color.colorPrimary));
                } else {
                    inputLayoutPassword.setPasswordVisibilityToggleTintList(AppCompatResources.getColorStateList(getActivity(),R.color.textcolor_edittext_icons));
                }

            }
        });
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits, and Next or other IME actions pass through
                // untouched.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginPresentor.validate(mUserNameEditText,mPasswordEditText,inputLayoutEmail,inputLayoutPassword);

                }
                // Returning false leaves the event unconsumed, so TextView's default Done
                // handling, such as closing the keyboard, still runs after validation starts.
                return false;
            }
        });

    }


    @Override
    public void onClick(View view) {
        // The base class handles the click first. The switch then acts on the views registered in
        // initializeComponents, and other ids do nothing here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.frag_login_btn:
                loginPresentor.validate(mUserNameEditText,mPasswordEditText,inputLayoutEmail,inputLayoutPassword);
                break;
            case R.id.frag_login_forgot_password:
               // These four links replace the login screen inside the activity's frame and add a
               // back-stack entry (true), so Back returns to this fragment and its cached view.
               replaceFragment(R.id.activity_login_framelayout,new ForgotPasswordFragment(),ForgotPasswordFragment.class.getName(),true,getActivity());
                break;
            case R.id.frag_signup:
               replaceFragment(R.id.activity_login_framelayout,new RegistrationFragment(),RegistrationFragment.class.getName(),true,getActivity());
                break;
            case R.id.txtPrivacy:
                replaceFragment(R.id.activity_login_framelayout,new PrivacyPolicyFragment(),PrivacyPolicyFragment.class.getName(),true,getActivity());
                break;

            case R.id.txtTerms:
                replaceFragment(R.id.activity_login_framelayout,new TermsConditionFragment(),TermsConditionFragment.class.getName(),true,getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void goNext(String role, boolean isHold) {
        hideProgress();
        PreferenceHandler.writeBoolean(getActivity(), "IS_PARENT", isHold);
        // Only the KEY_ROLE role goes through the popup chain, and any other role goes straight to
        // MainActivity.
        if (role.equals(Constants.KEY_ROLE))
        {
            // isHold only decides the last step. With no popup pending, true opens MainActivity
            // and false opens WelcomeMessageFragment.
            if(isHold)
            {
                // The terms popup is checked before liquor control, so when both flags are set
                // only the terms screen appears. A null feature cache or result skips both.
                if(allFeaturesResponse!=null && allFeaturesResponse.getResult()!=null && allFeaturesResponse.getResult().getIsShowTermConditionsPopup())
                {
                    // Popup fragments replace this one without a back-stack entry (false), so Back
                    // does not return to the form.
                    replaceFragment(R.id.activity_login_framelayout, new TermConditionFragment(), TermConditionFragment.class.getSimpleName(), false, getContext());
                }
                else if(allFeaturesResponse!=null && allFeaturesResponse.getResult()!=null && allFeaturesResponse.getResult().getIsLiquorControlPopup())
                {
                    replaceFragment(R.id.activity_login_framelayout, new LiqourControlFragment(), LiqourControlFragment.class.getSimpleName(), false, getContext());
                }
                else
                {
                    goMainActivity();
                }
            }
            else
            {
                if(allFeaturesResponse!=null && allFeaturesResponse.getResult()!=null && allFeaturesResponse.getResult().getIsShowTermConditionsPopup())
                {
                    replaceFragment(R.id.activity_login_framelayout, new TermConditionFragment(), TermConditionFragment.class.getSimpleName(), false, getContext());
                }
                else if(allFeaturesResponse!=null && allFeaturesResponse.getResult()!=null && allFeaturesResponse.getResult().getIsLiquorControlPopup())
                {
                    replaceFragment(R.id.activity_login_framelayout, new LiqourControlFragment(), LiqourControlFragment.class.getSimpleName(), false, getContext());
                }
                else
                {
                    replaceFragment(R.id.activity_login_framelayout, new WelcomeMessageFragment(), WelcomeMessageFragment.class.getSimpleName(), false, getContext());
                }

            }
        }
        else
        {
            goMainActivity();
        }


    }

    private void goMainActivity() {
        // Skips navigation if the fragment is detached or onActivityCreated has not yet run, so no
        // activity is started from a fragment without a host.
        if (mActivity != null && isAdded()) {
            Intent intent = new Intent(mActivity, MainActivity.class);
            intent.putExtra("PDF_FEATURE_DISABLE", false);
            startActivity(intent);
            // Finishing the host activity closes the login screen, so Back from MainActivity does
            // not return to it.
            getActivity().finish();
        }

    }

    /**
     * The message goes on the TextInputLayout and the matching icon turns red. The branches
     * compare with == against this fragment's own fields, so callers must pass those exact view
     * references.
     */
    @Override
    public void setError(EditText editText, String message,TextInputLayout inputLayout) {
        hideProgress();
inputLayout.setError(message);
        inputLayout.requestFocus();
        // API 17 and above use tinted vector icons on the relative end side. Older versions use
        // separate red drawables placed on the right.
        if (Build.VERSION.SDK_INT >= 17) {
            // The email field is checked first, and the password layout gets a red visibility
            // toggle. Any other field falls back to a red lock icon.
            if(editText==mUserNameEditText)
            {
                editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, setVectorBackgroundWithColor(R.drawable.ic_envelope, R.color.red_dark), null);
            }
            else if(inputLayout==inputLayoutPassword)
            {
                inputLayoutPassword.setPasswordVisibilityToggleTintList(AppCompatResources.getColorStateList(getActivity(),R.color.red_dark));
            }
            else
            {
                editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, setVectorBackgroundWithColor(R.drawable.ic_lock, R.color.red_dark), null);
            }

        }
        else
        {
            // Below API 17 there are only two cases: the email field gets the red email icon and
            // every other field the red password icon.
            if(editText==mUserNameEditText)
            {
                editText.setCompoundDrawablesWithIntrinsicBounds( null, null, getActivity().getResources().getDrawable(R.drawable.ic_email_red), null);;
            }
            else
            {
                editText.setCompoundDrawablesWithIntrinsicBounds( null, null, getActivity().getResources().getDrawable(R.drawable.ic_password_red), null);;

            }

        }
    }

    @Override
    public void noInternet() {
        hideProgress();
        // Hides progress before the toast, in the same way that setError and showHoldMessage do.
        showToast(getString(R.string.no_internet),Toast.LENGTH_LONG);

    }

    @Override
    public void showMessage(String message) {
        // Resets the email icon and password toggle to their neutral colors, undoing any red left
        // by setError, before the message is shown.
        mUserNameEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, setVectorBackground(R.drawable.ic_envelope), null);
        inputLayoutPassword.setPasswordVisibilityToggleTintList(AppCompatResources.getColorStateList(getActivity(),R.color.textcolor_edittext_icons));
        showToast(message,Toast.LENGTH_LONG);
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    @Override
    public void goNextSalesRep(String userId) {
        // userId must be a decimal integer string such as "123". Anything else, including null,
        // makes parseInt throw NumberFormatException before the id is stored or HomeActivity
        // opens.
        PreferenceHandler.writeInteger(getActivity(), PreferenceHandler.SALES_REP_CUSTOMER_ID, Integer.parseInt(userId));
        getActivity().startActivity(new Intent(getActivity(), HomeActivity.class));
        // Finishing the host means Back from HomeActivity does not come back to login.
        getActivity().finish();
    }

    @Override
    public void showLoginMessage(String message) {
        // Clears the IS_LOGIN flag, then shows the message in a dialog titled with the app name.
        PreferenceHandler.writeBoolean(getActivity(), "IS_LOGIN", false);
        showDialog(getString(R.string.app_name), message);
    }

    @Override
    public void showHoldMessage(String message) {
        hideProgress();
        showDialog(getString(R.string.app_name), message);
    }


    public void getLocationUpdates() {
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onConnectionFailed() {
    }
}
