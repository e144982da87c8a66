package com.tencent.qqv.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.R;

/**
 * The built-in emoticons in message text. Emoticon i (0..106) is written as the code "/:" plus
 * three digits (emoticon 7 is "/:007"), in the input box, in sent messages and in records alike;
 * its image is the drawable R.drawable.sface + i.
 */
public class EmoWindow
{
  public static final int EMO_COUNT = 107;
  private static final String PREFIX = "/:";
  private static final int CODE_LENGTH = 5;

  private EmoWindow()
  {
  }

  /** The number part of emoticon idx's code, e.g. "007". */
  public static String getEmoCode(int idx)
  {
    String number = String.valueOf(idx);
    while (number.length() < 3)
      number = "0" + number;
    return number;
  }

  /** The text that stands for the emoticon in a message, e.g. "/:007". */
  public static String toEmoText(String code)
  {
    return PREFIX + code;
  }

  /** The emoticon index of the code at offset, or -1 when there is none. */
  private static int emoIndexAt(String text, int offset)
  {
    if (!text.startsWith(PREFIX, offset) || offset + CODE_LENGTH > text.length())
      return -1;
    int idx = 0;
    for (int i = offset + 2; i < offset + CODE_LENGTH; i++)
    {
      char c = text.charAt(i);
      if (c < '0' || c > '9')
        return -1;
      idx = idx * 10 + (c - '0');
    }
    return idx < EMO_COUNT ? idx : -1;
  }

  /** The form in which typed text is sent: the plain text of the input, codes included. */
  public static String encodeEmoText(String text)
  {
    return text == null ? "" : text.toString();
  }

  /** Plain readable text, each emoticon code given as "[表情]" (history export, clipboard). */
  public static String toDisplayText(String text)
  {
    if (text == null)
      return "";
    StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < text.length())
    {
      if (emoIndexAt(text, i) >= 0)
      {
        out.append("[表情]");
        i += CODE_LENGTH;
      }
      else
        out.append(text.charAt(i++));
    }
    return out.toString();
  }

  /**
   * The text as a spannable, each emoticon code shown as its image sized for the density; null
   * only for null text.
   */
  public static SpannableString toSpannable(String text, float density, Drawable.Callback callback)
  {
    if (text == null)
      return null;
    SpannableString spannable = new SpannableString(text);
    Context context = QQ.getContext();
    if (context == null)
      return spannable;
    int size = (int)(24.0F * density + 0.5F);
    for (int i = 0; i < text.length(); i++)
    {
      int idx = emoIndexAt(text, i);
      if (idx < 0)
        continue;
      Drawable drawable = context.getResources().getDrawable(R.drawable.sface + idx);
      drawable.setBounds(0, 0, size, size);
      if (callback != null)
        drawable.setCallback(callback);
      spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + CODE_LENGTH, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      i += CODE_LENGTH - 1;
    }
    return spannable;
  }

  /**
   * toSpannable for a view in another screen: the images are drawn for view; the handler and the
   * flag are the caller's and not needed for still images.
   */
  public static SpannableString convertEmoText(Handler handler, String text, float density, Context context, View view, boolean flag)
  {
    return toSpannable(text, density, view);
  }
}
