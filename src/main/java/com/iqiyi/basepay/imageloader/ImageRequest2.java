package com.iqiyi.basepay.imageloader;

/**
 * One loaded image as the pay image loader keeps it in its caches: the decoded data, normally a
 * Bitmap.
 */
public class ImageRequest2<T> {

    private Object data;

    public ImageRequest2() {
    }

    public ImageRequest2(T data) {
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public T getData() {
        return (T) data;
    }

    /**
     * Takes any object, so that a holder typed with a wildcard can be filled; the caller puts in
     * what the type argument says.
     */
    public void setData(Object data) {
        this.data = data;
    }
}
