package com.tencent.qqv.ui;

/**
 * typeInt is each position's numeric code; Reserved sits apart at 255.
 */
public enum MessageItem$Position {
  Common(0), First(1), Last(2), Single(3), Reserved(255);

  final int typeInt;

  MessageItem$Position(int type)
  {
    this.typeInt = type;
  }
}
