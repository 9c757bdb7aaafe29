package com.pribelio.common.protocol;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A protocol entity wrapper for {@link KVPacketWrapper}.
 */
public class PacketBuff implements ProtocolEntity {

	public static final int DEFAULT_BUFFER_SIZE = 2048;
	/**
	 * Becomes null after recycle, and any later call then throws NullPointerException.
	 */
	KVPacketWrapper mBuff;

	/**
	 * Create a non 加密 packet buffer
	 */
	public PacketBuff() {
		mBuff = new KVPacketWrapper();
	}

	/**
	 * Create an packet buffer
	 * 
	 * @param encryKey
	 *            Encry key ,could be null
	 * @param decryKey
	 *            Decry key ,could be null
	 * 
	 */
	public PacketBuff(byte[] encryKey, byte[] decryKey) {
		mBuff = new KVPacketWrapper(encryKey, decryKey);
	}

	/**
	 * Put an integer to the packet buffer.
	 * 
	 * @param key
	 *            Key mapto the integer value.
	 * @param val
	 *            Value
	 * @see KVPacketWrapper#putInt(String, int)
	 */
	@Override
	public ProtocolEntity putInt(String key, int val) {
		mBuff.putInt(key, val);
		return this;
	}

	@Override
	public int getInt(String key) throws InvalidProtocolBufferException {
		return mBuff.getInt(key);
	}

	@Override
	public ProtocolEntity putLong(String key, long value) {
		mBuff.putLong(key, value);
		return this;
	}

	@Override
	public long getLong(String key) throws InvalidProtocolBufferException {
		return mBuff.getLong(key);
	}

	@Override
	public ProtocolEntity putChar(String key, char value) {
		mBuff.putChar(key, value);
		return this;
	}

	@Override
	public char getChar(String key) throws InvalidProtocolBufferException {
		return mBuff.getChar(key);
	}

	@Override
	public ProtocolEntity putString(String key, String value) {
		mBuff.putString(key, value);
		return this;
	}

	@Override
	public String getString(String key) throws InvalidProtocolBufferException {
		return mBuff.getString(key);
	}

	@Override
	public ProtocolEntity putBytes(String key, byte[] value) {
		mBuff.putBytes(key, value);
		return this;
	}

	@Override
	public byte[] getBytes(String key) throws InvalidProtocolBufferException {
		return mBuff.getBytes(key);
	}

	@Override
	public ProtocolEntity putEntityArray(String key, ProtocolEntityArray val) {
		if (val instanceof KVSetWrapper) {
			mBuff.putSet(key, (KVSetWrapper) val);
			return this;
		}
		throw new IllegalArgumentException("array must be KVSetWrapper");
	}

	@Override
	public ProtocolEntityArray getEntityArray(String key) throws InvalidProtocolBufferException {
		return mBuff.getSet(key);
	}

	@Override
	public ProtocolEntityArray creatEmptyEntityArray() {
		// This is the only array type putEntityArray accepts, so arrays to attach should come from
		// here.
		return new KVSetWrapper();
	}

	@Override
	public int writeTo(OutputStream out) throws IOException {
		// With no key set, mEncryKey is null and the packet is built unencrypted. The return value
		// is the byte count written.
		byte[] bytes = mBuff.packet(mEncryKey);
		out.write(bytes);
		return bytes.length;
	}

	byte[] mEncryKey;

	public void setEncryKey(byte[] key) {
		// The key is copied, so later changes to the caller's array do not alter it. A null key
		// throws NullPointerException.
		mEncryKey = key.clone();
	}

	@Override
	public boolean hasKey(String key) throws InvalidProtocolBufferException {
		return mBuff.hasKey(key);
	}

	public void recycle() {
		// release the native resource
		mBuff.clear();
		// Call once, after the last use. The native packet is cleared first, and a second call
		// throws NullPointerException.
		mBuff = null;
	}

}
