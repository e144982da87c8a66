/*
 * Holds one raw list of items, created empty in the constructor.
 */
package com.tencent.qqv.data;

import java.util.ArrayList;
import java.util.List;

class ItemListHolder {
    List items;
    public ItemListHolder() {
        items = new ArrayList();
    }
}
