/*
 * Adapter for an editable list of custom shops. Each row edits a name and an address, picks a
 * region through a popup, and can be deleted. Typing is written straight into the
 * `CustomShopItemMode` at that position. A chosen region is stored and the list redrawn. A delete
 * lowers a separate counter, reports it through `CountRespone`, then removes the row.
 */
package www.sino.com.freport.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.callback.RegionSelectCallback;
import www.sino.com.freport.mcustom.popwindow.SelectRegionPop3;
import www.sino.com.freport.model.ViewModel.CustomShopItemMode;
import www.sino.com.freport.utils.AreaUtils;

/**
 * 自定义商铺列表适配器
 *
 */
public class CustomShopItemAdapter extends BaseAdapter {

    /**
     * Tags that tell `addTextWatch` which model field a watcher writes to.
     */
    private final int NAME =1;
    private final int ADDR =2;

    private Context context;
    private List<CustomShopItemMode> datas;
    /**
     * Kept apart from `datas.size()`; it is set by the constructor or `setCount` and lowered here
     * only on delete.
     */
    private int current_count;
    private LayoutInflater layoutInflater;
    private CountRespone countRespone;

    public CustomShopItemAdapter(Context context, List items,int current_count,CountRespone countRespone){
        this.context=context;
        this.datas= (List<CustomShopItemMode>) items;
        this.current_count=current_count;
        this.countRespone=countRespone;
        layoutInflater= LayoutInflater.from(context);
    }

    /**
     * Lets the owner resync the counter; no redraw happens here.
     */
    public void setCount(int count){
        current_count=count;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, so listeners and watchers are never carried over
        // from a recycled view.
        convertView =layoutInflater.inflate(R.layout.item_costomshop,parent,false);
        EditText name= (EditText) convertView.findViewById(R.id.ed_name);
        TextView regiondetails = (TextView) convertView.findViewById(R.id.tv_regiondetails);
        EditText addr= (EditText) convertView.findViewById(R.id.ed_addr);
        TableRow region= (TableRow) convertView.findViewById(R.id.gr_region);
        TextView delete= (TextView) convertView.findViewById(R.id.tv_delete);
        CustomShopItemMode info=datas.get(position);
        if(info!=null){
            name.setText(TextUtils.isEmpty(info.getName()) ? "" : info.getName());
            addr.setText(TextUtils.isEmpty(info.getAddr()) ? "" : info.getAddr());
            // When the stored region is exactly "null|null|null", the placeholder text is shown
            // instead.
            regiondetails.setText(TextUtils.equals(info.getRegiondetails(), "null|null|null")?"省、市、区":info.getRegiondetails());

            addTextWatch(name, NAME, position);
            addTextWatch(addr, ADDR, position);

            region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The region popup opens only when `AreaUtils.resercuse` is non-null;
                    // otherwise the tap does nothing.
                    if (AreaUtils.resercuse != null) {
                        new SelectRegionPop3((Activity) context, new RegionSelectCallback() {
                            @Override
                            public void result(String backResult) {
                                // The popup's result string is stored as it comes, then the list
                                // redraws to show it.
                                datas.get(position).setRegiondetails(backResult);
                                notifyDataSetChanged();

                            }
                        });

                    }
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The counter is lowered and reported before the row goes; with a count of 3,
                    // the listener gets 2 and then the row is removed.
                    current_count--;
                    countRespone.notifyCount(current_count);
                    // Removes by the position captured at bind time; the redraw then rebinds every
                    // row to its new index.
                    datas.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Toggles the soft keyboard with `HIDE_NOT_ALWAYS`, but only when the input method manager
     * reports itself active.
     */
    private void toggleInput(Context context){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    //addTextWatch（Start）
    private void addTextWatch(EditText editText, final int type, final int position) {
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;// 起始位置
            private int editEnd;// 结束位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                // `type` picks the field to write; each case writes only when the text differs
                // from the stored value.
                switch (type) {
                    case NAME:
                        if (!TextUtils.equals(s.toString(), datas.get(position).getName())) {
                            datas.get(position).setName(s.toString());
                        }
                        break;
                    case ADDR:
                        if (!TextUtils.equals(s.toString(), datas.get(position).getAddr())) {
                            datas.get(position).setAddr(s.toString());
                        }

                        break;

                }

            }
        });
    }//addTextWatch（End


    /**
     * Implemented by the owner to receive the new counter after each delete.
     */
    public static interface CountRespone{
        void notifyCount(int count);
    }
}
