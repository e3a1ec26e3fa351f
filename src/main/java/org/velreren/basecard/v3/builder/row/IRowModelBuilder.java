/*
 * Declares the one contract that turns a card into the ordered list of row view models to show,
 * using the card's holder, its helper and its mode.
 */
package org.velreren.basecard.v3.builder.row;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Layout构造ViewModel时的规则接口
 */
public interface IRowModelBuilder {
    /**
     * Callers must handle the declared LayoutMissException, and the returned list may be empty.
     */
    List<AbsRowModel> build(CardModelHolder cardModelHolder, Card card, RowModelType rowType, ICardHelper cardHelper, ICardMode cardMode) throws LayoutMissException;
}
