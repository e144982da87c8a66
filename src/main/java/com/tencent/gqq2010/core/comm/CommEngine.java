/*
 * CommEngine carries the client's request and reply traffic over one TCP connection. Each public
 * send method has ImMsgPkger build a packet stamped with the current uin and seqNo, hands it to
 * sendNow (or to the throttled enqueueRequest), and then advances seqNo. sendNow records a pending
 * request and appends the bytes to sendQueue, which is written only when pump runs on a connected
 * socket, so start or connectSocket must come first and pump must be called repeatedly
 * (sendRawBytes alone writes at once). Incoming bytes go from onDataReceived into recvBuffer, are
 * split by their length field, decrypted per command in dispatchPacket, and routed in dispatchMsg
 * to the main listener, the NetMonitor, or the listener of the matching pending request. The three
 * Vectors are guarded by locking on themselves, while seqNo and pendingCount are updated without a
 * lock.
 */
package com.tencent.gqq2010.core.comm;

import com.tencent.gqq2010.DefaultSetting;
import com.tencent.gqq2010.core.comm.struct.CCHead;
import com.tencent.gqq2010.core.comm.struct.CCTxtMsg;
import com.tencent.gqq2010.core.comm.struct.GetFriendAbilityMsg;
import com.tencent.gqq2010.core.comm.struct.GetInfoEchoMsg;
import com.tencent.gqq2010.core.comm.struct.ImMsg;
import com.tencent.gqq2010.core.comm.struct.stGetFriendGroupInfoC2S;
import com.tencent.gqq2010.core.comm.struct.stGetFriendMemoC2S;
import com.tencent.gqq2010.core.comm.struct.stGetOffInfoC2S;
import com.tencent.gqq2010.core.config.Config;
import com.tencent.gqq2010.core.im.BuddyRecord;
import com.tencent.gqq2010.core.im.QQ;
import com.tencent.gqq2010.utils.PkgTools;
import com.tencent.gqq2010.utils.QLog;
import com.tencent.gqq2010.utils.SocketDataListener;
import com.tencent.gqq2010.utils.TcpSocket;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 处理发送、接收网络数据包，完成所有报文的封装和解析。
 */
public class CommEngine implements SocketDataListener {
    /**
     * Receives socket errors, a tick for each accepted packet, and the parsed messages with
     * commands 102 and 117.
     */
    private NetMonitor netMonitor;
    /**
     * Default receiver for parsed messages: commands 86, 88 and 119, some CC messages, and any
     * reply that no pending request claims.
     */
    private ImListener listener;
    /**
     * Working slot for dispatchMsg: it is set to null at the start of each matching pass and then
     * to the matched item's listener, so it has meaning only within a single dispatchMsg call.
     */
    private ImListener responseListener;
    /**
     * Created with capacity 1024 by start and set back to null by reset; if data arrives while it
     * is null, the write fails inside onDataReceived's try block and the bytes are dropped.
     */
    private Buffer recvBuffer;
    /**
     * Requests that have been sent and are awaiting a reply, oldest first; dispatchMsg removes the
     * matched item and trims the list to at most 60 entries.
     */
    public Vector pendingRequests;
    public ImMsgPkger msgPacker;
    /**
     * Throttle counter shared by enqueueRequest (adds windowSize per request) and
     * processDelayedQueue (subtracts one per pump call); while it is above zero, throttled
     * requests wait in delayedRequests.
     */
    private int pendingCount;
    /**
     * Always 5; it is the amount each throttled request adds to pendingCount, and
     * processDelayedQueue releases a request whenever the counter is a multiple of 5.
     */
    private final int windowSize;
    /**
     * Set by start and cleared by reset; pump does nothing while this is false.
     */
    private boolean started;
    /**
     * Throttled requests that have not yet been passed to sendNow, oldest first.
     */
    private Vector delayedRequests;
    /**
     * Set by close and cleared by connectSocket; while true, pump skips all work and onError
     * reports nothing.
     */
    private volatile boolean closed;
    /**
     * Account number written into most outgoing packets; it is replaced from messages with
     * commands 80, 162 and 119, and by sendGroupMsg.
     */
    public long uin;
    /**
     * Sequence number for the next packet; each send method builds with it, passes it on, and
     * increments it only when a packet was built.
     */
    private short seqNo;
    /**
     * Separate counter placed in each CC text packet by sendCCText and incremented after every
     * such send attempt.
     */
    private long ccSeqNo;
    /**
     * Sequence of the last command-119 message; sendTextToServer reuses it in place of seqNo.
     */
    private short ackSeqNo;
    public static String serverUrl;
    /**
     * Shared by every instance: the key string last passed to sendGroupMsg, whose bytes go into
     * that request.
     */
    public static String sessionKey;
    /**
     * Built packets waiting to be written, in send order; only flushSendQueue removes entries, and
     * reset clears it.
     */
    private Vector sendQueue;
    private TcpSocket socket;
    public static long startTime;
    /**
     * Entries are long[3] of {sequence, target uin, sent marker}: sendLongShort adds them with
     * marker -1, sendNow sets the marker to 1, and dispatchMsg consumes an entry when a command-90
     * reply arrives for that target.
     */
    private Vector pendingInfoEchoes;
    /**
     * Static, so one setConfig call affects every instance.
     */
    public static Config config;
    /**
     * Process-wide switch written by setEnabled and read by isEnabled.
     */
    private static boolean enabled = true;

    /**
     * Only sets up empty queues, the window size, the packer and a start sequence; no socket or
     * receive buffer exists until connectServer, connectSocket or start runs.
     */
    public CommEngine(ImListener listener, NetMonitor netMonitor) {
        this.recvBuffer = null;
        this.socket = null;
        this.sendQueue = new Vector();
        this.pendingRequests = new Vector();
        this.delayedRequests = new Vector();
        this.seqNo = 0;
        this.ccSeqNo = 0L;
        this.ackSeqNo =(short)0;
        this.pendingCount = 0;
        this.windowSize = 5;
        this.started = false;
        this.closed = false;
        this.msgPacker = new ImMsgPkger();
        this.pendingInfoEchoes = new Vector();
        // Overwrites the zero set above with a clock-derived value in the range -16384 to 16383; a
        // negative start is turned into 1 by the first sendNow.
        this.seqNo = this.generateSeqNo();
        this.listener = listener;
        this.netMonitor = netMonitor;
    }

