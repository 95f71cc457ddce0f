/*
 * Shows a vertical wheel by asking the adapter for a small window of item views around the current
 * item, measuring them to one shared row height, and painting each one shifted by its distance
 * from the current item plus the live drag offset. Touches go to a GestureDetector. Drags call
 * doScroll directly, flings run a Scroller that flingRunnable steps once per animation frame, and
 * taps choose a row. doScroll turns whole rows of offset into current-item changes through
 * setCurrentItem, which refetches the window and tells the change listeners. justify snaps the
 * remainder when movement stops and tells the scroll listeners, and adapter data changes reach
 * rebuild through the registered observer.
 */
package www.sino.com.freport.mcustom.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import www.sino.com.freport.mcustom.view.wheelview.adapter.WheelViewAdapter;

/**
 * 滚轮：竖直显示适配器给出的visibleItems行，当前项居中；上下拖动、甩动或点击某行改变当前项并通知监听者
 */
public class WheelView extends View {
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    /**
     * Rows the wheel asks to be tall enough for (onMeasure uses itemHeight * visibleItems); it
     * also sets how many rows buildItems fetches.
     */
    private int visibleItems = 5;

    /**
     * With the default 5 this is up to 7 views, fewer near either end, so rows sliding in during a
     * drag are already there to draw.
     */
    private final List<View> itemViews = new ArrayList<>();// 当前项上下各visibleItems/2+1行
    private int firstItem;// itemViews第一项的下标
    /**
     * Height of the tallest measured row, shared by every row; it stays 0 until layoutItems has
     * run on fetched views.
     */
    private int itemHeight;
    /**
     * doScroll keeps this below one row's height; setCurrentItem zeroes it, and doScroll puts the
     * remainder back afterwards.
     */
    private int scrollingOffset;// 拖动中内容相对当前位置的偏移，向下为正
    /**
     * True from the first drag or fling until justify, so the started and finished callbacks each
     * fire once per gesture.
     */
    private boolean isScrolling;

    private final LinearLayout itemsParent;// 只作为适配器inflate时的parent
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * Scroller Y at the previous fling frame; it is reset to 0 when a fling starts, because the
     * fling starts from 0.
     */
    private int lastScrollY;
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    /**
     * Any change or invalidation in the adapter refetches the rows and clamps the current item to
     * the new count.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        // gestureListener is declared further down, but field initialisers run before the
        // constructor body, so it is already set here.
        gestureDetector = new GestureDetector(context, gestureListener);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
    }

    /**
     * The observer is taken off the old adapter so that its later changes no longer rebuild this
     * wheel; a null adapter leaves no rows.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Changes both the fetched window and the requested height; rebuild asks for a new layout.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Ignored without an adapter or items. Otherwise the index is clamped (12 with 10 items
     * becomes 9) and the offset is cleared even when the index does not change. Listeners run only
     * on a real change and get the old and the new index.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            buildItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /**
     * Clamps the current item to the new count (8 with 5 items becomes 4, and any value with 0
     * items becomes 0) without telling the change listeners.
     */
    private void rebuild() {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        buildItems();
        requestLayout();
        invalidate();
    }

    /**
     * 向适配器取当前项附近的行
     */
    private void buildItems() {
        // Views are requested with a null convertView, so each rebuild asks the adapter for new
        // rows.
        itemViews.clear();
        if (viewAdapter == null) {
            return;
        }
        int half = visibleItems / 2 + 1;
        // Example: currentItem 1 and visibleItems 5 give half 3, so firstItem is max(0, -2) = 0
        // and last is min(count - 1, 4).
        firstItem = Math.max(0, currentItem - half);
        int last = Math.min(viewAdapter.getItemsCount() - 1, currentItem + half);
        for (int i = firstItem; i <= last; i++) {
            itemViews.add(viewAdapter.getItem(i, null, itemsParent));
        }
        // Before the first layout the width is 0; onMeasure and onSizeChanged measure the rows
        // then.
        if (getWidth() > 0) {
            layoutItems(getWidth());
        }
    }

