/*
 * Exercises the invoices screen against the server at server.url(), whose shared state the tests
 * read only while synchronized on server.state(). Each test signs in through invoices(), which
 * also checks that InvoicesFragment fills the main container. From there a test either walks the
 * invoice list into the PDF viewer or fills the e-mail request dialog through pick() and send().
 * Both helpers call settle() after their clicks, so errors, date texts and any server call are in
 * place before the next assertion. The server state is then checked for what the app sent.
 */
package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormetec.R;
import com.tortario.android.fragment.InvoicesFragment;
import com.tortario.android.fragment.PantryListFragment;
import com.tortario.android.fragment.PdfViewFragment;
import com.tortario.android.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.State;

/** Side menu Invoices: the invoice PDFs when the customer has them, else a request to e-mail them. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobsTest extends AppTestBase {

    /**
     * Signs in, hands position 6 to OrderJobsTest.menu, and fails unless InvoicesFragment is what
     * the main container shows, so every test starts from the invoices screen.
     */
    private static FragmentActivity invoices(String email, String password) {
        FragmentActivity activity = (FragmentActivity) signIn(email, password);
        OrderJobsTest.menu(activity, 6);
        assertEquals(InvoicesFragment.class, shown(activity, R.id.activity_main_container_frame).getClass());
        return activity;
    }

    @Test
    public void theInvoiceListOpensTheTappedInvoicesPdf() throws Exception {
        FragmentActivity activity = invoices("cafe@harbourview.example", "Harbour@2024");
        List<String> expected = new ArrayList<>();
        // The server thread shares this state, so it is read under its lock. A copy of customer
        // 1001's invoices is sorted newest first by comparing the invoiceDate strings. In the
        // yyyy-MM-dd'T'HH:mm:ss form parsed in a later test, text order is time order.
        synchronized (server.state()) {
            List<State.Invoice> mine = new ArrayList<>(server.state().invoices(1001));
            mine.sort((a, b) -> b.invoiceDate.compareTo(a.invoiceDate));
            for (State.Invoice i : mine) {
                expected.add(i.invoiceNumber);
            }
        }
        // The visible rows are read from rvInvoicesList in display order, so the comparison below
        // also checks the list's sort order.
        List<View> rows = OrderJobsTest.rows((RecyclerView) shown(activity, R.id.activity_main_container_frame).getView().findViewById(R.id.rvInvoicesList));
        List<String> shown = new ArrayList<>();
        for (View row : rows) {
            shown.add(text(row, R.id.txtInvoiceList));
        }
        // The count is checked first, so an empty list fails here instead of two empty lists
        // comparing equal, and the get(1) calls below stay in range.
        assertEquals(2, expected.size());
        assertEquals(expected, shown);

        // Taps the second row, the older of the two invoices, and expects that invoice's PDF in
        // the viewer fragment.
        rows.get(1).performClick();
        settle();
        assertEquals(PdfViewFragment.class, shown(activity, R.id.activity_main_container_frame).getClass());
        WebView pdf = shown(activity, R.id.activity_main_container_frame).getView().findViewById(R.id.wbPdf);
        // Expected load is Constants.PDF_VIEWER followed by server URL + "/files/invoices/" +
        // invoice number + ".pdf".
        String address = server.url() + "/files/invoices/" + expected.get(1) + ".pdf";
        assertEquals(Constants.PDF_VIEWER + address, shadowOf(pdf).getLastLoadedUrl());
        // A real HTTP request confirms the server answers that address with a PDF content type,
        // not only that the app built the link; disconnect releases the connection.
        HttpURLConnection file = (HttpURLConnection) new URL(address).openConnection();
        assertEquals("application/pdf", file.getContentType());
        file.disconnect();
    }

    /**
     * For this sign-in the screen opens the request form instead of a list, so the newest dialog
     * must be showing with its send button visible.
     */
    private static Dialog requestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.btnGetInvoices).isShown());
        return dialog;
    }

    /** Picks a date in the dialog's picker, as a user taps the field, sets the date and OK. */
    private static void pick(Dialog dialog, int field, Calendar date) {
        // The field's click opens a DatePickerDialog, which then becomes the newest dialog.
        // updateDate takes the zero-based Calendar month as is, and the positive button stands for
        // the user's OK.
        dialog.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Presses send and returns the error on the given TextInputLayout, or null when that field
     * passed. Callers name the layout they expect to fail next.
     */
    private static CharSequence send(Dialog dialog, int layout) {
        dialog.findViewById(R.id.btnGetInvoices).performClick();
        settle();
        return ((TextInputLayout) dialog.findViewById(layout)).getError();
    }

    @Test
    public void theRequestDialogChecksItsFieldsAndCancelGoesOnToTheOrderList() {
        FragmentActivity activity = invoices("liam@greenleaf.example", "GreenLeaf@2024");
        Dialog dialog = requestDialog();
        TextView email = dialog.findViewById(R.id.etEmailId);
        // None of the failed sends below may reach the server. The request count taken here is
        // compared again at the end.
        int calls = requests().size();
        // Checks come in this order: empty e-mail, an address without a domain suffix, missing
        // from date, missing to date, then a from date after the to date.
        assertEquals(activity.getString(R.string.enter_email_id), send(dialog, R.id.inputLayoutEmail));
        email.setText("liam@greenleaf");
        assertEquals(activity.getString(R.string.alert_valid_email), send(dialog, R.id.inputLayoutEmail));
        email.setText("accounts@greenleaf.example");
        assertEquals(activity.getString(R.string.enter_from), send(dialog, R.id.inputLayoutFromDate));
        // later is today and earlier is 20 days before it. Putting later into From and earlier
        // into To makes the range run backwards, which must raise from_date on the From layout.
        Calendar later = Calendar.getInstance();
        Calendar earlier = (Calendar) later.clone();
        earlier.add(Calendar.DAY_OF_MONTH, -20);
        pick(dialog, R.id.etFrom, later);
        assertEquals(activity.getString(R.string.enter_to), send(dialog, R.id.inputLayoutToDate));
        pick(dialog, R.id.etTo, earlier);
        assertEquals(activity.getString(R.string.from_date), send(dialog, R.id.inputLayoutFromDate));
        assertTrue(dialog.isShowing());
        assertEquals(calls, requests().size());

        // Cancel sends nothing. After advance(500) the pantry list shows and the server has kept
        // no e-mail request.
        dialog.findViewById(R.id.btnCancel).performClick();
        advance(500);
        assertEquals(PantryListFragment.class, shown(activity, R.id.activity_main_container_frame).getClass());
        synchronized (server.state()) {
            assertTrue(server.state().invoiceEmailRequests.isEmpty());
        }
    }

    @Test
    public void aValidRequestReachesTheServerWhichKeepsIt() throws Exception {
        Calendar invoiced = Calendar.getInstance();
        synchronized (server.state()) {
            // The window is built around customer 3001's first invoice, parsed with its own date
            // pattern. For example, an invoice on the 10th gives From the 7th and To the 13th, so
            // that invoice falls inside.
            invoiced.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(server.state().invoices(3001).get(0).invoiceDate));
        }
        FragmentActivity activity = invoices("liam@greenleaf.example", "GreenLeaf@2024");
        Dialog dialog = requestDialog();
        ((TextView) dialog.findViewById(R.id.etEmailId)).setText("accounts@greenleaf.example");
        Calendar from = (Calendar) invoiced.clone();
        from.add(Calendar.DAY_OF_MONTH, -3);
        Calendar to = (Calendar) invoiced.clone();
        to.add(Calendar.DAY_OF_MONTH, 3);
        pick(dialog, R.id.etFrom, from);
        pick(dialog, R.id.etTo, to);
        // The texts are read back as the app wrote them into the fields, so comparing them with
        // the kept request does not depend on the app's date format.
        String fromText = ((TextView) dialog.findViewById(R.id.etFrom)).getText().toString();
        String toText = ((TextView) dialog.findViewById(R.id.etTo)).getText().toString();
        // A null error on the From layout means every check passed. advance(500) then lets the
        // request reach the server and its reply come back.
        assertNull(send(dialog, R.id.inputLayoutFromDate));
        advance(500);

        synchronized (server.state()) {
            // The server keeps one request for customer 3001 with the typed address and both date
            // texts, and counts one invoice in the window. The toast then reports that count.
            assertEquals(1, server.state().invoiceEmailRequests.size());
            State.InvoiceEmailRequest kept = server.state().invoiceEmailRequests.get(0);
            assertEquals(Integer.valueOf(3001), kept.customerId);
            assertEquals("accounts@greenleaf.example", kept.email);
            assertEquals(fromText, kept.fromDate);
            assertEquals(toText, kept.toDate);
            assertEquals(1, kept.invoiceCount);
        }
        assertEquals("1 invoice(s) will be emailed to accounts@greenleaf.example.", ShadowToast.getTextOfLatestToast());
        assertEquals(PantryListFragment.class, shown(activity, R.id.activity_main_container_frame).getClass());
    }
}
