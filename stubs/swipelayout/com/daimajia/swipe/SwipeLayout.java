/*
 * Stand-in for com.daimajia.swipe.SwipeLayout (the "swipe layout" library, 1.2.x API), which no
 * package registry here serves. Written from the app's own use of it (ProductsAdapter,
 * SalesRepProductListAdapter and the row layouts): a FrameLayout whose LAST child is the surface
 * and whose other children are the views revealed at the left/right edge (addDrag) when the
 * surface is dragged sideways by touch.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Row with a sideways-draggable surface.
 * <ul>
 * <li>DragEdge.Left: the view added for it sits at the left edge and is revealed by dragging the
 * surface to the right; DragEdge.Right: revealed by dragging the surface to the left.</li>
 * <li>ShowMode.PullOut: the revealed view slides in together with the surface.</li>
 * <li>On release the row opens fully (the revealed view's whole width) when it was dragged more
 * than a quarter of that width or flung that way, otherwise it closes (an open row closes when
 * dragged back by more than a quarter). Opening and closing happen at once (no animation).</li>
 * <li>SwipeListeners hear onStartOpen/onOpen/onStartClose/onClose on state changes,
 * onUpdate(left, top) on every move of the surface and onHandRelease when the finger lifts.</li>
 * </ul>
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Right
    }

    /**
     * PullOut: the revealed view slides in beside the surface as the surface moves.
     */
    public enum ShowMode {
        PullOut
    }

    private enum Status {
        Middle, Open, Close
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * Share of the revealed view's width the surface must be dragged before a release opens it
     * (from closed); an open row dragged back by more than this share closes.
     */
    private static final float OPEN_FRACTION = 0.25f;

    private final Map<DragEdge, View> mDragEdges = new EnumMap<>(DragEdge.class);
    private final boolean[] mSwipeEnabled = {true, true};
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private ShowMode mShowMode = ShowMode.PullOut;
    private DragEdge mCurrentDragEdge = DragEdge.Right;

    /**
     * Horizontal offset of the surface from its resting place: positive when moved right (left
     * edge revealed), negative when moved left (right edge revealed).
     */
    private int mSurfaceOffset;
    /**
     * Left of the surface at rest, as FrameLayout lays it out (padding and margin included).
     */
    private int mSurfaceRestLeft;
    private Status mStatus = Status.Close;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private int mDownOffset;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    // ---- configuration ----

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        positionChildren();
    }

    /**
     * Makes child the view revealed at the given edge. A view that is not yet a child of this
     * layout is added below the surface.
     */
    public void addDrag(DragEdge dragEdge, View child) {
        if (child == null) {
            return;
        }
        if (child.getParent() != this) {
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            addView(child, 0);
        }
        mDragEdges.put(dragEdge, child);
        positionChildren();
    }

    public void setRightSwipeEnabled(boolean enabled) {
        mSwipeEnabled[DragEdge.Right.ordinal()] = enabled;
        if (!enabled && mCurrentDragEdge == DragEdge.Right && mSurfaceOffset != 0) {
            close(false);
        }
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public void removeAllSwipeListener() {
        mSwipeListeners.clear();
    }

    /**
     * The edge of the last drag: the side whose view is (or was last) revealed.
     */
    public DragEdge getDragEdge() {
        return mCurrentDragEdge;
    }

    /**
     * The surface: the last child.
     */
    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    // ---- open / close ----

    /**
     * Moves the surface back to its resting place (at once, also when smooth is asked for).
     */
    public void close(boolean smooth) {
        setSurfaceOffset(0);
    }

    // ---- layout ----

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null) {
            mSurfaceRestLeft = surface.getLeft();
        }
        positionChildren();
    }

    /**
     * Places the surface at its offset and each edge view right beside it (PullOut). Views with
     * no edge stay where FrameLayout put them, under the surface.
     */
    private void positionChildren() {
        View surface = getSurfaceView();
        if (surface == null || getWidth() == 0) {
            return;
        }
        int surfaceLeft = mSurfaceRestLeft + mSurfaceOffset;
        surface.layout(surfaceLeft, surface.getTop(), surfaceLeft + surface.getMeasuredWidth(),
                surface.getTop() + surface.getMeasuredHeight());

        View leftView = mDragEdges.get(DragEdge.Left);
        if (leftView != null && leftView != surface) {
            int width = leftView.getMeasuredWidth();
            int l = surface.getLeft() - width;
            leftView.layout(l, leftView.getTop(), l + width, leftView.getTop() + leftView.getMeasuredHeight());
        }
        View rightView = mDragEdges.get(DragEdge.Right);
        if (rightView != null && rightView != surface) {
            int width = rightView.getMeasuredWidth();
            int l = surface.getRight();
            rightView.layout(l, rightView.getTop(), l + width, rightView.getTop() + rightView.getMeasuredHeight());
        }
    }

    private boolean canDrag(DragEdge edge) {
        View view = mDragEdges.get(edge);
        return view != null && view != getSurfaceView() && mSwipeEnabled[edge.ordinal()]
                && view.getVisibility() != GONE;
    }

    private int openOffset(DragEdge edge) {
        View view = mDragEdges.get(edge);
        if (view == null) {
            return 0;
        }
        return edge == DragEdge.Left ? view.getMeasuredWidth() : -view.getMeasuredWidth();
    }

    /**
     * Moves the surface and reports the move and any change of state to the listeners. While a
     * finger is still dragging, the row counts as open only after it is let go.
     */
    private void setSurfaceOffset(int offset) {
        if (offset > 0) {
            mCurrentDragEdge = DragEdge.Left;
        } else if (offset < 0) {
            mCurrentDragEdge = DragEdge.Right;
        }
        if (offset != mSurfaceOffset) {
            mSurfaceOffset = offset;
            positionChildren();
            invalidate();
            View surface = getSurfaceView();
            for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                listener.onUpdate(this, surface == null ? offset : surface.getLeft(), surface == null ? 0 : surface.getTop());
            }
        }

        Status after;
        if (offset == 0) {
            after = Status.Close;
        } else if (!mDragging && offset == openOffset(mCurrentDragEdge)) {
            after = Status.Open;
        } else {
            after = Status.Middle;
        }
        Status before = mStatus;
        if (before == after) {
            return;
        }
        mStatus = after;
        if (before == Status.Close) {
            for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                listener.onStartOpen(this);
            }
        } else if (before == Status.Open) {
            for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                listener.onStartClose(this);
            }
        }
        if (after == Status.Open) {
            for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                listener.onOpen(this);
            }
        } else if (after == Status.Close) {
            for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                listener.onClose(this);
            }
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startGesture();
        }
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && shouldStartDrag(event)) {
                    mDragging = true;
                    disallowParentIntercept();
                    dragTo(event);
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    release();
                }
                endGesture();
                return false;
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // also seen by onInterceptTouchEvent when no child took the touch: start afresh
            startGesture();
        }
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && shouldStartDrag(event)) {
                    mDragging = true;
                    disallowParentIntercept();
                }
                if (mDragging) {
                    dragTo(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    release();
                }
                endGesture();
                return true;
            default:
                return true;
        }
    }

    private void startGesture() {
        mDownOffset = mSurfaceOffset;
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
        }
    }

    private void endGesture() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * A mostly horizontal move beyond the touch slop towards an edge that can be revealed (or
     * back towards the closed position) starts a drag.
     */
    private boolean shouldStartDrag(MotionEvent event) {
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        if (mDownOffset != 0) {
            return true;
        }
        return dx > 0 ? canDrag(DragEdge.Left) : canDrag(DragEdge.Right);
    }

    private void dragTo(MotionEvent event) {
        int offset = mDownOffset + Math.round(event.getX() - mDownX);
        int max = canDrag(DragEdge.Left) ? openOffset(DragEdge.Left) : 0;
        int min = canDrag(DragEdge.Right) ? openOffset(DragEdge.Right) : 0;
        // An open row can always be dragged back to closed.
        if (mDownOffset > 0) {
            max = Math.max(max, mDownOffset);
        } else if (mDownOffset < 0) {
            min = Math.min(min, mDownOffset);
        }
        setSurfaceOffset(Math.max(min, Math.min(max, offset)));
    }

    private void release() {
        float xvel = 0;
        float yvel = 0;
        if (mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(1000);
            xvel = mVelocityTracker.getXVelocity();
            yvel = mVelocityTracker.getYVelocity();
        }
        mDragging = false;
        for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
            listener.onHandRelease(this, xvel, yvel);
        }
        if (mSurfaceOffset == 0) {
            return;
        }
        DragEdge edge = mSurfaceOffset > 0 ? DragEdge.Left : DragEdge.Right;
        int fullOffset = openOffset(edge);
        boolean flungOpen = edge == DragEdge.Left ? xvel > mMinFlingVelocity : xvel < -mMinFlingVelocity;
        boolean flungClosed = edge == DragEdge.Left ? xvel < -mMinFlingVelocity : xvel > mMinFlingVelocity;
        float fraction = mDownOffset == 0 ? OPEN_FRACTION : 1f - OPEN_FRACTION;
        boolean farEnough = Math.abs(mSurfaceOffset) > Math.abs(fullOffset) * fraction;
        if (!flungClosed && (flungOpen || farEnough) && canDrag(edge)) {
            setSurfaceOffset(fullOffset);
        } else {
            setSurfaceOffset(0);
        }
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }
}
