/*
 * Wraps a RichText2 built from a list of MetaSpans and exposes it as a CharSequence, passing
 * charAt, length and subSequence to it. Each span becomes a text, image or HTML node according to
 * its content_type. The instance is also the StyleSetFactory that resolves style ids through its
 * Theme. Image nodes load through BaseBitmapLoader subclasses that check the bound view and tag
 * before delivering, so bindTag and bindTextView decide which async updates reach the view.
 */
package org.velreren.basecard.v3.style.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velreren.qyui.richtext.bitmap.BitmapLoader;
import com.velreren.qyui.style.StyleSet;

import app.common.ResultCallback;
import app.globals.AppHolder;
import app.model4.ContentNode;
import app.model4.HtmlNode;
import app.model4.ImageNode;
import app.model4.AbstractResult;
import app.span.SpanFactory;
import app.theme.StyleSetFactory;
import richtext.RichText2;
import span.SpanClickListener;
import app.logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoadHelper;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.MetaSpan;
import org.velreren.basecard.v3.style.PageTheme;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecore.imageloader.AbstractImageLoader;

/**
 * 富文本
 *
 */
public class RichText implements CharSequence, StyleSetFactory {

    private static final String TAG = "RichText";
    /**
     * meta span 列表
     */
    private List<MetaSpan> metaSpans;
    /**
     * 样式记录
     */
    private Theme theme;

    /**
     * Base for the bitmap loaders given to image nodes; it carries the RichText whose bound view
     * and tag gate each loaded bitmap.
     */
    static class BaseBitmapLoader extends BitmapLoader {

        private RichText mHost;

        /**
         * Delivers only while the host's view still shows the same data. When a tag id, bind data
         * and a view reference are all set, a collected view drops the result, and so does a view
         * tag that is non-null and unequal to bindData. A null view tag, no view reference or no
         * tag binding lets the result through. For example, after bindTag(id, itemA), a recycled
         * view tagged itemB discards itemA's bitmap.
         */
        protected void onBitmapResult(final Bitmap result, ResultCallback<Bitmap> callback, Exception e) {
            if (callback == null) {
                return;
            }
            if (mHost != null && mHost.bindData != null && mHost.bindDataTagId != -1) {
                View view = null;
                if(mHost.viewWeakReference != null) {
                    view = mHost.viewWeakReference.get();
                    if (view == null) {
                        return;
                    }
                    Object tag = view.getTag(mHost.bindDataTagId);
                    if (tag != null && !tag.equals(mHost.bindData)) {
                        return;
                    }
                }
            }
            callback.onResult(e, result);
        }

        public void setHost(RichText host) {
            mHost = host;
        }
    }

