/*
 * The work is split in two. performFiltering builds the match list, which android.widget.Filter
 * does off the main thread. publishResults then stores that list in adapter.filteredApps and
 * redraws, on the main thread. adapter.apps is read as the source and is never modified here.
 */
package app.drawer;

import android.widget.Filter;

import app.launcher.model.AppModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filters the adapter's apps by label, ignoring case; an empty query shows the apps list itself.
 */
public final class AppFilter extends Filter {
    public final AppAdapter adapter;

    public AppFilter(AppAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // This is adapter.apps itself, not a copy, so a null or empty query publishes that same
        // list object.
        List<AppModel> matches = adapter.apps;
        if (constraint != null && constraint.length() > 0) {
            // The query and each label are lowercased with the same default locale, so "CA" finds
            // "Calculator" and "Camera".
            String query = constraint.toString().toLowerCase(Locale.getDefault());
            matches = new ArrayList<>();
            for (AppModel app : adapter.apps) {
                if (app.label.toLowerCase(Locale.getDefault()).contains(query)) {
                    matches.add(app);
                }
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.filteredApps = (List<AppModel>) results.values;
        adapter.notifyDataSetChanged();
    }
}
