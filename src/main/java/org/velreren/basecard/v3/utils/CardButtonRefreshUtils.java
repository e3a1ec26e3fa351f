/*
 * Keeps a block's paired like and dislike buttons in line with a cached like state. The reset
 * methods read the qpid from the block's statistics, look up its cached state and pass it to
 * changeLikeButtonStatus. That method moves the default flag inside the first two-button group
 * whose first button's click event has the given action type. The two overloads differ only in how
 * many groups they scan.
 */
package org.velreren.basecard.v3.utils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;

public final class CardButtonRefreshUtils {

	private static final String TAG = "CardButtonRefreshUtils";

	/**
	 * @param blockViewHolder 当前 ViewHolder
	 * @param oldLikeNum 需要检查的按钮组数量
	 * @param differentLikeStatus true: 选中第二个按钮，false: 选中第一个按钮
	 * @param actionType 点击事件的 action_type
	 * @return 是否修改了按钮状态
	 */
	public static boolean changeLikeButtonStatus(BlockModel.ViewHolder blockViewHolder, int oldLikeNum, boolean differentLikeStatus, int actionType) {
		AbsBlockModel blockModel = blockViewHolder.getCurrentBlockModel();
		ArrayList<List<Button>> arrayList = blockModel.getBlock().buttonItemArray;
		final int arraySize = CollectionUtils.sizeOf(arrayList);
		int size = oldLikeNum;
		// Scans at most oldLikeNum groups; indexes past the block's array are skipped, so a larger
		// count is harmless.
		for (int i = 0; i < size; i++) {
			if (i < arraySize) {
				List<Button> buttons = arrayList.get(i);
				// Only groups of exactly two buttons count as a pair, and the first matching pair
				// ends the scan.
				if (!CollectionUtils.isCollectionEmpty(buttons) && buttons.size() == 2) {
					Event event = buttons.get(0).getClickEvent();
					if (event != null && event.action_type == actionType) {
						for (int j = 0; j < 2; j++) {
							Button bt = buttons.get(j);
							// Returns false when the target button is already default, so no
							// change is made.
							if ("1".equals(bt.is_default) && (differentLikeStatus ? 1 : 0) == j) {
								return false;
							}
							bt.makeDefault(false);
						}
						// Example: with differentLikeStatus true and the first button default, the
						// loop clears both buttons, then the second becomes default and the method
						// returns true.
						buttons.get(differentLikeStatus ? 1 : 0).makeDefault(true);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 按缓存的点赞状态重置按钮
	 */
	public static void resetLikedStatus(BlockModel.ViewHolder blockViewHolder, int actionType) {
		String tvid = getBlockTVId(blockViewHolder.getCurrentBlockModel());
		if (!StringUtils2.isEmpty(tvid)) {
			int likeState = ModuleFetcher.getQYPageModule().searchLikeState(tvid);
			// A value of -1 means no cached state and leaves the buttons alone; 1 selects the
			// second button and any other value selects the first.
			if (likeState != -1) {
				boolean isLike = likeState == 1;
				changeLikeButtonStatus(blockViewHolder, isLike, actionType);
			}
		}
	}

	public static boolean changeLikeButtonStatus(BlockModel.ViewHolder holder, boolean differentLikeStatus, int actionType) {
		ArrayList<List<Button>> arrayList = holder.getCurrentBlockModel().getBlock().buttonItemArray;
		// Here the scan count is the number of button views, so having none means no change.
		if (CollectionUtils.isCollectionEmpty(holder.buttonViewList)) {
			return false;
		}
		int arraySize = CollectionUtils.sizeOf(arrayList);
		int size = holder.buttonViewList.size();
		for (int i = 0; i < size; i++) {
			if (i < arraySize) {
				List<Button> buttons = arrayList.get(i);
				if (!CollectionUtils.isCollectionEmpty(buttons) && buttons.size() == 2) {
					Event event = buttons.get(0).getClickEvent();
					if (event != null && event.action_type == actionType) {
						for (int j = 0; j < 2; j++) {
							Button bt = buttons.get(j);
							if ("1".equals(bt.is_default) && (differentLikeStatus ? 1 : 0) == j) {
								return false;
							}
							bt.makeDefault(false);
						}
						buttons.get(differentLikeStatus ? 1 : 0).makeDefault(true);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 按缓存的点赞状态重置前 buttonVisibleCount 组按钮
	 */
	public static void resetLikedStatus(BlockModel.ViewHolder blockViewHolder, int buttonVisibleCount, int actionType) {
		String tvid = getBlockTVId(blockViewHolder.getCurrentBlockModel());
		if (!StringUtils2.isEmpty(tvid)) {
			int likeState = ModuleFetcher.getQYPageModule().searchLikeState(tvid);
			if (likeState != -1) {
				boolean isLike = likeState == 1;
				// Same lookup as the two-argument reset, but only the first buttonVisibleCount
				// groups are searched.
				changeLikeButtonStatus(blockViewHolder, buttonVisibleCount, isLike, actionType);
			}
		}
	}

	public static void changeLikedStatusFromCache(ICardAdapter adapter, BlockModel.ViewHolder blockViewHolder, EventData data, Button button) {
		String tvid = getBlockTVId(blockViewHolder.getCurrentBlockModel());
		if (!StringUtils2.isEmpty(tvid) && button != null) {
			int likeState = ModuleFetcher.getQYPageModule().searchLikeState(tvid);
			if (likeState != -1) {
				// A default agree button while the cache is not 1, or a default disagree button
				// while it is not 0, shows a stale state, so the button is refreshed.
				if ("agree".equals(button.event_key) && button.isDefault() && likeState != 1) {
					CardDataUtils.refreshButton(adapter, blockViewHolder, data, 1);
				}
				if ("disagree".equals(button.event_key) && button.isDefault() && likeState != 0) {
					CardDataUtils.refreshButton(adapter, blockViewHolder, data, 1);
				}
			}
		}
	}

	public static String getBlockOfficialId(AbsBlockModel blockModel) {
		if (blockModel != null && blockModel.getBlock() != null && !CollectionUtils.isMapEmpty(blockModel.getBlock().other)
				&& !StringUtils2.isEmpty(blockModel.getBlock().other.get("offical_id"))) {
			return blockModel.getBlock().other.get("offical_id");
		}
		return "";
	}

	public static String getBlockTVId(AbsBlockModel blockModel) {
		// A missing block or missing statistics returns ""; callers check the result with
		// StringUtils2.isEmpty.
		if (blockModel != null && blockModel.getBlock() != null && blockModel.getBlock().getStatistics() != null) {
			return blockModel.getBlock().getStatistics().getQpid();
		}
		return "";
	}
}
