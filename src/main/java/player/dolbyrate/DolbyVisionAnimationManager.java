/*
 * Plays a three-stage Lottie sequence in the top container and shows an animated badge in the
 * bottom container. start inflates a layout holding three animation views and plays the start clip
 * once. Its end listener hides it and starts the middle clip, which replays until loopCount
 * reaches maxLoops or requestStop has set stopRequested; then the end clip plays, and its end
 * listener clears the flag and tears the views down. Each clip is parsed synchronously from a zip
 * already cached on disk. If the zip is missing or unparsable, that view stays visible but idle
 * and the chain stops there.
 */
package player.dolbyrate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.TextDelegate;
import com.iqiyi.videoview.DrawableRes;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.viewcomponent.dolbyvision.DolbyImageView;
import org.velreren.basecard.common.utils.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

import app.playerutil.PlayerStoragePaths;

import com.velreren.vertical.player.model.PlayerRate;
import org.velreren.context.QyContext;

import animation.DolbyAnimationListener;

public class DolbyVisionAnimationManager {
    private static final String TAG = "DolbyVisionAnimationManager";
    /**
     * Each key serves both as the Lottie cache key and, after toZipFileName adds the "_lottie.zip"
     * suffix, as the local file name, e.g. "player_zqyh_start_v3_lottie.zip".
     */
    private static final String START_FILE_KEY = "player_zqyh_start_v3";
    private static final String MIDDLE_FILE_KEY = "player_zqyh_middle_v3";
    private static final String END_FILE_KEY = "player_zqyh_end_v3";

    /**
     * Remote sources of the three zips. Inside this class only lottieNameByUrl refers to them,
     * pairing each with the file name that loadAndPlay later looks for.
     */
    private static final String START_FILE_URL = "http://static.example/lequ/20230824/player_zqyh_start_lottie_v3_1692858622079"
            + ".zip";
    private static final String MIDDLE_FILE_URL = "http://static.example/lequ/20230824/player_zqyh_middle_lottie_v3_1692858780805"
            + ".zip";
    private static final String END_FILE_URL = "http://static.example/lequ/20230824/player_zqyh_end_lottie_v3_1692858833563"
            + ".zip";

    /**
     * Holds the inflated animation layout. inflateAnimViews replaces its children and resetViews
     * removes them.
     */
    private final ViewGroup topContainer;

    /**
     * Holds the badge layout. Every show method replaces its children.
     */
    private final ViewGroup bottomContainer;

    /**
     * Root of the animation layout. Its touch listener returns true while a clip runs, so touches
     * are consumed, and false afterwards.
     */
    private View rootView;

    private LottieAnimationView startAnimView;
    private LottieAnimationView middleAnimView;
    private LottieAnimationView endAnimView;

    /**
     * Counts middle-clip plays started since the last start. playStartAnimation resets it to 0 and
     * playMiddleAnimation increments it before each play.
     */
    private int loopCount = 0;
    /**
     * The constructor sets this to 2, so the middle clip plays twice: after play one, loopCount is
     * 1 < 2 and the clip replays; after play two, it is 2 and the end clip follows.
     */
    private int maxLoops = 0;   // 播放次数

    /**
     * Source of the two texts injected into each clip. It is read when a clip loads, so changes
     * reach only clips loaded afterwards.
     */
    private PlayerRate rate;
    private final IVideoPlayerModel playerModel;
    private DolbyImageView dolbyImageView;

    private DolbyAnimationListener listener;
    /**
     * Read only when a middle clip ends. A stop therefore lets the current middle clip finish and
     * the end clip play, and resetState clears the flag at the very end.
     */
    private boolean stopRequested;

    // download URL -> local zip file name of each animation
    public static final Map<String, String> lottieNameByUrl = new HashMap<>();

    static {
        // Each key is a download URL and each value a bare file name; buildLottiePath turns that
        // name into the full path.
        lottieNameByUrl.put(START_FILE_URL, toZipFileName(START_FILE_KEY));
        lottieNameByUrl.put(MIDDLE_FILE_URL, toZipFileName(MIDDLE_FILE_KEY));
        lottieNameByUrl.put(END_FILE_URL, toZipFileName(END_FILE_KEY));
    }

    /**
     * maxLoops is fixed here. The containers are null-checked where they are used, and playerModel
     * is only stored.
     */
    public DolbyVisionAnimationManager(ViewGroup topContainer,
                                       ViewGroup bottomContainer,
                                       PlayerRate playerRate,
                                       IVideoPlayerModel playerModel) {
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.rate = playerRate;
        this.playerModel = playerModel;
        this.maxLoops = 2;
    }

