/*
 * Chooses which reportable exception a CSS failure becomes. The builder and a classifier list are
 * handed to the inherited matchException. Business failures are checked against four CSS
 * classifiers, and runtime failures against the single parser classifier. The lists are static, so
 * they are filled once when the class is loaded and every factory instance shares them.
 */
package org.velreren.basecard.v3.exception;

import java.util.LinkedList;

import org.velreren.android.bizexception.BizClassifier;
import org.velreren.android.bizexception.BizExceptionFactory;
import org.velreren.android.bizexception.ReportableBizException;
import org.velreren.basecard.v3.exception.classifier.CssDataException;
import org.velreren.basecard.v3.exception.classifier.CssDataMissingException;
import org.velreren.basecard.v3.exception.classifier.CssFormatException;
import org.velreren.basecard.v3.exception.classifier.CssParserException;
import org.velreren.basecard.v3.exception.classifier.CssUnsupportException;

public class CardV3CssExceptionFactory extends BizExceptionFactory<CardV3CssExceptionBuilder> {

    static LinkedList<BizClassifier> sCssBizClassifierList = new LinkedList<>();
    static LinkedList<BizClassifier> sCssRuntimeClassifierList = new LinkedList<>();

    static {
        // Order of insertion is the order in which the lists are handed to matchException.
        sCssBizClassifierList.add(new CssUnsupportException.Classifier());
        sCssBizClassifierList.add(new CssFormatException.Classifier());
        sCssBizClassifierList.add(new CssDataMissingException.Classifier());
        sCssBizClassifierList.add(new CssDataException.Classifier());

        sCssRuntimeClassifierList.add(new CssParserException.Classifier());
    }

    @Override
    protected ReportableBizException createExtendsBizException(CardV3CssExceptionBuilder builder, FallbackFlag flag) {
        return matchException(builder, sCssBizClassifierList, flag);
    }

    @Override
    protected ReportableBizException createExtendsRuntimeException(CardV3CssExceptionBuilder builder, FallbackFlag flag) {
        return matchException(builder, sCssRuntimeClassifierList, flag);
    }
}
