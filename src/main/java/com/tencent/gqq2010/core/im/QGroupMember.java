package com.tencent.gqq2010.core.im;

/**
 * A member of a QQ group: uin, nick and member status. Equal by uin.
 */
public class QGroupMember {
	public final long uin;
	public short status;
	public String nick = "";

	public QGroupMember(long uin) {
		this.uin = uin;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof QGroupMember && ((QGroupMember) o).uin == this.uin;
	}

	@Override
	public int hashCode() {
		return (int) (this.uin ^ (this.uin >>> 32));
	}
}
