/*
 * Forwards Fragment lifecycle, visibility, key and configuration callbacks to an attached
 * BasePage. setPage links the page back to this fragment, and most lifecycle callbacks reach the
 * page only while that back-link still points here. Resume and pause pass through onPageResume and
 * onPagePause, which skip the call while the parent fragment is hidden. pauseCalled and
 * resumeCalled drop repeated calls and are reset on onStart, so real callbacks and the outside
 * triggers do not double-fire. Restored tab fragments that have no page remove themselves, and
 * onDetachView pulls the view out of its parent and clears the Fragment's view field by
 * reflection.
 */
package org.velreren.basecard.v3.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

import org.velreren.base.BaseWindowSizeFragment;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.init.IPageCardCommunicate;
import org.velreren.screentools.WindowSizeType;

import app.switches.SwitchCenter;

/**
 * 将Fragment的一些回调分发给page使用
 */
public abstract class BasePageWrapperFragment extends BaseWindowSizeFragment implements IDispatcherPage, IPageCardCommunicate {
    private static final String TAG = "BasePageWrapperFragment";
    private BasePage page;
    /**
     * Set when the page is paused or resumed and cleared by the opposite call or by onStart, so
     * each state change reaches the page once.
     */
    private boolean pauseCalled;
    private boolean resumeCalled;

    /**
     * The back-link is what the ownership checks compare. If the same page is later set on another
     * wrapper, this one stops forwarding lifecycle calls to it.
     */
    public void setPage(BasePage page) {
        this.page = page;
        if (page != null) {
            page.setFragment(this);
        }
    }

    public BasePage getPage() {
        return page;
    }

    @Override
    public Object generalCommunicateChannel(String channelTag, int index, String rpage, Bundle bundle) {
        return page != null ? page.generalCommunicateChannel(channelTag, index, rpage, bundle) : null;
    }

    /**
     * 返回page的标题，page为空时返回空字符串
     */
    public String getPageTitle() {
        return page != null ? page.getPageTitle() : "";
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Logs and skips when there is no page or it belongs to another fragment. page.onAttach
        // receives the context only when it is an Activity.
        if (page == null || page.getFragment() != this) {
            CardLogger.logObject(this, "onAttach page=", page);
            return;
        }
        if (activity instanceof android.app.Activity) {
            page.onAttach((android.app.Activity) activity);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (page == null || page.getFragment() != this) {
            CardLogger.logObject(this, "onActivityCreated page=", page);
            return;
        }
        page.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (page == null || page.getFragment() != this) {
            CardLogger.logObject(this, "onActivityResult page=", page);
            return;
        }
        page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing both flags lets the first resume and pause after a start reach the page.
        pauseCalled = false;
        resumeCalled = false;
        if (page == null || page.getFragment() != this) {
            CardLogger.logObject(this, "onStart page=", page);
            return;
        }
        page.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageResume(isPageHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        onPagePause(isPageHidden());
    }

    /**
     * Skipped while the parent is hidden, or when a resume was already sent since the last pause
     * or start. For example, triggerResume right after onResume does not call page.onResume a
     * second time.
     */
    public void onPageResume(boolean isPageHidden) {
        if (page == null || page.getFragment() != this || isPageHidden || resumeCalled) {
            CardLogger.logObject(this, "onPageResume isHidden=", isPageHidden, "resumeCalled=", resumeCalled);
            return;
        }
        resumeCalled = true;
        pauseCalled = false;
        page.onResume();
    }

    /**
     * Mirrors onPageResume: a second pause with no resume in between is dropped.
     */
    public void onPagePause(boolean isPageHidden) {
        if (page == null || page.getFragment() != this || isPageHidden || pauseCalled) {
            CardLogger.logObject(this, "onPagePause isHidden=", isPageHidden, "resumeCalled=", resumeCalled);
            return;
        }
        pauseCalled = true;
        resumeCalled = false;
        page.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (page == null || page.getFragment() != this) {
            CardLogger.logObject(this, "onStop page=", page);
            return;
        }
        page.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (page == null || page.getFragment() != this) {
            CardLogger.logObject(this, "onDestroy page=", page);
            return;
        }
        page.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages owned elsewhere, or a missing page, get no onCreate; the title log below runs in
        // every case.
        if (page == null || page.getFragment() != this) {
            String tag = getTag();
            //如果Fragment的TAG是tab_tag它就不应该被恢复
            if (page == null && savedInstanceState != null && !TextUtils.isEmpty(tag) && tag.startsWith("tab_tag_")) {
                getFragmentManager().beginTransaction().remove(BasePageWrapperFragment.this).commit();
            }
        } else {
            page.onCreate(savedInstanceState);
        }
        CardLogger.logObject(this, "onCreate:", getPageTitle());
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        CardLogger.logObject(this, "onCreateView:", getPageTitle());
        // Without a page no view is created and null is returned.
        return page == null ? null : page.onCreateView(layoutinflater, viewgroup, bundle);
    }

    public void onDetachView() {
        CardLogger.logObject(this, "onDetachView:", getPageTitle());
        // Both steps run only while a view exists: the view is first taken out of its parent, then
        // the stored reference is cleared.
        if (getView() != null) {
            if (getView().getParent() instanceof ViewGroup) {
                ((ViewGroup) getView().getParent()).removeView(getView());
            }
            try {
                // 手动将mView置空，开关打开时从第三级父类上取该字段
                Class<?> fragmentClass = "1".equals(SwitchCenter.getSwitchQuery().getValue("fragement_view_field")) ?
                        getClass().getSuperclass().getSuperclass().getSuperclass() : Fragment.class;
                Field field = fragmentClass.getDeclaredField("mView");
                field.setAccessible(true);
                field.set(this, null);
            } catch (Exception e) {
                CardLogger.logError(TAG, e);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (page == null || page.getFragment() != this) {
            CardLogger.logObject(this, "onDestroyView page=", page);
            return;
        }
        page.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (page == null || page.getFragment() != this) {
            CardLogger.logObject(this, "onDetach page=", page);
            return;
        }
        page.onDetach();
    }

    /**
     * Reads the hidden state of the page fragment's parent, not this fragment's own hidden state;
     * it is false when there is no page, fragment or parent.
     */
    private boolean isPageHidden() {
        if (page != null && page.getFragment() != null) {
            Fragment parent = page.getFragment().getParentFragment();
            if (parent != null) {
                return parent.isHidden();
            }
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (page == null || page.getFragment() != this) {
            CardLogger.logObject(this, "onHiddenChanged page=", page);
            return;
        }
        page.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (page == null || page.getFragment() != this) {
            CardLogger.logObject(this, "setUserVisibleHint ", isVisibleToUser);
            return;
        }
        page.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onWindowSizeChanged(Configuration newConfig, WindowSizeType windowSizeType) {
        if (page != null) {
            page.onConfigOrWindowChange(newConfig, windowSizeType);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (page != null) {
            page.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    /**
     * Returns false when there is no page; otherwise the page decides whether the key was
     * consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return page != null && page.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (page != null) {
            page.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (page == null || page.getFragment() != this) {
            CardLogger.logObject(this, "onViewCreated page=", page);
            return;
        }
        page.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void triggerPause() {
        onPause();
        generalCommunicateChannel("What_outerTriggerLifeCycle", -1, null, null);
    }

    @Override
    public void triggerResume() {
        onResume();
        generalCommunicateChannel("What_outerTriggerLifeCycle", 1, null, null);
    }

    @Override
    public void triggerSetUserVisibleHint(boolean isVisibleToUser) {
        setUserVisibleHint(isVisibleToUser);
    }
}
