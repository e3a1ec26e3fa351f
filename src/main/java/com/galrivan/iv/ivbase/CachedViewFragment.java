/*
 * Base fragment that builds its root view once through the createContentView hook and returns that
 * same view on each later onCreateView call, first detaching it from any old parent. onCreateView
 * is final, so subclasses supply their view only through createContentView. In onDestroy each
 * non-null Cancelable in the requests list is cancelled and the list is emptied.
 */
package com.galrivan.iv.ivbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galrivan.iv.ivcore.network.NetworkClient.Cancelable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fragment 基类
 * - 维护一份待取消请求列表
 * - 禁止对onCreateView的重载
 * - 将子类对createContentView的返回进行缓存
 *
 * 功能:
 * 1. 维护网络请求生命周期，自动取消未完成的请求
 * 2. 缓存子类的根视图，避免Fragment重建时的重复创建
 */
public class CachedViewFragment extends Fragment {
    /**
     * Copy-on-write list, so onDestroy can iterate its snapshot without a concurrent-modification
     * failure if another thread adds or removes entries.
     */
    private final List<Cancelable> requests = new CopyOnWriteArrayList<>();
    /**
     * Root view from the first non-null createContentView result. It lives as long as the fragment
     * object, not its view, so a recreated view hierarchy gets the same instance.
     */
    private View cachedView;

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 如果根视图已经缓存, 先从原父容器中移除再复用
        if (cachedView != null) {
            ViewParent parentView = cachedView.getParent();
            if (parentView instanceof ViewGroup) {
                ((ViewGroup) parentView).removeView(cachedView);
            }
            return cachedView;
        }
        // 子类控制根视图的创建, 并且缓存起来
        View onCreateView = createContentView(inflater, container, savedInstanceState);
        // A null result is not cached, so the hook runs again on the next onCreateView.
        if (onCreateView == null) {
            return null;
        }
        // 如果返回值是parent, 需要抛出异常
        if (onCreateView == container) {
            throw new RuntimeException("请检查" + this + "的View创建#onCreateViewSuper返回值");
        }
        // 一般情况下, 子类会把视图添加到parent中, 需要抠出来.
        if (onCreateView.getParent() == container && container != null) {
            container.removeView(onCreateView);
        }
        return (cachedView = onCreateView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Snapshot and clear before cancelling, so each entry is cancelled once and the list is
        // already empty while the callbacks run.
        Cancelable[] requestArray = requests.toArray(new Cancelable[0]);
        requests.clear();
        for (Cancelable cancelable : requestArray) {
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
    }

    /**
     * 创建子Fragment的根视图
     */
    @Nullable
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The default returns null, which leaves the fragment with no view and nothing cached.
        return null;
    }
}
