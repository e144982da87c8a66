/*
 * Plain holder for one listed offline file; it does not extend ImMsg. Name, path, hash, key and
 * url are raw bytes, each with its own length field, so any text decoding is left to the reader.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * One file of an offline-file list (144 type 3).
 */
public class OfflineFileInfo {
  public long ownerUin;
  public long size;
  public long time;
  public long uploadTime;
  public long expireTime;
  public short nameLength;
  public short pathLength;
  public short urlLength;
  public short type;
  public byte hashLength;
  public byte keyLength;
  public byte flag;
  public byte[] name;
  public byte[] path;
  public byte[] hash;
  public byte[] key;
  public byte[] url;
}
