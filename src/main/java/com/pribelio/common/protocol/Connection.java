/*
 * Wraps one TCP socket that exchanges frames, each a 64-byte CMHeader followed by a body whose
 * size comes from the header's length field. open connects at once. writeRemotePacket sends header
 * and body in a single write. readRemotePacket reads a header and then the body into the caller's
 * one-element arrays. Both directions retry on IOException for up to mRetryCount attempts. release
 * closes the socket, because pooling is switched off.
 */
package com.pribelio.common.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Connection {
	private static final String TAG = "Connection";
	private static final int DEFAULT_SOCKET_TIMEOUT = 5 * 1000;// socket 连接超时时间
	private static final int INCREMENT_TIME_PER_RETRY = 3 * 1000;// 每次尝试新的请求的增量时间
	private static final int DEFAULT_RETRY = 1;
	private static final int READ_CHUNK_SIZE = 8 * 1024;// 包体分块读取大小
	private static final boolean USE_POOL = false;
	private static final HashMap<String, List<Connection>> sPool = new HashMap<String, List<Connection>>();

	private int mRetryCount = DEFAULT_RETRY;
	private int mSocketTimeOut = DEFAULT_SOCKET_TIMEOUT;

	private Connection(String host, int port) throws IOException {
		InetAddress serverAddr = InetAddress.getByName(host);
		mSocket = new Socket(serverAddr, port);
		mSocket.setKeepAlive(true);
		// Field initializers run before this body, so this is always the 5-second default;
		// setTimeout affects only later reads.
		mSocket.setSoTimeout(mSocketTimeOut);
	}

	public static Connection open(String host, int port) throws IOException {
		return new Connection(host, port);
	}

	public void setTimeout(int timeout) {
		mSocketTimeOut = timeout;
	}

	public void setRetryCount(int retryCount) {
		mRetryCount = retryCount;
	}

	public boolean isConnected(){
		return mSocket.isConnected();
	}
	private Socket mSocket;

	private int readRemotePacketWithoutRetry(CMHeader[] pheader, byte[][] pdata, int timeout) throws IOException {
		// Set on every call, because readRemotePacket can pass a longer timeout on each retry.
		mSocket.setSoTimeout(timeout);
		InputStream in = mSocket.getInputStream();
		byte [] data;
		int length=-1;
		try {
		data = new byte[CMHeader.HEADER_SIZE];// 接收缓冲区
		int got=0;
		int n;
		while (got<data.length && (n=in.read(data,got,data.length-got))>0) got+=n;
		if(got==data.length){
		CMHeader cMHeader=new CMHeader(data);
		pheader[0]=cMHeader;
		int dataLen=cMHeader.getUiLen()-CMHeader.HEADER_SIZE;
		// A frame with uiLen of 64 or less returns -1, with pheader[0] already set.
		if(dataLen<=0) return length;
		int leftLen=dataLen;
		// The chunk is capped at 8 KB, so a 10240-byte body takes at least an 8192-byte read and
		// then a 2048-byte read.
		byte[] chunk=new byte[Math.min(dataLen, READ_CHUNK_SIZE)];
		ByteArrayOutputStream body=new ByteArrayOutputStream(chunk.length);
		// 循环读取直到包体读满或流结束
		while (leftLen>0){
			int  len=in.read(chunk,0, Math.min(leftLen, chunk.length));
			if(len<=0) break;
			body.write(chunk,0,len);
			leftLen-=len;
		}
		// Only a fully read body is handed out; if the stream ends early, pdata[0] stays null and
		// -1 is returned.
		if(leftLen==0){
			length=dataLen;
			pdata[0]=body.toByteArray();
		}
		}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return length;
	}

	public int readRemotePacket(CMHeader[] pheader, byte[][] pdata)
			throws IOException {
		int retry = mRetryCount;
		int timeout = mSocketTimeOut;

		if (pheader == null || pdata == null) {
			throw new IllegalArgumentException("null argument!!");
		}

		pheader[0] = null;
		pdata[0] = null;

		int result = 0;
		// mRetryCount counts attempts. With 3, the reads run with timeouts of 5000, 8000 and 11000
		// ms. With 0 or less, nothing is read and 0 is returned.
		while (retry-- > 0) {
			try {
				result = readRemotePacketWithoutRetry(pheader, pdata, timeout);
				break;
			} catch (IOException e) {
				if (retry <= 0) {
					throw e;
				}

				timeout += INCREMENT_TIME_PER_RETRY;
				e.printStackTrace();
			}
		}

		// Turns a -1 from the single read into an IOException for the caller.
		if (result < 0) {
			throw new IOException();
		}

		return result;
	}

	private int writeRemotePacketWithoutRetry(CMHeader header, byte[] data) throws IOException {
		// Header and body are joined first so they leave in one writeTo call. uiLen is not updated
		// here, so it must already equal 64 + data.length.
		ByteArrayOutputStream acc = new ByteArrayOutputStream(CMHeader.HEADER_SIZE + data.length);
		int size = 0;
		try {
			acc.write(header.toByteArray());
			acc.write(data);
			size = acc.size();
			acc.writeTo(mSocket.getOutputStream());
		} finally {
			acc.close();
		}
		return size;
	}

	public int writeRemotePacket(CMHeader header, byte[] data) throws IOException {
		int result = 0;
		int retry = mRetryCount;

		if (header == null || data == null) {
			throw new IllegalArgumentException("null argument!!");
		}

		while (retry-- > 0) {
			try {
				result = writeRemotePacketWithoutRetry(header, data);
				break;
			} catch (IOException e) {
				if (retry <= 0) {
					throw e;
				}
				e.printStackTrace();
			}
		}

		return result;
	}

	public void release(boolean reuse) {
		// 复用时放回连接池，否则关闭 socket
		if (reuse && USE_POOL) {
			String key = mSocket.getInetAddress().getHostName() + ":" + mSocket.getPort();
			List<Connection> connections = sPool.get(key);
			if (connections == null) {
				connections = new ArrayList<Connection>();
			}
			connections.add(this);
			sPool.put(key, connections);
		} else {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
