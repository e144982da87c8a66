/*
 * Plain holder for a 144 reply. The reply type decides which fields are filled, so for any single
 * reply most fields keep their defaults.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 144 (offline files): type 1 upload data, 3 file list, 6 blob.
 */
public class OfflineFileMsg extends ImMsg {
  public byte type;
  public byte flag;
  public byte listType;
  public byte hasMore;
  public long peerUin;
  public long firstLong;
  public long secondLong;
  public long firstInt;
  public long secondInt;
  public long thirdInt;
  public short textLength;
  public short firstShort;
  public short keyLength;
  public short dataLength;
  public short totalCount;
  public short startIndex;
  public short pageSize;
  /**
   * Stored on its own; nothing here keeps it equal to the length of files.
   */
  public short fileCount;
  public short blobLength;
  public String text;
  public byte[] key;
  public byte[] data;
  public byte[] blob;
  /**
   * Null until a file list is decoded into it.
   */
  public OfflineFileInfo[] files;
}
