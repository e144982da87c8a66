/*
 * A dialog subclass whose protected constructor passes a null context and 0 to QqDialog.
 */
package com.tencent.qqv.ui;

import android.content.Context;

import com.tencent.qqv.widget.QqDialog;

public class ChatSendPhotoDialog extends QqDialog
{
  protected ChatSendPhotoDialog()
  {
    super((Context) null, 0);
  }
}
