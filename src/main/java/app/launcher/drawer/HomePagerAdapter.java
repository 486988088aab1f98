/*
 * Serves the pager the fragment instances from the given list. The count is the list size, and
 * position n returns the element at index n. The same instance comes back every time a position is
 * created.
 */
package app.launcher.drawer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of the home pager, in the order of the given list.
 */
public final class HomePagerAdapter extends FragmentStateAdapter {
    public final List<Fragment> pages;

    public HomePagerAdapter(List<Fragment> pages, FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.pages = pages;
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public Fragment createFragment(int position) {
        return pages.get(position);
    }
}
