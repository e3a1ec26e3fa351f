/*
 * Puts tracker wrappers around listeners that views inside a window's content already have, so
 * their callbacks also pass through the tracker classes. hookGroup picks the content view or the
 * given group, and addGlobalLayoutHook attaches a global-layout listener that runs
 * wrapChildListeners on every layout pass. The walk reads each view's current listener through
 * reflection on framework fields and, when one exists, sets a tracker built around it. The
 * instanceof checks on tracker types keep repeated layout passes from wrapping a listener twice,
 * and any reflection failure yields null, which leaves that view unchanged.
 */
package app.probe.hook;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.iqiyi.biologicalprobe.LogMgr;

import app.tracking2.CheckedChangeTracker;
import app.tracking2.ClickTracker;
import app.tracking2.FocusTracker;
import app.tracking2.ItemClickTracker;

import java.lang.reflect.Field;

public class ViewListenerHooker {
    private static volatile ViewListenerHooker sInstance;

    // 通过反射读取View的ListenerInfo中已设置的焦点监听器
    private View.OnFocusChangeListener readFocusChangeListener(View view) {
        Object object = null;
        View.OnFocusChangeListener focusChangeListener = null;
        try {
            Field mListenerInfo = Class.forName("android.view.View").getDeclaredField("mListenerInfo");
            if (mListenerInfo != null) {
                mListenerInfo.setAccessible(true);
                object = mListenerInfo.get(view);
            }
            // setAccessible is needed because these framework fields are not public.
            Field mOnFocusChangeListener = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnFocusChangeListener");
            mOnFocusChangeListener.setAccessible(true);
            if (object != null) {
                focusChangeListener = (View.OnFocusChangeListener) mOnFocusChangeListener.get(object);
            }
        } catch (Exception e) {
        }
        return focusChangeListener;
    }

    public static ViewListenerHooker getInstance() {
        if (sInstance == null) {
            synchronized (ViewListenerHooker.class) {
                if (sInstance == null) {
                    sInstance = new ViewListenerHooker();
                }
            }
        }
        return sInstance;
    }

    /**
     * CompoundButton stores its checked-change listener directly on itself, so one field read is
     * enough.
     */
    private CompoundButton.OnCheckedChangeListener readCheckedChangeListener(View compoundButton) {
        CompoundButton.OnCheckedChangeListener listener = null;
        try {
            Field mOnCheckedChangeListener = Class.forName("android.widget.CompoundButton").getDeclaredField("mOnCheckedChangeListener");
            mOnCheckedChangeListener.setAccessible(true);
            listener = (CompoundButton.OnCheckedChangeListener) mOnCheckedChangeListener.get(compoundButton);
        } catch (Exception e) {
        }
        return listener;
    }

    private View.OnClickListener getClickListener(View view) {
        return readClickListener(view);
    }

    /**
     * Same two-step read as readFocusChangeListener, through the mListenerInfo holder.
     */
    private View.OnClickListener readClickListener(View view) {
        Object object = null;
        View.OnClickListener onClickListener = null;
        try {
            Field mListenerInfo = Class.forName("android.view.View").getDeclaredField("mListenerInfo");
            if (mListenerInfo != null) {
                mListenerInfo.setAccessible(true);
                object = mListenerInfo.get(view);
            }
            Field mOnClickListener = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnClickListener");
            if (!(mOnClickListener == null || object == null)) {
                onClickListener = (View.OnClickListener) mOnClickListener.get(object);
            }
        } catch (Exception e) {
        }
        return onClickListener;
    }

    private View.OnFocusChangeListener getFocusChangeListener(View view) {
        return readFocusChangeListener(view);
    }

    /**
     * AdapterView stores its item-click listener on itself; any reflection failure returns null.
     */
    private AdapterView.OnItemClickListener readItemClickListener(View view) {
        AdapterView.OnItemClickListener listener = null;
        try {
            Field itemClickField = Class.forName("android.widget.AdapterView").getDeclaredField("mOnItemClickListener");
            itemClickField.setAccessible(true);
            listener = (AdapterView.OnItemClickListener) itemClickField.get(view);
            return listener;
        } catch (Exception e) {
            return listener;
        }
    }

    // 递归遍历子View，为已有的监听器套上采集包装
    void wrapChildListeners(ViewGroup viewGroup) {
        if (viewGroup != null) {
            try {
                // An exception abandons the remaining children of this group only; a nested call
                // catches its own exceptions, so the parent loop continues.
                for (int n = 0; n < viewGroup.getChildCount(); ++n) {
                    View childView = viewGroup.getChildAt(n);
                    if (childView != null) {
                        if (childView instanceof AdapterView) {
                            AdapterView adapterview = (AdapterView) childView;
                            AdapterView.OnItemClickListener listener = readItemClickListener(childView);
                            // Views without a listener are skipped, so a listener set later is
                            // wrapped on a later layout pass.
                            if (listener != null && !(listener instanceof ItemClickTracker)) {
                                adapterview.setOnItemClickListener(new ItemClickTracker(listener));
                            }
                        } else if (childView instanceof ViewGroup) {
                            wrapChildListeners((ViewGroup) childView);
                        } else if (childView instanceof EditText) {
                            View.OnFocusChangeListener focusChangeListener = getFocusChangeListener(childView);
                            if (focusChangeListener != null && !(focusChangeListener instanceof FocusTracker)) {
                                childView.setOnFocusChangeListener(new FocusTracker(focusChangeListener));
                            }
                        } else if (childView instanceof CompoundButton) {
                            CompoundButton compoundButton = (CompoundButton) childView;
                            CompoundButton.OnCheckedChangeListener checkedChangeListener = readCheckedChangeListener(childView);
                            if (checkedChangeListener != null && !(checkedChangeListener instanceof CheckedChangeTracker)) {
                                compoundButton.setOnCheckedChangeListener(new CheckedChangeTracker(checkedChangeListener));
                            }
                        } else if (childView instanceof Button) {
                            View.OnClickListener onClickListener = getClickListener(childView);
                            if (onClickListener != null && !(onClickListener instanceof ClickTracker)) {
                                childView.setOnClickListener(new ClickTracker(onClickListener));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The key is only null-checked and is not otherwise used. findViewById searches this group and
     * its descendants; the method returns false in every case.
     */
    public boolean hookGroup(final ViewGroup viewGroup, final String key) {
        if (viewGroup != null && key != null) {
            // 得到ContentView
            View view = viewGroup.findViewById(android.R.id.content);
            if (view instanceof ViewGroup) {
                addGlobalLayoutHook((ViewGroup) view);
            } else {
                addGlobalLayoutHook(viewGroup);
            }
        }
        return false;
    }

    /**
     * Each call adds another listener and none is removed, so hooking the same group twice walks
     * it twice per layout pass; wrapping still happens once because of the tracker checks.
     */
    public void addGlobalLayoutHook(final ViewGroup viewGroup) {
        ViewTreeObserver viewTreeObserver = viewGroup.getViewTreeObserver();
        // Adding a listener to an observer that is no longer alive throws, hence the isAlive
        // check.
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            try {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            wrapChildListeners(viewGroup);
                        } catch (Throwable e) {
                            // Catching Throwable keeps a failed walk from breaking the layout
                            // pass.
                            LogMgr.e(e.getMessage());
                        }
                    }
                });
            } catch (Throwable e) {
                LogMgr.e(e.getMessage());
            }
        }
    }
}
