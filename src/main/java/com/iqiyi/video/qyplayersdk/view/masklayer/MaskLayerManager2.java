/*
 * Creates, caches and drives the player's mask layers, the overlay views that sit above the video.
 * Each integer type maps to one presenter kept in a sparse array, so a layer is built once by
 * getOrCreateLayer or createLayer and then reused with only its parent updated. Type 8 is resolved
 * through getBuyInfoLayerType into a purchase sub-type, and its presenter is kept under that
 * sub-type's key. Custom views registered beforehand are attached to newly built layers, the
 * cast-icon flag is pushed into the purchase presenters that support it, and bulk methods hide,
 * resize or release every cached layer.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchHelper;
import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerloading.LoadingPresenterImpl;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerloading.PlayerLoadingLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;

import app.audio2.BuyInfoLayer;
import app.audio2.CommonVipLayer;
import app.audio2.CustomViewMaskLayer;
import app.audio2.DefaultBuyInfoLayer;
import app.audio2.LayerViewProxy;
import app.audio2.PromoLayerProxy;
import app.audio2.SingleBuyInfoLayer;
import app.audio2.VipBuyInfoLayer;
import app.audio2.VipLayerProxy;
import app.audio2.VipPresenter;

import app.player2.Preconditions;

import app.purchase.view.MaskLayerPresenter;
import app.purchase.view.PlayerTipLayerView;
import app.purchase.view.PurchaseLayerView;

import zenvinex.ZenviNexLayer;
import zenvinex.ZenviNexPresenter;

import app.sign.SignUtil;

import app.cinema.buy.ElreLioBuyLayer;
import cinema.CloudCinemaBuyPresenter;
import app.cinema.buy.LannoNiaBuyLayer;

import eltero.ElteRoPresenter;
import eltero.PlayerElteRoLayer;

import app.overlay.BackMaskLayer;

import mask.MaskRootLayer;

import player.masklayer.ConcurrentInfoLayer;

import player.mask.AdBlockPresenter;
import player.mask.CountdownAdView;

import pelravo.overlay.BaseMaskView;
import pelravo.overlay.OfflineReplayPresenter;
import pelravo.overlay.PosterMaskView;

import app.networktip.NetworkTipPresenterImpl;

import app.tennis.TennisInfoView;
import app.tennis.TennisPresenter;

import buy.BuyInfoPresenter;

import app.playerror2.PlayErrorFeedbackView;
import app.playerror2.PlayErrorPresenter;
import app.playerror2.PlayErrorRefreshView;
import app.playerror2.PlayErrorView;

import app.tip2.SimpleTipPresenter;
import app.tip2.SimpleTipView;

import app.solvitra.SolviTraInfoLayer;
import app.solvitra.SolviTraInfoPresenter;

import solmebex.SolmeBexPresenterImpl;
import solmebex.SolmeBexViewImpl;

import player.diamond.DiamondAdvanceView;
import player.diamond.DiamondPresenterImpl;
import player.diamond.DiamondShowView;

import player.vipbuy.BuyErrorLayer;
import player.vipbuy.TrailMaskLayer;
import player.vipbuy.VipBuyLayer;
import player.vipbuy.VipMultipleInterceptLayer;
import player.vipbuy.VipMultipleInterceptPresenter;

import maskview.ChildModeMaskPresenter;
import maskview.ChildModeMaskView;

import license.LicenseMaskView;
import license.LicensePresenter;

import masklayer.bigcore.BigCoreDownloadLayer;
import masklayer.bigcore.BigCoreDownloadPresenterImpl;

import player.unlock.PlayerUnlockLayer;
import player.unlock.PlayerUnlockPresenter;

import app.brimetor.BrimeTorPresenter;
import app.brimetor.BrimeTorView;

import error.PlayerErrorV2;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

import contentbuy.BizController;
import contentbuy.ContentBuy;

import app.logging.Logger2;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Owns the layer cache for one QYVideoView; every presenter it builds receives that view, except
 * the license presenter, which takes only its layer.
 */
