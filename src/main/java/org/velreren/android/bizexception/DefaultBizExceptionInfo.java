/*
 * Holds the fields of one business exception and builds its JSON report lazily, with setters
 * returning this for chaining. buildBizMessage builds a BizRecord once from level, module, tag and
 * a BizInfo carrying the description and sampling proportion, then caches it. reportable caches
 * its answer too, so setters called after the first call to either method no longer change that
 * method's result.
 */
package org.velreren.android.bizexception;

import android.text.TextUtils;

import org.velreren.android.bizexception.biz.BizInfo;
import org.velreren.android.bizexception.biz.BizRecord;


public class DefaultBizExceptionInfo implements BizExceptionInfo {
    protected String mDesc;
    /**
     * Default sampling inputs, seed 10 and range 100, passed both to ExceptionSampler.isSampled
     * and to BizInfo.setProportion.
     */
    protected int mSeed = 10;
    protected int mRange = 100;
    protected int mLevel = 3;
    protected String mModule;
    protected String mTag;
    protected Throwable mThrowable;
    protected boolean mCaught;
    protected BizRecord mBizMessage;

    /**
     * Tri-state cache for reportable: -1 means not yet decided, 0 means no and 1 means yes.
     */
    private int mReportable = -1;


    /**
     * A record set here is used as is by buildBizMessage, which then skips buildDetail and
     * buildMessage.
     */
    public DefaultBizExceptionInfo setMessage(BizRecord message) {
        mBizMessage = message;
        return this;
    }

    @Override
    public DefaultBizExceptionInfo setDesc(String desc) {
        mDesc = desc;
        return this;
    }

    @Override
    public DefaultBizExceptionInfo setLevel(int level) {
        mLevel = level;
        return this;
    }

    @Override
    public DefaultBizExceptionInfo setModule(String module) {
        mModule = module;
        return this;
    }

    @Override
    public DefaultBizExceptionInfo setTag(String tag) {
        mTag = tag;
        return this;
    }

    @Override
    public DefaultBizExceptionInfo setThrowable(Throwable tb, boolean caught) {
        mThrowable = tb;
        mCaught = caught;
        return this;
    }

    @Override
    public String buildBizMessage() {
        if (mBizMessage == null) {
            BizInfo bizInfo = buildDetail();
            if (bizInfo != null) {
                bizInfo.setProportion(mSeed, mRange);
            }
            mBizMessage = buildMessage(bizInfo);
        }
        // buildMessage is overridable; if it returns null, the message is null and is rebuilt on
        // the next call.
        if (mBizMessage != null) {
            return mBizMessage.toJson();
        }
        return null;
    }

    protected BizInfo buildDetail() {
        return new BizInfo(mDesc);
    }

    protected BizRecord buildMessage(BizInfo bizInfo) {
        BizRecord bizRecord = new BizRecord();
        bizRecord.setLevel(mLevel).setSource(mModule).setMessage(mTag).setInfo(bizInfo);
        return bizRecord;
    }

    @Override
    public Throwable getThrowable() {
        return mThrowable;
    }

    @Override
    public boolean isCaught() {
        return mCaught;
    }

    @Override
    public boolean reportable() {
        if (mReportable < 0) {
            // An empty module or tag rules reporting out without consulting the sampler. Otherwise
            // the sampler's single answer is stored, so a second call never samples again.
            if (TextUtils.isEmpty(mModule) || TextUtils.isEmpty(mTag)) {
                mReportable = 0;
            } else {
                boolean result = ExceptionSampler.isSampled(mSeed, mRange);
                mReportable = result ? 1 : 0;
            }
        }
        return mReportable > 0;
    }

    @Override
    public BizExceptionInfo setProportion(final int seed, final int range) {
        this.mSeed = seed;
        this.mRange = range;
        return this;
    }
}
