/*
 * Hosts wrapped-activity fragments inside this layout through the owning activity's support
 * FragmentManager, and keeps a stack whose top is reported as the head fragment. Opening adds a
 * fragment over the current one and pauses the previous head, replacing resets the stack to the
 * new fragment, and removing resumes the new head or hides the layout once the stack is empty. The
 * constructors cast the context, so it must be a FragmentActivity. Transactions commit
 * asynchronously while the stack changes at once.
 */
package com.velreren.mixui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import res.Anims;
import app.resid.Ids;
import com.velreren.mixui.wrap.WrappedActivityFragment;
import com.velreren.mixui.wrap.WrappedActivityHost;
import ui.split.MixSplitHost;

import java.util.Stack;

public class MixContainerRelativeLayout
        extends
        RelativeLayout
        implements
        MixSplitHost {

    public interface VisibleListener {
    }

    /**
     * Holds the fragments in the order they were opened; protected so subclasses can read it.
     */
    protected Stack<WrappedActivityFragment> fragmentStack = new Stack<>();
    /**
     * When true, open, replace and remove transactions use the enter and exit animations.
     */
    private boolean needAnimation                         = false;
    private FragmentActivity activity;

    public MixContainerRelativeLayout(Context context) {
        super(context);
        initActivity();
    }

    public MixContainerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initActivity();
    }

    public MixContainerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initActivity();
    }

    private void hide() {
        setVisibility(GONE);
    }

    /**
     * Throws ClassCastException if the layout is built with a context that is not a
     * FragmentActivity, such as a wrapper context.
     */
    private void initActivity() {
        activity = (FragmentActivity) getContext();
    }

    private void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public boolean isSplitActive() {
        return false;
    }

    @Override
    public void openInSplit(Class<? extends WrappedActivityHost> activityClass, Intent intent) {
        // Shown before the transaction so the fragment's view is added to a visible container.
        show();
        WrappedActivityFragment fragment = new WrappedActivityFragment(activity, activityClass);
        fragment.setMixSplitContainer(this);
        fragment.setIntent(intent);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (needAnimation) {
            transaction.setCustomAnimations(Anims.enter, Anims.exit);
        }
        transaction.add(getId(), fragment);
        transaction.commit();

        // The previous head gets onPause through a direct call, not through the fragment
        // lifecycle, before the new fragment is pushed.
        if (!fragmentStack.isEmpty()) {
            WrappedActivityFragment top = fragmentStack.peek();
            if (top != null) {
                top.onPause();
            }
        }
        fragmentStack.push(fragment);
    }

    @Override
    public View getContainerView() {
        return this;
    }

    @Override
    public WrappedActivityFragment getHeadWrappedFragment() {
        return fragmentStack.isEmpty() ? null : fragmentStack.peek();
    }

    @Override
    public int getId() {
        // The fragment transactions need a real container id, which this line supplies on first
        // request.
        if (super.getId() == View.NO_ID) {
            setId(Ids.mixContainer); // 没有 id 时使用默认的容器 id
        }
        return super.getId();
    }

    @Override
    public int getWrappedContainerWidth() {
        return getWidth();
    }

    @Override
    public void removeWrapped(WrappedActivityFragment remove) {
        // A null fragment skips the transaction but still reaches the empty check below, which can
        // hide the layout.
        if (remove != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager()
                    .beginTransaction();
            if (needAnimation) {
                transaction.setCustomAnimations(Anims.enter, Anims.exit);
            }
            transaction.remove(remove);
            transaction.commit();

            // Stack.remove drops the fragment wherever it sits, not only from the top.
            fragmentStack.remove(remove);
        }
        // 栈为空时隐藏容器
        if (fragmentStack.isEmpty()) {
            hide();
        }
        else {
            if(fragmentStack.peek()!=null){
                // 新开Fragment关闭,返回fragment也要响应
                fragmentStack.peek().onResume();
            }
        }
    }

    @Override
    public boolean canPopWrapped() {
        return false;
    }

    @Override
    public boolean isCollapsible() {
        return true;
    }


    public void setNeedAnimation(boolean needAnimation) {
        this.needAnimation = needAnimation;
    }

    public void setVisibleListener(VisibleListener visibleListener) {
    }

    @Override
    public void replaceInSplit(Class<? extends WrappedActivityHost> activityClass, Intent intent) {
        show();
        WrappedActivityFragment fragment = new WrappedActivityFragment(activity, activityClass);
        fragment.setMixSplitContainer(this);
        fragment.setIntent(intent);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (needAnimation) {
            transaction.setCustomAnimations(Anims.enter, Anims.exit);
        }
        transaction.replace(getId(), fragment);
        transaction.commit();

        // replace removes every fragment in this container from the fragment manager, so the stack
        // is cleared to match; no onPause call is made here for the removed fragments.
        fragmentStack.clear();
        fragmentStack.push(fragment);
    }

}
