package com.tortario.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetec.R;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interactor.BarcodeScanInteractor;
import com.tortario.android.interactorimpl.BarcodeScanInteractorImpl;
import com.tortario.android.model.BarcodeResult;
import com.tortario.android.model.BarcodeScanInputParam;
import com.tortario.android.presentor.BarcodeScanPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;

import standin.camera.BarcodeCameraView;

/**
 * The barcode scanner. Each scanned code is looked up (GetProuctByBarCode through
 * BarcodeScanInteractorImpl, which reports back to this screen as its BarcodeScanPresentor); a
 * known code opens BarcodeScanProductSearchFragment with the products for that code, an unknown
 * one shows the lookup's message and scanning goes on. KES_SALES_REP (the sales-rep tab) is passed
 * on to the result screen.
 */
public class BarcodeScanFragment extends BaseFragment implements BarcodeCameraView.Listener, BarcodeScanPresentor {

    private View mBarcodeScanView;
    private BarcodeCameraView mScannerView;
    private TextView txtScanMessage;
    private boolean isSalesRepTab;
    private String mBarcode;
    private BarcodeScanInteractor barcodeScanInteractor;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBarcodeScanView = inflater.inflate(R.layout.frag_barcode_scanner, null);
        initializeUi();
        return mBarcodeScanView;
    }

    private void initializeUi() {
        mScannerView = (BarcodeCameraView) mBarcodeScanView.findViewById(R.id.scannerView);
        txtScanMessage = (TextView) mBarcodeScanView.findViewById(R.id.txtScanMessage);
        if (getArguments() != null) {
            isSalesRepTab = getArguments().getBoolean(Constants.KES_SALES_REP, false);
        }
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
        barcodeScanInteractor = new BarcodeScanInteractorImpl();
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setListener(this);
        mScannerView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stop();
    }

    /**
     * A barcode was read: look it up.
     */
    @Override
    public void onBarcode(String code) {
        mBarcode = code;
        txtScanMessage.setText(mBarcode);
        if (CommonUtils.isOnline(getActivity())) {
            // No other code is read while this one is looked up.
            mScannerView.stop();
            showProgressbar();
            BarcodeScanInputParam param = new BarcodeScanInputParam();
            param.setBarcode(mBarcode);
            barcodeScanInteractor.onBarcodeScan(getActivity(), param, this);
        } else {
            showToast(getString(R.string.no_internet), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onVerifyBarcodeSuccess(BarcodeResult barcodeResult) {
        hideProgressbar();
        // The result screen searches the products by the scanned code itself.
        Bundle bundle = new Bundle();
        bundle.putString(Constants.KEY_PRODUCTID, mBarcode);
        bundle.putBoolean(Constants.KES_SALES_REP, isSalesRepTab);
        BarcodeScanProductSearchFragment barcodeScanProductSearchFragment = new BarcodeScanProductSearchFragment();
        barcodeScanProductSearchFragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, barcodeScanProductSearchFragment,
                BarcodeScanProductSearchFragment.class.getSimpleName(), true, getActivity());
    }

    /**
     * Unknown code (or a failed lookup): the message stays under the scanner, which scans on.
     */
    @Override
    public void onVerifyBarcodeFailure(String message) {
        hideProgressbar();
        txtScanMessage.setText(message);
        mScannerView.start();
    }
}
