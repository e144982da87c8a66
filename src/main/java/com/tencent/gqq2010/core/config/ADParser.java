package com.tencent.gqq2010.core.config;

import com.tencent.gqq2010.core.config.struct.ADMsg;

/**
 * Reads ad and notice messages. Such a message is a list of lines "title=...", "body=...",
 * "url=..." and "button=..."; a line without one of these keys continues the field before it.
 * Text without any key is a plain notice: all of it is the body and its first web address the
 * link.
 */
public class ADParser {
	private static final String[] KEYS = { "title", "body", "url", "button" };

	/** With decode set, the summary is filled too. Null for null text. */
	public static ADMsg parse(String content, boolean decode) {
		if (content == null) {
			return null;
		}
		ADMsg msg = new ADMsg();
		String[] fields = new String[KEYS.length];
		int current = -1;
		String[] lines = content.split("\n");
		for (int i = 0; i < lines.length; i++) {
			int key = keyOf(lines[i]);
			if (key >= 0) {
				current = key;
				fields[key] = lines[i].substring(KEYS[key].length() + 1);
			} else if (current >= 0) {
				fields[current] = fields[current] + "\n" + lines[i];
			}
		}
		if (current < 0) {
			return parseText(content);
		}
		msg.title = fields[0];
		msg.body = fields[1];
		msg.url = fields[2];
		msg.button = fields[3];
		if (decode) {
			msg.decode();
		}
		return msg;
	}

	/** As parse, with sender as the title when the message has none. */
	public static ADMsg parse(String sender, String content, boolean decode) {
		ADMsg msg = parse(content, decode);
		if (msg != null && (msg.title == null || msg.title.trim().length() == 0)) {
			msg.title = sender;
		}
		return msg;
	}

	/** A plain notice: the whole text is the body, its first web address the link. */
	public static ADMsg parseText(String content) {
		if (content == null) {
			return null;
		}
		ADMsg msg = new ADMsg();
		msg.body = content;
		int start = content.indexOf("http://");
		if (start >= 0) {
			int end = start;
			while (end < content.length() && content.charAt(end) > ' ') {
				end++;
			}
			msg.url = content.substring(start, end);
		}
		return msg;
	}

	/** A request to approve: the first line is the title, the rest the body. */
	public static ADMsg parseApproveMessage(String content) {
		if (content == null || content.trim().length() == 0) {
			return null;
		}
		ADMsg msg = new ADMsg();
		int end = content.indexOf('\n');
		msg.title = end < 0 ? content : content.substring(0, end);
		msg.body = end < 0 ? "" : content.substring(end + 1);
		return msg;
	}

	private static int keyOf(String line) {
		for (int i = 0; i < KEYS.length; i++) {
			if (line.startsWith(KEYS[i] + "=")) {
				return i;
			}
		}
		return -1;
	}
}
