/*
 * Holds a card's display settings, filled from JSON by Gson and carried across processes as a
 * Parcelable. After parsing, afterParser and checkAndRefreshTheme rework bottom_separate_url for
 * the current theme. They keep the parsed URL in a transient field so that each theme switch
 * starts from it, and they also pass the theme on to the background. getGridColumnWidth turns a
 * "numerator/denominator" string into a pixel width. The parcel carries only part of the fields.
 */
package org.velreren.basecard.v3.layout;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import org.velreren.basecard.common.utils.StringUtils2;

import app.screen.ScreenUtils2;

import java.io.Serializable;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.splitview.SplitView;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;

/**
 * Show_Control
 */
public class ShowControl implements Serializable, Parcelable, IAfterParser, IAfterParserCompat {

    public int show_all;
    /**
     * Starts at -1 and keeps that value when the parsed data leaves it out.
     */
    public int show_num = -1;
    public int float_type;
    public String top_separate_style;
    public String bottom_separate_style;
    public String row_separate_style;
    public String background_color;
    public String show_state;
    public int slide_interval;
    public int show_gray;
    public String show_type;
    @SerializedName("bg_img")
    public Element.Background background;
    public String preload;
    public String use_default_background;
    public SplitView split_view;
    /**
     * 格式为 分子/分母，按父宽度的比例计算grid宽度
     */
    public String grid_column_width;
    /**
     * 竖屏grid宽度
     */
    public String grid_column_width_v;
    public String bottom_separate_dn;
    public String top_separate_url;//不能用于卡片夜间切换
    public String bottom_separate_url;
    public String row_separate_url;

    @Override
    public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }

    @Override
    public void afterParser(String cardName) {
        afterParser(cardName, CardContext.getTheme());
    }

    public ShowControl() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Fields not written, such as
     * grid_column_width, the separator URLs, bottom_separate_dn and use_default_background, come
     * back null or 0.
     */
    protected ShowControl(Parcel in) {
        show_all = in.readInt();
        show_num = in.readInt();
        float_type = in.readInt();
        top_separate_style = in.readString();
        bottom_separate_style = in.readString();
        row_separate_style = in.readString();
        background_color = in.readString();
        show_state = in.readString();
        slide_interval = in.readInt();
        show_gray = in.readInt();
        show_type = in.readString();
        background = in.readParcelable(Element.Background.class.getClassLoader());
        preload = in.readString();
        split_view = in.readParcelable(SplitView.class.getClassLoader());
    }

    public static final Creator<ShowControl> CREATOR = new Creator<ShowControl>() {
        @Override
        public ShowControl createFromParcel(Parcel in) {
            return new ShowControl(in);
        }

        @Override
        public ShowControl[] newArray(int size) {
            return new ShowControl[size];
        }
    };

    protected String getRealBottomSeparateUrl() {
        return getRealBottomSeparateUrl(CardContext.getTheme());
    }

    /**
     * A non-empty icon resolved from bottom_separate_dn for the theme wins. Otherwise the
     * originally parsed URL is returned, for example when no dn is set or the icon resolves empty.
     */
    protected String getRealBottomSeparateUrl(String currentTheme) {
        String url = null;

        if (!StringUtils2.isEmpty(bottom_separate_dn)) {
            url = CardContext.getDNIcon(bottom_separate_dn, currentTheme);
            if (!StringUtils2.isEmpty(url)) return url;
        }

        //归底空处理
        return TextUtils.isEmpty(url) ? original_bottom_separate_url : url;
    }

    /**
     * Skipped by Java serialization and by Gson, so it is set only by the first afterParser or
     * checkAndRefreshTheme call.
     */
    private transient String original_bottom_separate_url;

    /**
     * The first call saves the parsed URL; every call then overwrites bottom_separate_url, so
     * later themes are resolved from the saved value rather than from the last result.
     */
    @Override
    public void afterParser(String cardName, String theme) {
        if (original_bottom_separate_url == null) {
            original_bottom_separate_url = bottom_separate_url;
        }
        bottom_separate_url = getRealBottomSeparateUrl(theme);
        if (null != background) {
            background.afterParser(cardName, theme);
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean checkAndRefreshTheme(String currentTheme) {
        if (original_bottom_separate_url == null) {
            original_bottom_separate_url = bottom_separate_url;
        }
        bottom_separate_url = getRealBottomSeparateUrl(currentTheme);
        if (background != null) {
            background.checkAndRefreshTheme(currentTheme);
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Portrait mode uses grid_column_width_v only when it contains "/". Example: parentWidth 1080
     * and "1/3" give 1080*1/3 = 360, multiplying before dividing. A non-numeric part or "1/0"
     * throws, and the catch returns parentWidth.
     */
    public int getGridColumnWidth(int parentWidth) {
        boolean isPortrait = ScreenUtils2.isPortrait();
        String columnWidth = grid_column_width;
        if (isPortrait && grid_column_width_v != null && grid_column_width_v.contains("/")) {
            columnWidth = grid_column_width_v;
        }
        if (columnWidth != null && columnWidth.contains("/")) {
            try {
                int index = columnWidth.indexOf("/");
                int numerator = Integer.parseInt(columnWidth.substring(0, index));//分子
                int denominator = Integer.parseInt(columnWidth.substring(index + 1));//分母
                return parentWidth * numerator / denominator;
            } catch (Exception e) {
                return parentWidth;
            }
        }
        return parentWidth;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(show_all);
        dest.writeInt(show_num);
        dest.writeInt(float_type);
        dest.writeString(top_separate_style);
        dest.writeString(bottom_separate_style);
        dest.writeString(row_separate_style);
        dest.writeString(background_color);
        dest.writeString(show_state);
        dest.writeInt(slide_interval);
        dest.writeInt(show_gray);
        dest.writeString(show_type);
        dest.writeParcelable(background, flags);
        dest.writeString(preload);
        dest.writeParcelable(split_view, flags);
    }
}
