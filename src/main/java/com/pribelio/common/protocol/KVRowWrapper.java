package com.pribelio.common.protocol;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A row wrapper of the native KV packet, just wrap some basic method,for other
 * convenience operation,just create some convenience class use this as a
 * wrapper!!
 * 
 */
public class KVRowWrapper implements ProtocolEntity {

	// Used to record native KVRow row
	final int mNativeRow;

	// used to init static object in native layer
	private native static void nativeClassInit();

	/**
	 * Create a wrapper fot row
	 * 
	 * @param handle
	 *            Handle id of sub row
	 */
	KVRowWrapper(int handle) {
		// The handle is kept as given. Every native call on this row uses it, so it must stay
		// valid while the row is in use.
		mNativeRow = handle;
	}

	/**
	 * Put a sub wrapper to papcket.
	 * 
	 * @param key
	 *            The key where atatch the sub wrapper
	 * @param val
	 *            Sub wrapper to be attach
	 */
	@Override
	public ProtocolEntity putEntityArray(String key, ProtocolEntityArray val) {
		// Only a KVSetWrapper carries a native set handle, so any other array type is rejected
		// with IllegalArgumentException.
		if (val instanceof KVSetWrapper) {
			nativePutSet(key, ((KVSetWrapper) val).mNativeSet);
			return this;
		}
		throw new IllegalArgumentException("array must be KVSetWrapper instancse!! ");
	}

	/**
	 * Get sub set of packet attach to key
	 * 
	 * @param key
	 *            The key of sub set
	 */
	@Override
	public ProtocolEntityArray getEntityArray(String key) throws InvalidProtocolBufferException {
		// The returned handle is wrapped without a check, so its validity is left to the native
		// side.
		int handle = nativeGetSet(key);
		return new KVSetWrapper(handle);

	}

	/**
	 * Put a sub wrapper of set to parck
	 * 
	 * @param key
	 *            Key wherre sub wrapper attach
	 * @param handle
	 *            Native handle of the sub set wrapper
	 */
	native void nativePutSet(String key, int handle);

	/**
	 * Get sub set of packet attach to key
	 * 
	 * @param key
	 *            The key of sub set
	 * @return sub row Handle
	 */
	public native int nativeGetSet(String key);

	/**
	 * This method is not a native method, it put string to packet by
	 * {@link String#getBytes()} as default encoding, a null value is skipped.
	 * 
	 * @see KVRowWrapper#nativePutString(String, byte[])
	 * @param key
	 *            package key
	 * @param value
	 *            package value
	 */
	void nativePutString(String key, String value) {
		// A null value writes nothing, so the key stays absent. Bytes use the default charset,
		// matching KVPacketWrapper.putString.
		if (null != value) {
			nativePutString(key, value.getBytes());
		}
	}

	/**
	 * Put the string to packet
	 * 
	 * @param key
	 *            package key
	 * @param value
	 *            package data
	 */
	native void nativePutString(String key, byte[] value);

	/**
	 * Get string from packet
	 * 
	 * @param key
	 *            package key
	 * @return string from packet
	 */
	public native String nativeGetString(String key);

	/**
	 * Put an byte array to packet
	 * 
	 * @param key
	 *            package key
	 * @param value
	 *            package data
	 */
	public native void nativePutBytes(String key, byte[] value);

	/**
	 * Get the byte data from packet
	 * 
	 * @param key
	 *            package key
	 * @return byte data from packet
	 */
	public native byte[] nativeGetBytes(String key);

	/**
	 * Put a integer to the packet
	 * 
	 * @param key
	 *            package key
	 * @param val
	 *            package value
	 */
	native void nativePutInt(String key, int val);

	/**
	 * Get an integer from packet
	 * 
	 * @param key
	 *            package key
	 * @return package value
	 */
	public native int nativeGetInt(String key);

	/**
	 * Get an long from parcket
	 * 
	 * @param key
	 *            Package key
	 * @return Package value
	 */
	public native long nativeGetLong(String key);

	@Override
	public ProtocolEntity putInt(String key, int value) {
		nativePutInt(key, value);
		return this;
	}

	@Override
	public int getInt(String key) throws InvalidProtocolBufferException {
		return nativeGetInt(key);
	}

	@Override
	public long getLong(String key) throws InvalidProtocolBufferException {
		return nativeGetLong(key);
	}

	@Override
	public ProtocolEntity putString(String key, String value) {
		nativePutString(key, value);
		return this;
	}

	@Override
	public String getString(String key) throws InvalidProtocolBufferException {
		return nativeGetString(key);
	}

	@Override
	public ProtocolEntity putBytes(String key, byte[] value) {
		nativePutBytes(key, value);
		return this;
	}

	@Override
	public byte[] getBytes(String key) throws InvalidProtocolBufferException {
		return nativeGetBytes(key);
	}

	static {
		// Runs once at class load and needs the native library already loaded.
		nativeClassInit();
	}

	/**
	 * A row cannot store longs or chars, make empty arrays or serialize itself, so these five
	 * methods always throw UnsupportedOperationException.
	 */
	@Override
	public ProtocolEntity putLong(String key, long value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ProtocolEntity putChar(String key, char value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public char getChar(String key) throws InvalidProtocolBufferException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ProtocolEntityArray creatEmptyEntityArray() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int writeTo(OutputStream out) throws IOException {
		throw new UnsupportedOperationException();
	}

	// Key lookup is not supported by a row
	@Override
	public boolean hasKey(String key) throws InvalidProtocolBufferException {
		// Always false, so a hasKey guard, as used for vip_state on PacketBuff, would skip the
		// read on a row even when the key is there.
		return false;
	}

}
