/*
 * Holds danmaku items in one of two stores. It uses a TreeSet ordered by a comparator chosen by an
 * int type, or a LinkedList when type is 4 or a List is adopted. A separate count is kept in step
 * by add, remove, appendAll, setCollection and the shared iterator's remove. subList cuts a range
 * out of the sorted set using two reusable sentinel items and returns a copied, list-backed
 * DanmakuList. With filterOverlap on, the text-checking comparators report items with equal text
 * as equal, so the set keeps only the first one added.
 */
package app.danmaku.render;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.IDanmakuIterator;
import com.velreren.danmaku.danmaku.model.IDanmakuList;
import com.velreren.danmaku.danmaku.model.TextDanmaku;
import danmaku.util2.DanmakuUtils;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class DanmakuList implements IDanmakuList {

    /**
     * Created on demand by subCollection and setFilterOverlap, and dropped by clear.
     */
    private DanmakuList subList;
    private BaseDanmaku clearStartMarker;
    private BaseDanmaku clearEndMarker;
    /**
     * Sentinel range bounds for subCollection, made once and reused; only their time changes per
     * call.
     */
    private BaseDanmaku subStartKey;
    private BaseDanmaku subEndKey;
    /**
     * Public and also returned by getCollection, so changes made through it bypass count.
     */
    public Collection<BaseDanmaku> items;
    private DanmakuComparator comparatorHolder;
    /**
     * Value reported by size(); updated only by this class's own mutators, not read from items.
     */
    private int count = 0;
    /**
     * 0, 1, 2, 5, 6 and 7 select a comparator and 4 selects a LinkedList. Any other value leaves
     * items null, so add returns false and isEmpty is true.
     */
    private int type = 0;
    private boolean filterOverlap;
    /**
     * A single iterator object shared by every caller of iterator().
     */
    private DanmakuIterator iteratorHolder;

    /**
     * Wraps the backing collection's iterator and rebuilds it lazily in syncIterator. modified
     * records that the current iterator has been advanced or used to remove.
     */
    private class DanmakuIterator implements IDanmakuIterator {

        private Iterator<BaseDanmaku> iterator;
        private int expectedSize;
        private Collection<BaseDanmaku> collection;
        private boolean modified;

        public DanmakuIterator(Collection<BaseDanmaku> collection){
            resetCollection(collection);
        }

        public synchronized void syncIterator() {
            // The current iterator survives only if nothing was consumed from it and the size is
            // unchanged. After any next or remove, the next iterator() call restarts from the
            // first item.
            if (!modified && iterator != null && expectedSize == collection.size()) {
                return;
            }

            // With count at 0 no iterator is built, so hasNext is false even if items were put in
            // behind count's back.
            if (collection != null && count > 0)  {
                iterator = collection.iterator();
                expectedSize = collection.size();
            } else {
                iterator = null;
                expectedSize = 0;
            }
            modified = false;
        }

        public synchronized void resetCollection(Collection<BaseDanmaku> collection) {

            // A different collection drops the old iterator. Passing the same one keeps it, and
            // syncIterator then relies on the size check to refresh.
            if (this.collection != collection) {
                modified = false;
                iterator = null;
            }

            this.collection = collection;
        }

        @Override
        public synchronized boolean hasNext() {
            return iterator != null && iterator.hasNext();
        }

        @Override
        public synchronized BaseDanmaku next() {
            modified = true;
            // With no iterator this returns null instead of throwing NoSuchElementException.
            return iterator != null ? iterator.next() : null;
        }

        @Override
        public synchronized void remove() {
            modified = true;
            if (iterator != null) {
                iterator.remove();
                // Keeps the outer count in step with the removal.
                count--;
            }
        }
    }

    public DanmakuList() {
        this(0, false);
    }

    public DanmakuList(int type) {
        this(type, false);
    }

    /**
     * load is the overlap-filter flag; it is stored only when a comparator is chosen, so type 4
     * ignores it.
     */
    public DanmakuList(int type, boolean load) {
        DanmakuComparator comparator = null;
        if (type == 0) {
            comparator = new TimeComparator(load);
        } else if (type == 1) {
            comparator = new PositionComparator(load);
        } else if (type == 5) {
            comparator = new SortKeyComparator(load);
        } else if (type == 2) {
            comparator = new ReversePositionComparator(load);
        } else if (type == 6) {
            comparator = new TypeComparator(load);
        } else if (type == 7) {
            comparator = new ZOrderComparator(load);
        }
        // type 4 is tested after the comparator chain, so a LinkedList store never gets a
        // comparator.
        if (type == 4) {
            items = new LinkedList<>();
        } else if (comparator != null) {
            filterOverlap = load;
            comparator.setComparatorFilter(load);
            // TreeSet treats a compare result of 0 as a duplicate. For example, two items with
            // equal getPaddingTop in a type 1 list cannot both be held.
            items = new TreeSet<>(comparator);
            comparatorHolder = comparator;
        }
        this.type = type;
        count = 0;
        iteratorHolder = new DanmakuIterator(items);
    }


    /**
     * Adopts the collection through setCollection; a List makes this a type 4 list, and count
     * starts at its size.
     */
    public DanmakuList(Collection<BaseDanmaku> items) {
        setCollection(items);
    }

    public DanmakuList(boolean load) {
        this(0, load);
    }

    /**
     * Text-only TextDanmaku used as a range key or marker rather than stored content.
     */
    private BaseDanmaku createSentinel(String text) {
        return new TextDanmaku(text);
    }


    @Override
    public boolean add(BaseDanmaku item) {
        if (items != null) {
            try {
                // A TreeSet refuses an item that compares equal to one already held, so count
                // rises only for real insertions.
                if (items.add(item)) {
                    count++;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static DanmakuList createSortedList() {
        return new DanmakuList(6);
    }

    /**
     * Updates the live comparator as well as the flag, so later inserts into this list follow the
     * new rule.
     */
    private void applyFilterOverlap(boolean load) {
        comparatorHolder.setComparatorFilter(load);
        filterOverlap = load;
    }

    @Override
    public void clear() {
        if (items != null) {
            items.clear();
            count = 0;
            // A fresh iterator object replaces the old one for later iterator() calls.
            iteratorHolder = new DanmakuIterator(items);
        }
        if (subList != null) {
            subList = null;
            this.clearStartMarker = createSentinel("start");
            this.clearEndMarker = createSentinel("end");
        }
    }

    @Override
    public boolean contains(BaseDanmaku item) {
        if (items == null) {
            return false;
        }

        return items.contains(item);
    }

    private Collection<BaseDanmaku> subCollection(long startTime, long endTime) {
        // There is no range for list-backed storage, an empty set, or an empty or inverted window
        // such as start 500, end 500.
        if (items == null || (type == 4) || items.isEmpty() || startTime >= endTime) {
            return null;
        }

        if (subList == null) {
            this.subList = new DanmakuList(filterOverlap);
        }

        if (subStartKey == null) {
            subStartKey = createSentinel("start");
        }
        if (subEndKey == null) {
            subEndKey = createSentinel("end");
        }
        // The comparator in use decides where these sentinels fall in the ordering.
        subStartKey.setTime(startTime);
        subEndKey.setTime(endTime);
        try {
            // The view is live until copied. TreeSet.subSet throws IllegalArgumentException when
            // start sorts after end, and that case is reported as no range.
            SortedSet<BaseDanmaku> set = ((SortedSet) items).subSet(subStartKey, subEndKey);
            return set;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean remove(BaseDanmaku item) {
        if (item == null) {
            return false;
        }
        // The measured flag is cleared before removal, even if the item turns out not to be in the
        // list.
        if (item.isMeasured()) {
            item.setMeasured(false);
        }
        boolean ret = false;
        // items must be non-null here, unlike in add and contains.
        if (items.remove(item)) {
            ret = true;
            count--;
        }
        return ret;
    }

    /** The same as add. */
    public boolean addItem(BaseDanmaku item) {
        return add(item);
    }

    /** The same as remove. */
    public boolean removeItem(BaseDanmaku item) {
        return remove(item);
    }

    /** The same as first: the first item in the list's order, or null when empty. */
    public BaseDanmaku getFirst() {
        return first();
    }

    public void appendAll(Collection<BaseDanmaku> items) {
        // count becomes items.size() after the merge, so items a TreeSet rejects are not counted;
        // a null argument leaves count unchanged.
        int size = count;
        if (items != null) {
            this.items.addAll(items);
            size = this.items.size();
        }
        count = size;

        if (iteratorHolder == null) {
            iteratorHolder = new DanmakuIterator(this.items);
        } else {
            // This is the same collection object, so the iterator is kept and syncIterator
            // refreshes it on the size change.
            iteratorHolder.resetCollection(this.items);
        }

    }

    @Override
    public BaseDanmaku first() {
        if (items != null && !items.isEmpty()) {
            // The isEmpty guard matters because SortedSet.first and last throw on an empty set.
            return type == 4 ? ((LinkedList<BaseDanmaku>) items).peek() :
                    ((SortedSet<BaseDanmaku>) items).first();
        }
        return null;
    }

    @Override
    public synchronized IDanmakuList subList(long startTime, long endTime) {
        Collection<BaseDanmaku> col = subCollection(startTime, endTime);
        if (col != null && !col.isEmpty()) {
            // Copied into a LinkedList so the result no longer tracks this list; an empty range
            // gives null, not an empty list.
            LinkedList<BaseDanmaku> newItems = new LinkedList<>(col);
            return new DanmakuList(newItems);
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    @Override
    public BaseDanmaku last() {
        if (items != null && !items.isEmpty()) {
            return type == 4 ? ((LinkedList<BaseDanmaku>) items).peekLast()
                    : ((SortedSet<BaseDanmaku>) items).last();
        }
        return null;
    }

    @Override
    public IDanmakuIterator iterator() {
        // Refreshes the shared iterator before handing it out; syncIterator decides whether it
        // restarts.
        iteratorHolder.syncIterator();
        return iteratorHolder;
    }

    public Collection<BaseDanmaku> getCollection() {
        return items;
    }

    public void setCollection(Collection<BaseDanmaku> items) {
        // With the filter on and a sorted store, incoming items are copied into the existing
        // TreeSet so its comparator drops duplicates. Otherwise the given collection object itself
        // becomes the store.
        if (filterOverlap && type != 4) {
            this.items.clear();
            this.items.addAll(items);
            items = this.items;
        } else {
            this.items = items;
        }

        // Any List switches type to 4, which first and last treat as LinkedList storage.
        if (items instanceof List<?>) {
            type = 4;
        }
        count = items == null ? 0 : items.size();
        if (iteratorHolder == null) {
            iteratorHolder = new DanmakuIterator(items);
        } else {
            iteratorHolder.resetCollection(items);
        }
    }

    public void setFilterOverlap(boolean filterOverlap) {
        // Only the flag changes on this list; its own comparator keeps its previous setting. The
        // sub-list's comparator is updated through applyFilterOverlap.
        this.filterOverlap = filterOverlap;

        clearEndMarker = null;
        clearStartMarker = null;

        if (subList == null) {
            subList = new DanmakuList(filterOverlap);
        }
        subList.applyFilterOverlap(filterOverlap);
    }

    @Override
    public int size() {
        return count;
    }


    /**
     * Base of all six comparators; filterOverlap is read only by the four that test text first.
     */
    private abstract class DanmakuComparator implements Comparator<BaseDanmaku> {

        protected boolean filterOverlap;

        public DanmakuComparator(boolean filterOverlap) {
            setComparatorFilter(filterOverlap);
        }

        public void setComparatorFilter(boolean filterOverlap) {
            this.filterOverlap = filterOverlap;
        }
    }

    private class TimeComparator extends DanmakuComparator {

        public TimeComparator(boolean filterOverlap) {
            super(filterOverlap);
        }

        @Override
        public int compare(BaseDanmaku lhs, BaseDanmaku rhs) {
            // With the filter on, equal text overrides every other key, so two items with the same
            // text compare as 0 whatever their positions.
            if (filterOverlap && DanmakuUtils.isTextEqual(lhs, rhs)) {
                return 0;
            }

            // Ordered by getX, then posY, then text. For example, with equal getX, posY 3 sorts
            // before posY 5. A null lhs text sorts first.
            long y = lhs.getX() - rhs.getX();
            if (y > 0) {
                return 1;
            }
            if (y < 0) {
                return -1;
            }
            y = lhs.posY - rhs.posY;
            if (y != 0) {
                return y < 0 ? -1 : 1;
            }

            if (lhs.getText() == null) {
                return -1;
            }
            if (rhs.getText() == null) {
                return 1;
            }

            return lhs.getText().compareTo(rhs.getText());
        }

    }

    private class PositionComparator extends DanmakuComparator {
        public PositionComparator(boolean filterOverlap) {
            super(filterOverlap);
        }

        @Override
        public int compare(BaseDanmaku lhs, BaseDanmaku rhs) {
            if (filterOverlap && DanmakuUtils.isTextEqual(lhs, rhs)) {
                return 0;
            }

            // Ascending getPaddingTop; Float.compare also orders NaN and -0.0 consistently.
            return Float.compare(lhs.getPaddingTop(), rhs.getPaddingTop());
        }
    }

    private class SortKeyComparator extends DanmakuComparator {

        public SortKeyComparator(boolean filterOverlap) {
            super(filterOverlap);
        }

        @Override
        public int compare(BaseDanmaku lhs, BaseDanmaku rhs) {
            if (filterOverlap && DanmakuUtils.isTextEqual(lhs, rhs)) {
                return 0;
            }

            return Float.compare(lhs.sortKey, rhs.sortKey);
        }
    }

    private class ReversePositionComparator extends DanmakuComparator {

        public ReversePositionComparator(boolean filterOverlap) {
            super(filterOverlap);
        }

        @Override
        public int compare(BaseDanmaku lhs, BaseDanmaku rhs) {

            if (filterOverlap && DanmakuUtils.isTextEqual(lhs, rhs)) {
                return 0;
            }

            // Arguments are swapped to give descending getPaddingTop.
            return Float.compare(rhs.getPaddingTop(), lhs.getPaddingTop());
        }
    }

    private class TypeComparator extends DanmakuComparator {

        public TypeComparator(boolean filterOverlap) {
            super(filterOverlap);
        }

        @Override
        public int compare(BaseDanmaku lhs, BaseDanmaku rhs) {
            // Ignores filterOverlap; the whole order comes from DanmakuUtils.
            return DanmakuUtils.compareByTypeAndTime(lhs, rhs);
        }
    }

    private class ZOrderComparator extends DanmakuComparator {

        public ZOrderComparator(boolean filterOverlap) {
            super(filterOverlap);
        }

        @Override
        public int compare(BaseDanmaku lhs, BaseDanmaku rhs) {
            return DanmakuUtils.compareByPosition(lhs, rhs);
        }
    }
}
