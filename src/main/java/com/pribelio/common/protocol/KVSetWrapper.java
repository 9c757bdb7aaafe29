package com.pribelio.common.protocol;

/**
 * A set wrapper of the native KV packet: a list of rows ({@link KVRowWrapper}) that is put into a
 * packet or a row under one key.
 * 
 */
public class KVSetWrapper implements ProtocolEntityArray {

	// Used to record native KVSet set
	final int mNativeSet;

	/**
	 * Create a new empty set; it belongs to the packet or row it is put into.
	 */
	public KVSetWrapper() {
		mNativeSet = nativeCreate();
	}

	/**
	 * Create a wrapper for a set that already exists in a packet
	 * 
	 * @param handle
	 *            Handle id of the set
	 */
	KVSetWrapper(int handle) {
		mNativeSet = handle;
	}

	@Override
	public int length() {
		return nativeLength();
	}

	@Override
	public ProtocolEntity get(int index) {
		return new KVRowWrapper(nativeGetRow(index));
	}

	/**
	 * Create an empty row, to be added to this set by {@link #put(ProtocolEntity)}.
	 */
	@Override
	public ProtocolEntity createEmptyProtocolEntity() {
		return new KVRowWrapper(nativeCreateRow());
	}

	@Override
	public ProtocolEntityArray put(ProtocolEntity entity) {
		if (entity instanceof KVRowWrapper) {
			nativeAddRow(((KVRowWrapper) entity).mNativeRow);
			return this;
		}
		throw new IllegalArgumentException("entity must be KVRowWrapper");
	}

	private static native int nativeCreate();

	private static native int nativeCreateRow();

	native int nativeLength();

	native int nativeGetRow(int index);

	native void nativeAddRow(int handle);

}
