/*
 * Base for classifiers that by default never abandon an info.
 */
package org.velreren.android.bizexception;

public abstract class BaseClassifier<T extends BizExceptionInfo> implements BizClassifier<T> {
    @Override
    public boolean abandoned(T info) {
        return false;
    }
}
