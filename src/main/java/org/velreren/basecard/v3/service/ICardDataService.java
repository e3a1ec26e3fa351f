/*
 * Contract for the service that holds a card page's list of view models, named by
 * DEFAULT_DATA_SERVICE. Callers add, insert, replace and remove single models, whole cards given
 * as model holders, or a page. They also read back items, counts, indexes and positions. Several
 * members have default bodies that do nothing or return a fixed value. An implementation that does
 * not override them therefore ignores those calls without error.
 */
package org.velreren.basecard.v3.service;

import card.viewholder.CardModelHolder2;
import card.viewholder.CardViewModel;

import java.util.List;
import java.util.Set;

import org.velreren.basecard.common.config.ConfigMarker;
import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

import cardpage.CardPageRef;

public interface ICardDataService extends ConfigMarker {
    String DEFAULT_DATA_SERVICE = "card_data_service";
    /**
     * Returns false unless an implementation overrides it.
     */
    default boolean onAlterWaterFallData() {
        return false;
    }
    /**
     * Most mutators take a notify flag, so the caller chooses per call whether the change is
     * announced at once. notifyDataChanged and its overloads are the explicit way to announce
     * later.
     */
    void setModels(List<? extends CardViewModel> models, boolean notify);
    void reset();
    void addModel(CardViewModel model, boolean notify);

    void addModel(int index, CardViewModel model, boolean notify);

    void addModels(List<? extends CardViewModel> models, boolean notify);

    void addModels(List<? extends CardViewModel> models, boolean notify, Runnable callback);

    void addModels(int index, List<? extends CardViewModel> models, boolean notify);

    /**
     * The default body is empty, so these models are dropped unless the implementation overrides
     * this method.
     */
    default void addModels(int atIndex, int itemIndex, List<? extends CardViewModel> models, boolean notify) {
    }

    /**
     * Also empty by default; limitSize and modelHolders have no effect unless overridden.
     */
    default void addModels(int itemIndex, List<? extends CardViewModel> cardViewModel, int limitSize, CardModelHolder2 modelHolders, boolean notify) {
    }

    void addCards(List<? extends CardModelHolder2> models, boolean notify);

    void addCards(int index, List<? extends CardModelHolder2> models, boolean notify);

    /**
     * Set cards
     */
    void setCards(List<? extends CardModelHolder2> cardModelHolders, boolean notify);

    void notifyDataChanged();

    void notifyDataChanged(CardViewModel model);

    void notifyDataChanged(AbsBlockModel model);

    void notifyDataChanged(boolean isFulshCount);

    void notifyDataChanged(boolean notifyAll, boolean checkDispatch);

    /**
     * Return model list
     */
    List<CardViewModel> getModelList();

    /**
     * Switch card data.
     */
    void switchCardData(CardModelHolder cardModelHolder, int switchTo);

    /**
     * Add card
     */
    void addCard(int index, CardModelHolder2 cardModelHolder, boolean notify);

    void addCard(int index, ViewModelHolder cardModelHolder, boolean notify);

    /**
     * Add card
     */
    void addCard(CardModelHolder2 cardModelHolder, boolean notify);

    /**
     * Add card
     */
    default void addCards(int atIndex, int itemIndex, List<? extends CardModelHolder2> cardModelHolder, boolean notify) {
    }

    /**
     * remove card
     */
    boolean removeCard(CardModelHolder2 cardModelHolder);

    /**
     * The clear flag on this and the other removal overloads is passed through to the
     * implementation, which decides what clearing means.
     */
    boolean removeCard(CardModelHolder2 cardModelHolder, boolean clear);

    /**
     * Defaults to -1, the usual not-found index, until an implementation supplies a real lookup.
     */
    default int indexOfCardHolder(CardModelHolder2 cardModelHolder) {
        return -1;
    }

    /**
     * Remove cards.
     */
    boolean removeCards(List<? extends CardModelHolder2> cardModelHolder, boolean clear);

    /**
     * Remove by card id
     */
    boolean removeCard(String cardId);

    boolean removeCard(ICard card);

    /**
     * Remove by index
     */
    boolean removeModel(int index);

    boolean removeModel(int index, boolean clear);

    boolean removeModel(CardViewModel model);

    boolean removeModel(CardViewModel model, boolean clear);

    boolean removeModels(List<? extends CardViewModel> models, boolean clear);

    boolean removePage(CardPageRef pageRef);

    /**
     * The deprecated members below have the same argument shapes as addModels, addModel, setModels
     * and getItemAt.
     */
    @Deprecated
    void addCardData(List<CardViewModel> cardDataList, boolean notifyDataChange);

    @Deprecated
    void addCardData(CardViewModel cardData, boolean notifyDataChange);

    @Deprecated
    void setCardData(List<CardViewModel> cardDataList, boolean notifyDataChange);

    @Deprecated
    CardViewModel getItemModel(int index);

    @Deprecated
    boolean hasVideoCard();

    int indexOf(CardViewModel item);

    boolean isEmpty();

    int getDataCount();

    int getViewModelPosition(String cardId);

    /**
     * Takes a set of feed ids and a page, and returns ids as a list of strings.
     */
    List<String> getNoPvCardFeedId(Set<String> feedIds, Page page);

    CardViewModel getItemAt(int index);

    /**
     * Takes a start and end position, like the scroll helpers, but returns row models rather than
     * CardViewModel items.
     */
    List<AbsRowModel> getVisibleModelList(int startPos, int endPos);
}
