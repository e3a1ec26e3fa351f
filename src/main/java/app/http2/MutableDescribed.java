/*
 * A resource whose headers and descriptor can both be changed.
 */
package app.http2;

public interface MutableDescribed extends HeaderWritable, DescribedResource {
    void setDescriptor(String descriptor);
}
