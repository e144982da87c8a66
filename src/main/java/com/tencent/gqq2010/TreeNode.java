/*
 * Builds nodes for a two-level tree of labelled entries. create makes a group node of type 0 with
 * an empty children vector. createChild makes a leaf of type 1 that points to its parent but has
 * no children vector. Neither factory adds the leaf to the parent's children, so the caller must
 * do that.
 */
package com.tencent.gqq2010;

import android.graphics.Bitmap;

import java.util.Vector;

public class TreeNode {
	public boolean expanded;
	// 0 for a node with children, 1 for a leaf
	public int type;
	public String text;
	public Bitmap icon;
	public Object data;
	public Vector children;
	public TreeNode parent;

	private TreeNode() {
		this.expanded = false;
	}

	public static TreeNode create(String text, Bitmap icon, Object data) {
		TreeNode node = new TreeNode();
		node.text = ((text == null) ? "" : text);
		// Only group labels are shortened. A 20-character name becomes its first 17 characters
		// plus "...", while leaf text is kept whole.
		if (node.text.length() > 17)
			node.text = (node.text.substring(0, 17) + "...");
		node.icon = icon;
		node.data = data;
		node.type = 0;
		node.children = new Vector();
		return node;
	}

	public static TreeNode createChild(String text, Bitmap icon, Object data,
			TreeNode parent) {
		TreeNode node = new TreeNode();
		node.text = ((text == null) ? "" : text);
		node.icon = icon;
		node.data = data;
		node.type = 1;
		node.parent = parent;
		return node;
	}
}
