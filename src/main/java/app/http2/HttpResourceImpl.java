/*
 * HTTP resource with headers and a descriptor that starts as "*".
 */
package app.http2;

public class HttpResourceImpl extends HttpResourceBase implements MutableDescribed {
    private String descriptor = "*";

    @Override
    public String getDescriptor() {
        return this.descriptor;
    }

    @Override
    public void setDescriptor(String key) {
        // Null is rejected here, so getDescriptor never returns null.
        if (key == null) {
            throw new IllegalArgumentException("http resource descriptor must not be null");
        }
        this.descriptor = key;
    }

}
