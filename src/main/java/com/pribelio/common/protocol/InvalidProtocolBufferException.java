package com.pribelio.common.protocol;

/**
 * Thrown when a packet or a reply does not hold what its reader expects.
 */
public class InvalidProtocolBufferException extends Exception {

    public InvalidProtocolBufferException(String message) {
        super(message);
    }

}
