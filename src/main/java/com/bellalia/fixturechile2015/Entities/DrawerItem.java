/*
 * Pairs a drawer entry's label with the drawable resource id of its icon; both are fixed at
 * construction and read by AdapterDrawer.
 */
package com.bellalia.fixturechile2015.Entities;

/**
 * One entry of the navigation drawer.
 */
public class DrawerItem {

	private String itemName;
	private int imgResID;

	public DrawerItem(String itemName, int imgResID) {
		this.itemName = itemName;
		this.imgResID = imgResID;
	}

	public String getItemName() {
		return itemName;
	}

	public int getImgResID() {
		return imgResID;
	}
}
