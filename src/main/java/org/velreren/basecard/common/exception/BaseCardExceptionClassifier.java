/*
 * Base for exception classifiers that decide whether an exception info belongs to them and whether
 * it should be dropped. Drop decisions come from a list of FilterRule objects built once by
 * initFilterRules. An info is abandoned when any rule matches, and a rule matches only when every
 * one of its FilterPattern checks passes. Subclasses supply the ownership test for their own info
 * type and create the reportable exception.
 */
package org.velreren.basecard.common.exception;

import java.util.LinkedList;
import java.util.List;

import org.velreren.android.bizexception.BizClassifier;
import org.velreren.android.bizexception.BizExceptionInfo;
import org.velreren.android.bizexception.DefaultBizExceptionInfo;
import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.common.utils.CollectionUtils;

/**
 * Card业务异常分类器基类，命中任一过滤规则的异常会被丢弃
 */

public abstract class BaseCardExceptionClassifier<T extends DefaultBizExceptionInfo> implements  BizClassifier {
    /**
     * Null when the subclass does not override initFilterRules; abandoned then never drops
     * anything.
     */
    protected List<FilterRule<T>> mRules;

    public BaseCardExceptionClassifier() {
        super();
        // Runs during base construction, so an overriding initFilterRules sees the subclass's own
        // fields before their initializers have run.
        mRules = initFilterRules();
    }

    @Override
    public abstract ReportableBizException newException(Throwable throwable, String bizMessage);

    /**
     * Infos of another type never match; the rest go to {@link #match(DefaultBizExceptionInfo)}
     * with the classifier's own builder type.
     */
    @Override
    public boolean match(BizExceptionInfo info) {
        if (!(info instanceof DefaultBizExceptionInfo)) {
            return false;
        }
        // The cast is unchecked here. A subclass that overrides match with a narrower parameter
        // type throws ClassCastException from its bridge method when the info is another subclass,
        // and that is reported as no match.
        try {
            return match((T) info);
        } catch (ClassCastException e) {
            return false;
        }
    }

    /**
     * Whether this classifier is the one for the given builder.
     */
    public abstract boolean match(T info);

    @Override
    public boolean abandoned(BizExceptionInfo info) {
        return abandoned((T)info);
    }

    public boolean abandoned(T info) {
        if (CollectionUtils.isNotEmpty(mRules)) {
            for (FilterRule<T> rule : mRules) {
                if (rule.match(info)) {
                    return true;
                }
            }
        }
        return  false;
    }

    protected List<FilterRule<T>> initFilterRules() {
        return  null;
    }

    public static final class FilterRule<T extends DefaultBizExceptionInfo> {
        protected List<FilterPattern<T>> mPatternList;
        public FilterRule() {
        }

        /**
         * Null patterns are skipped, and the list is created on first use. Returning this allows
         * chained filter calls.
         */
        public FilterRule<T> filter(FilterPattern<T> pattern) {
            if (pattern != null) {
                if (mPatternList == null) {
                    mPatternList = new LinkedList<>();
                }
                mPatternList.add(pattern);
            }
            return  this;
        }

        /**
         * 所有的规则都匹配才算true
         */
        public boolean match(T exception) {
            // A rule with no patterns never matches, so an empty FilterRule cannot cause every
            // exception to be dropped.
            if (CollectionUtils.isNotEmpty(mPatternList)) {
                for (FilterPattern<T> pattern : mPatternList) {
                    if (!pattern.match(exception)) {
                        return false;
                    }
                }
                return true;
            }
            return  false;
        }
    }

    public interface  FilterPattern<T extends DefaultBizExceptionInfo> {
        boolean match(T exception);
    }

}
