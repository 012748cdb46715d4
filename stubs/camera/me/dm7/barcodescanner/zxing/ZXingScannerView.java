// Stand-in for the camera-based barcode scanner (a scanner view over the device camera that decodes
// the preview frames with ZXing). No machine here has a camera, so this view is given a picture
// instead: a test or the start sets a Bitmap with setCameraImage, and the view decodes it for real
// with ZXing (MultiFormatReader over an RGBLuminanceSource) and hands the code to its ResultHandler
// on the main thread, as the camera scanner does with a frame that holds a barcode.
package me.dm7.barcodescanner.zxing;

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
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * The scanner view. While the "camera" is started and a result handler is set, each picture given
 * to it is one preview frame: a frame with a readable barcode is used up and its code delivered
 * once; the handler is then dropped until resumeCameraPreview sets it again (one result per
 * handler, as with the camera scanner). A frame without a readable barcode is ignored.
 */
public class ZXingScannerView extends FrameLayout {

    /**
     * Receives the decoded barcode.
     */
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final ImageView mPreview;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ResultHandler mResultHandler;
    private boolean mCameraStarted;
    private Bitmap mFrame;

    public ZXingScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setBackgroundColor(Color.BLACK);
        // Shows the current frame, as the camera preview would.
        mPreview = new ImageView(context);
        mPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    public void startCamera() {
        mCameraStarted = true;
        scanFrame();
    }

    public void stopCamera() {
        mCameraStarted = false;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
        scanFrame();
    }

    /**
     * What the camera sees: the picture to scan (for example a rendered barcode).
     */
    public void setCameraImage(Bitmap frame) {
        mFrame = frame;
        mPreview.setImageBitmap(frame);
        scanFrame();
    }

    private void scanFrame() {
        if (!mCameraStarted || mResultHandler == null || mFrame == null) {
            return;
        }
        final Result result = decode(mFrame);
        if (result == null) {
            return;
        }
        mFrame = null;
        final ResultHandler handler = mResultHandler;
        mResultHandler = null;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.handleResult(result);
            }
        });
    }

    private static Result decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
