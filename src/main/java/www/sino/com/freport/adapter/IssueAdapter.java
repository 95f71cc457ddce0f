/*
 * Binds a flat list of IssueCheckBox items to rows with a section title, a name, and an icon that
 * expands a detail panel holding a name field and a photo. Each tap writes back into the shared
 * list: the icon flips isCheck, the name field opens EditTextPop whose callback stores the text,
 * and the photo hands the list and position to the TakePhoto callback. The changes made here end
 * with notifyDataSetChanged. Because rows are recycled through ViewHolder, every bind sets each
 * view's state and listeners again.
 */
package www.sino.com.freport.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.callback.RegionSelectCallback;
import www.sino.com.freport.callback.TakePhoto;
import www.sino.com.freport.mcustom.popwindow.EditTextPop;
import www.sino.com.freport.model.ViewModel.IssueCheckBox;
import www.sino.com.freport.observer.PicAdapterObserver;

public class IssueAdapter extends BaseAdapter {
    private TakePhoto takePhoto;
    private List<IssueCheckBox> datas;
    private Context context;
    private LayoutInflater layoutInflater;
    private PicAdapterObserver observer=new PicAdapterObserver();


    /**
     * The raw List is stored as List<IssueCheckBox>; an element of another type fails with
     * ClassCastException when getView reads it.
     */
    public IssueAdapter(Context context, List items,TakePhoto takePhoto) {
        this.context = context;
        this.datas = items;
        this.takePhoto=takePhoto;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // View lookups happen once per inflated row; recycled rows reuse the holder stored in the
        // tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_issue, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.check = (ImageView) convertView.findViewById(R.id.img_check);
            viewHolder.line = convertView.findViewById(R.id.line);
            viewHolder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
            viewHolder.lin_details = (LinearLayout) convertView.findViewById(R.id.lin_details);
            viewHolder.tv_detail_name = (TextView) convertView.findViewById(R.id.tv_detail_name);
            viewHolder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
            viewHolder.sure = (Button) convertView.findViewById(R.id.btn_detail_sure);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final IssueCheckBox info = datas.get(position);
        if (info!=null) {

            // Visibility is set before the check below, so that the later rule can hide a title
            // that is not empty.
            viewHolder.title.setVisibility(TextUtils.isEmpty(info.getUptitle()) ? View.GONE : View.VISIBLE);
            //"自定义"标题只在首项显示
            if ("自定义".equals(info.getUptitle()) && position != 0) {
                viewHolder.title.setVisibility(View.GONE);
            }
            viewHolder.name.setText(info.getUpname());
            viewHolder.title.setText(info.getUptitle());

            // isCustom switches the label between "说明" and "产品名称", and below it switches to the
            // matching hint.
            viewHolder.tv_title2.setText(info.isCustom ? "说明" : "产品名称");
            viewHolder.check.setImageResource(info.isCheck() ? (R.mipmap.fr_tip_complete) : (R.mipmap.fr_tip_edit));
            // The detail panel is open exactly when the item is checked, so the icon tap also
            // expands and collapses the row.
            viewHolder.lin_details.setVisibility(info.isCheck() ? View.VISIBLE : View.GONE);
            viewHolder.tv_detail_name.setHint(datas.get(position).isCustom ? "请输入说明" : "请输入产品名称");
            viewHolder.tv_detail_name.setText(info.getName());
            // With no photos, a placeholder is shown so the recycled image is replaced.
            if (info.getPath().size()>0){
                // Only the first stored photo path is drawn.
                observer.notifyBitmapShow(viewHolder.img_photo, info.getPath().get(0).getPath());
            }else{
                viewHolder.img_photo.setImageResource(R.mipmap.addimage);
            }

            // Listeners are replaced on every bind so that a recycled row acts on its current
            // position, not the one it was first bound to.
            viewHolder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datas.get(position).setCheck(!info.isCheck());
                    notifyDataSetChanged();
                }
            });

            viewHolder.img_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter does not refresh after this call; any redraw after a photo is
                    // added is left to the owner of the callback.
                    takePhoto.takephoto(datas,position);
                }
            });

            viewHolder.tv_detail_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the adapter to be built with an Activity context; any
                    // other Context throws ClassCastException when the field is tapped.
                    new EditTextPop((Activity) context, datas.get(position).isCustom ? "说明" : "产品名称",
                            datas.get(position).isCustom ? "请输入说明" : "请输入产品名称", datas.get(position).getName(), new RegionSelectCallback() {
                        @Override
                        public void result(String text) {
                            // Stores the typed text in the model and redraws, since the shown text
                            // comes only from getName().
                            datas.get(position).setName(text);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the views found once per inflated row, kept in the row's tag.
     */
    private class ViewHolder {
        TextView name;
        TextView title;
        View line;
        ImageView check;
        TextView tv_title2;
        LinearLayout lin_details;
        TextView tv_detail_name;
        ImageView img_photo;
        Button sure;
    }

}
