/*
 * Draws subtitle cues into a RelativeLayout that initView inflates and inserts into the container
 * just after an anchor view. Most view work (clear, show, initView, onEndPlayVideo,
 * onSurfaceChanged) is posted through the handler rather than run inline; setBottomOffset and
 * switchToPip act directly. Because layout is assigned only inside initView's posted task, show
 * draws nothing until that task has run. show takes plain text (type 0) or SubtitleParser XML
 * (type 1), makes one StrokeTextView per cue, sizes its font from the surface, and places it
 * through applyStyle using padding. The surface width and height fields drive every size and are
 * replaced by onSurfaceChanged.
 */
package app.subtitle2;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.error.ErrorReporter;
import app.log4.PlayerLog;
import app.logging.Logger2;
import app.res8.LayoutIds;
import app.res8.ViewIds;
import app.subtitle2.PositionItem.Style2;

import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.velreren.baselib.utils.NumberUtils;

import java.io.IOException;
import java.util.List;

import org.velreren.basecore.widget.StrokeTextView;
import org.xmlpull.v1.XmlPullParserException;

public class SubtitleOverlay implements SubtitleRenderer {
    private static final String TAG = "SubTitleView";

    /**
     * Host view group; the layout is inserted into it next to an anchor found by id.
     */
    private final ViewGroup container;
    private final ScheduledAsyncTask handler;
    private final Context context;
    /**
     * Receives refresh when SubtitleParser throws while rendering XML cues.
     */
    private SubtitleController controller;

    /**
     * Written on the calling thread but read inside posted tasks, so a task uses the sizes current
     * when it runs; a zero value makes show return early.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Null until initView's posted task runs; every posted task and createTextView check it first.
     */
    private RelativeLayout layout;
    /**
     * Bottom padding of the whole layout, used only while the latest cue had no style.
     */
    private int bottomOffset;
    /**
     * Reused buffer for measuring text width in the BottomCenter case.
     */
    private final Rect textBounds = new Rect();

    public SubtitleOverlay(
            ViewGroup container,
            ScheduledAsyncTask handler,
            Context context,
            SubtitleController controller,
            int surfaceWidth,
            int surfaceHeight
    ) {
        this.container     = container;
        this.handler       = handler;
        this.context       = context;
        this.controller    = controller;
        this.surfaceWidth  = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
    }

    /**
     * Style of the most recently added cue view; setBottomOffset reads it to choose between the
     * offset and zero padding.
     */
    private Style2 currentStyle;

