package com.tencent.gqq2010.core.im;

import java.util.Vector;

/**
 * Receives group member lists, messages, membership events, info updates and disconnects.
 */
public interface GroupEventHandler {
    void onMemberListUpdated(int count, Vector members);

    boolean onGroupMsg(QGroupInfoRecord groupInfo, MsgRecord msgRecord);

    void onGroupEvent(long groupUin, long memberUin, long operatorUin, byte eventType);

    void onDisconnected();

    void onGroupInfoUpdated(QGroupInfoRecord groupInfo);

    /**
     * The server has stored the group message flags; nothing more to show by default.
     */
    default void onGroupFlagsSaved() {
    }
}
