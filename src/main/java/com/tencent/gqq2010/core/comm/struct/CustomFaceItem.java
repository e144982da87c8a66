/*
 * Plain holder for the fields decoded from a 130 reply. Per-face values sit in separate arrays for
 * uins, ids, counts, types, flags and names, and no code here ties their lengths together.
 */
package com.tencent.gqq2010.core.comm.struct;

/**
 * Reply to 130: custom faces.
 */
public class CustomFaceItem extends ImMsg {
  public short subCommand;
  public byte flag;
  public byte state;
  public byte count;
  public long[] uins;
  public long[] extraIds;
  public long[] faceIds;
  public short[] faceCounts;
  public byte[] faceTypes;
  public byte[] faceFlags;
  public String[] faceNames;
  public String extraInfo;
  public long serverIp;
  public long serverPort;
  public long expireTime;
  public long errorCode;
  public String errorText;
}
