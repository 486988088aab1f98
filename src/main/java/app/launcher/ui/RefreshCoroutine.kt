package app.launcher.ui

import app.helper.getAppsList
import kotlinx.coroutines.CoroutineScope

/**
 * Reloads every launchable app into the drawer's list; HomeFragment launches one on each resume.
 */
class RefreshCoroutine(private val viewModel: HomeViewModel) {
    suspend fun invoke(scope: CoroutineScope) {
        viewModel.appList.value = getAppsList(viewModel.getApplication())
    }
}
