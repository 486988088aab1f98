/*
 * Drives the launcher's home screen: it inflates the layout, and in onActivityCreated it attaches
 * observers to an activity-scoped HomeViewModel, hooks up click and touch listeners and builds the
 * AppAdapter that lists home apps. Every onResume reloads apps and settings, applies the
 * date/time, battery and status-bar choices read from AppListStore, and launches a refresh
 * coroutine. All clicks pass through one onClick that branches on the view id to open system
 * screens, navigate or leave edit mode. The lateinit fields are assigned in onActivityCreated, so
 * every later callback depends on that having run first.
 */
package app.drawer

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.AlarmClock
import android.provider.CalendarContract
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextClock
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.launcher.model.AppListStore
import app.launcher.ui.HomeViewModel
import app.launcher.ui.RefreshCoroutine
import com.dalnomex.launcher.R
import eo.view.batterymeter.BatteryMeterView
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

class HomeFragment : Fragment(), View.OnClickListener, View.OnLongClickListener {

    /**
     * Assigned in onActivityCreated; onResume, onClick, updateBatteryStatus and switchToNextPage
     * all read it, so using them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: AppListStore
    /**
     * Comes from the activity's ViewModelProvider, so any other fragment of the same activity that
     * asks for HomeViewModel gets this same instance.
     */
    private lateinit var viewModel: HomeViewModel

