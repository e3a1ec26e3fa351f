/*
 * Renders rhyme labels offscreen into bitmaps. Each constructor inflates a layout holding two
 * gradient text views. A caller sets either one PlayerStatus or a list, then calls the matching
 * capture method, which fills in the text, measures without constraints, lays out at the measured
 * size and draws into an ARGB_8888 bitmap. Each capture method returns null when there is nothing
 * it can render.
 */
package com.velreren.video.iv.danmaku.rhyme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import app.player2.EmptyCheck;
import app.resourceids.LayoutIds;
import app.resourceids.ViewIds;

import barrage.PlayerStatus;

public class RhymeIcon2 extends FrameLayout{

    private Context context;

    /**
     * Read only by captureSingleRhyme.
     */
    private PlayerStatus rhymeBean;

    private View contentView;

    private GradientTextView primaryText;

    private GradientTextView secondaryText;

    /**
     * Read only by captureRhymeList.
     */
    private List<PlayerStatus> rhymeBeans;

    public RhymeIcon2(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void setRhymeBean(List<PlayerStatus> rhymeBeans) {
        this.rhymeBeans = rhymeBeans;
    }

    public RhymeIcon2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setRhymeBean(PlayerStatus bean) {
        this.rhymeBean = bean;
    }

    public RhymeIcon2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Indexes 1 to 10 each have their own label; any other value, including 0, negatives and
     * values above 10, gets the default label.
     */
    private String getPressLabel(int index) {
        switch (index) {
            case 1:
                return "单押";
            case 2:
                return "双押";
            case 3:
                return "三押";
            case 4:
                return "四押";
            case 5:
                return "五押";
            case 6:
                return "六押";
            case 7:
                return "七押";
            case 8:
                return "八押";
            case 9:
                return "九押";
            case 10:
                return "十押";
            default:
                return "暴押";
        }
    }

    private void initViews() {
        // Inflated with no parent; the content is then added with wrap-content params so it sizes
        // to its text.
        contentView = LayoutInflater.from(context).inflate(LayoutIds.mainLayoutRes, null);
        primaryText = contentView.findViewById(ViewIds.rowRes);
        primaryText.setGradientColor(new int[]{0xFF44FFA4, 0xFFFFFFFF});
        secondaryText = contentView.findViewById(ViewIds.columnRes);
        secondaryText.setGradientColor(new int[]{0xFF44FFA4, 0xFFFFFFFF});
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public Bitmap captureSingleRhyme() {
        // Only a bean whose limit is 1 is rendered.
        if (rhymeBean == null || rhymeBean.getLimit() != 1) {
            return null;
        }
        // Hides the second line so the bitmap shows a single label.
        secondaryText.setVisibility(GONE);

        String label = getPressLabel(rhymeBean.getIndex());
        int total = rhymeBean.getTotal();
        // For index 2 and total 3 the text is the index-2 label followed by "X3".
        primaryText.setText(label + "X" + total);
        // The view is not laid out by a window, so it is measured here with no size constraints,
        // letting the content take its natural size.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        // createBitmap throws if the measured width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Layout must come before draw so the children have positions inside the bitmap.
        layout(0, 0, measuredWidth, measuredHeight);
        draw(canvas);
        return bitmap;
    }

    public Bitmap captureRhymeList() {
        if (EmptyCheck.isEmpty(rhymeBeans)) {
            return null;
        }
        // Hidden up front and shown again only when the second list position yields a label.
        secondaryText.setVisibility(GONE);
        for (int i = 0; i < rhymeBeans.size(); i++) {
            PlayerStatus rhymeBean = rhymeBeans.get(i);
            // Entries with another limit are skipped but still use up a position. If entry 0 has
            // limit 2 and entry 1 has limit 1, only the secondary text is set, and the primary
            // text keeps whatever it last showed.
            if (rhymeBean.getLimit() == 1) {
                StringBuilder sb = new StringBuilder();
                // The visible flag adds a prefix in front of the label.
                if (rhymeBean.isVisible()) {
                    sb.append("跳押");
                }
                sb.append(getPressLabel(rhymeBean.getIndex()))
                        .append("X")
                        .append(rhymeBean.getTotal());
                // only the first two entries are shown
                TextView target = null;
                if (i == 0) {
                    target = primaryText;
                } else if (i == 1) {
                    secondaryText.setVisibility(VISIBLE);
                    target = secondaryText;
                } else {
                    // Positions 2 and later are never drawn.
                    continue;
                }
                target.setText(sb.toString());
            }
        }
        // Measuring, layout and drawing follow the same sequence as the single capture.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout(0, 0, measuredWidth, measuredHeight);
        draw(canvas);
        return bitmap;
    }
}
