package sorting;

import java.util.Comparator;

/**
 * A comparator of list items that the schedulers sort by (for example ScheduleStatusComparator
 * over download schedule entries); usable wherever a Comparator is.
 */
public interface ItemComparator<T> extends Comparator<T> {
}
