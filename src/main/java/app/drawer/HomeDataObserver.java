package app.drawer;

import androidx.lifecycle.Observer;

import app.launcher.model.AppModel;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Shows the saved home apps in the home list; the adapter gets a copy, so drag swaps never change
 * the observed list.
 */
public final class HomeDataObserver implements Observer<List<AppModel>> {
    public final HomeFragment fragment;
    public final AppAdapter adapter;

    public HomeDataObserver(HomeFragment fragment, AppAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onChanged(List<AppModel> apps) {
        adapter.setApps(CollectionsKt.toMutableList(apps));
    }
}
