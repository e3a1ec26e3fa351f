/*
 * Builds and refreshes the warning layer shown over the player on a mobile connection.
 * initContainer inflates the layout and caches its child views, so it must run before
 * updateMobileLayer or updateTitle, which read those fields. updateMobileLayer chooses what is
 * visible from the base layer's tip state, the free-flow check, a flow-limit flag read from the
 * data repository and whether traffic tips are enabled. It then starts a once-per-second countdown
 * on the continue button, driven by a main-thread Handler, that calls continuePlay(true) when it
 * reaches zero. hide, onActivityPause and release each cancel that countdown.
 */
package app.networktip;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.adapter.NetworkStateHelper;
import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerDataRepository;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

import app.switches.SwitchCenter;

import density.DensityUtils;

import error.PlayerNetStatus;

import ex.LayoutIds;
import ex.StringIds;
import ex.ViewIds;

import java.util.HashMap;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.context.mode.AppModeUtils;

import com.velreren.baselib.utils.NumberUtils;

public class MobileNetworkTipLayer extends NetworkTipBaseLayer {

    private LinearLayout flowLayout;
    private TextView titleView;
    private TextView subtitleView;
    private TextView extraView;
    private TextView tipView;//流量提示
    private CheckBox autoPlayCheckBox;
    private View checkArea;
    // 播放倒计时
    private View countDownView;
    /**
     * Seconds left before play continues on its own. Zero means no countdown, and the button shows
     * only its plain label.
     */
    private int countDown;
    /**
     * Bound to the main looper, so every tick runs on the UI thread where the button text is
     * changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Overwritten only when the repository returns a non-null status, so an earlier value stays if
     * a later lookup gives null.
     */
    private PlayerNetStatus playerNetStatus;

