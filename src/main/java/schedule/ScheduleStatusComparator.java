/*
 * Orders ScheduleStatus items by descending groupPriority, then by descending prority within the
 * same group; if either item is null, the two compare as equal.
 */
package schedule;

import org.velreren.video.module.download.exbean.ScheduleStatus;

import sorting.ItemComparator;

public class ScheduleStatusComparator
        implements ItemComparator<ScheduleStatus>
{
    @Override
    public int compare(ScheduleStatus s1, ScheduleStatus s2)
    {
        int ret = 0;
        if(s1 != null && s2 != null)
        {
            if (s1.groupPriority == s2.groupPriority)
            {
                // Subtracting s1 from s2 puts the larger value first: with s1.prority 5 and
                // s2.prority 2 the result is -3, so s1 sorts ahead.
                ret = s2.prority - s1.prority;
            } else
            {
                ret = s2.groupPriority - s1.groupPriority;
            }
        }
        return ret;
    }
}
