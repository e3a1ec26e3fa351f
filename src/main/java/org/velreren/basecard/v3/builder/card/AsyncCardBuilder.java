/*
 * Builds cards off the calling thread. Each build overload stores the helper, mode, callback, page
 * base and card list in fields, then hands this Runnable to the shared executor. run later builds
 * the cards with the inherited buildCards and passes them to the callback. The fields are written
 * before submission and read in run, which clears the helper, mode and callback when it finishes.
 */
package org.velreren.basecard.v3.builder.card;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.card2.CardPageLog;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import executor.Executor2;
import executor.ExecutorFactory;

/**
 * 异步构建{@link CardModelHolder}的Builder
 */
class AsyncCardBuilder extends CardBuilder implements Runnable {
    private static final String TAG = "AsyncCardBuilder";

    /**
     * Set by a build overload and read by run on the executor thread; reset clears the helper,
     * mode and callback but leaves mSource and mPageBase.
     */
    protected ICardHelper mHelper;
    protected ICardMode mCardMode;
    protected ICardBuilder.ICardBuildCallback mCallback;
    protected List<Card> mSource;
    protected PageBase mPageBase;

    @Override
    public void build(Card card, PageBase pageBase, ICardHelper helper, ICardMode cardMode, boolean isSync, ICardBuilder.ICardBuildCallback callback) {
        mHelper = helper;
        mCardMode = cardMode;
        mCallback = callback;
        mPageBase = pageBase;
        // A null card is answered at once on the calling thread with an empty list, with no error
        // code and without using the executor.
        if (card != null) {
            mSource = new ArrayList<>(1);
            mSource.add(card);
            execute();
        } else {
            if (callback != null) {
                callback.onBuildResult(Collections.<CardModelHolder>emptyList());
            }
        }

    }

    @Override
    public void build(List<Card> cardList, PageBase pageBase, ICardHelper helper, ICardMode cardMode, boolean isSync, ICardBuilder.ICardBuildCallback callback) {
        mHelper = helper;
        mCardMode = cardMode;
        mCallback = callback;
        mSource = cardList;
        mPageBase = pageBase;
        execute();
    }

    @Override
    public void build(Page page, ICardHelper helper, ICardMode cardMode, boolean isSync, ICardBuilder.ICardBuildCallback callback) {
        mHelper = helper;
        mCardMode = cardMode;
        mCallback = callback;
        if (page != null) {
            mSource = page.cardList;
            mPageBase = page.pageBase;
            // An empty page card list is reported here, but the build still runs; run then
            // delivers null with BUILD_ERROR_CODE_PARAMS_INVALID rather than the empty code.
            if (CollectionUtils.isCollectionEmpty(mSource)) {
                CardV3ExceptionHandler.onPageException(new Exception(), page, "card_list_not_found", "", 20, 100);
            }
            execute();
        }

    }


    /**
     * Hands this builder to the card executor, which calls {@link #run()}.
     */
    private void execute() {
        CardPageLog.logCard("s3", TAG, "build execute");
        Executor2 executor = ExecutorFactory.getExecutor();
        // When the factory returns no executor, run is never called and the callback gets no
        // result.
        if (executor != null) {
            executor.execute(this);
        }
    }

    private void reset() {
        mHelper = null;
        mCardMode = null;
        mCallback = null;
    }

    @Override
    public void run() {
        // Elapsed uptime in milliseconds is logged only after a successful build; the early
        // returns skip it.
        long start = SystemClock.uptimeMillis();
        // Without a callback there is nowhere to deliver a result, so nothing is built.
        if (mCallback == null) {
            reset();
            return;
        }

        if (!CollectionUtils.isCollectionEmpty(mSource) && mHelper != null && mCardMode != null) {
            mCallback.onBuildResult(buildCards(mSource, mPageBase, mHelper, mCardMode, mCallback));
        } else {
            // Failure delivers a null list first, then an error code, but only to callbacks that
            // accept one.
            mCallback.onBuildResult(null);
            if (mCallback instanceof ICardBuilder.AbstractCardBuildCallback) {
                ((ICardBuilder.AbstractCardBuildCallback) mCallback).onBuildError(BUILD_ERROR_CODE_PARAMS_INVALID);
            }
            reset();
            return;
        }

        reset();

        CardLogger.logInfo(TAG, "time", SystemClock.uptimeMillis() - start);
    }
}