    /**
     * The end listener releases touches and calls resetState, which hides all three views and
     * empties the top container, finishing the sequence.
     */
    private void playEndAnimation() {
        if (startAnimView == null) {
            return;
        }
        endAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (null != rootView) {
                    rootView.setOnTouchListener((v, event) -> true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != rootView) {
                    rootView.setOnTouchListener((v, event) -> false);
                }
                resetState();
            }
        });
        loadAndPlay(endAnimView, END_FILE_KEY);
    }

    /**
     * Listeners are cleared first because this method calls itself again from onAnimationEnd.
     * Without the clearing, each replay would stack another listener and a single end event would
     * start several replays.
     */
    private void playMiddleAnimation() {
        if (startAnimView == null) {
            return;
        }

        middleAnimView.removeAllAnimatorListeners();
        middleAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (null != rootView) {
                    rootView.setOnTouchListener((v, event) -> true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i(TAG, "onAnimationEnd:" + loopCount);
                // loopCount already counts the play that just ended, so with maxLoops 2: end of
                // play one gives 1 < 2 and replays; end of play two gives 2 and hands over to the
                // end clip.
                if (loopCount < maxLoops && !stopRequested) {
                    playMiddleAnimation();
                } else {
                    middleAnimView.cancelAnimation();
                    middleAnimView.setVisibility(View.GONE);
                    endAnimView.setVisibility(View.VISIBLE);
                    if (null != rootView) {
                        rootView.setOnTouchListener((v, event) -> false);
                    }
                    playEndAnimation();
                }
            }
        });
        // Incremented before loading, so a play whose zip fails to load still counts.
        loopCount++;
        loadAndPlay(middleAnimView, MIDDLE_FILE_KEY);
    }

    /**
     * First stage of the chain. Resetting loopCount here lets every new start run the middle clip
     * the full maxLoops times.
     */
    private void playStartAnimation() {
        if (startAnimView == null) {
            return;
        }

        startAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (null != rootView) {
                    rootView.setOnTouchListener((v, event) -> true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the finished start view and shows the middle view before its clip begins,
                // so the two never overlap.
                startAnimView.cancelAnimation();
                startAnimView.setVisibility(View.GONE);
                middleAnimView.setVisibility(View.VISIBLE);
                if (null != rootView) {
                    rootView.setOnTouchListener((v, event) -> false);
                }
                playMiddleAnimation();
            }
        });
        loopCount = 0;
        loadAndPlay(startAnimView, START_FILE_KEY);
    }

    /**
     * Makes the view visible first, then parses the cached zip on the calling thread, with key as
     * the composition cache key. Text layers "key1" and "key2" receive the rate label and the
     * loading text, and every font resolves to Typeface.DEFAULT. If the file is absent or the
     * composition is null, the method returns with nothing playing, and no end event will come to
     * drive the next stage.
     */
    private void loadAndPlay(LottieAnimationView anim, String key) {
        anim.setVisibility(View.VISIBLE);
        FontAssetDelegate fontAssetDelegate = new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.DEFAULT;
            }
        };

        TextDelegate textDelegate = new TextDelegate(anim);

        String animationUrl = buildLottiePath(toZipFileName(key));
        FileInputStream inputStream = openCachedFile(animationUrl);
        if (null != inputStream) {
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            LottieComposition composition = LottieCompositionFactory.fromZipStreamSync(zipInputStream, key).getValue();
            if (composition == null) {
                return;
            }
            anim.setComposition(composition);
            anim.setFontAssetDelegate(fontAssetDelegate);
            textDelegate.setText("key1", getRateLabel());
            textDelegate.setText("key2", getLoadingText());
            anim.setTextDelegate(textDelegate);
            anim.playAnimation();
            // Playing once, not looping, is what lets onAnimationEnd fire and advance the chain.
            anim.loop(false);
        }
    }

    /**
     * Stops and hides only the views that are currently visible, releases touches, and empties the
     * top container. The view fields keep their references until the next inflate.
     */
    private void resetViews() {
        if (null != startAnimView && startAnimView.getVisibility() == View.VISIBLE) {
            startAnimView.cancelAnimation();
            startAnimView.setVisibility(View.GONE);
        }
        if (null != middleAnimView && middleAnimView.getVisibility() == View.VISIBLE) {
            middleAnimView.cancelAnimation();
            middleAnimView.setVisibility(View.GONE);
        }
        if (null != endAnimView && endAnimView.getVisibility() == View.VISIBLE) {
            endAnimView.cancelAnimation();
            endAnimView.setVisibility(View.GONE);
        }
        if (null != rootView) {
            rootView.setOnTouchListener((v, event) -> false);
        }
        if (topContainer != null) {
            topContainer.removeAllViews();
        }
    }

    /**
     * Returns false in every case, so the show methods never stop early here.
     */
    private boolean isDisabled() {
        return false;
    }

    /**
     * Returns null for an empty path, a missing file or a failed open, and loadAndPlay treats null
     * as nothing to play. A non-null stream is wrapped in the ZipInputStream there.
     */
    private FileInputStream openCachedFile(String pathName) {
        if (StringUtils2.isEmpty(pathName)) {
            return null;
        }
        File file = new File(pathName);
        if (!file.exists()) {
            return null;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Callers pass the file keys, not URLs. Empty input gives an empty string.
     */
    private static String toZipFileName(String url) {
        if (StringUtils2.isEmpty(url)) {
            return "";
        }
        return url + "_lottie.zip";
    }

    /**
     * The result is the player directory string followed directly by the file name.
     */
    public static String buildLottiePath(String fileName) {
        return PlayerStoragePaths.getPlayerDir(QyContext.getAppContext(), "playZqyhLottie")
                + fileName;
    }

    /**
     * The label starts as the default and changes only when getRate is 2048 and getBitrateLevel is
     * 100. Examples: hdrType 1 at frame rate 60 gives "4K·杜比视界·60帧". hdrType 4 keeps the default
     * at 25 and gives "4K·60帧" at 60. An unlisted hdrType at 30 gives an empty string.
     */
    private String getRateLabel() {
        if (rate == null) {
            return "超高清·4K";
        }

        String label = "超高清·4K";
        if (rate.getRate() == 2048 && rate.getBitrateLevel() == 100) {
            if (rate.getHdrType() == 4 || rate.getHdrType() == 102) {
                if (rate.getFrameRate() != 25) {
                    label = "4K";
                }
            } else if (rate.getHdrType() == 2) {
                // Calling equals on the literal means a null tsi type safely selects the second
                // label.
                if ("cuva".equals(rate.getTsiHdrType())) {
                    label = "4K·HDR Vivid";
                } else {
                    label = "4K·示例HDR";
                }
            } else if (rate.getHdrType() == 1) {
                label = "4K·杜比视界";
            } else {
                label = "";
            }

            if (rate.getFrameRate() == 60) {
                label += "·60帧";
            } else if (rate.getFrameRate() == 50) {
                label += "·50帧";
            }
        }
        return label;
    }

    /**
     * Only a getS() value of 2 selects the trial text. A null rate and every other value get the
     * default text.
     */
    private String getLoadingText() {
        if (rate == null) {
            return "开启中...";
        }

        if (rate.getS() == 2) {
            return "体验会员权益，正在开启试看...";
        } else {
            return "开启中...";
        }
    }

    /**
     * Each start inflates a fresh layout without a parent and swaps it into the top container. The
     * view fields then point to new views, and listeners added earlier stay with the discarded
     * ones.
     */
    private void inflateAnimViews() {
        if (topContainer != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(topContainer.getContext());
            rootView = layoutInflater.inflate(LayoutIds.zqyhAnimation,
                    null, false);
            startAnimView = rootView.findViewById(ViewIds.zqyhStartAnim);
            middleAnimView = rootView.findViewById(ViewIds.zqyhMiddleAnim);
            endAnimView = rootView.findViewById(ViewIds.zqyhEndAnim);
            topContainer.removeAllViews();
            topContainer.addView(rootView);

            startAnimView.setVisibility(View.GONE);
            middleAnimView.setVisibility(View.GONE);
            middleAnimView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the plain or HDR logo from isHdr and replaces the bottom container's children. The
     * reveal is posted so the slide animation runs on a later pass of the UI thread, after the
     * view has been added.
     */
    private void showDolbyImage(boolean isHdr) {
        if (this.isDisabled()) {
            return;
        }

        if (bottomContainer != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(bottomContainer.getContext());
            View containerView = layoutInflater.inflate(LayoutIds.dolbyImage, null, false);
            dolbyImageView = containerView.findViewById(ViewIds.dolbyImage);
            dolbyImageView.setImageResource(!isHdr ? DrawableRes.dolbyLogo : DrawableRes.dolbyHdrLogo);
            bottomContainer.removeAllViews();
            bottomContainer.addView(containerView);

            dolbyImageView.post(new Runnable() {
                @Override
                public void run() {
                    if (dolbyImageView != null) {
                        dolbyImageView.setVisibility(View.VISIBLE);
                        dolbyImageView.playSlideAnimation();
                    }
                }
            });
        }
    }

    /**
     * showDolby passes its isHdr here as showContent. The loading logo is shown first. The posted
     * task then either swaps in the preview logo and slides it in, or keeps the loading image and
     * calls playRotateAnimation with the plain logo.
     */
    private void showDolbyPreview(boolean showContent) {
        if (this.isDisabled()) {
            return;
        }

        if (bottomContainer != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(bottomContainer.getContext());
            View containerView = layoutInflater.inflate(LayoutIds.dolbyImage, null, false);
            dolbyImageView = containerView.findViewById(ViewIds.dolbyImage);
            dolbyImageView.setImageResource(DrawableRes.dolbyLoadingLogo);
            bottomContainer.removeAllViews();
            bottomContainer.addView(containerView);

            dolbyImageView.post(new Runnable() {
                @Override
                public void run() {
                    if (dolbyImageView != null) {
                        if (showContent) {
                            dolbyImageView.setImageResource(DrawableRes.dolbyPreviewLogo);
                            dolbyImageView.setVisibility(View.VISIBLE);
                            dolbyImageView.playSlideAnimation();
                        } else {
                            dolbyImageView.setVisibility(View.VISIBLE);
                            dolbyImageView.playRotateAnimation(DrawableRes.dolbyLogo);
                        }
                    }
                }
            });
        }
    }

    /**
     * Clearing the flag lets the next start loop the middle clip fully again.
     */
    private void resetState() {
        stopRequested = false;
        resetViews();
    }

    /**
     * Like clearViews, this ends in resetViews and leaves stopRequested unchanged.
     */
    public void reset() {
        clearViews(true);
    }

    /**
     * Only sets the flag. The running clip is not interrupted; the stop takes effect when a middle
     * clip ends.
     */
    public void requestStop(boolean immediately) {
        stopRequested = true;
    }

    /**
     * Must run before any clip can play, because each play method returns early while
     * startAnimView is null.
     */
    public void start() {
        inflateAnimViews();
        playStartAnimation();
    }

    public void setListener(DolbyAnimationListener listener) {
        this.listener = listener;
    }

    public void clearViews(boolean all) {
        resetViews();
    }

    /**
     * A null argument is ignored, so the texts keep the last known rate.
     */
    public void setRate(PlayerRate playerRate) {
        if (playerRate != null) {
            this.rate = playerRate;
        }
    }

    /**
     * isPreview chooses the method. The preview method receives isHdr as its showContent flag.
     */
    public void showDolby(boolean isHdr, boolean isPreview) {
        if (isPreview) {
            showDolbyPreview(isHdr);
        } else {
            showDolbyImage(isHdr);
        }
    }

    /**
     * Same flow as showDolbyImage, but it always uses the loading logo and the slide animation.
     */
    public void showDolbyDefault() {
        if (this.isDisabled()) {
            return;
        }
        if (bottomContainer != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(bottomContainer.getContext());
            View containerView = layoutInflater.inflate(LayoutIds.dolbyImage, null, false);
            dolbyImageView = containerView.findViewById(ViewIds.dolbyImage);
            dolbyImageView.setImageResource(DrawableRes.dolbyLoadingLogo);
            bottomContainer.removeAllViews();
            bottomContainer.addView(containerView);
            dolbyImageView.post(new Runnable() {
                @Override
                public void run() {
                    if (dolbyImageView != null) {
                        dolbyImageView.setVisibility(View.VISIBLE);
                        dolbyImageView.playSlideAnimation();
                    }
                }
            });
        }
    }

    /**
     * The branches are tested in order, so isDolby wins when both flags are true. With neither
     * flag, the adaptive logo slides in; with isDolby, it rotates with the HDR logo; with isHdr
     * alone, it rotates with the plain logo.
     */
    public void showDolbyAdaptive(boolean isHdr, boolean isDolby) {
        if (this.isDisabled()) {
            return;
        }
        if (bottomContainer != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(bottomContainer.getContext());
            View containerView = layoutInflater.inflate(LayoutIds.dolbyImage, null, false);
            dolbyImageView = containerView.findViewById(ViewIds.dolbyImage);
            dolbyImageView.setImageResource(DrawableRes.dolbyAdaptiveLogo);
            bottomContainer.removeAllViews();
            bottomContainer.addView(containerView);
            dolbyImageView.post(new Runnable() {
                @Override
                public void run() {
                    if (dolbyImageView != null && !isHdr && !isDolby) {
                        dolbyImageView.setVisibility(View.VISIBLE);
                        dolbyImageView.playSlideAnimation();
                    } else if (dolbyImageView != null && isDolby) {
                        dolbyImageView.setVisibility(View.VISIBLE);
                        dolbyImageView.playRotateAnimation(DrawableRes.dolbyHdrLogo);
                    } else if (dolbyImageView != null && isHdr) {
                        dolbyImageView.setVisibility(View.VISIBLE);
                        dolbyImageView.playRotateAnimation(DrawableRes.dolbyLogo);
                    }
                }
            });
        }
    }
}