public class MaskLayerManager2 {
    /**
     * Cache keyed by layer type. For type 8 the key is the purchase sub-type (1, 2, 3, 4 or 6), so
     * those presenters share slots with layer types 1, 2, 3 and 4, and key 8 itself is never
     * stored.
     */
    private SparseArray<MaskLayerView> layers = new SparseArray<>();
    /**
     * Reset from the feature switch on every getOrCreateLayer call, then narrowed by the config's
     * own flag when a VIP or trial layer is requested.
     */
    private boolean enableCastIcon = true;
    /**
     * Last container passed to getOrCreateLayer; release3 clears its children, and createLayer
     * does not update it.
     */
    private ViewGroup layerContainer;
    private QYVideoView videoView;
    /**
     * Custom views keyed by position, so registering a second view at the same position replaces
     * the first.
     */
    private HashMap<Integer, CustomViewEntry> customViews = new HashMap<>();

    /**
     * Fails fast on a null video view, since every presenter built later is bound to it.
     */
    public MaskLayerManager2(QYVideoView videoView) {
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
    }

    /**
     * Maps the current buy info to a purchase sub-type: 6 when a type-2 BuyData entry exists,
     * otherwise the content category when it is 1, 3 or 4, else 2. A missing content-buy,
     * controller or buy info also gives 2. Example: category 4 with no type-2 entry returns 4, and
     * the same category with a type-2 entry returns 6, because that check runs first.
     */
    private int getBuyInfoLayerType() {
        if (this.videoView == null) {
            return 2;
        }
        ContentBuy contentBuy = this.videoView.getContentBuy();
        BizController bizController = contentBuy != null ? contentBuy.getBizController() : null;
        BuyInfo buyInfo = bizController != null ? bizController.getBuyInfo() : null;
        if (buyInfo != null) {
            int tempType = buyInfo.contentCategory;
            BuyData byInfoData = BuyInfoUtils.getBuyDataByType(2, buyInfo);
            if (byInfoData != null && byInfoData.type == 2) {
                return 6;
            }
            if (tempType == 1) {
                return 1;
            }
            if (tempType == 4) {
                return 4;
            }
            if (tempType == 3) {
                return 3;
            }
        }
        return 2;
    }

    /**
     * Attaches every registered custom view to the given layer at its stored position. HashMap
     * iteration order is unspecified, so the views are added in no guaranteed order. A null layer
     * or an empty registry does nothing.
     */
    private void addCustomViews(AbsPelraVoLayer layer) {
        if (this.customViews.size() > 0 && layer != null) {
            for (Integer key : this.customViews.keySet()) {
                CustomViewEntry entry = this.customViews.get(key);
                if (entry != null) {
                    layer.addCustomView(entry.getPosition(), entry.getView(), entry.getLayoutParams());
                }
            }
        }
    }

    /**
     * Registers the view at position 1 and overwrites whatever was there; unlike addCustomViewAt,
     * it stores a null view too.
     */
    public void addCustomView(View view, RelativeLayout.LayoutParams params) {
        this.customViews.put(1, new CustomViewEntry(1, view, params));
    }

    /**
     * A null view is ignored and leaves any earlier entry at that position in place. Registered
     * views reach only layers built after registration, and only when those layers are shown on
     * creation.
     */
    public void addCustomViewAt(int position, View view, RelativeLayout.LayoutParams params) {
        if (view != null) {
            this.customViews.put(position, new CustomViewEntry(position, view, params));
        }
    }

    /**
     * Builds a generic root mask layer for any type and bypasses the type switch in
     * getOrCreateLayer. Returns null without caching when either parent is null.
     */
    public MaskLayerView createLayer(int type, ViewGroup maskLayerLayout, RelativeLayout rootView, QYPelraVoLayerConfig configEntity) {
        if (maskLayerLayout == null || rootView == null) {
            return null;
        }
        // A cached layer of this type is reused and moved to the new parents, whichever method
        // built it.
        MaskLayerView layerPresenter = this.layers.get(type);
        if (layerPresenter != null) {
            layerPresenter.updateParentView(maskLayerLayout, rootView);
            return layerPresenter;
        }
        // Only the generic root view is built here; unlike getOrCreateLayer, no status or custom
        // views are applied.
        MaskRootLayer layerView = new MaskRootLayer(configEntity, maskLayerLayout, rootView);
        app.overlay.MaskLayerPresenter layerPresenter2 = new app.overlay.MaskLayerPresenter(layerView, this.videoView);
        this.layers.put(type, layerPresenter2);
        return layerPresenter2;
    }

