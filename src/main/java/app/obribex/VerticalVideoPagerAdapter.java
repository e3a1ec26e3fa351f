/*
 * Feeds a vertical video pager with one fragment per video, built by the factory from the video at
 * that position. instantiateItem and destroyItem keep a map from position to live fragment, which
 * getFragment reads and getItemPosition searches to decide whether a page survives a data change
 * by comparing its video's TId with the video now at that position. setPrimaryItem tracks the
 * visible fragment, getPreloadData builds preload requests for neighbours as the direction field
 * selects, and saveState keeps only the last three saved fragment states. release drops the map,
 * after which every lookup falls back to null or POSITION_NONE.
 */
package app.obribex;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galrivan.iv.home.page.suike.model.FeedVideo;
import com.velreren.vertical.player.preload.PreloadHelper;
import com.velreren.vertical.player.preload.SVPreloadVideoData;
import com.velreren.vertical.viewpage.PtrVerticalViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.feed.ItemFactory;
import app.shortvideo.ShortVideoItemFragment;
import app.util.ValidStringUtils;
import app.logging.Logger2;
import org.velreren.context.QyContext;

/**
 * 短视频播放页FragmentPager
 *
 */
public class VerticalVideoPagerAdapter<T extends FeedVideo> extends FragmentStatePagerAdapter {
    /**
     * The fragment most recently passed to setPrimaryItem, i.e. the page the pager shows now.
     */
    private ShortVideoItemFragment currentFragment;

    private List<T> videos;
    /**
     * May be null, in which case getItem returns null for every position.
     */
    private ItemFactory<T> fragmentFactory;
    // -1 preloads both neighbours, 1 only the next item, 2 only the previous item
    private int direction = -1;
    //短视频页面播放列表 fragment
    private SparseArray<ShortVideoItemFragment> fragments = new SparseArray<ShortVideoItemFragment>();

    private String logTag = "VerticalVideoPagerAdapter";

    public VerticalVideoPagerAdapter(FragmentManager fm, List<T> videos, ItemFactory<T> fragmentFactory) {
        super(fm);
        this.fragmentFactory = fragmentFactory;
        this.videos = videos;
    }

    /**
     * 预加载数据获取逻辑 item id 不为空即可预加载
     *
     * @param list
     * @param position
     */
    private void addPreloadVideo(ArrayList<SVPreloadVideoData> list, int position) {
        // Null entries and videos whose TId is not usable are skipped, so the list may gain
        // nothing; callers bounds-check position before calling.
        FeedVideo video = videos.get(position);
        if (video != null && ValidStringUtils.isUsableValue(video.getTId())) {
            SVPreloadVideoData svPreloadVideoData = PreloadHelper.createPreloadData(QyContext.getAppContext(), video.getTId());

            list.add(svPreloadVideoData);
        }
    }

    private FeedVideo getVideo(int position) {
        // A position at or past the end gives null instead of throwing.
        if (videos.size() > position) {
            return videos.get(position);
        }
        return null;
    }

    public ShortVideoItemFragment getPrimaryFragment() {
        return currentFragment;
    }


