/*
 * Hosts the search screen: a search bar EditText above a container whose child fragment is chosen
 * by a paging id, with 2 shown by default, 3 after typing and 4 for results. Typed text reaches
 * searchTextWatcher, which switches to paging 3 or schedules a return to 2. Submitting by Enter, a
 * button or fragment arguments runs onQueryChanged, which shows paging 4 and forwards the query.
 * Paging switches go through doChangeToPaging2, which records them in pagingHistory for
 * onBackPressed. Focus and the keyboard are driven by runnables posted on the EditText, and an
 * EditText tag marks text set by code so the watcher ignores it.
 */
package app.search3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.galrivan.iv.ivbase.CachedViewFragment;
import com.galrivan.iv.ivbase.util.ViewClickExtensionsKt;
import com.galrivan.iv.ivcore.utils.KeyboardUtil;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.startup.DeviceFeatures;

import app.search2.SearchEvents;
import app.search2.SearchPage;
import app.search2.SearchNavigator;
import app.search2.SearchFragmentFactory;
import app.search2.SearchHistoryPage;

import app.pingback.PingbackStatistics;

import app.tracking.TrackConstants;

import app.searchhistory.SearchHistoryManager;

import resources.IdRes;
import resources.LayoutRes;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchFragment extends CachedViewFragment implements SearchPage {

    private static final String TAG = "SearchFrameActivity";

    /**
     * Paging ids shown so far; goBackInHistory walks it back for onBackPressed, skipping paging 3
     * entries.
     */
    protected final PagingHistory pagingHistory = new PagingHistory();
    protected EditText searchEditText;
    protected View pagingSelector;
    protected String searchWord;
    protected int categoryId;
    protected View clearButton;
    /**
     * Id of the paging currently shown; it starts at 0, so the first switch finds no current
     * fragment by tag.
     */
    protected int currentPaging;
    protected Runnable cancelFocusRunnable;
    /**
     * Runs showDefaultPagingIfHosted; it is posted 50 ms after the text is emptied and removed by
     * a paging switch or a pause.
     */
    protected Runnable showImeRunnable;

    /**
     * Stored when the window loses focus while the search field holds it, and run once the window
     * regains focus in RESUMED state.
     */
    protected Runnable pendingFocusRunnable;
    /**
     * Non-null while a delayed finish is posted, which makes onBackPressed report the press as
     * handled.
     */
    protected Runnable pendingBackRunnable = null;
    /**
     * Weak references to paging fragments by id, used when the current paging's fragment is not
     * found by tag or is not a SearchNavigator.
     */
    private Map<Integer, WeakReference<Fragment>> pagingFragments = new HashMap<>(8);
    /**
     * Gives the search field focus; it returns early when the fragment is not added or the field
     * is gone. postEditFocus runs it directly or after a delay.
     */
    protected final Runnable requestFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAdded() || searchEditText == null) {
                Log.i(TAG, "requestEditFocus skip: isAdded = false ");
                return;
            }
            final Activity activity = getActivity();
            // When the window lacks focus and the device flag allows it, focus is requested
            // directly and the keyboard is shown through showImeWithRetry instead of by a tap.
            if (activity != null && !activity.hasWindowFocus() && DeviceFeatures.forceImeWithoutWindowFocus()) {
                Log.i(TAG, "requestEditFocus skip: window has no focus");
                searchEditText.requestFocus();
                showImeWithRetry(0);
            } else {
                // Otherwise a tap is simulated: an ACTION_DOWN (0) and ACTION_UP (1) pair at (0,
                // 0), with the down dated 50 ms before the up, dispatched straight to the
                // EditText.
                long time = System.currentTimeMillis();
                long start = System.currentTimeMillis() - 50;
                MotionEvent touchEvent = MotionEvent.obtain(start, start, 0, 0, 0, 0);
                MotionEvent upEvent = MotionEvent.obtain(start, time, 1, 0, 0, 0);

                searchEditText.dispatchTouchEvent(touchEvent);
                searchEditText.dispatchTouchEvent(upEvent);
            }

            //光标移到文本末尾
            try {
                searchEditText.setSelection(searchEditText.getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Caps the text at 50 characters: beforeTextChanged saves the old text when an edit would
     * exceed the cap, and onTextChanged puts it back, then routes the change to a paging.
     */
    private final TextWatcher searchTextWatcher = new TextWatcher() {
        private String pendingText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //输入后超过50个字符时恢复原文本
            pendingText = null;
            // The resulting length is the current length plus inserted minus replaced characters;
            // with 48 characters and a 5-character paste replacing nothing, 48 + 5 - 0 = 53 > 50,
            // so the 48-character text is saved.
            if (s.length() + after - count > 50) {
                pendingText = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i(TAG, "onTextChanged() called with: s = [" + s + "], start = [" + start + "], before = [" + before + "], count = [" + count + "]");
            // The saved text is read into a local and the field is cleared before replace, because
            // replace calls this watcher again and the nested pass would otherwise see the same
            // saved text.
            String pendingText = this.pendingText;
            this.pendingText = null;
            if (pendingText != null && s instanceof Editable) {
                ((Editable) s).replace(0, s.length(), pendingText);
            }
            // onQueryChanged, onClearClick and updateState set this tag to the new text before
            // setText and clear it afterwards, so a change whose text equals the tag came from
            // code and causes no paging switch.
            Object searchTag = searchEditText.getTag(IdRes.searchEditText);
            if (searchTag != null && searchTag.toString().equals(s.toString())) {
                /*this text was set by code*/
            } else {
                // Emptied text schedules the return to the default paging after 50 ms; any other
                // text switches to paging 3 and passes it along.
                if (s.length() == 0) {
                    scheduleClearFocus();
                } else {
                    switchToSuggestWithText(s);
                }
            }
            // This also runs for text set by code, so the clear button follows every change.
            updateClearButton(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    protected final Runnable finishRunnable = this::finishActivity;

    /**
     * Binds the two protected runnables once, so later posts and removals act on these same
     * instances.
     */
    public SearchFragment() {
        showImeRunnable = this::showDefaultPagingIfHosted;
        cancelFocusRunnable = this::cancelEditFocusAndRequest;
    }

    /**
     * The bar layout is inflated first, using the same useKeyboardSearchBar flag that
     * initSearchEditText2 uses to pick the search button id.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.searchFragment, container, false);
        inflateSearchLayout(inflater, root.findViewById(IdRes.searchBarContainer));
        initSearchEditText2(root);
        initBackButton(root);
        // Child fragments already held by the child FragmentManager are detached at once with
        // commitNow, so the container starts empty; switchFragment re-attaches one when its paging
        // is shown.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments.size() > 0) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.detach(fragment);
            }
            transaction.commitNow();
        }
        // Filled by handleArguments as an out parameter; the default paging is shown only when no
        // argument search was posted.
        AtomicBoolean hasArguments = new AtomicBoolean();
        handleArguments(hasArguments);
        if (!hasArguments.get()) {
            initDefaultPaging();
        }
        return root;
    }

    /**
     * hasArguments becomes true only when a search is posted: for search_word with do_search true,
     * or for a non-empty key when search_word is empty. A search_word without do_search only sets
     * searchWord and the hint and returns, leaving the default paging to the caller.
     */
    private void handleArguments(AtomicBoolean hasArguments) {
        Bundle args = getArguments();
        if (args != null) {
            String keyword = args.getString("search_word");
            String source = args.getString("source");
            // Keeps the current category when cid is absent; getTabIndex reports it.
            categoryId = args.getInt("cid", categoryId);
            boolean doSearch = args.getBoolean("do_search", false);
            if (!TextUtils.isEmpty(keyword)) {
                searchWord = keyword;
                searchEditText.setHint(keyword);
                if (doSearch) {
                    // Posted to the EditText's queue, so the search runs later on the main thread,
                    // after the view is built and attached.
                    searchEditText.post(() -> searchFromWord(keyword, source));
                } else {
                    return;
                }
            } else {
                String searchKey = args.getString("key");
                if (!TextUtils.isEmpty(searchKey)) {
                    searchEditText.post(() -> searchFromKey(searchKey, source));
                } else {
                    return;
                }
            }
            hasArguments.set(true);
        }
    }

    /**
     * Steps the history back past paging 3 entries and shows the entry reached; doChangeToPaging2
     * pushes it again, which finds it and keeps it current. With history 2, 4 this shows paging 2
     * and returns true; with only 2 left, stepBack returns -1 and the method returns false.
     */
    private boolean goBackInHistory() {
        int p = pagingHistory.stepBack();
        if (p >= 0) {
            doChangeToPaging2(pagingHistory.peek());
            return true;
        }
        return false;
    }

    /**
     * Shows f in two separate commits: the first attaches f if it is detached, or adds it under
     * its paging tag if it is new, and the second detaches cur. Both use commit, so they run later
     * on the main thread rather than at once.
     */
    private void switchFragment(int paging, Fragment cur, Fragment f) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        if (f.isDetached()) {
            tx.attach(f);
        } else if (!f.isAdded()) {
            tx.add(IdRes.pagingContainer, f, pagingTag(paging));
        }
        tx.commit();

        if (cur != null) {
            tx = fm.beginTransaction();
            tx.detach(cur);
            tx.commit();
        }
    }

    private String pagingTag(int paging) {
        return "paging:" + paging;
    }

    /**
     * Returns the navigator for paging and switches the container to it when needed. For the
     * current paging nothing is switched; the fragment comes from the tag lookup, or from
     * pagingFragments when that lookup misses, as it can while an add from commit has not yet run.
     * For another paging, an existing tagged fragment is reused or the factory makes one; a
     * current fragment that is itself a navigator shows it, otherwise switchFragment does.
     */
    private SearchNavigator createPagingInner2(int paging) {
        Log.i(TAG, "createPagingInner() called with: paging = [" + paging + "] mCurrentPaging=" + currentPaging);
        if (!isAdded()) {
            Log.w(TAG, "createPagingInner: fragment not attached, skip");
            return null;
        }
        FragmentManager fm = getChildFragmentManager();
        Fragment current = fm.findFragmentByTag(pagingTag(currentPaging));
        if (currentPaging == paging) {
            if (current instanceof SearchNavigator) {
                return (SearchNavigator) current;
            }
            WeakReference<Fragment> fragmentWeakReference = pagingFragments.get(paging);
            Fragment cPaging = fragmentWeakReference == null ? null : fragmentWeakReference.get();
            if (cPaging instanceof SearchNavigator) {
                return (SearchNavigator) cPaging;
            }
            return null;
        }
        Fragment pagingFragment = fm.findFragmentByTag(pagingTag(paging));
        if (pagingFragment == null) {
            pagingFragment = createPagingFragment(paging);
        }
        if (pagingFragment == null) {
            return null;
        }
        if (current instanceof SearchNavigator) {
            ((SearchNavigator) current).showFragment(paging, pagingFragment);
        } else {
            switchFragment(paging, current, pagingFragment);
        }
        // Recorded and made current even when the fragment is not a navigator and null is
        // returned.
        pagingFragments.put(paging, new WeakReference<>(pagingFragment));
        currentPaging = paging;

        if (pagingFragment instanceof SearchNavigator) {
            SearchNavigator ret = (SearchNavigator) pagingFragment;
            // This fragment registers as the page listener before the navigator is returned.
            ret.addPageListener(this);
            return ret;
        } else {
            return null;
        }
    }

    private Fragment createPagingFragment(int paging) {
        return SearchFragmentFactory.getInstance().createFragment(paging);
    }

    /**
     * Cancelling showImeRunnable first keeps a pending return to the default paging from undoing
     * this switch: emptying the text and then typing within 50 ms ends on paging 3, not 2. History
     * records the paging only when a navigator came back.
     */
    private SearchNavigator doChangeToPaging2(int paging) {
        Log.i(TAG, "doChangeToPaging() called with: paging = [" + paging + "]");
        if (isDelayedFocusEnabled()) {
            searchEditText.removeCallbacks(showImeRunnable);
        }
        SearchNavigator ret = createPagingInner2(paging);
        if (ret != null) {
            pagingHistory.push(paging);
        }
        // The paging selector is marked selected only when paging 4 is requested.
        pagingSelector.setSelected(paging == 4);
        return ret;
    }

    /**
     * stepBack returns -1 once only the sentinel is left, so the loop empties the history and
     * paging 2 becomes its only entry.
     */
    protected final SearchNavigator showDefaultPaging() {
        while (pagingHistory.stepBack() > 0)
            ;//回退到历史起点
        return doChangeToPaging2(2);
    }

    protected final SearchNavigator showResultPaging() {
        while (pagingHistory.stepBack() > 0)
            ;//回退到历史起点
        // History becomes 2, 4, so a back press from the results lands on paging 2 through
        // goBackInHistory; 2 is pushed here without being shown.
        pagingHistory.push(2);
        return doChangeToPaging2(4);
    }

    private void initDefaultPaging() {
        showDefaultPaging();
    }

    private void initSearchEditText2(View root) {
        pagingSelector = root.findViewById(IdRes.pagingSelector);
        searchEditText = root.findViewById(IdRes.searchEditText);
        searchEditText.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));
        searchEditText.setOnFocusChangeListener(this::onEditFocusChange);
        // With this flag set, the action-mode callback refuses to create the selection mode and
        // long presses are consumed, so no selection menu appears.
        if (DeviceFeatures.disableTextSelection()) {
            searchEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
            searchEditText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        clearButton = root.findViewById(IdRes.clearButton);
        ImageView backArrowButton = root.findViewById(IdRes.backButton);
        View searchButton;
        View.OnClickListener clickListener;
        // The button id and its handler follow the same flag as the bar layout inflated in
        // inflateSearchLayout.
        if (DeviceFeatures.useKeyboardSearchBar()) {
            searchButton = root.findViewById(IdRes.searchButton);
            clickListener = this::onKeyboardSearchClick;
        } else {
            searchButton = root.findViewById(IdRes.searchIconAltId);
            clickListener = this::onSearchClick;
        }
        ViewClickExtensionsKt.setDefaultClickListener(searchButton, clickListener);
        ViewClickExtensionsKt.setDefaultClickListener(backArrowButton, this::onBackClick);
        clearButton.setContentDescription(DeviceFeatures.useClearLabel() ? "清除" : "取消搜索");
        ViewClickExtensionsKt.setDefaultClickListener(clearButton, this::onClearClick);
        // Added last, after clearButton is assigned, since the watcher updates that button on each
        // change.
        searchEditText.addTextChangedListener(searchTextWatcher);
    }

    /**
     * Gives the back button a listener that calls the activity's onBackPressed, a content
     * description, and the searchBack tracker.
     */
    private void initBackButton(View root) {
        View back = root.findViewById(IdRes.backButton);
        back.setOnClickListener(this::onBackArrowClick);
        back.setContentDescription("返回");
        TrackConstants.searchBack.tracker()
                .bindView(root.findViewById(IdRes.backButton));
    }

    private void searchFromWord(String keyword, String source) {
        onQueryChanged(keyword, source);
    }

    private void searchFromKey(String key, String source) {
        onQueryChanged(key, source);
    }

    /**
     * Returns the cid argument, or 0 when none was given.
     */
    @Override
    public int getTabIndex() {
        return categoryId;
    }

    protected void inflateSearchLayout(LayoutInflater inflater, ViewGroup root) {
        inflater.inflate(DeviceFeatures.useKeyboardSearchBar() ? LayoutRes.keyboardSearchBar : LayoutRes.searchBar, root);
    }

    private void onBackClick(View v) {
        requireActivity().onBackPressed();
    }

    /**
     * Clears the field as code, so the watcher skips its delayed return, and shows the default
     * paging at once.
     */
    private void onClearClick(View v) {
        setSearchTag("");
        searchEditText.setText("");
        updateClearButton("");
        showDefaultPaging();
        clearSearchTag();
    }

    /**
     * Handles Enter on key down: the trimmed text is submitted with source edit_text, otherwise
     * the trimmed hint with source suggest, and then the keyboard is hidden; with both empty
     * nothing happens. Returning false lets the event continue to default handling.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        Log.i(TAG, "initSearchEditText() called with: keyCode = [" + keyCode + "], event.getAction()=" + event.getAction());
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i(TAG, "initSearchEditText onKey() called with: keyCode = [" + keyCode + "], event = [" + event + "]");
            String keywords = searchEditText.getText().toString().trim();
            String hint = "";
            if (!TextUtils.isEmpty(searchEditText.getHint())) {
                hint = searchEditText.getHint().toString().trim();
            }
            if (!TextUtils.isEmpty(keywords) || !TextUtils.isEmpty(hint)) {
                if (!TextUtils.isEmpty(keywords)) {
                    onQueryChanged(keywords, "edit_text");
                } else if (!TextUtils.isEmpty(hint)) {
                    onQueryChanged(hint, "suggest");
                }
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return false;
    }

    private void onEditFocusChange(View v, boolean focus) {
        onEditFocusChanged2(focus);
    }

    /**
     * Ignored while the fragment is not attached. Losing focus hides the keyboard; gaining it
     * cancels a queued focus request and switches to paging 3 only when the field already has
     * text.
     */
    private void onEditFocusChanged2(boolean focus) {
        if (!isAdded() || isDetached()) {
            return;
        }
        Log.i(TAG, "onEditFocusChanged() called with: hasFocus = [" + focus + "]");
        if (!focus) {
            KeyboardUtil.hideKeyboard(searchEditText);
        } else {
            searchEditText.removeCallbacks(requestFocusRunnable);
            switchToSuggest(false);
        }
    }

    /**
     * Like onSearchClick but without trimming or a pingback; empty text falls back to the hint
     * without checking whether the hint is empty too.
     */
    private void onKeyboardSearchClick(View v) {
        String keywords = searchEditText.getText().toString();
        String hint = searchEditText.getHint().toString();
        if (!TextUtils.isEmpty(keywords)) {
            onQueryChanged(keywords, "edit_text");
        } else {
            onQueryChanged(hint, "suggest");
        }
        KeyboardUtil.hideKeyboard(searchEditText);
    }

    /**
     * Submits the trimmed text, otherwise the trimmed hint, each with a pingback carrying that
     * value and a flag that is true unless paging 4 is current. Nothing happens when both are
     * empty.
     */
    private void onSearchClick(View v) {
        String keywords = searchEditText.getText().toString().trim();
        String hint = "";
        if (searchEditText.getHint() != null) {
            hint = searchEditText.getHint().toString().trim();
        }
        if (!TextUtils.isEmpty(keywords) || !TextUtils.isEmpty(hint)) {
            if (!TextUtils.isEmpty(keywords)) {
                PingbackStatistics.sendEventPingback(
                        new SpeakerPB2Statics()
                                .setPage("search_finding")
                                .setBlock("search_detail")
                                .setValue(keywords), currentPaging != 4);
                onQueryChanged(keywords, "edit_text");
            } else if (!TextUtils.isEmpty(hint)) {
                PingbackStatistics.sendEventPingback(
                        new SpeakerPB2Statics()
                                .setPage("search_finding")
                                .setBlock("search_detail")
                                .setValue(hint), currentPaging != 4);
                onQueryChanged(hint, "suggest");
            }
            KeyboardUtil.hideKeyboard(searchEditText);
        }
    }

    private void onBackArrowClick(View v) {
        requireActivity().onBackPressed();
    }

    /**
     * Shared submit path for typed, hinted and argument searches; it does nothing when the
     * fragment is not added.
     */
    @Override
    public void onQueryChanged(String keywords, String source) {
        Log.i(TAG, "doSearch() called with: keywords = [" + keywords + "], source = [" + source + "]");
        if (!isAdded()) {
            return;
        }
        // Queued focus work and any stored window-focus action are dropped, so none of them runs
        // after the search.
        searchEditText.removeCallbacks(cancelFocusRunnable);
        searchEditText.removeCallbacks(requestFocusRunnable);
        pendingFocusRunnable = null;
        // The tag is set before setText so the watcher does not switch to paging 3, and it is
        // cleared once the text is in.
        setSearchTag(keywords);
        searchEditText.setText(keywords);
        try {
            searchEditText.setSelection(keywords == null ? 0 : keywords.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateClearButton(keywords);
        clearSearchTag();
        // Rewinds the history to 2, 4 and shows the result paging, which receives the query when
        // it implements SearchEvents; the paging 2 fragment, if it is a navigator, opens the same
        // keywords.
        SearchNavigator resultPage = showResultPaging();
        if (resultPage instanceof SearchEvents) {
            ((SearchEvents) resultPage).onQueryChanged(keywords, source);
        }
        Fragment suggestPaging = getChildFragmentManager().findFragmentByTag(pagingTag(2));
        if (suggestPaging instanceof SearchNavigator) {
            ((SearchNavigator) suggestPaging).openPage(keywords);
        }
        SearchHistoryManager.getInstance().addQuery(keywords);
    }

    /**
     * Reports the keyboard search bar flag, not which paging is shown.
     */
    @Override
    public boolean isResultShown() {
        return DeviceFeatures.useKeyboardSearchBar();
    }

    /**
     * pagingId is only logged. Queued focus work is cancelled and focus dropped, which through
     * onEditFocusChange hides the keyboard when the field had focus.
     */
    @Override
    public void setTab(int pagingId) {
        Log.i(TAG, "cancelEditFocus() called with: fromPagingId = [" + pagingId + "]");
        searchEditText.removeCallbacks(requestFocusRunnable);
        searchEditText.removeCallbacks(cancelFocusRunnable);
        searchEditText.clearFocus();
    }

    /**
     * With isClear, non-empty text is cleared as code so the watcher stays quiet; then focus is
     * requested after 300 ms unless the field already has it.
     */
    @Override
    public void updateState(boolean isClear, int fromPaging) {
        Log.i(TAG, "requestEditFocus() called with: isClearText = [" + isClear + "], fromPagingId = [" + fromPaging + "]");
        if (isClear && searchEditText.getText().length() > 0) {
            setSearchTag("");
            searchEditText.setText("");
            updateClearButton("");
            clearSearchTag();
        }
        postEditFocus(fromPaging, 300);
    }

    protected final void clearSearchTag() {
        searchEditText.setTag(IdRes.searchEditText, null);
    }

    protected final void setSearchTag(String v) {
        searchEditText.setTag(IdRes.searchEditText, v);
    }

    /**
     * A null bundle is replaced by an empty one. Once the view exists the arguments are handled
     * again, but the hasArguments result is discarded, so no default paging fallback happens here.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args == null ? new Bundle() : args);
        if (getView() != null) {
            handleArguments(new AtomicBoolean());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setPage("search_finding").setBlock("").setValue("back"), true);
    }

    /**
     * Drops focus, cancels a pending return to the default paging and forgets any stored
     * window-focus action, so nothing from before the pause replays.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (searchEditText != null) {
            setTab(-1);
            searchEditText.removeCallbacks(showImeRunnable);
        }
        pendingFocusRunnable = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Losing window focus while RESUMED, with an EditText in this view focused, stores
     * cancelFocusRunnable; regaining focus while RESUMED runs the stored runnable once and clears
     * it. Other cases return early and keep what was stored. Example: an overlay takes window
     * focus from the focused field, and on return focus is dropped and requested again 300 ms
     * later.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged() called with: hasFocus = [" + hasFocus + "]");
        Runnable focusRunnable = pendingFocusRunnable;
        if (!hasFocus) {
            final View v = getView();
            if (v == null || !(v.findFocus() instanceof EditText)) {
                return;
            }
            Lifecycle.State state = getLifecycle().getCurrentState();
            if (state != Lifecycle.State.RESUMED) {
                return;
            }
            focusRunnable = cancelFocusRunnable;
        } else {
            Lifecycle.State state = getLifecycle().getCurrentState();
            if (state != Lifecycle.State.RESUMED) {
                return;
            }
            if (focusRunnable == null) {
                return;
            }
            focusRunnable.run();
            focusRunnable = null;
        }
        pendingFocusRunnable = focusRunnable;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Drops focus, then updateState(false, -1) posts requestFocusRunnable after 300 ms, since the
     * field no longer has focus.
     */
    private void cancelEditFocusAndRequest() {
        setTab(-1);
        updateState(false, -1);
    }

    /**
     * Only type 1 is handled; it sets the title of the paging 2 fragment when that fragment is a
     * navigator.
     */
    @Override
    public void showMessage(String msg, int type) {
        if (type == 1 && isAdded()) {
            Fragment suggestPaging = getChildFragmentManager().findFragmentByTag(pagingTag(2));
            if (suggestPaging instanceof SearchNavigator) {
                ((SearchNavigator) suggestPaging).setTitle(msg);
            }
        }
    }

    /**
     * Same two-commit switch, without changing currentPaging or the history.
     */
    @Override
    public void replaceFragment(int paging, Fragment cur, Fragment next) {
        switchFragment(paging, cur, next);
    }

    /**
     * Returns true when the press is handled. History comes first. Otherwise focus is dropped and,
     * unless the device flags hand the press to the host, a field that had focus gets a finish
     * posted after 300 ms. Example: with empty history and a focused field, the press returns true
     * and the activity finishes 300 ms later; an unfocused field with no finish pending returns
     * false.
     */
    @Override
    public boolean onBackPressed() {
        boolean ret = goBackInHistory();
        if (!ret) {
            boolean hadFocus = searchEditText.hasFocus();
            setTab(-1);
            if (!DeviceFeatures.forceSearchBackHandling() && DeviceFeatures.skipSearchBackHandling()) {
                return false;
            }
            if (hadFocus) {
                pendingBackRunnable = finishRunnable;
                // Removing before posting keeps repeated presses from queuing more than one
                // finish.
                searchEditText.removeCallbacks(finishRunnable);
                searchEditText.postDelayed(finishRunnable, 300L);
            }
            ret = pendingBackRunnable != null;
        }
        return ret;
    }

    /**
     * pendingBackRunnable is cleared only when there is an activity to finish.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            pendingBackRunnable = null;
            activity.finish();
        }
    }

    /**
     * Called when the text becomes empty: posts showImeRunnable so the default paging appears
     * after 50 ms, unless a paging switch or a pause removes it first.
     */
    protected void scheduleClearFocus() {
        if (isDelayedFocusEnabled()) {
            searchEditText.postDelayed(showImeRunnable, 50L);
        } else {
            showDefaultPaging();
        }
    }

    /**
     * The delayed run can arrive after the fragment has left its host; then nothing is shown.
     */
    private void showDefaultPagingIfHosted() {
        if (getHost() == null) {
            return;
        }
        showDefaultPaging();
    }

    /**
     * A true cursorMove switches to paging 3 even for an empty field; the focus handler passes
     * false, so focusing an empty field leaves the paging as it is. A SearchHistoryPage receives
     * the current text.
     */
    protected void switchToSuggest(boolean cursorMove) {
        Log.i(TAG, "onEditFocusGainChangeToSuggest() called with: allowEmptyText = [" + cursorMove + "]");
        if (cursorMove || searchEditText.getText().toString().length() != 0) {
            SearchNavigator searchSuggestPage = doChangeToPaging2(3);
            if (searchSuggestPage instanceof SearchHistoryPage) {
                ((SearchHistoryPage) searchSuggestPage).onKeywordSubmit(searchEditText.getText().toString());
            }
        }
    }

    /**
     * Switches without checking the text; the watcher passes the text it saw.
     */
    protected void switchToSuggestWithText(CharSequence s) {
        SearchNavigator searchSuggestPage = doChangeToPaging2(3);
        if (searchSuggestPage instanceof SearchHistoryPage) {
            ((SearchHistoryPage) searchSuggestPage).onKeywordSubmit(s.toString());
        }
    }

    /**
     * paging is only logged. Nothing happens when the field already has focus; a negative delay
     * runs the request at once instead of posting it.
     */
    protected void postEditFocus(int paging, int delay) {
        Log.i(TAG, "requestEditFocus() called with: fromPagingId = [" + paging + "], delayMillis = [" + delay + "]" + " mEtSearch.hasFocus()=" + searchEditText.hasFocus());
        if (!searchEditText.hasFocus()) {
            if (delay < 0) {
                requestFocusRunnable.run();
            } else {
                searchEditText.postDelayed(requestFocusRunnable, delay);
            }
        }
    }

    private void retryShowIme(int retryCount) {
        showImeWithRetry(retryCount + 1);
    }

    /**
     * Shows the keyboard with flag 1 (SHOW_IMPLICIT), requesting focus first if needed. A false
     * result is retried every 80 ms while retryCount is below 3, so attempts 0 to 3 give at most
     * four calls. Exceptions are only logged.
     */
    private void showImeWithRetry(int retryCount) {
        if (!isAdded()) {
            return;
        }
        if (searchEditText == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                boolean hasFocus = searchEditText.hasFocus();
                if (!hasFocus) {
                    searchEditText.requestFocus();
                    Log.i(TAG, "showImeWithRetry requestFocus");
                }
                boolean result = imm.showSoftInput(searchEditText, 1);
                Log.i(TAG, "showImeWithRetry shown " + result + " attempt " + retryCount + " hasFocus " + hasFocus);
                if (!result && retryCount < 3) {
                    searchEditText.postDelayed(() -> retryShowIme(retryCount), 80L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constant true, so doChangeToPaging2 always removes showImeRunnable and scheduleClearFocus
     * always posts it.
     */
    private static boolean isDelayedFocusEnabled() {
        return true;
    }

    /**
     * INVISIBLE keeps the button's space in the layout; null or empty text hides it.
     */
    private void updateClearButton(CharSequence s) {
        clearButton.setVisibility(s == null || s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
