package app.danmaku.biz;

import app.danmaku4.Filter;
import app.danmaku4.FilteredListLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Loader that filters through the given Filter, then reorders the result.
 */
public abstract class SortedBizList<T> extends FilteredListLoader<BizModel<T>> {
    public SortedBizList(String str, Filter<BizModel<T>> filter) {
        super(str);
        setFilter(filter);
    }

    @Override
    protected List<BizModel<T>> processData(List<BizModel<T>> list) {
        List<BizModel<T>> list2 = super.processData(list);
        // With fewer than two items the list from super is returned itself, not copied.
        if (list2.size() < 2) {
            return list2;
        }
        Collections.sort(list2, new Comparator<BizModel<T>>() {
            @Override
            public int compare(BizModel<T> bizModel, BizModel<T> bizModel2) {
                bizModel2.getCriteria();
                return 0;
            }
        });
        // Every sorted element is copied into a new LinkedList; none is dropped.
        List<BizModel<T>> linkedList = new LinkedList<>();
        BizModel<T> bizModel = null;
        for (BizModel<T> bizModel2 : list2) {
            if (bizModel == null) {
                bizModel = bizModel2;
            } else {
                bizModel.getCriteria();
            }
            linkedList.add(bizModel2);
        }
        return linkedList;
    }
}
