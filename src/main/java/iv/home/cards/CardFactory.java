/*
 * Builds the card model for one card's info; CardListController passes the card type as the int
 * argument.
 */
package iv.home.cards;

import com.velreren.video.iv.home.uikit.model.IVCardInfoModel;

import cardmodel.CardModel;

public interface CardFactory {

    CardModel createCard(CardListController controller, IVCardInfoModel cardInfo, int position);
}
