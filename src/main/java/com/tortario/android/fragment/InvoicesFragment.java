/*
 * Shows the customer's invoice list and serves as the view for an invoices presenter. The
 * presenter calls back to show or hide progress, hand over a list adapter, post messages, report
 * an empty list, open a PDF or move on. When the view is created, the fragment sets up the shared
 * header and menus and keeps MainActivity's SearchView. It then checks the cached customer
 * features. If invoice PDFs are enabled, it asks the presenter for the list directly; otherwise it
 * hands the presenter and itself to a CommonUtils dialog. Opening a PDF pushes PdfViewFragment
 * with the path and invoice number as arguments.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.PresentorImpl.InvoicesPresentorImpl;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.GetInvoicesListAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.presentor.InvoicesPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.InvoicesView;

public class InvoicesFragment extends BaseFragment implements InvoicesView {

    private RecyclerView rvInvoicesList;
    private TextView noInvoicesList;
    View mInvoicesView;
    SearchView searchView;
    InvoicesPresentor invoicesPresentor;

    @Override
    public View setContentView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated afresh on every call, so the views and the presenter are rebuilt each time.
        mInvoicesView = layoutInflater.inflate(R.layout.frag_invoices, null);
        intializeUi();
        return mInvoicesView;
    }

    private void intializeUi() {
        hideRightIcon();
        hideSaveIcon();

        showMenuCartIcon();
        showOptionMenu();
        setHeaderBarTitle(getString(R.string.header_invoices));
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);
        hideLogoutMenu();
        showSearchMenu();
        // The SearchView that MainActivity returns is kept so openPdf can collapse it later.
        search(((MainActivity) getActivity()).setSearchView());
        rvInvoicesList = (RecyclerView) mInvoicesView.findViewById(R.id.rvInvoicesList);
        noInvoicesList = (TextView) mInvoicesView.findViewById(R.id.noInvoicesList);
        // The presenter must exist before the branch below, since both branches hand it work.
        invoicesPresentor = new InvoicesPresentorImpl(getActivity(), this);
        // Every level of the chain is null-checked, so a missing cached object, result or feature
        // set takes the dialog branch, the same as a false flag.
        GetCustomerFeatureResponse customerFeature = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        if(customerFeature!=null && customerFeature.getResult()!=null && customerFeature.getResult().getCustomerFeatures()!=null && customerFeature.getResult().getCustomerFeatures().isIsInvoicePdf()){
            invoicesPresentor.getInvoicesList();

        }else{
            CommonUtils.showInvoicesDialog(getContext(), invoicesPresentor,this);

        }

        // Vertical list with a divider line between rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvInvoicesList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvInvoicesList.setLayoutManager(linearLayoutManager);

    }

    private void search(SearchView searchView) {
        this.searchView = searchView;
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
    public void noInternet() {
        hideProgress();
        showToast(getString(R.string.no_internet),1);

    }

    @Override
    public void setAdapter(GetInvoicesListAdapter getInvoicesListAdapter) {
        // The arrival of the adapter also ends the progress indicator.
        hideProgress();
        rvInvoicesList.setAdapter(getInvoicesListAdapter);
    }

    @Override
    public void openPdf(String pdfPath, String invoices_number) {
         Bundle bundle = new Bundle();
        // The path and invoice number travel under Constants keys in the new fragment's arguments.
        bundle.putString(Constants.PDF_PATH,pdfPath);
        bundle.putString(Constants.KEY_INVOICES_NUMBER,invoices_number);
        Fragment pdfViewFragment = new PdfViewFragment();
        pdfViewFragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, pdfViewFragment, PdfViewFragment.class.getSimpleName(), true, getActivity());
        // Runs after the replacement is requested; any failure here is only printed, and the PDF
        // screen is still shown.
        try {
            searchView.onActionViewCollapsed();
            ((MainActivity) getActivity()).setItemsVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void goNext() {
        // Passes false where openPdf passes true to replaceFragment.
        replaceFragment(R.id.activity_main_container_frame, new PantryListFragment(), PantryListFragment.class.getSimpleName(), false, getActivity());

    }

    @Override
    public void setMessage(String message) {
        showToast(message,1);
    }

    @Override
    public void noInvoicesList(String message) {
        // Swaps the list area for the message text.
        noInvoicesList.setVisibility(View.VISIBLE);
        rvInvoicesList.setVisibility(View.GONE);
        noInvoicesList.setText(message);

    }
}
