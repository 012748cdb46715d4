/*
 * Stand-in for me.tankery.lib.circularseekbar.CircularSeekBar (a circular seek bar library, float
 * progress API), which no package registry here serves. Written from the app's own use of it
 * (the quantity dialog in utils/CommonUtils): a ring whose arc shows the progress, set by
 * setProgress(float) or by touching/dragging around the ring.
 */
package me.tankery.lib.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular seek bar from 0 to 500 (the quantity range the dialog's listener accepts). Progress
 * runs clockwise from the top of the ring: a touch at the top right quarter gives 125.
 * <p>
 * The listener hears touch changes only: onStartTrackingTouch when a touch lands on the ring,
 * onProgressChanged(bar, progress, true) as the finger moves, onStopTrackingTouch when it lifts.
 * setProgress moves the arc without calling the listener, so the text the dialog shows (which may
 * hold decimals) is left as the caller set it.
 */
public class CircularSeekBar extends View {

    /**
     * Called on touch changes of the progress.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private static final float MAX = 500f;
    private static final float STROKE_DP = 8f;
    private static final float POINTER_DP = 10f;
    /**
     * A touch counts as on the ring when it is within this many ring widths of it.
     */
    private static final float TOUCH_TOLERANCE = 3f;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final float mStrokeWidth;
    private final float mPointerRadius;

    private float mProgress;
    private boolean mTracking;
    private OnCircularSeekBarChangeListener mListener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mStrokeWidth = STROKE_DP * density;
        mPointerRadius = POINTER_DP * density;

        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mRingPaint.setColor(Color.LTGRAY);

        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.rgb(0x1B, 0x5E, 0x20));

        mPointerPaint.setStyle(Paint.Style.FILL);
        mPointerPaint.setColor(Color.rgb(0x1B, 0x5E, 0x20));
    }

    /**
     * Sets the progress, kept within 0..500, and redraws.
     */
    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) (200 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = Math.max(mStrokeWidth / 2f, mPointerRadius);
        mArcRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                w - getPaddingRight() - inset, h - getPaddingBottom() - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(mArcRect, mRingPaint);
        float sweep = 360f * mProgress / MAX;
        canvas.drawArc(mArcRect, -90f, sweep, false, mProgressPaint);

        double angle = Math.toRadians(sweep - 90f);
        float radius = mArcRect.width() / 2f;
        float x = mArcRect.centerX() + (float) (radius * Math.cos(angle));
        float y = mArcRect.centerY() + (float) (radius * Math.sin(angle));
        canvas.drawCircle(x, y, mPointerRadius, mPointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnRing(event.getX(), event.getY())) {
                    return false;
                }
                mTracking = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                updateFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    updateFromTouch(event.getX(), event.getY());
                }
                return mTracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTracking) {
                    mTracking = false;
                    if (mListener != null) {
                        mListener.onStopTrackingTouch(this);
                    }
                }
                return true;
            default:
                return mTracking;
        }
    }

    private boolean isOnRing(float x, float y) {
        float dx = x - mArcRect.centerX();
        float dy = y - mArcRect.centerY();
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        return Math.abs(distance - mArcRect.width() / 2f) <= mStrokeWidth * TOUCH_TOLERANCE;
    }

    /**
     * Angle of the touch around the centre, clockwise from the top, as progress.
     */
    private void updateFromTouch(float x, float y) {
        double degrees = Math.toDegrees(Math.atan2(y - mArcRect.centerY(), x - mArcRect.centerX())) + 90d;
        if (degrees < 0) {
            degrees += 360d;
        }
        float progress = (float) (degrees / 360d * MAX);
        if (progress != mProgress) {
            setProgress(progress);
            if (mListener != null) {
                mListener.onProgressChanged(this, mProgress, true);
            }
        }
    }
}
