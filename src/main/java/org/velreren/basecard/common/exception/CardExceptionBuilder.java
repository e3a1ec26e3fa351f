/*
 * Default exception info that exposes the inherited mTag value through a public getter.
 */
package org.velreren.basecard.common.exception;

import org.velreren.android.bizexception.DefaultBizExceptionInfo;

public class CardExceptionBuilder extends DefaultBizExceptionInfo {
    public CardExceptionBuilder() {
        super();
    }
    
    public String getTag() {
        return mTag;
    }
}
