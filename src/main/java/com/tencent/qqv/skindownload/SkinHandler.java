/*
 * SAX handler that builds a SkinlistItemSet. Each item element appends a new SkinlistItem. The
 * title, downdir, file, size, icon and packagename elements then set a field of the most recent
 * item from their "data" attribute; text content is ignored. Element order matters: one of those
 * elements before any item makes getLast() throw. An icon that isn't cached locally is downloaded
 * during parsing using the item's downDir, so downdir must come before icon.
 */
package com.tencent.qqv.skindownload;

import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SkinHandler extends DefaultHandler {
	private final String itemTag = "item";
	private SkinlistItemSet itemSet=null;	
	private boolean inItem = false;
	private Context context;
	
	public SkinHandler() {
		super();
	}

	public SkinlistItemSet getItemSet() {
		return itemSet;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	public void characters(char[] ch, int start, int length) {
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void endElement(String uri, String localName, String name) {
		if (localName.equals(itemTag))
			inItem = false;
	}

	/**
	 * A fresh set per document, so each parse starts empty.
	 */
	public void startDocument() {
		itemSet = new SkinlistItemSet();
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) {
		
		if (localName.equals(itemTag)) {
			itemSet.getItems().add(new SkinlistItem());
			inItem = true;
		}else{
			// getValue() returns null when the attribute is absent, and that null is stored as the
			// field value.
			String value = attributes.getValue("data"); 
			if(localName.equals("title")){ //标题
				itemSet.getLast().setTitle(value);
			}
			else if(localName.equals("downdir")){ //下载目录
				itemSet.getLast().setDownDir(value);
			}
			else if(localName.equals("file")){
				itemSet.getLast().setFileName(value);
			}
			else if(localName.equals("size")){
				itemSet.getLast().setSize(value);
			}
			else if(localName.equals("icon")){
				// May read a cached icon file or download one synchronously on the parsing thread.
				itemSet.getLast().loadIcon(context, value);
			}
			else if(localName.equals("packagename")){
				itemSet.getLast().setPackageName(value);
			}
		}
	}
}
