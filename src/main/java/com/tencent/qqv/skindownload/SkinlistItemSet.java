/*
 * Ordered list of parsed skin entries; SkinHandler appends to the live list and fills the newest
 * entry through getLast().
 */
package com.tencent.qqv.skindownload;

import java.util.ArrayList;

// 皮肤列表数据集
public class SkinlistItemSet {
	private ArrayList items;

	public SkinlistItemSet() {
		items = new ArrayList();
	}

	public ArrayList getItems() {
		return items;
	}
	
	/**
	 * Throws IndexOutOfBoundsException when the list is empty.
	 */
	public SkinlistItem getLast() {
		return (SkinlistItem)items.get(items.size() - 1);
	}
}
