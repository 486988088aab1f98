/*
 * onViewCreated builds the drawer list. An AppAdapter is fed by appList of the activity-scoped
 * HomeViewModel, which the other pages share. A scroll listener and a search box are wired to it,
 * and every change in the box goes to the adapter's filter. findCachedViewById keeps looked-up
 * views until onDestroyView empties the cache.
 */
package app.drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.ui.HomeViewModel
import com.dalnomex.launcher.R

/**
 * The app drawer, page 1 of the pager: every launchable app, filtered by the search box.
 */
class LauncherFragment : Fragment() {

    private val viewCache = HashMap<Int, View?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_app_drawer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProvider(requireActivity())[HomeViewModel::class.java]
        val adapter = AppAdapter(1, HideHintSelectAction(this, viewModel, 1), HideHintOpenDialogAction(this, viewModel))
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(AppScrollListener(this))

        view.findViewById<SearchView>(R.id.search).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's own handling; the list is already
            // filtered on each change.
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(newText: String?): Boolean {
                // Every change refilters, including an empty or null text, which AppFilter treats
                // as no filter.
                adapter.filter.filter(newText)
                return true
            }
        })
        viewModel.appList.observe(viewLifecycleOwner, AppListObserver(this, adapter))
        viewModel.hintVisible.observe(viewLifecycleOwner, HintVisibilityObserver(this, viewModel))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy; keeping them would hand stale views
        // to the next view.
        viewCache.clear()
    }

    /**
     * Caches each lookup by id; returns null without caching while there is no view.
     */
    fun findCachedViewById(id: Int): View? {
        val root = view ?: return null
        // A cached null fails the ?: test, so an id that was not found is searched again on each
        // call.
        return viewCache[id] ?: root.findViewById<View>(id).also { viewCache[id] = it }
    }

    // Empties the query, which lists every app again, and folds the box back to its icon.
    fun collapseSearch(search: SearchView) {
        search.setQuery("", false)
        search.clearFocus()
        search.isIconified = true
    }
}
