/*
 * List loader that runs the base FilteredListLoader processing with the filter given at
 * construction, then sorts the result and copies it into a LinkedList.
 */
package app.danmaku.biz;

import app.danmaku4.Filter;
import app.danmaku4.FilteredListLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public abstract class SortedBizList<T> extends FilteredListLoader<BizModel<T>> {
    public SortedBizList(String str, Filter<BizModel<T>> filter) {
        super(str);
        setFilter(filter);
    }

    @Override
    protected List<BizModel<T>> processData(List<BizModel<T>> list) {
        List<BizModel<T>> processed = super.processData(list);
        // Lists of zero or one entry come back as the base returned them, without a copy.
        if (processed.size() < 2) {
            return processed;
        }
        // The comparator returns 0 for every pair, and Collections.sort is stable, so the order
        // from super.processData is kept.
        Collections.sort(processed, new Comparator<BizModel<T>>() {
            @Override
            public int compare(BizModel<T> first, BizModel<T> second) {
                second.getCriteria();
                return 0;
            }
        });
        // Every entry is added in order, so the LinkedList holds the same models as processed.
        List<BizModel<T>> linkedList = new LinkedList<>();
        BizModel<T> firstModel = null;
        for (BizModel<T> bizModel : processed) {
            if (firstModel == null) {
                firstModel = bizModel;
            } else {
                firstModel.getCriteria();
            }
            linkedList.add(bizModel);
        }
        return linkedList;
    }
}