    /**
     * Adds the view to fill the layout, then places its text by gravity and padding inside that
     * full-size view rather than by layout rules. Callers set text and font size first, since the
     * BottomCenter case measures the text with the view's paint.
     */
    private void applyStyle(TextView view, Style2 style) {
        if (view == null || layout == null){
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(view,params);
        currentStyle = style;

        if (style == null) {
            // Default bottom gap is 3.6% of surface height: 1080 px gives (int) 38.88 = 38 px.
            int bv = (int) (surfaceHeight * 3.6 / 100);
            view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            view.setPaddingRelative(0, 0,0 ,bv);
            // Unstyled cues also sit above the external bottom offset, applied to the whole
            // layout.
            layout.setPadding(0, 0, 0, bottomOffset);
            return;
        }
        // Styled cues position themselves fully from the surface size, so the external offset is
        // dropped.
        layout.setPadding(0, 0, 0, 0);
        
        String alignment          = style.alignment;
        String horizontalMargin   = null;
        int bv = (int) (surfaceHeight * 3.6 / 100);
        String verticalMargin = style.verticalMargin;
        // The number before % is a top-based percentage of height, turned into bottom padding:
        // "90%" on 1080 px gives 1080 * 10 / 100 = 108 px, and the default 70 given to
        // NumberUtils.parseInt gives 324 px. A value of just "%" splits to an empty array and
        // keeps the 38 px default.
        if (!TextUtils.isEmpty(verticalMargin) ){
            String[] splitStrings = verticalMargin.split("%");
            if (splitStrings.length > 0) {
                String valueString = splitStrings[0];
                int percentInt = NumberUtils.parseInt(valueString, 70);
                bv = surfaceHeight * (100 - percentInt) / 100;
            }
        }

        // bh and eh end up as start and end padding of the view, so they push the text in from the
        // left and right edges.
        int bh = 0;
        int eh = 0;
        // Horizontal margins apply only for styleId "2"; any other id, including null, keeps the
        // text bottom-centered.
        if ("2".equals(style.styleId)) {
            horizontalMargin = style.horizontalMargin;
            switch (alignment) {
                // 左边对齐
                case "BottomLeft":
                    // Left padding is the margin percent of width: 10% on 1920 px gives 192 px.
                    // Gravity is not set here, so it stays as the inflated layout gives it.
                    if (!TextUtils.isEmpty(horizontalMargin)) {
                        String[] splitStrings = horizontalMargin.split("%");
                        if (splitStrings.length > 0) {
                            String valueString = splitStrings[0];
                            int percentInt = NumberUtils.parseInt(valueString, 0);
                            bh = surfaceWidth * percentInt / 100;
                        }
                    }
                    break;

                // 右边对齐
                case "BottomRight":
                    // Right padding is the remainder of width: a 90% margin on 1920 px gives 1920
                    // * 10 / 100 = 192 px.
                    if (!TextUtils.isEmpty(horizontalMargin)) {
                        String[] splitStrings = horizontalMargin.split("%");
                        if (splitStrings.length > 0) {
                            String valueString = splitStrings[0];
                            int percentInt = NumberUtils.parseInt(valueString, 0);
                            eh = surfaceWidth * (100 - percentInt) / 100;
                        }
                    }
                    break;

                // 水平居中
                case "BottomCenter":
                    // Here the margin is where the text's center should fall; 0 and 50 both mean
                    // plain centering.
                    int percentInt = 0;
                    if (!TextUtils.isEmpty(horizontalMargin)) {
                        String[] splitStrings = horizontalMargin.split("%");
                        if (splitStrings.length > 0) {
                            String valueString = splitStrings[0];
                            percentInt = NumberUtils.parseInt(valueString, 0);
                        }
                    }
                    CharSequence text = view.getText();

                    // The text is measured once per call, and only when an off-center position is
                    // requested.
                    if (!TextUtils.isEmpty(text) && percentInt != 0 && percentInt != 50) {
                        view.getPaint().getTextBounds(text.toString(), 0, text.length(), textBounds);
                        int textWidth = textBounds.width();
                        if (textWidth < surfaceWidth) {
                            // Left padding puts the text's center at the margin: 30% of 1920 px
                            // with 400 px of text gives 576 - 200 = 376 px.
                            bh = surfaceWidth * percentInt / 100 - textWidth / 2;
                            // Text too wide for the requested center, e.g. 5% gives 96 - 200 < 0,
                            // falls back to centered with no left padding.
                            if (bh < 0) {
                                bh = 0;
                                view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                                break;
                            }
                            view.setGravity(Gravity.BOTTOM);
                            Logger2.log(TAG, " percent = ", percentInt, " width = " , textWidth , " mSurfaceWidth = " , surfaceWidth);
                        } else {
                            // Text at least as wide as the surface is simply centered and wraps
                            // under setTextStyle's width cap.
                            view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                        }
                    } else {
                        view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    }
                    break;
                default:
                    view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    break;
            }
        } else {
            view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }
        // 设置字幕位置
        view.setPaddingRelative(bh, 0, eh, bv);
    }

    /**
     * Inflates against layout so the view gets matching layout params, but does not attach it;
     * applyStyle adds it. Returns null before initView has run.
     */
    private StrokeTextView createTextView() {
        if (layout == null){
            return null;
        }
        StrokeTextView view = (StrokeTextView) LayoutInflater.from(context).inflate(LayoutIds.subtitleText, layout, false);
        return view;
    }

    /**
     * Posted removal of all cue views; does nothing while the layout is not yet created.
     */
    @Override public void clear() {
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (layout == null) return;
                    layout.removeAllViews();
                }
            });
        }
    }

    @Override
    public void show(String subtitle, int type, SubtitleInfo subtitleInfo) {
        PlayerLog.debugArgs(TAG, " showSubTitle subtitle = " , subtitle , " subtitleType = " , type);
        // Checked at call time on the calling thread: a zero dimension drops the cue with only a
        // debug log.
        if (surfaceHeight == 0 || surfaceWidth == 0){
            PlayerLog.debug(TAG, " showSubTitle surface height or width invalid");
            return;
        }
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (layout == null){
                        return;
                    }
                    // Each show replaces every cue on screen; a type other than 0 or 1 leaves the
                    // layout empty.
                    layout.removeAllViews();
                    if (type == 0) {
                        renderPlainText();
                    } else if (type == 1){
                        renderXmlSubtitles();
                    }
                }

                public void renderPlainText() {
                    if (!TextUtils.isEmpty(subtitle)) {
                        // Non-greedy removal of {...} tags, so "{x}Hi{y}" becomes "Hi"; raw
                        // newlines then become <br> because Html.fromHtml treats them as spaces.
                        String text = subtitle.replaceAll("\\{.*?\\}", "");
                        if (!TextUtils.isEmpty(text)) {
                            text = text.replaceAll("\\n", "<br>");
                        }
                        StrokeTextView textView  = createTextView();
                        if (textView == null){
                            return;
                        }
                        textView.setText(Html.fromHtml(text));
                        
                        // The fromHtml string turns <br> back into "\n", which setTextStyle uses
                        // to split lines for subtitle type 8.
                        setTextStyle(textView, subtitleInfo, Html.fromHtml(text).toString());
                        // A null style places the text bottom-centered above bottomOffset.
                        applyStyle(textView, null);
                    }
                }

                // Same tag and newline cleanup as plain text; the caller has already checked
                // item.text is non-empty, which the replaceAll needs.
                public void renderStyledText(StrokeTextView subtitleView, PositionItem item) {
                    String text = item.text;
                    text = text.replaceAll("\\{.*?\\}", "");
                    if (!TextUtils.isEmpty(text)) {
                        text = text.replaceAll("\\n", "<br>");
                    }
                    subtitleView.setText(Html.fromHtml(text));
                    Style2 style = item.style;
                    // Font size must be set before applyStyle, since the BottomCenter case
                    // measures the text with the current paint.
                    setTextStyle(subtitleView, subtitleInfo, Html.fromHtml(text).toString());
                    applyStyle(subtitleView, style);

                }

                /**
                 * 设置字幕样式
                 */
                private void setTextStyle(TextView textView, SubtitleInfo subtitleInfo, String subText) {

                    PlayerLog.debugArgs(TAG, "setTextStyle mSurfaceHeight = ", surfaceHeight, " mSurfaceWidth = ", surfaceWidth);
                    // Font size is 5.92% of the shorter surface side: 1080 px gives 63.936 px.
                    float textSize = (float) (Math.min(surfaceHeight, surfaceWidth) * 5.92 / 100);

                    PlayerLog.debugArgs(TAG, "setTextStyle textSize = ", textSize);
                    // For subtitle type 8 with more than one line, the text is replaced by a
                    // spannable: the first line keeps the full size and the rest gets 80%, in
                    // pixels, e.g. 63 and (int) 51.1488 = 51 px.
                    if (subtitleInfo != null && subtitleInfo.getCurrentSubtitle() != null && subtitleInfo.getCurrentSubtitle().getType() == 8) {
                        int index = subText.indexOf("\n");
                        if (index != -1) {
                            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(subText);
                            spannableBuilder.setSpan(new AbsoluteSizeSpan((int) textSize, false), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableBuilder.setSpan(new AbsoluteSizeSpan((int) (textSize * 0.8), false), index, subText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(spannableBuilder);
                        } else {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        }
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                    // Width is capped at 80% of the surface, 1536 px on 1920, so long lines wrap.
                    textView.setMaxWidth(surfaceWidth * 80 / 100);
                }

                public void renderXmlSubtitles() {
                    if (!TextUtils.isEmpty(subtitle)) {
                        List<PositionItem> items = null;
                        try {
                            // On a parse failure items stays null, so nothing is drawn; the
                            // controller is told to refresh and the error is reported.
                            items = SubtitleParser.parse(subtitle);
                        } catch (XmlPullParserException | IOException e) {
                            if (controller != null){
                                controller.refresh();
                            }
                            ErrorReporter.report(e);
                        }
                        if (items != null && !items.isEmpty()) {
                            // Each cue gets its own full-size view stacked in the layout, placed
                            // independently by its style; cues with empty text are not added.
                            for (PositionItem item : items) {
                                StrokeTextView subtitleView = createTextView();
                                if (subtitleView == null){
                                    continue;
                                }
                                if (!TextUtils.isEmpty(item.text)) {
                                    renderStyledText(subtitleView, item);

                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The offset is stored for later unstyled cues and applied at once only when the latest cue
     * was unstyled.
     */
    @Override public void setBottomOffset(int mBottomOffset) {
        PlayerLog.debugArgs(TAG, " setSubTitleBottomOffset offset = ", mBottomOffset);
        bottomOffset = mBottomOffset;
        if (layout != null){
            if (currentStyle == null) {
                layout.setPadding(0, 0, 0, mBottomOffset);
            } else {
                layout.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void initView() {
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Assigned before the anchor lookup, so with neither anchor found the layout
                    // exists but is never added to the container.
                    layout = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.subtitleContainer, container, false);
                    View view = container.findViewById(ViewIds.primaryAnchor);
                    if (view == null) {
                        view = container.findViewById(ViewIds.secondaryAnchor);
                    }
                    if (view == null){
                        return;
                    }
                    // Adding at index + 1 places the layout right after the anchor, drawing it
                    // above. An anchor found deeper than a direct child gives index 0, so the
                    // layout goes in at position 1.
                    int index = findChildIndex(container, view);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    container.addView(layout, index + 1, layoutParams);
                }

                /**
                 * 查找索引
                 */
                private int findChildIndex(ViewGroup container, View child) {
                    // Matches children by id, returning 0 when none matches.
                    int childCount = container.getChildCount();
                    int index = 0;
                    for (int i = 0; i < childCount; i++) {
                        View childAt = container.getChildAt(i);
                        if (childAt != null && childAt.getId() == child.getId()){
                            index = i;
                            break;
                        }
                    }
                    return index;
                }
            });
        }
    }

    /**
     * Clears cues and detaches the layout from the container; SubtitlePresenter then drops this
     * overlay.
     */
    @Override
    public void onEndPlayVideo() {
        PlayerLog.debug(TAG, " onEndPlayVideo ");
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (layout == null){
                        return;
                    }
                    layout.removeAllViews();
                    if (container != null){
                        container.removeView(layout);
                    }
                }
            });
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        PlayerLog.debugArgs(TAG, "onSurfaceChanged width = ", width , " height = " , height);
        // Stored at once, so a show call posted before the resize task still measures with the new
        // size.
        surfaceHeight = height;
        surfaceWidth = width;
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (layout == null){
                        return;
                    }
                    // The layout is sized exactly to the surface so percentage-based paddings line
                    // up with the video frame.
                    ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                    layoutParams.height = surfaceHeight;
                    layoutParams.width = surfaceWidth;
                    layout.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Hides the whole layout in picture-in-picture mode; runs directly on the calling thread, not
     * through the handler.
     */
    @Override
    public void switchToPip(boolean mIsPip) {
        PlayerLog.debugArgs(TAG, " switchToPip isPip = ", mIsPip);
        if (layout != null){
            layout.setVisibility(mIsPip ? View.GONE : View.VISIBLE);
        }
    }
}
