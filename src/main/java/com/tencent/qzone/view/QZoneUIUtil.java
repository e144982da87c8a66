/*
 * Static helpers for the QZone views: one builds and shows a confirm/cancel alert dialog, and the
 * other rewrites the query of a photo URL used as a thumbnail key.
 */
package com.tencent.qzone.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class QZoneUIUtil {

	/**
	 * Shows the dialog before returning it. listeners[0] becomes the confirm button and
	 * listeners[1] the cancel button; further entries are ignored, and an empty array gives no
	 * buttons.
	 */
	public static AlertDialog showDialog(Context context, String title,
			String msg, int iconId,
			DialogInterface.OnClickListener[] listeners) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setIcon(iconId);
		int len = listeners.length;
		if (len > 0) {
			builder.setPositiveButton(R.string.main_confirm, listeners[0]);
		}
		if (len > 1) {
			builder.setNegativeButton(R.string.main_cancel, listeners[1]);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
	
	/**
	 * Replaces the first 's' at or after the '?' with 'b', so "a.jpg?s=1" becomes "a.jpg?b=1".
	 * Null input, or a URL without '?', returns null.
	 */
	public static String fixUrlQuery(String queryString) {    
        if (queryString != null) {    
            int position = queryString.indexOf('?');    
            if (position != -1) {
            	String part1 = queryString.substring(0, position);
            	String p2 = queryString.substring(position,queryString.length());
            	p2 = p2.replaceFirst("s", "b");
   
                return new StringBuffer().append(part1).append(p2).toString();    
            }    
        }    
        return null;    
    } 

}
