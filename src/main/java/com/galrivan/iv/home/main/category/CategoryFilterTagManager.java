/*
 * Builds and manages a category filter panel in two copies: a header container shown in place, and
 * a float container inside a scroll view overlay, with a summary bar that reopens the overlay.
 * setData feeds the same tags and channels to buildTagViews for both containers. Both copies share
 * selectedChildren, so a choice made in either is restored in the other on the next build. A tag
 * tap records the choice, notifies FilterListener and sends a pingback; a channel tap clears the
 * choices and notifies ChannelChangeListener. updateSummary turns the choices into the summary
 * text, and requestDividerUpdate resizes the right-edge masks after layout.
 */
package com.galrivan.iv.home.main.category;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContext;
import app.pingback.PingbackStatistics;
import app.startup.DeviceFeatures;

import com.galrivan.iv.home.main.category.bean.ChannelInfo;
import com.galrivan.iv.home.main.category.bean.Children;
import com.galrivan.iv.home.main.category.bean.Tags;
import com.galrivan.iv.home.main.category.view.CategoryTagListView;
import com.galrivan.iv.home.main.category.view.FilterRelativeLayout;
import com.galrivan.iv.ivbase.util.DisplayUtils;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import popup.ColorIds;
import popup.DrawableIds;
import popup.IdRes;
import popup.LayoutRes;

public class CategoryFilterTagManager {

    public LinearLayout headerContainer;
    public LinearLayout floatContainer;

    public RelativeLayout rootLayout;
    public FilterRelativeLayout filterLayout;

    public LinearLayout collapsedBar;
    public ScrollView scrollView;
    View headerDivider;
    View floatDivider;
    public TextView summaryText;
    public RecyclerView recyclerView;

    /**
     * Maps each category name to the child chosen in it, one entry per category; insertion order
     * follows the order categories were first built, which sets the order of names in the summary
     * text.
     */
    private Map<String, Children> selectedChildren = new LinkedHashMap<>();
    private String title;
    private ChannelChangeListener channelChangeListener;
    private FilterListener filterListener;
    /**
     * Maps the container type ("HEADER" or "FLOAT_WINDOW") to the rows whose Tags are not
     * displayed by default; onToggleExpand shows or hides the "HEADER" list.
     */
    private Map<String, List<CategoryTagListView>> headerTags = new LinkedHashMap<>();

    /**
     * Starts true, so the header first hides its non-displayed rows and its toggle reads 更多筛选.
     */
    private boolean collapsed = true;
    private int channelId;
    /**
     * Tag name to select instead of a category's first child on the next build; it is cleared once
     * matched.
     */
    private String pendingTagName = "";
    private final Context context;
    private String pingbackPage;
    /**
     * Holds the channel whose id matched channelId on the last build, or the one last tapped; when
     * not null it prefixes the summary.
     */
    private ChannelInfo selectedChannel;

    /**
     * Creates all views in code; only collapsedBar and filterLayout are added to parent, with
     * headerContainer placed inside rootLayout and floatContainer inside scrollView inside
     * filterLayout.
     */
    @SuppressLint("NewApi")
    public CategoryFilterTagManager(Context context, ViewGroup parent, String pingbackPage, int channelId) {
        this.context = context;
        this.pingbackPage = pingbackPage;
        this.channelId = channelId;
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        headerContainer.setBackgroundColor(context.getColor(ColorIds.filterBackground));

        floatContainer = new LinearLayout(context);
        floatContainer.setOrientation(LinearLayout.VERTICAL);
        floatContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        floatContainer.setVisibility(View.VISIBLE);
        // Raw ints for padding and sizes in this constructor are pixels, not dp.
        floatContainer.setPadding(13,13,13,13);
        floatContainer.setBackgroundColor(context.getColor(ColorIds.filterBackground));

        scrollView = new ScrollView(context);

        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        scrollView.addView(floatContainer);

        collapsedBar = new LinearLayout(context);
        // Hidden until setCollapsed(true); INVISIBLE keeps its space in the parent.
        collapsedBar.setVisibility(View.INVISIBLE);
        collapsedBar.setOrientation(LinearLayout.VERTICAL);
        collapsedBar.setGravity(Gravity.CENTER);

        collapsedBar.setBackgroundColor(context.getColor(ColorIds.filterBackground));
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        collapsedBar.setLayoutParams(layoutParams);
        collapsedBar.setPadding(0, 0, 0, 10);

        rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        filterLayout = new FilterRelativeLayout(context);
        filterLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        summaryText = new TextView(context);
        // -2 is WRAP_CONTENT width; the height is 72 px on large screens and 51 px otherwise.
        summaryText.setLayoutParams(new ViewGroup.LayoutParams(-2, DeviceFeatures.isLargeScreen() ? 72 : 51));
        // title is still unset at this point; updateSummary writes the real text after setData.
        summaryText.setText(title);
        Drawable drawable = AppContext.resolveDrawable(DrawableIds.summaryArrow);
        // The arrow needs explicit bounds because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws the drawable with the bounds it already has.
        drawable.setBounds(0, 0, 22, 12);
        summaryText.setCompoundDrawables(null, null, drawable, null);
        summaryText.setGravity(Gravity.CENTER);
        summaryText.setCompoundDrawablePadding(10);
        summaryText.setTextColor(Color.parseColor("#00DC5A"));
        summaryText.getPaint().setFakeBoldText(true);
        summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0f);
        collapsedBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.setVisibility(View.VISIBLE);
                floatDivider.setVisibility(View.VISIBLE);

