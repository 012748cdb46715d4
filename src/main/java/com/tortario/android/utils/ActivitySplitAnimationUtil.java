package com.tortario.android.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * "Split" transition between activities: the old screen is captured when the next activity is
 * started, and the new activity opens under the two halves of that picture, which slide apart
 * (top half up, bottom half down).
 * <p>
 * Order of use: startActivity(from, intent) in the old activity; prepareAnimation(this) in the
 * new activity's onCreate; animate(this, duration) after its setContentView. Without a captured
 * screen (the activity was not started through startActivity here) the last two do nothing.
 */
public final class ActivitySplitAnimationUtil {

    /**
     * Picture of the previous screen, kept from startActivity until animate uses it.
     */
    private static Bitmap mBitmap;
    private static ImageView mTopImage;
    private static ImageView mBottomImage;

    private ActivitySplitAnimationUtil() {
    }

    /**
     * Captures the current screen (the content area), then starts the activity without the system transition.
     */
    public static void startActivity(Activity fromActivity, Intent intent) {
        mBitmap = captureScreen(fromActivity);
        fromActivity.startActivity(intent);
        fromActivity.overridePendingTransition(0, 0);
    }

    /**
     * Builds the two halves of the captured screen for the activity being created.
     */
    public static void prepareAnimation(Activity activity) {
        mTopImage = null;
        mBottomImage = null;
        if (mBitmap == null) {
            return;
        }
        int half = mBitmap.getHeight() / 2;
        if (half == 0) {
            mBitmap = null;
            return;
        }
        mTopImage = createHalf(activity, Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), half), 0);
        mBottomImage = createHalf(activity, Bitmap.createBitmap(mBitmap, 0, half, mBitmap.getWidth(),
                mBitmap.getHeight() - half), half);
        mBitmap = null;
    }

    /**
     * Lays the two halves over the new screen and slides them out over durationMs milliseconds;
     * they are removed when the slide ends.
     */
    public static void animate(Activity activity, int durationMs) {
        final ImageView top = mTopImage;
        final ImageView bottom = mBottomImage;
        mTopImage = null;
        mBottomImage = null;
        if (top == null || bottom == null) {
            return;
        }
        activity.addContentView(top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.addContentView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        int topHeight = ((BitmapDrawable) top.getDrawable()).getBitmap().getHeight();
        int bottomHeight = ((BitmapDrawable) bottom.getDrawable()).getBitmap().getHeight();

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(top, View.TRANSLATION_Y, 0f, -topHeight),
                ObjectAnimator.ofFloat(bottom, View.TRANSLATION_Y, topHeight, topHeight + bottomHeight));
        set.setDuration(durationMs);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeFromParent(top);
                removeFromParent(bottom);
            }
        });
        set.start();
    }

    private static Bitmap captureScreen(Activity activity) {
        View root = activity.findViewById(android.R.id.content);
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static ImageView createHalf(Activity activity, Bitmap half, int offsetY) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(half);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setTranslationY(offsetY);
        return imageView;
    }

    private static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
