/*
 * List adapter for title and content form rows backed by CheckBoxItem objects. Each row's EditText
 * writes edits straight back into its item, so the caller reads the entered values from the same
 * list it passed in.
 */
package www.sino.com.freport.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.model.ViewModel.CheckBoxItem;

/**
 * 企业信息填写适配器,输入内容写回CheckBoxItem
 */
public class CorportionAdapter extends BaseAdapter {
    private Context context;
    private List<CheckBoxItem> datas;
    private LayoutInflater layoutInflater;

    /**
     * items must hold CheckBoxItem elements; the unchecked cast is only tested when an element is
     * read.
     */
    public CorportionAdapter(Context context, List items) {
        this.context = context;
        this.datas = (List<CheckBoxItem>) items;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the CheckBoxItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. Each row therefore gets
        // its own EditText and watcher instead of a recycled one still carrying another position's
        // listener.
        convertView = layoutInflater.inflate(R.layout.item_corporation, parent, false);
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        EditText content = (EditText) convertView.findViewById(R.id.ed_content);

        CheckBoxItem info = datas.get(position);
        if (info != null) {
            title.setText(info.getTitle());
            // The text is set before the watcher is added, so filling the field does not write
            // back into the item.
            content.setText(info.getContent());
        }
        addTextWatch(content, position);
        return convertView;
    }

    //addTextWatch（Start）
    private void addTextWatch(EditText editText, final int position) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is captured when the row is built, so the write goes to that row's
                // item even after the list scrolls.
                if (!TextUtils.equals(s.toString(), datas.get(position).getContent())) {
                    datas.get(position).setContent(s.toString());
                }
            }
        });
    }//addTextWatch（End）
}
