/*
 * Builds the portrait home screen: a header with search, history and personal entries, a row of
 * top-menu tabs, and a ViewPager2 whose pages are created from the menu list by type. The tab list
 * lives in the shared menus field; it is filled after the first idle moment of the main thread and
 * then refreshes the adapter and, through the mediator, the tabs. Tab changes, whether from a tap
 * or from onTabSelected(int), set the current page, the category channel, the pingback page, the
 * header layout and the shader visibility. Scroll offsets from SlideManager and colors from
 * TagColorManager drive the shader's overlay alpha and the header colors. The mediator is built in
 * createContentView, attached in onViewCreated and detached in onDestroyView.
 */
package homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.galrivan.iv.home.main.category.CategoryFilterActivity;
import com.galrivan.iv.home.module.TopMenu;
import com.galrivan.iv.home.pub.TileConfig;
import com.galrivan.iv.home.tab.HomeTabRegistry;
import com.galrivan.iv.home.tab.ShortPlayerFragment;
import com.galrivan.iv.home.widget.HomeTopShaderView;
import com.galrivan.iv.home.widget.TextImageView;
import com.galrivan.iv.ivbase.util.DisplayUtils;
import com.galrivan.iv.ivbase.util.ImageLoaderHelper;
import com.galrivan.iv.ivbase.util.UiModeUtils;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.search.default_search.DefaultSearchViewModel;
import com.galrivan.iv.widget.view.RLinearLayout;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.TimerUtil;

import app.context.AppContext;
import app.fragmentviews.SlideManager;
import app.fragmentviews.TagColorManager;
import app.locator.ServiceManager;
import app.pingback.PingbackStatistics;
import app.tracking.TrackConstants;
import elrelio.ElreLioTabFragment;

import popup.ColorIds;
import popup.DrawableIds;
import popup.IdRes;
import popup.LayoutRes;

public class HomePageFragment3 extends HomePageFragment2 implements TagColorManager.ColorListener, SlideManager.SlideListener {

    /**
     * Log tag shared by SpeakerLog and Log calls. Its text does not match the class name.
     */
    private static final String TAG = "HomePageFragment";

    private RLinearLayout searchLayout;
    private RLinearLayout historyLayout;
    private RLinearLayout personalLayout;

    private DefaultSearchViewModel searchViewModel;
    private TextView searchHint;

    private ImageView personalIcon;
    private VectorDrawable personalIconDrawable;

    private ImageView historyIcon;
    private VectorDrawable historyIconDrawable;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private TabLayoutMediator tabMediator;

    private TextView categoryButton;

    private HomeTopShaderView topShaderView;

    /**
     * Supplies the initial menu list for the adapter and performs the deferred fetch started from
     * onViewCreated.
     */
    private TopMenuRepository menuRepository = new TopMenuRepository();
    /**
     * Handle of the fetch in flight. It is only set inside the idle handler, so it stays null if
     * the view is destroyed before the main thread first goes idle.
     */
    private TopMenuRepository.Cancellable menuLoadHandle;

    /**
     * Ordered top menus. A tab's position, its ViewPager page and its index here are the same
     * number, so tab and page lookups index this list directly. A successful fetch replaces its
     * contents in place.
     */
    private final List<TopMenu> menus = new ArrayList<>();
    /**
     * Index of the page last chosen through onTabSelected(int). It starts at 0, so a request for
     * position 0 is ignored until another tab has been chosen.
     */
    private int currentIndex;

    /**
     * Page name sent with every pingback. It starts at the home page and becomes the selected
     * menu's rpage in onTabSelected(int). While it is empty, the resume and tab-change pingbacks
     * are skipped.
     */
    private String pingbackPage = "ivapp_home";

    /**
     * Maps a tab's page title to the channel id passed to CategoryFilterActivity. Only titles
     * found here show the category button.
     */
    private Map<String, Integer> categoryIdsByName = new HashMap<>();

    private int chnId = -1; // channel id for the category filter, -1 when the current tab has none
    private String chnName = "";

