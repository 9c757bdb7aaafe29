package com.pribelio.common.protocol;

/**
 * A list of {@link ProtocolEntity} rows carried under one key of a packet.
 */
public interface ProtocolEntityArray {

    public int length();

    public ProtocolEntity get(int index);

    public ProtocolEntity createEmptyProtocolEntity();

    public ProtocolEntityArray put(ProtocolEntity entity);

}
