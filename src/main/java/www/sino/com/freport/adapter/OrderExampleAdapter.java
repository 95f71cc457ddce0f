/*
 * Feeds an editable list of order entries, one IssueCheckBox per row, showing its label, an
 * editable name, a photo count and the first local photo. Each row's buttons change the shared
 * list directly (toggling edit mode, removing the entry, deleting photos from the viewer) and then
 * call notifyDataSetChanged so every row is rebuilt from the list. Typed text is written back into
 * the entry's name through a TextWatcher, so the list holds what the user sees.
 */
package www.sino.com.freport.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.callback.PicShowCallback;
import www.sino.com.freport.mcustom.popwindow.PicShowPopWindow;
import www.sino.com.freport.model.ViewModel.IssueCheckBox;
import www.sino.com.freport.observer.PicAdapterObserver;

/**
 * 提交订单（广泛）列表
 */
public class OrderExampleAdapter extends BaseAdapter {
    private List<IssueCheckBox> datas;
    private Context context;
    private LayoutInflater layoutInflater;
    private PicAdapterObserver observer = new PicAdapterObserver();

    public OrderExampleAdapter(Context context, List list) {
        this.context = context;
        datas = list;
        layoutInflater = LayoutInflater.from(context);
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
        // convertView is ignored and a fresh row inflated each time, which keeps each EditText
        // tied to exactly one TextWatcher instead of a recycled field still writing into an
        // earlier position.
        View view = layoutInflater.inflate(R.layout.item_order_example, parent, false);
        ImageView photo = (ImageView) view.findViewById(R.id.img_photo);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        EditText content = (EditText) view.findViewById(R.id.tv_content);
        final TextView edit = (TextView) view.findViewById(R.id.tv_edit);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView photocount = (TextView) view.findViewById(R.id.tv_photo_count);

        final IssueCheckBox info = datas.get(position);
        if (info != null) {
            name.setText(info.getUpname());
            // The name is editable only while the entry is in edit mode, and the button reads 确定
            // then and 编辑 otherwise.
            content.setEnabled(info.isEdit());
            content.setText(info.getName());
            photocount.setText("共 " + info.getPath().size() + " 张");
            edit.setText(info.isEdit() ? "确定" : "编辑");
            // setBackground exists only from API 16, so older devices keep the layout's
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                edit.setBackground(info.isEdit() ? context.getResources().getDrawable(R.drawable.circular_bead_btn_bg_blue3) : context.getResources().getDrawable(R.drawable.circular_bead_btn_bg_blue));
            }

            if (info.getPath().size() > 0) {
                observer.notifyBitmapShow(photo, info.getPath().get(0).getPath());
            } else {
                photo.setImageResource(R.mipmap.ic_launcher);
            }
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (info.getPath().size() > 0) {
                        // The viewer gets the local PhotoMode list and the edit flag; a deletion
                        // removes that photo from the entry and refreshes the count and thumbnail.
                        new PicShowPopWindow((Activity) context, info.getPath(), null, 0, info.isEdit(), new PicShowCallback() {
                            @Override
                            public void deletePic(int index) {
                                datas.get(position).getPath().remove(index);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    datas.get(position).setEdit(!info.isEdit());
                    notifyDataSetChanged();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing by the captured position is valid because notifyDataSetChanged
                    // rebuilds every row, rebinding later rows to their shifted positions.
                    datas.remove(position);
                    notifyDataSetChanged();
                }
            });
            // Attached after setText, so filling the field does not write back into the entry.
            addTextWatch(content, position);//添加文字监听
        }
        return view;
    }

    private void addTextWatch(EditText name, final int i) {
        name.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Equal text is skipped, and otherwise the entry's name is updated on every
                // keystroke, not only when editing ends.
                if (!TextUtils.equals(s.toString(), datas.get(i).getName())) {
                    datas.get(i).setName(s.toString());
                }
            }
        });
    }
}
