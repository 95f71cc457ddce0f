/*
 * Shows a two-level list of parent industries and their child industries, each with a check icon,
 * and keeps the selection inside one group at a time. All selection state lives in the isCheck
 * flags of the model objects in the list passed in. Each click handler rewrites those flags across
 * the whole list and then calls notifyDataSetChanged, so getGroupView and getChildView redraw from
 * the model alone. Rows are inflated fresh on every call, so each bind attaches its own listener.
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
import www.sino.com.freport.model.NetModel.IndustryMode;

public class IndustryAdapter extends BaseExpandableListAdapter {
    private Context parentContext;
    /**
     * The same list object the caller holds; clicks change its elements in place, so the caller
     * reads the selection back from it.
     */
    private List<IndustryMode.IndustryPDate> details;
    private RequestQueue mQueue;

    public IndustryAdapter(Context context, List<IndustryMode.IndustryPDate> items, RequestQueue requestQueue) {
        this.parentContext = context;
        this.details = items;
        // The screen's queue is kept here but no request goes through it in this class.
        mQueue = requestQueue;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return details.get(groupPosition).getIndustryCs().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated each time, so no view state or listener
        // carries over from another child.
        View view = View.inflate(parentContext, R.layout.item_industry_child, null);
        ImageView icon = (ImageView) view.findViewById(R.id.img_icon);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        final ImageView check = (ImageView) view.findViewById(R.id.img_check);

        final IndustryMode.IndustryCDate child = details.get(groupPosition).getIndustryCs().get(childPosition);
        if (child != null) {
            name.setText(" "+child.getIndustry_c_name());
            // The filled icon means checked and the outline icon means unchecked; this image is
            // the only visible sign of the child's selection.
            check.setImageResource(child.isCheck() ? R.mipmap.fr_sins : R.mipmap.fr_sin);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //单选
                    //取消其他父类组选中状态
                    for (int i = 0; i < details.size(); i++) {
                        // Only other groups are cleared here; siblings in the clicked group keep
                        // their flags, so several children of one group can be checked at once.
                        if (i != groupPosition) {
                            //仅选择二级任意一样产品，一级选中
                            if (!details.get(groupPosition).getIndustryCs().get(childPosition).isCheck()){
                                details.get(i).setCheck(false);
                            }
                            //取消其他的二级选中状态
                            for (int j = 0; j < details.get(i).getIndustryCs().size(); j++) {
                                details.get(i).getIndustryCs().get(j).setCheck(false);
                            }
                        }
                    }

                    //选中当前方向
                    details.get(groupPosition).getIndustryCs().get(childPosition).setCheck(!child.isCheck());

                    // The group flag is recomputed from its children after the toggle. For
                    // example, with child A checked and B unchecked, unchecking A leaves none
                    // checked, so the group becomes unchecked.
                    boolean groupNeedCheck = false;
                    for (int j = 0; j < details.get(groupPosition).getIndustryCs().size(); j++) {
                        if (details.get(groupPosition).getIndustryCs().get(j).isCheck()) {
                            groupNeedCheck = true;
                        }
                    }
                    details.get(groupPosition).setCheck(groupNeedCheck);
                    // Redraws every row, since the loops above may have changed flags in any
                    // group.
                    IndustryAdapter.this.notifyDataSetChanged();
                }
            });
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return details.get(groupPosition).getIndustryCs().size();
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = View.inflate(parentContext, R.layout.item_industry_group, null);
        ImageView icon = (ImageView) view.findViewById(R.id.img_icon);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        final ImageView check = (ImageView) view.findViewById(R.id.img_check);

        final IndustryMode.IndustryPDate group = details.get(groupPosition);
        if (group != null) {
            name.setText(" "+group.getIndustry_p_name());
            // Groups use a different icon pair from children, so the two levels look distinct.
            check.setImageResource(group.isCheck() ? R.mipmap.fr_muts : R.mipmap.fr_mut);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //单选
                    //取消其他父类以及子类状态
                    for (int i = 0; i < details.size(); i++) {
                        if (i != groupPosition) {
                            // Every other group is unchecked, with or without children, and its
                            // children are cleared.
                            details.get(i).setCheck(false);
                            for (int j = 0; j < details.get(i).getIndustryCs().size(); j++) {
                                details.get(i).setCheck(false);
                                details.get(i).getIndustryCs().get(j).setCheck(false);
                            }
                        } else {//同组取消选中，子类对应状态改变
                            // This reads group.isCheck() before the toggle at the end, so every
                            // child takes the group's new state. For example, an unchecked group
                            // with children A and B becomes checked with both children checked;
                            // toggling the group first would invert that.
                            for (int k = 0; k < group.getIndustryCs().size(); k++) {
                                details.get(groupPosition).getIndustryCs().get(k).setCheck(!group.isCheck());
                            }
                        }
                    }
                    //选中当前方向
                    details.get(groupPosition).setCheck(!group.isCheck());

                    // Redraws the whole list because flags in every group may have changed.
                    IndustryAdapter.this.notifyDataSetChanged();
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