    /**
     * Returns the cached presenter for the type, or builds its view and presenter, caches them,
     * applies the status and, when isShow is true, attaches the registered custom views. Unknown
     * types such as 5 or 13 match no case and return null without caching anything.
     */
    public MaskLayerView getOrCreateLayer(int type, ViewGroup maskLayerLayout, VideoViewStatus2 status, QYPelraVoLayerConfig configEntity, boolean isShow) {
        AbsPelraVoLayer layerView = null;
        MaskLayerView layerPresenter = null;
        if (maskLayerLayout == null) {
            return null;
        }
        // Recomputed before the cache lookup, so the base cast-icon flag follows the feature
        // switch even when a cached layer is returned.
        this.enableCastIcon = FeatureSwitchHelper.isFeatureSupported(this.videoView.hashCode());
        this.layerContainer = maskLayerLayout;
        MaskLayerView maskLayerView = this.layers.get(type);
        // The early return for cached layers skips the status update and custom views below, and
        // the parent is updated with a null root view. Type 8 never takes this path because its
        // presenter is stored under the sub-type key.
        if (maskLayerView != null) {
            maskLayerView.updateParentView(this.layerContainer, null);
            return maskLayerView;
        }
        SparseArray sparseArray;
        // Inside each case the slot check repeats the lookup above and always finds the slot
        // empty. The exception is case 8, where the sub-type slots may already hold a presenter.
        switch (type) {
            case 1:
                if (this.layers.get(1) == null) {
                    layerView = new ZenviNexLayer(maskLayerLayout);
                    layerPresenter = new ZenviNexPresenter(layerView, this.videoView);
                    this.layers.put(1, layerPresenter);
                    break;
                }
                break;
            case 2:
                if (this.layers.get(2) == null) {
                    layerView = new PurchaseLayerView(maskLayerLayout);
                    layerPresenter = new MaskLayerPresenter(layerView, this.videoView);
                    this.layers.put(2, layerPresenter);
                    break;
                }
                break;
            case 3:
                if (this.layers.get(3) == null) {
                    // The same PHA flag picks the view class and is passed to the presenter, so
                    // the view and presenter match.
                    boolean isNewCloud = SignUtil.isPhaEnabled();
                    Logger2.log("LAYER_TICKET_CLOUD dtt", "isnew:" + isNewCloud);
                    if (isNewCloud) {
                        layerView = new LannoNiaBuyLayer(maskLayerLayout, status, configEntity);
                    } else {
                        layerView = new ElreLioBuyLayer(maskLayerLayout, status, configEntity);
                    }
                    layerPresenter = new CloudCinemaBuyPresenter(layerView, this.videoView, isNewCloud);
                    this.layers.put(3, layerPresenter);
                    break;
                }
                break;
            case 7:
                if (this.layers.get(7) == null) {
                    layerView = new PlayerElteRoLayer(maskLayerLayout);
                    layerPresenter = new ElteRoPresenter(layerView, this.videoView);
                    this.layers.put(7, layerPresenter);
                    break;
                }
                break;
            case 8:
                // Type 8 resolves its sub-type on each call, so the returned presenter follows the
                // current buy info. Example: contentCategory 3 with no type-2 BuyData fails the 2,
                // 6 and 4 checks and returns the BuyInfoLayer presenter in slot 3.
                if (getBuyInfoLayerType() != 2) {
                    if (getBuyInfoLayerType() != 6) {
                        if (getBuyInfoLayerType() != 4) {
                            if (getBuyInfoLayerType() != 3) {
                                if (getBuyInfoLayerType() == 1) {
                                    // A slot-1 presenter is returned as is, even one built by case
                                    // 1, and layerView stays null, so no status or custom views
                                    // are applied.
                                    if (this.layers.get(1) != null) {
                                        layerPresenter = this.layers.get(1);
                                        break;
                                    }
                                    layerView = new DefaultBuyInfoLayer(maskLayerLayout, status);
                                    layerPresenter = new LayerViewProxy(layerView, this.videoView);
                                    this.layers.put(1, layerPresenter);
                                    break;
                                }
                                break;
                            } else if (this.layers.get(3) != null) {
                                layerPresenter = this.layers.get(3);
                                break;
                            } else {
                                layerView = new BuyInfoLayer(maskLayerLayout, status);
                                layerPresenter = new CustomViewMaskLayer(layerView, this.videoView);
                                this.layers.put(3, layerPresenter);
                                break;
                            }
                        } else {
                            if (this.layers.get(4) == null) {
                                layerView = new VipBuyInfoLayer(maskLayerLayout, status);
                                layerPresenter = new VipLayerProxy(layerView, this.videoView);
                                this.layers.put(4, layerPresenter);
                            } else {
                                layerPresenter = this.layers.get(4);
                            }
                            // The cast icon shows only if the feature switch and the config both allow it
                            if (configEntity != null) {
                                setEnableCastIcon(this.enableCastIcon && configEntity.isEnableCastIcon());
                            } else {
                                setEnableCastIcon(this.enableCastIcon);
                            }
                            break;
                        }
                    } else if (this.layers.get(6) != null) {
                        layerPresenter = this.layers.get(6);
                        break;
                    } else {
                        layerView = new SingleBuyInfoLayer(maskLayerLayout, status);
                        layerPresenter = new PromoLayerProxy(layerView, this.videoView);
                        this.layers.put(6, layerPresenter);
                        break;
                    }
                } else {
                    if (this.layers.get(2) == null) {
                        layerView = new CommonVipLayer(maskLayerLayout, status);
                        layerPresenter = new VipPresenter(layerView, this.videoView);
                        this.layers.put(2, layerPresenter);
                    } else {
                        layerPresenter = this.layers.get(2);
                    }
                    // Same cast-icon rule as the VIP sub-type above, applied whether the presenter
                    // is new or reused.
                    if (configEntity != null) {
                        setEnableCastIcon(this.enableCastIcon && configEntity.isEnableCastIcon());
                    } else {
                        setEnableCastIcon(this.enableCastIcon);
                    }
                    break;
                }
            case 9:
                if (this.layers.get(9) == null) {
                    layerView = new ConcurrentInfoLayer(maskLayerLayout, configEntity, status);
                    layerPresenter = new player.masklayer.MaskLayerPresenter(layerView, this.videoView);
                    this.layers.put(9, layerPresenter);
                    break;
                }
                break;
            case 10:
                if (this.layers.get(10) == null) {
                    layerView = new CountdownAdView(maskLayerLayout);
                    layerPresenter = new AdBlockPresenter(layerView, this.videoView);
                    this.layers.put(10, layerPresenter);
                    break;
                }
                break;
            case 11:
                if (this.layers.get(11) == null) {
                    // Hot-page configs get the poster view; a null config falls back to the base
                    // view.
                    if (configEntity != null && configEntity.isHotPage()) {
                        layerView = new PosterMaskView(maskLayerLayout, status);
                    } else {
                        layerView = new BaseMaskView(maskLayerLayout, status);
                    }
                    layerPresenter = new OfflineReplayPresenter(layerView, this.videoView);
                    this.layers.put(11, layerPresenter);
                    break;
                }
                break;
            case 12:
                if (this.layers.get(12) == null) {
                    layerView = new BigCoreDownloadLayer(maskLayerLayout);
                    layerPresenter = new BigCoreDownloadPresenterImpl(layerView, this.videoView);
                    this.layers.put(12, layerPresenter);
                    break;
                }
                break;
            case 14:
                if (this.layers.get(14) == null) {
                    layerView = new TennisInfoView(maskLayerLayout);
                    layerPresenter = new TennisPresenter(layerView, this.videoView);
                    this.layers.put(14, layerPresenter);
                    break;
                }
                break;
            case 15:
                if (this.layers.get(15) == null) {
                    layerView = new buy.BuyInfoLayer(maskLayerLayout);
                    layerPresenter = new BuyInfoPresenter(layerView, this.videoView);
                    this.layers.put(15, layerPresenter);
                    break;
                }
                break;
            case 16:
                if (this.layers.get(16) == null) {
                    layerView = new BackMaskLayer(maskLayerLayout);
                    layerPresenter = new app.overlay.MaskLayerPresenter(layerView, this.videoView);
                    this.layers.put(16, layerPresenter);
                    break;
                }
                break;
            case 17:
                if (this.layers.get(17) == null) {
                    layerView = new BrimeTorView(maskLayerLayout);
                    layerPresenter = new BrimeTorPresenter(layerView, this.videoView);
                    this.layers.put(17, layerPresenter);
                    break;
                }
                break;
            case 18:
                if (this.layers.get(18) == null) {
                    layerView = new PlayerUnlockLayer(maskLayerLayout);
                    layerPresenter = new PlayerUnlockPresenter(layerView, this.videoView);
                    this.layers.put(18, layerPresenter);
                    break;
                }
                break;
            case 20:
                if (this.layers.get(20) == null) {
                    layerView = new PlayerTipLayerView(maskLayerLayout);
                    layerPresenter = new MaskLayerPresenter(layerView, this.videoView);
                    this.layers.put(20, layerPresenter);
                    break;
                }
                break;
            case 21:
                if (this.layers.get(21) == null) {
                    layerView = new PlayerLoadingLayer(maskLayerLayout, configEntity, status);
                    layerPresenter = new LoadingPresenterImpl(layerView, this.videoView);
                    this.layers.put(21, layerPresenter);
                    break;
                }
                break;
            case 22:
                if (this.layers.get(22) == null) {
                    // The network-tip view is chosen by MaskLayerFactory from the layout, config
                    // and status.
                    layerView = new MaskLayerFactory().createMaskLayer(maskLayerLayout, configEntity, status);
                    layerPresenter = new NetworkTipPresenterImpl(layerView, this.videoView);
                    this.layers.put(22, layerPresenter);
                    break;
                }
                break;
            case 23:
                if (this.layers.get(23) == null) {
                    // Reads the current error so its stored settings can choose the error view; a
                    // null error gets the plain view.
                    PlayerErrorV2 error = this.videoView.getMaskLayerDataSource().getPlayerErrorV2Data();
                    if (error == null) {
                        layerView = new PlayErrorView(maskLayerLayout, configEntity, status);
                    } else {
                        String packageName;
                        // The lookup key is the full error code, or errorType-errorDetail when the
                        // code is empty.
                        if (!TextUtils.isEmpty(error.getErrorCode())) {
                            packageName = error.getFullErrorCode();
                        } else {
                            packageName = error.getErrorType() + "-" + error.getErrorDetail();
                        }
                        int isFresh = PlayErrorMessageMgr.getInstance().getFresh(packageName);
                        int isFeedback = PlayErrorMessageMgr.getInstance().getFeedback(packageName);
                        // Refresh wins over feedback. With fresh 1 and feedback 1 the else branch
                        // builds the refresh view, and fresh 1 alone also gives the refresh view.
                        // Feedback 1 alone builds the feedback view, and anything else the plain
                        // error view.
                        if (isFresh != 1 || isFeedback != 1) {
                            if (isFresh == 1) {
                                layerView = new PlayErrorRefreshView(maskLayerLayout, configEntity, status);
                            } else if (isFeedback == 1) {
                                layerView = new PlayErrorFeedbackView(maskLayerLayout, configEntity, status);
                            } else {
                                layerView = new PlayErrorView(maskLayerLayout, configEntity, status);
                            }
                        } else {
                            layerView = new PlayErrorRefreshView(maskLayerLayout, configEntity, status);
                        }
                    }
                    layerPresenter = new PlayErrorPresenter(layerView, this.videoView);
                    this.layers.put(23, layerPresenter);
                    break;
                }
                break;
            case 24:
                if (this.layers.get(24) == null) {
                    layerView = new SimpleTipView(maskLayerLayout);
                    layerPresenter = new SimpleTipPresenter(layerView, this.videoView);
                    this.layers.put(24, layerPresenter);
                    break;
                }
                break;
            case 25:
                if (this.layers.get(25) == null) {
                    layerView = new SolviTraInfoLayer(maskLayerLayout);
                    layerPresenter = new SolviTraInfoPresenter(layerView, this.videoView);
                    sparseArray = this.layers;
                    sparseArray.put(25, layerPresenter);
                    break;
                }
                break;
            case 26:
                if (this.layers.get(26) == null) {
                    layerView = new SolmeBexViewImpl(maskLayerLayout);
                    layerPresenter = new SolmeBexPresenterImpl(layerView, this.videoView);
                    sparseArray = this.layers;
                    sparseArray.put(26, layerPresenter);
                    break;
                }
                break;
            case 27:
                if (this.layers.get(27) == null) {
                    // Unlike most cases, the cast-icon update below runs outside the slot check.
                    // Because of the early return above, it still runs only when the trial layer
                    // is newly built.
                    layerView = new VipBuyLayer(maskLayerLayout, status, configEntity);
                    layerPresenter = new TrailMaskLayer(layerView, this.videoView);
                    this.layers.put(27, layerPresenter);
                }
                if (configEntity != null) {
                    setEnableCastIcon(this.enableCastIcon && configEntity.isEnableCastIcon());
                } else {
                    setEnableCastIcon(this.enableCastIcon);
                }
                break;
            case 28:
                if (this.layers.get(28) == null) {
                    // Types 28 and 29 use the same presenter class with different views, and each
                    // is cached separately.
                    layerView = new DiamondAdvanceView(maskLayerLayout);
                    layerPresenter = new DiamondPresenterImpl(layerView, this.videoView);
                    sparseArray = this.layers;
                    sparseArray.put(28, layerPresenter);
                    break;
                }
                break;
            case 29:
                if (this.layers.get(29) == null) {
                    layerView = new DiamondShowView(maskLayerLayout);
                    layerPresenter = new DiamondPresenterImpl(layerView, this.videoView);
                    sparseArray = this.layers;
                    sparseArray.put(29, layerPresenter);
                    break;
                }
                break;
            case 30:
                if (this.layers.get(30) == null) {
                    // Always the poster view, unlike type 11, which chooses by the hot-page flag.
                    layerView = new PosterMaskView(maskLayerLayout, status);
                    layerPresenter = new OfflineReplayPresenter(layerView, this.videoView);
                    sparseArray = this.layers;
                    sparseArray.put(30, layerPresenter);
                    break;
                }
                break;
            case 31:
                if (this.layers.get(31) == null) {
                    layerView = new ChildModeMaskView(maskLayerLayout, status);
                    layerPresenter = new ChildModeMaskPresenter(layerView, this.videoView);
                    sparseArray = this.layers;
                    sparseArray.put(31, layerPresenter);
                    break;
                }
                break;
            case 32:
                if (this.layers.get(32) == null) {
                    layerView = new BuyErrorLayer(maskLayerLayout, configEntity);
                    layerPresenter = new player.vipbuy.BuyInfoLayer(layerView, this.videoView);
                    sparseArray = this.layers;
                    sparseArray.put(32, layerPresenter);
                    break;
                }
                break;
            case 33:
                if (this.layers.get(33) == null) {
                    layerView = new LicenseMaskView(maskLayerLayout, configEntity);
                    // The only presenter built without the video view.
                    layerPresenter = new LicensePresenter(layerView);
                    sparseArray = this.layers;
                    sparseArray.put(33, layerPresenter);
                    break;
                }
                break;
            case 34:
                if (this.layers.get(34) == null) {
                    layerView = new VipMultipleInterceptLayer(maskLayerLayout, configEntity, status);
                    layerPresenter = new VipMultipleInterceptPresenter(layerView, this.videoView);
                    sparseArray = this.layers;
                    sparseArray.put(34, layerPresenter);
                    break;
                }
                break;
        }
        // Null when the layer was reused from a case-8 slot or the type is unknown, so both steps
        // below are skipped.
        if (layerView != null) {
            layerView.setVideoViewStatus(status);
        }
        // Custom views are attached only when the caller shows the layer right away; a layer built
        // with isShow false never gets them later through this path.
        if (isShow) {
            addCustomViews(layerView);
        }
        return layerPresenter;
    }

