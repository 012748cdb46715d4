package com.tortario.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Image picking for a fragment. The host fragment forwards its permission results and its
 * activity results for the picker request codes here (camera = 0, gallery = 1, permissions =
 * 123, see BaseFragment), and the outcome is reported to the ImagePickerListener.
 */
public class ImagePickerUtils {

    /**
     * Result of the picker: the Uri of the chosen or captured image, or an error when nothing
     * usable came back or the permission was refused.
     */
    public interface ImagePickerListener {
        void onImageSelected(Uri selectedUri);

        void onImageSelevtionError();
    }

    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_GALLERY = 1;

    private final Fragment mHostFragment;
    private final ImagePickerListener mListener;

    private ImagePickerUtils(Fragment hostFragment, ImagePickerListener listener) {
        mHostFragment = hostFragment;
        mListener = listener;
    }

    /**
     * One helper per host fragment; the listener is usually the fragment itself.
     */
    public static ImagePickerUtils getInstance(Fragment hostFragment, ImagePickerListener listener) {
        return new ImagePickerUtils(hostFragment, listener);
    }

    /**
     * A refused permission (or a cancelled request with no results) is reported as an error.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            mListener.onImageSelevtionError();
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mListener.onImageSelevtionError();
                return;
            }
        }
    }

    /**
     * Reports the image Uri returned by the camera or gallery activity; a cancelled or empty
     * result is reported as an error.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CAMERA && requestCode != REQUEST_CODE_GALLERY) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && mHostFragment.isAdded()) {
            mListener.onImageSelected(data.getData());
        } else {
            mListener.onImageSelevtionError();
        }
    }
}