    /**
     * Per-instance loader for network image spans. Both the listener and the result callback route
     * through onBitmapResult, and an error code such as 404 becomes an Exception whose message is
     * "404".
     */
    private BaseBitmapLoader bitmapLoader = new BaseBitmapLoader() {


        @Override
        public void onLoad(Context context, String url, final ResultCallback<Bitmap> callback) {
            ImageLoadHelper.getInstance().loadImage(AppHolder.application, url, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int errorCode) {
                    onBitmapResult(null, callback, new Exception(String.valueOf(errorCode)));
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    onBitmapResult(bitmap, callback, null);
                }
            }, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception e, Bitmap bitmap) {
                    onBitmapResult(bitmap, callback, e);
                }
            });

        }
    };

    /**
     * 用此tag作为依据来拒绝异步更新
     */
    private int bindDataTagId = -1;
    /**
     * Compared with equals against the view's tag at bindDataTagId; null turns the check off.
     */
    private Object bindData;
    /**
     * Weak so a pending load does not keep the view alive; once the view is collected, late
     * bitmaps are dropped.
     */
    private WeakReference<View> viewWeakReference;

    private static BaseBitmapLoader emotionBitmapGetter = new BaseBitmapLoader() {

        @Override
        public void onLoad(Context context, String url, final ResultCallback<Bitmap> callback) {
            Logger2.log(TAG, "buildImageSpanByUrl");
            CardContext.getEmotionUtil();
        }
    };
    private RichText2 mRichTextCook;
    private SpanFactory mSpanFactory;

    /**
     * A null view is still passed on to RichText2 but leaves any earlier view reference in place.
     */
    public void bindTextView(TextView view) {
        mRichTextCook.bindTextView(view);
        if (view != null) {
            viewWeakReference = new WeakReference<>(view);
        }
    }


    public StyleSet getStyleSet(String styleId) {
        return theme.getStyleSetV2(styleId);
    }

    /**
     * This variant records no view, so bitmap results are not checked against a view tag.
     */
    public void bindTextView(RichText2.TextCallBack textCallBack) {
        mRichTextCook.bindTextView(textCallBack);
    }

    @Override
    public StyleSet getStyleSet(String styleId, Map<String, String> muteItems) {
        // A null map picks the plain style lookup instead of the one that applies muteItems.
        if (muteItems == null) {
            return theme.getStyleSetV2(styleId);
        } else {
            return theme.getStyleSetV2(muteItems, styleId);
        }
    }

    /**
     * 富文本
     *
     * @param metaSpans meta span列表
     * @param theme     样式记录
     */
    public RichText(List<MetaSpan> metaSpans, Theme theme) {
        // A null or empty list is rejected. The RichText2 is built right away, so the delegating
        // CharSequence methods work once construction finishes.
        if (CollectionUtils.isCollectionEmpty(metaSpans)) {
            throw new IllegalArgumentException("metaSpans cannot be null");
        }
        this.metaSpans = metaSpans;
        this.theme = theme;
        buildMetaSpan(metaSpans, theme);
    }

    private void buildMetaSpan(List<MetaSpan> metaSpans, Theme theme) {
        mRichTextCook = createRichTextCook(metaSpans, this);
    }

    /**
     * Maps spans to nodes in list order. Spans with empty content or a null content_type are
     * skipped, and unknown types are dropped.
     */
    private RichText2 createRichTextCook(final List<MetaSpan> metaSpans, StyleSetFactory styleSetFactory) {
        final List<AbstractResult> richtexts = new ArrayList<>();
        for (int i = 0; i < metaSpans.size(); i++) {
            MetaSpan metaSpan = metaSpans.get(i);
            if (TextUtils.isEmpty(metaSpan.content)) {
                continue;
            }
            if (metaSpan.content_type != null) {
                AbstractResult richtext;
                switch (metaSpan.content_type) {
                    case "0":
                        // Type "0" is plain text. The node is clickable when the span has an
                        // action, and gets margins only when enable_margin is exactly "1".
                        richtext = new ContentNode(metaSpan.content, metaSpan.item_class, metaSpan.styles, metaSpan.getAction() != null, "1".equals(metaSpan.enable_margin), metaSpan);
                        richtexts.add(richtext);
                        break;
                    case "1":
                        // setHost binds this instance's own loader to this instance.
                        bitmapLoader.setHost(this);
                        richtext = new ImageNode(metaSpan.content, bitmapLoader, metaSpan.item_class, metaSpan.styles, metaSpan.getAction() != null, metaSpan);
                        richtexts.add(richtext);
                        break;
                    // Types "2" and "5" share the class-wide emotion loader, which is pointed at
                    // this instance.
                    case "2":
                    case "5":
                        emotionBitmapGetter.setHost(this);
                        richtext = new ImageNode(metaSpan.content, emotionBitmapGetter, metaSpan.item_class, metaSpan.styles, metaSpan.getAction() != null, metaSpan);
                        richtexts.add(richtext);
                        break;
                    case "3":
                        // The theme name defaults to CardContext's and is replaced by the page
                        // theme name when the Theme is a PageTheme. This local shadows the field,
                        // so the field is read as this.theme.
                        String theme = CardContext.getTheme();
                        if (this.theme != null && this.theme instanceof PageTheme) {
                            theme = ((PageTheme) this.theme).getPageThemeName();
                        }
                        String iconPath = CardContext.getDynamicIcon(metaSpan.content, theme);
                        // If no icon path resolves for this theme, the span is left out.
                        if (!TextUtils.isEmpty(iconPath)) {
                            bitmapLoader.setHost(this);

                            richtext = new ImageNode(iconPath, bitmapLoader, metaSpan.item_class, metaSpan.styles, metaSpan.getAction() != null, metaSpan);
                            richtexts.add(richtext);
                        }
                        break;
                    case "4":
                        richtext = new HtmlNode(metaSpan.content, metaSpan.getAction() != null, metaSpan.item_class, metaSpan.styles, "1".equals(metaSpan.enable_margin), metaSpan);
                        richtexts.add(richtext);
                        break;
                    default:
                        break;
                }
            }
        }

        // The subclass reads RichText's span factory on every call, so a factory set later through
        // setSpanFactory is used without a rebuild. A null factory falls back to RichText2's
        // default.
        return new RichText2(richtexts, styleSetFactory) {
            @Override
            public SpanFactory getSpanFactory() {
                SpanFactory spanFactory = RichText.this.getSpanFactory();
                if (spanFactory != null) {
                    return spanFactory;
                }
                return super.getSpanFactory();
            }
        };
    }


    @Deprecated
    public void bindMetaSpan(Meta meta, TextView textView, Theme theme) {
        bindTextView(textView);
    }


    /**
     * 将文本和textview绑定
     *
     * @param id  绑定标签
     * @param tag 绑定内容
     */
    public final void bindTag(int id, Object tag) {
        bindDataTagId = id;
        bindData = tag;
    }

    @Override
    public char charAt(int index) {
        return mRichTextCook.charAt(index);
    }

    /**
     * Subclasses can override this; returning null keeps RichText2's own span factory.
     */
    protected SpanFactory getSpanFactory() {
        return mSpanFactory;
    }


    public final CharSequence getText() {
        return mRichTextCook.getText();
    }

    @Override
    public int length() {
        return mRichTextCook.length();
    }

    /**
     * 内容变化时重新构建富文本
     */
    public void setContentChanged(boolean contentChanged) {
        if (contentChanged) {
            buildMetaSpan(metaSpans, theme);
        }
    }

    /**
     * @param metaSpans 替换 MetaSpan列表
     */
    public final void setMetaSpanList(List<MetaSpan> metaSpans) {
        if (CollectionUtils.isCollectionEmpty(this.metaSpans)) {
            throw new IllegalArgumentException("metaSpans cannot be null");
        }
        // Rebuilds with the current theme, replacing the RichText2 as setContentChanged does.
        this.metaSpans = metaSpans;
        buildMetaSpan(metaSpans, theme);
    }

    public void setSpanClickEvent(SpanClickListener clickListener) {

        // The listener is attached to the current RichText2 only.
        mRichTextCook.setSpanListener(clickListener);

    }

    public void setSpanFactory(SpanFactory spanFactory) {
        mSpanFactory = spanFactory;
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return mRichTextCook.subSequence(start, end);
    }
}