    {
        categoryIdsByName.put("电视剧", 2);
        categoryIdsByName.put("电影", 1);
        categoryIdsByName.put("综艺", 6);
        categoryIdsByName.put("儿童", 15);
        categoryIdsByName.put("动漫", 4);
        categoryIdsByName.put("纪录片", 3);
    }

    /**
     * Logs the pager's laid-out and measured heights. It is called from a posted runnable so that
     * both values exist after the first layout.
     */
    private void logViewPagerHeight() {
        SpeakerLog.info(TAG, "onCreateViewSuper: mViewPageHeight: " + viewPager.getHeight() + " meauserHeight: " + viewPager.getMeasuredHeight());
    }

    /**
     * Receives the tag color and passes it to the shader's top color.
     */
    @Override
    public void onColorChanged(int v) {
        topShaderView.setTopColor(v);
    }

    /**
     * ColorStateList uses the first state set that matches. The selected entry therefore comes
     * first, and the empty set catches every other state.
     */
    int[][] tabColorStates = new int[][]{
            new int[]{android.R.attr.state_selected}, // selected
            new int[]{}, // default
    };

    /**
     * Colors used while the header sits over the image. The first value is for the selected tab
     * and the second for the rest, in the same order as tabColorStates.
     */
    int[] lightTabColors = new int[]{
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#E6E6E6"),
    };

    /**
     * Colors used once the header has scrolled past the threshold. Their order also follows
     * tabColorStates.
     */
    int[] darkTabColors = new int[]{
            Color.parseColor("#FF00DC5A"),
            Color.parseColor("#FF494A4B"),
    };

    /**
     * Maps the scroll offset to the shader overlay alpha and the header colors. A range of zero or
     * less counts as fully scrolled.
     */
    @Override
    public void onOffsetChanged(int range, int verticalOffset) {
        if (range <= 0) {
            topShaderView.setOverlayAlpha(1);
        } else {
            // verticalOffset is negative while scrolled, so the fraction scrolled is
            // -verticalOffset/range. The fade starts at about 0.481 of the range and reaches 1 at
            // about 0.660. For example, range 470 and offset -300 give 0.638, then
            // (0.638-0.481)/0.179 ≈ 0.88.
            float v = (-(verticalOffset * 1.0f) / range - 0.48085105F) / 0.1787234F;
            // Clamps the value to 0..1 so offsets outside the fade band pin the alpha to an end
            // value.
            v = Math.max(0, Math.min(1, v));
            topShaderView.setOverlayAlpha(v);
            Log.i(TAG, "onSlideRectChanged: v: " + v);

            updateHeaderColors(v);
        }
    }

