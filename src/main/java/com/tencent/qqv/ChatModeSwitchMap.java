/*
 * Maps enum ordinals to fixed case numbers for switches over ChatHeader.ChatHeaderMode and
 * ChatWindowsActivity.ChatBottomMode. Both arrays are sized by values().length and filled once in
 * the static initializer. Any constant that is not assigned below keeps the entry 0, which matches
 * no case number.
 */
package com.tencent.qqv;

import com.tencent.qqv.ui.ChatHeader;

// Ordinal lookup tables for switches over the chat header and bottom panel modes.
class ChatModeSwitchMap {
    /**
     * Indexed by ChatHeaderMode.ordinal(): SINGLE_MODE through INPUTTING_MODE map to 1 through 5
     * in the order listed, so a lookup for DOUBLE_MODE yields 3.
     */
    static final int[] $SwitchMap$com$tencent$qqv$ui$ChatHeader$ChatHeaderMode = new int[ChatHeader.ChatHeaderMode.values().length];
    /**
     * Indexed by ChatBottomMode.ordinal(): NORMAL gives 1, INPUTMETHOD 2 and EMOTION 3.
     */
    static final int[] $SwitchMap$com$tencent$qqv$ChatWindowsActivity$ChatBottomMode;

    ChatModeSwitchMap() {
        super();
    }

    static {
        // Each assignment has its own try, so a NoSuchFieldError for a constant missing at run
        // time skips only that entry and the rest are still filled.
        try {
            $SwitchMap$com$tencent$qqv$ui$ChatHeader$ChatHeaderMode[ChatHeader.ChatHeaderMode.SINGLE_MODE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$tencent$qqv$ui$ChatHeader$ChatHeaderMode[ChatHeader.ChatHeaderMode.CLOSEINPUT_MODE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$tencent$qqv$ui$ChatHeader$ChatHeaderMode[ChatHeader.ChatHeaderMode.DOUBLE_MODE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$tencent$qqv$ui$ChatHeader$ChatHeaderMode[ChatHeader.ChatHeaderMode.MULTI_MODE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$tencent$qqv$ui$ChatHeader$ChatHeaderMode[ChatHeader.ChatHeaderMode.INPUTTING_MODE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        // Allocated here, after the header table is filled; its length follows
        // ChatBottomMode.values().
        $SwitchMap$com$tencent$qqv$ChatWindowsActivity$ChatBottomMode = new int[ChatWindowsActivity.ChatBottomMode.values().length];
        try {
            $SwitchMap$com$tencent$qqv$ChatWindowsActivity$ChatBottomMode[ChatWindowsActivity.ChatBottomMode.NORMAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$tencent$qqv$ChatWindowsActivity$ChatBottomMode[ChatWindowsActivity.ChatBottomMode.INPUTMETHOD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$tencent$qqv$ChatWindowsActivity$ChatBottomMode[ChatWindowsActivity.ChatBottomMode.EMOTION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
