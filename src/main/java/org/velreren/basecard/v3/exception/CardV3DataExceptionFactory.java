/*
 * Chooses which reportable exception a card data failure becomes. Business failures are passed to
 * the inherited matchException with a static list of sixteen classifiers covering binding,
 * building, rendering, missing data, missing CSS, online layout and CSS version cases. Runtime
 * failures are passed with one classifier, which accepts builders whose tag starts with
 * "card_event_exception". The lists are filled once when the class loads and are shared by every
 * factory instance. Insertion order is the order in which the classifiers reach matchException.
 * CardV3DataException.Classifier matches any builder and comes last in the business list.
 */
package org.velreren.basecard.v3.exception;

import java.util.LinkedList;

import org.velreren.android.bizexception.BizClassifier;
import org.velreren.android.bizexception.BizExceptionFactory;
import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.v3.exception.classifier.BlockCssNotFoundException;
import org.velreren.basecard.v3.exception.classifier.CardBindingFailedException;
import org.velreren.basecard.v3.exception.classifier.CardBuildingFailedException;
import org.velreren.basecard.v3.exception.classifier.CardCssNotFoundException;
import org.velreren.basecard.v3.exception.classifier.CardDataMissingException;
import org.velreren.basecard.v3.exception.classifier.CardRenderingFailedException;
import org.velreren.basecard.v3.exception.classifier.CardTvIdMissingException;
import org.velreren.basecard.v3.exception.classifier.CardsNotFoundException;
import org.velreren.basecard.v3.exception.classifier.CssVersionException;
import org.velreren.basecard.v3.exception.classifier.ElementCssClassMissingException;
import org.velreren.basecard.v3.exception.classifier.ElementCssNotFoundException;
import org.velreren.basecard.v3.exception.classifier.LayoutCssNotFoundException;
import org.velreren.basecard.v3.exception.classifier.OnlineLayoutInflateFailedException;
import org.velreren.basecard.v3.exception.classifier.OnlineLayoutMakeDiskDirException;
import org.velreren.basecard.v3.exception.classifier.OnlineLayoutNotFoundException;

public class CardV3DataExceptionFactory extends BizExceptionFactory<CardV3DataExceptionBuilder> {

    static LinkedList<BizClassifier> sCardBizClassifierList = new LinkedList<>();
    static LinkedList<BizClassifier> sCardRuntimeClassifierList = new LinkedList<>();

    static {
        sCardBizClassifierList.add(new CardBindingFailedException.Classifier());
        sCardBizClassifierList.add(new CardBuildingFailedException.Classifier());
        sCardBizClassifierList.add(new CardDataMissingException.Classifier());
        sCardBizClassifierList.add(new CardRenderingFailedException.Classifier());
        sCardBizClassifierList.add(new CardTvIdMissingException.Classifier());
        sCardBizClassifierList.add(new CardsNotFoundException.Classifier());
        sCardBizClassifierList.add(new LayoutCssNotFoundException.Classifier());
        sCardBizClassifierList.add(new CardCssNotFoundException.Classifier());
        sCardBizClassifierList.add(new ElementCssClassMissingException.Classifier());
        sCardBizClassifierList.add(new BlockCssNotFoundException.Classifier());
        sCardBizClassifierList.add(new ElementCssNotFoundException.Classifier());
        sCardBizClassifierList.add(new OnlineLayoutInflateFailedException.Classifier());
        sCardBizClassifierList.add(new OnlineLayoutNotFoundException.Classifier());
        sCardBizClassifierList.add(new OnlineLayoutMakeDiskDirException.Classifier());
        sCardBizClassifierList.add(new CssVersionException.Classifier());
        // The catch-all classifier, placed after every specific one.
        sCardBizClassifierList.add(new CardV3DataException.Classifier());

        // Runtime failures are only classified when tagged as card event exceptions.
        sCardRuntimeClassifierList.add(new CardV3EventException.Classifier());
    }

    @Override
    protected ReportableBizException createExtendsBizException(CardV3DataExceptionBuilder builder, FallbackFlag flag) {
        return matchException(builder, sCardBizClassifierList, flag);
    }

    @Override
    protected ReportableBizException createExtendsRuntimeException(CardV3DataExceptionBuilder builder, FallbackFlag flag) {
        return matchException(builder, sCardRuntimeClassifierList, flag);
    }
}
