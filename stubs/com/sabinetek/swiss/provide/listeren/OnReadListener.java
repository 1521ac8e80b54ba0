package com.sabinetek.swiss.provide.listeren;

/** Stand-in for the Sabinetek Swiss SDK's recording listener: PCM chunks, then the end of the stream. */
public interface OnReadListener {
    /** position: bytes read so far, this chunk included; length: bytes in this chunk. */
    void onRead(byte[] data, long position, long length);

    void onReadEnd();
}
