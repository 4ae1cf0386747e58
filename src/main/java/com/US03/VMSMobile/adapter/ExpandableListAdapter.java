/*
 * Feeds an ExpandableListView of video stream settings. Each group row shows a setting name from
 * the group array plus its current value, and each child row shows an option name with a selected
 * or unselected icon. Group values come from a CurrentParam and a quality code supplied through
 * setList. Child lists are indexed by group position, so the group array and the outer child list
 * must line up. setList only swaps the data and does not redraw the list.
 */
package com.US03.VMSMobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.bean.ChildModel;
import com.US03.VMSMobile.bean.CurrentParam;
import com.US03.VMSMobile.utils.UIUtils;

import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter{
	
	private List<List<ChildModel>> mChild;
	private String[] mGroup;
	private Context mContext;
	private CurrentParam mCurrentParam;
	/**
	 * Quality code for the first group: 1 shows the high-definition label, 2 the fluency label,
	 * and any other value an empty string.
	 */
	private int  quality=2;

	public ExpandableListAdapter(Context context,String [] group,List<List<ChildModel>> child){
		this.mContext=context;
		this.mGroup=group;
		this.mChild=child;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroup[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return mGroup.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChild.get(groupPosition).get(childPosition);	
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChild.get(groupPosition).size();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder group;
		// A row is inflated only when no recycled view is passed in. The looked-up views are
		// stored in the tag, so a reused row skips findViewById.
		if(convertView==null){
			group=new GroupHolder();
			convertView= LayoutInflater.from(mContext).inflate(R.layout.item_group_exlist, null);
			group.group_custom_type= convertView.findViewById(R.id.group_custom_type);
			group.group_custom= convertView.findViewById(R.id.group_custom);
			convertView.setTag(group);
		}else{
			group= (GroupHolder) convertView.getTag();
		}
		if(groupPosition == 0){
			if(quality == 1){
				group.group_custom.setText(UIUtils.getString(R.string.TK_HighDefinition));
			}else if(quality == 2){
				group.group_custom.setText(UIUtils.getString(R.string.TK_Fluency));
			}else{
				group.group_custom.setText("");
			}
		}else if(groupPosition ==1){
			// Groups 1 to 3 read mCurrentParam, which is assigned only in setList, so setList must
			// run before these rows are drawn; e.g. width 1920 and height 1080 display as
			// 1920*1080.
			group.group_custom.setText(mCurrentParam.getWidth()+"*"+mCurrentParam.getHight());
		}else if(groupPosition ==2){
			group.group_custom.setText(mCurrentParam.getFps() + "");
		}else if(groupPosition ==3 ){
			group.group_custom.setText(mCurrentParam.getBps() +"");
		}
		group.group_custom_type.setText(mGroup[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder child;
		if(convertView==null){
			child=new ChildHolder();
			convertView= LayoutInflater.from(mContext).inflate(R.layout.item_chile_exlist, null);
			child.chile_custom= convertView.findViewById(R.id.chile_custom);
			child.chile_custom_type= convertView.findViewById(R.id.chile_custom_type);
			convertView.setTag(child);
		}else{
			child= (ChildHolder) convertView.getTag();
		}
		child.chile_custom_type.setText(mChild.get(groupPosition).get(childPosition).getName());
		// The icon follows the checked flag of the child at childPosition.
		for (int i = 0; i < mChild.get(groupPosition).size(); i++) {
			if(mChild.get(groupPosition).get(childPosition).isChecked() == true){
				child.chile_custom.setImageDrawable(mContext.getDrawable(R.mipmap.tree_icon_select_default));
			}else{
				child.chile_custom.setImageDrawable(mContext.getDrawable(R.mipmap.tree_icon_unselect_default));
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * 组视图的控件缓存
	 *
	 */
	class GroupHolder{
		public TextView group_custom_type;
		public TextView group_custom;
	}
	/**
	 * 子视图的控件缓存
	 *
	 */
	class ChildHolder{
		public TextView chile_custom_type;
		public ImageView chile_custom;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are the group and child positions themselves, so they stay stable only while the
		// lists keep their order.
		return true;
	}
	public void setList(List<List<ChildModel>> child,CurrentParam currentParam,int quality){

		mCurrentParam = currentParam;
		this.mChild = child;
		this.quality = quality;
	}

}
