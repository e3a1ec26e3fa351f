/*
 * Reorders and restyles a grid card's items before BaseCard.setModel, driven by flags in the
 * model's extend-params JSON. With show_history true, the item that matches the watch history from
 * MyWatchingManager moves to the front, takes the old first item's style and gets type 130007.
 * With InsertToFeed present instead, the item at index 6 gets type 130006.
 */
package com.galrivan.iv.home.page.card.cards.grid;

import android.text.TextUtils;

import com.norlelor.uikit.actionpolicy.ActionPolicy2;
import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.galrivan.iv.home.page.card.items.history.EPGDetailInfo;
import com.galrivan.iv.home.page.card.items.history.MyWatchingManager;
import com.galrivan.iv.home.page.card.policy.CardActionPolicy;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GridCard extends BaseCard {

	@Override
	public ActionPolicy2 createActionPolicy() {
		return new CardActionPolicy(this);
	}

	@Override
	public void setModel(CardInfoModel model) {
		// An empty or null extend-params string skips all rewriting.
		String s = model.getExtendParams();
		if (!TextUtils.isEmpty(s)) {
			try {
				JSONObject object = new JSONObject(s);
				// When the show_history key exists, InsertToFeed is not checked, even if
				// show_history is false.
				if (object.has("show_history")) {
					if (object.getBoolean("show_history")) {
						// Without history data or without items there is nothing to match, so the
						// model goes on unchanged.
						EPGDetailInfo epgDetailInfo = MyWatchingManager.INSTANCE.getMyWatching();
						if (epgDetailInfo == null || epgDetailInfo.getData() == null) {
							super.setModel(model);
							return;
						}
						List<ItemInfoModel> items = model.getBody().getItems();
						if (items == null || items.isEmpty()) {
							super.setModel(model);
							return;
						}
						ItemInfoModel sameItem = null;
						ItemStyle itemStyle = items.get(0).getStyle();
						// 查找与观看历史匹配的条目
						for (int i = 0; i < items.size(); i++) {
							ItemInfoModel infoModel = model.getBody().getItems().get(i);
							Action action = infoModel.getAction();
							if (action != null) {
								// The path decides where the ids come from. album_detail reads
								// qipuId as the album id and defaultEpi's qipuId as the episode
								// id, while player/common reads albumId and qipuId directly. Any
								// other path leaves both at 0.
								String path = action.path;
								long albumId = 0;
								long qipuId = 0;
								if (!TextUtils.isEmpty(path) && path.equals("album_detail")) {
									albumId = infoModel.getData().getLongValue("qipuId");
									com.alibaba.fastjson.JSONObject jsonObject = infoModel.getData().getJSONObject("defaultEpi");
									qipuId = jsonObject != null ? jsonObject.getLongValue("qipuId") : 0;
								} else if (!TextUtils.isEmpty(path) && path.equals("player/common")) {
									albumId = infoModel.getData().getLongValue("albumId");
									com.alibaba.fastjson.JSONObject jsonObject = infoModel.getData();
									qipuId = jsonObject.getLongValue("qipuId");
								}
								// && binds tighter than ||, so the album comparison counts only
								// for a nonzero history album id, while either qipu comparison
								// matches on its own.
								if (epgDetailInfo.getData().getAlbumId() != 0 && epgDetailInfo.getData().getAlbumId() == albumId
										|| epgDetailInfo.getData().getQipuId() == qipuId
										|| epgDetailInfo.getData().getQipuId() == albumId) {
									sameItem = infoModel;
									items.remove(infoModel);
									break;
								}
							}
						}
						// 匹配的条目移到首位
						if (sameItem == null) {
							sameItem = items.get(0);
						} else {
							items.add(0, sameItem);
						}
						ItemInfoModel itemInfoModel = items.get(0);
						List<HashMap<String, String>> show = itemInfoModel.getShow();
						// Only an ID_IMAGE show entry that has a value is rewritten, replacing the
						// 1080_608 token in it with 354_490.
						for (HashMap<String, String> map : show) {
							if (map.get("id").equals("ID_IMAGE") && map.containsKey("value")) {
								map.put("value", map.get("value").replace("1080_608", "354_490"));
							}
						}
						itemInfoModel.setStyle(itemStyle);
						sameItem.setType(130007); // 调整类型
					}
				} else if (object.has("InsertToFeed")) {
					ItemInfoModel itemInfoModel = model.getBody().getItems().get(6);
					itemInfoModel.setType(130006);
				}
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		super.setModel(model);
	}

}
