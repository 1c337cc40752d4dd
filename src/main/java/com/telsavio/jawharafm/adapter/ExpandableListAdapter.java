/*
 * Feeds a navigation-drawer ExpandableListView from a list of group titles and a parallel list
 * whose entry at each group index is that group's list of child titles. Group rows take their icon
 * from nav_drawer_icons by group position, and child rows take theirs from nav_drawer_icons_child
 * by child position. Both TypedArrays sit in static fields shared by every instance. Building a
 * new adapter recycles the previous arrays before loading fresh ones, so only the newest adapter's
 * icons are usable.
 */
package com.telsavio.jawharafm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavio.jawharafm.R;

import java.util.ArrayList;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	public ArrayList<String> tempChild;
	public LayoutInflater minflater;
	public ArrayList<String> groupItem;
	public Activity activity;

	/**
	 * Each element must be an ArrayList of strings at the same index as its group, since
	 * getChildView and getChildrenCount cast it that way.
	 */
	public ArrayList<Object> Childtem = new ArrayList<Object>();

	/**
	 * Static, so the icon arrays outlive any one instance and are replaced whenever another
	 * adapter is constructed.
	 */
	private static TypedArray iconParent;

	private static TypedArray iconChild;

	private final Context context;



	//constructor for NavigationDrawer
	public ExpandableListAdapter(Context context,ArrayList<String> grList, ArrayList<Object> childItem) {
		this.context = context;
		this.groupItem = grList;
		Log.d("ExpandableListAdapter", "groupItem: " + ((groupItem != null) ? groupItem.toString() : "NULL"));
		Log.d("ExpandableListAdapter", "childItem: " + ((childItem != null) ? childItem.toString() : "NULL"));

		Childtem = childItem;

		// The arrays of the adapter built before are given back first.
		if (iconParent != null) {
			// iconChild is recycled along with iconParent, because the constructor assigns the two
			// together.
			iconParent.recycle();
			iconChild.recycle();
		}
		iconParent = context.getResources().obtainTypedArray(R.array.nav_drawer_icons);
		iconChild = context.getResources().obtainTypedArray(R.array.nav_drawer_icons_child);
	}



	public void setInflater(LayoutInflater mInflater, Activity act) {
		this.minflater = mInflater;
		activity = act;
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// getChild and getGroup return null and every id is 0, so clicks have to be handled by
		// position or, for children, through the view's tag.
		return null;

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}


	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		tempChild = (ArrayList<String>) Childtem.get(groupPosition);
		View _view = convertView;

		if (_view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_view = inflater.inflate(R.layout.nav_drawer_row_child, parent, false);
			
		}

		TextView title = _view.findViewById(R.id.child);
		ImageView icon = _view.findViewById(R.id.icon_child);
		// The icon is picked by childPosition alone, so children at the same index in different
		// groups share an icon.
		icon.setImageDrawable(iconChild.getDrawable(childPosition));
		
				icon.setColorFilter(context.getResources().getColor(R.color.colorPrimary));



		title.setText("" + tempChild.get(childPosition));


		// The tag holds the child's title so a click handler can tell which child was tapped from
		// the view alone.
		_view.setTag(tempChild.get(childPosition));

		return _view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list gives zero children for every group; otherwise Childtem must have an
		// entry at groupPosition.
		return (Childtem!=null) ? ((ArrayList<?>) Childtem.get(groupPosition)).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groupItem.size();
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View _view = convertView;

		if (_view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
		}


		TextView title = _view.findViewById(R.id.title);
		ImageView icon = _view.findViewById(R.id.icon);
		View divExpand = _view.findViewById(R.id.divExpand);
		// only the groups at positions 5 and 7 show the expand marker
		if(groupPosition==5 ||groupPosition==7){
			divExpand.setVisibility(View.VISIBLE);

		}else{
			divExpand.setVisibility(View.INVISIBLE);
		}
		
		
		// nav_drawer_icons must have an entry for every index in groupItem.
		icon.setImageDrawable(iconParent.getDrawable(groupPosition));

		title.setText(groupItem.get(groupPosition));
		// Keeping the title unfocusable leaves focus and clicks with the row, so the
		// ExpandableListView still handles group taps.
		title.setFocusable(false);

		return _view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
