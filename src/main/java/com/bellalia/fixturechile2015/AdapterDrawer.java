/*
 * Fills the navigation drawer's rows from a list of DrawerItem, each row showing the item's name
 * and icon. getView reuses recycled rows through the holder it stores, so findViewById runs only
 * when a row is first inflated.
 */
package com.bellalia.fixturechile2015;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.fixturechile2015.Entities.DrawerItem;

import java.util.List;

/**
 * Navigation drawer rows. Each row's tag is its DrawerItemHolder, which MainActivity reads on a
 * click.
 */
public class AdapterDrawer extends ArrayAdapter<DrawerItem> {

	private Context context;
	private List<DrawerItem> drawerItemList;
	private int layoutResID;

	public AdapterDrawer(Context context, int layoutResourceID, List<DrawerItem> listItems) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		this.drawerItemList = listItems;
		this.layoutResID = layoutResourceID;
	}

	/**
	 * Caches the two child views of one row, so a recycled row skips the lookups.
	 */
	public static class DrawerItemHolder {
		public TextView ItemName;
		public ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrawerItemHolder drawerHolder;
		View view = convertView;

		if (view == null) {
			// Casts the context to Activity to reach its layout inflater, so the adapter must be
			// built with an Activity context or this cast throws ClassCastException.
			view = ((Activity) context).getLayoutInflater().inflate(layoutResID, parent, false);
			drawerHolder = new DrawerItemHolder();
			drawerHolder.ItemName = (TextView) view.findViewById(R.id.drawer_itemName);
			drawerHolder.icon = (ImageView) view.findViewById(R.id.drawer_icon);
			view.setTag(drawerHolder);
		} else {
			// A recycled row already carries the holder set when it was first inflated.
			drawerHolder = (DrawerItemHolder) view.getTag();
		}

		DrawerItem dItem = drawerItemList.get(position);
		drawerHolder.ItemName.setText(dItem.getItemName());
		drawerHolder.icon.setImageResource(dItem.getImgResID());

		return view;
	}
}
