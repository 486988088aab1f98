/*
 * Reacts to scroll-state changes in the drawer list: it hides the tap-and-hold hint and collapses
 * the search view when the user drags at the top of the list.
 */
package app.drawer;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnomex.launcher.R;

public final class AppScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Recomputed each time a drag begins; it is true when the list cannot scroll further up.
     */
    public boolean atTop;
    public final LauncherFragment fragment;

    public AppScrollListener(LauncherFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        View tapAndHoldHint = fragment.findCachedViewById(R.id.tapAndHoldHint);
        // Any scroll-state change, including settling or going idle, hides a visible hint.
        if (tapAndHoldHint.getVisibility() == View.VISIBLE) {
            tapAndHoldHint.setVisibility(View.GONE);
        }
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // canScrollVertically(-1) is false at the top of the list, so a drag that begins there
            // collapses the search view.
            atTop = !recyclerView.canScrollVertically(-1);
            if (atTop) {
                SearchView search = (SearchView) fragment.findCachedViewById(R.id.search);
                fragment.collapseSearch(search);
            }
        }
    }
}
