/*
 * Empty abstract base type extended by ImageCache; declares no members.
 */
package com.tencent.qzone.datamodel.cache;

public abstract class ResCache
{
}
