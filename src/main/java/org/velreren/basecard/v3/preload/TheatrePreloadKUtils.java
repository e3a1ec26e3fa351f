/*
 * Preloads the welcome gesture animation, background animation and video for theatre-style cards.
 * preLoadCardData walks each row's card and keeps the cards that qualify. It then reads each
 * block's click event and passes its three URLs to the qypage module. The method is synchronized
 * on the class, so concurrent calls run one after another.
 */
package org.velreren.basecard.v3.preload;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 双击爆心/剧情选择相关的预加载工具
 */
public class TheatrePreloadKUtils {

    /**
     * 双击爆心请求预加载
     */
    public static synchronized void preLoadCardData(List<AbsRowModel> ms) {
        if (CollectionUtils.isCollectionEmpty(ms)) {
            return;
        }

        for (AbsRowModel absRowModel : ms) {
            CardModelHolder cardHolder = absRowModel.getCardHolder();
            if (cardHolder == null) {
                continue;
            }

            // The check below keeps a non-null card when either hasWelcome is "1" or the alias is
            // mystery_theatre_content, because && binds tighter than ||; one match is enough.
            Card card = cardHolder.getCard();

            //判断2个条件：
            // 1.卡片kv中hasWelcome为1
            // 2.卡片别名为mystery_theatre_content
            if (card == null || (!"1".equals(card.getValueFromKv("hasWelcome"))) && !"mystery_theatre_content".equals(card.alias_name)) {
                continue;
            }

            List<Block> blockList = card.blockList;
            if (CollectionUtils.isCollectionEmpty(blockList)) {
                // An empty block list ends the whole scan, so rows after this card are not
                // visited.
                return;
            }


            for (Block block : blockList) {
                Map<String, Event> actions = block.actions;
                if (actions != null) {
                    Event event = actions.get("click_event");
                    if (event == null) {
                        continue;
                    }
                    int actionType = event.action_type;
                    // Only click events of action type 311 or 654 are read; other blocks are
                    // passed over.
                    if (actionType == 311 || actionType == 654) {
                        String gestureAnimationUrl = event.getStringData("welcome_gesture_animation");
                        String backgroundAnimationUrl = event.getStringData("welcome_animation");
                        String soundUrl = event.getStringData("welcome_video");

                        // Skipped only when all three URLs are empty; otherwise all three are
                        // passed, empty ones included.
                        if (TextUtils.isEmpty(gestureAnimationUrl)
                                && TextUtils.isEmpty(backgroundAnimationUrl)
                                && TextUtils.isEmpty(soundUrl)) {
                            continue;
                        }

                        // Looked up for each matching block; a missing module means nothing is
                        // preloaded.
                        IQYPageApi qyPageApi = ModuleManager.getModule("qypage", IQYPageApi.class);
                        if (qyPageApi != null) {
                            qyPageApi.preloadTheatre(gestureAnimationUrl, backgroundAnimationUrl, soundUrl);
                        }
                    }
                }
            }


        }
    }

}
