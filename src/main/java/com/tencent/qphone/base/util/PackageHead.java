/*
 * Builds and parses the binary header that sits in front of a packed payload. getBytes writes a
 * big-endian layout of total length, pack mode, version, signature length, signature bytes,
 * content length and UTF-8 content. read parses the same layout back from a byte array. allLen is
 * -1 until one of them sets it.
 */
package com.tencent.qphone.base.util;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class PackageHead {

  static final int len_Length = 4;
  static final int SignLen_Length = 4;
  static final int version_Length = 4;
  static final int packMode_Length = 1;
  static final int contentFieldLength = 4;
  //package length.包总长度
  int allLen = -1;
  //签名、校验信息
  private  String sign;
  private byte[] signBytes;
  //客户端版本
  int version;
  //签名字段长度
  int SignLen;
  int signBytesFieldLength = 0;
  //内容
  String content;
  //打包方式(0 不压缩)
  private byte packMode = 0;

  public int getAllLen()
  {
    return allLen;
  }

  /**
   * Total length is 17 fixed bytes plus the signature and content bytes; with a 3-byte signature
   * and content "ab", allLen = 4 + (13 + 3) + 2 = 22.
   */
  public byte[] getBytes()
  {
    byte[] contentBytes = null;
    try
    {
      contentBytes = content.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    if (contentBytes == null)
      allLen = (4 + (13 + signBytesFieldLength));
    else {
      allLen = (contentBytes.length + (4 + (13 + signBytesFieldLength)));
    }
    ByteBuffer buffer = ByteBuffer.allocate(allLen);

    buffer.putInt(allLen);
    buffer.put(packMode);
    buffer.putInt(version);
    buffer.putInt(signBytesFieldLength);
    buffer.put(signBytes);
    buffer.putInt(contentBytes.length);

    if (contentBytes != null) {
      buffer.put(contentBytes);
    }
    ((Buffer) buffer).flip();

    byte[] result = new byte[allLen];
    buffer.get(result);
    return result;
  }

  public String getContent()
  {
    return content;
  }

  public byte getPackMode()
  {
    return packMode;
  }

  public String getSign()
  {
    return sign;
  }

  public int getVersion()
  {
    return version;
  }

  public void setContent(String content)
  {
    this.content = content;
  }

  public void setPackMode(byte packMode)
  {
    this.packMode = packMode;
  }

  /**
   * Must run before getBytes, which writes signBytes; the signature is encoded with the platform
   * default charset, while the content uses UTF-8.
   */
  public void setSign(String sign)
  {
    this.sign = sign;
    signBytes = sign.getBytes();
    signBytesFieldLength = signBytes.length;
  }

  public void setVersion(int version)
  {
    this.version = version;
  }

  public String toString()
  {
    return "PackageHead packMode:" + packMode + " allLen:" + allLen + " version:" + version + " sign:" + sign + " " + content;
  }

  /**
   * allLen is taken as stored in the data, not recomputed, so callers such as unPack can use it as
   * the offset where the body starts.
   */
  public static PackageHead read(byte[] data, int offset, int length)
  {
    PackageHead head = new PackageHead();
    ByteBuffer buffer = ByteBuffer.wrap(data, offset, length);

    head.allLen = buffer.getInt();
    head.packMode = buffer.get();
    head.version = buffer.getInt();

    head.signBytesFieldLength = buffer.getInt();
    head.signBytes = new byte[head.signBytesFieldLength];
    buffer.get(head.signBytes);
    head.sign = new String(head.signBytes);

    int contentLength = buffer.getInt();

    // When the stored content length is zero, content stays null.
    if (contentLength > 0) {
      byte[] contentBytes = new byte[contentLength];
      buffer.get(contentBytes);
      try {
        head.content = new String(contentBytes, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return head;
  }
}