    /**
     * Each tick lowers the count, refreshes the label and schedules itself again one second later
     * while the count is positive. Starting from 3, the label reads 3s, then 2s, then 1s, and on
     * reaching 0 it shows the plain label and continuePlay(true) runs.
     */
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            countDown--;
            updateCountDownText();
            if (countDown > 0) {
                handler.postDelayed(countDownTask, 1000);
            } else {
                handler.removeCallbacks(countDownTask);
                continuePlay(true);
            }
        }
    };

    private PlayerDraweViewNew iconView;
    private View rootView;
    /**
     * Filled lazily, and only when the provider's data source is a MaskLayerDataRepository. Any
     * other source leaves it null and leaves playerNetStatus unchanged.
     */
    private MaskLayerDataRepository dataRepository;// 数据源可能不是MaskLayerDataRepository,故做兼容处理

    public MobileNetworkTipLayer(ViewGroup container, QYPelraVoLayerConfig configuration, VideoViewStatus2 videoViewStatus) {
        super(container, configuration, videoViewStatus);
    }

    /**
     * 重置计时器
     */
    private void resetCountDown() {
        // The pending tick is removed before the count is zeroed, so a queued tick cannot fire
        // continuePlay after hide, pause or release.
        handler.removeCallbacks(countDownTask);
        countDown = 0;
        updateCountDownText();
    }


    private void sendAutoPlayPingback(boolean checked) {
        String block = "order_vplay";
        HashMap<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("block", block);
        map.put("rseat", checked ? "autoplay_on" : "autoplay_off");
        // With no status object, getRpage receives port mode 0.
        VideoViewStatus2 statusSnapshot = mVideoViewStatus;
        map.put("rpage", StatisticsHelper.getRpage(statusSnapshot != null ? statusSnapshot.getPlayPortMode() : 0));
        map.put("upgrade_click", "upgrade");
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Appends " Ns" only while the count is positive, so a count of 5 gives the label followed by
     * " 5s". The text is applied only when the button is a TextView.
     */
    private void updateCountDownText() {
        String text = mContext.getResources().getString(StringIds.player_traffic_tip_continue);
        if (countDown > 0) {
            text += " " + countDown + "s";
        }
        if (countDownView instanceof TextView) {
            ((TextView) countDownView).setText(text);
        }
    }

    @Override
    public void updateMobileLayer() {
        // The hidden views in the else branch can be shown again below: the free-flow,
        // flow-limited and tips-disabled branches each make tipView visible.
        if (shouldShowMobileTip()) {
            loadRecommendProduct();
            updateTitle();
            // The flow button shows when there is no config, or when the config does not ask to
            // hide it.
            boolean showFlowStatus = mQYPelraVoLayerConfig == null || !mQYPelraVoLayerConfig.isHideFlowButton();

            // 显示气泡
            if (!TextUtils.isEmpty(bubbleText)) {
                subtitleView.setText(bubbleText);
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
            }

            flowLayout.setVisibility(showFlowStatus ? View.VISIBLE : View.GONE);
            tipView.setVisibility(View.VISIBLE);
        } else {
            flowLayout.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);
        }
        recordMobileEvent("PanelMsgLayerImplNetwork >>> The player is showing mobile network tips now !" + "default not use");
        // When NetworkTipPresenterImpl is the provider, resetStatus stops loading the video while
        // the tip is up.
        if (null != dataProvider) {
            dataProvider.resetStatus();
        }


        if (AppModeUtils.isSpecialMode()) {
            checkArea.setVisibility(View.GONE);
        }
        // Setting a new listener replaces the previous one, so repeated updates still send one
        // pingback per toggle.
        autoPlayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendAutoPlayPingback(isChecked);
            }
        });
        updateBackground();

        // 判断数据源，兼容处理
        if (dataRepository == null && dataProvider != null && dataProvider.getDataSource() instanceof MaskLayerDataRepository) {
            dataRepository = (MaskLayerDataRepository) dataProvider.getDataSource();
        }
        if (dataRepository != null && dataRepository.getmPlayerNetStatus() != null) {
            playerNetStatus = dataRepository.getmPlayerNetStatus();
        }

        // 判断是否为免流用户
        if (NetworkStateHelper.isFreeFlowUser()) {
            if (tipView != null) {
                tipView.setText(mContext.getResources().getString(StringIds.player_free_flow_network));
                tipView.setVisibility(View.VISIBLE);
            }

            if (checkArea != null) {
                checkArea.setVisibility(View.GONE);
            }
        } else if (playerNetStatus != null && playerNetStatus.isFlowLimited()) {
            // 判断是否流量超限
            if (tipView != null) {
                tipView.setText(mContext.getResources().getString(StringIds.player_traffic_tip_flow_limited));
                tipView.setVisibility(View.VISIBLE);
            }

            if (checkArea != null) {
                checkArea.setVisibility(View.GONE);
            }

            // 继续播放按钮取消左侧约束
            if (countDownView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) countDownView.getLayoutParams();
                // An anchor id of 0 removes the LEFT_OF rule that updateTitle adds, so the
                // continue button is no longer placed left of the extra view.
                params.addRule(RelativeLayout.LEFT_OF, 0);
                countDownView.setLayoutParams(params);
            }
            //是否显示流量按钮
            flowLayout.setVisibility(View.GONE);
            //是否显示图标
            iconView.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);

            if (autoPlayCheckBox != null) {
                // The listener is already attached here, so unchecking a checked box sends an
                // autoplay_off pingback.
                autoPlayCheckBox.setChecked(false);
                autoPlayCheckBox.setVisibility(View.GONE);
            }
        }

        if (!NetworkStateHelper.isTrafficTipEnabled()) {
            if (tipView != null) {
                tipView.setText(mContext.getResources().getString(StringIds.player_traffic_tip_non_3g));
                tipView.setVisibility(View.VISIBLE);
            }

            if (checkArea != null) {
                checkArea.setVisibility(View.GONE);
            }
        }
        // Any running countdown is cancelled before the restart, so repeated updates never stack
        // two timers that would count down twice per second.
        handler.removeCallbacks(countDownTask);
        // The start value comes from a switch. A missing or unparseable value gives 0, which means
        // no automatic continue.
        countDown = NumberUtils.parseIntOrDefault(SwitchCenter.getSwitchQuery().getValue("player_sdk", "traffic_layer_play_count_down"), 0);
        updateCountDownText();
        if (countDown > 0) {
            handler.postDelayed(countDownTask, 1000);
        }
    }

    /**
     * Truncates the title to 7 characters plus "..." and sizes the flow button and the continue
     * button to match. The text field itself is replaced, and a second call leaves it unchanged:
     * "abcdefghij" becomes "abcdefg...", whose first 7 characters plus "..." are the same string.
     */
    public void updateTitle() {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 7) {
                text = text.substring(0, 7) + "...";
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flowLayout.getLayoutParams();
            RelativeLayout.LayoutParams countDownViewParams = null;
            if (null != countDownView) {
                countDownViewParams = (RelativeLayout.LayoutParams) countDownView.getLayoutParams();
            }
            // Lengths of 7 or more give 140dp, lengths 4 to 6 give 120dp, and lengths 1 to 3 give
            // 100dp. The 40 added next for an icon comes after the conversion, so it is in pixels.
            int width = DensityUtils.dipToPx(text.length() >= 7 ? 140f : text.length() >= 4 ? 120f : 100f);
            width += TextUtils.isEmpty(iconUrl) ? 0 : 40;
            params.width = width;
            // 设置倒计时控件的宽度，和流量层的宽度一致
            if (null != countDownViewParams && null != countDownView) {
                countDownViewParams.width = width;
                // Places the continue button to the left of the extra view with the same width as
                // the flow button.
                countDownViewParams.addRule(RelativeLayout.LEFT_OF, extraView.getId());
                countDownView.setLayoutParams(countDownViewParams);
            }
            if (!TextUtils.isEmpty(iconUrl)) {
                iconView.setImageURI(iconUrl);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }

            titleView.setText(text);
            flowLayout.setLayoutParams(params);
        } else {
            // With no title text, only the default title resource is set. Widths and icon
            // visibility stay as they were.
            titleView.setText(StringIds.player_traffic_tip_title);
        }
    }

    @Override
    public void hide() {
        super.hide();
        resetCountDown();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Resume does not restart the countdown. It starts again only on the next
        // updateMobileLayer.
        resetCountDown();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public View findJumpButton() {
        // Uses the same id as flowLayout, so the jump button is the flow container itself.
        return rootView.findViewById(ViewIds.player_traffic_free_flow_action);
    }

    @Override
    public void release() {
        super.release();
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        rootView = null;
        resetCountDown();
    }

    @Override
    public View findCheckBox() {
        return rootView.findViewById(ViewIds.player_traffic_tip_check_box);
    }

    @Override
    public View findActionButton() {
        return rootView.findViewById(ViewIds.player_traffic_tip_continue);
    }

    @Override
    public void initContainer(ViewGroup mContainer) {
        // Because a non-null root is passed, inflate attaches the layout to mContainer and returns
        // mContainer. rootView is therefore the container, and release detaches that container
        // from its own parent.
        rootView = LayoutInflater.from(mContext).inflate(LayoutIds.player_traffic_tip_layout, mContainer);
        flowLayout = (LinearLayout) rootView.findViewById(ViewIds.player_traffic_free_flow_action);
        titleView = (TextView) rootView.findViewById(ViewIds.player_traffic_free_flow_title);
        iconView = (PlayerDraweViewNew) rootView.findViewById(ViewIds.player_traffic_free_flow_icon);
        subtitleView = (TextView) rootView.findViewById(ViewIds.player_traffic_free_flow_subtitle);
        extraView = (TextView) rootView.findViewById(ViewIds.player_traffic_extra_flow);
        tipView = (TextView) rootView.findViewById(ViewIds.player_traffic_tip);
        checkArea = rootView.findViewById(ViewIds.player_tip_check_l);
        autoPlayCheckBox = (CheckBox) rootView.findViewById(ViewIds.player_traffic_tip_check_box);

        // Shown when there is no config, or when the config enables weekly free flow.
        checkArea.setVisibility(mQYPelraVoLayerConfig == null || mQYPelraVoLayerConfig.isEnableWeeeklyFreeFlow() ? View.VISIBLE : View.GONE);
        checkArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere in the area toggles the box, which fires the pingback listener.
                autoPlayCheckBox.setChecked(!autoPlayCheckBox.isChecked());
            }
        });
        // The countdown label lives on the continue action button.
        countDownView = findActionButton();
    }
}
