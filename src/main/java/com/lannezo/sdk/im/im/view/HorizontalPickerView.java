/*
 * Horizontal picker that fills the scroll view's single child ViewGroup with one view per adapter
 * item and turns taps into a selected index plus a snap scroll. The observer rebuilds the row on
 * data changes and clears it on invalidation. Touches pass through the internal touch listener to
 * the GestureDetector, where only onSingleTapUp acts. The child container must come from the
 * layout before setAdapter.
 */
package com.lannezo.sdk.im.im.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

import com.lannezo.sdk.im.librarys.loglib.Log;

import java.util.ArrayList;
import java.util.List;

public class HorizontalPickerView extends HorizontalScrollView {
    /**
     * selected receives the item index under the tap, counted from the row start using the first
     * item's width.
     */
    public interface OnSelectedListener{
        /**
         * 所选的点
         * @param position
         */
        public void selected(int position);
    }

    String TAG = HorizontalPickerView.class.getSimpleName();
    private Adapter adapter;
    private DataSetObserver observer;
    private android.view.GestureDetector gesture;
    private OnSelectedListener selectedListener;
    boolean pressMove = true;

    public HorizontalPickerView(final Context context) {
        super(context);
        initialize();
    }

    public HorizontalPickerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public HorizontalPickerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public void setOnSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Detaches the observer from the old adapter so its changes stop rebuilding this row; the
     * observer itself comes from initialize, run by every constructor.
     */
    public void setAdapter(final Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        updateAdapter();
    }

    private void updateAdapter() {
        // Every rebuild clears and recreates all item views, passing no convertView. With no child
        // container, parent is null and the first addView throws, which the catch only logs.
        final ViewGroup parent = (ViewGroup) getChildAt(0);
        if (parent != null) {
            parent.removeAllViews();
        }
        try {
            for (int i = 0; i < adapter.getCount(); i++) {
                parent.addView(adapter.getView(i, null, parent));
            }
        } catch (Exception e) {
            Log.e("HorizontalPickerView", "has a error ...." + e);
        }
    }




    void initialize() {
        observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateAdapter();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                // Invalidation only empties the row; unlike updateAdapter it assumes the child
                // container exists.
                ViewGroup parent = (ViewGroup) getChildAt(0);
                parent.removeAllViews();
            }
        };
        gesture = new android.view.GestureDetector(getContext(), new android.view.GestureDetector.OnGestureListener() {

            // Every callback except onSingleTapUp only logs and returns false or nothing.
            @Override
            public void onShowPress(MotionEvent e) {
                Log.d(TAG, "onSingleTapUp ");
            }

            /***
             * 长按触发的事件
             */
            @Override
            public void onLongPress(MotionEvent e) {
                Log.d(TAG, "onLongPress");
            }

            @Override
            public boolean onDown(MotionEvent e) {
                Log.d(TAG, "onDown ");
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.d(TAG, "onFling");
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.d(TAG, "onscroll");
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d(TAG, "onSingleTapUp  pressMove" + pressMove);
                int shangyi = 0;
                // The width comes from the first item, so a tap with no items is ignored.
                if (((ViewGroup) getChildAt(0)).getChildCount() == 0) {
                    return false;
                }
                // All items are taken to share this width; the index and scroll math divide by it.
                final int width = ((ViewGroup) getChildAt(0)).getChildAt(0).getWidth();
                //容器中子view的数量
                int count = ((ViewGroup) getChildAt(0)).getChildCount();
                List list = new ArrayList();
                //将当前范围的子view封装到集合中
                for (int i = 0; i < count; i++) {
                    list.add(((ViewGroup) getChildAt(0)).getChildAt(i));
                }
                //计算滑动了多少距离
                if (getScrollX() % width != 0) {
                    //距下一个子view对齐位置的偏移
                    shangyi = width - getScrollX() % width;
                }
                //获取当前点的位置
                float rawX = e.getX();
                //点击位置相对偏移后的页数
                int page = (int) ((rawX - shangyi) / width);
                // Runs before the pressMove check, so the selection is reported even after
                // pressNotMove.
                if(selectedListener!=null){
                    // The index counts from the view's left edge plus the scroll. x 180 with
                    // scrollX 250 and width 100 gives 4.
                    selectedListener.selected( (int) ((e.getX()+getScrollX()) / width));
                }

                if (!pressMove){
                    return false;
                }


                // The int cast truncates toward zero, so page is 0 both for a tap left of the
                // boundary and for the first item right of it. With width 100, scrollX 250 and
                // shangyi 50, x 80 scrolls by 50 to 300, and x 30 scrolls by -50 to 200, putting
                // the tapped item at the left edge.
                if (page == 0) {
                    //在第一折叠的右侧区域滑动
                    if (shangyi < e.getX()) {
                        smoothScrollBy(shangyi, 0);
                        return true;
                    } else {//在第一折叠的左侧区域滑动
                        smoothScrollBy(shangyi - width, 0);
                        return true;
                    }
                }


                // Aligns the tapped item to the left edge: x 180 with the numbers above gives page
                // 1 and scrolls by 150 to 400, where item 4 starts.
                smoothScrollBy(shangyi + page * width, 0);
                return true;
            }
        });
        // super is needed here because the overridden setOnTouchListener only stores the caller's
        // listener.
        super.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "onTouch");
                boolean dd = gesture.onTouchEvent(event);
                // The detector sees every event first; a caller's listener then decides the
                // result, and returning true from it stops the scroll view's own scrolling,
                // otherwise the detector's result is used.
                return (listener != null) ? listener.onTouch(v, event) : dd;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private OnTouchListener listener;

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        listener = l;
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * 滑动之后按下不会自动居中
     */
    public void pressNotMove() {
        // No method sets pressMove back to true.
        pressMove=false;

    }
}
