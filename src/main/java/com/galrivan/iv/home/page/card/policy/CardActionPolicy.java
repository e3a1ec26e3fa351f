package com.galrivan.iv.home.page.card.policy;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.norlelor.uikit.actionpolicy.ActionPolicy2;
import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.ItemInfoModel;

import app.startup.LogUtil;

/**
 * The action policy the home cards share: a click on an item opens what the item's Action points
 * at. "player/common" plays the item's own episode (albumId, qipuId); "album_detail" plays the
 * album (the item's qipuId) from its default episode (defaultEpi.qipuId), the same ids GridCard
 * matches against the watch history. Other actions are left to the next policy.
 */
public class CardActionPolicy extends ActionPolicy2 {

    private static final String TAG = "CardActionPolicy";

    public static final String PATH_PLAYER = "player/common";
    public static final String PATH_ALBUM_DETAIL = "album_detail";

    private final BaseCard mCard;

    public CardActionPolicy(BaseCard card) {
        mCard = card;
    }

    /** The card this policy belongs to. */
    public BaseCard getCard() {
        return mCard;
    }

    @Override
    public boolean onItemClick(ViewGroup parent, BaseCard.CardPart<?> cardPart, Item item, int position) {
        ItemInfoModel model = item != null ? item.getModel() : null;
        Action action = model != null ? model.getAction() : null;
        JSONObject data = model != null ? model.getData() : null;
        if (action == null || data == null || TextUtils.isEmpty(action.path)) {
            LogUtil.i(TAG, "onItemClick without action, position = ", position);
            return false;
        }
        String cid = String.valueOf(data.getIntValue("chnId"));
        if (PATH_PLAYER.equals(action.path)) {
            long albumId = data.getLongValue("albumId");
            long tvid = data.getLongValue("qipuId");
            LogUtil.i(TAG, "onItemClick play, position = ", position, " tvid = ", tvid);
            PlayerLauncher.playWithoutHistory(String.valueOf(albumId == tvid ? 0 : albumId),
                    String.valueOf(tvid), cid, null);
            return true;
        }
        if (PATH_ALBUM_DETAIL.equals(action.path)) {
            long albumId = data.getLongValue("qipuId");
            JSONObject defaultEpi = data.getJSONObject("defaultEpi");
            long tvid = defaultEpi != null ? defaultEpi.getLongValue("qipuId") : 0;
            LogUtil.i(TAG, "onItemClick album, position = ", position, " albumId = ", albumId);
            PlayerLauncher.playWithoutHistory(String.valueOf(albumId),
                    tvid != 0 ? String.valueOf(tvid) : "", cid, null);
            return true;
        }
        LogUtil.i(TAG, "onItemClick unknown path ", action.path);
        return false;
    }
}