    /**
     * Keeps the account number the same in this engine, in the packer that stamps packets, and in
     * the shared user data.
     */
    private void setUin(long l) {
        this.uin = l;
        this.msgPacker.setUin(l);
        QQ.userData.updateUin(this.uin);
    }

    /**
     * Throttled send path: when pendingCount is above zero the request is parked in
     * delayedRequests; otherwise it goes straight to sendNow. In both cases pendingCount grows by
     * 5, so each throttled request holds back the next one for about five pump calls.
     */
    private void enqueueRequest(short iCmd, byte[] data, ImListener listener) {
        if (this.pendingCount > 0) {
            synchronized (this.delayedRequests) {
                ImRequestItem imRequestItem = new ImRequestItem(iCmd, data, listener);
                this.delayedRequests.addElement(imRequestItem);
            }
            this.pendingCount += this.windowSize;
        } else {
            this.sendNow(iCmd, data, listener);
            this.pendingCount += this.windowSize;
        }
        if (this.seqNo == 65535) {
            this.seqNo = 1;
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Packets shorter than 15 bytes are ignored. The command is read before decryption and decides
     * how the body is handled: 73 and 161 are parsed with no decrypted body, 140 is decrypted with
     * the packer's default key, 159 goes whole to the video controller (if one exists) and goes no
     * further, and everything else goes through decryptBody.
     */
    private void dispatchPacket(byte[] packet, int length) {
        if (packet != null && packet.length >= 15) {
            byte[] depackedData = null;
            short command = this.msgPacker.peekCommand(packet);
            if (command == 73 || command == 161) {
                depackedData = null;
            } else if (command == 140) {
                depackedData = this.msgPacker.decryptWithDefaultKey(packet);
            } else if (command == 159) {
                if (QQ.qVideoController != null) {
                    QQ.qVideoController.receiveCallData(packet);
                }
                return;
            } else {
                depackedData = this.msgPacker.decryptBody(packet);
            }
            this.dispatchMsg(packet, depackedData);
        }
    }

    /**
     * Routes one parsed packet; a null parse result is dropped. The order of the checks matters,
     * because 80 and 162 first trigger a signature request and then still go through the general
     * matching below, while 86, 88, 101, 102, 117 and 119 never reach the pending-request
     * matching.
     */
    private void dispatchMsg(byte[] packet, byte[] data) {
        this.msgPacker.peekCommand(packet);
        ImMsg msg = this.msgPacker.parseMsg(packet, data);
        if (msg != null) {
            short command = msg.command;
            if (command == (short)80 || command == (short)162) {
                // Takes the account number from the message, then sends request byte 4 with
                // SigHolder as its listener; this send uses and advances seqNo before the reply is
                // matched below.
                this.setUin(msg.uin);
                this.sendByte((byte)4, SigHolder.getInstance());
            }

            short sequence = msg.sequence;
            if (command != (short)86 && command != (short)88) {
                // Command 119 updates the uin and records its sequence in ackSeqNo, so that
                // sendTextToServer can later answer with that same sequence.
                if (command == (short)119) {
                    this.setUin(msg.uin);
                    this.ackSeqNo = sequence;
                    this.listener.onImMessage(msg);
                } else if (command != (short)102 && command != (short)117) {
                    // CC messages (101) are forwarded only if they are text with textType 2 or
                    // have subcommand 169 or 181; all other CC subcommands are dropped. The cast
                    // to CCTxtMsg relies on parseMsg returning that subclass for subcommand 11.
                    if (command == (short)101) {
                        CCHead ccHead = (CCHead)msg;
                        if (ccHead.ccCommand == (short)11) {
                            CCTxtMsg ccTxtMsg = (CCTxtMsg)msg;
                            if (ccTxtMsg.textType == 2) {
                                this.listener.onImMessage(msg);
                            }
                        } else if (ccHead.ccCommand == (short)169 || ccHead.ccCommand == (short)181) {
                            this.listener.onImMessage(msg);
                        }
                    } else {
                        // For an info reply (90), this looks for the first echo entry for the same
                        // target uin whose marker shows it was sent, takes its stored sequence,
                        // and removes it. -1 means there was no such entry, and matching then
                        // falls back to sequence plus command.
                        int seqFromPending = -1;
                        if (command == (short)90 && msg instanceof GetInfoEchoMsg) {
                            GetInfoEchoMsg infoMsg = (GetInfoEchoMsg)msg;
                            Enumeration echoes = this.pendingInfoEchoes.elements();
                            while (echoes.hasMoreElements()) {
                                long[] echo = (long[])echoes.nextElement();
                                if (echo[1] == infoMsg.targetUin && echo[2] > 0L) {
                                    seqFromPending = (int)echo[0];
                                    this.pendingInfoEchoes.removeElement(echo);
                                    break;
                                }
                            }
                        }

                        // The first pending item that matches claims the reply and is removed.
                        // Command 121 matches on command alone; command 90 also matches when the
                        // item's seqNo equals seqFromPending; every other reply needs both
                        // item.seqNo == sequence and item.getCmd() == command.
                        synchronized (this.pendingRequests) {
                            this.responseListener = null;
                            for (int index = 0; index < this.pendingRequests.size(); ++index) {
                                ImRequestItem item = (ImRequestItem)this.pendingRequests.elementAt(index);
                                if (command == 121 && command == item.getCmd()) {
                                    this.responseListener = item.listener;
                                    this.pendingRequests.removeElementAt(index);
                                    break;
                                }
                                if ((command != 90 || seqFromPending != item.seqNo) && (item.seqNo != sequence || command != item.getCmd())) {
                                    this.responseListener = null;
                                } else {
                                    this.responseListener = item.listener;
                                    this.pendingRequests.removeElementAt(index);
                                    break;
                                }
                            }

                            // Drop the oldest requests once too many are waiting for a reply
                            while (this.pendingRequests.size() > 60) {
                                ImRequestItem item = (ImRequestItem)this.pendingRequests.elementAt(0);
                                short cmd = item.getCmd();
                                this.pendingRequests.removeElementAt(0);
                                // onError runs while the pendingRequests lock is held; a listener
                                // that sends again from here re-enters that lock on the same
                                // thread, which Java's reentrant monitors allow.
                                item.listener.onError(cmd);
                            }
                        }

                        // When no request claims the reply, command 163 updates the ability of
                        // each listed buddy that exists. The uin and ability arrays must be
                        // non-null, of equal length and non-empty; otherwise the message is
                        // dropped without reaching any listener.
                        if (this.responseListener != null) {
                            this.responseListener.onImMessage(msg);
                        } else if (command == 163) {
                            GetFriendAbilityMsg abilityMsg = (GetFriendAbilityMsg)msg;
                            if (abilityMsg.uins == null || abilityMsg.abilities == null || abilityMsg.uins.length != abilityMsg.abilities.length || abilityMsg.uins.length == 0) {
                                return;
                            }

                            for(int idx = 0; idx < abilityMsg.uins.length; ++idx) {
                                BuddyRecord buddy = QQ.findBuddy(abilityMsg.uins[idx]);
                                if (buddy != null) {
                                    buddy.setAbility(abilityMsg.abilities[idx]);
                                }
                            }
                        } else if (this.listener != null) {
                            // This is the only branch that checks listener for null; the branches
                            // above call it directly.
                            this.listener.onImMessage(msg);
                        }
                    }
                } else {
                    this.netMonitor.onNetMsg(msg);
                }
            } else {
                QLog.debug("CommEngine onRecvBasicImData");
                this.listener.onImMessage(msg);
            }
        }

    }

    /**
     * Tracks and queues one packet. Every item whose getCmd() is not 143 is added to
     * pendingRequests so a reply can claim it, and the bytes are appended to sendQueue for pump to
     * write. The two locks are taken one after the other and never nested.
     */
    private void sendNow(short iCmd, byte[] data, ImListener listener) {
        ImRequestItem casNode = new ImRequestItem(iCmd, data, listener);
        synchronized (this.pendingRequests) {
            if (casNode.getCmd() != 143) {
                this.pendingRequests.addElement(casNode);
            }

            // When the item's getCmd() is 90, this sets the marker of the first echo entry whose
            // stored sequence equals iCmd to 1; dispatchMsg uses an echo entry only after this
            // marker is set.
            if (casNode.getCmd() == 90) {
                Enumeration echoes = this.pendingInfoEchoes.elements();
                while(echoes.hasMoreElements()) {
                    long[] echo = (long[])echoes.nextElement();
                    if (echo[0] == (long)iCmd) {
                        echo[2] = 1L;
                        break;
                    }
                }
            }
        }

        synchronized (this.sendQueue) {
            this.sendQueue.addElement(data);
        }

        // seqNo is a short, so incrementing past 32767 gives -32768. This check runs after the
        // current packet was built, so the packet carrying -32768 still goes out, and the caller's
        // increment then moves the counter from 1 to 2.
        if (this.seqNo < 0) {
            this.seqNo = 1;
        }

    }

    /**
     * 拼接要发送的消息
     */
    private byte[] encodeText(String msg) {
        // Returns null for a null or empty string. Otherwise it returns the encodeUnicode bytes
        // followed by the fixed 16-byte trailer; for example, text that encodes to 4 bytes gives
        // 20 bytes, with the trailer at offsets 4 to 19.
        byte[] buffer = null;
        byte[] template = new byte[]{0, 32, 0, 0, 9, 0, 0, 0, 0, -122, 2, -117, 91, 83, 79, 13};
        if (msg != null && msg.length() > 0) {
            byte[] body = PkgTools.encodeUnicode(msg);
            buffer = new byte[body.length + template.length];
            System.arraycopy(body, 0, buffer, 0, body.length);
            System.arraycopy(template, 0, buffer, body.length, template.length);
        }

        return buffer;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Casts the millisecond clock to its low 16 bits as a short, then shifts. The short is
     * sign-extended to int before >>>, so a positive low half comes out in 0 to 16383 (for example
     * 6 gives 3), and a negative one stays negative (0xFFFE gives -1, 0x8000 gives -16384).
     */
    private short generateSeqNo() {
        Date date = new Date();
        return (short)((short)((int)date.getTime()) >>> 1);
    }

    /**
     * One throttle step per pump call: decrement toward zero, then release the head of
     * delayedRequests whenever the counter is a multiple of 5, including every call while it is 0.
     * For example, two throttled requests raise the counter to 10 (the first is sent at once); the
     * following pumps give 9, 8, 7, 6, 5, and the second request is released at 5.
     */
    private void processDelayedQueue() {
        if (this.pendingCount >= 0) {
            if (this.pendingCount > 0) {
                --this.pendingCount;
            }

            if (this.pendingCount % 5 == 0) {
                synchronized (this.delayedRequests) {
                    if (this.delayedRequests.size() != 0) {
                        ImRequestItem imRequestItem = (ImRequestItem)this.delayedRequests.elementAt(0);
                        // The item's seqNo field is passed as sendNow's first argument, which
                        // becomes the new tracking item's getCmd() value.
                        this.sendNow(imRequestItem.seqNo, imRequestItem.data, imRequestItem.listener);
                        this.delayedRequests.removeElementAt(0);
                    }
                }
            }
        }

    }

    /**
     * Empties the whole queue in FIFO order. The lock is held only while removing the head, so the
     * socket write happens outside it; null and empty entries are skipped.
     */
    private void flushSendQueue() {
        while(this.sendQueue.size() > 0) {
            byte[] data = null;
            synchronized (this.sendQueue) {
                data = (byte[])this.sendQueue.elementAt(0);
                this.sendQueue.removeElementAt(0);
            }

            if (data != null && data.length != 0) {
                this.socket.send(data);
            }
        }

    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Typical send method: build with the current uin and seqNo, queue with that same seqNo, then
     * advance. If the packer returns null, nothing is queued, the listener is never called, and
     * seqNo stays the same.
     */
    public void sendByteParams(byte one, byte two, byte three, byte four, ImListener listener) {
        byte[] data = this.msgPacker.buildKeyReq(this.uin, this.seqNo, one, two, three, four);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    /**
     * Fills a friend-group info request from the three arguments: sub-command, type and starting
     * uin.
     */
    public void sendGroupInfo(byte one, byte two, long three, ImListener listener) {
        stGetFriendGroupInfoC2S groupInfo = new stGetFriendGroupInfoC2S();
        groupInfo.subCommand = one;
        groupInfo.type = two;
        groupInfo.startUin = three;
        byte[] data = this.msgPacker.buildGetFriendGroupInfoReq(this.uin, this.seqNo, groupInfo);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    public void sendLongByte(byte one, long two, byte three, ImListener listener) {
        byte[] data = this.msgPacker.buildFriendGroupReq(this.uin, this.seqNo, one, two, three);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    public void sendStringBody(byte one, long two, byte three, String four, ImListener listener) {
        byte[] data = this.msgPacker.buildFriendGroupNameReq(this.uin, this.seqNo, one, two, three, four);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    public void sendBytesBody(byte one, long two, byte three, byte[] four, ImListener listener) {
        byte[] data = this.msgPacker.buildFriendGroupDataReq(this.uin, this.seqNo, one, two, three, four);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    public void sendByteLong(byte one, long two, ImListener listener) {
        byte[] data = this.msgPacker.buildQueryStat2Req(this.uin, this.seqNo, one, two);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    public void sendLongString(byte one, long two, String three, ImListener listener) {
        byte[] data = this.msgPacker.buildGetFriendMemReq(this.uin, this.seqNo, one, two, three);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }

    }

    public void sendShortBytes(byte b1, long l2, short s3, byte[] data, ImListener listener) {
        byte[] sendData = this.msgPacker.buildFriendGroupShortReq(this.uin, this.seqNo, b1, l2, s3, data);
        if (sendData != null) {
            this.sendNow(this.seqNo, sendData, listener);
            ++this.seqNo;
        }
    }

    public void sendByteArray(byte one, long two, byte[] buffer, ImListener listener) {
        byte[] data = this.msgPacker.buildAddFriendReq(this.uin, this.seqNo, one, two, buffer);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }
    public void sendByte(byte b, ImListener listener) {
        byte[] data = this.msgPacker.buildSigReq(this.uin, this.seqNo, b);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }
    /**
     * Uses ackSeqNo rather than seqNo and never advances seqNo, so the request and its tracking
     * item carry the sequence of the last command-119 message.
     */
    public void sendTextToServer(byte one, String str, ImListener listener) {
        byte[] data = this.msgPacker.buildCardMsgOrPassReq(this.uin, this.ackSeqNo, one, str);
        if (data != null) {
            this.sendNow(this.ackSeqNo, data, listener);
        }

    }

    /**
     * Only types 1 and 2 produce a request; any other type returns silently without calling the
     * listener.
     */
    public void sendTypedRequest(byte type, short flag, long uin, ImListener listener) {
        if (type == 1 || type == 2) {
            byte[] data = this.msgPacker.buildFriendFlagReq(this.uin, this.seqNo, type, flag, uin);
            if (data != null) {
                this.sendNow(this.seqNo, data, listener);
                ++this.seqNo;
            }
        }
    }

    /**
     * Errors are passed on only when the reporting socket's port is 0 (the same check
     * onDataReceived makes) and the engine has not been closed, so errors raised by dispose after
     * close are dropped.
     */
    @Override
    public void onError(int code, String message, TcpSocket socket) {
        if (socket.port == 0 && !this.closed) {
            this.netMonitor.onNetError(code, message);
        }
    }

    /**
     * Payload is 10 + n bytes: offsets 0 to 4 stay zero, a short 1 at 5, b2 at 7, b3 at 8, the
     * data length as one byte at 9, and the data from 10. It is then wrapped in a CC head with
     * subcommand 181.
     */
    public void sendCCBytes(long l1, byte b2, byte b3, byte[] data, ImListener listener) {
        byte[] pkg = new byte[data.length + 10];
        PkgTools.putShort(pkg, 5, (short)1);
        pkg[7] = b2;
        pkg[8] = b3;
        pkg[9] = (byte)data.length;
        PkgTools.copyBytes(pkg, 10, data, 0, data.length);
        this.sendCCHeaderPacket(l1, (short)181, pkg, listener);
    }

    /**
     * Packet layout is CC head, then the 4-byte ccSeqNo, then the type byte, then the body; a
     * non-null msg takes priority over ext. If msg fails to encode or encodes to nothing, or both
     * msg and ext are null, nothing is sent and neither counter moves. For a 6-byte body the
     * packet is HEAD_LENGTH + 11 bytes.
     */
    public void sendCCText(long toUin, byte type, String msg, byte[] ext, ImListener listener) {
        CCHead head = new CCHead();
        // The head takes the current seqNo, and sendShortBytesTo builds the outer packet with that
        // same value before incrementing, so the inner and outer sequences match.
        head.setHead(this.uin, toUin, (short)11, this.getSeqNo());
        byte[] textBytes = null;
        byte[] packet;
        if (msg != null) {
            try {
                textBytes = PkgTools.encodeUnicode(msg);
            } catch (Exception e) {
                textBytes = null;
            }
            if (textBytes == null || textBytes.length <= 0) {
                return;
            }
            packet = new byte[CCHead.HEAD_LENGTH + 4 + 1 + textBytes.length];
        } else {
            if (ext == null) {
                return;
            }
            textBytes = ext;
            packet = new byte[CCHead.HEAD_LENGTH + 4 + 1 + textBytes.length];
        }
        int offset = 0;
        PkgTools.putBytes(packet, 0, head.toBytes(), CCHead.HEAD_LENGTH);
        offset += CCHead.HEAD_LENGTH;
        PkgTools.putUnsignedInt(packet, offset, this.ccSeqNo);
        offset += 4;
        packet[offset] = type;
        PkgTools.putBytes(packet, offset + 1, textBytes, textBytes.length);
        this.sendShortBytesTo(toUin, (short)packet.length, packet, listener);
        // Incremented even when sendShortBytesTo builds nothing.
        this.ccSeqNo = this.ccSeqNo + 1L;
    }

    /**
     * Payload is 16 + n bytes: b2 at 0, 1 at 5, the data length as one byte at 9, the data from
     * 10, and two zero bytes at the end; it is wrapped with subcommand 169.
     */
    public void sendCCPacket(long l1, byte b2, byte[] data, ImListener listener) {
        byte[] pkg = new byte[10 + data.length + 6];
        pkg[0] = b2;
        pkg[5] = 1;
        pkg[6] = 0;
        PkgTools.putShort(pkg, 7, (short)0);
        pkg[9] = (byte)data.length;
        System.arraycopy(data, 0, pkg, 10, data.length);
        int offset = 10 + data.length;
        PkgTools.putShort(pkg, offset, (short)0);
        offset += 2;
        this.sendCCHeaderPacket(l1, (short)169, pkg, listener);
    }

    /**
     * The sequence is the last builder argument here, unlike most other builders.
     */
    public void sendThreeLongs(long l1, long l2, long l3, ImListener listener) {
        byte[] data = this.msgPacker.buildOfflineFileReq(this.uin, l1, l2, l3, this.seqNo);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    public void sendTwoLongs(long l1, long l2, ImListener listener) {
        byte[] data = this.msgPacker.buildListReq(this.uin, this.seqNo, l1, l2);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }

    }

    /**
     * Builds with the given number l and no self uin, unlike the other builders.
     */
    public void sendLong(long l, ImListener listener) {
        byte[] data = this.msgPacker.buildProfileReq(l, this.seqNo);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    /**
     * Builds the same body as encodeText, but without its null or empty check, so str goes to
     * encodeUnicode as given. The log line includes the message text.
     */
    public void sendClientMsg(long l, String str, ImListener listener) {
        byte[] padding = new byte[]{0, 32, 0, 0, 9, 0, 0, 0, 0, -122, 2, -117, 91, 83, 79, 13};
        byte[] textBytes = PkgTools.encodeUnicode(str);
        byte[] body = new byte[textBytes.length + padding.length];
        System.arraycopy(textBytes, 0, body, 0, textBytes.length);
        System.arraycopy(padding, 0, body, textBytes.length, padding.length);
        byte[] data = this.msgPacker.buildShortReq(this.uin, this.seqNo, l, body);
        if (data != null) {
            QLog.info("autotest", "CommEngine class->sendClientMsg() destUin = " + l + "---->msgBody = " + str + "---->iSeqNo=" + this.seqNo);
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    /**
     * An empty or null first string sends nothing; DefaultSetting.videoEnabled decides which of
     * the two builders is used.
     */
    public void sendStringPair(long friend, String str, String str2, ImListener listener) {
        if (str != null && str.length() > 0) {
            byte[] data;
            if (DefaultSetting.videoEnabled) {
                data = this.msgPacker.buildSendTextReq(friend, this.seqNo, str, str2);
            } else {
                data = this.msgPacker.buildGetKeyReq(friend, this.seqNo, str, str2);
            }

            if (data != null) {
                this.sendNow(this.seqNo, data, listener);
                ++this.seqNo;
            }
        }

    }

    /**
     * Does nothing without a non-empty key string. Otherwise it first replaces this.uin and the
     * shared sessionKey, even if the build then fails, and passes the key's bytes in the platform
     * default charset. The target count is the array length, or 0 for a null array, cast to short.
     */
    public void sendGroupMsg(long l1, String str2, short s3, short s4, String str5, long[] l6, byte[] data, String[] str7, int[] data2, ImListener listener) {
        if (str5 != null && str5.length() > 0) {
            this.uin = l1;
            sessionKey = str5;
            int targetCount = 0;
            if (l6 != null) {
                targetCount = l6.length;
            }
            byte[] packetData;
            if (DefaultSetting.videoEnabled) {
                packetData = this.msgPacker.buildCardSendReq(l1, this.seqNo, (short)9, (short)1, s4, sessionKey.getBytes(), str2, s3, (short)targetCount, l6, data, str7, data2);
            } else {
                packetData = this.msgPacker.buildLoginReq(l1, this.seqNo, (short)9, (short)1, s4, sessionKey.getBytes(), str2, s3, (short)targetCount, l6, data, str7, data2);
            }
            if (packetData != null) {
                this.sendNow(this.seqNo, packetData, listener);
                ++this.seqNo;
                // Only after a successful build is the packer switched to the new uin.
                this.msgPacker.setUin(l1);
            }
        }
    }

    /**
     * Payload: a short 1 at 5, byte 1 at 7, the text length as a short at 8, the text from 10,
     * then a data-length byte, the data, b, and l2 as 4 bytes. With 4 text bytes and 3 data bytes
     * this is 23 bytes: the data length at 14, the data at 15 to 17, b at 18, and l2 at 19 to 22.
     */
    public void sendCCBytesWithLong(long l1, String str2, byte[] data, byte b, long l2, ImListener listener) {
        byte[] textBytes = PkgTools.encodeUnicode(str2);
        byte[] pkg = new byte[10 + textBytes.length + 1 + data.length + 1 + 4];
        PkgTools.putShort(pkg, 5, (short)1);
        pkg[7] = 1;
        textBytes = PkgTools.encodeUnicode(str2);
        PkgTools.putShort(pkg, 8, (short)textBytes.length);
        PkgTools.copyBytes(pkg, 10, textBytes, 0, textBytes.length);
        int offset = 10 + textBytes.length;
        pkg[offset] = (byte)data.length;
        ++offset;
        PkgTools.copyBytes(pkg, offset, data, 0, data.length);
        offset += data.length;
        pkg[offset] = b;
        PkgTools.putUnsignedInt(pkg, offset + 1, l2);
        this.sendCCHeaderPacket(l1, (short)181, pkg, listener);
    }

    /**
     * Adds an echo entry {seqNo, toUin, -1} before the request enters the throttle, so a later
     * command-90 reply for toUin can be tied back to this request once sendNow has marked the
     * entry as sent.
     */
    public void sendLongShort(long toUin, short status, ImListener listener) {
        byte[] data = this.msgPacker.buildGetInfoReq(this.uin, this.seqNo, status, toUin);
        if (data != null) {
            this.pendingInfoEchoes.addElement(new long[]{this.seqNo, toUin, -1L});
            this.enqueueRequest(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    /**
     * Goes through the throttle instead of straight to sendNow.
     */
    public void sendShortString(long l, short s, String str, ImListener listener) {
        byte[] data = this.msgPacker.buildSmsReq(this.uin, this.seqNo, l, s, str);
        if (data != null) {
            this.enqueueRequest(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    /**
     * Wraps an already assembled CC payload; callers pass the payload length as s2.
     */
    public void sendShortBytesTo(long l1, short s2, byte[] data, ImListener listener) {
        if (data != null) {
            byte[] packet = this.msgPacker.buildCCTxtReq(this.uin, this.seqNo, l1, s2, data);
            if (packet != null) {
                this.sendNow(this.seqNo, packet, listener);
                ++this.seqNo;
            }
        }
    }

    /**
     * The data length is passed as a short.
     */
    public void sendBytesAndByte(long l1, byte[] data, byte b, ImListener listener) {
        byte[] packet = this.msgPacker.buildOfflineFileDataReq(this.uin, this.seqNo, b, l1, (short)data.length, data);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }
    }

    public void sendComplexMsg(long l1, byte[] data, byte[] data2, short s2, long l2, String str3, byte[] data3, byte[] data4, String str4, ImListener listener) {
        byte[] packet = this.msgPacker.buildGroupListReq(this.uin, this.seqNo, l1, data, data2, s2, l2, str3, data3, data4, str4);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }
    }

    /**
     * A null or empty uin list sends nothing.
     */
    public void sendLongArray(long l1, long[] l2, ImListener listener) {
        if (l2 != null && l2.length > 0) {
            byte[] data = this.msgPacker.buildGrpGetMemInfoReq(this.uin, this.seqNo, l1, l2);
            if (data != null) {
                this.sendNow(this.seqNo, data, listener);
                ++this.seqNo;
            }

        }
    }

    public void sendEmpty(ImListener listener) {
        byte[] data = this.msgPacker.buildNoBodyReq(this.uin, this.seqNo);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }

    }

    /**
     * Writes the static field, so every instance sees the new config.
     */
    public void setConfig(Config config) {
        CommEngine.config = config;
    }

    public void connectServer(String url) {
        if (this.socket == null) {
            this.socket = new TcpSocket();
        }
        if (url != null && url.startsWith("socket://")) {
            serverUrl = url;
        }
        this.socket.setUrl(serverUrl);
    }

    public void sendStringRequest(String str, ImListener listener) {
        byte[] data = this.msgPacker.buildFingerByNickReq(this.uin, this.seqNo, 0L, str, null, 0L);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    public void sendShort(short s, ImListener listener) {
        byte[] data = this.msgPacker.buildShortParamReq(this.uin, this.seqNo, s);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    public void sendShortPair(short s1, short s2, ImListener listener) {
        byte[] data = this.msgPacker.buildOfflineFileHeadReq(this.uin, this.seqNo, s1, s2, (short)4);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }

    }

    public void sendThreeShorts(short s1, short s2, short s3, ImListener listener) {
        byte[] data = this.msgPacker.buildFingerReq(this.uin, this.seqNo, s1, s2, s3);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    /**
     * The two arrays are parallel and must be non-null, non-empty and the same length; otherwise
     * nothing is sent.
     */
    public void sendShortBytesLongs(short s, byte[] data, long[] data2, ImListener listener) {
        if (data != null && data2 != null && data.length > 0 && data2.length > 0 && data.length == data2.length) {
            byte[] packet = this.msgPacker.buildFlagListReq(this.uin, this.seqNo, s, data, data2);
            if (packet != null) {
                this.sendNow(this.seqNo, packet, listener);
                ++this.seqNo;
            }
        }

    }

    /**
     * Only the socket with port 0 is handled. The bytes are appended, complete packets are cut off
     * and dispatched in order, and a partial tail stays buffered for the next call. Exceptions are
     * swallowed, so a failure midway loses the rest of the batch, which splitPackets has already
     * removed from the buffer.
     */
    @Override
    public void onDataReceived(byte[] data, int length, TcpSocket socket) {
        try {
            if (socket.port == 0) {
                this.recvBuffer.write(data, length);
                byte[][] packets = this.splitPackets(this.recvBuffer);
                if (packets != null) {
                    for (int i = 0; i < packets.length; ++i) {
                        if (packets[i].length >= 15) {
                            this.netMonitor.onPacketReceived();
                            this.dispatchPacket(packets[i], packets[i].length);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Writes right away on the caller's thread, with no queueing, no throttle and no pending-reply
     * tracking; it needs a socket created by connectServer, connectSocket or start.
     */
    public void sendRawBytes(byte[] data, ImListener listener) {
        if (data != null) {
            this.socket.send(data);
        }

    }

    public void sendBytesComplex(byte[] data, byte[] data2, String str, short s2, long[] l3, byte[] data3, ImListener listener) {
        byte[] packet = this.msgPacker.buildSessionReq(this.uin, this.seqNo, data, data2, str, s2, l3, data3);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }

    }

    public void sendBytesComplexFull(byte[] data, byte[] data2, byte[] data3, byte[] data4, String str, short s2, long[] l3, byte[] data5, ImListener listener) {
        byte[] packet = this.msgPacker.buildSessionExReq(this.uin, this.seqNo, data, data2, data3, data4, str, s2, l3, data5);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }

    }

    public void sendBytesLongs(byte[] data, long[] id, ImListener listener) {
        byte[] packet = this.msgPacker.buildPairListReq(this.uin, this.seqNo, data, id);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }
    }

    public void sendBytesLongsBytes(byte[] data, long[] ids, byte[] extra, ImListener listener) {
        byte[] packet = this.msgPacker.buildCustomFaceReq(this.uin, this.seqNo, data, ids, extra);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }
    }

    public void sendLongsByte(long[] data, ImListener listener) {
        byte[] packet = this.msgPacker.buildMQQIngInfoReq(this.uin, this.seqNo, (byte)1, data);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }

    }

    /**
     * Pairs each uin with the time at the same index. Null or mismatched arrays are ignored, the
     * count is cast to short, and the request goes through the throttle.
     */
    public void sendGetOffInfo(long[] data, long[] id, ImListener listener) {
        if (data == null || id == null || data.length != id.length) {
            return;
        }
        short count = (short) data.length;
        stGetOffInfoC2S offlineFriend = new stGetOffInfoC2S();
        offlineFriend.type = 3;
        offlineFriend.count = count;
        offlineFriend.uins = new long[count];
        offlineFriend.times = new long[count];
        for (int i = 0; i < count; ++i) {
            offlineFriend.uins[i] = data[i];
            offlineFriend.times[i] = id[i];
        }
        byte[] packet = this.msgPacker.buildGetOffInfoReq(this.uin, this.seqNo, offlineFriend);
        if (packet != null) {
            this.enqueueRequest(this.seqNo, packet, listener);
            ++this.seqNo;
        }
    }

    /**
     * Frames packets using the signed short at buffer offsets 1 and 2, which gives the whole
     * packet length; at least 3 bytes are needed to read it. A length of zero or less throws away
     * everything buffered. Example: with 40 bytes buffered and a first length of 25, one packet is
     * taken; if the remaining 15 bytes declare 30, they wait for more data. Returns null when no
     * packet is complete.
     */
    byte[][] splitPackets(Buffer buffer) {
        Vector packets = new Vector();
        while(buffer.getLength() >= 3) {
            byte[] lenBytes = buffer.peek(1, 2);
            short packetLen = PkgTools.getShort(lenBytes, 0);
            if (packetLen <= 0) {
                buffer.read(buffer.getLength());
                break;
            }
            if (buffer.getLength() < packetLen) {
                break;
            }
            byte[] packetData = buffer.read(packetLen);
            packets.addElement(packetData);
        }

        byte[][] result;
        if (packets.size() == 0) {
            result = null;
        } else {
            result = new byte[packets.size()][];
            for (int idx = 0; idx < result.length; ++idx) {
                result[idx] = (byte[])packets.elementAt(idx);
            }
        }

        return result;
    }

    /**
     * Must be called before pump does any work and before incoming data can be buffered. It
     * connects to the stored serverUrl only if the socket is not already connected.
     */
    public void start() {
        if (this.recvBuffer == null) {
            this.recvBuffer = new Buffer(1024);
        }
        this.started = true;
        if (this.socket == null) {
           this.socket = new TcpSocket();
        }
        if (!this.socket.isConnected()) {
            this.connectSocket(serverUrl);
        }
    }

    public void sendByteLongString(byte type, long target, byte flag, String text, ImListener listener) {
        byte[] packet = this.msgPacker.buildFriendGroupRenameReq(this.uin, this.seqNo, type, target, flag, text);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }

    }

    /**
     * Builds the body as a 2-byte length, the data, then bytes 1 and 0; 5 data bytes give 9 bytes
     * (length at 0 to 1, data at 2 to 6, 1 at 7, 0 at 8). It then uses the same builder as
     * sendByteArray.
     */
    public void sendByteLongBytes(byte b1, long l2, byte[] data, ImListener listener) {
        byte[] buffer = new byte[data.length + 2 + 1 + 1];
        short value = (short)data.length;
        PkgTools.putShort(buffer, 0, value);
        PkgTools.putBytes(buffer, 2, data, value);
        int offset = 2 + value;
        buffer[offset] = 1;
        buffer[offset + 1] = 0;
        byte[] packet = this.msgPacker.buildAddFriendReq(this.uin, this.seqNo, b1, l2, buffer);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }

    }

    /**
     * Memo request of type 0, carrying the caller's start flag.
     */
    public void sendFriendMemo(byte friendAction, ImListener listener) {
        stGetFriendMemoC2S friend = new stGetFriendMemoC2S();
        friend.type = 0;
        friend.startFlag = friendAction;
        byte[] packet = this.msgPacker.buildGetFriendMemoReq(this.uin, this.seqNo, friend);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }

    }

    /**
     * Payload is 9 + n bytes: a short 1 at 5, b2 at 7, the data length as one byte at 8, and the
     * data from 9; it is wrapped with subcommand 181.
     */
    public void sendCCTypedBytes(long l1, byte b2, byte[] data, ImListener listener) {
        byte[] pkg = new byte[9 + data.length];
        PkgTools.putShort(pkg, 5, (short)1);
        pkg[7] = b2;
        pkg[8] = (byte)data.length;
        PkgTools.copyBytes(pkg, 9, data, 0, data.length);
        this.sendCCHeaderPacket(l1, (short)181, pkg, listener);
    }

    /**
     * Goes through the throttle.
     */
    public void sendNoteRequest(long l, ImListener listener) {
        byte[] data = this.msgPacker.buildNoteReq(this.uin, this.seqNo, l);
        if (data != null) {
            this.enqueueRequest(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    /**
     * An empty or null message sends nothing; the body is encodeText's text plus trailer.
     */
    public void sendLongText(long l, String message, ImListener listener) {
        if (message != null && message.length() > 0) {
            byte[] payload = this.encodeText(message);
            byte[] packet = this.msgPacker.buildGroupSendReq(this.uin, this.seqNo, l, payload);
            if (packet != null) {
                this.sendNow(this.seqNo, packet, listener);
                ++this.seqNo;
            }
        }
    }

    /**
     * Puts a CC head (this uin to l1, subcommand s2, current seqNo) in front of the payload, then
     * sends it through sendShortBytesTo, which uses the same seqNo and then advances it.
     */
    public void sendCCHeaderPacket(long l1, short s2, byte[] data, ImListener listener) {
        CCHead head = new CCHead();
        head.setHead(this.uin, l1, s2, this.getSeqNo());
        byte[] packet = new byte[CCHead.HEAD_LENGTH + data.length];
        PkgTools.putBytes(packet, 0, head.toBytes(), CCHead.HEAD_LENGTH);
        PkgTools.putBytes(packet, CCHead.HEAD_LENGTH + 0, data, data.length);
        this.sendShortBytesTo(l1, (short)packet.length, packet, listener);
    }

    public void sendFrugalOnRequest(ImListener listener) {
        byte[] data = this.msgPacker.buildFrugalOnReq(this.uin, this.seqNo);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }

    }

    public void connectSocket(String url) {
        this.closed = false;
        if (url != null && url.length() > 0 && url.startsWith("socket://")) {
            if (this.socket == null) {
                this.socket = new TcpSocket();
            }
            if (!this.socket.isConnected()) {
                this.socket.init(url, 0, 0, this);
                this.socket.open();
            }

        }
    }

    /**
     * Offline-info request of type 1, subtype 1, searching by the given text.
     */
    public void sendGetOffInfoByName(String name, ImListener listener) {
        stGetOffInfoC2S info = new stGetOffInfoC2S();
        info.type = 1;
        info.subType = 1;
        info.text = name;
        byte[] packet = this.msgPacker.buildGetOffInfoReq(this.uin, this.seqNo, info);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }
    }

    /**
     * Goes through the throttle.
     */
    public void sendSmpInfoRequest(short value, ImListener listener) {
        byte[] data = this.msgPacker.buildSmpInfoReq(this.uin, this.seqNo, value);
        if (data != null) {
            this.enqueueRequest(this.seqNo, data, listener);
            ++this.seqNo;
        }

    }

    public void sendPairRequest(byte[] fp, ImListener listener) {
        byte[] data = this.msgPacker.buildPairReq(this.uin, this.seqNo, fp);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }

    }

    public void sendMQQInfoRequest(long[] data, ImListener listener) {
        byte[] packet = this.msgPacker.buildMQQInfoReq(this.uin, this.seqNo, (byte)1, data);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }

    }

    /**
     * Clears state in this order: pump is stopped, all four queues are emptied (the waiting
     * listeners get no onError), the socket is closed, and the receive buffer is dropped. start
     * must be called again before further use.
     */
    public void reset() {
        this.started = false;
        this.sendQueue.removeAllElements();
        this.pendingRequests.removeAllElements();
        this.pendingInfoEchoes.removeAllElements();
        this.delayedRequests.removeAllElements();
        this.close();
        this.recvBuffer = null;
    }

    public void sendQMailRequest(byte type, ImListener listener) {
        byte[] data = this.msgPacker.buildQMailReq(this.uin, this.seqNo, type);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
            // Sets the packer's uin again after a successful send.
            this.msgPacker.setUin(this.uin);
        }

    }

    public void sendFriendMemoLong(long qq, ImListener listener) {
        stGetFriendMemoC2S friend = new stGetFriendMemoC2S();
        friend.type = 3;
        friend.targetUin = qq;
        byte[] packet = this.msgPacker.buildGetFriendMemoReq(this.uin, this.seqNo, friend);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }

    }

    public void sendOfflineFileBlob(byte[] data, ImListener listener) {
        byte[] packet = this.msgPacker.buildOfflineFileBlobReq(this.uin, this.seqNo, data);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }

    }

    /**
     * Returns the number the next send will use; the CC helpers put it into their head before the
     * outer send advances it.
     */
    public short getSeqNo() {
        return this.seqNo;
    }

    public void sendFrugalOffRequest(byte type, ImListener listener) {
        byte[] data = this.msgPacker.buildFrugalOffReq(this.uin, this.seqNo, type);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }
    }

    public void sendGroupInfoRequest(long qq, ImListener listener) {
        byte[] data = this.msgPacker.buildGrpGetInfoReq(this.uin, this.seqNo, qq);
        if (data != null) {
            this.sendNow(this.seqNo, data, listener);
            ++this.seqNo;
        }

    }

    /**
     * The only driver for queued output: each call runs one throttle step and, if the socket is
     * connected, writes everything queued. A missing socket object is created here but not
     * connected, and exceptions are swallowed.
     */
    public void pump() {
        try {
            if (this.started && !this.closed) {
                this.processDelayedQueue();
                if (this.socket == null) {
                    this.socket = new TcpSocket();
                }

                if (this.socket.isConnected()) {
                    this.flushSendQueue();
                }
            }
        } catch (Exception e) {
        }
    }

    public void sendGroupMemberStatusRequest(long qq, ImListener listener) {
        byte[] packet = this.msgPacker.buildGrpMemStatReq(this.uin, this.seqNo, qq);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }
    }

    /**
     * closed is set before the socket is disposed, so pump and onError stop reacting during
     * shutdown; afterwards connectSocket or start is needed.
     */
    public void close() {
        this.closed = true;
        if (this.socket != null) {
            this.socket.dispose();
        }
        this.socket = null;
    }

    public void sendFriendValidate(long friend, ImListener listener) {
        byte[] packet = this.msgPacker.buildFriendValidateReq(this.uin, this.seqNo, friend);
        if (packet != null) {
            QLog.info("autotest", "CommEngine class->sendGetFriendValidateInfo() uin = " + this.uin + "---->friendUin = " + friend + "---->iSeqNo=" + this.seqNo);
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }
    }

    public void sendAddFriendQuestionRequest(long friend_id, ImListener listener) {
        byte[] packet = this.msgPacker.buildAddFriendQuestionReq(this.uin, this.seqNo, friend_id);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }
    }

    public void sendReverselyDeleteRequest(long friend_id, ImListener listener) {
        byte[] packet = this.msgPacker.buildReverselyDelReq(this.uin, this.seqNo, friend_id);
        if (packet != null) {
            this.sendNow(this.seqNo, packet, listener);
            ++this.seqNo;
        }
    }

    /**
     * Returns the packer's key array itself, not a copy, so callers share that array.
     */
    public byte[] getPackerBuffer() {
        return this.msgPacker != null ? this.msgPacker.sessionKey : null;
    }
}
