package com.tencent.qqv.ui;

/**
 * typeInt is each type's numeric code; Reserved sits apart at 255.
 */
public enum MessageItem$Type {
  Chat_Date(0), His_Date(1), Self(2), Buddy(3), Reserved(255);

  final int typeInt;

  MessageItem$Type(int type)
  {
    this.typeInt = type;
  }
}
