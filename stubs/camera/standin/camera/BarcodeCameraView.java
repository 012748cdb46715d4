// Stand-in for the device camera behind barcode scanning. No machine here has a camera, so this
// view is given a picture instead: a test or the start sets a Bitmap with setCameraImage, and while
// the view is started it decodes that picture for real with ZXing (MultiFormatReader over an
// RGBLuminanceSource) and hands the code to its listener on the main thread, as a camera preview
// that holds a barcode would.
package standin.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows what the camera sees. Each picture is scanned once while the view is started; a picture
 * without a readable barcode is ignored.
 */
public class BarcodeCameraView extends FrameLayout {

    /** Receives each barcode read. */
    public interface Listener {
        void onBarcode(String code);
    }

    private final ImageView mPreview;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Listener mListener;
    private boolean mStarted;
    private Bitmap mFrame;

    public BarcodeCameraView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setBackgroundColor(Color.BLACK);
        mPreview = new ImageView(context);
        mPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void start() {
        mStarted = true;
        scan();
    }

    public void stop() {
        mStarted = false;
    }

    /** What the camera sees: the picture to scan (for example a rendered barcode). */
    public void setCameraImage(Bitmap frame) {
        mFrame = frame;
        mPreview.setImageBitmap(frame);
        scan();
    }

    private void scan() {
        if (!mStarted || mListener == null || mFrame == null) {
            return;
        }
        int width = mFrame.getWidth();
        int height = mFrame.getHeight();
        int[] pixels = new int[width * height];
        mFrame.getPixels(pixels, 0, width, 0, 0, width, height);
        mFrame = null;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        final String code;
        try {
            code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            return;
        }
        final Listener listener = mListener;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBarcode(code);
            }
        });
    }
}
