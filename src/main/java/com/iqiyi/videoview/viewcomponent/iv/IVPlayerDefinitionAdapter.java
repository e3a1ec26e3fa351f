/*
 * Builds and displays the player's quality-and-sound picker as one flat RecyclerView list.
 * initRateData fills mDataList with String headers, PlayerRate entries (sorted by rate, plus a
 * synthetic rate -1 entry when the presenter supports adaptive rate) and Integer sound-effect
 * codes from initSoundData. getItemViewType maps each entry to one of four view types, and the
 * bind methods lay them out as alternating left and right cells by counting earlier rows of the
 * same type. Clicks hide the panel through the presenter, send a pingback, then switch the stream
 * through RateClickUtil or the sound channel through the presenter. initRateData must run before
 * binding, because the list stays null, and getItemCount returns 0, until then.
 */
package com.iqiyi.videoview.viewcomponent.iv;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.videoview.DrawableRes;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.iqiyi.videoview.util.PlayerMemberBenefitTool;
import com.iqiyi.videoview.util.RateClickUtil;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.galrivan.iv.ivbase.util.PlatformChecker;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import density.DensityUtils;

import app.startup.DeviceFeatures;

import app.passport2.PassportHelper;

import app.pingback.PingbackStatistics;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.playerutil.PlayerResources;

import app.arc2.PlayerState;

import app.arc2.RoleState;

import com.velreren.vertical.player.model.PlayerRate;
import org.velreren.context.QyContext;

import app.util5.RateNameUtils;

import ralrovex.service.RalroVexService;

import app.tracking.TrackConstants;

