/*
 * Two-level adapter in which `QuotaPDate` groups hold `QuotaCDate` children, each with its own
 * check flag. A child tap flips that child and sets the group flag to whether any child is
 * checked. A group tap sets every child to the opposite of the group's flag, then flips the group.
 * Both paths call `notifyDataSetChanged`, and every view is inflated again from the current flags.
 */
package www.sino.com.freport.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.model.NetModel.QuotaListMode.QuotaCDate;
import www.sino.com.freport.model.NetModel.QuotaListMode.QuotaPDate;

/**
 * 关注标准适配器
 *
 */
public class FocusedStandardAdapter extends BaseExpandableListAdapter {

    private List<QuotaPDate> details;
    private Context parentContext;// 上下文
    private RequestQueue mQueue;

    public FocusedStandardAdapter(Context mContext, List<QuotaPDate> businesslist, RequestQueue requestQueue) {
        parentContext = mContext;
        details = businesslist;
        // Takes the screen's Volley request queue.
        mQueue = requestQueue;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads the child straight from the group's `quotaCs` list; the indices must be in range
        // for that group.
        return details.get(groupPosition).quotaCs.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // A new view is inflated without a parent on every call, ignoring `convertView`.
        View view = View.inflate(parentContext, R.layout.item_industry_child, null);
        ImageView icon = (ImageView) view.findViewById(R.id.img_icon);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        ImageView check = (ImageView) view.findViewById(R.id.img_check);

        final QuotaCDate cm = details.get(groupPosition).quotaCs.get(childPosition);
        if (cm != null) {
            name.setText(" " + cm.quota_c_name);
            // Children use the `fr_sins` and `fr_sin` images; groups use `fr_muts` and `fr_mut`
            // instead.
            check.setImageResource(cm.isCheck() ? R.mipmap.fr_sins : R.mipmap.fr_sin);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips only the tapped child; the group flag is recomputed just below.
                    details.get(groupPosition).quotaCs.get(childPosition).setCheck(!cm.isCheck());
                    // Becomes true if any child is checked. For children [false, true, false] the
                    // group is checked; only when all are false is it cleared.
                    boolean anyChildChecked = false;
                    // 任一子项选中则整组标记为选中
                    for (int i = 0; i < details.get(groupPosition).quotaCs.size(); i++) {

                        if (details.get(groupPosition).quotaCs.get(i).isCheck()) {
                            anyChildChecked = true;
                        }
                    }
                    details.get(groupPosition).setCheck(anyChildChecked);
                    notifyDataSetChanged();
                }
            });
        }


        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return details.get(groupPosition).quotaCs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return details.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return details.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        View view = View.inflate(parentContext, R.layout.item_industry_group, null);
        ImageView icon = (ImageView) view.findViewById(R.id.img_icon);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        ImageView check = (ImageView) view.findViewById(R.id.img_check);

        final QuotaPDate cm = details.get(groupPosition);
        if (cm != null) {

            name.setText(" " + cm.quota_p_name);
            check.setImageResource(cm.isCheck() ? R.mipmap.fr_muts : R.mipmap.fr_mut);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every child gets the opposite of the group's current flag. A group that is
                    // not checked turns all its children on, and a checked group turns them all
                    // off.
                    for (int i = 0; i < cm.quotaCs.size(); i++) {
                        details.get(groupPosition).quotaCs.get(i).setCheck(!cm.isCheck());
                    }
                    // Flipped only after the loop, because each pass reads `cm.isCheck()` and must
                    // still see the old value.
                    details.get(groupPosition).setCheck(!cm.isCheck());
                    notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
