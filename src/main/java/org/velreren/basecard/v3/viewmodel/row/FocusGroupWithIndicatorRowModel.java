/*
 * Binds a focus-group carousel row whose page indicator style and auto-scroll come from the card's
 * kvPair. onBindBlocksViewData reads the from, indicator and can_slide keys and stores the scroll
 * flag on the holder before the parent binding runs, then builds one of three indicator styles.
 * When can_slide is "1" it builds a further style, forces scroll support, and adds one page-change
 * listener per holder that posts a VipViewPagerChangedEvent on each page selection.
 * initUltraViewPager disables the pager's auto-scroll when the holder reports no scroll support.
 * The indicator is disabled when the card has exactly one block.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.VipViewPagerChangedEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPagerIndicator;

public class FocusGroupWithIndicatorRowModel extends FocusGroupRowModel<FocusGroupWithIndicatorRowModel.ViewHolder> {
	/**
	 * Holds the scroll flag set on each bind and the single page-change listener added to its
	 * gallery, and opts in to the card event bus.
	 */
	static class ViewHolder extends FocusGroupRowModel.ViewHolder {
		/**
		 * Written by onBindBlocksViewData on every bind and returned by supportAutoScroll.
		 */
		private boolean mSupportScroll;
		/**
		 * Kept on the holder so that rebinding a reused holder does not add a second listener to
		 * the same pager.
		 */
		private ViewPager.OnPageChangeListener mPageChangeListener;

		public ViewHolder(View parent) {
			super(parent);
		}

		@Override
		public boolean isRegisterCardEventBus() {
			return true;
		}

		public void setSupportScroll(boolean supportScroll) {
			mSupportScroll = supportScroll;
		}

		@Override
		protected boolean supportAutoScroll() {
			return mSupportScroll;
		}
	}

	@Override
	protected void initUltraViewPager(ViewHolder holder) {
		super.initUltraViewPager(holder);
		UltraViewPager viewPager = holder.galleryView;

		// Only the disabling side is handled here; when the flag is true the pager is left as the
		// parent configured it.
		if (!holder.supportAutoScroll()) {
			viewPager.disableAutoScroll();
		}
	}

	@Override
	protected void onBindBlocksViewData(final ViewHolder holder, ICardHelper helper) {
		boolean supportScroll = false;
		boolean lineIndicator = false;
		boolean circleIndicator = false;

		Map<String, String> kvPair = getCardHolder().getCard().kvPair;

		if (kvPair != null) {
			// Each flag is false when kvPair is null or the key is missing, because equals is
			// called on the literal. For example, from=paopao with no indicator key selects the
			// bar-focus, small-dot style below.
			supportScroll = "paopao".equals(kvPair.get("from"));
			lineIndicator = "linedot".equals(kvPair.get("indicator"));
			circleIndicator = "circle".equals(kvPair.get("indicator"));
		}

		holder.setSupportScroll(supportScroll);
		// The flag is stored before the parent binding so that any supportAutoScroll query made
		// during that binding sees this card's value.
		super.onBindBlocksViewData(holder, helper);
		//圈圈指示器
		if (circleIndicator) {
			// The style is chosen in order. indicator "circle" gives equal round dots. Otherwise
			// "linedot" or from=paopao gives a bar for the focused page and small dots for the
			// others. Anything else gives equal bars for all pages.
			holder.galleryView.initIndicator()
					.setFocusDrawable(((UltraViewPagerIndicator) holder.galleryView.getIndicator()).
							initDotDrawable(0xff00c13b, ScreenUtils2.toScreenPx(6)))    //设置焦点圆点颜色
					.setNormalDrawable(((UltraViewPagerIndicator)
							holder.galleryView.getIndicator()).
							initDotDrawable(0xfff0f0f0, ScreenUtils2.toScreenPx(6)))  //设置非焦点圆点颜色
					.setIndicatorSpacing(ScreenUtils2.toScreenPx(12))    //设置圆点之间间隔
					.setOffset(0, ScreenUtils2.toScreenPx(10))
					.setOutside() //设置指示器在轮播外侧
					.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).build(); //设置底部居中
		} else if (supportScroll || lineIndicator) {
			//点条指示器
			holder.galleryView.initIndicator()
					.setFocusDrawable(DrawableUtils.createBorderedDrawable(ScreenUtils2.toScreenPx(14),
							ScreenUtils2.toScreenPx(6), 0, 0, ScreenUtils2.toScreenPx(3), 0xff00c13b))    //设置焦点圆点颜色
					.setNormalDrawable(((UltraViewPagerIndicator)
							holder.galleryView.getIndicator()).
							initDotDrawable(0xfff0f0f0, ScreenUtils2.toScreenPx(3)))  //设置非焦点圆点颜色
					.setIndicatorSpacing(ScreenUtils2.toScreenPx(8))    //设置圆点之间间隔
					.setOffset(0, ScreenUtils2.toScreenPx(10))
					.setOutside() //设置指示器在轮播外侧
					.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).build(); //设置底部居中
		} else {
			//长条指示器
			holder.galleryView.initIndicator()
					.setFocusDrawable(DrawableUtils.createBorderedDrawable(ScreenUtils2.toScreenPx(16),
							ScreenUtils2.toScreenPx(4), 0, 0, ScreenUtils2.toScreenPx(2), 0xff00c13b))    //设置焦点圆点颜色
					.setNormalDrawable(DrawableUtils.createBorderedDrawable(ScreenUtils2.toScreenPx(16),
							ScreenUtils2.toScreenPx(4), 0, 0, ScreenUtils2.toScreenPx(2), 0xfff0f0f0))  //设置非焦点圆点颜色
					.setIndicatorSpacing(ScreenUtils2.toScreenPx(6))    //设置圆点之间间隔
					.setOutside() //设置指示器在轮播外侧
					.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).build(); //设置底部居中
		}

		// With a null kvPair the block-count check below is skipped as well, so single-block cards
		// keep their indicator in that case.
		if (null == kvPair) {
			return;
		}

		String ifSlide = kvPair.get("can_slide");
		// can_slide must be exactly "1". In that case initIndicator is called again with a
		// different style, after the style above has already been built.
		if ("1".equals(ifSlide)) {
			holder.galleryView.initIndicator()
					.setFocusDrawable(DrawableUtils.createBorderedDrawable(ScreenUtils2.toScreenPx(14),
							ScreenUtils2.toScreenPx(6), 0, 0, ScreenUtils2.toScreenPx(1), 0xffbb8b51))    //设置焦点圆点颜色
					.setNormalDrawable(DrawableUtils.createBorderedDrawable(ScreenUtils2.toScreenPx(6),
							ScreenUtils2.toScreenPx(6), 0, 0, ScreenUtils2.toScreenPx(1), 0x80bb8b51))  //设置非焦点圆点颜色
					.setIndicatorSpacing(ScreenUtils2.toScreenPx(8))    //设置圆点之间间隔
					.setOffset(0, ScreenUtils2.toScreenPx(10))
					.setOutside() //设置指示器在轮播外侧
					.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).build(); //设置底部居中

			// Forces the holder's flag to true for later supportAutoScroll calls, whatever from
			// said.
			holder.setSupportScroll(true);
			// The listener is created and added only on the first bind of a holder; later binds
			// reuse it.
			if (holder.mPageChangeListener == null) {
			holder.mPageChangeListener = new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// Each selection posts the selected page index to the card event bus. The
					// scroll and state callbacks do nothing.
					CardEventBusManager.getInstance().post(new VipViewPagerChangedEvent(position));
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			};
			holder.galleryView.addOnPageChangeListener(holder.mPageChangeListener);
			}
		}
		Card card = mCardHolder.getCard();
		if (card != null) {
			// Exactly one block disables the indicator. An empty block list fails isNotEmpty
			// first, so its indicator is left alone.
			if (CollectionUtils.isNotEmpty(card.blockList) && card.blockList.size() < 2) {
				holder.galleryView.disableIndicator();
			}
		}
	}

	@Override
	public FocusGroupWithIndicatorRowModel.ViewHolder onCreateViewHolder(View rootView) {
		return new ViewHolder(rootView);
	}

	public FocusGroupWithIndicatorRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int cardVersion, RowModelType rowMoudelType, List items, CardLayout.CardRow row) {
		super(cardHolder, cardMode, blockBuilderFactory, cardVersion, rowMoudelType, items, row);
	}


}
