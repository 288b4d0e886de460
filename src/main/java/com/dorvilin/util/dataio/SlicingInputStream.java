/*
 * Wraps a stream so a caller can read it as consecutive slices of chosen lengths, each ending in
 * -1 like a whole stream. Until the first slice call, reads pass straight through. A slice counts
 * as finished only when a read returns -1 or skip returns 0 at its boundary, and only then may
 * slice be called again; after the wrapped stream ends, slice returns false.
 */
package com.dorvilin.util.dataio;

import java.io.IOException;
import java.io.InputStream;

public class SlicingInputStream extends InputStream {

    /**
     * NEW passes through unsliced, SLICED is inside a slice, SLICE_READ awaits the next slice,
     * SLICES_DONE follows the wrapped stream's end, CLOSED rejects use.
     */
    enum State {NEW, SLICED, SLICE_READ, SLICES_DONE, CLOSED};
    private final InputStream _in;
    private State _state;
    private long _sliceSize;
    private long _bytesRead;

    public SlicingInputStream(InputStream in) {
        _in = in;
        _state = State.NEW;
        _sliceSize = -1;
        _bytesRead = -1;
    }

    public boolean slice(long size) {
        switch (_state) {
            case NEW:
            case SLICE_READ:
                _sliceSize = size;
                _bytesRead = 0;
                // Restarts the byte count for the new slice and yields true.
                return (_state = State.SLICED) == State.SLICED;
            // Slicing before the current slice has returned its -1 is an error, as is any call
            // after close.
            case SLICED:
            case CLOSED:
                throw new IllegalStateException();
            case SLICES_DONE:
                return false;
            default:
                throw new IllegalStateException();
        }
    }

    public int available() throws IOException {
        switch (_state) {
            case NEW:
                return _in.available();
            case SLICED:
                // Remaining slice bytes, capped by what the wrapped stream offers without
                // blocking; zero once the slice is used up, even before the state changes.
                return Math.min((int) (_sliceSize - _bytesRead), _in.available());
            case SLICE_READ:
            case SLICES_DONE:
                return 0;
            case CLOSED:
                throw new IOException("Stream closed");
            default:
                throw new IllegalStateException();
        }
    }

    public void close() throws IOException {
        _state = State.CLOSED;
        _in.close();
    }

    public boolean markSupported() {
        // This stream does not support mark/reset
        return false;
    }

    public int read() throws IOException {
        switch (_state) {
            case NEW:
                int read = _in.read();
                if (read < 0) {
                    _state = State.SLICES_DONE;
                }
                return read;
            case SLICED:
                // Reaching zero does not end the slice by itself: the next call sees it, switches
                // to SLICE_READ and returns -1 without touching the wrapped stream.
                long left = _sliceSize - _bytesRead;
                if (left > 0) {
                    int b = _in.read();
                    // The wrapped stream's end stops all slicing, so a later slice call returns
                    // false.
                    if (b < 0) {
                        _state = State.SLICES_DONE;
                    } else {
                        ++_bytesRead;
                    }
                    return b;
                }
                _state = State.SLICE_READ;
                return -1;
            case SLICE_READ:
            case SLICES_DONE:
                return -1;
            case CLOSED:
                throw new IOException("Stream closed");
            default:
                throw new IllegalStateException();
        }
    }

    public int read(byte[] b, int offset, int length) throws IOException {
        switch (_state) {
            case NEW:
                int read = _in.read(b, offset, length);
                if (read < 0) {
                    _state = State.SLICES_DONE;
                }
                return read;
            case SLICED:
                long left = _sliceSize - _bytesRead;
                if (left > 0) {
                    // Shrinks the request to the slice: with 3 bytes left, a 4-byte buffer gets 3.
                    if (left < length) {
                        length = (int) left;
                    }
                    int ret = _in.read(b, offset, length);
                    if (ret < 0) {
                        _state = State.SLICES_DONE;
                    } else {
                        // A short read counts only what arrived, leaving the rest of the slice for
                        // later calls.
                        _bytesRead += ret;
                    }
                    return ret;
                }
                _state = State.SLICE_READ;
                return -1;
            case SLICE_READ:
            case SLICES_DONE:
                return -1;
            case CLOSED:
                throw new IOException("Stream closed");
            default:
                throw new IllegalStateException();
        }
    }

    public long skip(long n) throws IOException {
        switch (_state) {
            case NEW:
                return _in.skip(n);
            case SLICED:
                long left = _sliceSize - _bytesRead;
                if (left > 0) {
                    if (left < n) {
                        n = left;
                    }
                    long ret = _in.skip(n);
                    _bytesRead += ret;
                    return ret;
                }
                _state = State.SLICE_READ;
                return 0;
            case SLICE_READ:
            case SLICES_DONE:
                return 0;
            case CLOSED:
                throw new IOException("Stream closed");
            default:
                throw new IllegalStateException();
        }
    }
}
