package downloaddata;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * The tasks one downloader holds, in the order they were added, found by the id getId gives.
 * The list is copy-on-write, so callers may walk it while tasks are added or removed.
 */
public abstract class DownloadDataSet<B extends XTaskBean> {

    private final CopyOnWriteArrayList<B> items = new CopyOnWriteArrayList<>();

    /** The id the task is found by; "" for none. */
    public abstract String getId(B item);

    /** The task with this id, or null. */
    public B findById(String id) {
        if (id == null) {
            return null;
        }
        for (B item : items) {
            if (id.equals(getId(item))) {
                return item;
            }
        }
        return null;
    }

    /** The tasks with these ids, in the order of the ids; ids not held are skipped. */
    public List<B> findByIds(List<String> ids) {
        List<B> result = new ArrayList<>();
        if (ids == null) {
            return result;
        }
        for (String id : ids) {
            B item = findById(id);
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    public boolean contains(String id) {
        return findById(id) != null;
    }

    /**
     * Adds the tasks whose ids are not held yet; returns those that were added.
     */
    public List<B> addAll(List<B> newItems) {
        List<B> added = new ArrayList<>();
        if (newItems == null) {
            return added;
        }
        for (B item : newItems) {
            if (item != null && !contains(getId(item))) {
                items.add(item);
                added.add(item);
            }
        }
        return added;
    }

    /** Removes the task with this id; returns it, or null when it was not held. */
    public B remove(String id) {
        B item = findById(id);
        if (item != null) {
            items.remove(item);
        }
        return item;
    }

    /** Replaces everything held with these tasks. */
    public void setAll(List<B> newItems) {
        items.clear();
        addAll(newItems);
    }

    /** The live list. */
    public List<B> getAll() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }
}
