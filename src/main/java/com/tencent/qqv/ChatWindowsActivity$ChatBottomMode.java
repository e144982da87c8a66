package com.tencent.qqv;

/**
 * Which panel sits under the input: none, keyboard or emoticons.
 */
public enum ChatWindowsActivity$ChatBottomMode
  {
    NORMAL(0),
    INPUTMETHOD(1),
    EMOTION(2);
    
    final int modeInt; 
    
    private ChatWindowsActivity$ChatBottomMode(int paramInt)
    {
      this.modeInt = paramInt;
    }
  }
