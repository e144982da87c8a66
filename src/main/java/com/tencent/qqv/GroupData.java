/*
 * Plain record for one friend group in the group manager activity, holding its name, group id, a
 * count and a sort index.
 */
package com.tencent.qqv;

class GroupData {
    final FriendGroupManagerListActivity owner;
    int count;
    int groupId;
    String name;
    int sortIndex;
    
    public GroupData(final FriendGroupManagerListActivity owner, final String name, final int groupId, final int count, final int sortIndex) {
        this.owner = owner;
        this.groupId = groupId;
        this.count = count;
        this.name = name;
        this.sortIndex = sortIndex;
    }
}
