package stub.video;

import com.tencent.qqv.video.AbstractNetChannel;
import com.tencent.qqv.video.IVideoEventListener;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native video engine (codec and media transport) behind
 * com.tencent.qqv.video.VcController. It runs one call at a time between two clients over the IM
 * server: every step is a command-159 packet sent through the AbstractNetChannel, which the
 * server relays to the peer, whose engine reports it to its IVideoEventListener. Frames are
 * carried as given (no codec), cut into chunks that fit a packet (the client reads the length as a signed 16-bit value).
 *
 * Packet: the IM header (0x02, u16 length, u16 version 1544, u16 command 159, u16 seq 0, u32
 * sender uin, u8 result 0), then u32 receiver uin, u8 kind, kind data, and 0x03. Kinds: 1 request,
 * 2 accept, 3 reject, 4 close, 5 busy, 6 frame chunk (u32 frame id, u32 frame length, u32 offset,
 * bytes).
 */
public class VideoEngine {
	static final int REQUEST = 1, ACCEPT = 2, REJECT = 3, CLOSE = 4, BUSY = 5, FRAME = 6;
	static final int IDLE = 0, CALLING = 1, RINGING = 2, ACTIVE = 3;
	static final int CHUNK = 32000;

	private AbstractNetChannel channel;
	private IVideoEventListener listener;
	private int state = IDLE;
	private long peer;
	private long self;
	private int frameId;
	private byte[] incoming;
	private int incomingId = -1;
	private int incomingFill;

	public void attach(AbstractNetChannel channel, IVideoEventListener listener) {
		this.channel = channel;
		this.listener = listener;
	}

	public synchronized int request(long selfUin, long peerUin) {
		if (state != IDLE) {
			return -1;
		}
		self = selfUin;
		peer = peerUin;
		state = CALLING;
		send(REQUEST, null);
		return 0;
	}

	public int accept(long selfUin, long peerUin) {
		synchronized (this) {
			if (state != RINGING || peer != peerUin) {
				return -1;
			}
			self = selfUin;
			state = ACTIVE;
			send(ACCEPT, null);
		}
		listener.onChannelReady(peerUin);
		return 0;
	}

	public synchronized int reject(long selfUin, long peerUin) {
		if (state != RINGING || peer != peerUin) {
			return -1;
		}
		self = selfUin;
		send(REJECT, null);
		state = IDLE;
		return 0;
	}

	/** Ends the call or request with peerUin; nothing when there is none (a second hang-up). */
	public synchronized int close(long selfUin, long peerUin) {
		if (state == IDLE || peer != peerUin) {
			return -1;
		}
		self = selfUin;
		send(CLOSE, null);
		state = IDLE;
		return 0;
	}

	public synchronized int send(long selfUin, byte[] frame) {
		if (state != ACTIVE || frame == null) {
			return -1;
		}
		frameId++;
		for (int off = 0; off < frame.length; off += CHUNK) {
			int n = Math.min(CHUNK, frame.length - off);
			ByteBuffer b = ByteBuffer.allocate(12 + n);
			b.putInt(frameId).putInt(frame.length).putInt(off).put(frame, off, n);
			send(FRAME, b.array());
		}
		return 0;
	}

	/** A packet from the channel; false when it is no command-159 packet of this format. */
	public boolean receive(byte[] packet) {
		if (packet == null || packet.length < 20) {
			return false;
		}
		ByteBuffer b = ByteBuffer.wrap(packet);
		if ((b.getShort(1) & 0xFFFF) != packet.length || b.getShort(5) != 159) {
			return false;
		}
		long from = b.getInt(9) & 0xFFFFFFFFL;
		int kind = packet[18];
		int event = 0;
		byte[] frame = null;
		synchronized (this) {
			boolean fromPeer = state != IDLE && from == peer;
			switch (kind) {
			case REQUEST:
				if (state == IDLE) {
					state = RINGING;
					peer = from;
					event = REQUEST;
				} else if (!fromPeer) {
					long current = peer;
					peer = from;
					send(BUSY, null);
					peer = current;
				}
				break;
			case ACCEPT:
				if (fromPeer && state == CALLING) {
					state = ACTIVE;
					event = ACCEPT;
				}
				break;
			case REJECT:
			case BUSY:
				if (fromPeer && state == CALLING) {
					state = IDLE;
					event = kind;
				}
				break;
			case CLOSE:
				if (fromPeer) {
					event = state == RINGING ? REQUEST + 100 : CLOSE;
					state = IDLE;
				}
				break;
			case FRAME:
				if (fromPeer && state == ACTIVE) {
					frame = addChunk(b);
				}
				break;
			default:
				return false;
			}
		}
		switch (event) {
		case REQUEST:
			listener.onRequestVideo(from);
			break;
		case REQUEST + 100:
			listener.onCancelRequest(from);
			break;
		case ACCEPT:
			listener.onAcceptedVideo(from);
			listener.onChannelReady(from);
			break;
		case REJECT:
			listener.onRejectVideo(from);
			break;
		case BUSY:
			listener.onVideoConflict(from);
			break;
		case CLOSE:
			listener.onCloseVideo(from);
			break;
		}
		if (frame != null) {
			listener.onRecvVideoData(from, frame, 0);
		}
		return true;
	}

	/** Adds a chunk to the frame being received; the whole frame once its last chunk is in. */
	private byte[] addChunk(ByteBuffer b) {
		int id = b.getInt(19);
		int length = b.getInt(23);
		int off = b.getInt(27);
		int n = b.limit() - 1 - 31;
		if (n < 0 || length < 0 || off + n > length) {
			return null;
		}
		if (id != incomingId) {
			incomingId = id;
			incoming = new byte[length];
			incomingFill = 0;
		}
		System.arraycopy(b.array(), 31, incoming, off, n);
		incomingFill += n;
		if (incomingFill < length) {
			return null;
		}
		incomingId = -1;
		return incoming;
	}

	private void send(int kind, byte[] data) {
		int n = data == null ? 0 : data.length;
		ByteBuffer b = ByteBuffer.allocate(14 + 5 + n + 1);
		b.put((byte) 2).putShort((short) b.capacity()).putShort((short) 1544).putShort((short) 159)
				.putShort((short) 0).putInt((int) self).put((byte) 0);
		b.putInt((int) peer).put((byte) kind);
		if (data != null) {
			b.put(data);
		}
		b.put((byte) 3);
		channel.sendVideoCall(b.array());
	}
}
