/*
 * Posted by FeedItemView.onLoaded to the list's handler; it tells the adapter its data changed, so
 * the rows rebind on that handler's thread.
 */
package com.tencent.qzone.view;

class FeedItemRefresher implements Runnable
{
    final FeedItemView item;
    
    FeedItemRefresher(FeedItemView item)
    {
        this.item = item;
    }
    
    @Override
    public void run()
    {
        item.listView.adapter.notifyDataSetChanged();
    }    
}