    /**
     * Acts on the fragment passed in rather than on this one; it needs that fragment's view to
     * exist and its recyclerViewHome adapter to be an AppAdapter, as set in onActivityCreated.
     */
    fun setEditMode(fragment: HomeFragment, editMode: Boolean) {
        val adapter =
            fragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewHome).adapter as AppAdapter
        // On entry the background is shown before drag is enabled; on exit drag is turned off
        // before the background is hidden.
        if (editMode) {
            fragment.requireView().findViewById<FrameLayout>(R.id.editModeBackground).visibility =
                View.VISIBLE
            adapter.setDragEnabled(fragment.requireView().findViewById(R.id.recyclerViewHome), true)
        } else {
            adapter.setDragEnabled(fragment.requireView().findViewById(R.id.recyclerViewHome), false)
            fragment.requireView().findViewById<FrameLayout>(R.id.editModeBackground).visibility =
                View.GONE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        
        val context = requireContext()
        prefs = AppListStore(context)
        
        // The ViewModel is keyed to the host activity, so a detached fragment fails here before
        // any observer is attached.
        val viewModelActivity = this.activity ?: throw Exception("Invalid Activity")
        viewModel = ViewModelProvider(viewModelActivity)[HomeViewModel::class.java]
        // Each LiveData gets its own ItemObserver built with a distinct integer, bound to
        // viewLifecycleOwner so it is dropped with the view; dateTimeVisible gets a no-op observer
        // because onResume applies that visibility from prefs.
        this.viewModel.editMode.observe(viewLifecycleOwner, ItemObserver(0, this)::onChanged)
        this.viewModel.dateTimeVisible.observe(viewLifecycleOwner, NoOpObserver.instance)
        this.viewModel.statusBar.observe(viewLifecycleOwner, ItemObserver(1, this)::onChanged)
        this.viewModel.batteryVisible.observe(viewLifecycleOwner, ItemObserver(2, this)::onChanged)
        this.viewModel.pageSwitch.observe(viewLifecycleOwner, ItemObserver(3, this)::onChanged)

        // One handler serves as the touch listener for the whole main layout.
        val gestureHandler = LauncherGestureHandler(this, context, context)
        requireView().findViewById<RelativeLayout>(R.id.mainLayout).setOnTouchListener(gestureHandler)

        // Every listener set in this block is this fragment, so onClick must have a branch for
        // each of these ids.
        requireView().findViewById<ImageView>(R.id.showAllApps).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.showAllAppsBottom).setOnClickListener(this)
        requireView().findViewById<BatteryMeterView>(R.id.battery).setOnClickListener(this)
        requireView().findViewById<TextClock>(R.id.clock).setOnClickListener(this)
        requireView().findViewById<TextClock>(R.id.date).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.setDefaultLauncher).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.settings).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.exitEditMode).setOnClickListener(this)

        // Clicks and long clicks on list rows go to these actions; homeApps updates then reach the
        // adapter through HomeDataObserver.
        val onClickAction = SelectPositionAction(this.viewModel, 100)
        val onLongClickAction = OpenDialogAction(this, this.viewModel)
        val adapter = AppAdapter(100, onClickAction, onLongClickAction)
        viewModel.homeApps.observe(viewLifecycleOwner, HomeDataObserver(this, adapter)::onChanged)

        requireView().findViewById<RecyclerView>(R.id.recyclerViewHome).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewHome).adapter = adapter

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    @SuppressLint("SetTextI18n", "BatteryLife")
    override fun onResume() {
        super.onResume()

        // Reloading on each resume lets changes made while the screen was hidden, such as in
        // settings, show up on return.
        viewModel.loadApps()

        val dateTimeState = prefs.isDateTimeShown()
        requireView().findViewById<LinearLayout>(R.id.dateTimeLayout).visibility =
            if (dateTimeState) View.VISIBLE else View.GONE

        // Besides drawing the current level, this starts a self-repeating refresh while the
        // fragment stays resumed.
        updateBatteryStatus()
        viewModel.loadSettings()

        if (prefs.isStatusBarShown()) {
            // API 30 and later use WindowInsetsController; older versions fall back to
            // systemUiVisibility flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requireActivity().window.insetsController?.show(WindowInsets.Type.statusBars())
            } else {
                @Suppress("DEPRECATION")
                requireActivity().window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            // Set the content to appear under the system bars so that the
                            // content doesn't resize when the system bars hide and show.
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requireActivity().window.insetsController?.hide(WindowInsets.Type.statusBars())
            } else {
                // Immersive plus fullscreen hides the status bar on older versions until the user
                // swipes it back.
                @Suppress("DEPRECATION")
                requireActivity().window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_IMMERSIVE
                            or View.SYSTEM_UI_FLAG_FULLSCREEN)
            }
        }

        // The coroutine runs in viewModelScope, so it ends only when the ViewModel is cleared, not
        // with this view; each resume launches another one.
        viewModel.viewModelScope.launch(
            block = RefreshCoroutine(viewModel)::invoke
        )
    }

    override fun onClick(view: View) {
        val context = requireContext()
        // Each branch that starts a system activity is wrapped so a missing handler app is logged
        // or ignored instead of crashing the launcher.
        when (view.id) {
            R.id.clock -> {
                try {
                    val nowIntent = Intent(AlarmClock.ACTION_SHOW_ALARMS)
                    context.startActivity(nowIntent)
                } catch (ex: Exception) {
                    Log.d("TAG", ex.toString())
                }
            }

            R.id.date -> {
                try {
                    // The Calendar round trip yields the same milliseconds as Date(), giving a URI
                    // of the form CalendarContract.CONTENT_URI/time/<now in ms> that asks the
                    // calendar to open at the current time.
                    val now = Calendar.getInstance()
                    val startDate = Date()
                    now.time = startDate
                    val startMillis: Long = now.time.time
                    val builder = CalendarContract.CONTENT_URI.buildUpon()
                    builder.appendPath("time")
                    builder.appendPath(startMillis.toString())
                    val intent = Intent(Intent.ACTION_VIEW, builder.build())
                    context.startActivity(intent)
                } catch (ex: Exception) {
                    // Fallback: opens the default calendar app's main screen; if that also fails,
                    // the click does nothing.
                    try {
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.addCategory(Intent.CATEGORY_APP_CALENDAR)
                        context.startActivity(intent)
                    } catch (ex: Exception) {
                    }
                }

            }

            R.id.battery -> {
                val intent = Intent(Intent.ACTION_POWER_USAGE_SUMMARY)
                // Resolving first means the intent is started only when some activity can handle
                // it, so no exception handling is needed.
                if (context.packageManager.resolveActivity(intent, 0) != null) {
                    context.startActivity(intent)
                }
            }
            R.id.setDefaultLauncher -> {
                try {
                    // Catches the case where the device has no home settings screen.
                    context.startActivity(Intent(Settings.ACTION_HOME_SETTINGS))
                } catch (ex: ActivityNotFoundException) {
                    Log.d("TAG", ex.toString())
                }
            }
            R.id.settings -> {
                try {
                    // settingsOpened is cleared only after a successful navigate; if navigate
                    // throws, the flag keeps its old value.
                    findNavController().navigate(R.id.action_mainFragment_to_settingsFragment)
                    viewModel.settingsOpened.value = false
                } catch (ex: Exception) {
                }
            }
            // Both buttons do the same thing: move the pager forward one page.
            R.id.showAllAppsBottom, R.id.showAllApps -> {
                switchToNextPage()
            }
            R.id.exitEditMode -> {
                // The adapter's current, possibly reordered, list is saved before loadApps, so the
                // reload reads the new order.
                viewModel.setEditing(false)
                val adapter =
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewHome).adapter as AppAdapter
                prefs.saveHomeApps(adapter.apps)
                viewModel.loadApps()
            }
        }
    }

    private fun updateBatteryStatus() {
        if (prefs.isBatteryShown()) {
            requireView().findViewById<BatteryMeterView>(R.id.battery).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textBattery).visibility = View.VISIBLE
            // With a null receiver, registerReceiver registers nothing and returns the last sticky
            // ACTION_BATTERY_CHANGED intent, or null if there is none.
            val batteryStatus: Intent? =
                requireContext().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            batteryStatus?.let { intent ->
                val status: Int = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
                // EXTRA_PLUGGED is 0 on battery power and a nonzero plug type when plugged in; a
                // missing extra (the -1 default) also counts as charging.
                val isCharging: Boolean = status != 0
                requireView().findViewById<BatteryMeterView>(R.id.battery).setCharging(isCharging)

                val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

                // Example: level 45 with scale 100 gives 45.0, shown as "45 %"; level 3 with scale
                // 4 gives 75.0, shown as "75 %".
                val batteryPct: Float = level / scale.toFloat() * 100
                val batteryPercentage = batteryPct.roundToInt()

                val batteryFullText = "$batteryPercentage %"
                requireView().findViewById<BatteryMeterView>(R.id.battery)
                    .setChargeLevel(batteryPercentage)
                requireView().findViewById<TextView>(R.id.textBattery).text = batteryFullText
            }
            // Refresh the battery state every minute while the fragment stays resumed
            val handler = Handler(Looper.getMainLooper())
            // The delayed check runs after 60000 ms and repeats only while the lifecycle is at
            // least RESUMED, so a chain stops after pause; the next onResume starts a new one.
            handler.postDelayed({
                if (lifecycle.currentState >= Lifecycle.State.RESUMED) {
                    updateBatteryStatus()
                }
            }, 60000)
        } else {
            requireView().findViewById<BatteryMeterView>(R.id.battery).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.textBattery).visibility = View.GONE
        }
    }

    fun switchToNextPage() {
        // The flag defaults to true; the first page switch stores false, and later calls leave it
        // unchanged.
        if (prefs.prefs.getBoolean(prefs.firstSettingsOpenKey, true)) {
            prefs.prefs.edit().putBoolean(prefs.firstSettingsOpenKey, false).apply()
        }
        // The pager belongs to the activity, not this fragment; if it isn't found, the call does
        // nothing.
        val viewPager2 = activity?.findViewById<ViewPager2>(R.id.viewPager)
        viewPager2?.let {
            it.currentItem = it.currentItem + 1
        }
    }

    /**
     * Consumes every long click without doing anything.
     */
    override fun onLongClick(view: View): Boolean {
        return true
    }

}
