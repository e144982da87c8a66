package com.tencent.gqq2010.core.comm.struct;

/**
 * Push 86: a message from a buddy (types 1..10, 513, 514), a system text (11), an SMS (12),
 * notices (24, 96), buddy events (32..34) or a custom message (140).
 */
public class ServerMsg extends ImMsg {
  public short msgType;
  public long msgSequence;
  public long fromUin;
  /** 0 plain text, 1 and 3 special content found in the text. */
  public int contentType;
  public String text;
  public String imageName;
  public SystemInfo systemInfo = new SystemInfo();
  public SmsInfo smsInfo = new SmsInfo();
  public NoticeInfo noticeInfo = new NoticeInfo();
  public FriendInfo friendInfo = new FriendInfo();
  public CustomInfo customInfo = new CustomInfo();

  public static class SystemInfo {
    public byte type;
    public byte flag;
    public long senderUin;
    public short value;
    public short titleLength;
    public short textLength;
    public String title;
    public String text;
  }

  public static class SmsInfo {
    public byte type;
    public short phoneLength;
    public short textLength;
    public String phone;
    public String text;
  }

  public static class NoticeInfo {
    public long senderUin;
    public String link;
    public String title;
    public String content;
  }

  public static class FriendInfo {
    public long fromUin;
    public long toUin;
    public long extraUin;
    public byte fromType;
    public byte mode;
    public short nameLength;
    public short textLength;
    public String name;
    public String text;
  }

  public static class CustomInfo {
    public short headLength;
    public byte firstFlag;
    public byte secondFlag;
    public byte thirdFlag;
    public byte[] firstData;
    public byte[] secondData;
    /** Fixed-size block between the head and the text; the text follows it directly. */
    public byte[] tailData = new byte[0];
  }
}
