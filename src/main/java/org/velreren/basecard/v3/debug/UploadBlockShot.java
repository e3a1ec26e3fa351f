/*
 * Captures screenshots of rendered card blocks in debug builds and reports them to a block
 * collection service. getBlockTypes asks the service which block signatures a page already has,
 * then records the page in pageIds and those signatures in blockTypes. After that,
 * sendBlockShotInfo(Block, View) acts only for recorded pages whose block signature is not yet in
 * blockTypes, and it waits until the view is attached before capturing. The view is drawn into a
 * PNG and uploaded as a multipart file through a JobManagerUtils job. A non-empty upload result
 * becomes the screenshot field of a JSON record posted to the insert endpoint.
 */
package org.velreren.basecard.v3.debug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import multipart.MultipartRequestBody;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.net.entity.BaseBody;
import org.velreren.net.entity.JsonBody;

import app.common.ResultCallback;

public class UploadBlockShot {

    private static final String BLOCK_SHOT_INSERT = "http://blockcollection-gateway.example/function/blockcollection/insert";
    private static final String BLOCK_TYPE_URL = "http://blockcollection-gateway.example/function/blockcollection/query";
    private static final String TAG = "UploadBlockShot";
    /**
     * Used as a set of signature keys in the form pageId_blockType_image_meta_button_video, and
     * every stored value is 0. It is filled both from server query results and from blocks this
     * process has already handled, so each signature is attempted at most once per process.
     */
    private static Map<String, Object> blockTypes = new HashMap<>();
    /**
     * Pages whose query returned without error, also used as a set. sendBlockShotInfo ignores
     * blocks of any page missing here, so getBlockTypes must succeed for a page before any of its
     * blocks are captured.
     */
    private static Map<String, Object> pageIds = new HashMap<>();

    /**
     * Builds the JSON record from the collected info, adding the client version and a fixed device
     * type. The request is sent even if a put throws.
     */
    private static void sendBlockShotInfo(Context context, BlockShotInfo blockShotInfo) {
        JSONObject jsonObject = new JSONObject();
        BaseBody<String> body = new JsonBody("");
        try {
            jsonObject.put("pageId", blockShotInfo.getPageId());
            jsonObject.put("pageName", blockShotInfo.getPageName());
            jsonObject.put("templateId", blockShotInfo.getTemplateId());
            jsonObject.put("screenshot", blockShotInfo.getScreenshot());
            jsonObject.put("dataURL", blockShotInfo.getDataURL());
            jsonObject.put("metaCount", blockShotInfo.getMetaCount());
            jsonObject.put("imageCount", blockShotInfo.getImageCount());
            jsonObject.put("buttonCount", blockShotInfo.getButtonCount());
            jsonObject.put("videoCount", blockShotInfo.getVideoCount());
            jsonObject.put("cardType", blockShotInfo.getCardType());
            jsonObject.put("card_name", blockShotInfo.getCardName());
            jsonObject.put("blockType", blockShotInfo.getBlockType());
            jsonObject.put("dsl", blockShotInfo.getDsl());
            jsonObject.put("appVersion", QyContext.getClientVersion(context));
            jsonObject.put("deviceType", "Gphone");
            body.setContentType("text/plain");
            body.setBody(jsonObject.toString());
        } catch (JSONException e) {
            CardLogger.logError(TAG, e);
        }
        // The callback is null, so the insert response is never observed.
        Parser parser = new Parser<>(String.class);
        mCardHttpClientImplTemp.sendRequestTemp(context, 33, body,
                16, -2147483648L, BLOCK_SHOT_INSERT, String.class,
                null, parser, 48);
    }