    /**
     * Each row is measured at the exact width with unbounded height and the tallest sets
     * itemHeight. All rows are then laid out at (0, 0) with that height, since onDraw places them
     * by translating the canvas.
     */
    private void layoutItems(int width) {
        itemHeight = 0;
        for (View view : itemViews) {
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = Math.max(itemHeight, view.getMeasuredHeight());
        }
        for (View view : itemViews) {
            view.layout(0, 0, width, itemHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        layoutItems(width);
        // resolveSize keeps the parent's exact or at-most height limit and otherwise takes the
        // wanted visibleItems rows.
        setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutItems(w);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (itemViews.isEmpty()) {
            return;
        }
        // Example: height 500 and itemHeight 100 give centerTop 200. With firstItem 0 and
        // currentItem 1, row 0 is drawn at 200 - 100 + scrollingOffset = 100 + offset.
        int centerTop = (getHeight() - itemHeight) / 2;
        for (int i = 0; i < itemViews.size(); i++) {
            canvas.save();
            canvas.translate(0, centerTop + (firstItem + i - currentItem) * itemHeight + scrollingOffset);
            itemViews.get(i).draw(canvas);
            canvas.restore();
        }
        // The two lines frame the row of the current item.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no rows every touch is taken and ignored.
        if (itemViews.isEmpty()) {
            return true;
        }
        // The detector returns true for a tap or a fling, but false on the UP that ends a slow
        // drag; only that case, with no fling running, is snapped here. Returning true keeps later
        // events of the gesture coming to this view.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
                && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    /**
     * 内容移动delta像素，每移过一整行改变一次当前项；首尾不越界
     */
    private void doScroll(int delta) {
        // Example with itemHeight 100: offset 30 plus delta 150 is 180, so count 1 moves to the
        // previous item and leaves 80. Integer division truncates toward zero, so -180 gives count
        // -1 and remainder -80.
        scrollingOffset += delta;
        int count = scrollingOffset / itemHeight;
        int offset = scrollingOffset - count * itemHeight;
        setCurrentItem(currentItem - count);
        scrollingOffset = offset;
        // setCurrentItem has clamped the index at the ends, so an offset that would pull past the
        // first or last item is dropped and any fling is stopped there.
        if ((currentItem == 0 && scrollingOffset > 0)
                || (currentItem == viewAdapter.getItemsCount() - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        invalidate();
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * 停下时对齐到最近的一行
     */
    private void justify() {
        // Example with itemHeight 100: offset 60 goes to the previous item, -60 goes to the next,
        // and exactly 50 stays; the ends are clamped by setCurrentItem.
        if (scrollingOffset > itemHeight / 2) {
            setCurrentItem(currentItem - 1);
        } else if (scrollingOffset < -itemHeight / 2) {
            setCurrentItem(currentItem + 1);
        }
        scrollingOffset = 0;
        invalidate();
        if (isScrolling) {
            isScrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * Each frame feeds the Scroller's movement since the last frame to doScroll, then either snaps
     * once the Scroller has finished or posts itself for the next frame.
     */
    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                doScroll(y - lastScrollY);
                lastScrollY = y;
            }
            if (scroller.isFinished()) {
                justify();
            } else {
                postOnAnimation(this);
            }
        }
    };

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Stops a running fling so a touch catches the wheel; the pending frame then sees it
            // finished and calls justify.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the previous Y minus the current Y, so it is negated: moving the finger
            // down gives a positive delta and shows earlier items.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            lastScrollY = 0;
            // The fling starts at 0 with limits of plus or minus Integer.MAX_VALUE / 2, which
            // leaves it in effect unbounded; doScroll stops it at the first or last item.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            postOnAnimation(flingRunnable);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int centerTop = (getHeight() - itemHeight) / 2;
            // floor gives negative steps above the center row. Example: centerTop 200, itemHeight
            // 100 and a tap at y 150 give floor(-0.5) = -1, so currentItem - 1.
            int index = currentItem + (int) Math.floor((e.getY() - centerTop) / itemHeight);
            // Taps on empty space outside the item range change nothing and notify no one.
            if (index >= 0 && index < viewAdapter.getItemsCount()) {
                setCurrentItem(index);
                for (OnWheelClickedListener listener : clickingListeners) {
                    listener.onItemClicked(WheelView.this, index);
                }
            }
            return true;
        }
    };
}