public class IVPlayerDefinitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType; TYPE_TITLE is also the fallback for any entry
     * that is neither a PlayerRate nor an Integer, and for out-of-range positions.
     */
    public final static int TYPE_TITLE      = 0;
    public final static int TYPE_SIMPLE_RATE      = 1;
    public final static int TYPE_SIMPLE_AUDIO      = 2;
    public final static int TYPE_ZQYH      = 3;

    String TAG = "{IVPlayerDefinitionAdapter}";

    /**
     * 数据列表。包括码流、标题、音效等
     */
    private List<Object> mDataList;
    /**
     * Snapshot of the presenter's current bit rate, taken at the end of initRateData; null when
     * the presenter reports no current code rates.
     */
    private PlayerRate mCurrentBitRate;

    /**
     * Set to the list size right after the sound header is added, so it equals the index the first
     * sound code will occupy.
     */
    private int mSoundPos;          // 音效位置
    private final ILandscapeComponentContract.ILandscapeBottomPresenter mPresenter;
    /**
     * Reused list refilled by initSoundData: enhanced sound codes in ascending order, then 0 for
     * the standard entry, e.g. [1, 2, 600, 0].
     */
    private List<Integer> mAudioTypes;
    /**
     * Code of the currently playing track as derived in initSoundData, or 0 when no known effect
     * matches; rows compare against it to pick bold text, colors and icons.
     */
    private int mCurrentAudioType;

    /**
     * The presenter supplies every piece of data the list shows and receives every click; with a
     * null presenter initRateData and initSoundData return early and bindBitRate leaves rows
     * untouched.
     */
    public IVPlayerDefinitionAdapter(ILandscapeComponentContract.ILandscapeBottomPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * 音轨、普通清晰度
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView textView;
        ImageView imageView;
        View clarityView;
        TextView rateDataSize;
        // 音效相关
        ImageView ivSound;
        TextView  tvMark;
        ViewGroup container;

        RelativeLayout ivSoundRl;

        public TextViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(ViewIds.definition_title);
            textView = itemView.findViewById(ViewIds.clarity_text);
            imageView = itemView.findViewById(ViewIds.clarity_mark);
            clarityView = itemView.findViewById(ViewIds.clarity_view);
            rateDataSize = itemView.findViewById(ViewIds.rate_data_size);
            ivSound = itemView.findViewById(ViewIds.iv_sound);
            tvMark = itemView.findViewById(ViewIds.tv_mark);
            container = itemView.findViewById(ViewIds.item_container);
            ivSoundRl = itemView.findViewById(ViewIds.iv_sound_rl);

        }
    }

    /**
     * 帧绮映画
     */
    static class ZQYHViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView question;
        ImageView dv;
        TextView base;
        TextView frame;
        TextView hdr;
        RelativeLayout clarityView;
        TextView rateDataSize;

        public ZQYHViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.zqyh_icon);
            question = itemView.findViewById(ViewIds.zqyh_question);
            dv = itemView.findViewById(ViewIds.zqyh_dv);
            base = itemView.findViewById(ViewIds.zqyh_base);
            frame = itemView.findViewById(ViewIds.zqyh_frame);
            hdr = itemView.findViewById(ViewIds.zqyh_hdr);
            clarityView = itemView.findViewById(ViewIds.clarity_view);
            rateDataSize = itemView.findViewById(ViewIds.rate_data_size);
        }
    }

    /**
     * Classifies by runtime type of the entry, and a PlayerRate whose getIsZQYH is true gets its
     * own type. Example list ["画质", rate, rate, ZQYH rate, "音效", 1, 0] yields 0, 1, 1, 3, 0, 2, 2.
     */
    @Override
    public int getItemViewType(int position) {
        // With a null list getItemCount is 0, so every position returns TYPE_TITLE here instead of
        // reading mDataList.
        if (position > getItemCount()-1 ) {
            return TYPE_TITLE;
        }
        Object item = mDataList.get(position);
        if (item instanceof PlayerRate) {
            if(((PlayerRate) item).getIsZQYH()){
                return TYPE_ZQYH;
            }
            return TYPE_SIMPLE_RATE;
        } else if (item instanceof Integer) {
            return TYPE_SIMPLE_AUDIO;
        } else {
            return TYPE_TITLE;
        }
    }

    @Override
    public int getItemCount() {
        // Null until initRateData first runs, which keeps the list empty.
        return null == mDataList ? 0 :   mDataList.size();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on view type; the cast for each branch relies on getItemViewType having
        // classified the same entry.
        Object item = mDataList.get(position);
        int type = getItemViewType(position);
        if (type == TYPE_SIMPLE_RATE) {
            bindBitRate((PlayerRate) item, holder, position);
        } else if (type == TYPE_SIMPLE_AUDIO) {
            bindAudioInfo((Integer) item, holder, position);
        } else if(type == TYPE_TITLE){
            bindTitle((String) item, holder, position);
        } else if(type == TYPE_ZQYH){
            bindZQYH((PlayerRate) item, holder);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case TYPE_ZQYH:
                itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.iv_definition_zqyh_item, parent, false);
                return new ZQYHViewHolder(itemView);
            default: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.iv_definition_item, parent, false);
                return new TextViewHolder(itemView);
            }
        }
    }


    /**
     * 设定码流
     * @param data 码流
     */
    private void bindBitRate(final PlayerRate data, RecyclerView.ViewHolder holder, final int position) {
        // Returns before touching the holder, so a recycled view keeps whatever it showed before.
        if(mPresenter == null || mPresenter.getCurrentBitStreamInfo() == null){
            return;
        }
        final TextViewHolder realHolder = (TextViewHolder) holder;
        // Column is the ordinal among earlier TYPE_SIMPLE_RATE rows, modulo 2. With a title at 0
        // and rates at 1, 2, 3, position 3 has two earlier rates, so 2 % 2 = 0 and it sits on the
        // left with right padding. ZQYH rows are a different type and do not shift the count,
        // while the synthetic -1 entry does.
        int columnIndex = calculateTypeIndex(position, TYPE_SIMPLE_RATE) % 2;
        Log.i(TAG, "bindBitRate:"+data.toString() + " columnIndex" + columnIndex);
        // 按列设置清晰度条目的间距
        if(columnIndex == 0){
            // 左
            realHolder.container.setPadding(0, 0, DensityUtils.dpToPx(QyContext.getAppContext(), 12), 0);
        } else{
            // 右
            realHolder.container.setPadding(DensityUtils.dpToPx(QyContext.getAppContext(), 12), 0, 0, 0);
        }
        // The holder may have been recycled from a title or sound row, so those parts are hidden
        // explicitly.
        realHolder.title.setVisibility(View.GONE);
        realHolder.clarityView.setVisibility(View.VISIBLE);
        realHolder.ivSoundRl.setVisibility(View.GONE);
        // A type-1 rate always shows the VIP mark, with the drawable picked by the custom-theme
        // flag.
        if (data.getType() == 1) {  // VIP
            realHolder.imageView.setVisibility(View.VISIBLE);
            realHolder.imageView.setImageDrawable(QyContext.getAppContext().getDrawable(DeviceFeatures.isCustomTheme() ?
                    DrawableRes.ic_vip_mark_theme: DrawableRes.ic_vip_mark));
        } else {
            // Rates -1 and 16, and 512 only in full-play mode, get the login mark when the user is
            // not logged in, unless RoleState.isSelfSlave is true and PlayerState.retryCount is
            // exactly 1. The "login" pingback is sent on every bind that shows the mark.
            if ((data.getRate() == -1 || data.getRate() == 16 || (data.getRate() == 512 && PlayerLauncher.isFullPlayWj())) &&
                    !IVPassportWrapper.obtain(realHolder.itemView).isLogin() && !(RoleState.isSelfSlave() && PlayerState.retryCount == 1)) {
                PingbackStatistics.sendCommonPingback(
                    new SpeakerPB2Statics()
                        .setPage(PlayerLauncher.getPlayMode())
                        .setBlock("login"));

                realHolder.imageView.setVisibility(View.VISIBLE);
                realHolder.imageView.setImageDrawable(QyContext.getAppContext().getDrawable(DrawableRes.ic_login_mark));

            }else {
                // Clearing the mark here keeps a recycled holder from carrying a previous row's
                // icon.
                realHolder.imageView.setVisibility(View.GONE);
            }
        }

        // Rate -1 is the synthetic adaptive entry built in initRateData; every other rate uses its
        // display name.
        if(data.getRate() != -1) {
            realHolder.textView.setText(getRateName(data));
        } else {
                // The second line shows the resolution label of the stream now playing, not of
                // this entry.
                String resolutionLabel = RateNameUtils.getResolutionLabel(mPresenter.getCurrentBitStreamInfo().getCurrentBitRate());
                if (PlayerLauncher.isTinyEnabled() && mPresenter.isSupportAdapterRate()) {
                    String titleStr = "智能清晰度" + "\n" + resolutionLabel;
                    // The first line is five characters plus the newline, so index 6 is where the
                    // second line starts and every span below covers only that line.
                    int newLineIndex = "智能清晰度\n".length(); // 换行符的位置

                    int end = titleStr.length();
                    SpannableString spannableString = new SpannableString(titleStr);

                    // 字号
                    float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                        realHolder.textView.getResources().getDisplayMetrics());
                    // 28sp converted to pixels for the current display, so the second line's size
                    // follows the device's scaled density.
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) fontSize);
                    spannableString.setSpan(absoluteSizeSpan, newLineIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#B200DC5A"));
                    spannableString.setSpan(foregroundColorSpan, newLineIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL); // 使用 Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC 等
                    spannableString.setSpan(styleSpan, newLineIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    final int extraSpacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        realHolder.textView.getResources().getDisplayMetrics()); // 设置12dp的额外间距
                    // Both overloads apply the same change, so the line gets the same extra height
                    // whichever one the layout calls. At density 3, 12dp is 36px: top and ascent
                    // move up 36 and bottom moves down 18.
                    LineHeightSpan spacingSpan = new LineHeightSpan.WithDensity() {
                        @Override
                        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm, TextPaint paint) {
                            fm.bottom += extraSpacing/2;
                            fm.top -= extraSpacing; // 增加行首空间
                            fm.ascent -= extraSpacing; // 顶部对齐
                        }
                        @Override
                        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
                            fm.bottom += extraSpacing/2;
                            fm.top -= extraSpacing; // 增加行首空间
                            fm.ascent -= extraSpacing; // 顶部对齐
                        }
                    };
                    // 设置行间距，应用于换行后的部分
                    spannableString.setSpan(spacingSpan, newLineIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    realHolder.textView.setText(spannableString);
                } else {
                    // Without tiny mode or adaptive support the entry shows only the single-line
                    // label.
                    realHolder.textView.setText("智能清晰度");
                }
        }
        // 码率大小
        if (data.getVideoSize() > 0) {
            realHolder.rateDataSize.setVisibility(View.VISIBLE);
            realHolder.rateDataSize.setText(StringUtils2.formatFileSize(data.getVideoSize()));
        } else {
            realHolder.rateDataSize.setVisibility(View.GONE);
        }
        // 码率大小不展示
        realHolder.rateDataSize.setVisibility(View.GONE);

        // 深色 > 浅色 > 灰色
        if (!DeviceFeatures.isCustomTheme()) {
            if ((mCurrentBitRate != null && mCurrentBitRate.getRate() >= 512) && (data.getRate() != -1)) {
                realHolder.clarityView.setBackground(QyContext.getAppContext().getDrawable(DrawableRes.bg_clarity_item_super_high));
            } else {
                realHolder.clarityView.setBackground(QyContext.getAppContext().getDrawable(DrawableRes.bg_clarity_item_normal));
            }
        }
        // A row is selected when its display name equals the current rate's and adaptive mode
        // (tiny enabled and adapter supported) is off, or when it is the -1 entry with tiny
        // enabled. So in adaptive mode only the synthetic entry is highlighted.
        if ((mCurrentBitRate != null && TextUtils.equals(getRateName(mCurrentBitRate), getRateName(data)) && !(PlayerLauncher.isTinyEnabled() && mPresenter.isSupportAdapterRate())) || (data.getRate() == -1 && PlayerLauncher.isTinyEnabled())) {
            // 当前码率，清晰度按钮常亮不可点击
            realHolder.clarityView.setOnClickListener(null);
            realHolder.clarityView.setClickable(false);
            realHolder.clarityView.setSelected(true);
            realHolder.textView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // False when no current rate exists, which selects the second text color unless
            // adaptive mode is on.
            boolean isNormalRate = mCurrentBitRate != null && mCurrentBitRate.getRate() < 512;

            if (PlayerLauncher.isTinyEnabled() && mPresenter.isSupportAdapterRate() || isNormalRate) {
                realHolder.textView.setTextColor(Color.parseColor("#FF00DC5A"));
            } else {
                realHolder.textView.setTextColor(Color.parseColor("#FFFFB26B"));
            }

            // 码率大小也要同步
            if (realHolder.rateDataSize.getVisibility() == View.VISIBLE) {
                if (PlayerLauncher.isTinyEnabled() && mPresenter.isSupportAdapterRate()) {
                    realHolder.rateDataSize.setTextColor(Color.parseColor("#FF00DC5A"));
                } else {
                    realHolder.rateDataSize.setTextColor(Color.parseColor(isNormalRate ? "#B300DC5A" : "#B3FFB26B"));
                }
            }
            // The selected row has no content description, while clickable rows use their label
            // text.
            realHolder.clarityView.setContentDescription(null);
        } else {
            // 否则，清晰度按钮恢复常态，可点击
            realHolder.clarityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the entry at the position captured when this row was bound, not the
                    // holder's position at click time.
                    PlayerRate rate = (PlayerRate) mDataList.get(position);

                    // 先隐藏面板
                    mPresenter.hidePanel();
                    // Pingback failures are swallowed so they can never stop the panel hide or the
                    // rate change that follows. The block name is chosen by audio mode first, then
                    // full-play mode.
                    try {
                        PingbackStatistics.sendEventPingback( new SpeakerPB2Statics()
                            .setPage(PlayerLauncher.getPlayMode())
                            .setBlock(mPresenter.isAudioMode()?"voice_page" : (PlayerLauncher.isFullPlayWj()?"imagequality" :"quality_sound_pop"))
                            .setSeat(String.valueOf(realHolder.textView.getText())), false);
                        if (rate.getRate() == -1) {
                            PingbackStatistics.sendEventPingback( new SpeakerPB2Statics()
                                .setPage(PlayerLauncher.getPlayMode())
                                .setBlock("intelligent_imagequality_option")
                                .setSeat("intelligent_imagequality_click"), false);
                        }
                    } catch (Exception e) {
                        // ignore
                    }

                    // Switching happens after the panel is hidden; for the adaptive entry a
                    // logged-in user also triggers updateComponentText with the fixed flag value.
                    RateClickUtil.changeBitRate(rate, mPresenter.getVideoPlayerModel());

                    if (rate.getRate() == -1) {
                        if (PassportHelper.isLoggedIn()) {
                            mPresenter.updateComponentText(4294967296L);
                        }
                    }
                }
            });
            realHolder.clarityView.setSelected(false);
            realHolder.textView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

            if (!DeviceFeatures.isCustomTheme()) {
                realHolder.textView.setTextColor(Color.parseColor("#ffffff"));
            }
            if (realHolder.rateDataSize.getVisibility() == View.VISIBLE) {
                realHolder.rateDataSize.setTextColor(Color.parseColor("#B3FFFFFF"));
            }
            realHolder.clarityView.setContentDescription(realHolder.textView.getText());
        }

        // Tracking and the view tag both use the final label text, which for the adaptive entry
        // may be the two-line styled text.
        TrackConstants.playerStreamItem
            .setItemId(String.valueOf(data.getRate()))
            .setItemName(realHolder.textView.getText().toString())
            .bindView(realHolder.clarityView);
        realHolder.clarityView.setTag(realHolder.textView.getText());
    }

    /**
     * 设定帧绮映画
     *
     * @param data 码流
     */
    private void bindZQYH(PlayerRate data, RecyclerView.ViewHolder holder) {
        // The show pingback fires on every bind, including rebinds of a recycled row.
        Log.i(TAG, "bindZQYH:" + data.toString());
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setPage(PlayerLauncher.getPlayMode()).setBlock("iv_zyhy_option_show"));
        final ZQYHViewHolder realHolder = (ZQYHViewHolder) holder;
        // 判断是哪个视频格式
        if (data.getHdrType() == 1) {
            realHolder.base.setVisibility(View.VISIBLE);
            realHolder.dv.setVisibility(View.VISIBLE);
            realHolder.hdr.setVisibility(View.GONE);
        } else if (data.getHdrType() == 100 || data.getHdrType() == 2) {
            realHolder.base.setVisibility(View.VISIBLE);
            realHolder.dv.setVisibility(View.GONE);
            realHolder.hdr.setVisibility(View.VISIBLE);
        } else {
            realHolder.base.setVisibility(View.VISIBLE);
            realHolder.dv.setVisibility(View.GONE);
            realHolder.hdr.setVisibility(View.GONE);
        }
        // 判断是否需要展示帧率
        if (data.getFrameRate() > 25) {
            realHolder.frame.setVisibility(View.VISIBLE);
            realHolder.frame.setText(data.getFrameRate() + "帧");
        } else {
            realHolder.frame.setVisibility(View.GONE);
        }
        // 码率大小
        if (data.getVideoSize() > 0) {
            realHolder.rateDataSize.setVisibility(View.VISIBLE);
            realHolder.rateDataSize.setText(StringUtils2.formatFileSize(data.getVideoSize()));
        } else {
            realHolder.rateDataSize.setVisibility(View.GONE);
        }
        // 码率大小不展示
        realHolder.rateDataSize.setVisibility(View.GONE);
        // 问号按钮
        realHolder.question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter == null) {
                    return;
                }
                //埋点
                PingbackStatistics.sendEventPingback(
                    new SpeakerPB2Statics()
                        .setPage(PlayerLauncher.getPlayMode())
                        .setBlock("iv_zyhy_option_show")
                        .setSeat("iv_zyhy_option_more"), false);
                // 点击问号按钮，弹出介绍说明页
                if (data.isRestricted()) {
                    return;
                }
                if (PlayerRateUtils.isZqyhRate(data)) {
                    // 适配vip画质
                    if (!PlayerMemberBenefitTool.hasVipRateBenefit(IVPassportWrapper.obtain(v), data.getCtype(), data.getS(), data.getUt(), data.getVut())) {
                        mPresenter.saveVipPlayerRate(data);
                    }
                }
                mPresenter.showHdrIntroduceView(201);
            }
        });

        // The selected state depends on whether the current rate is any ZQYH rate, not on this
        // particular entry, and tiny mode keeps the row clickable.
        if (mCurrentBitRate.getIsZQYH() && !PlayerLauncher.isTinyEnabled()) {
            // 如果当前码率为帧绮映画，按钮常亮不可点击
            realHolder.clarityView.setOnClickListener(null);
            realHolder.clarityView.setClickable(false);
            realHolder.clarityView.setSelected(true);
            if (realHolder.rateDataSize.getVisibility() == View.VISIBLE) {

                realHolder.rateDataSize.setTextColor(Color.parseColor("#B3FFB26B"));
            }
            realHolder.clarityView.setContentDescription(null);
        } else {
            // 否则，恢复常态，可点击
            realHolder.clarityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //埋点
                        PingbackStatistics.sendEventPingback(
                            new SpeakerPB2Statics()
                                .setPage(PlayerLauncher.getPlayMode())
                                .setBlock("iv_zyhy_option_show")
                                .setSeat("iv_zyhy_option_click"), false);
                    } catch (Exception e) {
                    }
                    // 先隐藏面板
                    mPresenter.hidePanel();

                    RateClickUtil.changeBitRate(data, mPresenter.getVideoPlayerModel());
                }
            });
            realHolder.clarityView.setSelected(false);
            // Clickable ZQYH rows use a fixed description instead of label text.
            realHolder.clarityView.setContentDescription("帧绮映画");
            if (realHolder.rateDataSize.getVisibility() == View.VISIBLE) {
                realHolder.rateDataSize.setTextColor(Color.parseColor("#B3FFFFFF"));
            }
        }
    }

    /**
     * 某种类型具体在那种位置。用于确定左右状态
     * @param position 位置
     * @param type 类型
     * @return 顺次
     */
    private int calculateTypeIndex(int position, int type) {
        // Each call scans every earlier row, so binding the whole list costs time quadratic in its
        // length.
        int index = 0;
        for (int i = 0; i < position; i++) {
            if(getItemViewType(i) == type){
                index++;
            }
        }
        return index;
    }

    /**
     * Both marks are cleared first so a recycled holder starts clean. The custom theme and the
     * standard code 0 never show a mark.
     */
    private void showMark(TextViewHolder holder, int sound) {
        holder.tvMark.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);

        if (DeviceFeatures.isCustomTheme() || sound == 0) {
            return;
        }
        // 判断是否有试听时间
        long trialListenTime = mPresenter.getTrialListenTime(mCurrentAudioType);
        if (trialListenTime > 0 && mCurrentAudioType == sound) {
            holder.tvMark.setVisibility(View.VISIBLE);
            holder.tvMark.setText("试听中");
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a sound code to its label, with 0 and any unknown code getting the standard label. Code
     * 1 picks between two labels using the sound channel of the track AudioTrackUtils returns, and
     * channel 4 gives the first.
     */
    private String getSoundTxt(int sound, int position) {
        String txt;
        switch (sound) {
            case 1:
                if (mPresenter.getAudioTrackInfo() != null &&
                        mPresenter.getAudioTrackInfo().getAllAudioTracks() != null) {
                    AudioTrack audioTrack = AudioTrackUtils.getDolbyAudioTrack(-1, mPresenter.getAudioTrackInfo());
                    if (audioTrack.getSoundChannel() == 4) {
                        txt = "杜比全景声";
                    } else {
                        txt = "杜比音效";
                    }
                } else {
                    txt = "杜比音效";
                }
                break;

            case 2:
                txt = "爱奇艺5.1 音效";
                break;

            case 300:
                txt = "WANOS 音效";
                break;

            case 600:
                txt = "菁彩声";
                break;

            default:
                txt = "标准音效";
        }

        return txt;
    }

    /**
     * Hides the whole clarity cell and shows only the header text.
     */
    private void bindTitle(String title, RecyclerView.ViewHolder holder, int position) {
        final TextViewHolder realHolder = (TextViewHolder) holder;

        realHolder.clarityView.setVisibility(View.GONE);
        realHolder.title.setVisibility(View.VISIBLE);
        realHolder.title.setText(title);
        // 音效第一个添加一个顶部间距
        if (position > 0){
           // Titles after position 0 get 48dp top padding to separate sections; the title at
           // position 0 keeps the layout's padding.
           realHolder.title.setPadding(0,DensityUtils.dpToPx(realHolder.title.getContext(), 48), 0, 0);
        }
    }

    private void bindAudioInfo(final Integer  sound, RecyclerView.ViewHolder holder, int position) {
        final TextViewHolder realHolder = (TextViewHolder) holder;
        // Column is the ordinal among earlier sound rows, modulo 2. After a header at index 6, the
        // code at 7 is ordinal 0 and goes left, the code at 8 goes right.
        int columnIndex = calculateTypeIndex(position, TYPE_SIMPLE_AUDIO) % 2;
        View container = realHolder.container;
        // The 12dp value here is converted with the title's context and used as side padding.
        int eightDp = DensityUtils.dpToPx(realHolder.title.getContext(), 12);
        if (columnIndex == 0){
            container.setPadding(0, 0, eightDp, 0);
        }else{
            container.setPadding(eightDp, 0, 0, 0);
        }
        realHolder.ivSound.setVisibility(View.VISIBLE);

        realHolder.clarityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time; a negative value means the holder is no longer
                // bound to this adapter, and the click is ignored.
                int position = realHolder.getBindingAdapterPosition();
                if (position < 0) {
                    return;
                }
                try {
                    PingbackStatistics.sendEventPingback(
                        new SpeakerPB2Statics()
                            .setPage(PlayerLauncher.getPlayMode())
                            .setBlock(mPresenter.isAudioMode()?"voice_page" : "quality_sound_pop")
                            .setSeat(String.valueOf(realHolder.textView.getText())), false);
                } catch (Exception e) {
                }
                // 先隐藏面板
                mPresenter.hidePanel();
                // 切换到对应音轨
                mPresenter.changeSoundChannel((Integer) mDataList.get(position));
            }
        });
        // showMark runs first, so the mark reflects the current code before label and style are
        // applied.
        showMark(realHolder, sound);
        realHolder.textView.setText(getSoundTxt(sound, position));
        realHolder.textView.setTypeface(Typeface.create(Typeface.DEFAULT, mCurrentAudioType == sound ?
                Typeface.BOLD : Typeface.NORMAL));
        // Enhanced codes use the VIP-style selected background and an icon per code, and 300 hides
        // the icon block entirely. The standard entry hides the icon block and uses the plain
        // selected background.
        if(sound > 0) {
            realHolder.ivSound.setVisibility(View.VISIBLE);
            realHolder.clarityView.setBackground(PlayerResources.getDrawableByNameDefault(sound == mCurrentAudioType ? "iv_player_item_vip_bg_selected" : "iv_player_item_bg_normal"));
            realHolder.textView.setTextColor(sound == mCurrentAudioType ?
                        Color.parseColor("#FFFFB26B") : Color.parseColor("#ffFFFFFF"));

            if(sound == 1){
                realHolder.ivSound.setBackground(PlayerResources.getDrawableByNameDefault(sound == mCurrentAudioType ? "ic_sound_adapter_dolby_selected" : "ic_sound_adapter_dolby_normal"));
            }else if(sound == 2){
                realHolder.ivSound.setBackground(PlayerResources.getDrawableByNameDefault(sound == mCurrentAudioType ? "ic_sound_adapter_yueyin_selected" : "ic_sound_adapter_yueyin_normal"));
            }else if(sound == 600) {
                realHolder.ivSound.setBackground(PlayerResources.getDrawableByNameDefault(sound == mCurrentAudioType ? "player_right_panel_audio_vivid_selected" : "player_right_panel_audio_vivid_normal"));
            }else if(sound == 300){
                realHolder.ivSoundRl.setVisibility(View.GONE);
            }
        }else {
            realHolder.textView.setTextColor(mCurrentAudioType == sound ?
                    Color.parseColor("#FF00DC5A") : Color.parseColor("#ffFFFFFF"));
            realHolder.ivSoundRl.setVisibility(View.GONE);
            realHolder.clarityView.setBackground(mCurrentAudioType != sound?
                    PlayerResources.getDrawableByNameDefault("iv_player_item_bg_normal") :
                    PlayerResources.getDrawableByNameDefault("iv_player_item_bg_selected"));
        }
        // 音效标签文字
        realHolder.clarityView.setTag(realHolder.textView.getText());
        // Tag and description both take the label text set above.
        realHolder.clarityView.setContentDescription(realHolder.textView.getText());
        Log.i(TAG, "bindAudioInfo:" + realHolder.textView.getText() + " columnIndex" +columnIndex);
    }

    /**
     * Display names are also what bindBitRate compares to decide which row is current.
     */
    private String getRateName(PlayerRate playerRate) {
        return RateNameUtils.getRateDisplayName(playerRate);
    }

    /**
     * Returns null when the presenter has no code-rate info.
     */
    public PlayerRate getCurrentBitStream() {
        BitRateInfo currentRateInfo = mPresenter.getCurrentCodeRates();
        if (null != currentRateInfo) {
            return currentRateInfo.getCurrentBitRate();
        }
        return null;
    }

    /**
     * Sorts the caller's list in place by descending rate, then returns a new list holding the
     * same objects, so the caller sees the reordering too. Example: rates 512, 16, 1024 become
     * 1024, 512, 16.
     */
    public static List<PlayerRate> sortList(List<PlayerRate> origin) {
        List<PlayerRate> list = new ArrayList<>();
        Collections.sort(origin, new Comparator<PlayerRate>() {
            @Override
            public int compare(PlayerRate o1, PlayerRate o2) {
                return o2.getRate() - o1.getRate();
            }
        });
        list.addAll(origin);
        return list;
    }


    /**
     * Rebuilds mDataList from scratch without notifying the RecyclerView, so callers must refresh
     * the adapter afterwards. A typical result is ["画质", 1024, 512, 16, adaptive(-1), "音效", 1, 2,
     * 0].
     */
    public void initRateData() {
        if (mPresenter == null) {
            return;
        }
        BitRateInfo bitRateInfo = mPresenter.getCurrentCodeRates();
        boolean isAdaptRate = mPresenter.isSupportAdapterRate();
        mDataList = new ArrayList<>();
        if (null != bitRateInfo) {
            mDataList.add("画质");
            mDataList.addAll(sortList(bitRateInfo.getAllBitRates()));
        }
        // The synthetic entry has only rt set to -1 and is appended even when no bit-rate info
        // exists, in which case it has no quality header.
        if (isAdaptRate) {
            PlayerRate adaptedRate = new PlayerRate();
            adaptedRate.setRt(-1);
            mDataList.add(adaptedRate);
            PingbackStatistics.sendCommonPingback(
                new SpeakerPB2Statics().setPage(PlayerLauncher.getPlayMode())
                    .setBlock("intelligent_imagequality_option"));
        }
        // Both null checks are needed because initSoundData reads getAudioTrackInfo and iterates
        // all tracks without its own checks.
        if (mPresenter.getAudioTrackInfo() != null && mPresenter.getAudioTrackInfo().getAllAudioTracks() != null) {
            mDataList.add("音效");
            mSoundPos = mDataList.size();
            initSoundData();
            mDataList.addAll(mAudioTypes);
        }

        // Taken last, so bind methods compare against the rate current at rebuild time.
        mCurrentBitRate = getCurrentBitStream();
    }

    /**
     * Precondition: the presenter's audio track info and its track list are non-null; initRateData
     * checks this before calling.
     */
    public void initSoundData() {
        if (mPresenter == null) {
            return;
        }
        AudioTrack currentAudio = mPresenter.getAudioTrackInfo().getCurrentAudioTrack();
        List<AudioTrack> allAudioTracks = mPresenter.getAudioTrackInfo().getAllAudioTracks();
        if (mAudioTypes == null) {
            mAudioTypes = new ArrayList<>();
        }
        mAudioTypes.clear();
        // Only tracks in the current track's language are considered, and none are when
        // currentAudio is null. Each enhanced effect also needs both platform support and the
        // matching RalroVexService switch. Several tracks of one type add that code more than once.
        for (AudioTrack audioTrack : allAudioTracks) {
            if (currentAudio != null && currentAudio.getLanguage() == audioTrack.getLanguage()) {
                if (audioTrack.getType() == 1) {
                    if (PlatformChecker.isDolbySupported() && RalroVexService.getInstance().isOffline()) {
                        mAudioTypes.add(0, 1);
                    }
                } else if (audioTrack.getSoundChannel() == 7) {
                    if (PlatformChecker.isYueyinSupported() && RalroVexService.getInstance().isSilent()) {
                        mAudioTypes.add(2);
                    }
                } else if (audioTrack.getType() == 5) {
                    if (PlatformChecker.isWanosSupported() && RalroVexService.getInstance().isWanosEnabled()) {
                        mAudioTypes.add(300);
                    }
                } else if (audioTrack.getType() == 6) {
                    if (PlatformChecker.isAudioVividSupported() && RalroVexService.getInstance().isAudioVividEnabled()) {
                        mAudioTypes.add(600);
                    }
                }
            }
        }
        // Code 1 is inserted at the front, but this ascending sort sets the final order anyway; 0
        // is appended after sorting, so the standard entry is always last.
        Collections.sort(mAudioTypes);
        // 添加标准音效
        mAudioTypes.add(0);
        // 当前正在上显示的音效
        if (currentAudio != null && currentAudio.getSoundChannel() == 7) {
            mCurrentAudioType = 2;
        } else if (currentAudio != null && currentAudio.getType() == 1) {
            mCurrentAudioType = 1;
        } else if (currentAudio != null && currentAudio.getType() == 5) {
            mCurrentAudioType = 300;
        }else if (currentAudio != null && currentAudio.getType() == 6){
            mCurrentAudioType = 600;
        }
         else {
            mCurrentAudioType = 0;
        }
    }


    /**
     * Returns the live list field itself, so changes made through it show up in the adapter.
     */
    public List<Object> getmDataList() {
        return mDataList;
    }
}