    public static void sendBlockShotInfo(final Block block, final View view) {
        if (block == null || view == null
                || view.getRootView() == null || !CardLogger.isDebug()) {
            return;
        }
        if (!pageIds.containsKey(block.card.page.pageBase.getPageId())) {
            return;
        }
        // Example: page "p1", block_type 5, with 2 images, 3 metas, 1 button and 0 videos, gives
        // "p1_5_2_3_1_0".
        String key = generateKeyFromBlock(block);
        if (blockTypes.containsKey(key)) {
            return;
        }
        // The key is stored before capture. A second call with the same signature therefore
        // returns early even while the first is still pending, and a capture that fails later is
        // not retried.
        blockTypes.put(key, 0);
        final Context applicationContext = view.getRootView().getContext().getApplicationContext();
        // Posting runs the attach check later on the view's message queue rather than during the
        // current call.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (view.isAttachedToWindow()) {
                    sendBlockShotInfoInternal(applicationContext, block, view);
                } else {
                    // Not attached yet: capture once it is attached and laid out
                    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(final View v) {
                            // Removing the listener first makes this branch run only once per
                            // post.
                            v.removeOnAttachStateChangeListener(this);
                            v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v1, int left, int top, int right, int bottom, int oldLeft,
                                                           int oldTop, int oldRight, int oldBottom) {
                                    // Fires on the first layout after attaching and then removes
                                    // itself, so the view has a size when it is drawn.
                                    v1.removeOnLayoutChangeListener(this);
                                    sendBlockShotInfoInternal(applicationContext, block, view);
                                }
                            });
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {

                        }
                    });
                }
            }
        });
    }


    /**
     * PNG is lossless, so Android ignores the quality argument of 100 for this format.
     */
    private static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    /**
     * Returns null when the block, card, page or pageBase is missing. A null item list counts as
     * 0, the card name is set only when cardStatistics has a block value, and dsl holds the whole
     * block serialized by Gson.
     */
    private static BlockShotInfo blockToBlockShotInfo(Block block) {
        BlockShotInfo blockShotInfo = new BlockShotInfo();
        PageBase pageBase = null;
        if (block != null && block.card != null && block.card.page != null) {
            pageBase = block.card.page.pageBase;
        }
        if (pageBase == null) {
            return null;
        }
        blockShotInfo.setPageId(pageBase.getPageId());
        blockShotInfo.setPageName(pageBase.page_name);
        blockShotInfo.setBlockType(block.block_type);
        blockShotInfo.setCardType(block.card.card_Type);
        if (block.card.cardStatistics != null && block.card.cardStatistics.getBlock() != null) {
            blockShotInfo.setCardName(block.card.cardStatistics.getBlock());
        }
        blockShotInfo.setButtonCount(block.buttonItemList == null ? 0 : block.buttonItemList.size());
        blockShotInfo.setImageCount(block.imageItemList == null ? 0 : block.imageItemList.size());
        blockShotInfo.setMetaCount(block.metaItemList == null ? 0 : block.metaItemList.size());
        blockShotInfo.setVideoCount(block.videoItemList == null ? 0 : block.videoItemList.size());
        blockShotInfo.setDsl(GsonParser.getInstance().toJson(block));
        blockShotInfo.setDataURL(block.card.page.request_url);
        blockShotInfo.setTemplateId(pageBase.page_t);
        return blockShotInfo;
    }


    /**
     * Must match the field order of generateKeyFromBlockDataInfo exactly, because keys from server
     * entries and from local blocks are compared as plain strings.
     */
    private static String generateKeyFromBlock(Block block) {
        String pageId = block.card.page.pageBase.getPageId();
        int blockType = block.block_type;
        int imageCount = block.imageItemList == null ? 0 : block.imageItemList.size();
        int metaCount = block.metaItemList == null ? 0 : block.metaItemList.size();
        int buttonCount = block.buttonItemList == null ? 0 : block.buttonItemList.size();
        int videoCount = block.videoItemList == null ? 0 : block.videoItemList.size();
        return pageId + "_" + blockType + "_" + imageCount + "_" + metaCount + "_" + buttonCount + "_" + videoCount;
    }

    private static String generateKeyFromBlockDataInfo(String pageId, BlockShotResult.DataInfo dataInfo) {
        return pageId + "_" + dataInfo.getBlockType() + "_" + dataInfo.getImageCount() + "_" + dataInfo.getMetaCount() + "_" + dataInfo.getButtonCount() + "_" + dataInfo.getVideoCount();
    }

    /**
     * Runs only in debug builds for a non-empty page id not yet recorded. The page is recorded
     * only inside the callback, so calls made before the response arrives each send another query.
     */
    public static void getBlockTypes(final Context context, final String pageId) {
        if (context == null || TextUtils.isEmpty(pageId) || !CardLogger.isDebug()) {
            return;
        }
        if (pageIds.containsKey(pageId)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        BaseBody<String> body = new JsonBody("");
        try {
            jsonObject.put("appVersion", QyContext.getClientVersion(context));
            jsonObject.put("pageId", pageId);
            body.setContentType("text/plain");
            body.setBody(jsonObject.toString());
        } catch (JSONException e) {
            CardLogger.logError(TAG, e);
        }
        Parser parser = new Parser<>(BlockShotResult.class);
        mCardHttpClientImplTemp.sendRequestTemp(context, 33, body,
                16, -2147483648L, BLOCK_TYPE_URL, BlockShotResult.class, new ResultCallback<BlockShotResult>() {
                    @Override
                    public void onResult(Exception ex, BlockShotResult result) {
                        // A page counts as queried even when the returned list is empty. After a
                        // failure it stays unrecorded, which keeps its blocks ignored until a
                        // later query succeeds.
                        if (ex == null && result != null) {
                            pageIds.put(pageId, 0);
                        }
                        if (result == null || result.getData() == null || CollectionUtils.isCollectionEmpty(result.getData().getData())) {
                            return;
                        }
                        List<BlockShotResult.DataInfo> data = result.getData().getData();
                        // Every returned signature is marked, so matching local blocks are skipped
                        // by sendBlockShotInfo.
                        for (int i = 0, size = data.size(); i < size; i++) {
                            BlockShotResult.DataInfo info = data.get(i);
                            String key = generateKeyFromBlockDataInfo(pageId, info);
                            blockTypes.put(key, 0);
                        }
                    }
                }, parser, 48);
    }


    /**
     * Returns null when drawing throws or when the view has been detached by the time the bitmap
     * exists. Bitmap.createBitmap throws for a zero width or height, so an unlaid-out view yields
     * null here.
     */
    private static byte[] getCacheBitmapFromView(View view) {
        byte[] bytes = null;
        try {
            Bitmap bitmap = loadBitmapFromView(view, view.getWidth(), view.getHeight());
            if (bitmap != null && view.isAttachedToWindow()) {
                bytes = bitmap2Bytes(bitmap);
            }
        } catch (Exception e) {
            CardLogger.logError(TAG, e);
        }
        return bytes;
    }

    /*
     *通过layout/draw加载一个Bitmap
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 400 view needs 1,728,000 bytes before PNG
        // compression.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);   //创建一个Bitmap
        Canvas canvas = new Canvas(bitmap);   //利用bitmap生成画布
        // Lays the view out at its current position with the given size; drawing still starts at
        // the bitmap's top-left corner.
        v.layout(v.getLeft(), v.getTop(), v.getLeft() + width, v.getTop() + height);     //设置view大小
        v.draw(canvas);     //把view中的内容绘制在画布上
        return bitmap;
    }

    /**
     * 通过系统缓存加载Bitmap
     */
    public static Bitmap loadBitmapFromViewBySystem(View v) {
        // Returns null for a null view. The result is whatever getDrawingCache yields after
        // buildDrawingCache, and that result can itself be null.
        if (v == null) {
            return null;
        }
        v.setDrawingCacheEnabled(true);   //启用DrawingCache并创建位图
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();   //获取DrawingCache位图
        v.setDrawingCacheEnabled(false);   //禁用DrawingCahce否则会影响性能
        return bitmap;
    }

    /**
     * Capture happens on the calling thread, which is the UI thread when reached through the post
     * or layout listener. The upload and the later metadata post are queued through
     * JobManagerUtils.
     */
    static void sendBlockShotInfoInternal(final Context context, Block block, final View blockItem) {
        final BlockShotInfo blockShotInfo = blockToBlockShotInfo(block);
        byte[] bitmap = getCacheBitmapFromView(blockItem);
        // A null image ends the chain, with no upload and no metadata record.
        if (bitmap == null) {
            return;
        }
        blockShotInfo.setBytes(bitmap);
        JobManagerUtils.f(new Runnable() {
            @Override
            public void run() {
                uploadViewShot(context, blockShotInfo, blockItem, new ResultCallback<String>() {
                    @Override
                    public void onResult(Exception ex, String result) {
                        // Only a successful, non-empty upload result leads to the insert request,
                        // and that result string is stored as the screenshot.
                        if (ex == null && !TextUtils.isEmpty(result)) {
                            blockShotInfo.setScreenshot(result);
                            sendBlockShotInfo(context, blockShotInfo);
                        }
                    }
                });
            }
        }, Integer.MAX_VALUE, 0L, TAG, TAG);
    }

    /**
     * Returns without invoking the callback when there are no bytes, so the caller's chain stops
     * silently. The file part is named after the block type, for example "5.png" for block_type 5,
     * and the form fields are fixed.
     */
    private static void uploadViewShot(final Context context, final BlockShotInfo blockShotInfo, final View view, ResultCallback callback) {
        if (blockShotInfo.getBytes() == null) {
            return;
        }
        MultipartRequestBody.MultipartRequestBuilder multipartRequestBuilder = new MultipartRequestBody.MultipartRequestBuilder();
        multipartRequestBuilder.addBytes("file", blockShotInfo.getBlockType() + ".png", blockShotInfo.getBytes());
        multipartRequestBuilder.addField("file_model", "1");
        multipartRequestBuilder.addField("name_model", "2");
        multipartRequestBuilder.addField("isPublish", "publish");
        multipartRequestBuilder.addField("siteUrl", "static.example");
        multipartRequestBuilder.addField("userId", "USER_ID");
        BaseBody body = multipartRequestBuilder.build();
        body.setContentType("image/png");
        Parser parser = new Parser<>(String.class);
        mCardHttpClientImplTemp.sendRequestTemp(context, 33, body, 16, -2147483648L, FILE_UPLOAD_URL, String.class, callback, parser, 48);
    }


    /**
     * One client instance shared by the query, upload and insert requests, each of which passes
     * the same numeric request options.
     */
    private static CardHttpClientImplTemp mCardHttpClientImplTemp = new CardHttpClientImplTemp();

    /**
     * Endpoint that receives the multipart screenshot; its string response is used as the
     * screenshot value of the record.
     */
    private static final String FILE_UPLOAD_URL = "http://cms-upload.example/upload!upload.action";
}
