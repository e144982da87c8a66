package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.core.im.util.ShownFormula;

/**
 * Display order of buddies: online first, then away, invisible, unknown and offline; within a
 * state by display name, then by uin.
 */
public class ExternalShowFormula implements ShownFormula {
	public ExternalShowFormula() {
	}

	static int rank(short status) {
		switch (status) {
		case 10:
			return 0;
		case 30:
			return 1;
		case 40:
			return 2;
		case 20:
			return 4;
		default:
			return 3;
		}
	}

	@Override
	public int compare(Object first, Object second) {
		BuddyRecord a = (BuddyRecord) first;
		BuddyRecord b = (BuddyRecord) second;
		int diff = rank(a.getStatus()) - rank(b.getStatus());
		if (diff != 0) {
			return diff;
		}
		diff = a.getDisplayName().compareTo(b.getDisplayName());
		if (diff != 0) {
			return diff;
		}
		return a.uin < b.uin ? -1 : (a.uin == b.uin ? 0 : 1);
	}
}
