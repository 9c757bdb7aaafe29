/*
 * Defines a keyed record with typed getters and putters for int, long, String, char, byte arrays
 * and nested entity arrays, plus writeTo for serialising the record to a stream. Every read,
 * including hasKey, declares InvalidProtocolBufferException, so callers must handle a failed
 * lookup or decode.
 */
package com.pribelio.common.protocol;

import java.io.IOException;
import java.io.OutputStream;

public interface ProtocolEntity {

    public ProtocolEntityArray getEntityArray(String Key) throws InvalidProtocolBufferException;

    /**
     * Put methods return a ProtocolEntity, which allows chained calls when an implementation
     * returns itself.
     */
    public ProtocolEntity putEntityArray(String key, ProtocolEntityArray value);

    public int getInt(String key) throws InvalidProtocolBufferException;

    public long getLong(String key) throws InvalidProtocolBufferException;

    public String getString(String key) throws InvalidProtocolBufferException;

    public boolean hasKey(String key) throws InvalidProtocolBufferException;

    public char getChar(String key) throws InvalidProtocolBufferException;

    public byte[] getBytes(String key) throws InvalidProtocolBufferException;

    public ProtocolEntity putInt(String key, int value);

    public ProtocolEntity putLong(String key, long value);

    public ProtocolEntity putString(String key, String value);

    public ProtocolEntity putChar(String key, char value);

    public ProtocolEntity putBytes(String key, byte[] value);

    /**
     * Creates an empty ProtocolEntityArray that can then be filled and stored under a key with
     * putEntityArray.
     */
    public ProtocolEntityArray creatEmptyEntityArray();

    public int writeTo(OutputStream outputStream) throws IOException;

}
