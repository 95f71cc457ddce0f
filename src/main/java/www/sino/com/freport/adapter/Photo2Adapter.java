/*
 * PhotoAdapter limited to two cells instead of nine; everything else is inherited.
 */
package www.sino.com.freport.adapter;

import android.content.Context;

import java.util.List;

/**
 * 名片照片(正反两张)
 */
public class Photo2Adapter extends PhotoAdapter {

    public Photo2Adapter(Context context, List datas) {
        super(context, datas, 2);
    }
}
