package org.velreren.android.bizexception;

/**
 * Lets the app take over the sampling of business exceptions, for example to follow a cloud
 * switch. Without one, ExceptionSampler draws at random.
 */
public interface BizExceptionCallback {

    /**
     * Whether an exception reported with the proportion seed/range is sampled; for example seed
     * 10 and range 100 asks for about one in ten.
     */
    boolean isSampled(int seed, int range);
}