    /**
     * Returns null when the map was dropped by release, is empty, or has no live fragment at this
     * position.
     */
    public ShortVideoItemFragment getFragment(int position) {
        Logger2.log(logTag, "getFragment position == " + position);
        ShortVideoItemFragment fragment = null;
        if (fragments != null && fragments.size() > 0) {
            fragment = fragments.get(position);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (fragments != null) {
            // Removing after the base class destroys the page keeps the map limited to fragments
            // that are still instantiated.
            fragments.remove(position);
        }
    }

    /**
     * Example with 5 videos and direction -1: position 4 has no next (5 is not below 5) and adds
     * only video 3, position 0 adds only video 1, and position 2 adds video 3 then video 1.
     */
    public ArrayList<SVPreloadVideoData> getPreloadData(int position) {
        Logger2.print("VerticalVideoPagerAdapter", "getPreloadData, position : " + position + ", direction : " + direction);
        ArrayList<SVPreloadVideoData> list = new ArrayList<SVPreloadVideoData>();
        int size = videos.size();
        if (direction == -1) {
            int nexe = position + 1;
            if (nexe < size) {
                addPreloadVideo(list, nexe);
            }
            if (position > 0) {
                int pre = position - 1;
                addPreloadVideo(list, pre);
            }
        } else if (direction == 1) {
            int nexe = position + 1;
            if (nexe < size) {
                addPreloadVideo(list, nexe);
            }
        } else if (direction == 2) {
            int pre = position - 1;
            // With direction 2 at position 0 there is no previous video, so the list comes back
            // empty.
            if (pre < 0) {
                return list;
            }
            addPreloadVideo(list, pre);

        } else {
            // Any other direction value preloads nothing.
            return list;
        }

        return list;
    }

    /**
     * Only used to stop auto scroll when the data changes.
     */
    private PtrVerticalViewPager pagerView;

    public void setViewPager(PtrVerticalViewPager viewPager) {
        this.pagerView = viewPager;
    }


    @Override
    public int getCount() {
        // Assumes the list is not null.
        return videos.size();
    }

    @Override
    public Fragment getItem(int position) {
        FeedVideo video = videos.get(position);
        Fragment fragment = null;
        if (fragmentFactory != null) {
            // The factory receives the element cast back to T, the list's element type.
            fragment = fragmentFactory.createItem(position, (T) video);
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE makes the pager destroy and rebuild the page, POSITION_UNCHANGED keeps it;
        // after release every page gets NONE.
        if (fragments == null) {
            return POSITION_NONE;
        }
        if (object == null || !(object instanceof ShortVideoItemFragment)) {
            return POSITION_NONE;
        }
        ShortVideoItemFragment fragment = (ShortVideoItemFragment) object;
        FeedVideo video = fragment.getFeedVideo();

        boolean has = false;
        int position = -1;
        // Linear scan by identity to find the position the fragment was recorded under; position
        // is only read when has is true.
        for (int i = 0; i < fragments.size(); i++) {
            position = fragments.keyAt(i);
            ShortVideoItemFragment in = fragments.get(position);
            if (in == fragment) {
                has = true;
                break;
            }
        }

        if (!has) {
            return POSITION_NONE;
        }
        FeedVideo video1 = getVideo(position);

        // Example: the fragment recorded at position 2 shows TId A, but after new data position 2
        // holds TId B, so NONE is returned and the page is rebuilt. TextUtils.equals also treats
        // two null TIds as equal.
        if (video != null && video1 != null && TextUtils.equals(video.getTId(), video1.getTId())) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The factory's fragments must be ShortVideoItemFragment, or this cast throws.
        ShortVideoItemFragment fragment = (ShortVideoItemFragment) super.instantiateItem(container, position);
        Logger2.log(logTag, "add Fragment position == " + position);
        if (fragments != null) {
            // put replaces any fragment previously recorded at the same position.
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public void notifyDataSetChanged() {
        // Auto scroll is stopped before the base call makes the pager re-check its pages through
        // getItemPosition.
        if (pagerView != null) {
            pagerView.stopAutoScroll();
        }
        super.notifyDataSetChanged();
    }

    public void release() {

        // From here on the map-dependent methods skip their map work or fall back to null or
        // POSITION_NONE.
        fragments = null;
        ClassLoader loader = new ClassLoader() {
            @Override
            public Class<?> loadClass(String name) throws ClassNotFoundException {
                return super.loadClass(name);
            }
        };
        // The state goes through the trimming saveState below and is restored straight back into
        // the base adapter.
        Parcelable parcelable = saveState();
        restoreState(parcelable, loader);
    }

    @Override
    public Parcelable saveState() {
        // The base adapter returns a Bundle or null, so the cast is guarded by the null check.
        Bundle bundle = (Bundle) super.saveState();

        if (bundle != null) {
            Parcelable states[] = bundle.getParcelableArray("states");
            // Example: with 10 saved states copyOfRange keeps indices 7 to 9; with 2 states it
            // starts at 0 and keeps both.
            int keep = 3;
            if (states != null) {
                states = Arrays.copyOfRange(states, states.length > keep ? states.length - keep : 0, states.length);
            }
            bundle.putParcelableArray("states", states);
        }
        return bundle;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast requires the primary page to be a ShortVideoItemFragment.
        if (getPrimaryFragment() != object) {
            currentFragment = (ShortVideoItemFragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }
}
