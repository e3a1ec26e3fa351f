package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Pager adapter that gives one fragment per page of a ViewPager2; subclasses create the pages.
 * The fragments live in the given (child) fragment manager and follow the given lifecycle.
 */
public abstract class BasePagerAdapter extends FragmentStateAdapter {

    protected BasePagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }
}
