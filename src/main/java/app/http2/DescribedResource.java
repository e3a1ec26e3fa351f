/*
 * Adds a descriptor string, read through getDescriptor, to an HTTP resource.
 */
package app.http2;

public interface DescribedResource extends HttpResource {
    String getDescriptor();
}
