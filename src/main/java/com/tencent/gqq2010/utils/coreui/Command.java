/*
 * Holds a command label, and two commands are equal when their labels match, because equals
 * compares the strings returned by toString.
 */
package com.tencent.gqq2010.utils.coreui;

public class Command {
	private String text;

	public Command(String label, int commandType, int priority) {
		text = label;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Command)) {
			return false;
		} else {
			String mine = this.toString();
			String theirs = obj.toString();
			return mine.equals(theirs);
		}
	}

	@Override
	public String toString() {
		return text;
	}
}
