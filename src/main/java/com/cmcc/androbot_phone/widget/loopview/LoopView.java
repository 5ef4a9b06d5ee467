package com.cmcc.androbot_phone.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items scrolled up and down, by default endless (after the last item comes the
 * first again). The item in the middle, between the two lines, is the selected one. When the
 * wheel comes to rest on an item, or an item is set, the LoopListener is told its index.
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private List<String> mItems = new ArrayList<>();
    private LoopListener mLoopListener;
    private ScrollListener mScrollListener;
    private boolean mCyclic = true;
    private int mTextColor = 0xFFAAAAAA;
    private int mSelectedTextColor = 0xFF333333;
    private float mItemHeight;
    /** How far the wheel is turned, in pixels; item i is in the middle at i * mItemHeight. */
    private float mOffset;
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(1);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                removeCallbacks(mStep);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollWheelTo(mOffset + distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int min = mCyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = mCyclic ? Integer.MAX_VALUE / 2 : (int) maxOffset();
                mScroller.fling(0, Math.round(mOffset), 0, (int) -velocityY, 0, 0, min, max);
                postOnAnimation(mStep);
                return true;
            }
        });
    }

    public static int getSelectItem(LoopView loopView) {
        return loopView.getSelectedItem();
    }

    public void setLoopListener(LoopListener loopListener) {
        mLoopListener = loopListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    public void setArrayList(List<String> items) {
        mItems = items == null ? new ArrayList<String>() : items;
        mScroller.forceFinished(true);
        removeCallbacks(mStep);
        mOffset = Math.min(mOffset, maxOffset());
        requestLayout();
        invalidate();
    }

    /** Turns the wheel to item index at once and reports it to the LoopListener. */
    public void setCurrentItem(int index) {
        if (mItems.isEmpty()) {
            return;
        }
        mScroller.forceFinished(true);
        removeCallbacks(mStep);
        mOffset = Math.max(0, Math.min(index, mItems.size() - 1)) * mItemHeight;
        invalidate();
        if (mLoopListener != null) {
            mLoopListener.onItemSelect(getSelectedItem());
        }
    }

    /** Whether the wheel goes round endlessly (the default) or stops at the first and last item. */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setTextSize(float sp) {
        int selected = getSelectedItem();
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // A line is at least the text size tall, also where the font gives no metrics.
        mItemHeight = Math.max(metrics.descent - metrics.ascent, mTextPaint.getTextSize()) * 2f;
        mOffset = selected * mItemHeight;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int normalColor, int selectedColor) {
        mTextColor = normalColor;
        mSelectedTextColor = selectedColor;
        invalidate();
    }

    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    private int getSelectedItem() {
        int size = mItems.size();
        if (size == 0) {
            return 0;
        }
        int index = Math.round(mOffset / mItemHeight);
        return mCyclic ? ((index % size) + size) % size : Math.max(0, Math.min(index, size - 1));
    }

    private float maxOffset() {
        return Math.max(0, mItems.size() - 1) * mItemHeight;
    }

    private void scrollWheelTo(float offset) {
        mOffset = mCyclic ? offset : Math.max(0, Math.min(offset, maxOffset()));
        if (mScrollListener != null) {
            mScrollListener.onScrolling();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    /** Moves the wheel so the nearest item sits in the middle; the listener is told at the end. */
    private void settle() {
        float target = Math.round(mOffset / mItemHeight) * mItemHeight;
        mScroller.startScroll(0, Math.round(mOffset), 0, Math.round(target - mOffset), 200);
        removeCallbacks(mStep);
        postOnAnimation(mStep);
    }

    /** One frame of a fling or settle; at the end the wheel is put exactly on an item. */
    private void step() {
        if (mScroller.computeScrollOffset()) {
            scrollWheelTo(mScroller.getCurrY());
            postOnAnimation(mStep);
            return;
        }
        float target = Math.round(mOffset / mItemHeight) * mItemHeight;
        if (Math.abs(target - mOffset) >= 1) {
            settle();
            return;
        }
        mOffset = target;
        invalidate();
        if (mLoopListener != null) {
            mLoopListener.onItemSelect(getSelectedItem());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mItems.size();
        if (size == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);

        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        int first = (int) Math.floor(mOffset / mItemHeight);
        int half = (int) Math.ceil(centerY / mItemHeight) + 1;
        for (int i = first - half; i <= first + half; i++) {
            if (!mCyclic && (i < 0 || i >= size)) {
                continue;
            }
            float y = centerY + i * mItemHeight - mOffset;
            float distance = Math.abs(y - centerY) / mItemHeight;
            mTextPaint.setColor(distance < 0.5f ? mSelectedTextColor : mTextColor);
            mTextPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance / (half + 1))));
            canvas.drawText(mItems.get(((i % size) + size) % size), centerX, y + baseline, mTextPaint);
        }
    }
}
