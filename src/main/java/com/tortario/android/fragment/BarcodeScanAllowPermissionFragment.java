package com.tortario.android.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.base.BaseFragment;

/**
 * Entry of barcode scanning (side menu "Scan", HomeActivity's scan item). It asks for the camera
 * and, once the camera is allowed, shows the scanner (BarcodeScanFragment, given this screen's
 * arguments) in its place; until then it explains why the camera is needed and offers to ask again.
 */
public class BarcodeScanAllowPermissionFragment extends BaseFragment {

    /**
     * Fragment permission requests may only use the lower 8 bits.
     */
    private static final int CAMERA_REQUEST_CODE_PERMISSIONS = 125;

    private View mPermissionView;
    private View llCameraPermission, frameScanner;
    private TextView txtCameraPermission;
    private Button btnAllowCamera;
    /**
     * The camera is asked for by itself only the first time this screen shows; after a refusal
     * the button asks again.
     */
    private boolean isPermissionAsked;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPermissionView = inflater.inflate(R.layout.frag_barcode_permission, null);
        initializeUi();
        return mPermissionView;
    }

    private void initializeUi() {
        llCameraPermission = mPermissionView.findViewById(R.id.llCameraPermission);
        frameScanner = mPermissionView.findViewById(R.id.frameScanner);
        txtCameraPermission = (TextView) mPermissionView.findViewById(R.id.txtCameraPermission);
        btnAllowCamera = (Button) mPermissionView.findViewById(R.id.btnAllowCamera);
        btnAllowCamera.setOnClickListener(this);

        if (getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.hideBarcodeMenu();
            homeActivity.hideSearchView();
            homeActivity.hideCopyMenuIcon();
            homeActivity.hideMenuCartIcon();
            setHeaderTitle(getString(R.string.frag_menu_scan));
        } else {
            setHeaderBarTitle(getString(R.string.frag_menu_scan));
            hideLogoutMenu();
            showMenuCartIcon();
            hideSearchMenu();
            hideRightIcon();
            hideSaveIcon();
            hideOptionMenu();
        }

        if (isCameraPermissionGranted()) {
            showScanner();
        } else if (!isPermissionAsked) {
            isPermissionAsked = true;
            requestCameraPermission();
        }
    }

    private boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnAllowCamera:
                requestCameraPermission();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST_CODE_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showScanner();
            } else {
                txtCameraPermission.setText(getString(R.string.scan_camera_denied));
            }
        }
    }

    /**
     * Puts the scanner in this screen. It stays there (a child of this screen) when the screen
     * comes back from the back stack.
     */
    private void showScanner() {
        llCameraPermission.setVisibility(View.GONE);
        frameScanner.setVisibility(View.VISIBLE);
        if (getChildFragmentManager().findFragmentById(R.id.frameScanner) == null) {
            BarcodeScanFragment barcodeScanFragment = new BarcodeScanFragment();
            if (getArguments() != null) {
                barcodeScanFragment.setArguments(new Bundle(getArguments()));
            }
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.frameScanner, barcodeScanFragment, BarcodeScanFragment.class.getSimpleName())
                    .commit();
        }
    }
}
