/*
 * Header view for a card row. Each bind applies the item's style and loads the ID_IMAGE picture.
 * When the parent card's extend params name a rank tab command with a channel id, it also makes
 * clicks open the rank list screen and send a pingback. For cards from the hotTagsRecommend source
 * it binds two tracking records, one to the header itself and one to a 1x1 child view whose clicks
 * are forwarded to the header.
 */
package com.galrivan.iv.home.page.card.items.header;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tileui.style.LocalStyleFile;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.galrivan.iv.home.main.RankListActivity;
import com.galrivan.iv.home.page.card.base.BaseItemView;
import com.galrivan.iv.ivbase.util.ImageLoaderHelper;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.core.compat.ActivityStartHook;
import app.pingback.PingbackStatistics;
import app.tracking.TrackConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.imageloader.AbstractImageLoader;

public class HeaderItemView extends BaseItemView<HeaderItem> {

    /**
     * Invisible 1x1 child that carries the second tracking binding and passes its clicks to the
     * header's own click listener.
     */
    private final View mHolderView;

    /**
     * Block and page names are kept in fields, so a later click reports the values from the most
     * recent bind.
     */
    private String mBlock;
    private String mRPage;

    @Override
    protected void onBindData(HeaderItem item) {
        super.onBindData(item);
        setItemStyle(item);
        updateUiByShow(item.getModel());

        final ImageTile imageTile = getImageTile("ID_IMAGE");
        if (imageTile != null) {
            final String url = getUrl(item.getModel());
            // The URL is stored on the tile so the load callback can tell whether the tile has
            // since been bound to another image.
            imageTile.setTag("url", url);
            ImageLoaderHelper.loadImageWithListener(getContext(),
                    null, url, new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(int i) {
                            Log.d("BaseItemView", "onErrorResponse() ");
                        }

                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String s) {
                            Log.d("BaseItemView", "onSuccessResponse() ");
                            if (bitmap == null) {
                                return;
                            }
                            // A result is dropped when it is null or when its URL differs from the
                            // tile's current tag, so an image from an earlier bind never
                            // overwrites a newer one.
                            Object tag = imageTile.getTag("url");
                            if (tag != null && !tag.equals(s)) {
                                return;
                            }
                            imageTile.setImage(bitmap);
                        }
                    });
        }
        mBlock = item.getParent().getModel().getName();
        mRPage = item.getParent().getParent().getFromString();
        final String extendParams = item.getParent().getModel().getExtendParams();
        Log.i("BaseItemView", "onBindData extendsParams: " + extendParams);
        // extendParams must be JSON whose click_uri parses as a URI; invalid JSON makes binding
        // throw a RuntimeException. The click listener is set only when command equals RANK_TAB
        // and cid is non-empty.
        if (!TextUtils.isEmpty(extendParams)) {
            try {
                final JSONObject json = new JSONObject(extendParams);
                final Uri uri = Uri.parse(json.optString("click_uri"));
                final String command = uri.getQueryParameter("command");
                if (!TextUtils.isEmpty(command) && "RANK_TAB".equals(command)) {
                    final String cid = uri.getQueryParameter("cid");
                    if (!TextUtils.isEmpty(cid)) {
                        setOnClickListener(v -> {
                            Intent it = new Intent(getContext(), RankListActivity.class);
                            // cid is parsed as an integer when the click happens, not at bind
                            // time.
                            it.putExtra("channelId", Integer.valueOf(cid));
                            ActivityStartLancet.startActivity(getContext(), it);
                            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                                            .setRpage(mRPage)
                                            .setBlock(mBlock)
                                            .setRseat("rank_list_click"),
                                    true);
                        });
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        // chnId defaults to -1 and is taken from the data of the parent card's first item when
        // that data has the key.
        Integer chnId = -1;
        ItemInfoModel itemInfoModel = item.getParent().getModel().getBody().getItems().get(0);
        if (itemInfoModel.getData().containsKey("chnId")) {
            chnId = itemInfoModel.getData().getInteger("chnId");
        }
        String name = item.getParent().getModel().getTitle();
        // Titles containing this marker text force chnId back to -1, so no channel id is derived
        // from the item for them.
        if (name.contains("风云榜")) {
            chnId = -1;
        }
        CardInfoModel cardInfoModel = item.getParent().getModel();
        if (TextUtils.equals(cardInfoModel.getSource(), "hotTagsRecommend")) {
            String channelId = cardInfoModel.getExtend().getString("channel_id");
            // channel_id from the card's extend data wins, and a positive chnId is used only when
            // it is empty. For example, an empty channel_id with chnId 5 gives "5", while chnId -1
            // leaves it empty.
            if (TextUtils.isEmpty(channelId) && chnId > 0) {
                channelId = String.valueOf(chnId);
            }
            TrackConstants.homeHotTagTop.newBuilder().channelId(channelId).title(name).bind(this);
            TrackConstants.homeHotTagMore.newBuilder().channelId(channelId).title(name).bind(mHolderView);
        }
    }

    public HeaderItemView(Context context) {
        super(context);
        // The header itself takes no focus but still draws.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setWillNotDraw(false);
        mHolderView = new View(context);
        // The holder view's clicks call performClick on the header, so they trigger whatever click
        // listener the last bind set.
        addView(mHolderView, new ViewGroup.LayoutParams(1, 1));
        mHolderView.setOnClickListener(v -> this.performClick());
    }

    private void setItemStyle(HeaderItem item) {
        String styleName = item.getModel().getStyle().getName();
        String theme = item.getTheme();
        // Names recognised as local styles load from a LocalStyleFile; any other name is applied
        // together with the item's theme.
        if (LocalStyleFile.isLocalStyle(styleName)) {
            setLocalStyle(new LocalStyleFile(styleName));
        } else {
            setStyle(styleName, theme);
        }
    }

    public String getUrl(ItemInfoModel model) {
        // A null model yields a null URL instead of a lookup.
        if (model == null) return null;
        return model.getCuteShowValue("ID_IMAGE", "value");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Starts activities through the intent hook; a null hooked intent cancels the start.
     */
    public static class ActivityStartLancet {
        public static void startActivity(Context context, Intent intent) {
            // The hook may return a different intent, and the returned one is started instead of
            // the argument.
            if ((intent = ActivityStartHook.hookIntent(intent, null, null, context)) == null) {
                return;
            }
            context.startActivity(intent);
        }
    }

}
