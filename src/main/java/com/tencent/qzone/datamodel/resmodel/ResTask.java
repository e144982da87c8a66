package com.tencent.qzone.datamodel.resmodel;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Identity is the URL alone; equals and hashCode ignore priority, callback and the other fields.
 */
public class ResTask
  implements Comparable
{
  public Drawable.Callback callback;
  private boolean cacheable = true;
  private int attempts = 0;
  public int kind = 0;
  public ImageView imageView;
  private int priority;
  public boolean reload = false;
  private int sequence = 0;
  private String url;

  public ResTask(String paramString)
  {
    this.url = paramString;
    this.priority = 10000;
  }

  /**
   * Reversed order: priority 10005 against 10002 gives -3, so the 10005 task is taken first.
   */
  public int comparePriority(ResTask paramResTask)
  {
    return paramResTask.priority - this.priority;
  }

  public String getUrl()
  {
    return this.url;
  }

  public void setPriority(int paramInt)
  {
    this.priority = paramInt;
  }

  public void setCacheable(boolean paramBoolean)
  {
    this.cacheable = paramBoolean;
  }

  public boolean isCacheable()
  {
    return this.cacheable;
  }

  /**
   * Adds to the current priority rather than replacing it, so a second call adds again.
   */
  public void setSequence(int paramInt)
  {
    this.sequence = paramInt;
    setPriority(getPriority() + paramInt);
  }

  public int getPriority()
  {
    return this.priority;
  }

  @Override
  public int compareTo(Object paramObject)
  {
    return comparePriority((ResTask)paramObject);
  }

  @Override
  public boolean equals(Object paramObject)
  {
    boolean bool = true;
    if (this != paramObject)
    {
      if (paramObject == null)
      {
        bool = false;
      }
      else if (getClass() != paramObject.getClass())
      {
        bool = false;
      }
      else
      {
        ResTask localResTask = (ResTask)paramObject;
        if (this.url == null)
        {
          if (localResTask.url != null)
            bool = false;
        }
        else if (!this.url.equals(localResTask.url))
        {
          bool = false;
        }
      }
    }
    return bool;
  }

  @Override
  public int hashCode()
  {
    int i;
    if (this.url == null)
      i = 0;
    else
      i = this.url.hashCode();
    // A null URL hashes to 31, matching equals, which treats two null URLs as equal.
    return 31 + i;
  }
}
