/*
 * Binds a focus-group carousel row that also sizes and loads a background image view from card
 * data. The constructor caches the holder's card. onBindBlocksViewData first runs the parent
 * binding. When the card has key-value pairs, it then sets the background height from card_height,
 * and the gallery's left, right and bottom margins from gallery_margin. Last, it tags the
 * background view with the show_control background URL and calls ImageLoader.loadImage on that
 * view.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

import p50.ViewIds;
import p50.LayoutIds;

public class FocusGroupWithBgGifRowModel extends FocusGroupRowModel<FocusGroupWithBgGifRowModel.ViewHolderWithBgGif> {
	/**
	 * Card taken from the holder at construction. When it is null, onBindBlocksViewData stops
	 * right after the parent binding.
	 */
	private Card mCard;

	public static class ViewHolderWithBgGif extends FocusGroupRowModel.ViewHolder {
		QiyiDraweeView mBackground;

		public ViewHolderWithBgGif(View v) {
			super(v);
			// The background view is found by the rl_top_layout id in the
			// card_focus_group_with_bg_gif layout inflated for this row.
			mBackground = (QiyiDraweeView) findViewById(ViewIds.rl_top_layout);
		}

	}

	@Override
	protected void onBindBlocksViewData(ViewHolderWithBgGif holder, ICardHelper helper) {
		super.onBindBlocksViewData(holder, helper);
		if (null == mCard) {
			return;
		}
		if (null != mCard.kvPair) {
			// card_height is treated as dp and passed through dipToPx, with 297 given to parseInt
			// as the fallback; for example "200" gives dipToPx(200) pixels of background height.
			int cardHeight = StringUtils2.parseInt(mCard.kvPair.get("card_height"), 297);
			RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) holder.mBackground.getLayoutParams();
			bgParams.height = ScreenUtils2.dipToPx(cardHeight);
			holder.mBackground.setLayoutParams(bgParams);
			int margin = StringUtils2.parseInt(mCard.kvPair.get("gallery_margin"), 12);
			RelativeLayout.LayoutParams galleryParams = (RelativeLayout.LayoutParams) holder.galleryView.getLayoutParams();
			// The same dp value goes on the left, right and bottom margins, with a fallback of 12,
			// while the gallery's existing top margin is kept.
			galleryParams.setMargins(ScreenUtils2.dipToPx((float) margin), galleryParams.topMargin, ScreenUtils2.dipToPx((float) margin), ScreenUtils2.dipToPx((float) margin));
		}
		if (null != mCard.show_control) {
			Element.Background background = mCard.show_control.background;
			if (null != background && !TextUtils.isEmpty(background.getUrl())) {
				String url = mCard.show_control.background.getUrl();
				// The URL is put in the view's tag before loadImage is called with only the view.
				holder.mBackground.setTag(url);
				ImageLoader.loadImage(holder.mBackground);
			}
		}
	}

	public FocusGroupWithBgGifRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int cardVersion, RowModelType rowMoudelType, List items, CardLayout.CardRow row) {
		super(cardHolder, cardMode, blockBuilderFactory, cardVersion, rowMoudelType, items, row);
		mCard = cardHolder.getCard();
	}

	@Override
	protected int getViewLayoutId() {
		return LayoutIds.card_focus_group_with_bg_gif;
	}

	@Override
	public View onCreateView(ViewGroup parent) {
		return super.onCreateView(parent);
	}

	@Override
	public FocusGroupWithBgGifRowModel.ViewHolderWithBgGif onCreateViewHolder(View rootView) {
		return new ViewHolderWithBgGif(rootView);
	}
}
