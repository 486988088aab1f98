/*
 * Feeds each new app list from LiveData into the drawer adapter.
 */
package app.drawer;

import androidx.lifecycle.Observer;

import app.launcher.model.AppModel;

import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

public final class AppListObserver implements Observer<List<AppModel>> {
    public final LauncherFragment fragment;
    public final AppAdapter adapter;

    public AppListObserver(LauncherFragment fragment, AppAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onChanged(List<AppModel> t) {
        // Every branch passes the adapter a new mutable list made by toMutableList, so drag swaps
        // inside the adapter reorder that new list and not the list held by the LiveData.
        if (t == null || t.isEmpty()) {
            adapter.setApps(CollectionsKt.toMutableList(t));
        } else if (!Objects.equals(t, adapter.apps)) {
            adapter.setApps(CollectionsKt.toMutableList(t));
        } else {
            adapter.setApps(CollectionsKt.toMutableList(t));
        }
    }
}
