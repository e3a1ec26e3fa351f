/*
 * Builds and fills the album detail side panel. initView inflates a tablet or phone layout into
 * the anchor view, looks up the child views and then runs initData, which reads the current
 * episode detail. initData sends one lookup request for all cast ids, splits the cast into
 * director and character lists, and wires up the grid adapters and two expand/collapse toggles,
 * each of which keeps its state in the toggle view's selected flag. The callback given to each
 * adapter routes an id to openRecogPanel, which swaps this panel for another one through the
 * shared PanelManager.
 */
package com.iqiyi.videoview.panelservice.albumdetail;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.panelservice.PanelManager;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.galrivan.iv.ivbase.ViewDescriptionUtils;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import org.velreren.basecard.common.utils.StringUtils2;

import app.startup.DeviceFeatures;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.auth.session.BaikeInfoUtil;

import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;

import episode.EpisodeDataHelper;

import app.playerutil.PlayerContextUtils;

public class RightPanelAlbumDetailView implements RightPanelAlbumDetailContract.IView {
    static String TAG = "RightPanelAlbumDetailView";

    private final PanelManager mRightPanelManager;
    /**
     * Held weakly; hideView sets it to null, after which toasts fall back to the app context.
     */
    private WeakReference<Activity> mActivityRef;
    private RightPanelAlbumDetailContract.IPresenter mPresenter;
    private ViewGroup mAnchorView;
    private View mViewContainer;
    /**
     * open, openParent and mOpenImg belong to the description toggle; openCharactor,
     * openParentCharactor and mOpenImgCharactor belong to the cast toggle and are looked up only
     * on phones, so they stay null on tablets.
     */
    private TextView title, detail, open,openCharactor;
    private ImageView mOpenImg,mOpenImgCharactor;
    /**
     * gridAdapter feeds characterGrid and is created only for a non-empty cast; gridAdapter_dir is
     * created only on phones with at least one director entry.
     */
    private RightPanelAlbumDetailGridAdapter gridAdapter,gridAdapter_dir;
    private ExpandGridView characterGrid,directorGrid;
    private View openParent,openParentCharactor;
    private LinearLayout directorParent,charactorParent;

    /**
     * The collapsed line count for the description; the layout check in initData uses 3 instead on
     * tablets.
     */
    private static final int DETAIL_DES_MAX_LINES = 2;

    /**
     * Both lists are rebuilt on each initData call from the detail's actors.
     */
    private ArrayList<CharacterForPad> characterLists;
    private ArrayList<CharacterForPad> dirLists;

    @Override
    public void updateView() {

    }

    public RightPanelAlbumDetailView(Activity activity, ViewGroup anchorView, PanelManager panelManager) {
        mActivityRef = new WeakReference<>(activity);
        mAnchorView = anchorView;
        mRightPanelManager = panelManager;
    }

