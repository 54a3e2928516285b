package com.nexus.andromeda.utils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.io.Writer;

/**
 * A ring buffer of chars with a Writer side and a Reader side, for one writing thread and one
 * reading thread.
 *
 * <p>A size of -1 makes the buffer grow as needed, so writes never wait. With a fixed size, a
 * write to a full buffer either waits for the reader (blockingWrite true) or throws a
 * BufferOverflowException and writes nothing (blockingWrite false).
 *
 * <p>Reads block until data arrives. Once the Writer is closed and the buffer is drained, reads
 * return -1.
 */
public class CircularCharBuffer {

    /** Size that asks for a buffer which grows as needed. */
    private static final int GROWING_SIZE = -1;

    /** Starting capacity of a growing buffer. */
    private static final int INITIAL_GROWING_CAPACITY = 1024;

    private final boolean growing;
    private final boolean blockingWrite;

    // All of the following are guarded by this.
    private char[] buffer;
    private int readPosition = 0;
    private int charsAvailable = 0;
    private boolean writerClosed = false;
    private boolean readerClosed = false;

    private final Reader reader = new CircularCharBufferReader();
    private final Writer writer = new CircularCharBufferWriter();

    public CircularCharBuffer(int size, boolean blockingWrite) {
        this.growing = (size == GROWING_SIZE);
        this.blockingWrite = blockingWrite;
        this.buffer = new char[growing ? INITIAL_GROWING_CAPACITY : size];
    }

    public Reader getReader() {
        return reader;
    }

    public Writer getWriter() {
        return writer;
    }

    /** The current capacity in chars. */
    public synchronized int getSize() {
        return buffer.length;
    }

    /** Copies the content into a larger array, so at least neededCapacity chars fit. */
    private void grow(int neededCapacity) {
        char[] larger = new char[Math.max(buffer.length * 2, neededCapacity)];
        for (int i = 0; i < charsAvailable; i++) {
            larger[i] = buffer[(readPosition + i) % buffer.length];
        }
        buffer = larger;
        readPosition = 0;
    }

    private void waitForOtherSide() throws IOException {
        try {
            wait();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while waiting on the CircularCharBuffer");
        }
    }

    private class CircularCharBufferReader extends Reader {

        @Override
        public int read(char[] chars, int offset, int length) throws IOException {
            synchronized (CircularCharBuffer.this) {
                while (true) {
                    if (readerClosed) {
                        throw new IOException("Reader of the CircularCharBuffer is closed");
                    }
                    if (length == 0) {
                        return 0;
                    }
                    if (charsAvailable > 0) {
                        break;
                    }
                    if (writerClosed) {
                        return -1;
                    }
                    waitForOtherSide();
                }
                int count = Math.min(length, charsAvailable);
                for (int i = 0; i < count; i++) {
                    chars[offset + i] = buffer[(readPosition + i) % buffer.length];
                }
                readPosition = (readPosition + count) % buffer.length;
                charsAvailable -= count;
                // A writer may be waiting for room.
                CircularCharBuffer.this.notifyAll();
                return count;
            }
        }

        @Override
        public void close() {
            synchronized (CircularCharBuffer.this) {
                readerClosed = true;
                CircularCharBuffer.this.notifyAll();
            }
        }
    }

    private class CircularCharBufferWriter extends Writer {

        @Override
        public void write(char[] chars, int offset, int length) throws IOException {
            synchronized (CircularCharBuffer.this) {
                while (length > 0) {
                    if (writerClosed) {
                        throw new IOException("Writer of the CircularCharBuffer is closed");
                    }
                    if (readerClosed) {
                        throw new IOException("Reader of the CircularCharBuffer is closed");
                    }
                    int room = buffer.length - charsAvailable;
                    if (room < length) {
                        if (growing) {
                            grow(charsAvailable + length);
                            room = buffer.length - charsAvailable;
                        } else if (!blockingWrite) {
                            throw new BufferOverflowException("CircularCharBuffer is full; " + length
                                    + " chars do not fit in the " + room + " free");
                        } else if (room == 0) {
                            waitForOtherSide();
                            continue;
                        }
                    }
                    int count = Math.min(room, length);
                    int writePosition = (readPosition + charsAvailable) % buffer.length;
                    for (int i = 0; i < count; i++) {
                        buffer[(writePosition + i) % buffer.length] = chars[offset + i];
                    }
                    charsAvailable += count;
                    offset += count;
                    length -= count;
                    // The reader may be waiting for data.
                    CircularCharBuffer.this.notifyAll();
                }
            }
        }

        /** Written chars are readable at once, so there is nothing to flush. */
        @Override
        public void flush() {
        }

        @Override
        public void close() {
            synchronized (CircularCharBuffer.this) {
                writerClosed = true;
                CircularCharBuffer.this.notifyAll();
            }
        }
    }
}