                collapsedBar.setVisibility(View.INVISIBLE);
                // Slides the overlay from one full height above its place down to 0 over 100 ms,
                // using the scroll view's last laid-out height.
                ObjectAnimator restoreAnimator = ObjectAnimator.ofFloat(scrollView, "translationY", new float[]{-((float) scrollView.getHeight()), 0.0f});
                restoreAnimator.setDuration(100L);
                restoreAnimator.start();
            }
        });
        collapsedBar.addView(summaryText);

        filterLayout.addView(scrollView);

        parent.addView(collapsedBar);
        parent.addView(filterLayout);
        rootLayout.addView(headerContainer);
        headerDivider = new View(context);
        floatDivider = new View(context);
        headerDivider.setBackgroundDrawable(context.getDrawable(DrawableIds.edgeMask));
        floatDivider.setBackgroundDrawable(context.getDrawable(DrawableIds.edgeMask));

        filterLayout.setOnSlideListener(new FilterRelativeLayout.OnSlideListener() {
        });
    }

        @SuppressLint("NewApi")
        private void buildTagViews(List<Tags> tagList,
                List<ChannelInfo> channelList,
                ViewGroup targetContainer,
                String containerType,
                boolean isHeaderContainer) {

            // Clears earlier content so repeated setData calls rebuild the container rather than
            // append to it.
            targetContainer.removeAllViews();
            int tagsSize = tagList.size();

            // The channel row appears only when there is at least one channel; the "channel"
            // exposure pingback goes out on the header pass only, so each setData sends it once.
            if (!channelList.isEmpty()) {
                if (isHeaderContainer) {
                    PingbackStatistics.sendCommonPingback(
                            new SpeakerPB2Statics()
                                    .setPage(this.pingbackPage)
                                    .setBlock("channel"));
                }

                CategoryTagListView channelListView = new CategoryTagListView(context, false);

                ChannelTagAdapter channelAdapter = new ChannelTagAdapter();
                channelAdapter.setChannels(channelList);
                // The adapter hands back its channel list and an index; both go to
                // onChannelSelected together with the list passed in here.
                channelAdapter.setOnItemCheckedListener((ChannelList, channelId) ->
                        this.onChannelSelected(channelList, ChannelList, channelId));

                // Marks as selected each channel whose id string equals channelId; if none match,
                // selectedChannel keeps its earlier value.
                channelList.forEach(channel -> {
                    channel.setSelected(
                            TextUtils.equals(channel.getChnId(), String.valueOf(this.channelId)));

                    if (channel.getChnId().equals(String.valueOf(this.channelId))) {
                        selectedChannel = channel;
                    }
                });

                channelListView.setAdapter(channelAdapter);
                channelAdapter.notifyDataChanged();
                targetContainer.addView(channelListView);
            }

            if (isHeaderContainer) {
                PingbackStatistics.sendCommonPingback(
                        new SpeakerPB2Statics()
                                .setPage(this.pingbackPage)
                                .setBlock("filter_btn"));
            }

            // Collects rows whose Tags are not displayed by default; the list is stored under
            // containerType at the end, decides whether the expand toggle is shown, and is used by
            // onToggleExpand.
            ArrayList<CategoryTagListView> hiddenTagViews = new ArrayList<>();

            for (int i = 0; i < tagsSize; ++i) {
                Tags currentTags = tagList.get(i);
                // The second argument is true only for the "类型" category with more than 22
                // children.
                CategoryTagListView tagListView =
                        new CategoryTagListView(
                                context,
                                currentTags.getCatName().equals("类型") && currentTags.getChildren().size() > 22
                        );

                if (!currentTags.isDisplay()) {
                    hiddenTagViews.add(tagListView);
                    // Only the header hides these rows, and only while collapsed; the float
                    // container always shows every row.
                    if (containerType.equals("HEADER") && this.collapsed) {
                        tagListView.setVisibility(View.GONE);
                    }
                }

                CategoryTagAdapter tagAdapter = new CategoryTagAdapter();
                tagAdapter.setViewType(CategoryTagAdapter.TYPE_NORMAL);
                tagAdapter.setTags(currentTags);

                // On a tap, stores the row's horizontal scroll on the child and replaces the
                // category's entry in selectedChildren. It then calls onFiltersChanged followed by
                // onFiltersApplied and sends a click pingback.
                tagAdapter.setOnItemCheckedListener((categoryTags, position) -> {
                    Children child = categoryTags.getChildren().get(position);
                    child.setScrollX(tagListView.getScrollX());

                    Log.i("CategoryFilterTagManage",
                            "onCheckChanged: " + tagListView.getScrollX());

                    selectedChildren.put(categoryTags.getCatName(), child);

                    if (CategoryFilterTagManager.this.filterListener != null) {
                        CategoryFilterTagManager.this.filterListener
                                .onFiltersChanged(
                                        CategoryFilterTagManager.this.selectedChildren);
                        CategoryFilterTagManager.this.filterListener.onFiltersApplied();
                    }

                    PingbackStatistics.sendEventPingback(
                            new SpeakerPB2Statics()
                                    .setPage(CategoryFilterTagManager.this.pingbackPage)
                                    .setBlock("filter_btn")
                                    .setItem(child.getTagName()),
                            false);
                });

                List<Children> tagChildren = currentTags.getChildren();

                // Restores an earlier choice by matching both tag name and tag param; if no child
                // matches, none is checked and the map entry is left unchanged.
                if (selectedChildren.containsKey(currentTags.getCatName())) {
                    Children selected = selectedChildren.get(currentTags.getCatName());
                    for (int j = 0; j < tagChildren.size(); ++j) {
                        Children child = tagChildren.get(j);
                        if (selected.getTagName().equals(child.getTagName())
                                && selected.getTagParam().equals(child.getTagParam())) {
                            child.setChecked(true);
                            break;
                        }
                    }
                } else {
                    // The default choice is the first child; get(0) requires the category to have
                    // at least one child and throws IndexOutOfBoundsException otherwise.
                    Children firstChild = tagChildren.get(0);
                    firstChild.setChecked(true);

                    // The pending name is used once: the first category holding a child with that
                    // name takes it, and pendingTagName is cleared. For example, with pending "B"
                    // and children [A, B, C], A is unchecked and B is checked and stored.
                    if (!TextUtils.isEmpty(pendingTagName)) {
                        for (int j = 0; j < tagChildren.size(); ++j) {
                            if (tagChildren.get(j).getTagName().equals(pendingTagName)) {
                                firstChild.setChecked(false);
                                firstChild = tagChildren.get(j);
                                firstChild.setChecked(true);
                                pendingTagName = "";
                                break;
                            }
                        }
                    }

                    // Defaults are reported with onFiltersChanged only; onFiltersApplied is sent
                    // just for user taps.
                    selectedChildren.put(currentTags.getCatName(), firstChild);
                    if (filterListener != null) {
                        filterListener.onFiltersChanged(selectedChildren);
                    }
                }

                // Only a "排序" category that is also the last one gets the combined row; a "排序"
                // category anywhere else is added as a plain row.
                boolean isLastTag = i == tagsSize - 1;
                boolean isSortingTag = currentTags.getCatName().equals("排序");

                // The trailing sort row also carries the expand/collapse toggle.
                if (isLastTag && isSortingTag) {
                    // Switched before the adapter builds its views, so this row gets
                    // underline-style buttons.
                    tagAdapter.setViewType(CategoryTagAdapter.TYPE_UNDERLINE);

                    LinearLayout rowLayout = new LinearLayout(this.context);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                    ViewGroup.MarginLayoutParams rowParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0, 20, 0, 0);
                    rowLayout.setLayoutParams(rowParams);

                    // Weight 1 lets the tag list take the width left over by the toggle at the
                    // row's end.
                    tagListView.setLayoutParams(
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                    rowLayout.addView(tagListView);

                    View expandCollapseItem =
                            LayoutInflater.from(this.context)
                                    .inflate(LayoutRes.expandItem, rowLayout, false);

                    TextView expandText = expandCollapseItem.findViewById(IdRes.expandLabel);
                    ImageView expandIcon = expandCollapseItem.findViewById(IdRes.expandIcon);

                    expandText.setTextColor(this.context.getColor(ColorIds.expandText));
                    expandCollapseItem.setBackground(this.context.getDrawable(DrawableIds.expandBackground));
                    expandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);

                    // The header toggle shows 更多筛选 or 收起 according to collapsed and flips the
                    // hidden rows; the float copy always shows 收起 and closes the overlay.
                    if (containerType.equals("HEADER")) {
                        if (this.collapsed) {
                            expandText.setText("更多筛选");
                            expandIcon.setImageDrawable(
                                    this.context.getDrawable(DrawableIds.expandMore));
                        } else {
                            expandText.setText("收起");
                            expandIcon.setImageDrawable(
                                    this.context.getDrawable(DrawableIds.expandLess));
                        }

                        expandText.setOnClickListener((headerView) ->
                                this.onToggleExpand(expandText, expandIcon, headerView));
                    } else {
                        expandText.setText("收起");
                        expandIcon.setImageDrawable(
                                this.context.getDrawable(DrawableIds.expandLess));

                        expandText.setOnClickListener((floatView) ->
                                this.onCollapseClick(floatView));
                    }

                    // Without hidden rows there is nothing to expand, so the toggle is left out.
                    if (!hiddenTagViews.isEmpty()) {
                        rowLayout.addView(expandCollapseItem);
                    }

                    targetContainer.addView(rowLayout);
                } else {
                    targetContainer.addView(tagListView);
                }

                // The adapter is attached after the view is placed in its container.
                tagListView.setAdapter(tagAdapter);
                tagAdapter.notifyDataChanged();
            }

            // Replaces the list kept from the previous build of the same container.
            headerTags.put(containerType, hiddenTagViews);
        }

        /**
         * Takes the tapped channel from channelList2 at the index passed as channelId, and stores
         * it as selectedChannel even when it is the current channel. A different id clears all tag
         * choices and sends a click pingback with the channel name, or the id when the name is
         * null. It then updates channelId, calls onChannelChanged and re-marks the selected flags
         * on channelList. For example, tapping id "12" while channelId is 12 returns right after
         * the parse. A non-numeric id is logged and changes nothing beyond selectedChannel.
         */
        private void onChannelSelected(List<ChannelInfo> channelList, List<ChannelInfo> channelList2, int channelId) {
            ChannelInfo channelInfo = channelList2.get(channelId);
            selectedChannel = channelInfo;
            try {
                int intValue = Integer.parseInt(channelInfo.getChnId());
                if (intValue == this.channelId) {
                    return;
                }

                // The choices belong to the old channel; clearing them makes the next build pick
                // defaults.
                selectedChildren.clear();
                String chnName = channelInfo.getChnName() == null ? String.valueOf(intValue) : channelInfo.getChnName();
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setPage(this.pingbackPage).setBlock("channel").setItem(chnName), false);
                this.channelId = intValue;
                this.channelChangeListener.onChannelChanged(intValue);
                channelList.forEach(channel -> channel.setSelected(TextUtils.equals(channel.getChnId(), String.valueOf(this.channelId))));
            } catch (Exception e) {
                Log.e("CategoryFilterTagManage", "onCheckChanged: ", e);
            }
        }

        /**
         * Flips each hidden header row on its own: a visible row becomes GONE and a hidden one
         * VISIBLE. Label, icon and collapsed are set from each row in turn, so the last row in the
         * list decides the final state. The "HEADER" entry is present here because this toggle is
         * created only by the header pass of buildTagViews, which stores that entry.
         */
        private void onToggleExpand(TextView textView, ImageView imageView, View view) {
            Iterator<CategoryTagListView> it = headerTags.get("HEADER").iterator();

            while (it.hasNext()) {
                CategoryTagListView next = it.next();
                if (next.getVisibility() == View.VISIBLE) {
                    next.setVisibility(View.GONE);
                    textView.setText("更多筛选");
                    imageView.setImageDrawable(context.getDrawable(DrawableIds.expandMore));
                    collapsed = true;
                } else {
                    next.setVisibility(View.VISIBLE);
                    imageView.setImageDrawable(context.getDrawable(DrawableIds.expandLess));
                    textView.setText("收起");
                    collapsed = false;
                }
            }
            // Showing or hiding rows changes the header height, so the masks are re-measured.
            requestDividerUpdate();
        }

        /**
         * Closes the overlay and shows the summary bar, then re-measures the masks.
         */
        private void onCollapseClick(View view) {
            setCollapsed(true);
            requestDividerUpdate();
        }

        // Re-attaches the edge masks on the right side, sized to the current container heights.
        @SuppressLint({"NewApi"})
        private void updateDividers() {
            // Each mask is removed before being re-added, since a view can have only one parent
            // and addView throws if it is still attached.
            rootLayout.removeView(headerDivider);

            // The mask is 50 dp wide and 100 dp shorter than its container, pinned to the right
            // edge.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(50), headerContainer.getHeight() - DisplayUtils.dpToPx(100));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            headerDivider.setLayoutParams(layoutParams);
            rootLayout.addView(headerDivider);

            filterLayout.removeView(floatDivider);
            RelativeLayout.LayoutParams floatLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(50), floatContainer.getHeight() - DisplayUtils.dpToPx(100));
            floatLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            floatDivider.setLayoutParams(floatLayoutParams);
            filterLayout.addView(floatDivider);
        }

        /**
         * Builds "channel·name·name" from choices with a non-empty tag param, in category order.
         * For example, choices A (param "x"), B (param "") and C (param "y") give "A·C·", trimmed
         * to "A·C", then "Chan·A·C". With no qualifying choice the result is "Chan·". With no
         * selectedChannel the channel prefix is left out.
         */
        @SuppressLint({"NewApi"})


    private void updateSummary() {
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, Children> stringChildrenEntry : selectedChildren.entrySet()) {
            Children value = stringChildrenEntry.getValue();
            if (!TextUtils.isEmpty(value.getTagParam())) {
                sb.append(value.getTagName()).append("·");
            }
        }

        this.title = sb.toString();

        // Removes only the final separator; lastIndexOf finds that same last character.
        if (!title.isEmpty()) {
            String substring = String.valueOf(title.charAt(title.length() - 1));
            if (substring.equals("·")) {
                title = title.substring(0, title.lastIndexOf(substring));
            }
        }

        if (selectedChannel != null) {
            title = selectedChannel.getChnName() + "·" + title;
        }
        summaryText.setText(title);

        // The bar is clickable, so its content description carries the same text for accessibility
        // services.
        collapsedBar.setContentDescription(title);
    }


    /**
     * Order matters: the header pass sets defaults and consumes pendingTagName, and the float pass
     * then finds each category in selectedChildren and restores the same choice. Afterwards the
     * overlay is hidden, the summary rebuilt and the masks re-measured; the summary bar's
     * visibility is left to setCollapsed.
     */
    public void setData(List<Tags> tags, List<ChannelInfo> channelInfos) {
        buildTagViews(tags, channelInfos, headerContainer, "HEADER", true);
        buildTagViews(tags, channelInfos, floatContainer, "FLOAT_WINDOW", false);
        scrollView.setVisibility(View.INVISIBLE);
        floatDivider.setVisibility(View.INVISIBLE);
        updateSummary();
        requestDividerUpdate();
    }

    public void setCollapsed(boolean collapsed) {
        // Both branches hide the overlay; collapsed only decides whether the summary bar shows.
        scrollView.setVisibility(View.INVISIBLE);
        floatDivider.setVisibility(View.INVISIBLE);
        if (collapsed) {
            collapsedBar.setVisibility(View.VISIBLE);
        } else {
            collapsedBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts to the header's queue so heights are read after the views just added have been laid
     * out, rather than mid-build.
     */
    public void requestDividerUpdate() {
        headerContainer.post(this::updateDividers);
    }

    /**
     * Read by the next buildTagViews pass in setData, and cleared when a child with that name is
     * found.
     */
    public void setPendingTag(String tagName) {
        pendingTagName = tagName;
    }

    public void setChannelChangeListener(ChannelChangeListener listener) {
        channelChangeListener = listener;
    }

    public void setFilterListener(FilterListener listener) {
        this.filterListener = listener;
    }

    public void setPingbackPage(String page) {
        pingbackPage = page;
    }


    /**
     * onFiltersChanged receives the manager's own selectedChildren map, not a copy;
     * onFiltersApplied follows only a user tap on a tag.
     */
    public interface FilterListener {
        void onFiltersChanged(Map<String, Children> map);

        void onFiltersApplied();
    }


    /**
     * Called with the parsed id of a newly tapped channel, after the tag choices have been
     * cleared.
     */
    public interface ChannelChangeListener {
        void onChannelChanged(int chnId);
    }
}