    /**
     * 数据初始化
     */
    private void initData() {
        final IVPlayerContract.IVPlayerDetail detail = EpisodeDataHelper.getCurrentDetail();
        if (detail != null) {
            List<CharacterForPad> lists = detail.getAllActors();
            if (StringUtils2.isEmptyList(lists)) {
                SpeakerLog.info(TAG, "characterList  is null");
            } else {
                // Joins the ids with commas, so entries a, b and c send "a,b,c", and a single
                // entry sends its id alone.
                String ids = lists.get(0).id;
                if (lists.size() > 1) {
                    for (int i = 1; i < lists.size(); i++) {
                        ids = ids + "," + lists.get(i).id;
                    }
                }
                BaikeInfoUtil.INSTANCE.requestInfo(ids);
            }
            //平板场景不干扰原来的
            if(!DeviceFeatures.isTablet()) {
                // Covers both a null and an empty cast, so either one hides the cast toggle on
                // phones.
                if (lists == null || lists.isEmpty()) {
                    this.openParentCharactor.setVisibility(View.GONE);
                }
            }

            characterLists = new ArrayList<>();
            dirLists = new ArrayList<>();

            if (lists != null) {
                for (CharacterForPad c : lists) {
                    // Any entry whose character contains "导演" goes to dirLists; entries with an
                    // empty character, and all others, go to characterLists.
                    if (!TextUtils.isEmpty(c.getCharacter()) && c.getCharacter().contains("导演")) {
                        dirLists.add(c);
                    } else {
                        characterLists.add(c);
                    }
                }
            }


            title.setText(detail.getTitle());
            this.detail.setText(detail.getDesc());

            if(!DeviceFeatures.isTablet()) {
                // On phones a section with no entries is hidden entirely.
                directorParent.setVisibility(dirLists.isEmpty() ? View.GONE : View.VISIBLE);
                charactorParent.setVisibility(characterLists.isEmpty() ? View.GONE : View.VISIBLE);
            }

            if (!StringUtils2.isEmptyList(lists)) {
                if(openParentCharactor != null) {
                    // This check uses the total cast count, so 5 entries show the toggle even when
                    // only 3 of them are characters.
                    this.openParentCharactor.setVisibility( lists.size() > 4 ? View.VISIBLE : View.GONE);
                }

                // Tablets put the whole cast into one five-column grid, while phones put only
                // non-director entries here in four columns and give directors their own grid.
                gridAdapter = new RightPanelAlbumDetailGridAdapter(DeviceFeatures.isTablet()?lists:characterLists, new IAlbumDetailClickLis() {
                    @Override
                    public void onClickItem(String id) {
                        openRecogPanel(id);
                    }
                });

                characterGrid.setNumColumns(DeviceFeatures.isTablet() ? 5 : 4);
                characterGrid.setAdapter(gridAdapter);

                if(!DeviceFeatures.isTablet()) {
                    if (dirLists.isEmpty()) {
                        directorParent.setVisibility(View.GONE);
                    } else {
                        directorParent.setVisibility(View.VISIBLE);

                        gridAdapter_dir = new RightPanelAlbumDetailGridAdapter(dirLists, new IAlbumDetailClickLis() {
                            @Override
                            public void onClickItem(String id) {
                                openRecogPanel(id);
                            }
                        });

                        directorGrid.setNumColumns( 4);
                        directorGrid.setAdapter(gridAdapter_dir);

                    }

                }
            }



            // Both toggles run once here, after the adapters exist. Because initView marked both
            // toggle views as selected, this first call expands: it shows every description line
            // and the full cast, and sets the COLLAPSE label; later taps alternate.
            toggleDetailDesMore();
            toggleCharactorDetailMore();


            // The line count is known only after layout, so the check runs on global layout. The
            // listener stays registered until a layout reports at least one line, then removes
            // itself; the toggle is shown only when the text runs past 3 lines on tablets or 2 on
            // phones.
            RightPanelAlbumDetailView.this.detail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int lines = RightPanelAlbumDetailView.this.detail.getLineCount();
                    if (lines > 0) {
                        RightPanelAlbumDetailView.this.detail.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    int MAX_LINE=(DeviceFeatures.isTablet()?3:DETAIL_DES_MAX_LINES);
                    if (lines > MAX_LINE) {
                        openParent.setVisibility(View.VISIBLE);
                    } else {
                        openParent.setVisibility(View.GONE);
                    }
                }
            });

            openParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDetailDesMore();

                }
            });

            if(openParentCharactor != null) {
                openParentCharactor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleCharactorDetailMore();

                    }

                });
            }
        } else {
            // With no current detail the panel shows an error toast and asks the presenter to
            // close it, so setPresenter must have run before initView.
            ToastUtils2.showToastMessage(QyContext.getAppContext(), "数据错误", Toast.LENGTH_SHORT);
            mPresenter.hidePanelWithAnim();
        }
    }

    private void openParent() {
        detail.setMaxLines(99);
        openParent.setVisibility(View.GONE);
    }

    private void openRecogPanel(String id) {

        // An empty id leaves the panel unchanged.
        if (StringUtils2.isEmpty(id)) {
            return;
        }
        // The id is stored before findCurrentInfo is queried; a null result keeps this panel open
        // and only shows a toast.
        BaikeInfoUtil.INSTANCE.setCurrentId(id);

        if (BaikeInfoUtil.INSTANCE.findCurrentInfo() == null) {
            ToastUtils2.showToastMessage(null == mActivityRef ? QyContext.getAppContext() : mActivityRef.get(), "没有更多人物信息了", Toast.LENGTH_SHORT);
        } else {
            // Otherwise this panel is hidden, recogPanelPending is raised on the manager and then
            // panel 18 is shown, in that order.
            mRightPanelManager.hidePanel(true);
            mRightPanelManager.recogPanelPending = true;
            mRightPanelManager.showPanel(18, true);
        }

    }


    /**
     * 折叠人物列表
     */
    private void toggleCharactorDetailMore() {

        // There is nothing to expand when the cast was empty, because the adapter is created only
        // for a non-empty cast.
        if(gridAdapter == null){
            SpeakerLog.debug("RightPanelAlbumDetailView", "toggleCharactorDetailMore  fail because gridAdapter==null");
            return;
        }
        // 平板布局没有人物折叠按钮
        if (openParentCharactor == null) {
            return;
        }
        // Selected means the next toggle expands. Example: selected true gives toOpen true, so the
        // arrow animates rotationX from 180 to 0, setExpand(true) shows every entry and the label
        // becomes COLLAPSE; the flag then flips to false, so the next tap collapses the list to
        // four entries.
        boolean toOpen = openParentCharactor.isSelected();

        openParentCharactor.setSelected(!toOpen);
        int start = toOpen ? 0 : 180;
        int end = toOpen ? 180 : 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mOpenImgCharactor, "rotationX",end, start);
        animator.setDuration(ANIMATION_TIME);
        animator.start();

        openCharactor.setText(toOpen ? PlayerStrings.COLLAPSE : PlayerStrings.EXPAND);

        // When a screen reader or accessibility is on, the label text is copied straight into the
        // toggle's content description; otherwise the binding is left to ViewDescriptionUtils.
        if (DeviceFeatures.isScreenReaderOn() || DeviceFeatures.isAccessibilityOn()) {
            openParentCharactor.setContentDescription(openCharactor.getText());
        } else {
            ViewDescriptionUtils.bindAutoContentDescription(openParentCharactor, openCharactor,"收起");
        }
        gridAdapter.setExpand(toOpen);
        openParentCharactor.setSelected(!toOpen);
    }


    /**
     * 折叠简介
     */
    private void toggleDetailDesMore() {

        // This works like the cast toggle: selected true expands and then clears the flag, and
        // selected false collapses and sets it.
        boolean toOpen = openParent.isSelected();

        openParent.setSelected(!toOpen);
        int start = toOpen ? 0 : 180;
        int end = toOpen ? 180 : 0;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mOpenImg, "rotationX",end, start);
        animator.setDuration(ANIMATION_TIME);
        animator.start();

        // Collapsing uses DETAIL_DES_MAX_LINES on both device types, and expanding removes the
        // limit with Integer.MAX_VALUE.
        detail.setMaxLines(toOpen ? Integer.MAX_VALUE : DETAIL_DES_MAX_LINES);
        open.setText(toOpen ? PlayerStrings.COLLAPSE : PlayerStrings.EXPAND);

        if (DeviceFeatures.isScreenReaderOn() || DeviceFeatures.isAccessibilityOn()) {
            openParent.setContentDescription(open.getText());
        } else {
            ViewDescriptionUtils.bindAutoContentDescription(openParent, open,"收起");
        }
        openParent.setSelected(!toOpen);
    }

    /**
     * Duration in milliseconds for both arrow rotations.
     */
    private static final int ANIMATION_TIME = 200;

    @Override
    public void setPresenter(RightPanelAlbumDetailContract.IPresenter presenter) {
        mPresenter = presenter;
    }

    protected int getLayout() {
        // initView looks up the phone-only ids only when the phone layout is in use.
        if (DeviceFeatures.isTablet()) {
            return LayoutIds.ALBUM_DETAIL_PANEL_TABLET;
        } else {
            return LayoutIds.ALBUM_DETAIL_PANEL;
        }
    }

    @Override
    public void hideView() {
        // The anchor is cleared and hidden only if something was added to it, while the activity
        // reference is dropped either way.
        if (mAnchorView != null && mAnchorView.getChildCount() != 0) {
            mAnchorView.removeAllViews();
            mAnchorView.setVisibility(View.GONE);
        }

        mActivityRef = null;
    }

    @Override
    public void initView() {
        // A cleared or collected activity falls back to the app context before PlayerContextUtils
        // adapts it.
        Activity mActivity = null == mActivityRef ? null : mActivityRef.get();

        Context context = null == mActivity ? QyContext.getAppContext() : mActivity;
        context = PlayerContextUtils.getPlayerContext(context);

        // With a non-null root, View.inflate attaches the layout to mAnchorView and returns
        // mAnchorView, so mViewContainer is the anchor itself and a tap on it closes the panel
        // with animation.
        mViewContainer = View.inflate(context, getLayout(), mAnchorView);
        title = mViewContainer.findViewById(ViewIds.DETAIL_TITLE);
        detail = mViewContainer.findViewById(ViewIds.DETAIL_DESC);
        open = mViewContainer.findViewById(ViewIds.DETAIL_OPEN_TEXT);

        mViewContainer.setContentDescription("返回");
        mViewContainer.setOnClickListener(view -> mRightPanelManager.hidePanel(true));

        if(!DeviceFeatures.isTablet()){
            openCharactor = mViewContainer.findViewById(ViewIds.CHARACTER_OPEN_TEXT);
            mOpenImgCharactor = mViewContainer.findViewById(ViewIds.CHARACTER_OPEN_IMG);
            openParentCharactor = mViewContainer.findViewById(ViewIds.CHARACTER_OPEN_PARENT);
            // Starting selected makes the first toggle call in initData expand the cast list.
            openParentCharactor.setSelected(true);

            directorGrid = mViewContainer.findViewById(ViewIds.DIRECTOR_GRID);
            directorParent = mViewContainer.findViewById(ViewIds.DIRECTOR_PARENT);
            charactorParent = mViewContainer.findViewById(ViewIds.CHARACTER_PARENT);

        }

        mOpenImg = mViewContainer.findViewById(ViewIds.DETAIL_OPEN_IMG);
        openParent = mViewContainer.findViewById(ViewIds.DETAIL_OPEN_PARENT);
        // Starting selected makes the first toggle call in initData expand the description.
        openParent.setSelected(true);

        characterGrid = mViewContainer.findViewById(ViewIds.CHARACTER_GRID);
        // This runs last because initData uses the views looked up above.
        initData();
    }

    @Override
    public void onActivityFinish() {
        // Finishing the activity clears the panel the same way that hiding it does.
        hideView();
    }

    @Override
    public void onActivityResume() {

    }


}
