/*
 * Reads a packed service bundle, checks its header against the installed base service, and writes
 * out and opens the embedded APK for install. updateBaseServiceFromFile reads the whole stream
 * with readStream, parses the header with getHead, then unPack copies out the bytes that follow
 * the header. SignatureTools supplies the installed version and signature that decide whether to
 * proceed.
 */
package com.tencent.qphone.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PackageUtil
{
  /**
   * Big-endian: bytes {0, 0, 1, 2} give (1 << 8) | 2 = 258.
   */
  static int bytes2int(byte[] bytes)
  {
    int value = 0;
    for (int index = 0; index < 4; index++)
    {
      value <<= 8;
      value |= (0xFF & bytes[index]);
    }
    return value;
  }

  /**
   * The first four bytes hold the header's total length, which limits the view that
   * PackageHead.read parses.
   */
  public static PackageHead getHead(byte[] data)
  {
    ByteBuffer buffer = ByteBuffer.allocate(4);
    byte[] lengthBytes = new byte[4];
    System.arraycopy(data, 0, lengthBytes, 0, lengthBytes.length);
    ((Buffer) buffer.put(lengthBytes)).flip();
    return PackageHead.read(data, 0, buffer.getInt());
  }

  static byte[] int2bytes(int value)
  {
    byte[] bytes = new byte[4];
    for (int index = 0; index < 4; index++)
    {
      // Writes the most significant byte first, the inverse of bytes2int: 258 becomes {0, 0, 1,
      // 2}.
      bytes[index] = (byte)(value >>> 24 - index * 8);
    }
    return bytes;
  }

  /**
   * Reads in 10240-byte chunks; from the second chunk on, reserve grows the buffer before each
   * put, and only the bytes actually written are copied into the result.
   */
  public static byte[] readStream(InputStream stream)
    throws IOException
  {
    byte[] chunk = new byte[10240];
    ByteBuffer buffer = ByteBuffer.allocate(chunk.length);
    int readCount = 0;
    int read = -1;
    while (true)
    {
      read = stream.read(chunk);
      if (read == -1)
        break;
      if (readCount > 0) 
        buffer = reserve(buffer, read);
      if (read < chunk.length) {
        byte[] part = new byte[read];
        System.arraycopy(chunk, 0, part, 0, read);
        buffer.put(part);
      } else {
        buffer.put(chunk);
      }
      readCount++;
    }
    byte[] result = new byte[buffer.position()];

    System.arraycopy(buffer.array(), 0, result, 
      0, buffer.position());
    return result;
  }

  /**
   * Grows to twice the old capacity plus the needed size: a full 10240-byte buffer that needs 500
   * more becomes 2 * (10240 + 500) = 21480 bytes, with the written bytes copied over.
   */
  public static ByteBuffer reserve(ByteBuffer buffer, int needed)
  {
    if (buffer.remaining() < needed) {
      ByteBuffer larger = ByteBuffer.allocate(2 * (buffer.capacity() + needed));
      larger.put(buffer.array(), 0, buffer.position());
      buffer = larger;
    }
    return buffer;
  }

  public static void startInstall(Context context, File file)
    throws IOException
  {
    try {
      // Makes the cached file world-readable so the installer can open it; an interrupt during the
      // wait is restored on the thread rather than aborting.
      Runtime.getRuntime().exec("chmod 644 " + file.getAbsolutePath()).waitFor();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setFlags(268435456);
    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    context.startActivity(intent);
  }

  /**
   * Only pack mode 0 is handled; other modes return null. The body is everything after the header,
   * so its length is data.length minus allLen.
   */
  public static byte[] unPack(PackageHead head, byte[] data, int offset)
  {
    byte[] body = null;
    if (head.getPackMode() == 0) {
      body = new byte[data.length - head.allLen];
      System.arraycopy(data, offset, body, 0, body.length);
    }
    return body;
  }

  public static void updateBaseService(Context context)
    throws IOException
  {
    InputStream stream = null;
    try {
      stream = context.getAssets().open("core.db");
      updateBaseServiceFromFile( context, stream);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (stream != null)
        try {
          stream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
  }

  /**
   * Both branches set update to 1; with no installed service, installedVersion stays -1, which
   * lets the install go ahead without any signature or version check.
   */
  public static void updateBaseServiceFromFile(Context context, InputStream stream)
  {
    int update = 0;
    String installedSign = "";
    int installedVersion = -1;

    ServiceInfo serviceInfo = SignatureTools.queryBaseService(context);
    if (serviceInfo == null) {
      update = 1;
    } else {
      installedVersion = SignatureTools.getBaseSeviceVersion(context);
      installedSign = SignatureTools.getBaseServiceSign( context, serviceInfo);

      update = 1;
    }

    if (update != 0)
      try {
        byte[] data = readStream( stream);
        PackageHead head =  getHead(data);

        // With a service installed, the install is skipped unless the bundle's signature ends with
        // the installed one and its version is strictly higher.
        if ((-1 != installedVersion) && ((!head.getSign().endsWith(installedSign)) || (head.getVersion() <= installedVersion)))
          QLog.d("msf not need update");
        else {
          byte[] apk = unPack(head, data, head.getAllLen());

          File file = new File(context.getCacheDir() + "/temp.apk");
          FileOutputStream outputStream = new FileOutputStream(file);
          try {
            outputStream.write(apk);
          } finally {
            outputStream.close();
          }

          startInstall(context, file);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      } finally {
        if (stream != null)
          try {
            stream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
      }
  }
}
