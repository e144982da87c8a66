/*
 * One resource request keyed by URL. Equality and hashing use only the URL, which lets ResLoader's
 * pending set reject repeated requests. The priority, raised by the enqueue sequence number,
 * orders the loaders' queue so that newer tasks come out first.
 */
package com.tencent.qzone.datamodel.resmodel;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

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

  public ResTask(String url)
  {
    this.url = url;
    this.priority = 10000;
  }

  public int comparePriority(ResTask other)
  {
    // Reversed order: the higher priority compares as smaller, so PriorityBlockingQueue hands it
    // out first; given priorities 10000 and 10001, the 10001 task is taken first.
    return other.priority - this.priority;
  }

  public String getUrl()
  {
    return this.url;
  }

  public void setPriority(int priority)
  {
    this.priority = priority;
  }

  public void setCacheable(boolean cacheable)
  {
    this.cacheable = cacheable;
  }

  public boolean isCacheable()
  {
    return this.cacheable;
  }

  public void setSequence(int sequence)
  {
    this.sequence = sequence;
    // Adds the sequence to the current priority, so the constructor's 10000 becomes 10000 plus the
    // sequence; calling this twice adds both numbers.
    setPriority(getPriority() + sequence);
  }

  public int getPriority()
  {
    return this.priority;
  }

  @Override
  public int compareTo(Object other)
  {
    return comparePriority((ResTask)other);
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean equal = true;
    if (this != obj)
    {
      if (obj == null)
      {
        equal = false;
      }
      else if (getClass() != obj.getClass())
      {
        equal = false;
      }
      else
      {
        ResTask other = (ResTask)obj;
        if (this.url == null)
        {
          if (other.url != null)
            equal = false;
        }
        else if (!this.url.equals(other.url))
        {
          equal = false;
        }
      }
    }
    return equal;
  }

  @Override
  public int hashCode()
  {
    int urlHash;
    if (this.url == null)
      urlHash = 0;
    else
      urlHash = this.url.hashCode();
    // Consistent with equals: equal URLs, or two null URLs, give the same value.
    return 31 + urlHash;
  }
}
