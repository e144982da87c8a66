/*
 * Encodes client requests into framed binary packets and decodes server packets into typed message
 * objects for an instant-messaging protocol. Outgoing: each build method lays out a
 * command-specific body, and most pass it to buildPacket, which encrypts it and puts a 15-byte
 * header in front; a few key and login requests build their ImMsg directly and are not encrypted.
 * Incoming: parseMsg checks the length field, reads the header with readHeader, then picks a parse
 * method by command; each fills its own ImMsg subclass and returns false on bad data, which makes
 * parseMsg return null. The two mutable fields link the paths: parseMsg stores the key from a key
 * reply in sessionKey, which buildPacket, decryptBody and decryptWithDefaultKey then read, and
 * setUin must run before group card messages arrive so that the account's own messages can be told
 * apart.
 */
package com.tencent.gqq2010.core.comm;

import com.tencent.gqq2010.core.comm.struct.AddFriendQuestionMsg;
import com.tencent.gqq2010.core.comm.struct.AddFriendSysMsg;
import com.tencent.gqq2010.core.comm.struct.CCHead;
import com.tencent.gqq2010.core.comm.struct.CCMsg;
import com.tencent.gqq2010.core.comm.struct.CCTxtMsg;
import com.tencent.gqq2010.core.comm.struct.CustomFaceItem;
import com.tencent.gqq2010.core.comm.struct.FingerByNickEcho;
import com.tencent.gqq2010.core.comm.struct.FingerEchoMsg;
import com.tencent.gqq2010.core.comm.struct.FingerMEchoMsg;
import com.tencent.gqq2010.core.comm.struct.FriendFlagExEchoMsg;
import com.tencent.gqq2010.core.comm.struct.FriendGroupInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.FriendValidateInfoMsg;
import com.tencent.gqq2010.core.comm.struct.FrugalModeMsg;
import com.tencent.gqq2010.core.comm.struct.GetFriendAbilityMsg;
import com.tencent.gqq2010.core.comm.struct.GetFriendMemEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GetInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GetKeyEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GetOffInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GetSigEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GetSmpInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GrpCardImMsg;
import com.tencent.gqq2010.core.comm.struct.GrpEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GrpGetInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GrpGetMemInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.GrpGetMemStatEchoMsg;
import com.tencent.gqq2010.core.comm.struct.HelloEchoMsg;
import com.tencent.gqq2010.core.comm.struct.ImMsg;
import com.tencent.gqq2010.core.comm.struct.ListEchoMsg;
import com.tencent.gqq2010.core.comm.struct.LoginEchoMsg;
import com.tencent.gqq2010.core.comm.struct.MQQInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.MQQIngInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.NewAddFriendMsg;
import com.tencent.gqq2010.core.comm.struct.NoMsgBodyEchoMsg;
import com.tencent.gqq2010.core.comm.struct.NoteRedirectMsg;
import com.tencent.gqq2010.core.comm.struct.OLFileCCMsg;
import com.tencent.gqq2010.core.comm.struct.OLFileInteractionCCMsg;
import com.tencent.gqq2010.core.comm.struct.OfflineFileInfo;
import com.tencent.gqq2010.core.comm.struct.OfflineFileMsg;
import com.tencent.gqq2010.core.comm.struct.ProfileEchoMsg;
import com.tencent.gqq2010.core.comm.struct.QMailInfoEcho;
import com.tencent.gqq2010.core.comm.struct.QueryStat2EchoMsg;
import com.tencent.gqq2010.core.comm.struct.ReverselyDelMsg;
import com.tencent.gqq2010.core.comm.struct.ServerMsg;
import com.tencent.gqq2010.core.comm.struct.SmsEchoMsg;
import com.tencent.gqq2010.core.comm.struct.TempTalkMsgEcho;
import com.tencent.gqq2010.core.comm.struct.UpdateProfileEchoMsg;
import com.tencent.gqq2010.core.comm.struct.UpdateStatEchoMsg;
import com.tencent.gqq2010.core.comm.struct.ValidateCodeEchoMsg;
import com.tencent.gqq2010.core.comm.struct.stGetFriendGroupInfoC2S;
import com.tencent.gqq2010.core.comm.struct.stGetFriendMemoC2S;
import com.tencent.gqq2010.core.comm.struct.stGetOffInfoC2S;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.PkgTools;
import com.tencent.gqq2010.utils.encrypt.Cryptor;
import com.tencent.gqq2010.utils.encrypt.MD5;
import com.tencent.qphone.base.util.QLog;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class ImMsgPkger
{
  private static final byte[] prefixBytes = { 0, 91, 86, -2, 114, 71, 0, 93 };
  private static final byte[] suffixBytes = { 0, 91, 121, -69, 126, -65, 86, -2, 114, 71, 0, 93 };
  private static final byte[] unsupportedPicTip = PkgTools.encodeUnicode("(群成员发送了图片，此版本暂时无法接收)");
  /**
   * Session key taken from the last key reply in parseMsg; while it is null, buildPacket encrypts
   * with a fresh 16-byte array instead, and both decrypt methods return null.
   */
  public byte[] sessionKey;
  /**
   * Account number stored by setUin; parseGrpCard compares each sender with it and drops the
   * account's own messages.
   */
  private long uin = 0L;

  /**
   * Reads a 2-byte count, then one record per count: 4-byte id, two flag bytes, a 2-byte value, a
   * 2-byte text length, the text, and one trailing byte, so each record takes 11 bytes plus its
   * text. Example: count 1 with text length 3 puts the id at 2..5, the length at 10..11, the text
   * at 12..14 and the trailing byte at 15. A zero count still returns true; only an exception,
   * such as reading past the end, gives false.
   */
  private boolean parseFingerM(ImMsg msg, byte[] data) {
    boolean bool = false;
    try {
      FingerMEchoMsg echo = (FingerMEchoMsg)msg;
      echo.count = PkgTools.getShort(data, 0);
      if (echo.count > 0) {
        echo.ids = new long[echo.count];
        echo.firstFlags = new byte[echo.count];
        echo.secondFlags = new byte[echo.count];
        echo.shortValues = new short[echo.count];
        echo.textLengths = new short[echo.count];
        echo.texts = new String[echo.count];
        echo.lastFlags = new byte[echo.count];
        int i = 2;
        for (int j = 0; j < echo.count; j++) {
          echo.ids[j] = PkgTools.getUInt(data, i);
          i += 4;
          echo.firstFlags[j] = data[(i++)];
          echo.secondFlags[j] = data[(i++)];
          echo.shortValues[j] = PkgTools.getShort(data, i);
          i += 2;
          short s1 = PkgTools.getShort(data, i);
          echo.textLengths[j] = s1;
          i += 2;
          // An empty text leaves the slot null, but the offset still moves by the length so that
          // the trailing byte is read from the right place.
          if (s1 > 0) {
            echo.texts[j] = PkgTools.getString(data, i, s1);
          }
          i += s1;
          echo.lastFlags[j] = data[(i++)];
        }
      }
      bool = true;
    } catch (Exception e) {
    }
    return bool;
  }

  /**
   * Reads a 2-byte count and then pairs of 4-byte unsigned values (uin, ability), 8 bytes per
   * entry. It returns true only when the count is positive, so an empty list makes parseMsg drop
   * the reply.
   */
  private boolean parseFriendAbility(ImMsg msg, byte[] data) {
    boolean bool = false;
    try {
      GetFriendAbilityMsg echo = (GetFriendAbilityMsg)msg;
      echo.count = PkgTools.getShort(data, 0);
      if (echo.count > 0) {
        echo.uins = new long[echo.count];
        echo.abilities = new long[echo.count];
        int i = 2;
        for (int j = 0; j < echo.count; j++) {
          echo.uins[j] = PkgTools.getUInt(data, i);
          i += 4;
          echo.abilities[j] = PkgTools.getUInt(data, i);
          i += 4;
        }
        bool = true;
      }
    } catch (Exception e) {
    }
    return bool;
  }

  /**
   * Reads a type byte at 0 and a 2-byte count at 1, then fixed 38-byte records from offset 3: uin
   * 4, status 1, ip 4, port 2, version 2, client type 2, a 16-byte key, a 4-byte value, a 2-byte
   * value and a flag byte. A count of zero or less returns false.
   */
  private boolean parseQueryStat2(ImMsg msg, byte[] data) {
    boolean bool = false;
    try {
      QueryStat2EchoMsg echo = (QueryStat2EchoMsg)msg;
      echo.queryType = data[0];
      echo.count = PkgTools.getShort(data, 1);
      int i = 3;
      if (echo.count > 0) {
        echo.uins = new long[echo.count];
        echo.statuses = new byte[echo.count];
        echo.ips = new long[echo.count];
        echo.ports = new short[echo.count];
        echo.versions = new short[echo.count];
        echo.clientTypes = new short[echo.count];
        echo.keys = new byte[echo.count][16];
        echo.extraValues = new long[echo.count];
        echo.extraShorts = new short[echo.count];
        echo.extraFlags = new byte[echo.count];
        for (int j = 0; j < echo.count; j++) {
          echo.uins[j] = PkgTools.getUInt(data, i);
          i += 4;
          echo.statuses[j] = data[(i++)];
          echo.ips[j] = PkgTools.getUInt(data, i);
          i += 4;
          echo.ports[j] = PkgTools.getShort(data, i);
          i += 2;
          echo.versions[j] = PkgTools.getShort(data, i);
          i += 2;
          echo.clientTypes[j] = PkgTools.getShort(data, i);
          i += 2;
          // Each record's 16-byte key slot was allocated up front by the two-dimensional array, so
          // getBytes only fills it.
          PkgTools.getBytes(data, i, echo.keys[j], 16);
          i += 16;
          echo.extraValues[j] = PkgTools.getUInt(data, i);
          i += 4;
          echo.extraShorts[j] = PkgTools.getShort(data, i);
          i += 2;
          echo.extraFlags[j] = data[(i++)];
        }
        bool = true;
      } else {
        bool = false;
      }
    } catch (Exception e) {
    }
    return bool;
  }

  /**
   * Reads type, target uin and status, then a text whose 2-byte length sits at offset 6 and whose
   * bytes start at 8. Two counted lists follow: phone entries of 40 bytes plus two state bytes,
   * then uin entries of 4 bytes plus two state bytes. Example: a text length of 4 puts the phone
   * count byte at offset 12.
   */
  private boolean parseSms(ImMsg msg, byte[] data) {
    boolean bool;
    try {
      bool = true;
      SmsEchoMsg echo = (SmsEchoMsg)msg;
      echo.type = data[0];
      echo.targetUin = PkgTools.getUInt(data, 1);
      echo.status = data[5];
      echo.textLength = PkgTools.getShort(data, 6);
      byte[] buf = new byte[echo.textLength];
      PkgTools.getBytes(data, 8, buf, echo.textLength);
      echo.text = PkgTools.decodeUnicode(buf);

      int i = 8 + echo.textLength;
      echo.phoneCount = data[(i++)];
      if (echo.phoneCount > 0) {
        echo.phones = new String[echo.phoneCount];
        echo.phoneFlags = new byte[echo.phoneCount];
        echo.phoneStates = new byte[echo.phoneCount];
        byte[] phoneBuf = new byte[40];
        // The loop stops as soon as fewer than 42 bytes remain, so a short body leaves the later
        // phone slots null instead of throwing.
        for (int j = 0; (j < echo.phoneCount) && (i + 40 + 2 <= data.length); j++) {
          PkgTools.getBytes(data, i, phoneBuf, 40);
          echo.phones[j] = PkgTools.decodeUnicode(phoneBuf);
          i += 40;
          echo.phoneFlags[j] = data[(i++)];
          echo.phoneStates[j] = data[(i++)];
        }
      }

      // The uin count is read wherever the phone list ended, so it relies on the phone loop having
      // consumed whole entries.
      echo.uinCount = data[(i++)];
      if (echo.uinCount > 0) {
        echo.uins = new long[echo.uinCount];
        echo.uinFlags = new byte[echo.uinCount];
        echo.uinStates = new byte[echo.uinCount];
        // As with phones, a uin entry is read only when a full 6 bytes remain.
        for (int j = 0; (j < echo.uinCount) && (i + 6 <= data.length); j++) {
          echo.uins[j] = PkgTools.getUInt(data, i);
          i += 4;
          echo.uinFlags[j] = data[(i++)];
          echo.uinStates[j] = data[(i++)];
        }
      }
    } catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * Dispatches on the first byte: type 1 carries a length-prefixed unicode tip followed by a
   * length-prefixed code; type 2 carries a state byte and, for state 1 only, a code. Any other
   * type, a null body or an empty body returns false. There is no try block, so an out-of-range
   * read propagates to parseMsg, which turns it into a null result.
   */
  private boolean parseValidateCode(ImMsg msg, byte[] data) {
    boolean bool = false;
    if ((data != null) && (data.length >= 1)) {
      ValidateCodeEchoMsg echo = (ValidateCodeEchoMsg)msg;
      echo.type = data[0];
      switch (echo.type)
      {
      case 1: {
        echo.tipLength = PkgTools.getShort(data, 1);
        int i = 3;
        // With a tip length of zero the code length is read straight from offset 3. Example: a tip
        // length of 6 moves the code length to offset 9 and the code to offset 11.
        if (echo.tipLength > 0) {
          byte[] buf = new byte[echo.tipLength];
          PkgTools.getBytes(data, 3, buf, echo.tipLength);
          echo.tip = PkgTools.decodeUnicode(buf);
          i = 3 + echo.tipLength;
        }
        echo.codeLength = PkgTools.getShort(data, i);
        i += 2;
        echo.code = new byte[echo.codeLength];
        PkgTools.getBytes(data, i, echo.code, echo.codeLength);
        i += echo.codeLength;
        bool = true;
        break;
      }
      case 2:
        echo.state = data[1];
        // The combined test passes only for state 1; state 0 and any other state keep codeLength
        // and code unset while still returning true.
        if ((echo.state != 0) && (echo.state == 1)) {
          echo.codeLength = PkgTools.getShort(data, 2);
          if (echo.codeLength > 0) {
            echo.code = new byte[echo.codeLength];
            PkgTools.getBytes(data, 4, echo.code, echo.codeLength);
          }
        }
        bool = true;
        break;
      default:
        break;
      }
    }
    return bool;
  }

  /**
   * Reads a 2-byte count and then variable records: 4-byte uin, length-prefixed nick,
   * length-prefixed remark and a 2-byte face value. The offset moves past a string only when its
   * length is positive. A null or empty body and any exception give false; a zero count gives true
   * with no arrays allocated.
   */
  private boolean parseFingerByNick(ImMsg msg, byte[] data) {
    boolean bool = true;
    FingerByNickEcho echo = (FingerByNickEcho)msg;
    try {
      if ((data != null) && (data.length >= 1)) {
        echo.count = PkgTools.getShort(data, 0);
        int i = 2;
        if (echo.count > 0) {
          echo.uins = new long[echo.count];
          echo.nickLengths = new short[echo.count];
          echo.nicks = new String[echo.count];
          echo.remarkLengths = new short[echo.count];
          echo.remarks = new String[echo.count];
          echo.faces = new short[echo.count];
          for (int j = 0; j < echo.count; j++) {
            echo.uins[j] = PkgTools.getUInt(data, i);
            i += 4;
            echo.nickLengths[j] = PkgTools.getShort(data, i);
            i += 2;
            if (echo.nickLengths[j] > 0) {
              echo.nicks[j] = PkgTools.getString(data, i, echo.nickLengths[j]);
              i += echo.nickLengths[j];
            }
            echo.remarkLengths[j] = PkgTools.getShort(data, i);
            i += 2;
            if (echo.remarkLengths[j] > 0) {
              echo.remarks[j] = PkgTools.getString(data, i, echo.remarkLengths[j]);
              i += echo.remarkLengths[j];
            }
            echo.faces[j] = PkgTools.getShort(data, i);
            i += 2;
          }
        }
      } else {
        bool = false;
      }
    }
    catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * Reads a type byte and two 4-byte counts at offsets 1 and 5; only type 2 carries five
   * length-prefixed unicode strings from offset 9, with a 2-byte flag between the first and the
   * second. It has no try block, so a short body throws into parseMsg's catch and yields null
   * rather than false.
   */
  private boolean parseQMailInfo(ImMsg msg, byte[] data)
  {
    QMailInfoEcho echo = (QMailInfoEcho)msg;
    echo.type = data[0];
    echo.firstCount = PkgTools.getUInt(data, 1);
    echo.secondCount = PkgTools.getUInt(data, 5);
    if (echo.type == 2)
    {
      int i = 9;
      short s = PkgTools.getShort(data, i);
      i += 2;
      byte[] buf = new byte[s];
      PkgTools.getBytes(data, i, buf, s);
      echo.firstText = PkgTools.decodeUnicode(buf);
      i += s;
      echo.flag = PkgTools.getShort(data, i);
      i += 2;
      s = PkgTools.getShort(data, i);
      i += 2;
      buf = new byte[s];
      PkgTools.getBytes(data, i, buf, s);
      echo.secondText = PkgTools.decodeUnicode(buf);
      i += s;
      s = PkgTools.getShort(data, i);
      i += 2;
      buf = new byte[s];
      PkgTools.getBytes(data, i, buf, s);
      echo.thirdText = PkgTools.decodeUnicode(buf);
      i += s;
      s = PkgTools.getShort(data, i);
      i += 2;
      buf = new byte[s];
      PkgTools.getBytes(data, i, buf, s);
      echo.fourthText = PkgTools.decodeUnicode(buf);
      i += s;
      s = PkgTools.getShort(data, i);
      i += 2;
      buf = new byte[s];
      PkgTools.getBytes(data, i, buf, s);
      echo.fifthText = PkgTools.decodeUnicode(buf);
      i += s;
    }

    return true;
  }

  /**
   * Reads a state byte and a 4-byte value at offset 1; a body shorter than 5 bytes throws and the
   * method returns false.
   */
  private boolean parseFrugalMode(ImMsg msg, byte[] data)
  {
    boolean bool = true;
    try {
      FrugalModeMsg echo = (FrugalModeMsg)msg;
      echo.state = data[0];
      echo.value = PkgTools.getUInt(data, 1);
    } catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * Reads the single mode byte; an empty body throws and the method returns false.
   */
  private boolean parseFrugalModeFlag(ImMsg msg, byte[] data)
  {
    boolean bool = false;
    try
    {
      ((FrugalModeMsg)msg).mode = data[0];

      bool = true;
    }
    catch (Exception e) {
    }
    return bool;
  }

  /**
   * For state 0 reads a count byte at offset 1 and then that many tag-length-value entries, each a
   * 1-byte tag and a 2-byte length before the value. Any other state returns true with only the
   * state set.
   */
  private boolean parseFrugalModeList(ImMsg msg, byte[] data)
  {
    boolean bool = false;
    try {
      FrugalModeMsg echo = (FrugalModeMsg)msg;
      echo.state = data[0];
      if (echo.state == 0) {
        int count = data[1];
        if (count > 0) {
          int j = 2;
          for (int k = 0; k < count; k++) {
            int tag = data[(j++)];
            short s = PkgTools.getShort(data, j);
            j += 2;
            // A tag-1 value of exactly 40 bytes is split into 32 bytes of session data and two
            // 4-byte extras, and 32 + 4 + 4 consumes the whole value; any other length for tag 1
            // is skipped whole.
            if (tag == 1) {
              if (s == 40) {
                echo.sessionData = new byte[32];
                PkgTools.getBytes(data, j, echo.sessionData, 32);
                j += 32;
                echo.firstExtra = new byte[4];
                PkgTools.getBytes(data, j, echo.firstExtra, 4);
                j += 4;
                echo.secondExtra = new byte[4];
                PkgTools.getBytes(data, j, echo.secondExtra, 4);
                j += 4;
              }
              else {
                j += s;
              }
            }
            else if (tag == 2) {
              // A tag-2 value is copied whole into extraData, so a later tag-2 entry replaces an
              // earlier one.
              byte[] buf = new byte[s];
              PkgTools.getBytes(data, j, buf, s);
              j += s;
              echo.extraData = buf;
            }
          }
        }
      }

      bool = true;
    } catch (Exception e) {
    }
    return bool;
  }

  /**
   * Reads type, friend uin and a status byte; status 0 ends the message, and any other status adds
   * a 1-byte text length at offset 6 and the unicode text from offset 7.
   */
  private boolean parseNewAddFriend(ImMsg msg, byte[] data)
  {
    boolean bool = true;
    try {
      NewAddFriendMsg echo = (NewAddFriendMsg)msg;
      echo.type = data[0];
      echo.friendUin = PkgTools.getUInt(data, 1);
      echo.status = data[5];
      switch (echo.status)
      {
      case 0:
        break;
      default: {
        echo.textLength = data[6];
        // Masking with 0xFF reads the length as unsigned, so a byte such as 0x90 gives 144 rather
        // than a negative size.
        int i = echo.textLength & 0xFF;
        byte[] buf = new byte[i];
        PkgTools.copyBytes(buf, 0, data, 7, i);
        echo.text = PkgTools.decodeUnicode(buf);
        break;
      }
      }
    } catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * Reads the friend uin and a 2-byte message type at offset 4, then a type-specific tail from
   * offset 6. Types 40 and 41 carry a 1-byte length and bytes or unicode text from offset 7; 42
   * and 43 carry one flag byte; 44 carries text followed by a flag. Unknown types still return
   * true with only the first two fields set.
   */
  private boolean parseAddFriendSys(ImMsg msg, byte[] data)
  {
    boolean bool = false;
    try {
      AddFriendSysMsg echo = (AddFriendSysMsg)msg;
      echo.friendUin = PkgTools.getUInt(data, 0);
      echo.msgType = PkgTools.getShort(data, 4);
      int i;
      byte[] buf;
      switch (echo.msgType)
      {
      case 40:
        echo.dataLength = data[6];
        i = echo.dataLength & 0xFF;
        echo.data = new byte[i];
        PkgTools.copyBytes(echo.data, 0, data, 7, i);
        break;
      case 41:
        echo.textLength = data[6];
        i = echo.textLength & 0xFF;
        buf = new byte[i];
        PkgTools.copyBytes(buf, 0, data, 7, i);
        echo.text = PkgTools.decodeUnicode(buf);
        break;
      case 42:
        echo.firstFlag = data[6];
        break;
      case 43:
        echo.secondFlag = data[6];
        break;
      case 44:
        echo.textLength = data[6];
        i = echo.textLength & 0xFF;
        buf = new byte[i];
        PkgTools.copyBytes(buf, 0, data, 7, i);
        echo.text = PkgTools.decodeUnicode(buf);
        // The flag follows the text directly: with a text length of 4 the text fills offsets 7..10
        // and the flag is at 11.
        echo.secondFlag = data[(i + 7)];
        break;
      default:
        break;
      }

      bool = true;
    } catch (Exception e) {
    }
    return bool;
  }

  /**
   * Reads type, a 2-byte value at 1 and a status at 3; only status 0 carries a payload. Type 7
   * then holds a question with a 1-byte length at 4 and text from 5; type 8 holds raw data with a
   * 2-byte length at 4 and bytes from 6.
   */
  private boolean parseAddFriendQuestion(ImMsg msg, byte[] data)
  {
    boolean bool = true;
    try {
      AddFriendQuestionMsg echo = (AddFriendQuestionMsg)msg;
      echo.type = data[0];
      echo.value = PkgTools.getShort(data, 1);
      echo.status = data[3];
      switch (echo.type)
      {
      case 7:
        switch (echo.status)
        {
        case 0: {
          echo.questionLength = data[4];
          int i = echo.questionLength & 0xFF;
          byte[] buf = new byte[i];
          PkgTools.copyBytes(buf, 0, data, 5, i);
          echo.question = PkgTools.decodeUnicode(buf);
          break;
        }
        default:
          break;
        }
        break;
      case 8:
        switch (echo.status)
        {
        case 0: {
          echo.dataLength = PkgTools.getShort(data, 4);
          // Masking with 0xFFFF turns the signed short into a length of 0..65535 before it sizes
          // the array.
          int i = echo.dataLength & 0xFFFF;
          echo.data = new byte[i];
          PkgTools.copyBytes(echo.data, 0, data, 6, i);
          break;
        }
        default:
          break;
        }
        break;
      default:
        break;
      }
    } catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * Every reply starts with type, peer uin, a 2-byte text length at offset 5 and the unicode text
   * from 7; the rest depends on the type. Type 1 is a single file description, type 3 a page of
   * file records, type 6 a length-prefixed blob, and type 2 has nothing more. Any other type
   * returns false without reading further.
   */
  private boolean parseOfflineFile(ImMsg msg, byte[] data)
  {
    boolean bool;
    try {
      bool = true;
      OfflineFileMsg echo = (OfflineFileMsg)msg;
      echo.type = data[0];
      echo.peerUin = PkgTools.getUInt(data, 1);
      echo.textLength = PkgTools.getShort(data, 5);
      byte[] buf = new byte[echo.textLength];
      PkgTools.getBytes(data, 7, buf, echo.textLength);
      echo.text = PkgTools.decodeUnicode(buf);
      int i = echo.textLength + 7;
      switch (echo.type)
      {
      // Type 1 reads two 8-byte values, two 4-byte values, a 2-byte value, a key and a data block
      // each with a 2-byte length, a flag byte and a final 4-byte value, each field placed right
      // after the previous one.
      case 1:
        echo.firstLong = PkgTools.getLong(data, i);
        i += 8;
        echo.secondLong = PkgTools.getLong(data, i);
        i += 8;
        echo.firstInt = PkgTools.getUInt(data, i);
        i += 4;
        echo.secondInt = PkgTools.getUInt(data, i);
        i += 4;
        echo.firstShort = PkgTools.getShort(data, i);
        i += 2;
        echo.keyLength = PkgTools.getShort(data, i);
        i += 2;
        echo.key = new byte[echo.keyLength];
        PkgTools.getBytes(data, i, echo.key, echo.keyLength);
        i += echo.keyLength;
        echo.dataLength = PkgTools.getShort(data, i);
        i += 2;
        echo.data = new byte[echo.dataLength];
        PkgTools.getBytes(data, i, echo.data, echo.dataLength);
        i += echo.dataLength;
        echo.flag = data[i];
        i++;
        echo.thirdInt = PkgTools.getUInt(data, i);
        break;
      case 2:
        break;
      // Type 3 holds a page header (list type, total, start index, page size, file count, more
      // flag) and then fileCount records; each record takes 31 fixed bytes plus its name, path,
      // hash, key and url bytes.
      case 3: {
        echo.listType = data[i];
        i++;
        echo.totalCount = PkgTools.getShort(data, i);
        i += 2;
        echo.startIndex = PkgTools.getShort(data, i);
        i += 2;
        echo.pageSize = PkgTools.getShort(data, i);
        i += 2;
        echo.fileCount = PkgTools.getShort(data, i);
        i += 2;
        echo.hasMore = data[i];
        OfflineFileInfo[] files = new OfflineFileInfo[echo.fileCount];
        echo.files = files;
        i++;
        for (int m = 0; m < files.length; m++) {
          files[m] = new OfflineFileInfo();
          files[m].ownerUin = PkgTools.getUInt(data, i);
          i += 4;
          files[m].nameLength = PkgTools.getShort(data, i);
          i += 2;
          files[m].name = new byte[files[m].nameLength];
          System.arraycopy(data, i, files[m].name, 0, files[m].nameLength);
          i += files[m].nameLength;
          files[m].pathLength = PkgTools.getShort(data, i);
          i += 2;
          files[m].path = new byte[files[m].pathLength];
          System.arraycopy(data, i, files[m].path, 0, files[m].pathLength);
          i += files[m].pathLength;
          // The hash and key lengths are single signed bytes, so a value of 0x80 or more becomes
          // negative, the allocation throws, and the whole reply is reported as false.
          files[m].hashLength = data[i];
          i++;
          files[m].hash = new byte[files[m].hashLength];
          System.arraycopy(data, i, files[m].hash, 0, files[m].hashLength);
          i += files[m].hashLength;
          files[m].keyLength = data[i];
          i++;
          files[m].key = new byte[files[m].keyLength];
          System.arraycopy(data, i, files[m].key, 0, files[m].keyLength);
          i += files[m].keyLength;
          files[m].urlLength = PkgTools.getShort(data, i);
          i += 2;
          files[m].url = new byte[files[m].urlLength];
          System.arraycopy(data, i, files[m].url, 0, files[m].urlLength);
          i += files[m].urlLength;
          files[m].flag = data[i];
          i++;
          files[m].size = PkgTools.getUInt(data, i);
          i += 4;
          files[m].time = PkgTools.getUInt(data, i);
          i += 4;
          files[m].type = PkgTools.getShort(data, i);
          i += 2;
          files[m].uploadTime = PkgTools.getUInt(data, i);
          i += 4;
          files[m].expireTime = PkgTools.getUInt(data, i);
          i += 4;
        }
        break;
      }
      case 6:
        echo.blobLength = PkgTools.getShort(data, i);
        i += 2;
        echo.blob = new byte[echo.blobLength];
        PkgTools.getBytes(data, i, echo.blob, echo.blobLength);
        break;
      default:
        return false;
      }
    } catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * Fills the shared head from the first 46 bytes with writeCCHead, then reads an action byte at
   * 51 and a sub-action at 52. Action 1 carries three blocks with 2-, 1- and 2-byte length
   * prefixes from offset 53; action 2 carries a unicode file name followed by a 4-byte session id
   * and a 4-byte size. Any other action returns false.
   */
  private boolean parseOLFileCC(ImMsg msg, byte[] data)
  {
    boolean bool;
    try {
      bool = true;
      OLFileCCMsg ccMsg = (OLFileCCMsg)msg;
      writeCCHead(ccMsg, data);
      ccMsg.action = data[51];
      ccMsg.subAction = data[52];
      switch (ccMsg.action)
      {
      case 1: {
        ccMsg.firstLength = PkgTools.getShort(data, 53);
        ccMsg.firstData = new byte[ccMsg.firstLength];
        System.arraycopy(data, 55, ccMsg.firstData, 0, ccMsg.firstLength);
        // The second block's length is one byte, read right after the first block: with a first
        // length of 10 it sits at offset 65.
        int i = ccMsg.firstLength + 55;
        ccMsg.secondLength = data[i];
        i++;
        ccMsg.secondData = new byte[ccMsg.secondLength];
        System.arraycopy(data, i, ccMsg.secondData, 0, ccMsg.secondLength);
        i += ccMsg.secondLength;
        ccMsg.thirdLength = PkgTools.getShort(data, i);
        i += 2;
        ccMsg.thirdData = new byte[ccMsg.thirdLength];
        System.arraycopy(data, i, ccMsg.thirdData, 0, ccMsg.thirdLength);
        i += ccMsg.thirdLength;
        break;
      }
      case 2: {
        short s = PkgTools.getShort(data, 53);
        byte[] buf = new byte[s];
        System.arraycopy(data, 55, buf, 0, s);
        int j = 55 + s;
        ccMsg.fileName = PkgTools.decodeUnicode(buf);
        ccMsg.sessionId = PkgTools.getUInt(data, j);
        j += 4;
        ccMsg.fileSize = PkgTools.getUInt(data, j);
        j += 4;
        break;
      }
      default:
        bool = false;
        break;
      }
    } catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * After the 46-byte head it reads a flag at 46, a 2-byte session id at 51 and an action byte at
   * 53. Actions 1 and 5 carry a file name, a byte-prefixed data block, a status byte and a 4-byte
   * value; action 2 a reason byte and a byte-prefixed block; actions 3 and 7 only a byte-prefixed
   * block. Other actions return true with just the head fields.
   */
  private boolean parseOLFileInteraction(ImMsg msg, byte[] data)
  {
    boolean bool = false;
    try {
      OLFileInteractionCCMsg ccMsg = (OLFileInteractionCCMsg)msg;
      writeCCHead(ccMsg, data);
      ccMsg.flag = data[46];
      ccMsg.sessionId = PkgTools.getShort(data, 51);
      ccMsg.action = data[53];
      switch (ccMsg.action)
      {
      case 1:
      case 5: {
        short s = PkgTools.getShort(data, 54);
        ccMsg.fileName = PkgTools.getString(data, 56, s);
        int i = s + 56;
        byte len = data[i];
        i++;
        ccMsg.data = new byte[len];
        System.arraycopy(data, i, ccMsg.data, 0, len);
        i += len;
        ccMsg.status = data[i];
        ccMsg.value = PkgTools.getUInt(data, i + 1);
        break;
      }
      case 2: {
        ccMsg.reason = data[54];
        byte len = data[55];
        ccMsg.data = new byte[len];
        System.arraycopy(data, 56, ccMsg.data, 0, len);
        break;
      }
      case 3:
      case 7: {
        byte len = data[54];
        ccMsg.data = new byte[len];
        System.arraycopy(data, 55, ccMsg.data, 0, len);
        break;
      }
      default:
        break;
      }

      bool = true;
    } catch (Exception e) {
    }
    return bool;
  }

  /**
   * Copies the six header fields read by readHeader, so that parseGrpEcho can return a freshly
   * made typed object that still carries the original packet's header.
   */
  private void copyHeader(ImMsg source, ImMsg target) {
    target.length = source.length;
    target.version = source.version;
    target.command = source.command;
    target.sequence = source.sequence;
    target.uin = source.uin;
    target.result = source.result;
  }

  /**
   * Reads fixed group fields after the 2-byte subcommand and result prefix, three length-prefixed
   * unicode strings (name, notice, intro) with a 2-byte face value between the first two, then
   * member records of 5 bytes each (4-byte uin, 1 flag byte) up to the end. It always returns
   * true, so a failure shows only as an exception caught by parseGrpEcho.
   */
  private boolean parseGrpGetInfo(GrpEchoMsg grpMsg, byte[] data)
  {
    GrpGetInfoEchoMsg echo = (GrpGetInfoEchoMsg)grpMsg;
    if (echo.resultCode == 0) {
      echo.groupId = PkgTools.getUInt(data, 2);
      echo.externalId = PkgTools.getUInt(data, 6);
      echo.groupType = data[10];
      echo.ownerUin = PkgTools.getUInt(data, 11);
      echo.authType = data[15];
      echo.category = PkgTools.getUInt(data, 16);
      echo.option = PkgTools.getUInt(data, 20);
      int i = 24;
      echo.nameLength = PkgTools.getShort(data, i);
      i += 2;
      byte[] buf = new byte[echo.nameLength];
      PkgTools.getBytes(data, i, buf, echo.nameLength);
      echo.name = PkgTools.decodeUnicode(buf);
      i += echo.nameLength;
      echo.face = PkgTools.getShort(data, i);
      i += 2;
      echo.noticeLength = PkgTools.getShort(data, i);
      i += 2;
      buf = new byte[echo.noticeLength];
      PkgTools.getBytes(data, i, buf, echo.noticeLength);
      echo.notice = PkgTools.decodeUnicode(buf);
      i += echo.noticeLength;
      echo.introLength = PkgTools.getShort(data, i);
      i += 2;
      buf = new byte[echo.introLength];
      PkgTools.getBytes(data, i, buf, echo.introLength);
      echo.intro = PkgTools.decodeUnicode(buf);
      i += echo.introLength;
      // The first pass only counts members by stepping 5 bytes at a time from the current offset,
      // so 10 remaining bytes size the arrays for 2 members before the second pass fills them.
      int j = i;
      int k = 0;
      while (j < data.length) {
        j += 4;
        j++;
        k++;
      }

      echo.memberUins = new long[k];
      echo.memberFlags = new byte[k];
      for (int m = 0; i < data.length; m++) {
        echo.memberUins[m] = PkgTools.getUInt(data, i);
        i += 4;
        echo.memberFlags[m] = data[(i++)];
      }
    }

    return true;
  }

  /**
   * Reads a small head whose layout depends on the header version, then decodes the body by
   * message type; only a result of 0 is decoded, and every other result returns false. Types 1 to
   * 10, 513 and 514 are plain text, 11 system info, 12 an SMS, 24 and 96 notices, 32 to 34 friend
   * events, 140 a custom message, and 18 has no body. Unknown types return false, as does any
   * exception.
   */
  private boolean parseServerMsg(ImMsg msg, byte[] data, byte[] packet) {
    boolean bool = false;
    boolean parsed = true;
    try {
      ServerMsg serverMsg = (ServerMsg)msg;
      if (serverMsg.result == 0) {
        int i;
        // Versions above 1537 use a 2-byte type, older ones a single byte, and from 1541 a 4-byte
        // sequence follows. Example: version 1541 puts the type at 0..1, the sequence at 2..5, the
        // sender at 6..9, the body length at 10..11 and the body from 12; version 1537 puts the
        // sender at 1..4 and the body from 7.
        if (serverMsg.version > 1537) {
          serverMsg.msgType = PkgTools.getShort(data, 0);
          i = 2;
        }
        else {
          serverMsg.msgType = ((short)data[0]);
          i = 1;
        }
        if (serverMsg.version >= 1541) {
          serverMsg.msgSequence = PkgTools.getUInt(data, i);
          i += 4;
        }

        serverMsg.fromUin = PkgTools.getUInt(data, i);
        i += 4;
        short bodyLength = PkgTools.getShort(data, i);
        i += 2;
        switch (serverMsg.msgType)
        {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 513:
        case 514:
          QLog.v("svr", "svr msg");
          // Text from sender 9999 is not decoded and the result stays false, so parseMsg returns
          // null for it.
          if (serverMsg.fromUin != 9999L) {
            byte[] body = new byte[bodyLength];
            PkgTools.getBytes(data, i, body, bodyLength);
            // A text body is decoded only when scanServerCode reports no match and leaves
            // contentType at 0 and the body has no end mark; contentType 1 is accepted without
            // text, and any other outcome leaves the result false.
            if (!scanServerCode(body, serverMsg)) {
              if (serverMsg.contentType == 0) {
                if (!hasEndMark(body)) {
                  serverMsg.text = PkgTools.decodeUnicode(body);
                } else {
                  parsed = false;
                }
                bool = parsed;
                break;
              }
              if (serverMsg.contentType == 1) {
                bool = true;
              }
            }
          }
          break;
        case 11: {
          // System info is type, sender uin, a 2-byte value, a length-prefixed title, a flag byte
          // and a length-prefixed text, and the text is trimmed after decoding.
          serverMsg.systemInfo.type = data[(i++)];
          serverMsg.systemInfo.senderUin = PkgTools.getUInt(data, i);
          i += 4;
          serverMsg.systemInfo.value = PkgTools.getShort(data, i);
          i += 2;
          serverMsg.systemInfo.titleLength = PkgTools.getShort(data, i);
          i += 2;
          short titleLength = serverMsg.systemInfo.titleLength;
          byte[] buf = new byte[titleLength];
          PkgTools.getBytes(data, i, buf, titleLength);
          serverMsg.systemInfo.title = PkgTools.decodeUnicode(buf);
          i += titleLength;
          serverMsg.systemInfo.flag = data[(i++)];
          serverMsg.systemInfo.textLength = PkgTools.getShort(data, i);
          i += 2;
          short textLength = serverMsg.systemInfo.textLength;
          buf = new byte[textLength];
          PkgTools.getBytes(data, i, buf, textLength);
          serverMsg.systemInfo.text = PkgTools.decodeUnicode(buf).trim();
          i += textLength;
          bool = true;
          break;
        }
        case 12: {
          serverMsg.smsInfo.type = data[(i++)];
          serverMsg.smsInfo.phoneLength = PkgTools.getShort(data, i);
          i += 2;
          short phoneLength = serverMsg.smsInfo.phoneLength;
          byte[] buf = new byte[phoneLength];
          PkgTools.getBytes(data, i, buf, phoneLength);
          String phone = PkgTools.decodeUnicode(buf).trim();
          serverMsg.smsInfo.phone = phone;
          // A leading country code of 86 or +86 is stripped. Example: "8613800000000" becomes
          // "13800000000"; "+86" is tested second, and since it does not start with "86" the two
          // branches never both apply.
          if ((phone != null) && (phone.length() > 0)) {
            if (phone.startsWith("86")) {
              serverMsg.smsInfo.phone = phone.substring(2);
            } else if (phone.startsWith("+86")) {
              serverMsg.smsInfo.phone = phone.substring(3);
            }
          }
          i += phoneLength;
          serverMsg.smsInfo.textLength = PkgTools.getShort(data, i);
          i += 2;
          short textLength = serverMsg.smsInfo.textLength;
          buf = new byte[textLength];
          PkgTools.getBytes(data, i, buf, textLength);
          serverMsg.smsInfo.text = PkgTools.decodeUnicode(buf).trim();
          i += textLength;
          bool = true;
          break;
        }
        case 18:
          bool = true;
          break;
        case 24: {
          byte type = data[(i++)];
          byte subType = data[(i++)];
          // Only type 5 with sub-type 0 is decoded: two bytes are skipped, then three
          // length-prefixed strings for link, title and content; other combinations return false.
          if ((type == 5) && (subType == 0)) {
            i += 2;
            short len = PkgTools.getShort(data, i);
            i += 2;
            byte[] buf = new byte[len];
            PkgTools.getBytes(data, i, buf, len);
            i += len;
            serverMsg.noticeInfo.link = PkgTools.decodeUnicode(buf);
            len = PkgTools.getShort(data, i);
            i += 2;
            buf = new byte[len];
            PkgTools.getBytes(data, i, buf, len);
            i += len;
            serverMsg.noticeInfo.title = PkgTools.decodeUnicode(buf);
            len = PkgTools.getShort(data, i);
            i += 2;
            buf = new byte[len];
            PkgTools.getBytes(data, i, buf, len);
            serverMsg.noticeInfo.content = PkgTools.decodeUnicode(buf);
            i += len + 5;
            bool = true;
          }
          break;
        }
        case 32:
        case 33:
        case 34: {
          serverMsg.friendInfo.fromUin = PkgTools.getUInt(data, i);
          i += 4;
          serverMsg.friendInfo.fromType = data[(i++)];
          serverMsg.friendInfo.toUin = PkgTools.getUInt(data, i);
          i += 4;
          serverMsg.friendInfo.mode = data[(i++)];
          // Modes 1 and 3 add a 4-byte extra uin and a length-prefixed name before the text; in
          // other modes the text length follows the mode byte directly.
          if ((serverMsg.friendInfo.mode == 1) || (serverMsg.friendInfo.mode == 3)) {
            serverMsg.friendInfo.extraUin = PkgTools.getUInt(data, i);
            i += 4;
          }
          if ((serverMsg.friendInfo.mode == 1) || (serverMsg.friendInfo.mode == 3)) {
            serverMsg.friendInfo.nameLength = PkgTools.getShort(data, i);
            i += 2;
            short nameLength = serverMsg.friendInfo.nameLength;
            byte[] buf = new byte[nameLength];
            PkgTools.getBytes(data, i, buf, nameLength);
            serverMsg.friendInfo.name = PkgTools.decodeUnicode(buf);
            i += nameLength;
          }
          serverMsg.friendInfo.textLength = PkgTools.getShort(data, i);
          i += 2;
          short textLength = serverMsg.friendInfo.textLength;
          byte[] buf = new byte[textLength];
          PkgTools.getBytes(data, i, buf, textLength);
          serverMsg.friendInfo.text = PkgTools.decodeUnicode(buf);
          i += textLength;
          bool = true;
          break;
        }
        case 96: {
          byte type = data[(i++)];
          byte subType = data[(i++)];
          // Only type 2 with sub-type 1 is decoded: a 4-byte sender, then a title and content that
          // are each length-prefixed and trimmed.
          if ((type == 2) && (subType == 1)) {
            serverMsg.noticeInfo.senderUin = PkgTools.getUInt(data, i);
            i += 4;
            short len = PkgTools.getShort(data, i);
            i += 2;
            byte[] buf = new byte[len];
            PkgTools.getBytes(data, i, buf, len);
            i += len;
            serverMsg.noticeInfo.title = PkgTools.decodeUnicode(buf).trim();
            len = PkgTools.getShort(data, i);
            i += 2;
            buf = new byte[len];
            PkgTools.getBytes(data, i, buf, len);
            i += len;
            serverMsg.noticeInfo.content = PkgTools.decodeUnicode(buf).trim();
            bool = true;
          }
          break;
        }
        case 140: {
          // The custom message has a head of headLength bytes that starts at headStart; inside it
          // are three flag bytes, 8 skipped bytes and two length-prefixed blocks.
          serverMsg.customInfo.headLength = PkgTools.getShort(data, i);
          i += 2;
          int headStart = i;
          serverMsg.customInfo.firstFlag = data[(i++)];
          serverMsg.customInfo.secondFlag = data[(i++)];
          serverMsg.customInfo.thirdFlag = data[(i++)];
          i += 8;
          short len = PkgTools.getShort(data, i);
          i += 2;
          serverMsg.customInfo.firstData = new byte[len];
          PkgTools.getBytes(data, i, serverMsg.customInfo.firstData, len);
          i += len;
          len = PkgTools.getShort(data, i);
          i += 2;
          serverMsg.customInfo.secondData = new byte[len];
          PkgTools.getBytes(data, i, serverMsg.customInfo.secondData, len);
          i += len;
          // the tail follows the head block and a length-prefixed skip block
          int tailOffset = headStart + serverMsg.customInfo.headLength;
          // Example: headStart 12 and headLength 20 give offset 32; a 2-byte value of 6 there
          // skips 2 + 6 bytes, so the tail starts at 40.
          tailOffset = tailOffset + 2 + PkgTools.getShort(data, tailOffset);
          // The tail array must already exist on customInfo; its length decides how many bytes are
          // copied, and every byte after it up to the end of the body is decoded as the text.
          PkgTools.getBytes(data, tailOffset, serverMsg.customInfo.tailData, serverMsg.customInfo.tailData.length);
          tailOffset += serverMsg.customInfo.tailData.length;
          int textLength = data.length - tailOffset;
          byte[] buf = new byte[textLength];
          PkgTools.getBytes(data, tailOffset, buf, textLength);
          serverMsg.text = PkgTools.decodeUnicode(buf);
          bool = true;
          break;
        }
        default:
          break;
        }
      }
    } catch (Exception e) {
    }
    return bool;
  }

  /**
   * Walks the text body two bytes at a time, starting at index 1, and watches for a few marker
   * values. It sets contentType to 1 when it finds byte 21 followed two bytes later by 51, sets it
   * to 3 when the body matches the fixed 14-byte pattern, and ends the scan when a byte 71 appears
   * two bytes ahead. The positions of bytes 123 and 125 are remembered for the branch that starts
   * at byte 19.
   */
  private boolean scanServerCode(byte[] data, ServerMsg serverMsg)
  {
    boolean found = true;
    boolean bool = false;
    byte[] name = new byte[100];
    try {
      byte[] pattern = new byte[20];
      pattern[0] = 0; pattern[1] = 71; pattern[2] = 125; pattern[3] = 62;
      pattern[4] = 32; pattern[5] = 32; pattern[6] = 0; pattern[7] = 86;
      pattern[8] = 0; pattern[9] = 66; pattern[10] = 109; pattern[11] = -37;
      pattern[12] = 100; pattern[13] = 122;
      int m = 1;
      int closeIndex = 0;
      int openIndex = -1;
      while (true) {
        // Reaching the end of the body without a marker leaves contentType as it was, and
        // parseServerMsg then uses it to decide how to treat the text.
        if (m >= data.length) {
          found = false;
          break;
        }
        if (123 == data[m]) {
          openIndex = m;
        }
        if (125 == data[m]) {
          closeIndex = m;
        }
        if ((19 == data[m]) && (m + 2 < data.length) && (76 == data[(m + 2)])) {
          if ((closeIndex != 0) && (-1 != openIndex)) {
            while (true) {
              if (m >= data.length) {
                m = -1;
                break;
              }
              if (21 == data[m]) {
                break;
              }
              m += 2;
            }
            if (-1 != m) {
              PkgTools.copyBytes(name, 0, data, openIndex - 1, closeIndex + 1 - openIndex);
              byte type = data[(m + 4)];
              m += 6;
              name[(closeIndex + 1 - openIndex)] = ((byte)(data[m] - 65 + 48));
              name[(closeIndex + 1 - openIndex + 2)] = 46;
              switch (type) {
              case 65:
                name[(closeIndex + 1 - openIndex + 4)] = 106;
                name[(closeIndex + 1 - openIndex + 6)] = 112;
                name[(closeIndex + 1 - openIndex + 8)] = 103;
                break;
              case 67:
                name[(closeIndex + 1 - openIndex + 4)] = 103;
                name[(closeIndex + 1 - openIndex + 6)] = 105;
                name[(closeIndex + 1 - openIndex + 8)] = 102;
                break;
              case 68:
                name[(closeIndex + 1 - openIndex + 4)] = 98;
                name[(closeIndex + 1 - openIndex + 6)] = 109;
                name[(closeIndex + 1 - openIndex + 8)] = 112;
                break;
              default:
                break;
              }
              break;
            }
            return bool;
          }
          return bool;
        }
        if ((21 == data[m]) && (m + 2 < data.length) && (51 == data[(m + 2)])) {
          serverMsg.contentType = 1;
          found = false;
          break;
        }
        if (PkgTools.bytesEqual(pattern, data, 14)) {
          serverMsg.contentType = 3;
          found = false;
          break;
        }
        if ((m + 2 < data.length) && (71 == data[(m + 2)])) {
          found = false;
          break;
        }
        m += 2;
      }
      bool = found;
    }
    catch (Exception e) {
    }
    if (bool) {
      serverMsg.imageName = PkgTools.decodeUnicode(name);
    }
    return bool;
  }

  /**
   * Wraps a group request body in a standard packet under command 109, the command parseMsg hands
   * to parseGrpEcho.
   */
  private byte[] buildGroupPacket(long uin, short seq, int bodyLength, byte[] body)
  {
    return buildPacket(uin, seq, (short)109, bodyLength, body);
  }

  /**
   * Copies the text two bytes at a time and removes picture blocks, recording their names in
   * cardMsg.body.pictureNames. A unit of 0,21 followed by 0,54 starts a new picture whose name is
   * kept; 0,21 followed by 0,55 repeats an earlier picture, chosen by a letter index where A is 0.
   * Every other unit is copied unchanged to the output.
   */
  private byte[] filterCardMsg(byte[] data, GrpCardImMsg cardMsg) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    int j = 0;
    byte pictureCount = 0;
    while (j < data.length) {
      if ((data[j] == 0) && (j + 1 < data.length) && (data[(j + 1)] == 21) && (j + 0 < data.length))
      {
        if ((data[(j + 2)] == 0) && (data[(j + 3)] == 54))
        {
          int start = j + 4;
          // The block length is two decimal digit characters taken as tens and units and then
          // doubled to a byte count. Example: digits 1 and 2 give 12 units, so the scan jumps 24
          // bytes ahead.
          int blockLength = ((data[(start + 3)] - 48) * 10 + (data[(start + 5)] - 48)) * 2;
          int k = start + 6;
          // Letter-coded counts are read from the low byte of each 2-byte unit, with A as 0;
          // nameLength is in characters, so the name spans nameLength * 2 bytes.
          int nameLength = data[(k + 1)] - 65;
          k += 2;
          int secondValue = data[(k + 1)] - 65;
          k += 2;
          byte firstByte = data[(k + 1)];
          k += 2;
          byte secondByte = data[(k + 1)];
          k += 2;
          PkgTools.getString(data, k, 16);
          k += 16;
          String hexText = PkgTools.getString(data, k, 16);
          k += 16;
          PkgTools.convertLong(Long.parseLong(hexText.trim(), 16));
          String decimalText = "" + Long.parseLong(PkgTools.getString(data, k, 16).trim(), 16);
          // The picture name sits 48 bytes after the two 16-byte fields read above.
          String pictureName = PkgTools.getString(data, k + 16 + 32, nameLength * 2);
          if (cardMsg.body.pictureNames == null)
            cardMsg.body.pictureNames = new Vector<>();
          cardMsg.body.pictureNames.addElement(pictureName);
          pictureCount++;
          j += blockLength;
          continue;
        }
        if ((data[(j + 2)] == 0) && (data[(j + 3)] == 55))
        {
          int start = j + 4;
          int blockLength = ((data[(start + 3)] - 48) * 10 + (data[(start + 5)] - 48)) * 2;
          byte index = (byte)(data[(start + 6 + 1)] - 65);
          if (cardMsg.body.pictureNames != null) {
            cardMsg.body.pictureNames.addElement((String)cardMsg.body.pictureNames.elementAt(index));
          }
          j += blockLength;
          continue;
        }
      }
      // The pairwise copy reads j + 1, so it needs an even input length; parseGrpCard always
      // passes one.
      stream.write(data[j]);
      stream.write(data[(j + 1)]);
      j += 2;
    }

    return stream.toByteArray();
  }

  /**
   * After the 2-byte prefix reads the group id at 2 and a state byte at 6, then 4-byte online uins
   * from offset 7 to the end. The counting pass rounds up, so 8 remaining bytes give 2 entries. It
   * always returns true.
   */
  private boolean parseGrpGetMemStat(GrpEchoMsg grpMsg, byte[] data)
  {
    GrpGetMemStatEchoMsg echo = (GrpGetMemStatEchoMsg)grpMsg;
    if (echo.resultCode == 0) {
      echo.groupId = PkgTools.getUInt(data, 2);
      echo.state = data[6];
      int i = 7;

      int j = 0;
      for (int k = i; k < data.length; j++) {
        k += 4;
      }
      echo.onlineUins = new long[j];
      for (int k = 0; i < data.length; k++) {
        echo.onlineUins[k] = PkgTools.getUInt(data, i);
        i += 4;
      }
    }
    return true;
  }

  /**
   * After the 2-byte prefix reads the group id at 2, then member records from offset 6: uin 4,
   * face 2, age 1, gender 1, a 2-byte nick length, the nick and a 4-byte flag value. The first
   * pass walks those records only to count them, so both passes must keep the same layout.
   * Example: a nick of 4 bytes makes a record 8 + 2 + 4 + 4 = 18 bytes long.
   */
  private boolean parseGrpGetMemInfo(GrpEchoMsg grpMsg, byte[] data)
  {
    GrpGetMemInfoEchoMsg echo = (GrpGetMemInfoEchoMsg)grpMsg;
    if (echo.resultCode == 0) {
      echo.groupId = PkgTools.getUInt(data, 2);
      int i = 6;

      int j = 0;
      for (int k = i; k < data.length; j++) {
        k += 8;
        k = k + 2 + PkgTools.getShort(data, k) + 4;
      }

      echo.uins = new long[j];
      echo.faces = new short[j];
      echo.ages = new byte[j];
      echo.genders = new byte[j];
      echo.nickLengths = new short[j];
      echo.nicks = new String[j];
      echo.flags = new long[j];
      for (int k = 0; k < j; k++) {
        echo.uins[k] = PkgTools.getUInt(data, i);
        i += 4;
        echo.faces[k] = PkgTools.getShort(data, i);
        i += 2;
        echo.ages[k] = data[(i++)];
        echo.genders[k] = data[(i++)];
        echo.nickLengths[k] = PkgTools.getShort(data, i);
        i += 2;
        byte[] buf = new byte[echo.nickLengths[k]];
        PkgTools.getBytes(data, i, buf, echo.nickLengths[k]);
        echo.nicks[k] = PkgTools.decodeUnicode(buf);
        i += echo.nickLengths[k];
        echo.flags[k] = PkgTools.getUInt(data, i);
        i += 4;
      }
    }

    return true;
  }

  /**
   * Looks for a 0 byte followed by a 22 byte at any position, not only at 2-byte boundaries;
   * parseServerMsg refuses to decode a text body that contains this pair.
   */
  private boolean hasEndMark(byte[] data) {
    boolean bool = false;
    for (int i = 0; i < data.length - 1; i++) {
      if ((data[i] == 0) && (data[(i + 1)] == 22)) {
        bool = true;
        break;
      }
    }

    return bool;
  }

  /**
   * Reads a 4-byte address at 0 and copies two port bytes from offset 4 into the existing port
   * array. A null or empty body returns false; a body of 1 to 5 bytes throws into parseMsg's catch
   * instead, because there is no try block here.
   */
  private boolean parseNoteRedirect(ImMsg msg, byte[] data)
  {
    boolean bool = true;
    if ((data != null) && (data.length >= 1)) {
      NoteRedirectMsg echo = (NoteRedirectMsg)msg;
      echo.address = PkgTools.getUInt(data, 0);
      PkgTools.copyBytes(echo.port, 0, data, 4, 2);
    } else {
      bool = false;
    }
    return bool;
  }

  /**
   * Receives the whole packet rather than a separate body, so it runs readHeader itself and reads
   * the payload from offset 14, right after the header fields. Result 0 carries a 16-byte key at
   * 14, a count byte at 30 and tag-length entries that are skipped; result 2 carries a redirect
   * address and port. Results 10, 11, 13 and all others return false.
   */
  private boolean parseGetKey(ImMsg msg, byte[] data)
  {
    boolean bool;
    try {
      bool = true;
      GetKeyEchoMsg echo = (GetKeyEchoMsg)msg;
      readHeader(echo, data);
      if (echo.result == 0) {
        // An existing key array is reused, so the 16 bytes are written over the same array that
        // parseMsg then assigns to sessionKey.
        if (echo.key == null) {
          echo.key = new byte[16];
        }
        PkgTools.getBytes(data, 14, echo.key, 16);
        byte count = data[30];
        int k = 31;
        // Each entry is a 1-byte tag and a 2-byte length; the value is copied into a scratch array
        // that is dropped, so the loop only advances the offset past all entries.
        for (int j = 0; j < count; j++) {
          byte tag = data[k];
          k++;
          short len = PkgTools.getShort(data, k);
          k += 2;
          PkgTools.putBytes(new byte[len], 0, data, k);
          k += len;
        }
      } else if (echo.result == 2) {
        echo.redirectAddress = PkgTools.getUInt(data, 14);
        PkgTools.getBytes(data, 18, echo.redirectPort, 2);
      } else if (echo.result == 10) {
        bool = false;
      } else if (echo.result == 11) {
        bool = false;
      } else {
        if (echo.result == 13) {
        }
        bool = false;
      }
    } catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * Reads the friend uin and a type byte at 4, then a tail chosen by the unsigned type: 0 adds a
   * flag byte, 153 adds nothing, and any other value adds a 1-byte length at 5 and unicode text
   * from 6.
   */
  private boolean parseFriendValidate(ImMsg msg, byte[] data)
  {
    boolean bool = false;
    try {
      FriendValidateInfoMsg echo = (FriendValidateInfoMsg)msg;
      echo.friendUin = PkgTools.getUInt(data, 0);
      echo.type = data[4];
      // The mask is what lets case 153 match: the byte 0x99 is -103 when signed and 153 after &
      // 0xFF.
      switch (echo.type & 0xFF)
      {
      case 0:
        echo.flag = data[5];
        break;
      case 153:
        break;
      default: {
        echo.textLength = data[5];
        int i = echo.textLength & 0xFF;
        byte[] buf = new byte[i];
        PkgTools.copyBytes(buf, 0, data, 6, i);
        echo.text = PkgTools.decodeUnicode(buf);
        break;
      }
      }

      bool = true;
    } catch (Exception e) {
    }
    return bool;
  }

  /**
   * Type 1 is a page of uins with fixed-width flag blocks, and type 2 is a target uin followed by
   * raw bytes to the end. Other types return false.
   */
  private boolean parseFriendFlagEx(ImMsg msg, byte[] data)
  {
    boolean bool = false;
    try {
      FriendFlagExEchoMsg echo = (FriendFlagExEchoMsg)msg;
      echo.type = data[0];
      switch (echo.type)
      {
      case 1: {
        echo.nextIndex = PkgTools.getShort(data, 1);
        echo.flagLength = data[3];
        int i = 4;

        // The count pass steps 4 + flagLength bytes per entry starting at offset 4. Example:
        // flagLength 2 and a 16-byte body give 12 / 6 = 2 entries.
        int j = 0;
        int k = 4;
        while (k < data.length) {
          k += 4;
          k = echo.flagLength + k;
          j++;
        }
        echo.uins = new long[j];
        echo.flags = new byte[j][echo.flagLength];
        for (k = 0; k < j; k++) {
          echo.uins[k] = PkgTools.getUInt(data, i);
          i += 4;
          PkgTools.getBytes(data, i, echo.flags[k], echo.flagLength);
          i += echo.flagLength;
        }

        bool = true;
        break;
      }
      case 2: {
        echo.targetUin = PkgTools.getUInt(data, 1);
        // Everything after the 1-byte type and the 4-byte uin is copied; a data array that already
        // exists is reused rather than resized.
        int i = data.length - 5;
        if (echo.data == null)
          echo.data = new byte[i];
        PkgTools.getBytes(data, 5, echo.data, i);

        bool = true;
        break;
      }
      default:
        bool = false;
        break;
      }
    }
    catch (Exception e) {
    }
    return bool;
  }

  /**
   * For result 0 reads the client address, port, server time, two shorts, 32 bytes of session data
   * at 14, an optional 4 extra bytes at 46, then a count byte and tag-length entries. Result 2
   * carries a redirect, 12 an error code, and 3 to 5 a length-prefixed message; other results
   * return true with only the header.
   */
  private boolean parseLogin(ImMsg msg, byte[] data)
  {
    boolean bool = true;
    try {
      LoginEchoMsg echo = (LoginEchoMsg)msg;
      if (echo.result == 0) {
        echo.clientIp = PkgTools.getUInt(data, 0);
        echo.clientPort = PkgTools.getShort(data, 4);
        echo.serverTime = PkgTools.getUInt(data, 6);
        echo.firstShort = PkgTools.getShort(data, 10);
        echo.secondShort = PkgTools.getShort(data, 12);
        echo.sessionData = new byte[32];
        PkgTools.getBytes(data, 14, echo.sessionData, 32);
        int i = 46;
        // The extra 4 bytes are taken whenever the body has at least 50 bytes, so the count byte
        // moves from offset 46 to 50. Example: a 49-byte body reads its count at 46.
        if (50 <= data.length) {
          echo.extraData = new byte[4];
          PkgTools.getBytes(data, 46, echo.extraData, 4);
          i = 50;
        }
        byte count = data[i];
        i++;
        for (int j = 0; j < count; j++) {
          byte tag = data[i];
          i++;
          short s = PkgTools.getShort(data, i);
          i += 2;
          byte[] buf = new byte[s];
          PkgTools.getBytes(data, i, buf, s);
          i += s;
          // Tag 1 is kept only when its value is exactly 4 bytes; tags 2 to 4 are kept at any
          // length, unknown tags are skipped, and a repeated tag replaces the earlier value.
          if ((tag == 1) && (s == 4)) {
            echo.ipData = buf;
          } else if (tag == 2) {
            echo.tokenData = buf;
          } else if (tag == 3) {
            echo.keyData = buf;
          } else if (tag == 4) {
            echo.extTagData = buf;
          }
        }
      } else if (echo.result == 2) {
        echo.redirectIp = PkgTools.getUInt(data, 0);
        PkgTools.getBytes(data, 4, echo.redirectPort, 2);
      } else if (echo.result == 12) {
        echo.errorCode = PkgTools.getShort(data, 0);
      } else if ((echo.result == 3) || (echo.result == 4) || (echo.result == 5)) {
        short s = PkgTools.getShort(data, 0);
        echo.message = PkgTools.getString(data, 2, s);
      }
    } catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * Hello replies carry nothing to decode, so parsing always succeeds.
   */
  private boolean parseHello(ImMsg msg, byte[] data)
  {
    return true;
  }

  /**
   * Decodes the contact list in one of two formats chosen by the header version; a nonzero result
   * returns true without reading.
   */
  private boolean parseList(ImMsg msg, byte[] data)
  {
    boolean bool;
    try {
      bool = true;
      ListEchoMsg echo = (ListEchoMsg)msg;
      if (echo.result == 0) {
        if (echo.version >= 1538) {
          echo.state = data[0];
          if (echo.state == 0) {
            echo.timestamp = PkgTools.getUInt(data, 1);
            echo.nextIndex = PkgTools.getUInt(data, 5);
            // From version 1538, after the state byte and two 4-byte values, each entry is 6
            // bytes. Example: a 21-byte body holds (21 - 9) / 6 = 2 entries.
            int i = (data.length - 1 - 4 - 4) / 6;
            echo.uins = new long[i];
            echo.types = new byte[i];
            echo.groupIds = new byte[i];
            int j = 9;
            for (int k = 0; j < data.length; k++) {
              echo.uins[k] = PkgTools.getUInt(data, j);
              j += 4;
              echo.types[k] = data[j];
              j++;
              byte b = data[j];
              // The group id is bits 2 to 5 of the last byte: 0x2C (44) shifted right by 2 is 11,
              // and 11 & 0xF is 11.
              echo.groupIds[k] = (byte)(b >> 2 & 0xF);
              j++;
            }
          }
        } else {
          // Before version 1538 the body is just consecutive 4-byte uins, so the count is length /
          // 4.
          echo.friendUins = new long[data.length / 4];
          int i = 0;
          for (int k = 0; k < data.length; i++) {
            echo.friendUins[i] = PkgTools.getUInt(data, k);
            k += 4;
          }
        }
      }
    } catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * Reads a 4-byte address and a 2-byte port only when the result is 0; a nonzero result still
   * returns true.
   */
  private boolean parseUpdateStat(ImMsg msg, byte[] data)
  {
    boolean bool = false;
    try {
      UpdateStatEchoMsg echo = (UpdateStatEchoMsg)msg;
      if (echo.result == 0) {
        echo.ip = PkgTools.getUInt(data, 0);
        echo.port = PkgTools.getShort(data, 4);
      }
      bool = true;
    } catch (Exception e) {
    }
    return bool;
  }

  /**
   * Dispatches on a 2-byte info type at offset 0: type 1 is uin and nick, type 2 adds face, age,
   * gender and a signature, and type 3 is the full profile. A nonzero result, any other type, or
   * any exception returns false.
   */
  private boolean parseGetInfo(ImMsg msg, byte[] data)
  {
    boolean bool;
    try {
      bool = true;
      GetInfoEchoMsg echo = (GetInfoEchoMsg)msg;
      if (echo.result == 0) {
        echo.infoType = PkgTools.getShort(data, 0);
        if (echo.infoType == 1) {
          echo.targetUin = PkgTools.getUInt(data, 2);
          echo.nickLength = PkgTools.getShort(data, 6);
          byte[] buf = new byte[echo.nickLength];
          PkgTools.getBytes(data, 8, buf, echo.nickLength);
          echo.nick = PkgTools.decodeUnicode(buf);
        } else if (echo.infoType == 2) {
          echo.targetUin = PkgTools.getUInt(data, 2);
          echo.face = PkgTools.getShort(data, 6);
          echo.age = PkgTools.getShort(data, 8);
          echo.gender = PkgTools.getShort(data, 10);
          echo.nickLength = PkgTools.getShort(data, 12);
          byte[] buf = new byte[echo.nickLength];
          PkgTools.getBytes(data, 14, buf, echo.nickLength);
          echo.nick = PkgTools.decodeUnicode(buf);
          int j = echo.nickLength + 14;

          // The signature length follows the nick directly, so the nick length decides every later
          // offset. Example: a nick of 6 bytes puts the signature length at 20.
          echo.signLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.signLength];
          PkgTools.getBytes(data, j, buf, echo.signLength);
          echo.sign = PkgTools.decodeUnicode(buf);
          j += echo.signLength;
        } else if (echo.infoType == 3) {
          // The full profile is a fixed sequence of length-prefixed unicode strings with a few
          // 2-byte and 1-byte values between them; each read moves j, so adding or reordering a
          // field changes every offset after it.
          echo.targetUin = PkgTools.getUInt(data, 2);
          echo.nickLength = PkgTools.getShort(data, 6);
          byte[] buf = new byte[echo.nickLength];
          PkgTools.getBytes(data, 8, buf, echo.nickLength);
          echo.nick = PkgTools.decodeUnicode(buf);
          int j = echo.nickLength + 8;

          echo.countryLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.countryLength];
          PkgTools.getBytes(data, j, buf, echo.countryLength);
          echo.country = PkgTools.decodeUnicode(buf);
          j += echo.countryLength;

          echo.signLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.signLength];
          PkgTools.getBytes(data, j, buf, echo.signLength);
          echo.sign = PkgTools.decodeUnicode(buf);
          j += echo.signLength;

          echo.provinceLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.provinceLength];
          PkgTools.getBytes(data, j, buf, echo.provinceLength);
          echo.province = PkgTools.decodeUnicode(buf);
          j += echo.provinceLength;

          echo.zipLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.zipLength];
          PkgTools.getBytes(data, j, buf, echo.zipLength);
          echo.zip = PkgTools.decodeUnicode(buf);
          j += echo.zipLength;

          echo.addressLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.addressLength];
          PkgTools.getBytes(data, j, buf, echo.addressLength);
          echo.address = PkgTools.decodeUnicode(buf);
          j += echo.addressLength;

          echo.age = PkgTools.getShort(data, j);
          j += 2;

          echo.gender = PkgTools.getShort(data, j);
          j += 2;

          echo.phoneLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.phoneLength];
          PkgTools.getBytes(data, j, buf, echo.phoneLength);
          echo.phone = PkgTools.decodeUnicode(buf);
          j += echo.phoneLength;

          echo.emailLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.emailLength];
          PkgTools.getBytes(data, j, buf, echo.emailLength);
          echo.email = PkgTools.decodeUnicode(buf);
          j += echo.emailLength;

          echo.occupationLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.occupationLength];
          PkgTools.getBytes(data, j, buf, echo.occupationLength);
          echo.occupation = PkgTools.decodeUnicode(buf);
          j += echo.occupationLength;

          echo.homepageLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.homepageLength];
          PkgTools.getBytes(data, j, buf, echo.homepageLength);
          echo.homepage = PkgTools.decodeUnicode(buf);
          j += echo.homepageLength;

          echo.mobileLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.mobileLength];
          PkgTools.getBytes(data, j, buf, echo.mobileLength);
          echo.mobile = PkgTools.decodeUnicode(buf);
          j += echo.mobileLength;

          echo.realNameLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.realNameLength];
          PkgTools.getBytes(data, j, buf, echo.realNameLength);
          echo.realName = PkgTools.decodeUnicode(buf);
          j += echo.realNameLength;

          echo.cityLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.cityLength];
          PkgTools.getBytes(data, j, buf, echo.cityLength);
          echo.city = PkgTools.decodeUnicode(buf);
          j += echo.cityLength;

          echo.schoolLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.schoolLength];
          PkgTools.getBytes(data, j, buf, echo.schoolLength);
          echo.school = PkgTools.decodeUnicode(buf);
          j += echo.schoolLength;

          echo.descriptionLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.descriptionLength];
          PkgTools.getBytes(data, j, buf, echo.descriptionLength);
          echo.description = PkgTools.decodeUnicode(buf);
          j += echo.descriptionLength;

          echo.collegeLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.collegeLength];
          PkgTools.getBytes(data, j, buf, echo.collegeLength);
          echo.college = PkgTools.decodeUnicode(buf);
          j += echo.collegeLength;

          echo.introLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.introLength];
          PkgTools.getBytes(data, j, buf, echo.introLength);
          echo.intro = PkgTools.decodeUnicode(buf);
          j += echo.introLength;

          echo.face = PkgTools.getShort(data, j);
          j += 2;

          echo.homeLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.homeLength];
          PkgTools.getBytes(data, j, buf, echo.homeLength);
          echo.home = PkgTools.decodeUnicode(buf);
          j += echo.homeLength;

          echo.companyLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.companyLength];
          PkgTools.getBytes(data, j, buf, echo.companyLength);
          echo.company = PkgTools.decodeUnicode(buf);
          j += echo.companyLength;

          echo.titleLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.titleLength];
          PkgTools.getBytes(data, j, buf, echo.titleLength);
          echo.title = PkgTools.decodeUnicode(buf);
          j += echo.titleLength;

          echo.hobbyLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.hobbyLength];
          PkgTools.getBytes(data, j, buf, echo.hobbyLength);
          echo.hobby = PkgTools.decodeUnicode(buf);
          j += echo.hobbyLength;

          echo.extraLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.extraLength];
          PkgTools.getBytes(data, j, buf, echo.extraLength);
          echo.extra = PkgTools.decodeUnicode(buf);
          j += echo.extraLength;

          echo.remarkLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.remarkLength];
          PkgTools.getBytes(data, j, buf, echo.remarkLength);
          echo.remark = PkgTools.decodeUnicode(buf);
          j += echo.remarkLength;

          echo.bloodType = data[(j++)];

          echo.zodiac = data[j];
          j++;

          echo.animalSign = data[(j++)];

          echo.blogLength = PkgTools.getShort(data, j);
          j += 2;
          buf = new byte[echo.blogLength];
          PkgTools.getBytes(data, j, buf, echo.blogLength);
          echo.blog = PkgTools.decodeUnicode(buf);
          j += echo.blogLength;

          echo.firstMonth = data[j];
          // Month bytes outside 0..12 are stored as 0, so callers never see a negative or
          // too-large month.
          if ((echo.firstMonth < 0) || (echo.firstMonth > 12)) {
            echo.firstMonth = 0;
          }
          j++;
          echo.secondMonth = data[j];
          if ((echo.secondMonth < 0) || (echo.secondMonth > 12)) {
            echo.secondMonth = 0;
          }
          j++;

          echo.extraFlag = data[(j++)];
        } else {
          bool = false;
        }
      } else {
        bool = false;
      }
    } catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * Reads records to the end of the body: uin 4, face 2, age 2, gender 2, then a length-prefixed
   * nick and a length-prefixed location. A nonzero result returns true with no arrays; an
   * exception returns false.
   */
  private boolean parseFinger(ImMsg msg, byte[] data)
  {
    boolean bool = false;
    try {
      FingerEchoMsg echo = (FingerEchoMsg)msg;
      if (echo.result == 0)
      {
        // The counting pass skips the 10 fixed bytes and both strings per record, so its layout
        // must match the filling loop below.
        int j = 0;
        for (int k = 0; k < data.length; j++) {
          k += 10;
          k += 2 + PkgTools.getShort(data, k);
          k += 2 + PkgTools.getShort(data, k);
        }

        echo.uins = new long[j];
        echo.faces = new short[j];
        echo.ages = new short[j];
        echo.genders = new short[j];
        echo.nicks = new String[j];
        echo.locations = new String[j];
        int i = 0;
        for (int k = 0; i < data.length; k++) {
          echo.uins[k] = PkgTools.getUInt(data, i);
          i += 4;
          echo.faces[k] = PkgTools.getShort(data, i);
          i += 2;
          echo.ages[k] = PkgTools.getShort(data, i);
          i += 2;
          echo.genders[k] = PkgTools.getShort(data, i);
          i += 2;
          short s1 = PkgTools.getShort(data, i);
          i += 2;
          echo.nicks[k] = PkgTools.getString(data, i, s1);
          i += s1;
          s1 = PkgTools.getShort(data, i);
          i += 2;
          echo.locations[k] = PkgTools.getString(data, i, s1);
          i += s1;
        }
      }

      bool = true;
    } catch (Exception e) {
    }
    return bool;
  }

  /**
   * For result 0 reads type, sub-type, a 16-byte key at 2, a 1-byte length at 18 and the signature
   * bytes from 19; a nonzero result returns true without reading.
   */
  private boolean parseGetSig(ImMsg msg, byte[] data)
  {
    boolean bool = true;
    try {
      GetSigEchoMsg echo = (GetSigEchoMsg)msg;
      if (echo.result == 0) {
        echo.type = data[0];
        echo.subType = data[1];
        echo.sigKey = new byte[16];
        PkgTools.getBytes(data, 2, echo.sigKey, 16);
        // Masking with 0xFF allows signatures of up to 255 bytes instead of letting 0x80 and above
        // turn negative.
        echo.sigLength = ((short)(data[18] & 0xFF));
        echo.sig = new byte[echo.sigLength];
        PkgTools.getBytes(data, 19, echo.sig, echo.sigLength);
      }
    } catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * Reads a 2-byte next index and a 2-byte count, then records from offset 4: uin 4, ip 4, face 2,
   * age 1, gender 1, a 1-byte nick length and the nick, 13 bytes plus the nick.
   */
  private boolean parseGetSmpInfo(ImMsg msg, byte[] data)
  {
    boolean bool = false;
    try {
      GetSmpInfoEchoMsg echo = (GetSmpInfoEchoMsg)msg;
      echo.nextIndex = PkgTools.getShort(data, 0);
      echo.count = PkgTools.getShort(data, 2);
      if (echo.count > 0) {
        echo.uins = new long[echo.count];
        echo.ips = new long[echo.count];
        echo.faces = new short[echo.count];
        echo.ages = new byte[echo.count];
        echo.genders = new byte[echo.count];
        echo.nickLengths = new byte[echo.count];
        echo.nicks = new String[echo.count];
        int i = 4;
        for (int j = 0; j < echo.count; j++) {
          echo.uins[j] = PkgTools.getUInt(data, i);
          i += 4;
          echo.ips[j] = PkgTools.getUInt(data, i);
          i += 4;
          echo.faces[j] = PkgTools.getShort(data, i);
          i += 2;
          echo.ages[j] = data[(i++)];
          echo.genders[j] = data[(i++)];
          echo.nickLengths[j] = data[(i++)];
          echo.nicks[j] = PkgTools.getString(data, i, echo.nickLengths[j]);
          i += echo.nickLengths[j];
        }
      }

      bool = true;
    } catch (Exception e) {
    }
    return bool;
  }

  /**
   * Type 1 carries only a result byte. Type 0 carries a state byte and then a list of memo
   * records; type 3 carries exactly one record starting at offset 1. Each record is a 4-byte uin,
   * a flag byte and seven length-prefixed strings. Other types return true with only the type set.
   */
  private boolean parseGetFriendMem(ImMsg msg, byte[] data)
  {
    boolean bool = true;
    GetFriendMemEchoMsg echo = (GetFriendMemEchoMsg)msg;
    try {
      echo.type = data[0];
      if (echo.type == 1) {
        echo.resultCode = data[1];
      } else if ((echo.type == 0) || (echo.type == 3)) {
        int j;
        int i;
        if (echo.type == 3) {
          // A type-3 reply of one byte or less has no record and returns true early.
          if (data.length <= 1)
            return bool;
          j = 1;
          i = 1;
        }
        else {
          echo.state = data[1];
          j = 0;
          // For type 0 the records are counted first: each one is 5 fixed bytes plus seven
          // strings, each with its 2-byte length.
          for (int k = 2; k < data.length; j++) {
            k += 5;
            k += PkgTools.getShort(data, k) + 2;
            k += PkgTools.getShort(data, k) + 2;
            k += PkgTools.getShort(data, k) + 2;
            k += PkgTools.getShort(data, k) + 2;
            k += PkgTools.getShort(data, k) + 2;
            k += PkgTools.getShort(data, k) + 2;
            k += PkgTools.getShort(data, k) + 2;
          }
          i = 2;
        }

        if (j > 0) {
          echo.uins = new long[j];
          echo.flags = new byte[j];
          echo.names = new String[j];
          echo.phones = new String[j];
          echo.mobiles = new String[j];
          echo.emails = new String[j];
          echo.addresses = new String[j];
          echo.zipCodes = new String[j];
          echo.remarks = new String[j];
          for (int m = 0; m < j; m++) {
            echo.uins[m] = PkgTools.getUInt(data, i);
            i += 4;
            echo.flags[m] = data[(i++)];
            short s1 = PkgTools.getShort(data, i);
            i += 2;
            echo.names[m] = PkgTools.getString(data, i, s1);
            i += s1;
            s1 = PkgTools.getShort(data, i);
            i += 2;
            echo.phones[m] = PkgTools.getString(data, i, s1);
            i += s1;
            s1 = PkgTools.getShort(data, i);
            i += 2;
            echo.mobiles[m] = PkgTools.getString(data, i, s1);
            i += s1;
            s1 = PkgTools.getShort(data, i);
            i += 2;
            echo.emails[m] = PkgTools.getString(data, i, s1);
            i += s1;
            s1 = PkgTools.getShort(data, i);
            i += 2;
            echo.addresses[m] = PkgTools.getString(data, i, s1);
            i += s1;
            s1 = PkgTools.getShort(data, i);
            i += 2;
            echo.zipCodes[m] = PkgTools.getString(data, i, s1);
            i += s1;
            s1 = PkgTools.getShort(data, i);
            i += 2;
            echo.remarks[m] = PkgTools.getString(data, i, s1);
            i += s1;
          }
        }
      }
    } catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * Dispatches on the unsigned subcommand at 0 and only decodes when the state at 1 is 0. 12 adds
   * uin and group id, 16 only the uin, 27 and 29 a second group byte, and 31 a list of groups; 170
   * has nothing, and any other subcommand returns false.
   */
  private boolean parseFriendGroupInfo(ImMsg msg, byte[] data) {
    boolean bool;
    try {
      bool = true;
      FriendGroupInfoEchoMsg echo = (FriendGroupInfoEchoMsg)msg;
      echo.subCommand = data[0];
      echo.state = data[1];
      switch (echo.subCommand & 0xFF) {
      case 12:
        switch (echo.state) {
        case 0:
          echo.targetUin = PkgTools.getUInt(data, 2);
          echo.groupId = data[6];
          break;
        default:
          break;
        }
        break;
      case 16:
        switch (echo.state) {
        case 0:
          echo.targetUin = PkgTools.getUInt(data, 2);
          break;
        default:
          break;
        }
        break;
      case 27:
        switch (echo.state) {
        case 0:
          echo.targetUin = PkgTools.getUInt(data, 2);
          echo.groupId = data[6];
          echo.sortIndex = data[7];
          break;
        default:
          break;
        }
        break;
      case 29:
        switch (echo.state) {
        case 0:
          echo.targetUin = PkgTools.getUInt(data, 2);
          echo.groupId = data[6];
          echo.newGroupId = data[7];
          break;
        default:
          break;
        }
        break;
      case 31:
        switch (echo.state) {
        case 0: {
          echo.targetUin = PkgTools.getUInt(data, 2);
          echo.groupCount = PkgTools.getShort(data, 6);

          // The list's records are counted by scanning 2 bytes (id and sort) plus a
          // length-prefixed name each, starting after the 2-byte count at offset 6; the stored
          // groupCount itself is not used for sizing.
          int j = 0;
          for (int k = 8; k < data.length; j++) {
            k += 2;
            k += PkgTools.getShort(data, k) + 2;
          }

          echo.groupIds = new byte[j];
          echo.groupSorts = new byte[j];
          echo.groupNames = new String[j];
          int i = 8;
          for (int k = 0; k < j; k++) {
            echo.groupIds[k] = data[i];
            i++;
            echo.groupSorts[k] = data[i];
            i++;
            short s1 = PkgTools.getShort(data, i);
            i += 2;
            echo.groupNames[k] = PkgTools.getString(data, i, s1);
            i += s1;
          }
          break;
        }
        default:
          break;
        }
        break;
      case 170:
        break;
      default:
        bool = false;
        break;
      }
    }
    catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * Fills the CC head from the first 46 bytes of a body: sender, version, type bytes, receiver,
   * session id, a 16-byte key at 16, command and sequence at 32 and 34, timestamp, face and font
   * flags. It returns 46, the first offset after the head; the callers in this class use absolute
   * offsets instead of the returned value.
   */
  public int writeCCHead(CCMsg ccMsg, byte[] data) {
    CCHead head = (CCHead)ccMsg;
    head.fromUin = PkgTools.getUInt(data, 0);
    head.fromVersion = PkgTools.getShort(data, 4);
    head.type = data[6];
    head.subType = data[7];
    head.toUin = PkgTools.getUInt(data, 8);
    head.ccSessionId = PkgTools.getUInt(data, 12);
    PkgTools.copyBytes(head.key, 0, data, 16, 16);
    head.ccCommand = PkgTools.getShort(data, 32);
    head.ccSequence = PkgTools.getShort(data, 34);
    head.timestamp = PkgTools.getUInt(data, 36);
    head.faceId = PkgTools.getShort(data, 40);
    head.fontFlags = PkgTools.getUInt(data, 42);
    return 46;
  }

  /**
   * Decodes one received packet into an ImMsg subclass, or returns null when it is shorter than 15
   * bytes, when its length field does not match its real length, when the command is unknown, when
   * a parser reports false, or when anything throws. The body argument is the decrypted payload;
   * key replies (73 and 161) ignore it and read from the packet itself at offset 14.
   */
  public ImMsg parseMsg(byte[] packet, byte[] body)
  {
    boolean bool = true;
    ImMsg msg;
    if (packet == null) {
      msg = null;
    } else {
      try
      {
        int length = packet.length;
        if (length < 15) {
          msg = null;
        } else {
          int packetLength = PkgTools.getShort(packet, 1);
          if (packetLength != length) {
            msg = null;
          } else {
            short command = PkgTools.getShort(packet, 5);
            byte result = packet[13];

            msg = new ImMsg();
            readHeader(msg, packet);
            int bodyLength;
            int offset;
            if ((command != 73) && (command != 161)) {
              // The packet length minus the 15 header bytes tells whether any payload exists; a
              // caller-supplied decrypted body is used only when it does and is not empty.
              packetLength -= 15;
              if ((packetLength > 0) && (body != null) && (body.length > 0)) {
                bodyLength = body.length;
                offset = 0;
              } else {
                bodyLength = msg.length - 15;
                body = packet;
                offset = 0;
              }
            } else {
              bodyLength = msg.length - 15;
              offset = 14;
              body = packet;
            }
            // Result 1 is treated as an error for every command: the payload is decoded as unicode
            // text into message on a plain ImMsg and no command parser runs.
            if (result == 1) {
              byte[] buf = new byte[bodyLength];
              PkgTools.getBytes(body, offset, buf, bodyLength);
              msg.message = PkgTools.decodeUnicode(buf);
            } else {
              switch (command)
              {
              case 73:
              case 161:
                // The key reply reads its own header, and sessionKey is assigned before the result
                // is checked, so it takes the key field of this reply whatever parseGetKey
                // returned.
                msg = new GetKeyEchoMsg();
                bool = parseGetKey(msg, body);
                this.sessionKey = ((GetKeyEchoMsg)msg).key;
                break;
              case 80:
              case 162:
                msg = new LoginEchoMsg();
                readHeader(msg, packet);
                bool = parseLogin(msg, body);
                break;
              case 81:
                msg = new NoMsgBodyEchoMsg();
                readHeader(msg, packet);
                break;
              case 82:
                msg = new HelloEchoMsg();
                readHeader(msg, packet);
                bool = parseHello(msg, body);
                break;
              case 84:
                msg = new ListEchoMsg();
                readHeader(msg, packet);
                bool = parseList(msg, body);
                break;
              case 85:
                msg = new NoMsgBodyEchoMsg();
                readHeader(msg, packet);
                break;
              case 86:
                msg = new ServerMsg();
                readHeader(msg, packet);
                bool = parseServerMsg(msg, body, packet);
                break;
              case 87:
                msg = new NoMsgBodyEchoMsg();
                readHeader(msg, packet);
                break;
              case 88:
                msg = new UpdateStatEchoMsg();
                readHeader(msg, packet);
                bool = parseUpdateStat(msg, body);
                break;
              case 90:
                msg = new GetInfoEchoMsg();
                readHeader(msg, packet);
                bool = parseGetInfo(msg, body);
                break;
              case 91:
                msg = new FingerEchoMsg();
                readHeader(msg, packet);
                bool = parseFinger(msg, body);
                break;
              case 93:
                msg = new NoMsgBodyEchoMsg();
                readHeader(msg, packet);
                break;
              case 94:
                msg = new NoMsgBodyEchoMsg();
                readHeader(msg, packet);
                break;
              case 99:
                msg = new SmsEchoMsg();
                readHeader(msg, packet);
                bool = parseSms(msg, body);
                break;
              case 100:
                msg = new GetSigEchoMsg();
                readHeader(msg, packet);
                bool = parseGetSig(msg, body);
                break;
              case 101: {
                // The CC command sits at offset 32 of the body, the same place writeCCHead reads
                // ccCommand from, and it selects the text, file or file-interaction parser; any
                // other value drops the packet.
                short ccType = PkgTools.getShort(body, 32);
                if (ccType == 11) {
                  msg = new CCTxtMsg();
                  readHeader(msg, packet);
                  bool = parseCCTxt(msg, body);
                  break;
                }
                if (ccType == 169) {
                  msg = new OLFileCCMsg();
                  readHeader(msg, packet);
                  bool = parseOLFileCC(msg, body);
                  break;
                }
                if (ccType == 181) {
                  msg = new OLFileInteractionCCMsg();
                  readHeader(msg, packet);
                  bool = parseOLFileInteraction(msg, body);
                  break;
                }
                bool = false;
                break;
              }
              case 102:
                msg = new NoMsgBodyEchoMsg();
                readHeader(msg, packet);
                break;
              case 105:
                msg = new GetSmpInfoEchoMsg();
                readHeader(msg, packet);
                bool = parseGetSmpInfo(msg, body);
                break;
              case 106:
                msg = new GetOffInfoEchoMsg();
                readHeader(msg, packet);
                bool = parseGetOffInfo(msg, body);
                break;
              case 107:
                msg = new GetFriendMemEchoMsg();
                readHeader(msg, packet);
                bool = parseGetFriendMem(msg, body);
                break;
              case 108:
                msg = new FriendGroupInfoEchoMsg();
                readHeader(msg, packet);
                bool = parseFriendGroupInfo(msg, body);
                break;
              case 109: {
                // parseGrpEcho returns a new typed object with the header copied from this one, or
                // null on failure, so msg is replaced rather than filled in.
                GrpEchoMsg grpMsg = new GrpEchoMsg();
                readHeader((ImMsg)grpMsg, packet);
                msg = parseGrpEcho((ImMsg)grpMsg, body);
                if (msg == null) {
                  bool = false;
                }
                break;
              }
              case 111:
                msg = new FingerMEchoMsg();
                readHeader(msg, packet);
                bool = parseFingerM(msg, body);
                break;
              case 112:
                // This command keeps the plain ImMsg made above, with its header already read.
                break;
              case 113:
                msg = new QueryStat2EchoMsg();
                readHeader(msg, packet);
                bool = parseQueryStat2(msg, body);
                break;
              case 114:
                msg = new FriendFlagExEchoMsg();
                readHeader(msg, packet);
                bool = parseFriendFlagEx(msg, body);
                break;
              case 117:
                msg = new NoteRedirectMsg();
                readHeader(msg, packet);
                bool = parseNoteRedirect(msg, body);
                break;
              case 119:
                msg = new ValidateCodeEchoMsg();
                readHeader(msg, packet);
                bool = parseValidateCode(msg, body);
                break;
              case 120:
                msg = new FingerByNickEcho();
                readHeader(msg, packet);
                bool = parseFingerByNick(msg, body);
                break;
              case 121:
                msg = new QMailInfoEcho();
                readHeader(msg, packet);
                bool = parseQMailInfo(msg, body);
                break;
              case 130:
                msg = new CustomFaceItem();
                readHeader(msg, packet);
                bool = parseCustomFace(msg, body);
                break;
              case 131:
                msg = new MQQInfoEchoMsg();
                readHeader(msg, packet);
                bool = parseMQQInfo(msg, body);
                break;
              case 132:
                msg = new MQQIngInfoEchoMsg();
                readHeader(msg, packet);
                bool = parseMQQIngInfo(msg, body);
                break;
              case 133:
                msg = new ImMsg();
                readHeader(msg, packet);
                break;
              case 134:
                msg = new TempTalkMsgEcho();
                readHeader(msg, packet);
                bool = parseTempTalk(msg, body);
                break;
              case 136:
                msg = new UpdateProfileEchoMsg();
                readHeader(msg, packet);
                bool = parseUpdateProfile(msg, body);
                break;
              case 137:
                msg = new ImMsg();
                readHeader(msg, packet);
                break;
              case 138:
                msg = new FrugalModeMsg();
                readHeader(msg, packet);
                bool = parseFrugalMode(msg, body);
                break;
              case 139:
                msg = new FrugalModeMsg();
                readHeader(msg, packet);
                bool = parseFrugalModeFlag(msg, body);
                break;
              case 140:
                msg = new FrugalModeMsg();
                readHeader(msg, packet);
                bool = parseFrugalModeList(msg, body);
                break;
              case 142:
                msg = new ProfileEchoMsg();
                readHeader(msg, packet);
                bool = parseProfile(msg, body);
                break;
              case 144:
                msg = new OfflineFileMsg();
                readHeader(msg, packet);
                bool = parseOfflineFile(msg, body);
                break;
              case 145:
                msg = new FriendValidateInfoMsg();
                readHeader(msg, packet);
                bool = parseFriendValidate(msg, body);
                break;
              case 146:
                msg = new AddFriendQuestionMsg();
                readHeader(msg, packet);
                bool = parseAddFriendQuestion(msg, body);
                break;
              case 147:
                msg = new NewAddFriendMsg();
                readHeader(msg, packet);
                bool = parseNewAddFriend(msg, body);
                break;
              case 148:
                msg = new GrpCardImMsg();
                readHeader(msg, packet);
                bool = parseGrpCard(msg, body);
                break;
              case 149:
                msg = new AddFriendSysMsg();
                readHeader(msg, packet);
                bool = parseAddFriendSys(msg, body);
                break;
              case 154:
                msg = new ReverselyDelMsg();
                readHeader(msg, packet);
                bool = parseReverselyDel(msg, body);
                break;
              case 163:
                msg = new GetFriendAbilityMsg();
                readHeader(msg, packet);
                bool = parseFriendAbility(msg, body);
                break;
              default:
                bool = false;
                break;
              }

              // A parser that returns false drops the message entirely, so callers only ever see
              // fully decoded objects or null.
              if (!bool)
                msg = null;
            }
          }
        }
      }
      catch (Exception e)
      {
        msg = null;
      }
    }
    return msg;
  }

  /**
   * Applies the same length checks as parseMsg and returns the 2-byte command at offset 5 without
   * decoding anything; a null, short or inconsistent packet gives -1.
   */
  public short peekCommand(byte[] data)
  {
    short s = -1;
    if (data != null) {
      int i = data.length;
      if ((i >= 15) && (PkgTools.getShort(data, 1) == i)) {
        s = PkgTools.getShort(data, 5);
      }
    }
    return s;
  }

  public void setUin(long uin) {
    this.uin = uin;
  }

  /**
   * Header layout: 2-byte length at 1, version at 3, command at 5, sequence at 7, 4-byte uin at 9
   * and a result byte at 13; byte 0 is not read.
   */
  public void readHeader(ImMsg msg, byte[] data) {
    msg.length = PkgTools.getShort(data, 1);
    msg.version = PkgTools.getShort(data, 3);
    msg.command = PkgTools.getShort(data, 5);
    msg.sequence = PkgTools.getShort(data, 7);
    msg.uin = PkgTools.getUInt(data, 9);
    msg.result = data[13];
  }

  /**
   * Builds an offline-file request of sub-type 6 with three 4-byte values, 13 bytes under command
   * 144.
   */
  public byte[] buildOfflineFileReq(long uin, long firstValue, long secondValue, long thirdValue, short seq) {
    byte[] buf = new byte[13];
    buf[0] = 6;
    PkgTools.putUnsignedInt(buf, 1, firstValue);
    PkgTools.putUnsignedInt(buf, 5, secondValue);
    PkgTools.putUnsignedInt(buf, 9, thirdValue);
    return buildPacket(uin, seq, (short)144, 13, buf);
  }

  /**
   * Passing a zero length and no body makes buildPacket produce a header-only 15-byte packet.
   */
  public byte[] buildNoBodyReq(long uin, short seq) {
    return buildPacket(uin, seq, (short)81, 0, null);
  }

  public byte[] buildSigReq(long uin, short seq, byte type)
  {
    return buildPacket(uin, seq, (short)100, 1, new byte[] { type });
  }

  /**
   * Only the first four bytes of the 20-byte body are set; the remaining 16 stay at their
   * allocated value.
   */
  public byte[] buildKeyReq(long uin, short seq, byte first, byte second, byte third, byte fourth) {
    byte[] buf = new byte[20];
    buf[0] = first;
    buf[1] = second;
    buf[2] = third;
    buf[3] = fourth;
    return buildPacket(uin, seq, (short)111, 20, buf);
  }

  public byte[] buildQueryStat2Req(long uin, short seq, byte type, long targetUin) {
    byte[] buf = new byte[5];
    buf[0] = type;
    PkgTools.putUnsignedInt(buf, 1, targetUin);
    return buildPacket(uin, seq, (short)113, 5, buf);
  }

  public byte[] buildFriendGroupReq(long uin, short seq, byte subCommand, long targetUin, byte groupId) {
    byte[] buf = new byte[6];
    buf[0] = subCommand;
    PkgTools.putUnsignedInt(buf, 1, targetUin);
    buf[5] = groupId;
    return buildPacket(uin, seq, (short)108, 6, buf);
  }

  /**
   * Returns null for a null name. The name length is stored in a single byte at offset 6, so the
   * encoded name must fit in 255 bytes for the prefix to match the bytes that follow it.
   */
  public byte[] buildFriendGroupNameReq(long uin, short seq, byte subCommand, long targetUin, byte groupId, String name)
  {
    byte[] packet;
    if (name != null) {
      byte[] nameBytes = PkgTools.encodeUnicode(name);
      short nameLength = (short)nameBytes.length;
      int i = nameLength + 7;
      byte[] buf = new byte[i];
      buf[0] = subCommand;
      PkgTools.putUnsignedInt(buf, 1, targetUin);
      buf[5] = groupId;
      buf[6] = ((byte)nameLength);
      PkgTools.putBytes(buf, 7, nameBytes, nameLength);
      packet = buildPacket(uin, seq, (short)108, i, buf);
    } else {
      packet = null;
    }
    return packet;
  }

  /**
   * Builds subcommand, 4-byte uin, group byte and raw data; a null data array throws.
   */
  public byte[] buildFriendGroupDataReq(long uin, short seq, byte subCommand, long targetUin, byte groupId, byte[] data) {
    int i = data.length + 6;
    byte[] buf = new byte[i];
    buf[0] = subCommand;
    PkgTools.putUnsignedInt(buf, 1, targetUin);
    buf[5] = groupId;
    PkgTools.putBytes(buf, 6, data, data.length);
    return buildPacket(uin, seq, (short)108, i, buf);
  }

  /**
   * Lays out a fixed 1, the type, the target uin, a 0 byte and a length-prefixed text from offset
   * 9. The body is sized 21 + length, so 12 bytes after the text stay at their allocated value.
   */
  public byte[] buildGetFriendMemReq(long uin, short seq, byte type, long targetUin, String text) {
    byte[] textBytes = null;
    short s;
    if (text != null) {
      textBytes = PkgTools.encodeUnicode(text);
      s = (short)textBytes.length;
    } else {
      s = 0;
    }
    int total = 21 + s;
    byte[] buf = new byte[total];
    buf[0] = 1;
    buf[1] = type;
    PkgTools.putUnsignedInt(buf, 2, targetUin);
    buf[6] = 0;
    PkgTools.putShort(buf, 7, s);
    if (text != null) {
      PkgTools.putBytes(buf, 9, textBytes, s);
    }
    return buildPacket(uin, seq, (short)107, total, buf);
  }

  public byte[] buildFriendGroupShortReq(long uin, short seq, byte subCommand, long targetUin, short value, byte[] data) {
    int j = data.length + 7;
    byte[] buf = new byte[j];
    buf[0] = subCommand;
    PkgTools.putUnsignedInt(buf, 1, targetUin);
    PkgTools.putShort(buf, 5, value);
    PkgTools.putBytes(buf, 7, data, data.length);
    return buildPacket(uin, seq, (short)108, j, buf);
  }

  public byte[] buildAddFriendReq(long uin, short seq, byte type, long friendUin, byte[] data) {
    int i;
    if (data != null) {
      i = data.length + 5;
    } else {
      i = 5;
    }
    byte[] buf = new byte[i];
    buf[0] = type;
    PkgTools.putUnsignedInt(buf, 1, friendUin);
    if (data != null) {
      PkgTools.putBytes(buf, 5, data, data.length);
    }
    return buildPacket(uin, seq, (short)147, i, buf);
  }

  /**
   * The header uin is cut to its first ten decimal digits when longer. Example: 12345678901 is
   * sent as 1234567890.
   */
  public byte[] buildCardMsgOrPassReq(long uin, short seq, byte type, String text) {
    byte[] textBytes = PkgTools.encodeUnicode(text);
    int i = textBytes.length;
    int total = i + 3;
    byte[] buf = new byte[total];
    buf[0] = type;
    PkgTools.putShort(buf, 1, (short)i);
    PkgTools.putBytes(buf, 3, textBytes, i);
    String uinText = String.valueOf(uin);
    return buildPacket(uinText.length() > 10 ? Long.parseLong(uinText.substring(0, 10)) : uin, seq, (short)119, total, buf);
  }

  /**
   * Type 1 sends a 3-byte body with the start index, and type 2 a 5-byte body with the target uin.
   * Any other type leaves a zero length and a null body, which buildPacket turns into a
   * header-only packet.
   */
  public byte[] buildFriendFlagReq(long uin, short seq, byte type, short startIndex, long targetUin)
  {
    int i = 1;
    byte[] buf = null;
    int length;
    if (type == 1) {
      length = 3;
      buf = new byte[3];
      buf[0] = type;
      PkgTools.putShort(buf, 1, startIndex);
    } else {
      i = 0;
      length = 0;
    }
    if (type == 2) {
      length = 5;
      buf = new byte[5];
      buf[i] = type;
      i++;
      PkgTools.putUnsignedInt(buf, i, targetUin);
    }
    return buildPacket(uin, seq, (short)114, length, buf);
  }

  /**
   * Returns null for a null or empty list. The body is type, the own uin taken from the global QQ
   * state, a 2-byte count and 4-byte uins. Example: 3 uins make 7 + 12 = 19 bytes.
   */
  public byte[] buildMQQIngInfoReq(long uin, short seq, byte type, long[] uins) {
    byte[] packet;
    if ((uins != null) && (uins.length > 0)) {
      short s = (short)uins.length;
      int i = s * 4 + 7;
      byte[] buf = new byte[i];
      buf[0] = type;
      PkgTools.putUnsignedInt(buf, 1, QQ.getSelfUin());
      PkgTools.putShort(buf, 5, s);
      int j = 7;
      for (int k = 0; k < s; k++) {
        PkgTools.putUnsignedInt(buf, j, uins[k]);
        j += 4;
      }
      packet = buildPacket(uin, seq, (short)132, i, buf);
    } else {
      packet = null;
    }
    return packet;
  }

  public byte[] buildNoteReq(long uin, short seq, long targetUin) {
    byte[] buf = new byte[4];
    PkgTools.putUnsignedInt(buf, 0, targetUin);
    return buildPacket(uin, seq, (short)94, 4, buf);
  }

  public byte[] buildListReq(long uin, short seq, long startIndex, long flags) {
    byte[] buf = new byte[8];
    PkgTools.putUnsignedInt(buf, 0, startIndex);
    PkgTools.putUnsignedInt(buf, 4, flags);
    return buildPacket(uin, seq, (short)84, 8, buf);
  }

  /**
   * Lays out a 0 byte, the start uin, a length-prefixed nick, a length-prefixed remark and 4-byte
   * flags; a null string is written as length 0. Example: a 4-byte nick and no remark make 7 + 4 +
   * 2 + 4 = 17 bytes.
   */
  public byte[] buildFingerByNickReq(long uin, short seq, long startUin, String nick, String remark, long flags) {
    short remarkLength = 0;
    int i;
    short nickLength;
    if (nick != null) {
      nickLength = (short)PkgTools.encodeUnicode(nick).length;
      i = 7 + nickLength;
    } else {
      i = 7;
      nickLength = 0;
    }
    i += 2;
    if (remark != null) {
      remarkLength = (short)PkgTools.encodeUnicode(remark).length;
      i += remarkLength;
    }
    int total = i + 4;
    byte[] buf = new byte[total];
    buf[0] = 0;
    PkgTools.putUnsignedInt(buf, 1, startUin);
    PkgTools.putShort(buf, 5, nickLength);
    int m = 7;
    if (nickLength > 0) {
      PkgTools.putBytes(buf, 7, PkgTools.encodeUnicode(nick), nickLength);
      m = nickLength + 7;
    }
    PkgTools.putShort(buf, m, remarkLength);
    m += 2;
    if (remarkLength > 0) {
      PkgTools.putBytes(buf, m, PkgTools.encodeUnicode(remark), remarkLength);
      m += remarkLength;
    }
    PkgTools.putUnsignedInt(buf, m, flags);
    return buildPacket(uin, seq, (short)120, total, buf);
  }

  /**
   * A positive type adds a 2-byte text length and the text after the 6-byte uin and type, so the
   * body is 8 + text length; a type of 0 or less sends only those 6 bytes.
   */
  public byte[] buildSmsReq(long uin, short seq, long targetUin, short type, String text) {
    short textLength;
    if (text != null) {
      textLength = (short)PkgTools.encodeUnicode(text).length;
    } else {
      textLength = 0;
    }
    short total;
    if (type > 0) {
      total = (short)(textLength + 8);
    } else {
      total = 6;
    }
    byte[] buf = new byte[total];
    PkgTools.putUnsignedInt(buf, 0, targetUin);
    PkgTools.putShort(buf, 4, type);
    if (type > 0) {
      PkgTools.putShort(buf, 6, textLength);
      if (text != null) {
        PkgTools.putBytes(buf, 8, PkgTools.encodeUnicode(text), textLength);
      }
    }
    return buildPacket(uin, seq, (short)93, (int)total, buf);
  }

  /**
   * The length argument, not data.length, decides the body size and how many data bytes are
   * copied, so it must not exceed the data.
   */
  public byte[] buildCCTxtReq(long uin, short seq, long targetUin, short length, byte[] data)
  {
    int i = length + 6;
    byte[] buf = new byte[i];
    PkgTools.putUnsignedInt(buf, 0, targetUin);
    PkgTools.putShort(buf, 4, length);
    PkgTools.putBytes(buf, 6, data, length);
    return buildPacket(uin, seq, (short)101, i, buf);
  }

  public byte[] buildShortReq(long uin, short seq, long targetUin, byte[] data)
  {
    int i = data.length;
    int j = i + 6;
    byte[] buf = new byte[j];
    PkgTools.putUnsignedInt(buf, 0, targetUin);
    PkgTools.putShort(buf, 4, (short)i);
    PkgTools.putBytes(buf, 6, data, i);
    return buildPacket(uin, seq, (short)85, j, buf);
  }

  /**
   * Writes a 1, the target uin, two blocks with 2-byte lengths, a 2-byte value, a 4-byte value, a
   * length-prefixed text, two blocks with 1-byte lengths and a final length-prefixed text, all
   * under command 144. The size formula adds the same prefixes in the same order, so both must
   * change together.
   */
  public byte[] buildGroupListReq(long uin, short seq, long targetUin, byte[] firstData, byte[] secondData, short value, long extraValue, String firstText, byte[] thirdData, byte[] fourthData, String secondText)
  {
    byte[] firstTextBytes = PkgTools.encodeUnicode(firstText);
    byte[] secondTextBytes = PkgTools.encodeUnicode(secondText);
    int i = firstData.length + 7 + 2 + secondData.length + 2 + 4 + 2 + firstTextBytes.length + 1 + thirdData.length + 1 + fourthData.length + 2 + secondTextBytes.length;
    byte[] buf = new byte[i];
    buf[0] = 1;
    PkgTools.putUnsignedInt(buf, 1, targetUin);
    PkgTools.putShort(buf, 5, (short)firstData.length);
    PkgTools.putBytes(buf, 7, firstData, firstData.length);
    int j = (short)firstData.length + 7;
    PkgTools.putShort(buf, j, (short)secondData.length);
    j += 2;
    PkgTools.putBytes(buf, j, secondData, secondData.length);
    j += (short)secondData.length;
    PkgTools.putShort(buf, j, value);
    j += 2;
    PkgTools.putUnsignedInt(buf, j, extraValue);
    j += 4;
    PkgTools.putShort(buf, j, (short)firstTextBytes.length);
    j += 2;
    PkgTools.putBytes(buf, j, firstTextBytes, firstTextBytes.length);
    j += (short)firstTextBytes.length;
    buf[j] = (byte)thirdData.length;
    j++;
    PkgTools.putBytes(buf, j, thirdData, thirdData.length);
    j += (byte)thirdData.length;
    buf[j] = (byte)fourthData.length;
    j++;
    PkgTools.putBytes(buf, j, fourthData, fourthData.length);
    j += (byte)fourthData.length;
    PkgTools.putShort(buf, j, (short)secondTextBytes.length);
    PkgTools.putBytes(buf, j + 2, secondTextBytes, secondTextBytes.length);
    return buildPacket(uin, seq, (short)144, i, buf);
  }

  /**
   * Returns null for a null or empty list; otherwise sends group subcommand 12 with the group id
   * and 4-byte uins, the request that parseGrpGetMemInfo answers.
   */
  public byte[] buildGrpGetMemInfoReq(long uin, short seq, long groupId, long[] uins)
  {
    byte[] packet;
    if ((uins != null) && (uins.length > 0)) {
      int length = uins.length;
      int i = length * 4 + 5;
      byte[] buf = new byte[i];
      buf[0] = 12;
      PkgTools.putUnsignedInt(buf, 1, groupId);
      int j = 5;
      for (int k = 0; k < length; k++) {
        PkgTools.putUnsignedInt(buf, j, uins[k]);
        j += 4;
      }
      packet = buildGroupPacket(uin, seq, i, buf);
    } else {
      packet = null;
    }
    return packet;
  }

  /**
   * Subcommands 1 and 31 send subcommand, type and a 4-byte start uin in 6 bytes; every other
   * subcommand sends only its own byte.
   */
  public byte[] buildGetFriendGroupInfoReq(long uin, short seq, stGetFriendGroupInfoC2S req) {
    int i = 6;
    byte[] buf;
    if (req.subCommand == 1) {
      buf = new byte[6];
      buf[0] = req.subCommand;
      buf[1] = req.type;
      PkgTools.putUnsignedInt(buf, 2, req.startUin);
    } else if (req.subCommand == 31) {
      buf = new byte[6];
      buf[0] = req.subCommand;
      buf[1] = req.type;
      PkgTools.putUnsignedInt(buf, 2, req.startUin);
    } else {
      buf = new byte[] { req.subCommand };
      i = 1;
    }
    return buildPacket(uin, seq, (short)108, i, buf);
  }

  /**
   * Type 0 sends type and start flag, type 3 type and a target uin, and type 1 a list of memo
   * records; any other type returns null.
   */
  public byte[] buildGetFriendMemoReq(long uin, short seq, stGetFriendMemoC2S req) {
    int i = 2;
    byte[] packet;
    if (req.type == 0) {
      packet = buildPacket(uin, seq, (short)107, 2, new byte[] { req.type, req.startFlag });
    } else if (req.type == 3) {
      byte[] buf = new byte[5];
      buf[0] = req.type;
      PkgTools.putUnsignedInt(buf, 1, req.targetUin);
      packet = buildPacket(uin, seq, (short)107, 5, buf);
    } else if (req.type == 1) {
      int count = req.uins.length;
      int total;
      // The first pass sizes the body with the same rules as the writing pass: 5 bytes for uin and
      // flag and six strings with 2-byte lengths, where a null string adds only its length field.
      if (count > 0) {
        total = 2;
        for (int j = 0; j < count; j++) {
          total += 5;
          total += 2;
          if ((req.names != null) && (req.names[j] != null)) {
            total += PkgTools.encodeUnicode(req.names[j]).length;
          }
          total += 2;
          if ((req.phones != null) && (req.phones[j] != null)) {
            total += PkgTools.encodeUnicode(req.phones[j]).length;
          }
          total += 2;
          if ((req.mobiles != null) && (req.mobiles[j] != null)) {
            total += PkgTools.encodeUnicode(req.mobiles[j]).length;
          }
          total += 2;
          if ((req.emails != null) && (req.emails[j] != null)) {
            total += PkgTools.encodeUnicode(req.emails[j]).length;
          }
          total += 2;
          if ((req.addresses != null) && (req.addresses[j] != null)) {
            total += PkgTools.encodeUnicode(req.addresses[j]).length;
          }
          total += 2;
          if ((req.remarks != null) && (req.remarks[j] != null)) {
            total += PkgTools.encodeUnicode(req.remarks[j]).length;
          }
        }
      } else {
        total = 2;
      }
      byte[] buf = new byte[total];
      buf[0] = req.type;
      buf[1] = req.subType;
      if (count > 0) {
        for (int j = 0; j < count; j++) {
          PkgTools.putUnsignedInt(buf, i, req.uins[j]);
          i += 4;
          buf[i] = req.flags[j];
          i++;
          if ((req.names != null) && (req.names[j] != null)) {
            int len = PkgTools.encodeUnicode(req.names[j]).length;
            PkgTools.putShort(buf, i, (short)len);
            i += 2;
            PkgTools.putBytes(buf, i, PkgTools.encodeUnicode(req.names[j]), len);
            i += len;
          } else {
            PkgTools.putShort(buf, i, (short)0);
            i += 2;
          }
          if ((req.phones != null) && (req.phones[j] != null)) {
            int len = PkgTools.encodeUnicode(req.phones[j]).length;
            PkgTools.putShort(buf, i, (short)len);
            i += 2;
            PkgTools.putBytes(buf, i, PkgTools.encodeUnicode(req.phones[j]), len);
            i += len;
          } else {
            PkgTools.putShort(buf, i, (short)0);
            i += 2;
          }
          if ((req.mobiles != null) && (req.mobiles[j] != null)) {
            int len = PkgTools.encodeUnicode(req.mobiles[j]).length;
            PkgTools.putShort(buf, i, (short)len);
            i += 2;
            PkgTools.putBytes(buf, i, PkgTools.encodeUnicode(req.mobiles[j]), len);
            i += len;
          } else {
            PkgTools.putShort(buf, i, (short)0);
            i += 2;
          }
          if ((req.emails != null) && (req.emails[j] != null)) {
            int len = PkgTools.encodeUnicode(req.emails[j]).length;
            PkgTools.putShort(buf, i, (short)len);
            i += 2;
            PkgTools.putBytes(buf, i, PkgTools.encodeUnicode(req.emails[j]), len);
            i += len;
          } else {
            PkgTools.putShort(buf, i, (short)0);
            i += 2;
          }
          if ((req.addresses != null) && (req.addresses[j] != null)) {
            int len = PkgTools.encodeUnicode(req.addresses[j]).length;
            PkgTools.putShort(buf, i, (short)len);
            i += 2;
            PkgTools.putBytes(buf, i, PkgTools.encodeUnicode(req.addresses[j]), len);
            i += len;
          } else {
            PkgTools.putShort(buf, i, (short)0);
            i += 2;
          }
          if ((req.remarks != null) && (req.remarks[j] != null)) {
            int len = PkgTools.encodeUnicode(req.remarks[j]).length;
            PkgTools.putShort(buf, i, (short)len);
            i += 2;
            PkgTools.putBytes(buf, i, PkgTools.encodeUnicode(req.remarks[j]), len);
            i += len;
          } else {
            PkgTools.putShort(buf, i, (short)0);
            i += 2;
          }
        }
      }
      packet = buildPacket(uin, seq, (short)107, total, buf);
    } else {
      packet = null;
    }
    return packet;
  }

  /**
   * Type 3 sends a 2-byte count followed by (uin, time) pairs of 8 bytes; type 1 sends 1, 0 and a
   * length-prefixed text. Any other type returns null.
   */
  public byte[] buildGetOffInfoReq(long uin, short seq, stGetOffInfoC2S req) {
    byte[] packet = null;
    int i = 3;
    int j = 0;
    if (req.type == 3) {
      int total = req.count * 8 + 3;
      byte[] buf = new byte[total];
      buf[0] = req.type;
      PkgTools.putShort(buf, 1, req.count);
      for (; j < req.count; j++) {
        PkgTools.putUnsignedInt(buf, i, req.uins[j]);
        i += 4;
        PkgTools.putUnsignedInt(buf, i, req.times[j]);
        i += 4;
      }
      packet = buildPacket(uin, seq, (short)106, total, buf);
    } else if (req.type == 1) {
      byte[] textBytes;
      if (req.text != null) {
        textBytes = PkgTools.encodeUnicode(req.text);
        // The encoded length is written back into req.textLength, so the caller's object changes;
        // with a null text the existing textLength still sizes the body.
        req.textLength = (short)textBytes.length;
      } else {
        textBytes = null;
      }
      int total = req.textLength + 4;
      byte[] buf = new byte[total];
      buf[0] = 1;
      buf[1] = 0;
      PkgTools.putShort(buf, 2, req.textLength);
      if (req.text != null) {
        PkgTools.putBytes(buf, 4, textBytes, req.textLength);
      }
      packet = buildPacket(uin, seq, (short)106, total, buf);
    }
    return packet;
  }

  /**
   * Builds the key request by hand rather than through buildPacket, so the body goes out
   * unencrypted with command 73 and version 1544. The body is the account bytes, two bytes of 1,
   * and the extra bytes with a 2-byte length, in the platform's default charset. A null or empty
   * account returns null.
   */
  public byte[] buildGetKeyReq(long uin, short seq, String account, String extra) {
    byte[] packet;
    if ((account != null) && (account.length() > 0)) {
      int i = account.getBytes().length + 1 + 3 + extra.getBytes().length;
      byte[] buf = new byte[i];
      PkgTools.putBytes(buf, 0, account.getBytes(), account.getBytes().length);
      int j = account.getBytes().length + 0;
      buf[j] = 1;
      j++;
      buf[j] = 1;
      j++;
      byte[] extraBytes = extra.getBytes();
      int length = extraBytes.length;
      PkgTools.putShort(buf, j, (short)length);
      PkgTools.putBytes(buf, j + 2, extraBytes, length);
      ImMsg msg = new ImMsg();
      msg.setHeader((short)(i + 15), (short)1544, (short)73, seq, uin, (byte)0);
      msg.setBody(buf, i);
      packet = msg.toBytes();
    } else {
      packet = null;
    }
    return packet;
  }

  public byte[] buildShortParamReq(long uin, short seq, short value) {
    byte[] buf = new byte[2];
    PkgTools.putShort(buf, 0, value);
    return buildPacket(uin, seq, (short)87, 2, buf);
  }

  /**
   * Encrypts a non-empty body with Cryptor and puts the 15-byte header in front, with the length
   * field set to the encrypted size plus 15. Command 140 and the time before any key reply use a
   * freshly allocated 16-byte key instead of sessionKey. bodyLength only decides whether a body
   * exists; the whole array is encrypted, so callers must size it exactly.
   */
  public byte[] buildPacket(long uin, short seq, short command, int bodyLength, byte[] body) {
    ImMsg msg = new ImMsg();
    Cryptor cryptor = new Cryptor();
    int length;
    if ((bodyLength > 0) && (body != null) && (body.length > 0)) {
      byte[] encrypted;
      if ((command != 140) && (sessionKey != null)) {
        encrypted = cryptor.encrypt(body, sessionKey);
      } else {
        encrypted = cryptor.encrypt(body, new byte[16]);
      }
      msg.setBody(encrypted, encrypted.length);
      length = encrypted.length;
    } else {
      msg.setBody(null, 0);
      length = 0;
    }
    length += 15;
    msg.setHeader((short)length, (short)1544, command, seq, uin, (byte)0);
    return msg.toBytes();
  }

  /**
   * Sends a 2-byte info type and the target uin; the type selects which layout parseGetInfo
   * decodes in the reply.
   */
  public byte[] buildGetInfoReq(long uin, short seq, short infoType, long targetUin) {
    byte[] buf = new byte[6];
    PkgTools.putShort(buf, 0, infoType);
    PkgTools.putUnsignedInt(buf, 2, targetUin);
    return buildPacket(uin, seq, (short)90, 6, buf);
  }

  public byte[] buildFingerReq(long uin, short seq, short first, short second, short third) {
    byte[] buf = new byte[6];
    PkgTools.putShort(buf, 0, first);
    PkgTools.putShort(buf, 2, second);
    PkgTools.putShort(buf, 4, third);
    return buildPacket(uin, seq, (short)91, 6, buf);
  }

  /**
   * Lays out shorts for version, type, flag and status at 0 to 7, the 16-byte random key at 8, the
   * password digest with a 1-byte length at 24, then a count byte and tag-length entries. Entries
   * go out in this order: 1 for a uin list (only when uins matches uinCount), a fixed 7, 9 for
   * extraTag, 4 for the device id and 10 for tag names. Example: a 16-byte digest with no options
   * gives 16 + 26 + 4 = 46 bytes.
   */
  public byte[] buildLoginReq(long uin, short seq, short loginVersion, short loginType, short loginFlag, byte[] randomKey, String password, short status, short uinCount, long[] uins, byte[] extraTag, String[] tagNames, int[] tagValues)
  {
    byte[] passwordMd5 = MD5.getMD5Bytes(password);
    int md5Length = passwordMd5.length;
    byte[][] tagItems = null;
    byte[] deviceBytes = null;
    // The device id is encoded as ISO8859_1; if reading it fails, deviceBytes stays null and the
    // type-4 entry is left out of both the size and the count.
    try {
      deviceBytes = QQ.getDeviceId2().getBytes("ISO8859_1");
    } catch (Exception e) {
    }
    // The +1 reserves the entry count byte that follows the digest, and the +4 that follows is the
    // fixed type-7 entry.
    int i = md5Length + 25 + 1;
    int total = ((uinCount > 0) && (uins != null) && (uins.length == uinCount) ? i + (uinCount * 4 + 6) : i) + 4;
    if (extraTag != null) {
      total += extraTag.length + 3;
    }
    if (0 != 0) {
      total += ((Object[])null).length + 3;
    }
    if (deviceBytes != null) {
      total += deviceBytes.length + 3;
    }
    int tagLength = 0;
    // Each tag item is a 1-byte value of name length + 1, the name and a value byte; the 2-byte
    // count starts tagLength. Example: one 2-byte name makes a 4-byte item, tagLength 6 and a
    // 9-byte entry.
    if ((tagNames != null) && (tagNames.length > 0)) {
      tagLength = 2;
      tagItems = new byte[tagNames.length][];
      for (int m = 0; m < tagNames.length; m++) {
        byte[] nameBytes = PkgTools.stringToBytes(tagNames[m]);
        tagItems[m] = new byte[nameBytes.length + 2];
        tagItems[m][0] = ((byte)(nameBytes.length + 1));
        PkgTools.putBytes(tagItems[m], 1, nameBytes, nameBytes.length);
        int end = nameBytes.length + 1;
        tagItems[m][end] = ((byte)tagValues[m]);
        tagLength += end + 1;
      }
      total += tagLength + 3;
    }
    byte[] body = new byte[total];
    PkgTools.putShort(body, 0, loginVersion);
    PkgTools.putShort(body, 2, loginType);
    PkgTools.putShort(body, 4, loginFlag);
    PkgTools.putShort(body, 6, status);
    PkgTools.putBytes(body, 8, randomKey, 16);
    body[24] = ((byte)passwordMd5.length);
    PkgTools.putBytes(body, 25, passwordMd5, md5Length);
    int offset = md5Length + 25;
    int tlvCount = 0;
    // The count must agree with the entries written below: the fixed type-7 entry always counts,
    // and each optional one counts under the same condition that emits it.
    if ((uinCount > 0) && (uins != null) && (uins.length == uinCount)) {
      tlvCount = (byte)1;
    }
    tlvCount++;
    tlvCount = (byte)tlvCount;
    if (extraTag != null) {
      tlvCount++;
      tlvCount = (byte)tlvCount;
    }
    if (0 != 0) {
      tlvCount++;
      tlvCount = (byte)tlvCount;
    }
    if (deviceBytes != null) {
      tlvCount++;
      tlvCount = (byte)tlvCount;
    }
    if ((tagNames != null) && (tagNames.length > 0)) {
      tlvCount++;
      tlvCount = (byte)tlvCount;
    }
    byte[][] tlvs = new byte[tlvCount][];
    int index = 0;
    if ((uinCount > 0) && (uins != null) && (uins.length == uinCount)) {
      tlvs[0] = new byte[uinCount * 4 + 6];
      tlvs[0][0] = 1;
      PkgTools.putShort(tlvs[0], 1, (short)(uinCount * 4 + 3));
      tlvs[0][3] = 1;
      PkgTools.putShort(tlvs[0], 4, uinCount);
      int k = 6;
      for (int m = 0; m < uinCount; m++) {
        PkgTools.putUnsignedInt(tlvs[0], k, uins[m]);
        k += 4;
      }
      index = 1;
    }
    if (0 != 0) {
      tlvs[index] = new byte[((Object[])null).length + 3];
      tlvs[index][0] = 2;
      PkgTools.putShort(tlvs[index], 1, (short)((Object[])null).length);
      PkgTools.putBytes(tlvs[index], 3, null, ((Object[])null).length);
      index++;
    }
    tlvs[index] = new byte[4];
    tlvs[index][0] = 7;
    PkgTools.putShort(tlvs[index], 1, (short)1);
    tlvs[index][3] = 10;
    index++;
    if (extraTag != null) {
      tlvs[index] = new byte[extraTag.length + 3];
      tlvs[index][0] = 9;
      PkgTools.putShort(tlvs[index], 1, (short)extraTag.length);
      PkgTools.putBytes(tlvs[index], 3, extraTag, extraTag.length);
      index++;
    }
    if (deviceBytes != null) {
      tlvs[index] = new byte[deviceBytes.length + 3];
      tlvs[index][0] = 4;
      PkgTools.putShort(tlvs[index], 1, (short)deviceBytes.length);
      PkgTools.putBytes(tlvs[index], 3, deviceBytes, deviceBytes.length);
      index++;
    }
    if ((tagNames != null) && (tagNames.length > 0)) {
      tlvs[index] = new byte[tagLength + 3];
      tlvs[index][0] = 10;
      PkgTools.putShort(tlvs[index], 1, (short)tagLength);
      PkgTools.putShort(tlvs[index], 3, (short)tagNames.length);
      int k = 5;
      for (int m = 0; m < tagItems.length; m++) {
        PkgTools.putBytes(tlvs[index], k, tagItems[m], tagItems[m].length);
        k += tagItems[m].length;
      }
    }
    body[offset] = ((byte)tlvCount);
    offset++;
    for (int m = 0; m < tlvCount; m++) {
      PkgTools.putBytes(body, offset, tlvs[m], tlvs[m].length);
      offset += tlvs[m].length;
    }
    return buildPacket(uin, seq, (short)80, total, body);
  }

  /**
   * Writes a 2-byte count and then (flag, uin) records of 5 bytes; if either array is missing or
   * empty the records are left unwritten but the body is still sized by count.
   */
  public byte[] buildFlagListReq(long uin, short seq, short count, byte[] flags, long[] uins)
  {
    int i = count * 5 + 2;
    byte[] buf = new byte[i];
    PkgTools.putShort(buf, 0, count);
    int j = 2;
    if ((count > 0) && (flags != null) && (uins != null) && (flags.length > 0) && (uins.length > 0)) {
      for (int k = 0; k < count; k++) {
        buf[(j++)] = flags[k];
        PkgTools.putUnsignedInt(buf, j, uins[k]);
        j += 4;
      }
    }
    return buildPacket(uin, seq, (short)112, i, buf);
  }

  /**
   * Sends a count of whole pairs and the pairs; an odd trailing byte is dropped. Example: 5 bytes
   * give 2 pairs and a 5-byte body. Null or empty input returns null.
   */
  public byte[] buildPairReq(long uin, short seq, byte[] pairs)
  {
    byte[] packet;
    if ((pairs != null) && (pairs.length > 0))
    {
      byte b = (byte)(pairs.length / 2);
      int i = b * 2 + 1;
      byte[] buf = new byte[i];
      buf[0] = b;
      int j = 1;
      for (int k = 0; k < b * 2; k += 2) {
        buf[(j++)] = pairs[k];
        buf[(j++)] = pairs[(k + 1)];
      }

      packet = buildPacket(uin, seq, (short)137, i, buf);
    } else {
      packet = null;
    }
    return packet;
  }

  /**
   * Lays out head bytes, a count byte and tag-length entries: 1 signature, 2 password digest, 3
   * status (when status is 0 or more), 4 uin list, 5 pairs and a fixed 6, under command 140, so
   * buildPacket encrypts it without sessionKey.
   */
  public byte[] buildSessionReq(long uin, short seq, byte[] head, byte[] signature, String password, short status, long[] uins, byte[] pairs) {
    int tlvCount = 0;
    int j = 5;
    if ((signature != null) && (signature.length > 0)) {
      tlvCount = (byte)1;
      j = 5 + (signature.length + 3);
    }
    byte[] passwordMd5;
    if ((password != null) && (password.length() > 0)) {
      passwordMd5 = MD5.getMD5Bytes(password);
      tlvCount++;
      j += passwordMd5.length + 3;
      tlvCount = (byte)tlvCount;
    } else {
      passwordMd5 = null;
    }
    if (status >= 0) {
      tlvCount++;
      tlvCount = (byte)tlvCount;
      j += 5;
    }
    if ((uins != null) && (uins.length > 0)) {
      tlvCount++;
      tlvCount = (byte)tlvCount;
      j += uins.length * 4 + 6;
    }
    if ((pairs != null) && (pairs.length > 0)) {
      tlvCount++;
      tlvCount = (byte)tlvCount;
      j += pairs.length + 4;
    }
    tlvCount++;
    byte count = (byte)tlvCount;
    // The size starts from 5 and adds 5 more for the fixed type-6 entry, so together with the
    // count byte it allows a 4-byte head: 4 + 1 = 5.
    int total = j + 5;

    byte[][] tlvs = new byte[count][];

    int m = 0;
    if ((signature != null) && (signature.length > 0)) {
      tlvs[0] = new byte[signature.length + 3];
      tlvs[0][0] = 1;
      PkgTools.putShort(tlvs[0], 1, (short)signature.length);
      PkgTools.putBytes(tlvs[0], 3, signature, signature.length);
      m = 1;
    }
    if ((passwordMd5 != null) && (passwordMd5.length > 0)) {
      tlvs[m] = new byte[passwordMd5.length + 3];
      tlvs[m][0] = 2;
      PkgTools.putShort(tlvs[m], 1, (short)passwordMd5.length);
      PkgTools.putBytes(tlvs[m], 3, passwordMd5, passwordMd5.length);
      m++;
    }
    if (status >= 0) {
      tlvs[m] = new byte[5];
      tlvs[m][0] = 3;
      PkgTools.putShort(tlvs[m], 1, (short)2);
      PkgTools.putShort(tlvs[m], 3, status);
      m++;
    }

    if ((uins != null) && (uins.length > 0)) {
      int n = uins.length;
      tlvs[m] = new byte[n * 4 + 6];
      tlvs[m][0] = 4;
      PkgTools.putShort(tlvs[m], 1, (short)(n * 4 + 3));
      tlvs[m][3] = 1;
      PkgTools.putShort(tlvs[m], 4, (short)n);
      int i = 6;
      for (int i1 = 0; i1 < n; i1++) {
        PkgTools.putUnsignedInt(tlvs[m], i, uins[i1]);
        i += 4;
      }
      m++;
    }

    if ((pairs != null) && (pairs.length > 0) && (pairs.length % 2 == 0)) {
      tlvs[m] = new byte[pairs.length + 4];
      tlvs[m][0] = 5;
      PkgTools.putShort(tlvs[m], 1, (short)(pairs.length + 1));
      tlvs[m][3] = (byte)(pairs.length / 2);
      PkgTools.putBytes(tlvs[m], 4, pairs, pairs.length);
      m++;
    }
    tlvs[m] = new byte[5];
    tlvs[m][0] = 6;
    PkgTools.putShort(tlvs[m], 1, (short)2);
    PkgTools.putShort(tlvs[m], 3, (short)9);
    byte[] buf = new byte[total];
    PkgTools.putBytes(buf, 0, head, head.length);
    int i2 = head.length;
    buf[(i2++)] = count;
    for (int i3 = 0; i3 < count; i3++) {
      int i4 = tlvs[i3].length;
      PkgTools.putBytes(buf, i2, tlvs[i3], i4);
      i2 += i4;
    }
    return buildPacket(uin, seq, (short)140, total, buf);
  }

  /**
   * Builds the same entries as buildSessionReq minus the password digest, plus a fixed 7, 8 for
   * device data, 9 for extra data and 10 for the account from the global QQ state, in that order,
   * again sized for a 4-byte head.
   */
  public byte[] buildSessionExReq(long uin, short seq, byte[] head, byte[] extraData, byte[] deviceData, byte[] signature, String password, short status, long[] uins, byte[] pairs) {
    int i = 0;
    int j = 5;
    if ((signature != null) && (signature.length > 0)) {
      i = (byte)1;
      j = 5 + (signature.length + 3);
    }
    if (status >= 0) {
      i++;
      i = (byte)i;
      j += 5;
    }
    if ((uins != null) && (uins.length > 0)) {
      i++;
      i = (byte)i;
      j += uins.length * 4 + 6;
    }
    if ((pairs != null) && (pairs.length > 0)) {
      i++;
      i = (byte)i;
      j += pairs.length + 4;
    }
    i++;
    j += 5;
    // The count is the optional entries plus type 6 (the first +1) plus type 7 (the second +1),
    // and total adds 4 for the type-7 entry to j, which already includes type 6.
    int count = (byte)((byte)i + 1);
    int total = j + 4;
    if ((deviceData != null) && (deviceData.length > 0)) {
      count++;
      count = (byte)count;
      total += deviceData.length + 3;
    }
    if ((extraData != null) && (extraData.length > 0)) {
      count++;
      count = (byte)count;
      total += extraData.length + 3;
    }
    byte[] accountBytes;
    if (QQ.getAccount() != null) {
      accountBytes = QQ.getAccount().getBytes();
    } else {
      accountBytes = null;
    }
    if ((accountBytes != null) && (accountBytes.length > 0)) {
      count++;
      count = (byte)count;
      total += accountBytes.length + 3;
    }

    byte[][] tlvs = new byte[count][];

    int m = 0;
    if ((signature != null) && (signature.length > 0)) {
      tlvs[0] = new byte[signature.length + 3];
      tlvs[0][0] = 1;
      PkgTools.putShort(tlvs[0], 1, (short)signature.length);
      PkgTools.putBytes(tlvs[0], 3, signature, signature.length);
      m = 1;
    }
    if (status >= 0) {
      tlvs[m] = new byte[5];
      tlvs[m][0] = 3;
      PkgTools.putShort(tlvs[m], 1, (short)2);
      PkgTools.putShort(tlvs[m], 3, status);
      m++;
    }
    if ((uins != null) && (uins.length > 0)) {
      int n = uins.length;
      tlvs[m] = new byte[n * 4 + 6];
      tlvs[m][0] = 4;
      PkgTools.putShort(tlvs[m], 1, (short)(n * 4 + 3));
      tlvs[m][3] = 1;
      PkgTools.putShort(tlvs[m], 4, (short)n);
      int k = 6;
      for (int i1 = 0; i1 < n; i1++) {
        PkgTools.putUnsignedInt(tlvs[m], k, uins[i1]);
        k += 4;
      }
      m++;
    }

    if ((pairs != null) && (pairs.length > 0) && (pairs.length % 2 == 0)) {
      tlvs[m] = new byte[pairs.length + 4];
      tlvs[m][0] = 5;
      PkgTools.putShort(tlvs[m], 1, (short)(pairs.length + 1));
      tlvs[m][3] = (byte)(pairs.length / 2);
      PkgTools.putBytes(tlvs[m], 4, pairs, pairs.length);
      m++;
    }
    tlvs[m] = new byte[5];
    tlvs[m][0] = 6;
    PkgTools.putShort(tlvs[m], 1, (short)2);
    PkgTools.putShort(tlvs[m], 3, (short)9);
    m++;

    tlvs[m] = new byte[4];
    tlvs[m][0] = 7;
    PkgTools.putShort(tlvs[m], 1, (short)1);
    tlvs[m][3] = 2;
    m++;
    if ((deviceData != null) && (deviceData.length > 0)) {
      tlvs[m] = new byte[deviceData.length + 3];
      tlvs[m][0] = 8;
      PkgTools.putShort(tlvs[m], 1, (short)deviceData.length);
      PkgTools.putBytes(tlvs[m], 3, deviceData, deviceData.length);
      m++;
    }
    if ((extraData != null) && (extraData.length > 0)) {
      tlvs[m] = new byte[extraData.length + 3];
      tlvs[m][0] = 9;
      PkgTools.putShort(tlvs[m], 1, (short)extraData.length);
      PkgTools.putBytes(tlvs[m], 3, extraData, extraData.length);
      m++;
    }
    if ((accountBytes != null) && (accountBytes.length > 0)) {
      tlvs[m] = new byte[accountBytes.length + 3];
      tlvs[m][0] = 10;
      PkgTools.putShort(tlvs[m], 1, (short)accountBytes.length);
      PkgTools.putBytes(tlvs[m], 3, accountBytes, accountBytes.length);
    }
    byte[] buf = new byte[total];
    PkgTools.putBytes(buf, 0, head, head.length);
    int i2 = head.length;
    buf[(i2++)] = (byte)count;
    for (int i3 = 0; i3 < count; i3++) {
      int i4 = tlvs[i3].length;
      PkgTools.putBytes(buf, i2, tlvs[i3], i4);
      i2 += i4;
    }

    return buildPacket(uin, seq, (short)140, total, buf);
  }

  /**
   * Sends a 1-byte count and (flag, uin) records of 5 bytes under command 143; uins must be at
   * least as long as flags.
   */
  public byte[] buildPairListReq(long uin, short seq, byte[] flags, long[] uins) {
    int i = flags.length * 5 + 1;
    byte[] buf = new byte[i];
    buf[0] = (byte)flags.length;
    int j = 1;
    for (int k = 0; k < flags.length; k++) {
      buf[(j++)] = flags[k];
      PkgTools.putUnsignedInt(buf, j, uins[k]);
      j += 4;
    }
    return buildPacket(uin, seq, (short)143, i, buf);
  }

  /**
   * Sends a 2-byte subcommand 6, a flag byte 1 at offset 2, a count at 7 and (type, uin, flag)
   * records of 6 bytes from offset 8, the same positions parseCustomFace reads in the reply. Any
   * null or empty array returns null.
   */
  public byte[] buildCustomFaceReq(long uin, short seq, byte[] types, long[] uins, byte[] flags)
  {
    byte[] packet = null;
    if ((types != null) && (types.length != 0) && (uins != null) && (uins.length != 0) && (flags != null) && (flags.length != 0))
    {
      byte b = (byte)uins.length;
      int i = b * 6 + 8;
      byte[] buf = new byte[i];
      PkgTools.putShort(buf, 0, (short)6);
      buf[2] = 1;
      buf[7] = b;
      int j = 8;
      for (int k = 0; k < b; k++) {
        buf[j] = types[k];
        j++;
        PkgTools.putUnsignedInt(buf, j, uins[k]);
        j += 4;
        buf[j] = flags[k];
        j++;
      }
      packet = buildPacket(uin, seq, (short)130, i, buf);
    }
    return packet;
  }

  /**
   * Type 3 carries a target uin at 2 and records from offset 6 of uin, time and a length-prefixed
   * text; other types return true with only type and state set.
   */
  public boolean parseGetOffInfo(ImMsg msg, byte[] data) {
    boolean bool = false;
    try {
      int j = 6;
      GetOffInfoEchoMsg echo = (GetOffInfoEchoMsg)msg;
      echo.type = data[0];
      echo.state = data[1];
      if (echo.type == 3) {
        int i = 0;
        // The counting pass skips 8 fixed bytes and a length-prefixed text per record, so a record
        // with a 4-byte text takes 14 bytes.
        int k = 6;
        while (k < data.length) {
          k += 4;
          int n = k + 4;
          k = PkgTools.getShort(data, n) + (n + 2);
          i++;
        }
        echo.targetUin = PkgTools.getUInt(data, 2);
        echo.uins = new long[i];
        echo.times = new long[i];
        echo.textLengths = new short[i];
        echo.texts = new String[i];
        for (k = 0; k < i; k++) {
          echo.uins[k] = PkgTools.getUInt(data, j);
          j += 4;
          echo.times[k] = PkgTools.getUInt(data, j);
          j += 4;
          echo.textLengths[k] = PkgTools.getShort(data, j);
          j += 2;
          if (echo.textLengths[k] > 0) {
            echo.texts[k] = PkgTools.getString(data, j, echo.textLengths[k]);
            j += echo.textLengths[k];
          }
        }
      }
      bool = true;
    } catch (Exception e) {
    }
    return bool;
  }

  public byte[] buildProfileReq(long uin, short seq) {
    byte[] buf = new byte[5];
    buf[0] = 1;
    buf[1] = 5;
    PkgTools.putShort(buf, 2, (short)1);
    buf[4] = 0;
    return buildPacket(uin, seq, (short)142, 5, buf);
  }

  public byte[] buildQMailReq(long uin, short seq, byte type) {
    byte[] buf = { type };
    return buildPacket(uin, seq, (short)121, buf.length, buf);
  }

  /**
   * Same layout as buildFriendGroupNameReq, including the single-byte name length, but a null name
   * throws instead of returning null.
   */
  public byte[] buildFriendGroupRenameReq(long uin, short seq, byte subCommand, long targetUin, byte groupId, String name)
  {
    int i = PkgTools.encodeUnicode(name).length;
    int total = i + 7;
    byte[] buf = new byte[total];
    buf[0] = subCommand;
    PkgTools.putUnsignedInt(buf, 1, targetUin);
    buf[5] = groupId;
    buf[6] = ((byte)i);
    PkgTools.putBytes(buf, 7, PkgTools.encodeUnicode(name), i);
    return buildPacket(uin, seq, (short)108, total, buf);
  }

  /**
   * Sub-type 2 offline-file request: type, target uin and data whose length is given by the length
   * argument.
   */
  public byte[] buildOfflineFileDataReq(long uin, short seq, byte type, long targetUin, short length, byte[] data) {
    int i = length + 8;
    byte[] buf = new byte[i];
    buf[0] = 2;
    buf[1] = type;
    PkgTools.putUnsignedInt(buf, 2, targetUin);
    PkgTools.putShort(buf, 6, length);
    PkgTools.putBytes(buf, 8, data, length);
    return buildPacket(uin, seq, (short)144, i, buf);
  }

  /**
   * Returns null for a null or empty list; otherwise type, a 2-byte count and 4-byte uins.
   * Example: 2 uins make 3 + 8 = 11 bytes.
   */
  public byte[] buildMQQInfoReq(long uin, short seq, byte type, long[] uins)
  {
    byte[] packet;
    if ((uins != null) && (uins.length > 0)) {
      short s = (short)uins.length;
      int i = s * 4 + 3;
      byte[] buf = new byte[i];
      buf[0] = type;
      PkgTools.putShort(buf, 1, s);
      int j = 3;
      for (int k = 0; k < s; k++) {
        PkgTools.putUnsignedInt(buf, j, uins[k]);
        j += 4;
      }
      packet = buildPacket(uin, seq, (short)131, i, buf);
    } else {
      packet = null;
    }
    return packet;
  }

  /**
   * Group subcommand 4, the request answered by parseGrpGetInfo.
   */
  public byte[] buildGrpGetInfoReq(long uin, short seq, long groupId) {
    byte[] buf = new byte[5];
    buf[0] = 4;
    PkgTools.putUnsignedInt(buf, 1, groupId);
    return buildGroupPacket(uin, seq, 5, buf);
  }

  /**
   * Subcommand 26 with the group id, a 2-byte inner length of content + 10, fixed fields from 7 to
   * 16 and the content from 17. Example: 20 content bytes give an inner length of 30 and a 37-byte
   * body.
   */
  public byte[] buildGroupSendReq(long uin, short seq, long groupId, byte[] content) {
    byte[] packet;
    if ((content != null) && (content.length > 0)) {
      int i = content.length + 10;
      int j = i + 7;
      byte[] buf = new byte[j];
      buf[0] = 26;
      PkgTools.putUnsignedInt(buf, 1, groupId);
      PkgTools.putShort(buf, 5, (short)i);
      PkgTools.putShort(buf, 7, (short)1);
      buf[9] = 0;
      buf[10] = 0;
      PkgTools.putShort(buf, 11, (short)0);
      PkgTools.putUnsignedInt(buf, 13, 0L);
      PkgTools.putBytes(buf, 17, content, content.length);
      packet = buildGroupPacket(uin, seq, j, buf);
    } else {
      packet = null;
    }
    return packet;
  }

  /**
   * Builds command 161 by hand, unencrypted like buildGetKeyReq: the account bytes, two unwritten
   * bytes, a length-prefixed encoding of the decimal uin, two bytes of 1 and a length-prefixed
   * extra string. A uin with more than ten decimal digits is replaced in the header by the fixed
   * value below.
   */
  public byte[] buildSendTextReq(long uin, short seq, String account, String extra)
  {
    byte[] packet;
    if ((account != null) && (account.length() > 0)) {
      String uinText = String.valueOf(uin);
      long headerUin = uinText.length() > 10 ? 2724666017L : uin;
      byte[] accountBytes = account.getBytes();
      byte[] uinBytes = PkgTools.encodeUnicode(uinText);
      int i = accountBytes.length + 2 + 2 + uinBytes.length + 1 + 3 + extra.getBytes().length;
      byte[] buf = new byte[i];
      PkgTools.putBytes(buf, 0, accountBytes, accountBytes.length);
      int j = accountBytes.length + 0 + 2;
      PkgTools.putShort(buf, j, (short)uinBytes.length);
      j += 2;
      PkgTools.putBytes(buf, j, uinBytes, uinBytes.length);
      j += uinBytes.length;
      buf[(j++)] = 1;
      buf[(j++)] = 1;
      byte[] extraBytes = extra.getBytes();
      int length = extraBytes.length;
      PkgTools.putShort(buf, j, (short)length);
      PkgTools.putBytes(buf, j + 2, extraBytes, length);
      ImMsg msg = new ImMsg();
      msg.setHeader((short)(i + 15), (short)1544, (short)161, seq, headerUin, (byte)0);
      msg.setBody(buf, i);
      packet = msg.toBytes();
    } else {
      packet = null;
    }
    return packet;
  }

  /**
   * Sends the 2-byte start index and a 0 byte; the reply is read by parseGetSmpInfo.
   */
  public byte[] buildSmpInfoReq(long uin, short seq, short startIndex) {
    byte[] buf = new byte[3];
    PkgTools.putShort(buf, 0, startIndex);
    buf[2] = 0;
    return buildPacket(uin, seq, (short)105, 3, buf);
  }

  public byte[] buildOfflineFileHeadReq(long uin, short seq, short first, short second, short third)
  {
    byte[] buf = new byte[8];
    buf[0] = 3;
    buf[1] = 5;
    PkgTools.putShort(buf, 2, first);
    PkgTools.putShort(buf, 4, second);
    PkgTools.putShort(buf, 6, third);
    return buildPacket(uin, seq, (short)144, 8, buf);
  }

  /**
   * Same tag-length layout as buildLoginReq, but the body starts with two unwritten bytes and a
   * length-prefixed encoding of the decimal uin, and it goes out under command 162. A uin with
   * more than ten decimal digits is replaced in the header by the fixed value.
   */
  public byte[] buildCardSendReq(long uin, short seq, short loginVersion, short loginType, short loginFlag, byte[] randomKey, String password, short status, short uinCount, long[] uins, byte[] extraTag, String[] tagNames, int[] tagValues)
  {
    byte[] passwordMd5 = MD5.getMD5Bytes(password);
    int md5Length = passwordMd5.length;
    byte[][] tagItems = null;
    byte[] deviceBytes = null;
    try {
      deviceBytes = QQ.getDeviceId2().getBytes("ISO8859_1");
    }
    catch (Exception e)
    {
    }
    String uinText = String.valueOf(uin);
    long headerUin = uinText.length() > 10 ? 2724666017L : uin;
    byte[] uinBytes = PkgTools.encodeUnicode(uinText);
    // The fixed part is uin text plus 4 for its prefix, four 2-byte shorts, the 16-byte random
    // key, the digest length byte, the digest and the entry count byte.
    int i = uinBytes.length + 4 + 2 + 2 + 2 + 2 + 16 + 1 + md5Length + 1;
    int total = ((uinCount > 0) && (uins != null) && (uins.length == uinCount) ? i + (uinCount * 4 + 6) : i) + 4;
    if (extraTag != null) {
      total += extraTag.length + 3;
    }
    if (0 != 0) {
      total += ((Object[])null).length + 3;
    }
    if (deviceBytes != null) {
      total += deviceBytes.length + 3;
    }

    int tagLength = 0;
    if ((tagNames != null) && (tagNames.length > 0)) {
      tagLength = 2;
      tagItems = new byte[tagNames.length][];
      for (int m = 0; m < tagNames.length; m++) {
        byte[] nameBytes = PkgTools.stringToBytes(tagNames[m]);
        tagItems[m] = new byte[nameBytes.length + 2];
        tagItems[m][0] = ((byte)(nameBytes.length + 1));
        PkgTools.putBytes(tagItems[m], 1, nameBytes, nameBytes.length);
        int end = nameBytes.length + 1;
        tagItems[m][end] = ((byte)tagValues[m]);
        tagLength += end + 1;
      }
      total += tagLength + 3;
    }
    byte[] body = new byte[total];
    PkgTools.putShort(body, 2, (short)uinBytes.length);
    PkgTools.putBytes(body, 4, uinBytes, uinBytes.length);
    int m = uinBytes.length + 4;
    PkgTools.putShort(body, m, loginVersion);
    m += 2;
    PkgTools.putShort(body, m, loginType);
    m += 2;
    PkgTools.putShort(body, m, loginFlag);
    m += 2;
    PkgTools.putShort(body, m, status);
    m += 2;
    PkgTools.putBytes(body, m, randomKey, 16);
    m += 16;
    body[m] = ((byte)passwordMd5.length);
    m++;
    PkgTools.putBytes(body, m, passwordMd5, md5Length);
    m += md5Length;
    int tlvCount = 0;
    if ((uinCount > 0) && (uins != null) && (uins.length == uinCount)) {
      tlvCount = (byte)1;
    }
    tlvCount++;
    tlvCount = (byte)tlvCount;
    if (extraTag != null) {
      tlvCount++;
      tlvCount = (byte)tlvCount;
    }
    if (0 != 0) {
      tlvCount++;
      tlvCount = (byte)tlvCount;
    }
    if (deviceBytes != null) {
      tlvCount++;
      tlvCount = (byte)tlvCount;
    }
    if ((tagNames != null) && (tagNames.length > 0)) {
      tlvCount++;
      tlvCount = (byte)tlvCount;
    }
    byte[][] tlvs = new byte[tlvCount][];
    int index = 0;
    if ((uinCount > 0) && (uins != null) && (uins.length == uinCount)) {
      tlvs[0] = new byte[uinCount * 4 + 6];
      tlvs[0][0] = 1;
      PkgTools.putShort(tlvs[0], 1, (short)(uinCount * 4 + 3));
      tlvs[0][3] = 1;
      PkgTools.putShort(tlvs[0], 4, uinCount);
      int k = 6;
      for (int n = 0; n < uinCount; n++) {
        PkgTools.putUnsignedInt(tlvs[0], k, uins[n]);
        k += 4;
      }
      index = 1;
    }
    if (0 != 0) {
      tlvs[index] = new byte[((Object[])null).length + 3];
      tlvs[index][0] = 2;
      PkgTools.putShort(tlvs[index], 1, (short)((Object[])null).length);
      PkgTools.putBytes(tlvs[index], 3, null, ((Object[])null).length);
      index++;
    }

    tlvs[index] = new byte[4];
    tlvs[index][0] = 7;
    PkgTools.putShort(tlvs[index], 1, (short)1);
    tlvs[index][3] = 10;
    index++;
    if (extraTag != null) {
      tlvs[index] = new byte[extraTag.length + 3];
      tlvs[index][0] = 9;
      PkgTools.putShort(tlvs[index], 1, (short)extraTag.length);
      PkgTools.putBytes(tlvs[index], 3, extraTag, extraTag.length);
      index++;
    }
    if (deviceBytes != null) {
      tlvs[index] = new byte[deviceBytes.length + 3];
      tlvs[index][0] = 4;
      PkgTools.putShort(tlvs[index], 1, (short)deviceBytes.length);
      PkgTools.putBytes(tlvs[index], 3, deviceBytes, deviceBytes.length);
      index++;
    }
    if ((tagNames != null) && (tagNames.length > 0)) {
      tlvs[index] = new byte[tagLength + 3];
      tlvs[index][0] = 10;
      PkgTools.putShort(tlvs[index], 1, (short)tagLength);
      PkgTools.putShort(tlvs[index], 3, (short)tagNames.length);
      int k = 5;
      for (int n = 0; n < tagItems.length; n++) {
        PkgTools.putBytes(tlvs[index], k, tagItems[n], tagItems[n].length);
        k += tagItems[n].length;
      }
    }
    body[m] = ((byte)tlvCount);
    m++;
    for (int n = 0; n < tlvCount; n++) {
      PkgTools.putBytes(body, m, tlvs[n], tlvs[n].length);
      m += tlvs[n].length;
    }

    return buildPacket(headerUin, seq, (short)162, total, body);
  }

  /**
   * Sub-type 3/6 request: three 2-byte values, a 2-byte data length, the data and a trailing 1.
   * Example: 5 data bytes make a 16-byte body.
   */
  public byte[] buildOfflineFileBlobReq(long uin, short seq, byte[] data) {
    int j = data.length + 10 + 1;
    byte[] buf = new byte[j];
    buf[0] = 3;
    buf[1] = 6;
    PkgTools.putShort(buf, 2, (short)0);
    PkgTools.putShort(buf, 4, (short)0);
    PkgTools.putShort(buf, 6, (short)1);
    PkgTools.putShort(buf, 8, (short)data.length);
    PkgTools.putBytes(buf, 10, data, data.length);
    buf[(data.length + 10)] = 1;
    return buildPacket(uin, seq, (short)144, j, buf);
  }

  /**
   * Decrypts the packet bytes from offset 14, packet length minus 15 of them, with sessionKey;
   * returns null when no key is set or the packet has no payload.
   */
  public byte[] decryptBody(byte[] packet) {
    byte[] buf = null;
    if (sessionKey != null) {
      int i = packet.length;
      if (i - 15 > 0) {
        Cryptor cryptor = new Cryptor();
        i -= 15;
        buf = cryptor.decrypt(packet, 14, i, sessionKey);
      }
    }
    return buf;
  }

  /**
   * Reads the subcommand at 0 and a result code at 1; a nonzero result decodes the rest as error
   * text but still returns null. For result 0, subcommands 4, 11 and 12 create the matching typed
   * object, and any other subcommand returns null. On success the original header, result code and
   * subcommand are copied onto the new object.
   */
  public GrpEchoMsg parseGrpEcho(ImMsg msg, byte[] data)
  {
    GrpEchoMsg echo;
    try {
      boolean bool = false;
      echo = new GrpEchoMsg();
      byte subCommand = data[0];
      byte resultCode = data[1];
      if (resultCode != 0) {
        int j = data.length - 1 - 1;
        byte[] buf = new byte[j];
        PkgTools.getBytes(data, 2, buf, j);
        echo.errorText = PkgTools.decodeUnicode(buf);
      }
      else {
        switch (subCommand) {
        case 4:
          echo = new GrpGetInfoEchoMsg();
          bool = parseGrpGetInfo(echo, data);
          break;
        case 11:
          echo = new GrpGetMemStatEchoMsg();
          bool = parseGrpGetMemStat(echo, data);
          break;
        case 12:
          echo = new GrpGetMemInfoEchoMsg();
          bool = parseGrpGetMemInfo(echo, data);
          break;
        default:
          break;
        }
      }

      if (bool) {
        copyHeader(msg, echo);
        echo.resultCode = resultCode;
        echo.subCommand = subCommand;
      }
      else
        echo = null;
    }
    catch (Exception e)
    {
      echo = null;
    }
    return echo;
  }

  /**
   * An empty body makes buildPacket send a header-only packet under command 138.
   */
  public byte[] buildFrugalOnReq(long uin, short seq) {
    return buildPacket(uin, seq, (short)138, 0, new byte[0]);
  }

  public byte[] buildFrugalOffReq(long uin, short seq, byte mode) {
    return buildPacket(uin, seq, (short)139, 1, new byte[] { mode });
  }

  /**
   * Group subcommand 11, the request answered by parseGrpGetMemStat.
   */
  public byte[] buildGrpMemStatReq(long uin, short seq, long groupId) {
    byte[] buf = new byte[5];
    buf[0] = 11;
    PkgTools.putUnsignedInt(buf, 1, groupId);
    return buildGroupPacket(uin, seq, 5, buf);
  }

  /**
   * Decrypts the same range as decryptBody with a freshly allocated 16-byte key, but still returns
   * null until a session key exists.
   */
  public byte[] decryptWithDefaultKey(byte[] packet) {
    byte[] buf = null;
    if (sessionKey != null) {
      int i = packet.length;
      if (i - 15 > 0) {
        Cryptor cryptor = new Cryptor();
        i -= 15;
        buf = cryptor.decrypt(packet, 14, i, new byte[16]);
      }
    }

    return buf;
  }

  /**
   * After the 46-byte head reads a 4-byte send time at 46 and a text type at 50; for every type
   * but 5 the rest of the body from 51 is decoded as unicode text.
   */
  public boolean parseCCTxt(ImMsg msg, byte[] data)
  {
    boolean bool = false;
    try {
      CCTxtMsg ccMsg = (CCTxtMsg)msg;
      writeCCHead(ccMsg, data);
      ccMsg.sendTime = PkgTools.getUInt(data, 46);
      ccMsg.textType = data[50];
      if (ccMsg.textType != 5)
      {
        int i = data.length - 51;
        byte[] buf = new byte[i];
        PkgTools.copyBytes(buf, 0, data, 51, i);
        ccMsg.text = PkgTools.decodeUnicode(buf);
      }
      bool = true;
    } catch (Exception e) {
    }
    return bool;
  }

  public byte[] buildFriendValidateReq(long uin, short seq, long friendUin) {
    byte[] buf = new byte[4];
    PkgTools.putUnsignedInt(buf, 0, friendUin);
    return buildPacket(uin, seq, (short)145, 4, buf);
  }

  /**
   * Requires the flag byte at 2 to be 1, or it returns false; only subcommand 6 is decoded, with a
   * state byte at 7. State 0 holds per-user face lists and then extra info, server ip, port and
   * expiry; state 1 holds an error code at 8 and a length-prefixed text from 12.
   */
  public boolean parseCustomFace(ImMsg msg, byte[] data)
  {
    boolean bool = false;
    try {
      CustomFaceItem item = (CustomFaceItem)msg;
      item.subCommand = PkgTools.getShort(data, 0);
      item.flag = data[2];
      if (item.flag == 1)
      {
        item.state = data[7];
        switch (item.subCommand)
        {
        case 6:
          if (item.state == 0) {
            item.count = data[8];
            int i = 9;
            if (item.count > 0) {
              item.uins = new long[item.count];
              item.extraIds = new long[item.count];
              item.faceCounts = new short[item.count];
              for (int j = 0; j < item.count; j++) {
                item.uins[j] = PkgTools.getUInt(data, i);
                i += 4;
                item.extraIds[j] = PkgTools.getUInt(data, i);
                i += 4;
                item.faceCounts[j] = PkgTools.getShort(data, i);
                i += 2;
                if (item.faceCounts[j] > 0) {
                  item.faceTypes = new byte[item.faceCounts[j]];
                  byte[] nameLengths = new byte[item.faceCounts[j]];
                  item.faceNames = new String[item.faceCounts[j]];
                  item.faceIds = new long[item.faceCounts[j]];
                  item.faceFlags = new byte[item.faceCounts[j]];
                  // Each face entry is a type byte, a 1-byte name length, the name, a 4-byte id
                  // and a flag byte; a name is decoded only when its length is positive.
                  for (int k = 0; k < item.faceCounts[j]; k++) {
                    item.faceTypes[k] = data[(i++)];
                    nameLengths[k] = data[(i++)];
                    if (nameLengths[k] > 0) {
                      byte[] nameBuf = new byte[nameLengths[k]];
                      PkgTools.getBytes(data, i, nameBuf, nameLengths[k]);
                      i += nameLengths[k];
                      item.faceNames[k] = PkgTools.decodeUnicodeRange(nameBuf, 0, nameLengths[k]);
                    }
                    item.faceIds[k] = PkgTools.getUInt(data, i);
                    i += 4;
                    item.faceFlags[k] = data[(i++)];
                  }
                }
              }
            }
            // The extra-info block, server address and expiry follow the last user's faces, so
            // their offset depends on every face entry having been consumed.
            short s = PkgTools.getShort(data, i);
            i += 2;
            if (s > 0) {
              byte[] buf = new byte[s];
              PkgTools.getBytes(data, i, buf, s);
              i += s;
              item.extraInfo = PkgTools.convertBytes(buf);
            }
            item.serverIp = PkgTools.getUInt(data, i);
            i += 4;
            item.serverPort = PkgTools.getUInt(data, i);
            i += 4;
            item.expireTime = PkgTools.getUInt(data, i);
            i += 4;
            break;
          }
          if (item.state == 1) {
            item.errorCode = PkgTools.getUInt(data, 8);
            short s = PkgTools.getShort(data, 12);
            if (s > 0) {
              byte[] buf = new byte[s];
              PkgTools.getBytes(data, 14, buf, s);
              item.errorText = PkgTools.decodeUnicodeRange(buf, 0, s);
            }
          }
          break;
        default:
          break;
        }

        bool = true;
      }
    }
    catch (Exception e) {
    }
    return bool;
  }

  /**
   * Type 7 with a 2-byte zero and the friend uin, matching the type-7 question branch of
   * parseAddFriendQuestion.
   */
  public byte[] buildAddFriendQuestionReq(long uin, short seq, long friendUin) {
    byte[] buf = new byte[7];
    buf[0] = 7;
    PkgTools.putShort(buf, 1, (short)0);
    PkgTools.putUnsignedInt(buf, 3, friendUin);
    return buildPacket(uin, seq, (short)146, 7, buf);
  }

  /**
   * Reads type, own uin and state; only state 0 is decoded, with a timestamp, a 2-byte count and
   * 5-byte (uin, state) records from offset 12. Any other state or an exception returns false.
   */
  public boolean parseMQQIngInfo(ImMsg msg, byte[] data) {
    try {
      boolean bool = true;
      MQQIngInfoEchoMsg echo = (MQQIngInfoEchoMsg)msg;
      echo.type = data[0];
      echo.selfUin = PkgTools.getUInt(data, 1);
      echo.state = data[5];
      if (echo.state == 0) {
        echo.timestamp = PkgTools.getUInt(data, 6);
        echo.count = PkgTools.getShort(data, 10);
        echo.uins = new long[echo.count];
        echo.states = new byte[echo.count];
        int i = 12;
        for (int j = 0; j < echo.count; j++) {
          echo.uins[j] = PkgTools.getUInt(data, i);
          i += 4;
          echo.states[j] = data[i];
          i++;
        }
        return bool;
      }
      return false;
    } catch (Exception e) {
      return false;
    }
  }

  public byte[] buildReverselyDelReq(long uin, short seq, long friendUin) {
    byte[] buf = new byte[4];
    PkgTools.putUnsignedInt(buf, 0, friendUin);
    return buildPacket(uin, seq, (short)154, 4, buf);
  }

  /**
   * Reads type and a 2-byte count, sizes all arrays by the count, then fills them for type 1 with
   * 10-byte records (flag, state, uin, value) or for type 2 with 5-byte records (uin, state);
   * other types leave the arrays unfilled.
   */
  public boolean parseMQQInfo(ImMsg msg, byte[] data) {
    boolean bool;
    try {
      bool = true;
      MQQInfoEchoMsg echo = (MQQInfoEchoMsg)msg;
      echo.type = data[0];
      echo.count = PkgTools.getShort(data, 1);
      echo.firstFlags = new byte[echo.count];
      echo.states = new byte[echo.count];
      echo.uins = new long[echo.count];
      echo.values = new long[echo.count];
      if (echo.type == 1) {
        int i = 3;
        for (int j = 0; j < echo.count; j++) {
          echo.firstFlags[j] = data[i];
          i++;
          echo.states[j] = data[i];
          i++;
          echo.uins[j] = PkgTools.getUInt(data, i);
          i += 4;
          echo.values[j] = PkgTools.getUInt(data, i);
          i += 4;
        }
      } else if (echo.type == 2) {
        int i = 3;
        for (int j = 0; j < echo.count; j++) {
          echo.uins[j] = PkgTools.getUInt(data, i);
          i += 4;
          echo.states[j] = data[i];
          i++;
        }
      }
    } catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * Reads a count byte and then (key, 2-byte length, value) entries; lengths 1, 2 and 4 are read
   * as a byte, a short or an unsigned int, and other lengths leave the value slot at 0. A count
   * below 1 returns true with empty arrays.
   */
  public boolean parseProfile(ImMsg msg, byte[] data) {
    boolean bool = false;
    try {
      ProfileEchoMsg echo = (ProfileEchoMsg)msg;
      echo.count = data[0];
      echo.keys = new byte[echo.count];
      echo.lengths = new short[echo.count];
      echo.values = new long[echo.count];
      if (echo.count < 1) {
        bool = true;
      } else {
        int i = 1;
        for (int j = 0; j < echo.count; j++) {
          echo.keys[j] = data[(i++)];
          echo.lengths[j] = PkgTools.getShort(data, i);
          i += 2;
          switch (echo.lengths[j]) {
          case 1:
            echo.values[j] = data[(i++)];
            break;
          case 2:
            echo.values[j] = PkgTools.getShort(data, i);
            i += 2;
            break;
          case 4:
            echo.values[j] = PkgTools.getUInt(data, i);
            i += 4;
            break;
          default:
            break;
          }
        }

        bool = true;
      }
    } catch (Exception e) {
    }
    return bool;
  }

  /**
   * Reads the state and key bytes; a body under 2 bytes throws and returns false.
   */
  public boolean parseUpdateProfile(ImMsg msg, byte[] data) {
    boolean bool = true;
    try {
      UpdateProfileEchoMsg echo = (UpdateProfileEchoMsg)msg;
      echo.state = data[0];
      echo.key = data[1];
    } catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * States 1 to 6 carry a trimmed unicode message made of all bytes after the state; state 0 and
   * other values store only the state.
   */
  public boolean parseTempTalk(ImMsg msg, byte[] data) {
    boolean bool;
    try {
      bool = true;
      TempTalkMsgEcho echo = (TempTalkMsgEcho)msg;
      echo.state = data[0];
      if (echo.state != 0) {
        if ((echo.state >= 1) && (echo.state <= 6)) {
          int i = data.length - 1;
          byte[] buf = new byte[i];
          PkgTools.getBytes(data, 1, buf, i);
          echo.message = PkgTools.decodeUnicode(buf).trim();
        } else if ((echo.state != 7) && (echo.state == 8)) {
        }
      }
    }
    catch (Exception e) {
      bool = false;
    }
    return bool;
  }

  /**
   * Reads type, a 1-byte name length, the name, a 2-byte flag and then the body fields: group
   * code, group type, sender, sequence, time, an extra value and a 2-byte content length. It then
   * cuts the display text out of the content and removes picture blocks with filterCardMsg.
   */
  public boolean parseGrpCard(ImMsg msg, byte[] data) {
    boolean bool;
    try {
      bool = true;
      GrpCardImMsg cardMsg = (GrpCardImMsg)msg;
      cardMsg.type = data[0];
      cardMsg.nameLength = data[1];
      cardMsg.name = PkgTools.getString(data, 2, cardMsg.nameLength);
      int i = cardMsg.nameLength + 2;
      cardMsg.flag = PkgTools.getShort(data, i);
      i += 2;
      cardMsg.body.groupCode = PkgTools.getUInt(data, i);
      i += 4;
      cardMsg.body.groupType = data[(i++)];
      cardMsg.body.senderUin = PkgTools.getUInt(data, i);
      i += 4;
      cardMsg.body.msgSeq = PkgTools.getUInt(data, i);
      i += 4;
      cardMsg.body.msgTime = PkgTools.getUInt(data, i);
      i += 4;
      cardMsg.body.extraValue = PkgTools.getUInt(data, i);
      i += 4;
      cardMsg.body.contentLength = PkgTools.getShort(data, i);
      i += 2;
      // messages sent by this account are dropped
      if (cardMsg.body.senderUin == this.uin) {
        cardMsg.body.content = null;
        return false;
      }
      short contentLength = cardMsg.body.contentLength;
      byte[] content = new byte[contentLength];
      PkgTools.copyBytes(content, 0, data, i, contentLength);
      // n is forced even so that filterCardMsg can copy in 2-byte units. Example: a content length
      // of 31 gives 21, then 20.
      int n = contentLength - 10;
      if (n % 2 != 0) {
        n--;
      }
      // the text starts after a 10-byte head and ends at the first unicode space
      int i1 = 10;
      while ((i1 + 1 < cardMsg.body.contentLength) && ((content[i1] != 32) || (content[(i1 + 1)] != 0))) {
        i1 += 2;
      }
      // When a space unit is found, n shrinks to the text before it. Example: content length 30
      // and a space at index 18 give n = 8 instead of 20.
      if (i1 != content.length)
        n = i1 - 10;
      byte[] text = new byte[n];
      System.arraycopy(content, 10, text, 0, n);

      byte[] filtered = filterCardMsg(text, cardMsg);
      // pictureIndex starts at 0 for each message, alongside the picture names collected by
      // filterCardMsg.
      cardMsg.body.pictureIndex = 0;
      cardMsg.body.content = PkgTools.getString(filtered, 0, filtered.length);
    }
    catch (Exception e)
    {
      bool = false;
    }
    return bool;
  }

  /**
   * Reads a state byte and decodes any remaining bytes as unicode text; a one-byte body leaves
   * text unset and still returns true.
   */
  public boolean parseReverselyDel(ImMsg msg, byte[] data) {
    boolean bool = true;
    try {
      ReverselyDelMsg echo = (ReverselyDelMsg)msg;
      echo.state = data[0];
      int i = data.length;
      if (i > 1) {
        byte[] buf = new byte[i - 1];
        i--;
        PkgTools.copyBytes(buf, 0, data, 1, i);
        echo.text = PkgTools.decodeUnicode(buf);
      }
    } catch (Exception e) {
      bool = false;
    }
    return bool;
  }
}
