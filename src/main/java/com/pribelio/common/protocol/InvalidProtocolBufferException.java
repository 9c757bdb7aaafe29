package com.pribelio.common.protocol;

import java.io.IOException;

/**
 * Thrown when a packet or a reply does not hold what its reader expects.
 */
public class InvalidProtocolBufferException extends IOException {

    public InvalidProtocolBufferException(String message) {
        super(message);
    }

}
