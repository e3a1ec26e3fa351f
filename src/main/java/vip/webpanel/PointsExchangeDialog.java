/*
 * Shows a prompt dialog filled either from an activity-show response or from built-in fallback
 * texts and images. show stores the source and video fields. If an activity code is given, it
 * requests the response and passes its first cover detail to showDialog, using nulls on an error
 * or when cover data is missing. showDialog inflates the layout, wires the back, close and action
 * handlers, and loads the cover bitmap. The bitmap is shaped and the dialog shown only after it
 * arrives; back, close, the action and a failed load all finish the host activity.
 */
package vip.webpanel;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pip.ids.PipLayoutIds;
import pip.ids.PipViewIds;

import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.vipact.model.ActShowResponse;

import density.DensityUtils;

import actshow.ActShowRequest;

import app.vip.cover.CoverStatsReporter;

import interact.pingback.InteractPingback;

import promo.pay.JsonWrapper;

import ui.dialog.TipDialog;

import java.util.HashMap;
import java.util.Map;

import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class PointsExchangeDialog {
    /**
     * Set by show before showDialog runs; the listeners read these fields when they fire, so a
     * later show call changes what an earlier dialog reports and opens.
     */
    private Activity activity;
    private String sourceId;
    private String sourceType;
    private String sourceCode;
    private String tvId;
    private String sceneCode;

    private void showDialog(final ActShowResponse actShowResponse, final JsonWrapper firstCoverDetailOfFirstCover) {
        View show_view = View.inflate(activity, PipLayoutIds.pointsExchangeDialog, null);

        // Nothing is built for a finishing activity.
        if (show_view != null && activity != null && !activity.isFinishing()) {
            final TipDialog tipDialog = TipDialog.create(activity, show_view);
            tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back finishes the host activity and consumes the key; every other key
                    // returns false, so the dialog handles it as usual.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (activity != null) {
                            activity.finish();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            final ImageView img_bg = show_view.findViewById(PipViewIds.bgImage);
            // The background always comes from this fixed URL, which is set as the view's tag
            // before loadImage is called with only the view.
            final String backgroundUrl = "http://static.cdn.example/common/points_bg.png";
            img_bg.setTag(backgroundUrl);
            ImageLoader.loadImage(img_bg);

            final TextView tv_title = show_view.findViewById(PipViewIds.titleText);
            final TextView tv_subtitle = show_view.findViewById(PipViewIds.subtitleText);
            final TextView tv_text = show_view.findViewById(PipViewIds.actionText);
            final ImageView iv_close = show_view.findViewById(PipViewIds.closeButton);
            final View view_bottom_image = show_view.findViewById(PipViewIds.bottomView);
            final ImageView img_show = show_view.findViewById(PipViewIds.coverImage);

            // With a cover detail, its imgUrl1 is used as returned; the fixed cover URL applies
            // only when the detail is null.
            String imgUrl = firstCoverDetailOfFirstCover != null ? firstCoverDetailOfFirstCover.optString("imgUrl1") : "http://static.cdn.example/common/points_cover.png";

            // The dialog is shown only from this success callback, so nothing appears until the
            // cover loads. A failed load finishes the activity, while a success with a null bitmap
            // shows nothing and leaves the activity open.
            ImageLoader.loadBitmap(activity, imgUrl, false, new AbstractImageLoader.ImageLoadListener() {
                @Override
                public void onErrorResponse(int i) {
                    if (activity != null) {
                        activity.finish();
                    }
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    if (bitmap != null) {
                        // Draws into a same-sized ARGB_8888 copy with alpha, so pixels outside the
                        // shapes drawn next stay transparent.
                        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        output.setHasAlpha(true);
                        // With CLAMP and no matrix, the shader paints each source pixel at its own
                        // position, so any shape drawn with this paint reveals that part of the
                        // image.
                        BitmapShader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        Paint mPaint = new Paint();
                        mPaint.setAntiAlias(true);
                        mPaint.setShader(mBitmapShader);

                        RectF rectF = new RectF(0, 0, output.getWidth(), output.getHeight());
                        Canvas canvas = new Canvas(output);
                        // Clears the new bitmap to fully transparent before anything is drawn.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        // 以圆角12dp的大小为例
                        int corner = DensityUtils.dipToPx(activity, 12.0F);
                        float round = corner;
                        // Rounds all four corners with radius corner; for example, a corner of 36
                        // px rounds a 300 by 200 image at each corner.
                        canvas.drawRoundRect(rectF, round, round, mPaint);

                        // Then squares off the top two corners by painting corner-sized squares
                        // over them, so only the bottom corners stay rounded. With corner 36 and
                        // width 300, these squares are (0,0)-(36,36) and (264,0)-(300,36).
                        drawTopLeftCorner(canvas, mPaint, corner, output.getWidth(), output.getHeight());
                        drawTopRightCorner(canvas, mPaint, corner, output.getWidth(), output.getHeight());
                        // Detaches the canvas from output before output is handed to the
                        // ImageView.
                        canvas.setBitmap(null);

                        img_show.setImageBitmap(output);
                        // The background, texts, close button and bottom view are made visible
                        // here only, in the same step that shows the dialog.
                        img_bg.setVisibility(View.VISIBLE);
                        tv_title.setVisibility(View.VISIBLE);
                        tv_subtitle.setVisibility(View.VISIBLE);
                        tv_text.setVisibility(View.VISIBLE);
                        iv_close.setVisibility(View.VISIBLE);
                        view_bottom_image.setVisibility(View.VISIBLE);

                        tipDialog.show();
                        tipDialog.fitToScreen();
                    }
                }
            });

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tipDialog != null) {
                        // Close dismisses the dialog and finishes the activity without sending a
                        // click statistic.
                        tipDialog.dismiss();
                    }
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });

            // A cover detail supplies text1 and text2 as returned; the built-in texts apply only
            // when there is no detail.
            String title = firstCoverDetailOfFirstCover != null ? firstCoverDetailOfFirstCover.optString("text1") : "积分不足 无法兑换";
            String subtitle = firstCoverDetailOfFirstCover != null ? firstCoverDetailOfFirstCover.optString("text2") : "送你一份积分获取小攻略";

            tv_title.setText(title);
            tv_subtitle.setText(subtitle);
            // Shared by the exposure report below and by the action-click report; s2, s3 and s4
            // carry the three source fields, any of which may be null.
            Map<String, String> paramsMap = new HashMap<>();
            // s2:用于曝光，点击打点
            paramsMap.put("s2", sourceId);
            // s3:用于曝光，点击打点
            paramsMap.put("s3", sourceType);
            // s4:用于曝光，点击打点
            paramsMap.put("s4", sourceCode);
            String text = firstCoverDetailOfFirstCover != null ? firstCoverDetailOfFirstCover.optString("text3") : "查看我的积分";
            tv_text.setText(text);
            tv_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                    }
                    // With a response, the click goes only to the cover and interact click
                    // reports, which receive the response and tvid and scenecode parameters, and
                    // no page is opened here.
                    if (actShowResponse != null) {
                        Map<String, String> coverParams = new HashMap<>();
                        coverParams.put("tvid", tvId);
                        coverParams.put("scenecode", sceneCode);
                        CoverStatsReporter.reportFirstCoverClick(activity, "", sourceId, sourceType, sourceCode, coverParams, actShowResponse, "linkType");
                        InteractPingback.reportInteractClick(sourceId, "", "qiyue_interact_rseat", actShowResponse, paramsMap);
                    } else {
                        // tvId and sceneCode are concatenated as given, so a null field appears as
                        // the text null in the query.
                        String url = "https://vip.portal.example/html5VIP/activity/points_center/index.html?tvid=" + tvId + "&scenecode=" + sceneCode;
                        passport.web.WebViewLauncher.openH5Page(activity, url, null);
                        InteractPingback.reportClick(sourceId, "", "qiyue_interact_rseat", "bf7e1e653221ef26", "", "", "", null, paramsMap);
                    }

                    if (activity != null) {
                        activity.finish();
                    }
                }
            });

            // Exposure is reported as soon as the dialog is set up, before the cover loads, so it
            // is sent even when the load fails and the dialog never appears.
            String block = sourceId;
            if (actShowResponse != null) {
                InteractPingback.reportInteractShow(block, "", actShowResponse, paramsMap);
            } else {
                InteractPingback.reportBlockClick(block, "", "bf7e1e653221ef26", "", "", "", null, paramsMap);
            }
        }
    }

    /**
     * Paints the square running from x = width - corner to width and from y = 0 to corner,
     * covering the top-right rounding.
     */
    private static void drawTopRightCorner(Canvas canvas, Paint mPaint, int corner, int width, int height) {
        int x = width;
        Rect rightTopRect = new Rect(x - corner, 0, x, corner);
        canvas.drawRect(rightTopRect, mPaint);
    }

    /**
     * Paints the square from (0,0) to (corner,corner), covering the top-left rounding.
     */
    private static void drawTopLeftCorner(Canvas canvas, Paint mPaint, int corner, int width, int height) {
        Rect leftTopRect = new Rect(0, 0, corner, corner);
        canvas.drawRect(leftTopRect, mPaint);
    }

    /**
     * Stores the caller's fields for the listeners and reports first, because showDialog and its
     * handlers read them.
     */
    public void show(Activity mActivity, String activCode, String sId, String sType, String sCode, String tid, String sceneCode) {
        activity = mActivity;
        sourceId = sId;
        sourceType = sType;
        sourceCode = sCode;
        tvId = tid;
        this.sceneCode = sceneCode;

        // TextUtils.isEmpty is true for null or "", and either shows the fallback dialog at once
        // without a request.
        if (TextUtils.isEmpty(activCode)) {
            showDialog(null, null);
        } else {
            ActShowRequest.requestActShow(activCode, null, new IHttpCallback<ActShowResponse>() {
                @Override
                public void onErrorResponse(HttpException e) {
                    showDialog(null, null);
                }

                @Override
                public void onResponse(ActShowResponse actShowResponse) {
                    // A response without first-interface cover data is handled like an error: both
                    // use the built-in texts and images, and the action then opens the points
                    // page.
                    if (actShowResponse != null && actShowResponse.hasCoverDataForFirstInterface()) {
                        showDialog(actShowResponse, actShowResponse.getFirstCoverDetailOfFirstCover());
                    } else {
                        showDialog(null, null);
                    }
                }
            });
        }
    }
}