    /**
     * Switches the header between its light and scrolled styles. At 0.4 and above it uses dark
     * text and tints and a scrolled background whose alpha follows v. In night mode it leaves
     * every color untouched.
     */
    public void updateHeaderColors(float v) {
        if (UiModeUtils.isNightModeOn(getContext())) {
            return;
        }

        // Built fresh on each call and shared by every tab text view in the loop below.
        ColorStateList tabTextColor;
        if (v >= 0.4) {
            tabTextColor = new ColorStateList(tabColorStates, darkTabColors);

            searchHint.setTextColor(Color.parseColor("#FF494A4B"));
            historyIconDrawable.setTint(Color.parseColor("#FF494A4B"));
            personalIconDrawable.setTint(Color.parseColor("#FF494A4B"));

            Drawable drawable = getResources().getDrawable(DrawableIds.header_item_bg_scrolled);
            Drawable colorDrawable = getResources().getDrawable(DrawableIds.header_item_bg_scrolled);
            // The search background alpha follows v: v = 0.5 gives (int) 127.5 = 127, and v = 1
            // gives fully opaque. The category button keeps its drawable at full alpha.
            drawable.setAlpha((int) (255 * v));

            searchLayout.setBackground(drawable);
            categoryButton.setBackground(colorDrawable);
        } else {
            tabTextColor = new ColorStateList(tabColorStates, lightTabColors);

            searchHint.setTextColor(Color.parseColor("#FFFFFF"));
            historyIconDrawable.setTint(Color.parseColor("#FFFFFF"));
            personalIconDrawable.setTint(Color.parseColor("#FFFFFF"));

            Drawable drawable = getResources().getDrawable(DrawableIds.header_item_bg_default);
            Drawable colorDrawable = getResources().getDrawable(DrawableIds.header_item_bg_default);
            searchLayout.setBackground(drawable);
            categoryButton.setBackground(colorDrawable);
        }

        // Each tab's custom view is cast to TextImageView. This relies on every tab having had its
        // view set by the mediator's onConfigureTab.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = tabLayout.getTabAt(i).getCustomView();
            TextView textView = ((TextImageView) tabView).getTextView();
            if (textView != null) {
                textView.setTextColor(tabTextColor);
            }
        }
    }

    /**
     * Logs the elapsed start-up time, then lets the superclass create the fragment before
     * registering it with HomeTabRegistry.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        TimerUtil.INSTANCE.logElapsed("HomePageFragmentPortrait onCreate");
        super.onCreate(savedInstanceState);
        HomeTabRegistry.getInstance().register(this);
    }

    /**
     * Detaches the mediator from the tab layout and pager, then cancels a menu fetch that has not
     * completed, so a late result is not applied after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tabMediator.detach();

        if (menuLoadHandle != null) {
            menuLoadHandle.cancel();
        }
    }

    /**
     * Reports the current page's top navigation each time the fragment resumes. Between tab
     * changes, that page is the last selected menu's rpage.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(pingbackPage)) {
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics()
                    .setRpage(pingbackPage)
                    .setBlock("top_nav")
            );
        }
    }

    /**
     * Attaches the mediator built in createContentView and installs the tab listener. The menu
     * fetch is then deferred until the main thread first goes idle.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabMediator.attach();
        // Removes any earlier tab listeners, so only the listener below reacts to selection
        // changes.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                // Looks up the menu at the tab's position. This requires menus to hold at least as
                // many entries as the tab layout has tabs.
                TopMenu topMenu = menus.get(tab.getPosition());

                if (customView instanceof TextImageView) {
                    ((TextImageView)customView).updateSelectedStyle(true, 36, 44);
                    // Selecting a tab forces the fully scrolled header style, as if the offset had
                    // reached the end of the fade.
                    updateHeaderColors(1f);
                }

                // Delegates the page switch, pingbacks and channel bookkeeping. That method
                // returns early when the position equals currentIndex.
                HomePageFragment3.this.onTabSelected(tab.getPosition());

                // Changes the pager's RelativeLayout rules in place. Page id "1392" drops the rule
                // that places the pager below the tab layout and shows the shader. Every other
                // page keeps the pager below the tabs and hides the shader.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                if (topMenu.getPageId().equals("1392")) {
                    params.removeRule(RelativeLayout.BELOW);
                    topShaderView.setVisibility(View.VISIBLE);
                } else {
                    params.addRule(RelativeLayout.BELOW, IdRes.tab_layout);
                    topShaderView.setVisibility(View.GONE);
                }

                // Tabs with a title in categoryIdsByName swap the personal and history entries for
                // the category button. The visibility checks make repeated selections of the same
                // kind no-ops.
                if (categoryIdsByName.containsKey(topMenu.getPageTitle())) {
                    if (categoryButton.getVisibility() != View.VISIBLE) {
                        categoryButton.setVisibility(View.VISIBLE);

                        // INVISIBLE keeps the space these entries take, so the header layout does
                        // not shift while the category button is shown.
                        personalLayout.setVisibility(View.INVISIBLE);
                        historyLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (categoryButton.getVisibility() != View.GONE) {
                        categoryButton.setVisibility(View.GONE);

                        personalLayout.setVisibility(View.VISIBLE);
                        historyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the unselected style. The sizes 36 and 44 match the text sizes given to
                // tabs in onConfigureTab.
                View customView = tab.getCustomView();
                if (customView instanceof TextImageView) {
                    ((TextImageView)customView).updateSelectedStyle(false, 36, 44);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The idle handler runs on this thread's queue the first time it has no pending messages,
        // so the fetch waits until the first frames have been handled.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                menuLoadHandle = menuRepository.fetchTopMenus(new TopMenuRepository.MenuCallback() {
                    @Override
                    public void onSuccess(List<TopMenu> topMenus) {
                        // An empty or null result keeps the menus already shown.
                        if (topMenus == null || topMenus.isEmpty()) {
                            return;
                        }
                        menus.clear();
                        menus.addAll(topMenus);

                        // Notifying the adapter makes ViewPager2 rebuild its pages. The mediator,
                        // created with autoRefresh set, then rebuilds the tabs from the updated
                        // menus.
                        if (viewPager != null && viewPager.getAdapter() != null) {
                            viewPager.getAdapter().notifyDataSetChanged();
                        }

                        // Repeats the Dolby section jump once the fetched menus are present. The
                        // target is the first menu of type 3, or index 0 when there is none.
                        Intent intent = getActivity().getIntent();
                        boolean toDolbySection = intent.getBooleanExtra("toDolbySection", false);
                        SpeakerLog.info(TAG, "toDolbySection: " + toDolbySection);
                        if (toDolbySection) {
                            int index = 0;
                            for (int i = 0; i < menus.size(); i++) {
                                if (menus.get(i).getType() == 3) {
                                    index = i;
                                    break;
                                }
                            }
                            onTabSelected(index);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
                // Returning false removes the handler after one run, so the fetch starts only once
                // per view.
                return false;
            }
        });
    }

    /**
     * Inflates the header and pager, wires the click targets and trackers, and creates the adapter
     * and the tab mediator. It also starts observing the default search keyword. Each click sends
     * an event pingback tagged with the current pingbackPage.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TimerUtil.INSTANCE.logElapsed("HomePageFragmentPortrait onCreateViewSuper");
        View view = inflater.inflate(LayoutRes.fragment_home_page, container, false);

        topShaderView = view.findViewById(IdRes.home_top_shader);
        // A null click listener makes the shader view clickable without an action, so taps on it
        // do not reach the views beneath.
        topShaderView.setOnClickListener(null);

        searchHint = view.findViewById(IdRes.search_hint);
        personalLayout = view.findViewById(IdRes.personal_layout);
        personalIcon = view.findViewById(IdRes.personal_icon);
        // The cast requires the layout's personal icon drawable to be a VectorDrawable.
        // updateHeaderColors tints this instance directly.
        personalIconDrawable = (VectorDrawable) personalIcon.getDrawable();
        personalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.galrivan.iv.personal.PersonalVerticalActivity.inner");
                startActivity(intent);
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                        .setRpage(pingbackPage)
                        .setBlock("top_nav")
                        .setRseat("me")
                    , true);
            }
        });

        // Binds trackers to the three header entries by looking each view up again by id.
        TrackConstants.homeTopPersonal.getTracker().bindView(view.findViewById(IdRes.personal_layout));
        TrackConstants.homeTopSearch.getTracker().bindView(view.findViewById(IdRes.search_layout));
        TrackConstants.homeTopHistory.getTracker().bindView(view.findViewById(IdRes.history_layout));

        view.findViewById(IdRes.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.galrivan.iv.search.SearchActivity.inner");
                // Passes the hint shown in the search bar as the initial query. Trimming removes
                // leading and trailing whitespace.
                intent.putExtra("search_word", searchHint.getText().toString().trim());
                intent.putExtra("source", "suggest");
                startActivity(intent);
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                        .setRpage(pingbackPage)
                        .setBlock("top_nav")
                        .setRseat("search_window")
                    , true);
            }
        });

        searchLayout = view.findViewById(IdRes.search_layout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.galrivan.iv.search.SearchActivity.inner");
                intent.putExtra("search_word", searchHint.getText().toString().trim());
                intent.putExtra("source", "suggest");
                startActivity(intent);
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                        .setRpage(pingbackPage)
                        .setBlock("top_nav")
                        .setRseat("search_window")
                    , true);
            }
        });

        // Unlike the search bar, the search button adds do_search so the search screen runs the
        // query straight away.
        view.findViewById(IdRes.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent("com.galrivan.iv.search.SearchActivity.inner");
                intent.putExtra("search_word", searchHint.getText().toString().trim());
                intent.putExtra("source", "suggest");
                intent.putExtra("do_search", true);
                startActivity(intent);

                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                        .setRpage(pingbackPage)
                        .setBlock("top_nav")
                        .setRseat("search_button")
                    , true);
            }
        });

        historyLayout = view.findViewById(IdRes.history_layout);
        historyIcon = view.findViewById(IdRes.history_icon);
        historyIconDrawable = (VectorDrawable) historyIcon.getDrawable();
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History opens through PersonalService, which the service locator returns, with a
                // null argument.
                ServiceManager.getService(PersonalService.class).launchPage(null);
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                        .setRpage(pingbackPage)
                        .setBlock("top_nav")
                        .setRseat("history")
                    , true);
            }
        });

        categoryButton = view.findViewById(IdRes.category_button);
        // Hidden until a tab whose title is in categoryIdsByName is selected.
        categoryButton.setVisibility(View.GONE);
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the channel id and name chosen in onTabSelected(int). These are -1 and
                // empty when the current tab has no category.
                Intent intent = new Intent(getActivity(), CategoryFilterActivity.class);
                intent.putExtra("chnId", chnId);
                intent.putExtra("chnName", chnName);
                intent.putExtra("rpage", pingbackPage);
                startActivity(intent);

                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                        .setRpage(pingbackPage)
                        .setBlock("top_nav")
                        .setRseat("select_more")
                    , true);
            }
        });

        tabLayout = view.findViewById(IdRes.tab_layout);
        tabLayout.setTabRippleColor(getResources().getColorStateList(ColorIds.tab_ripple));

        viewPager = view.findViewById(IdRes.view_pager);

        // Disable user input
        viewPager.setUserInputEnabled(false);

        // Builds the adapter from the repository's menu list. Building it also registers the
        // child-fragment callbacks on this fragment.
        viewPager.setAdapter(new TabPagerAdapter(this, menuRepository.getTopMenus(this.menus)));

        // ViewPager2's default limit. With the item view cache set to 0 on its inner
        // RecyclerView, off-screen pages are not kept in that cache.
        viewPager.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);

        ((RecyclerView) viewPager.getChildAt(0)).setItemViewCacheSize(0);

        // autoRefresh is true, so tabs are rebuilt when the adapter's data changes. smoothScroll
        // is false, so tapping a tab jumps straight to its page.
        tabMediator = new TabLayoutMediator(tabLayout, viewPager, true, false,
            new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                    // Runs once for each tab position and reads the menu at the same index in
                    // menus.
                    TopMenu topMenu = menus.get(position);

                    TrackConstants.homeHotTagTop.withType(String.valueOf(topMenu.getType()))
                            .withRpage(topMenu.getRpage())
                            .withTitle(topMenu.getPageTitle())
                            .bindView(tab.view);

                    // Set custom tab view here
                    TextImageView customView = new TextImageView(getContext());

                    // Fixed height of 68 dp, converted to pixels with the app display density.
                    customView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            (int) (68 * AppContext.getInstance().getResources().getDisplayMetrics().density)));

                    TextView textView = new TextView(getContext());
                    textView.setTextColor(getResources().getColorStateList(ColorIds.tab_text));

                    textView.setText(topMenu.getPageTitle());
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                    textView.setFocusable(true);

                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    textView.setSelected(false);
                    // 设置 LayoutParams
                    textView.setLayoutParams(layoutParams);

                    textView.setTypeface(Typeface.DEFAULT);

                    // The first tab starts in the selected style: 44 sp, selected and fake bold,
                    // matching updateSelectedStyle(true, 36, 44).
                    if (position == 0) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44);
                        textView.setSelected(true);
                        textView.getPaint().setFakeBoldText(true);
                    }

                    customView.setTextView(textView);

                    // A tab picture is optional. With no URL the tab shows only its text, and a
                    // failed load leaves the text alone as well.
                    String image1 = topMenu.getPic();
                    if (!TextUtils.isEmpty(image1)) {
                        ImageView imageView = new ImageView(getContext());
                        imageView.setTag(image1);

                        ImageLoaderHelper.loadImageWithListener(getContext(), null, image1, new AbstractImageLoader.ImageListener() {

                            @Override
                            public void onErrorResponse(int errorCode) {

                            }

                            @Override
                            public void onSuccessResponse(Bitmap bitmap, String s) {
                                // Multiplying before dividing keeps integer precision. For
                                // example, a 300×100 bitmap at a 120-pixel height becomes
                                // 300*120/100 = 360 wide.
                                int height = DisplayUtils.dpToPx(40);
                                // keep the image's aspect ratio at the fixed height
                                int width = bitmap.getWidth() * height / bitmap.getHeight();
                                imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                                imageView.setImageBitmap(bitmap);
                                // The image is attached only after it loads, so the tab first
                                // appears with its text and gains the picture later.
                                customView.setImageView(imageView);
                            }
                        });
                    }

                    tab.setCustomView(customView);
                }
            });

        // Posted so the heights are read after the pager's first layout pass.
        viewPager.post(() -> {
            logViewPagerHeight();
        });

        TileConfig.getInstance().measureFromPageView(viewPager, 1920, 0, true);

        // The view model is scoped to the activity, so other screens in the same activity share
        // the default keyword.
        searchViewModel = new ViewModelProvider(getActivity()).get(DefaultSearchViewModel.class);
        LiveData<String> defaultKeyWordLiveData = searchViewModel.getDefaultKeyWord();
        defaultKeyWordLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // Fades the hint out over 100 ms, swaps the text when the fade ends, then fades it
                // in over 800 ms. Empty keywords leave the current hint in place.
                Animator alphaOutAnim = ObjectAnimator.ofFloat(searchHint, "alpha", 1.0F, 0.0F).setDuration(100);
                alphaOutAnim.start();

                // The listener is added after start(). It still fires because the animation ends
                // on a later frame.
                alphaOutAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (searchHint == null) {
                            return;
                        }
                        searchHint.setText(s);

                        Animator alphaInAnim = ObjectAnimator.ofFloat(searchHint, "alpha", 0.0F,  1.0F).setDuration(800);
                        alphaInAnim.start();
                    }
                });
            }
        });

        Intent intent = getActivity().getIntent();
        boolean toDolbySection = intent.getBooleanExtra("toDolbySection", false);
        SpeakerLog.info(TAG, "toDolbySection: " + toDolbySection);
        if (toDolbySection) {
            int index = 0;
            for (int i = 0; i < menus.size(); i++) {
                if (menus.get(i).getType() == 3) {
                    index = i;
                    break;
                }
            }
            onTabSelected(index);
        }
        TimerUtil.INSTANCE.logElapsed("HomePageFragmentPortrait onCreateViewSuper end");
        return view;
    }

    /**
     * Moves to the tab and page at position, then records the menu's channel and pingback page. It
     * returns early when position equals currentIndex.
     */
    @Override
    public void onTabSelected(int position) {
        if (currentIndex == position) {
            return;
        }
        if (!TextUtils.isEmpty(pingbackPage)) {
            // This event is sent with the pingbackPage of the tab being left, because the new
            // rpage is only assigned further down.
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                    .setRpage(pingbackPage)
                    .setBlock("")
                    .setRseat("do_change"), true);
        }
        // Selecting the tab also fires the TabLayout listener installed in onViewCreated. That
        // listener updates the header, the shader and the category entries for this position. If
        // position is not below the tab count, no tab is selected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (i == position) {
                tab.select();
                break;
            }
        }
        // The page changes without animation, matching the mediator's smoothScroll setting.
        viewPager.setCurrentItem(position, false);

        currentIndex = position;
        TopMenu topMenu = menus.get(position);

        if (categoryIdsByName.containsKey(topMenu.getPageTitle())) {
            // Channel id and name used by the category button, for example the id 1 entry when its
            // title matches. Titles not in the map reset them to -1 and empty.
            chnId = categoryIdsByName.get(topMenu.getPageTitle());
            chnName = topMenu.getPageTitle();
        } else {
            chnId = -1;
            chnName = "";
        }

        pingbackPage = topMenu.getRpage();
        if (topMenu.getType() != 2) {
            topMenu.getType();
        }

        // Reports top navigation for the newly selected page's rpage, unless that rpage is empty.
        if (!TextUtils.isEmpty(pingbackPage)) {
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics()
                    .setRpage(pingbackPage)
                    .setBlock("top_nav")
            );
        }
    }

    /**
     * Returns the live list itself, so callers see later in-place replacements made by a fetch.
     */
    @Override
    public List<TopMenu> getTopMenus() {
        return menus;
    }

    /**
     * Listens to this fragment's child fragment manager and hands itself, as a PreCreateListener,
     * to each new child that implements CallbackRegistrant.
     */
    private static class ChildFragmentCallbacks extends FragmentManager.FragmentLifecycleCallbacks implements PreCreateListener {

        /**
         * Holding the host through a WeakReference lets the host be collected even while this
         * callbacks object is still referenced.
         */
        private final Reference<HomePageFragment3> hostRef;

        public ChildFragmentCallbacks(HomePageFragment3 hostFragment) {
            hostRef = new WeakReference<>(hostFragment);
        }

        public static void register(HomePageFragment3 hostFragment) {
            ChildFragmentCallbacks callbacks = new ChildFragmentCallbacks(hostFragment);
            // With recursive set to false, only fragments added directly to the host's child
            // manager are reported. Each call registers another instance, once per adapter
            // constructed.
            hostFragment.getChildFragmentManager().registerFragmentLifecycleCallbacks(callbacks, false);
        }

        @Override
        public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentPreCreated(fm, f, savedInstanceState);
            if (f instanceof CallbackRegistrant) {
                ((CallbackRegistrant) f).attachCallback(this);
            }
        }
    }

    /**
     * Creates one page fragment per menu, based on the menu type. It is an inner class, so it
     * holds a reference to the enclosing fragment.
     */
    class TabPagerAdapter extends FragmentStateAdapter {

        /**
         * The list handed in at construction. getItemCount and createFragment read only this list,
         * not the outer menus field.
         */
        private final List<TopMenu> menus;

        public TabPagerAdapter(HomePageFragment3 host, List<TopMenu> menus) {
            super(host);
            this.menus = menus;

            ChildFragmentCallbacks.register(host);
        }

        @Override
        public Fragment createFragment(int position) {

            Fragment fragment = null;

            // Type 2 builds an ElreLioTabFragment with the page id and rpage as string arguments.
            // Type 4 builds a ShortPlayerFragment with no arguments. Every other type gets a
            // PageFactory2 fragment carrying the whole menu as a Parcelable.
            TopMenu topMenu = menus.get(position);
            int type = topMenu.getType();
            if (type == 2) {
                ElreLioTabFragment cinemaTabFragment = new ElreLioTabFragment();
                // Merges with any existing arguments rather than replacing them, so values already
                // set are kept.
                Bundle args = cinemaTabFragment.getArguments();
                if (args == null) {
                    args = new Bundle();
                }

                args.putString("resource_id", menus.get(position).getPageId());
                args.putString("top_menu_rpage", menus.get(position).getRpage());

                cinemaTabFragment.setArguments(args);

                return cinemaTabFragment;
            }

            if (type == 4) {
                return new ShortPlayerFragment();
            }

            fragment = PageFactory2.getInstance().createFragment();
            Bundle args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
            }
            // Adds the menu to any arguments the factory already set, under the key top_menu.
            args.putParcelable("top_menu", menus.get(position));
            fragment.setArguments(args);

            return fragment;
        }

        /**
         * The page count follows the adapter's own list. notifyDataSetChanged rereads this count
         * after a fetch.
         */
        @Override
        public int getItemCount() {
            return menus.size();
        }
    }
}
