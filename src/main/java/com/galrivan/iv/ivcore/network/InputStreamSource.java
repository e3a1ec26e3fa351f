/*
 * Adapts a plain InputStream to okio's BufferedSource so it can back an okhttp ResponseBody built
 * by NetworkClient. Only inputStream() reaches the wrapped stream. Every other method returns a
 * fixed value (0, false, null, an empty string or array) or does nothing, without touching the
 * stream, so the body's content is readable only through its byteStream().
 */
package com.galrivan.iv.ivcore.network;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Options;
import okio.Sink;
import okio.Timeout;

/**
 * Minimal {@link BufferedSource} that only exposes the wrapped stream through {@link #inputStream()};
 * all other operations are no-op stubs.
 */
public class InputStreamSource implements BufferedSource {


    /**
     * Owned by whoever calls inputStream(). close() here leaves it open, so the reader of the
     * returned stream must close it.
     */
    private final InputStream stream;

    public InputStreamSource(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public Buffer buffer() {
        return null;
    }

    @Override
    public void close() {

    }

    /**
     * Always false, whatever the stream's position, so end of data must be detected from
     * inputStream() returning -1.
     */
    @Override
    public boolean exhausted() {
        return false;
    }

    @Override
    public Buffer getBuffer() {
        return null;
    }

    @Override
    public InputStream inputStream() {
        return stream;
    }

    /**
     * Returns false even while the wrapped stream is readable.
     */
    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public BufferedSource peek() {
        return null;
    }

    @Override
    public long readAll(Sink sink) {
        return 0;
    }

    /**
     * Returns 0 without consuming a byte; the typed read methods below behave the same way.
     */
    @Override
    public byte readByte() {
        return 0;
    }

    @Override
    public long readDecimalLong() {
        return 0;
    }

    @Override
    public long readHexadecimalUnsignedLong() {
        return 0;
    }

    @Override
    public int readInt() {
        return 0;
    }

    @Override
    public int readIntLe() {
        return 0;
    }

    @Override
    public long readLong() {
        return 0;
    }

    @Override
    public long readLongLe() {
        return 0;
    }

    @Override
    public short readShort() {
        return 0;
    }

    @Override
    public short readShortLe() {
        return 0;
    }

    @Override
    public int readUtf8CodePoint() {
        return 0;
    }

    /**
     * Yields an empty string rather than null, so a caller cannot tell a blank line from end of
     * input.
     */
    @Override
    public String readUtf8Line() {
        return "";
    }

    @Override
    public boolean request(long byteCount) {
        return false;
    }

    @Override
    public void require(long byteCount) {

    }

    @Override
    public int select(Options options) {
        return 0;
    }

    @Override
    public void skip(long byteCount) {

    }

    /**
     * No timeout object is provided, so callers must not dereference the result.
     */
    @Override
    public Timeout timeout() {
        return null;
    }



    @Override
    public long indexOf(byte b) {
        return 0;
    }

    @Override
    public long indexOfElement(ByteString targetBytes) {
        return 0;
    }

    @Override
    public boolean rangeEquals(long offset, ByteString bytes) {
        return false;
    }

    /**
     * Reports 0 bytes transferred and leaves the ByteBuffer unchanged.
     */
    @Override
    public int read(ByteBuffer sink) {
        return 0;
    }

    /**
     * Returns an empty array regardless of what the stream holds.
     */
    @Override
    public byte[] readByteArray() {
        return new byte[0];
    }

    @Override
    public ByteString readByteString() {
        return null;
    }

    @Override
    public void readFully(Buffer sink, long byteCount) {

    }

    @Override
    public String readString(long byteCount, Charset charset) {
        return "";
    }

    @Override
    public String readUtf8() {
        return "";
    }

    @Override
    public String readUtf8LineStrict() {
        return "";
    }

    @Override
    public long indexOf(byte b, long fromIndex) {
        return 0;
    }

    @Override
    public long indexOfElement(ByteString targetBytes, long fromIndex) {
        return 0;
    }

    @Override
    public boolean rangeEquals(long offset, ByteString bytes, int bytesOffset, int byteCount) {
        return false;
    }

    @Override
    public int read(byte[] sink) {
        return 0;
    }

    @Override
    public byte[] readByteArray(long byteCount) {
        return new byte[0];
    }

    @Override
    public ByteString readByteString(long byteCount) {
        return null;
    }

    @Override
    public void readFully(byte[] sink) {

    }

    /**
     * Returns an empty string, so text read through the okio string methods is always empty.
     */
    @Override
    public String readString(Charset charset) {
        return "";
    }

    @Override
    public String readUtf8(long byteCount) {
        return "";
    }

    @Override
    public String readUtf8LineStrict(long limit) {
        return "";
    }

    @Override
    public long indexOf(byte b, long fromIndex, long toIndex) {
        return 0;
    }

    @Override
    public int read(byte[] sink, int offset, int byteCount) {
        return 0;
    }

    @Override
    public long indexOf(ByteString bytes) {
        return 0;
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        return 0;
    }

    @Override
    public long indexOf(ByteString bytes, long fromIndex) {
        return 0;
    }
}
