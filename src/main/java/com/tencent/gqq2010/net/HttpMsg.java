package com.tencent.gqq2010.net;

import java.io.OutputStream;
import java.util.Hashtable;

/**
 * One HTTP request run by HttpCommunicator, or the response handed back to its IProcessor.
 */
public class HttpMsg {
	public static final int PRIORITY_HIGH = 5;

	private String url;
	private final String originUrl;
	private byte[] data;
	private final IProcessor processor;
	private String requestMethod;
	private int msgId;
	private int priority;
	private boolean qqDomain;
	private boolean fileTransfer;
	private boolean incremental;
	private int retryCount;
	private int responseCode;
	private String errorString;
	private String acceptContentType;
	private OutputStream outputStream;
	public Object tag;
	public Hashtable headers = new Hashtable();
	public int errorCode;
	/** Rerun quietly when the answer is a WAP page. */
	public boolean detectWap;
	public long contentLength;
	public long receivedLength;
	/** Of a response chunk: 1 first, 2 later, 3 last, 4 the whole body at once. */
	public int recvState;

	public HttpMsg(String url, byte[] data, IProcessor processor) {
		this.url = url;
		this.originUrl = url;
		this.data = data;
		this.processor = processor;
		this.requestMethod = data == null ? "GET" : "POST";
	}

	public HttpMsg(String url, byte[] data, IProcessor processor, boolean detectWap) {
		this(url, data, processor);
		this.detectWap = detectWap;
	}

	/** A response with the same headers and status, for handing out a chunk of the body. */
	public HttpMsg copy() {
		HttpMsg copy = new HttpMsg(this.url, null, this.processor);
		copy.headers = (Hashtable) this.headers.clone();
		copy.tag = this.tag;
		copy.msgId = this.msgId;
		copy.responseCode = this.responseCode;
		copy.errorCode = this.errorCode;
		copy.contentLength = this.contentLength;
		return copy;
	}

	public String getUrl() {
		return this.url;
	}

	/** Changes the URL requested (as on a redirect); getOriginUrl keeps the first one. */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getOriginUrl() {
		return this.originUrl;
	}

	public void setQqDomain(boolean qqDomain) {
		this.qqDomain = qqDomain;
	}

	public int getMsgId() {
		return this.msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public IProcessor getProcessor() {
		return this.processor;
	}

	public String getRequestMethod() {
		return this.requestMethod;
	}

	public void setRequestMethod(String method) {
		this.requestMethod = method;
	}

	public byte[] getSendData() {
		return this.data;
	}

	public byte[] getData() {
		return this.data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setHeader(String name, String value) {
		this.headers.put(name, value);
	}

	public String getHeader(String name) {
		return (String) this.headers.get(name);
	}

	public int getResponseCode() {
		return this.responseCode;
	}

	public void setResponseCode(int code) {
		this.responseCode = code;
	}

	public String getErrorString() {
		return this.errorString;
	}

	public void setErrorString(String error) {
		this.errorString = error;
	}

	/** Content type the body must have; null accepts any. */
	public String getAcceptContentType() {
		return this.acceptContentType;
	}

	/** Where the body is written as it arrives; null keeps it in the response. */
	public OutputStream getOutputStream() {
		return this.outputStream;
	}

	/** File transfers are counted apart in the traffic statistics. */
	public boolean isFileTransfer() {
		return this.fileTransfer;
	}

	public void setFileTransfer(boolean fileTransfer) {
		this.fileTransfer = fileTransfer;
	}

	/** The body is handed to the processor chunk by chunk as it is read. */
	public boolean isIncremental() {
		return this.incremental;
	}

	public void setIncremental(boolean incremental) {
		this.incremental = incremental;
	}

	public int getBufferSize() {
		return 4096;
	}

	/** PRIORITY_HIGH queues the request ahead of normal ones. */
	public int getPriority() {
		return this.priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
}
