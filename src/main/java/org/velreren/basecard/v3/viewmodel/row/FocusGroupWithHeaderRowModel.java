/*
 * Binds a focus-group carousel row with a header image and a background image, both read from the
 * card cached by the constructor. setBackground makes the row transparent when the card has a
 * non-empty show_control background URL, and otherwise uses mBackColor. onBindBlocksViewData runs
 * the parent binding, then loads oper_image_url into the header view and the background URL into
 * the background view. Each image is loaded by setting the URL as the view's tag and then calling
 * ImageLoader.loadImage.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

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

public class FocusGroupWithHeaderRowModel extends FocusGroupRowModel<FocusGroupWithHeaderRowModel.ViewHolder> {

	public static class ViewHolder extends FocusGroupRowModel.ViewHolder {

		public ViewHolder(View parent) {
			super(parent);
			// Both views are found by id in the card_focus_group_with_header layout that this row
			// inflates.
			mGifHeader = (QiyiDraweeView) findViewById(ViewIds.card_gif_header);
			mBackground = (QiyiDraweeView) findViewById(ViewIds.rl_top_layout);
		}

		QiyiDraweeView mGifHeader;
		QiyiDraweeView mBackground;
	}

	/**
	 * Cached by the constructor; both setBackground and onBindBlocksViewData check it for null
	 * before use.
	 */
	private Card mCard;

	@Override
	protected void setBackground(ViewHolder viewHolder) {
		// Every link of the chain is null-checked. A card without show_control, or one with an
		// empty URL, gets mBackColor instead of throwing.
		int backgroundColor = mCard != null && mCard.show_control != null
			&& mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl()) ? Color.TRANSPARENT : mBackColor;
		setRowBackground(viewHolder, backgroundColor);
	}

	@Override
	protected void onBindBlocksViewData(ViewHolder holder, ICardHelper helper) {
		super.onBindBlocksViewData(holder, helper);
		if (null == mCard) {
			return;
		}
		// The header is loaded only when oper_image_url is non-empty; otherwise the header view is
		// left untouched on this bind.
		if (null != mCard.kvPair && !TextUtils.isEmpty(mCard.kvPair.get("oper_image_url"))) {
			String gifHead = mCard.kvPair.get("oper_image_url");
			holder.mGifHeader.setTag(gifHead);
			ImageLoader.loadImage(holder.mGifHeader);
		}
		if (null != mCard.show_control) {
			Element.Background background = mCard.show_control.background;
			if (null != background && !TextUtils.isEmpty(background.getUrl())) {
				String url = mCard.show_control.background.getUrl();
				holder.mBackground.setTag(url);
				ImageLoader.loadImage(holder.mBackground);
			}
		}
	}

	public FocusGroupWithHeaderRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int cardVersion, RowModelType rowMoudelType, List items, CardLayout.CardRow row) {
		super(cardHolder, cardMode, blockBuilderFactory, cardVersion, rowMoudelType, items, row);
		mCard = cardHolder.getCard();
	}

	@Override
	protected int getViewLayoutId() {
		return LayoutIds.card_focus_group_with_header;
	}

	@Override
	public View onCreateView(ViewGroup parent) {
		return super.onCreateView(parent);
	}

	@Override
	public FocusGroupWithHeaderRowModel.ViewHolder onCreateViewHolder(View rootView) {
		return new FocusGroupWithHeaderRowModel.ViewHolder(rootView);
	}
}
