package com.pribelio.common.protocol;

/**
 * A packet wrapper of the native KV packet, just wrap some basic method,for other
 * convenience operation,just create some convenience class use this as a
 * wrapper!!
 * 
 */
public class KVPacketWrapper {

	// For Invoke KVPacket method ,save the native instance in Java by an int
	private int mNativePacket;

	/**
	 * Initializes native class state.
	 */
	private native static void nativeClassInit();

	/**
	 * Create a new {@link KVPacketWrapper}
	 * 
	 * @param encryKey
	 *            Encry key,could be null is you have not any encryt
	 * @param decryKey
	 *            same as encryKey
	 * @see KVPacketWrapper#init(byte[], byte[]) for real create method
	 */
	public KVPacketWrapper(byte[] encryKey, byte[] decryKey) {
		// Both constructors go through init, which sets up the native packet before any put or
		// get.
		init(encryKey, decryKey);
	}

	/**
	 * Create a without any encrypt {@link KVPacketWrapper}
	 * 
	 * @see KVPacketWrapper#init(byte[], byte[]) for real create method
	 */
	public KVPacketWrapper() {
		// Null keys mean no encryption, per init's contract.
		init(null, null);
	}

	/**
	 * Real create method of this class.
	 * 
	 * @param encryKey
	 *            Encry key,could be null is you have not any encryt
	 * @param decryKey
	 *            same as encryKey
	 */
	native void init(byte[] encryKey, byte[] decryKey);

	/**
	 * Put a sub wrapper to papcket.
	 * @param key
	 *            The key where atatch the sub wrapper
	 * @param subWrapper
	 *            Sub wrapper to be attach
	 */
	public void putSet(String key, KVSetWrapper subWrapper) {
		// Only the sub set's native handle crosses over. A null subWrapper throws
		// NullPointerException here.
		putSet(key, subWrapper.mNativeSet);
	}

	/**
	 * This method is not a native method,it put string to packet by
	 * {@link String#getBytes()} as default encoding, a null value is skipped.
	 * 
	 * @see KVPacketWrapper#putString(String, byte[])
	 * @param key
	 *            package key
	 * @param val
	 *            package value
	 */
	public void putString(String key, String val) {
		// A null value writes nothing, so the key stays absent rather than present and empty.
		// getBytes uses the platform default charset, so readers must decode with the same one.
		if (null != val) {
			putString(key, val.getBytes());
		}
	}


	/**
	 * Get string from packet
	 * 
	 * @param key
	 *            package key
	 */
	public native String getString(String key);



	/**
	 * Put a char to the packet
	 * 
	 * @param key
	 *            package key
	 * @param val
	 *            package value
	 */
	public native void putChar(String key, char val);

	/**
	 * Get a char from the packet
	 * 
	 * @param key
	 *            package key
	 */
	public native char getChar(String key);

	/**
	 * Put a integer to the packet
	 * 
	 * @param key
	 *            package key
	 * @param val
	 *            package value
	 */
	public native void putInt(String key, int val);

	/**
	 * Get an integer from packet
	 * 
	 * @param key
	 *            package key
	 */
	public native int getInt(String key);

	/**
	 * Put an long to packet
	 * 
	 * @param key
	 *            package key
	 * @param val
	 *            package value
	 */
	public native void putLong(String key, long val);

	/**
	 * Get an long from parcket
	 * 
	 * @param key
	 *            package key
	 */
	public native long getLong(String key);

	/**
	 * Check is the key exist in packet
	 * 
	 * @param key
	 */
	public native boolean hasKey(String key);

	/**
	 * Put an byte array to packet
	 * 
	 * @param key
	 *            package key
	 * @param value
	 *            package data
	 */
	public native void putBytes(String key, byte[] value);

	/**
	 * Get the byte data from packet
	 * 
	 * @param key
	 *            package key
	 */
	public native byte[] getBytes(String key);

	/**
	 * Put the string to packet
	 * 
	 * @param key
	 *            package key
	 * @param value
	 *            package data
	 */
	public native void putString(String key, byte[] value);

	/**
	 * Put a sub wrapper of set to parck
	 * 
	 * @param key
	 *            Key wherre sub wrapper attach
	 * @param handle
	 *            Native handle of the sub set wrapper
	 */
	public native void putSet(String key, int handle);

	/**
	 * Get sub set of packet attach to key
	 * 
	 * @param key
	 *            The key of sub set
	 */
	public native KVSetWrapper getSet(String key);

	/**
	 * Pack the packet data by native.
	 * 
	 * @param key
	 *            Key of packet if need encrypt,if do not need encrypt set it to
	 *            null.
	 * @return packet data
	 */
	public native byte[] packet(byte[] key);

	/**
	 * Do a encrypt to raw data
	 * 
	 * @param srcData
	 *            raw data to be encrypt
	 * @param key
	 *            encrypt key
	 * @return data after encrypt
	 */
	public native byte[] encrypt(byte[] srcData, byte[] key);

	/**
	 * Do decrypt to the encrypt data
	 * 
	 * @param dataDeEncrypt
	 *            data to be decrypt
	 * @param key
	 *            dencrypt key
	 * @return raw data
	 */
	public native byte[] decrypt(byte[] dataDeEncrypt, byte[] key);
	
	/**
	 * Clears the native packet.
	 */
	public native void clear();

	// Initializes native class state
	static {
		// Runs once when the class loads. The native library must already be loaded, or this
		// throws UnsatisfiedLinkError and the class is unusable.
		nativeClassInit();
	}

}
