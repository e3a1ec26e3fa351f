package com.galrivan.iv.mc.pub;

/**
 * A service that offers this interface is created as soon as it is registered, and setup() is
 * then posted to the main thread once.
 */
public interface Initializable {
    void setup();
}
