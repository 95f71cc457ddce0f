/*
 * A ScrollView that reports its vertical offset to an OnScrollListener on every touch event, and
 * keeps reporting after the finger lifts. ACTION_UP schedules a handler poll, and the handler
 * polls every 5 ms until the offset stops changing, so momentum scrolling is followed to its
 * resting position.
 */
package www.sino.com.freport.mcustom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollViewToScroll extends ScrollView {
    public MyScrollViewToScroll(Context context) {
        super(context, null);
    }

    public MyScrollViewToScroll(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollViewToScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int lastScrollY;
    private OnScrollListener onScrollListener;

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Each poll compares the current offset with the last one and reschedules only while they
     * differ. It reports in both cases, so the final call carries the offset where scrolling
     * stopped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();
            // 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }

        }
    };

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // The first poll runs 20 ms after the finger lifts.
                handler.sendMessageDelayed(handler.obtainMessage(), 20);
                break;
        }
        return super.onTouchEvent(ev);
    }

}