    /**
     * Returns only what is cached and never builds a layer. For type 8 this is null, since that
     * type is cached under its sub-type.
     */
    public MaskLayerView getLayer(int type) {
        return this.layers != null ? this.layers.get(type) : null;
    }

    /**
     * Hides every cached layer, including those from createLayer, without releasing them, so they
     * can be shown again.
     */
    public void hideAllLayers() {
        for (int i = 0; i < this.layers.size(); i++) {
            this.layers.valueAt(i).hide();
        }
    }

    /**
     * In PiP mode each layer hides its PiP view instead of hiding fully. Each affected layer's
     * type is removed once from removeShowType; for example, key 2 turns [2, 21, 2] into [21, 2].
     */
    public void updateLayersVisibility(LinkedList<Integer> removeShowType, boolean isPip) {
        for (int i = 0; i < this.layers.size(); i++) {
            // Layers 22, 9, 28, 29, 31 and 34 are left untouched
            if (this.layers.keyAt(i) != 22 && this.layers.keyAt(i) != 9 && this.layers.keyAt(i) != 28 && this.layers.keyAt(i) != 29 && this.layers.keyAt(i) != 31 && this.layers.keyAt(i) != 34) {
                MaskLayerView view = this.layers.valueAt(i);
                if (isPip) {
                    view.hidePipView();
                } else {
                    view.hide();
                }
                if (removeShowType != null) {
                    // keyAt returns an int that is boxed to Integer, so this Object overload
                    // removes by value rather than by index.
                    removeShowType.removeFirstOccurrence(this.layers.keyAt(i));
                }
            }
        }
    }

