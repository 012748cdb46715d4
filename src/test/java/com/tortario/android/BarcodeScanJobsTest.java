/*
 * Drives the barcode-scanning screens end to end under Robolectric: a customer reaches the scanner
 * from the side menu, and a sales rep on a tablet reaches it from the toolbar's scan action.
 * Barcodes are drawn with ZXing into bitmaps and handed to the camera view as frames.
 * Camera-permission answers go back through the activity's own result dispatch. Assertions then
 * read the recorded lookup requests and the catalogue from the server state, taking its lock for
 * each read.
 */
package com.tortario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dormetec.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.tortario.android.activities.HomeActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.fragment.BarcodeScanAllowPermissionFragment;
import com.tortario.android.fragment.BarcodeScanFragment;
import com.tortario.android.fragment.BarcodeScanProductSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import standin.camera.BarcodeCameraView;

/** Scanning a product's barcode: the camera permission, the scanner and the product it finds. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanJobsTest extends AppTestBase {

    /** A printed EAN-13 barcode, as the camera would see it. */
    private static Bitmap ean13(String code) throws Exception {
        // ZXing treats 380 by 120 as a minimum size and returns one bit per module. encode throws
        // for text it cannot render as EAN-13, so callers pass full codes such as 9300000116017.
        BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 380, 120);
        // The bitmap takes the matrix's own size, which can differ from the size asked for, so
        // each matrix cell maps to exactly one pixel.
        Bitmap picture = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                // Set bits become black bars. Everything else, including the margin ZXing adds,
                // becomes white.
                picture.setPixel(x, y, bars.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return picture;
    }

    /** Answers the camera permission request the screen made, as the user would. */
    private static void answerCameraRequest(FragmentActivity activity, boolean allow) {
        // Takes the most recent request the shadow recorded, so each call answers the request made
        // just before it. The assertion fails if the screen asked first for anything other than
        // the camera.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        if (allow) {
            // Only an allowed answer changes the app-level grant. A refusal leaves the permission
            // ungranted, so any later check by the screen still finds it denied.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // as the system hands the answer back (which also ends the pending request)
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Reflection reaches the non-public dispatch method, so onRequestPermissionsResult runs in
        // the activity and its fragments with this request code. The results array holds one
        // entry, which suits a request for the camera alone.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        settle();
    }

    /**
     * Gives the list a fixed 480 by 2000 pixel size and a layout pass so its rows get view
     * holders. Without this, findViewHolderForAdapterPosition finds no holder for row 0.
     */
    private static void layOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
    }

    private static BarcodeScanFragment scanner(Fragment permission) {
        // The scanner is a child fragment of the permission screen, held in its frameScanner
        // container. The cast fails if some other fragment sits there.
        return (BarcodeScanFragment) permission.getChildFragmentManager().findFragmentById(R.id.frameScanner);
    }

    private static String productName(String barcode) {
        // Reads under the server state's lock, the same lock the first test holds to keep a lookup
        // waiting.
        synchronized (server.state()) {
            return server.state().productByBarcode(barcode).productName;
        }
    }

    @Test
    public void customerScansAProductAfterAllowingTheCamera() throws Exception {
        setMainFeature("IsDatePickerEnabled", true); // read once, at sign-in
        MainActivity main = (MainActivity) signIn("cafe@harbourview.example", "Harbour@2024");
        // The flag is switched back right after sign-in, so this session keeps the date step while
        // later sign-ins do not.
        setMainFeature("IsDatePickerEnabled", false);
        ListView menu = main.findViewById(R.id.frag_side_menu_listView);
        // Position 2 of the side menu opens the scan screen. The row view is built fresh from the
        // adapter and passed with position and id both 2.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        advance(600);
        Fragment permission = shown(main, R.id.activity_main_container_frame);
        assertTrue(permission instanceof BarcodeScanAllowPermissionFragment);

        // refused first: the screen says why, and asks again from its button
        answerCameraRequest(main, false);
        // A refusal keeps the user on the permission screen and shows the denial text there.
        assertEquals(main.getString(R.string.scan_camera_denied), text(permission.getView(), R.id.txtCameraPermission));
        click(permission.getView(), R.id.btnAllowCamera);
        answerCameraRequest(main, true);
        BarcodeScanFragment scanner = scanner(permission);
        BarcodeCameraView camera = scanner.getView().findViewById(R.id.scannerView);

        // a code the catalogue doesn't know: the scanner says so and scans on
        camera.setCameraImage(ean13("9300000999993"));
        settle();
        assertEquals("No product found for barcode 9300000999993.", text(scanner.getView(), R.id.txtScanMessage));
        // The container still holds the permission screen, so the scanner stays in place after a
        // miss and can read the next code.
        assertTrue(shown(main, R.id.activity_main_container_frame) instanceof BarcodeScanAllowPermissionFragment);

        String parmesan = "9300000116017";
        synchronized (server.state()) { // the camera still sees the code while its lookup waits for the server
            camera.setCameraImage(ean13(parmesan));
            shadowOf(Looper.getMainLooper()).idle();
            camera.setCameraImage(ean13(parmesan));
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
        // Each of the two frames seen while the first lookup waited sent its own lookup, so the
        // log holds two. The screen still ends with a single result row.
        assertEquals(2, Collections.frequency(requests(), "POST /api/Products/GetProuctByBarCode"));
        Fragment found = shown(main, R.id.activity_main_container_frame);
        assertTrue(found instanceof BarcodeScanProductSearchFragment);
        RecyclerView rows = found.getView().findViewById(R.id.rvProductList);
        // Laid out so that row 0 has a view holder to read.
        layOut(rows);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(productName(parmesan), text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.txtProductName));

        // a buy-in: the first add asks for the date, then to confirm; the next only to confirm
        type(rows.findViewHolderForAdapterPosition(0).itemView, "4");
        // The first add goes through three clicks in this order: the date screen's Continue, the
        // date dialog's Continue, then OK on the buy-in confirmation.
        click(main.findViewById(R.id.activity_main_container_frame), R.id.btnContinue);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnContinue);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnOk);
        assertEquals("4 PACK added successfully in the cart", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertMsg));
        // A second quantity on the same line is reported as an update. Only the buy-in
        // confirmation comes in between.
        type(rows.findViewHolderForAdapterPosition(0).itemView, "6");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnOk);
        assertEquals("6 PACK update successfully in the cart", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertMsg));

        // focusing the quantity empties it, and + then counts up from nothing
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        EditText quantity = row.findViewById(R.id.etQuantity);
        quantity.requestFocus();
        assertEquals("", quantity.getText().toString());
        click(row, R.id.txtQuantityLebelIncrease);
        // Increase on an emptied field gives 1, counting up from zero.
        assertEquals("1", quantity.getText().toString());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void repScansForTheChosenCustomerInTheScanTab() throws Exception {
        // Tablet qualifiers sign the rep into HomeActivity. A customer must be chosen before the
        // toolbar offers scanning.
        HomeActivity home = (HomeActivity) signIn("sam.taylor@wholesale.example", "SalesRep@2024");
        click(shown(home, R.id.activity_main_container_frame).getView(), R.id.txtSearchCustomer);
        RecyclerView customers = home.findViewById(R.id.rvRepCustomerList);
        layOut(customers);
        // Picks the first customer in the rep's list. The list is laid out first so row 0 exists.
        click(customers.findViewHolderForAdapterPosition(0).itemView, R.id.llCustomerRow);
        advance(600);

        Toolbar toolbar = home.findViewById(R.id.mToolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.scanBarcode).isVisible());
        // Granting before the scan action means no permission request is made, so the scanner
        // child is present as soon as the screen settles.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        toolbar.getMenu().performIdentifierAction(R.id.scanBarcode, 0);
        settle();
        Fragment permission = shown(home, R.id.activity_main_container_frame);
        assertTrue(permission instanceof BarcodeScanAllowPermissionFragment);
        BarcodeCameraView camera = scanner(permission).getView().findViewById(R.id.scannerView);
        String cola = "9300000101013";
        camera.setCameraImage(ean13(cola));
        settle();
        // The lookup for a known code replaces the scan screen with the product result, as on the
        // customer's side.
        Fragment found = shown(home, R.id.activity_main_container_frame);
        assertTrue(found instanceof BarcodeScanProductSearchFragment);
        RecyclerView rows = found.getView().findViewById(R.id.rvProductList);
        layOut(rows);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(productName(cola), text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.txtProductName));
    }
}
