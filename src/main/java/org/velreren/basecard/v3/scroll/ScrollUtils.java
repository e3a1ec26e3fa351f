/*
 * Static helpers that measure visibility in either a RecyclerView or a ListView. Each helper
 * branches on the view type and returns -1, 0 or null for any other ViewGroup. Positions are
 * mapped to child views, and a child's visible share is its locally visible height over its full
 * height. Adapter models for a position range are gathered through ICardAdapter.
 */
package org.velreren.basecard.v3.scroll;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import recycler.RecyclerPositionUtils;

import card.viewholder.CardViewModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.adapter.ICardAdapter;

public class ScrollUtils {

    /**
     * 计算页面主屏占比
     */
    public static double calculateMainAreaRate(View v) {
        // Stays 0 when no part of the view is visible; a view 200 px tall with 50 px showing gives
        // 0.25.
        double actualRate = 0f;
        Rect rect = new Rect();
        if (v.getLocalVisibleRect(rect)) {
            int height = v.getHeight();
            actualRate = Double.valueOf(rect.bottom - rect.top) / Double.valueOf(height);
        }
        return actualRate;
    }

    /**
     * Returns the attached adapter only when it implements ICardAdapter, and null otherwise or for
     * other view types.
     */
    public static ICardAdapter getCardAdapter(ViewGroup viewGroup) {
        if (viewGroup instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) viewGroup).getAdapter();
            if (adapter instanceof ICardAdapter) {
                return (ICardAdapter) adapter;
            }
        } else if (viewGroup instanceof ListView) {
            ListAdapter adapter = ((ListView) viewGroup).getAdapter();
            if (adapter instanceof ICardAdapter) {
                return (ICardAdapter) adapter;
            }
        }
        return null;
    }


    public static int getFirstVisibleItemPosition(ViewGroup viewGroup) {
        if (viewGroup instanceof RecyclerView) {
            return RecyclerPositionUtils.findFirstVisibleItemPosition((RecyclerView)viewGroup);
        } else if (viewGroup instanceof ListView) {
            return ((ListView) viewGroup).getFirstVisiblePosition();
        }
        return -1;
    }

    public static double getItemVisibleRate(int itemPosition, ViewGroup viewGroup) {
        View itemView = getViewByPosition(itemPosition, viewGroup);
        if (null == itemView) {
            return 0f;
        }
        return calculateMainAreaRate(itemView);
    }

    public static int getLastVisibleItemPosition(ViewGroup viewGroup) {
        if (viewGroup instanceof RecyclerView) {
            int pos = RecyclerPositionUtils.findLastVisibleItemPosition((RecyclerView) viewGroup);
            // The recycler's last reported position may have no visible area, so the scan walks
            // back from pos - 1 down to 1 and returns the first position with a positive rate, or
            // -1 if none shows.
            if (getItemVisibleRate(pos, viewGroup) <= 0f) {
                for (int i = pos - 1; i > 0; i--) {
                    if (getItemVisibleRate(i, viewGroup) > 0f) {
                        return i;
                    }
                }
                return -1;
            } else {
                return pos;
            }
        } else if (viewGroup instanceof ListView) {
            return ((ListView) viewGroup).getLastVisiblePosition();
        }
        return -1;
    }

    /**
     * 通过position获取View
     */
    public static View getViewByPosition(int position, ViewGroup viewGroup) {
        View view = null;
        if (viewGroup instanceof RecyclerView) {
            view = ((RecyclerView) viewGroup).getLayoutManager().findViewByPosition(position);
        } else if (viewGroup instanceof ListView) {
            ListView listView = ((ListView) viewGroup);
            // ListView child indexes start at the first visible position, which counts headers. So
            // adapter position 3, with 1 header and first visible position 2, maps to child 2.
            int headerCount = listView.getHeaderViewsCount();
            int firstPosition = listView.getFirstVisiblePosition();
            view = listView.getChildAt(position + headerCount - firstPosition);
        }
        return view;
    }

    /**
     * Both ends are inclusive, so 2..4 yields three models. A start above the end yields an empty
     * list, and a null adapter fails once the loop runs.
     */
    public static List<CardViewModel> getViewModels(int startIndex, int endIndex, ICardAdapter adapter) {
        List<CardViewModel> cardViewModelList = new ArrayList<>();
        for (int i = startIndex; i <= endIndex; i ++) {
            cardViewModelList.add(adapter.getItemAt(i));
        }
        return cardViewModelList;
    }

    /**
     * 判断列表当前是否处于idle状态
     *
     * @return 空闲状态还是非空闲状态
     */
    public static boolean isScrollIdle(int newState, ViewGroup viewGroup) {
        // The two widget types have their own idle constants, so only a ListView or a RecyclerView
        // can report idle.
        boolean scrollerIdle = false;
        if ((viewGroup instanceof ListView) && newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            scrollerIdle = true;
        }

        if ((viewGroup instanceof RecyclerView) && newState == RecyclerView.SCROLL_STATE_IDLE) {
            scrollerIdle = true;
        }
        return scrollerIdle;
    }
}