    /**
     * Forwards the new screen mode and size to every cached layer, whether visible or not.
     */
    public void onScreenChanged(boolean isFullScreen, int width, int height) {
        for (int i = 0; i < this.layers.size(); i++) {
            this.layers.valueAt(i).onScreenSizeChanged(isFullScreen, width, height);
        }
    }

    /**
     * Releases every presenter before clearing the cache, so later calls rebuild from scratch.
     * Views are removed only from the container last seen by getOrCreateLayer, and custom views
     * must be registered again.
     */
    public void release3() {
        for (int i = 0; i < this.layers.size(); i++) {
            this.layers.valueAt(i).release();
        }
        this.layers.clear();
        if (this.layerContainer != null) {
            this.layerContainer.removeAllViews();
        }
        this.customViews.clear();
    }

    /**
     * Stores the flag and pushes it to the VIP, trial and VIP-buy presenters in slots 2, 27 and 4.
     * The instanceof checks matter because slot 2 may hold a plain MaskLayerPresenter from case 2
     * rather than the VIP presenter from case 8.
     */
    void setEnableCastIcon(boolean enableCastIcon) {
        this.enableCastIcon = enableCastIcon;
        MaskLayerView maskLayerVipView = this.layers.get(2);
        if (maskLayerVipView != null && (maskLayerVipView instanceof VipPresenter)) {
            ((VipPresenter) maskLayerVipView).setCastVisible(enableCastIcon);
        }
        maskLayerVipView = this.layers.get(27);
        if (maskLayerVipView != null && (maskLayerVipView instanceof TrailMaskLayer)) {
            ((TrailMaskLayer) maskLayerVipView).setTrailVisible(enableCastIcon);
        }
        maskLayerVipView = this.layers.get(4);
        if (maskLayerVipView != null && (maskLayerVipView instanceof VipLayerProxy)) {
            ((VipLayerProxy) maskLayerVipView).setCastIconVisible(enableCastIcon);
        }
    }
}
