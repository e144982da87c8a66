/*
 * Supplies one page of an image grid built from the activity's emoFiles, with each cell an
 * ImageView 50 dp high. A cell's position is mapped to an emoFiles index through pageIndex and
 * pageSize. On the last page the final cell is a take-photo button. When selection is enabled, the
 * selected cell is loaded as an animated GIF, and all other cells are loaded as plain bitmaps.
 */
package com.tencent.qqv;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.graphics.GIFDrawable;
import com.tencent.graphics.GIFFormatException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class PhotoGridAdapter extends BaseAdapter {

	final ChatWindowsActivity activity;
	private boolean selectionEnabled = false;
	private final int pageIndex;
	private final int itemCount;
	private final int pageSize;

	public PhotoGridAdapter(ChatWindowsActivity chatWindowsActivity, int pageIndex, int itemCount, int pageSize) {
		activity = chatWindowsActivity;
		this.pageIndex = pageIndex;
		this.itemCount = itemCount;
		this.pageSize = pageSize;
	}

	public int getGlobalIndex(int index) {
		// For example, pageIndex 2 with pageSize 21 maps cell 3 to index 45.
		return pageIndex * pageSize + index;
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;

		// 如果convertView 不为空，复用convertView
		if (convertView != null) {
			imageView = (ImageView)convertView;
		}
		else {
			imageView = new ImageView(activity);
		}

		// Clearing the image first stops a reused view from showing its old picture when the load
		// below is skipped or fails.
		imageView.setImageDrawable(null);

		int count = getCount();
		int height = (int) (50 * activity.density + 0.5f);
		// On the last page the final cell is the button, and the count == 1 test covers a page
		// that holds only that cell.
		if (isLastPage() && (count == 1 && position == 0 || position == count - 1)) {
			imageView.setImageResource(R.drawable.take_photo_btn_pic);
			android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(-1, height);
			imageView.setLayoutParams(params);
		} else {

			android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(-1, height);
			imageView.setLayoutParams(params);
			AdapterView adapterView = ((AdapterView) parent);

			position = getGlobalIndex(position);

			// 如果被选中，显示动画效果
			if (isSelectionEnabled() && adapterView.getSelectedItemPosition() == position - pageIndex * pageSize) {
				if (activity.emoFiles != null && position < activity.emoFiles.length){
				InputStream fileInputStream = null;
				InputStream fileInputStream1 = null;
				Drawable drawable;
				try {
					// A second stream on the same file lets the bitmap fallback read the file from
					// its start instead of from wherever the GIF decoder stopped.
					fileInputStream = new FileInputStream(activity.emoFiles[position]);
					fileInputStream1 = new FileInputStream(activity.emoFiles[position]);
					drawable = new GIFDrawable(fileInputStream);
				}
				catch (FileNotFoundException e1) {
					drawable = null;
				} catch (GIFFormatException e1) {
					// 不是GIF格式时按普通图片显示
					drawable = new BitmapDrawable(fileInputStream1);
				}
				finally{
					if(fileInputStream != null){
						try {
							fileInputStream.close();
						} catch (IOException e) {
						}
					}
					if (fileInputStream1 != null) {
						try {
							fileInputStream1.close();
						} catch (IOException e) {
						}
					}
				}
				imageView.setImageDrawable(drawable);
				}

			}
			else {
				// An index at or past the end of emoFiles leaves the cell blank.
				if (position < activity.emoFiles.length){
					try {
						InputStream is=new FileInputStream(activity.emoFiles[position]);
						try {
							Drawable drawable = new BitmapDrawable(is);
							imageView.setImageDrawable(drawable);
						} finally {
							try {
								is.close();
							} catch (IOException e) {
							}
						}
					} catch (FileNotFoundException e) {

					}
				}
			}
		}

		return imageView;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	public boolean isLastPage() {
		// This uses integer division: with 45 files and pageSize 21, 45 / 21 = 2, so page 2 is the
		// last page.
		return activity.emoFiles.length / pageSize == pageIndex;
	}

	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	public void setSelectionEnabled(boolean selectionEnabled) {
		this.selectionEnabled = selectionEnabled;
	}
}
