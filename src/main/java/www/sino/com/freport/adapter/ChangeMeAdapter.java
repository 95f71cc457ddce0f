/*
 * Lists `MeModel` rows as a title plus an edit field, and writes whatever the user types back into
 * the model's content. Each row is inflated again on every bind. The stored content is shown as
 * the field's hint, and two fixed labels make their rows read-only.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.model.ViewModel.MeModel;

public class ChangeMeAdapter extends BaseAdapter{

    private Context context;
    private List<MeModel> datas;
    private LayoutInflater layoutInflater;

    /**
     * The list is kept by reference, so edits written by the watchers are visible to whoever
     * passed it in.
     */
    public ChangeMeAdapter(Context context,List items){
        this.context=context;
        this.datas=(List<MeModel>) items;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the `MeModel`.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // `convertView` is ignored and a new row is inflated, so each bind attaches its watcher to
        // a new `EditText`.
        convertView = layoutInflater.inflate(R.layout.item_mainpage_changeme, parent, false);

        LinearLayout parentMain= (LinearLayout) convertView.findViewById(R.id.main);
        EditText content= (EditText) convertView.findViewById(R.id.tv_content);
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        View line= convertView.findViewById(R.id.line);

        MeModel info=datas.get(position);
        if(info!=null){
            // The stored content goes into the hint, so the field starts with no text of its own.
            content.setHint(info.getContent());
            // Editing is disabled only when the name equals one of the two literal labels checked
            // here.
            content.setEnabled(!TextUtils.equals("注册手机号:", info.getName())&&!TextUtils.equals("名片",info.getName()));

            title.setText(" "+info.getName());
            // The divider is hidden on the last row; with 4 items, only position 3 hides it.
            line.setVisibility(position==getCount()-1?View.GONE:View.VISIBLE);

        }
        addTextWatch(content, position);
        return convertView;
    }


    //addTextWatch（Start）
    private void addTextWatch(EditText editText, final int position) {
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

                // The model is written only when the text differs from the stored content, so
                // repeat callbacks with the same text change nothing.
                if(!TextUtils.equals(s.toString(),datas.get(position).getContent())){
                    datas.get(position).setContent(s.toString());
                }

            }
        });
    }//addTextWatch（End）
}
