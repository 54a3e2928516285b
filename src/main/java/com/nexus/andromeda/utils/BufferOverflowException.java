/*
 * Checked IOException subtype signalling a buffer overflow, built with or without a message.
 */
package com.nexus.andromeda.utils;

import java.io.IOException;

/**
 * Indicates that a buffer overflowed.
 *
 */
class BufferOverflowException extends IOException {
    
    public BufferOverflowException() {}

    public BufferOverflowException(String msg) {
        super(msg);
    }
    
}
