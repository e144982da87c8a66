/*
 * Builds the byte frames for group picture requests. Each pack method lays out a plain prefix,
 * encrypts a second buffer with Cryptor, joins the two and hands them to buildPicMsg, which fills
 * a GroupPicMsg and passes it to serializeMsg. The three requests differ in layout and in the
 * third header argument: 96 for upload, 98 for info, 100 for report.
 */
package com.tencent.gqq2010.core.im;

import com.tencent.gqq2010.core.comm.struct.GroupPicMsg;
import com.tencent.gqq2010.utils.PkgTools;
import com.tencent.gqq2010.utils.encrypt.Cryptor;

public class GroupPicMsgPkger {
    /**
     * Seven-byte array that each pack method passes to setHeader as dwGroupCode.
     */
    public static final byte[] ZERO_PAD = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0};

    /**
     * A null or empty body is passed as (null, 0); the other arguments go to setHeader unchanged.
     */
    private byte[] buildPicMsg(short commId, short bDirection, short bReserve2, short lenPkg2, long srcUin,
                               byte bType, byte[] dwGroupCode, byte[] pkg2) {
        GroupPicMsg picMsg = new GroupPicMsg();
        if (pkg2 == null || pkg2.length <= 0) {
            picMsg.setBody(null, 0);
        } else {
            picMsg.setBody(pkg2, pkg2.length);
        }
        picMsg.setHeader(commId, bDirection, bReserve2, lenPkg2, srcUin, bType, dwGroupCode);
        return serializeMsg(picMsg);
    }

    public byte[] packPicUpload(long dwGroupId, short lenItemInfo, short wCMD, byte[] cItemInfo,
                                byte[] bufMd5B4Encrypt, long numPic, long uin4Find, byte[] strMd5) {
        // item is wCMD + 2 bytes, with wCMD at offset 0 and cItemInfo from offset 2, so cItemInfo
        // must fit in wCMD bytes.
        byte[] item = new byte[(wCMD + 2)];
        PkgTools.putShort(item, 0, wCMD);
        PkgTools.putBytes(item, 2, cItemInfo, cItemInfo.length);
        // The encrypted part is numPic and uin4Find as 4-byte unsigned values followed by strMd5,
        // with bufMd5B4Encrypt as Cryptor's second argument.
        byte[] buf = new byte[(strMd5.length + 8)];
        PkgTools.putUnsignedInt(buf, 0, numPic);
        PkgTools.putUnsignedInt(buf, 4, uin4Find);
        PkgTools.putBytes(buf, 8, strMd5, strMd5.length);
        byte[] encodeBuf = new Cryptor().encrypt(buf, bufMd5B4Encrypt);
        byte[] reqBuf = new byte[(item.length + encodeBuf.length)];
        PkgTools.putBytes(reqBuf, 0, item, item.length);
        PkgTools.putBytes(reqBuf, item.length + 0, encodeBuf, encodeBuf.length);
        // reqBuf.length + 22 equals the frame size serializeMsg produces for this body, 21 leading
        // bytes plus the trailing 0x03: 62 for a 40-byte body.
        return buildPicMsg((short) 48, (short) (reqBuf.length + 22), (short) 96, lenItemInfo, dwGroupId, (byte) 1,
                ZERO_PAD, reqBuf);
    }

    public byte[] packPicInfo(long dwGroupId, short wCMD, byte[] cItemInfo, long numPic, short nOffset,
                              byte[] bufMd5B4Encrypt, short numPics, long uin4FindImg2, long sizeImg, byte[] uinList,
                              short width, byte[] height, short md5LenOfImg, byte[] md5Img) {
        // item holds numPic (4 bytes), nOffset (2 bytes), then bufMd5B4Encrypt.
        byte[] item = new byte[(bufMd5B4Encrypt.length + 6)];
        PkgTools.putUnsignedInt(item, 0, numPic);
        PkgTools.putShort(item, 4, nOffset);
        PkgTools.putBytes(item, 6, bufMd5B4Encrypt, bufMd5B4Encrypt.length);
        // Sized as uinList, height and md5Img plus 14 fixed bytes: with 4, 2 and 16 bytes it is 36
        // long, width at 14, height at 16, md5LenOfImg at 18 and md5Img at 20.
        byte[] buf = new byte[(((((uinList.length + 10) + 2) + height.length) + 2) + md5Img.length)];
        PkgTools.putShort(buf, 0, numPics);
        PkgTools.putUnsignedInt(buf, 2, uin4FindImg2);
        PkgTools.putUnsignedInt(buf, 6, sizeImg);
        PkgTools.putBytes(buf, 10, uinList, uinList.length);
        PkgTools.putShort(buf, uinList.length + 10, width);
        PkgTools.putBytes(buf, (uinList.length + 10) + 2, height, height.length);
        PkgTools.putShort(buf, ((uinList.length + 10) + 2) + height.length, md5LenOfImg);
        PkgTools.putBytes(buf, (((uinList.length + 10) + 2) + height.length) + 2, md5Img, md5Img.length);
        // Here cItemInfo, not bufMd5B4Encrypt, is Cryptor's second argument.
        byte[] encodeBuf = new Cryptor().encrypt(buf, cItemInfo);
        byte[] reqBuf = new byte[(item.length + encodeBuf.length)];
        PkgTools.putBytes(reqBuf, 0, item, item.length);
        PkgTools.putBytes(reqBuf, item.length + 0, encodeBuf, encodeBuf.length);
        return buildPicMsg((short) 48, (short) (reqBuf.length + 22), (short) 98, wCMD, dwGroupId, (byte) 1,
                ZERO_PAD, reqBuf);
    }

    public byte[] packPicReport(long dwGroupId, short wCMD, byte[] cItemInfo, long numPic, short nOffset,
                                byte[] bufMd5B4Encrypt, short wCMD2, short wSubCMD, byte[] reportBuf) {
        byte[] item = new byte[(bufMd5B4Encrypt.length + 6)];
        PkgTools.putUnsignedInt(item, 0, numPic);
        PkgTools.putShort(item, 4, nOffset);
        PkgTools.putBytes(item, 6, bufMd5B4Encrypt, bufMd5B4Encrypt.length);
        // wCMD2, wSubCMD and reportBuf's length as 2-byte values, then reportBuf itself from
        // offset 6.
        byte[] buf = new byte[(reportBuf.length + 6)];
        PkgTools.putShort(buf, 0, wCMD2);
        PkgTools.putShort(buf, 2, wSubCMD);
        PkgTools.putShort(buf, 4, (short) reportBuf.length);
        PkgTools.putBytes(buf, 6, reportBuf, reportBuf.length);
        byte[] encodeBuf = new Cryptor().encrypt(buf, cItemInfo);
        byte[] reqBuf = new byte[(item.length + encodeBuf.length)];
        PkgTools.putBytes(reqBuf, 0, item, item.length);
        PkgTools.putBytes(reqBuf, item.length + 0, encodeBuf, encodeBuf.length);
        return buildPicMsg((short) 48, (short) (reqBuf.length + 22), (short) 100, wCMD, dwGroupId, (byte) 1,
                ZERO_PAD, reqBuf);
    }

    // Frame layout: 0x05, 21-byte header, body, 0x03
    public byte[] serializeMsg(GroupPicMsg msg) {
        // Bytes 1 to 20 hold version, length, command, sequence, uin, flag and seven reserved
        // bytes. msg.length must be at least the body length plus 22: length 62 with a 40-byte
        // body puts the body at 21 to 60 and 0x03 at 61.
        int i;
        byte[] buf = new byte[msg.length];
        buf[0] = (byte) 5;
        PkgTools.putShort(buf, 1, msg.version);
        PkgTools.putShort(buf, 3, msg.length);
        PkgTools.putShort(buf, 5, msg.command);
        PkgTools.putShort(buf, 7, msg.sequence);
        PkgTools.putUnsignedInt(buf, 9, msg.uin);
        buf[13] = msg.flag;
        PkgTools.putBytes(buf, 14, msg.reserved, 7);
        for (i = 0; i < msg.body.length; i++) {
            buf[(i + 21)] = msg.body[i];
        }
        buf[msg.length - 1] = (byte) 3;
        return buf;
    }
}
