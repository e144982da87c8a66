package com.tencent.gqq2010.core.config.struct;

/**
 * An ad or notice message: title, body, link and the text of its button. summary is the short
 * form shown in lists (set by decode).
 */
public class ADMsg {
	public String title;
	public String body;
	public String url;
	public String button;
	public String summary;

	/** Sets summary: the title, else the first line of the body. */
	public void decode() {
		if (this.title != null && this.title.trim().length() > 0) {
			this.summary = this.title.trim();
		} else if (this.body != null) {
			int end = this.body.indexOf('\n');
			this.summary = (end < 0 ? this.body : this.body.substring(0, end)).trim();
		} else {
			this.summary = "";
		}
	}
}
