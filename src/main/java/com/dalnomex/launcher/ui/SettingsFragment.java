/*
 * Settings screen that reads and writes launcher preferences through an AppListStore and mirrors
 * them into the activity-shared HomeViewModel. onActivityCreated builds the store, binds the view
 * model and syncs the status bar, date-time and battery switches from stored values. It also
 * registers this fragment as the click listener for the rows and wires the design spinner to night
 * modes. Tapping a switch row stores its new checked state and re-runs the matching update method,
 * which pushes the value into the model and re-checks the switch. prefs and viewModel are set only
 * in onActivityCreated, so the click and update methods rely on it having run first.
 */
package com.dalnomex.launcher.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.launcher.ui.HomeViewModel;
import app.launcher.drawer.SettingsObserver;
import app.helper.CoroutineLaunchersKt;
import app.launcher.model.AppListStore;

import com.dalnomex.launcher.R;

import java.util.HashMap;

public final class SettingsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
   /**
    * Preference wrapper whose prefs field and key fields are used directly for writes.
    */
   public AppListStore prefs;
   /**
    * Model shared with the activity; it receives the visibility flags.
    */
   public HomeViewModel viewModel;
   // views already looked up, by id
   public HashMap viewCache;

   // stores the chosen night mode and recreates the activity when it changed
   public static final void setDesignTheme(SettingsFragment fragment, int mode) {
      // Picking the mode that equals the default night mode does nothing: no write and no recreate.
      if(AppCompatDelegate.getDefaultNightMode() != mode) {
         // Example: the default night mode is follow-system and the user picks yes, so
         // MODE_NIGHT_YES is stored under appThemeKey and the activity is recreated.
         AppListStore store = fragment.prefs;
         // apply() commits to disk asynchronously, but the in-memory value changes at once, so
         // later reads in this process see it.
         store.prefs.edit().putInt(store.appThemeKey, mode).apply();
         if(AppCompatDelegate.getDefaultNightMode() != mode) {
            fragment.requireActivity().recreate();
         }

      }
   }

   /**
    * Caches each lookup by id. A null result is retried on the next call. Returns null without
    * caching while getView() is null.
    */
   public View findViewById(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(Integer.valueOf(id));
      View view = cached;
      if(cached == null) {
         View root = this.getView();
         if(root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   @Override
   public void onActivityCreated(Bundle bundle) {
      super.onActivityCreated(bundle);
      Context context = this.requireContext();
      // A new store is built from the fragment's context each time the activity is created.
      this.prefs = new AppListStore(context);
      FragmentActivity activity = this.getActivity();
      if(activity != null) {
         HomeViewModel model = new ViewModelProvider(activity).get(HomeViewModel.class);
         if(model != null) {
            this.viewModel = model;
            model.refresh();
            // These three calls need prefs and viewModel set just above. Each one also sets its
            // switch, so the view must already exist at this point.
            this.updateStatusBar();
            this.updateDateTime();
            this.updateBatteryLevel();
            // Every row routes to onClick, which switches on the view id. scrollLayout has no case
            // there, so taps on it do nothing.
            this.findViewById(R.id.scrollLayout).setOnClickListener(this);
            this.findViewById(R.id.appInfo).setOnClickListener(this);
            this.findViewById(R.id.setLauncher).setOnClickListener(this);
            this.findViewById(R.id.statusBar).setOnClickListener(this);
            this.findViewById(R.id.dateTime).setOnClickListener(this);
            this.findViewById(R.id.settings).setOnClickListener(this);
            this.findViewById(R.id.batteryLevel).setOnClickListener(this);
            AppListStore store = this.prefs;
            // firstOpenKey defaults to true, so on the first run it is written as false, and later
            // runs find false and skip the write.
            if(store.prefs.getBoolean(store.firstOpenKey, true)) {
               store.prefs.edit().putBoolean(store.firstOpenKey, false).apply();
            }

            // Observing with the view lifecycle owner stops deliveries once this fragment's view
            // is destroyed.
            this.viewModel.settingsEvents.observe(this.getViewLifecycleOwner(), new SettingsObserver<>(this));
            String[] designOptions = this.getResources().getStringArray(R.array.design_options);
            Context adapterContext = this.requireContext();
            // spinner_text styles the closed spinner, and spinner_item styles the dropdown rows.
            ArrayAdapter adapter = new ArrayAdapter<>(adapterContext, R.layout.spinner_text, designOptions);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            Spinner spinner = (Spinner)this.findViewById(R.id.designSpinner);
            spinner.setAdapter(adapter);
            // Light when no theme was ever stored. Any other night mode leaves the spinner at its
            // initial position.
            int theme = store.prefs.getInt(store.appThemeKey, AppCompatDelegate.MODE_NIGHT_NO);
            // night modes follow system, no and yes map to spinner positions 0, 1, 2
            if(theme == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
               ((Spinner)this.findViewById(R.id.designSpinner)).setSelection(0);
            } else if(theme == AppCompatDelegate.MODE_NIGHT_NO) {
               ((Spinner)this.findViewById(R.id.designSpinner)).setSelection(1);
            } else if(theme == AppCompatDelegate.MODE_NIGHT_YES) {
               ((Spinner)this.findViewById(R.id.designSpinner)).setSelection(2);
            }

            // The listener is attached after the initial selection. A callback for the current
            // choice is still harmless, because setDesignTheme ignores a mode equal to the default night mode.
            Spinner designSpinner = (Spinner)this.findViewById(R.id.designSpinner);
            designSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
               @Override
               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                  // This is the inverse of the mapping above; for example, position 2 gives
                  // MODE_NIGHT_YES.
                  int mode;
                  if(position == 0) {
                     mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                  } else if(position == 1) {
                     mode = AppCompatDelegate.MODE_NIGHT_NO;
                  } else if(position == 2) {
                     mode = AppCompatDelegate.MODE_NIGHT_YES;
                  } else {
                     return;
                  }

                  SettingsFragment.setDesignTheme(SettingsFragment.this, mode);
               }

               @Override
               public void onNothingSelected(AdapterView<?> parent) {
               }
            });
            return;
         }
      }

      // Reached when this.getActivity() returns null or the model is null.
      throw sneakyThrow(new Exception("Invalid Activity"));
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clearing drops views of the destroyed hierarchy, so the next view is looked up afresh.
      HashMap cache = this.viewCache;
      if(cache != null) {
         cache.clear();
      }

   }

   @Override
   public void onClick(View view) {
      switch(view.getId()) {
      // ACTION_HOME_SETTINGS opens the system screen for choosing the default home app.
      case R.id.setLauncher:
         Context launcherContext = this.requireContext();
         Intent homeSettings = new Intent(Settings.ACTION_HOME_SETTINGS);
         try {
            launcherContext.startActivity(homeSettings);
         } catch (ActivityNotFoundException ex) {
            // A device without that screen: the tap does nothing.
         }
         return;
      case R.id.appInfo:
         Context infoContext = this.requireContext();
         UserHandle user = android.os.Process.myUserHandle();
         // Opens app info for this launcher's own package, as the current user.
         CoroutineLaunchersKt.openAppInfo(infoContext, user, "com.dalnomex.launcher");
         return;
      case R.id.batteryLevel:
         AppListStore batteryPrefs = this.prefs;
         Switch batterySwitch = (Switch)this.findViewById(R.id.batteryLevel);
         // A Switch toggles itself before its click listener runs, so isChecked is already the new
         // value to store.
         boolean batteryShown = batterySwitch.isChecked();
         batteryPrefs.prefs.edit().putBoolean(batteryPrefs.batteryKey, batteryShown).apply();
         this.updateBatteryLevel();
         return;
      case R.id.dateTime:
         AppListStore dateTimePrefs = this.prefs;
         Switch dateTimeSwitch = (Switch)this.findViewById(R.id.dateTime);
         boolean dateTimeShown = dateTimeSwitch.isChecked();
         dateTimePrefs.prefs.edit().putBoolean(dateTimePrefs.dateTimeKey, dateTimeShown).apply();
         this.updateDateTime();
         return;
      case R.id.settings:
         Context settingsContext = this.requireContext();
         Intent settings = new Intent(Settings.ACTION_SETTINGS);
         settingsContext.startActivity(settings);
         return;
      case R.id.statusBar:
         AppListStore statusBarPrefs = this.prefs;
         Switch statusBarSwitch = (Switch)this.findViewById(R.id.statusBar);
         boolean statusBarShown = statusBarSwitch.isChecked();
         statusBarPrefs.prefs.edit().putBoolean(statusBarPrefs.statusBarKey, statusBarShown).apply();
         this.updateStatusBar();
         break;
      default:
      }
   }

   @Override
   public boolean onLongClick(View view) {
      return true;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
      return inflater.inflate(R.layout.fragment_settings, group, false);
   }

   public final void updateBatteryLevel() {
      HomeViewModel model = this.viewModel;
      AppListStore store = this.prefs;
      // The store is read twice, once for the LiveData and once for the switch, so both reflect
      // the same stored value.
      boolean shown = store.isBatteryShown();
      // setValue must run on the main thread; here it is called from lifecycle and click
      // callbacks.
      model.batteryVisible.setValue(Boolean.valueOf(shown));
      Switch batterySwitch = (Switch)this.findViewById(R.id.batteryLevel);
      batterySwitch.setChecked(this.prefs.isBatteryShown());
   }

   public final void updateDateTime() {
      HomeViewModel model = this.viewModel;
      AppListStore store = this.prefs;
      boolean shown = store.isDateTimeShown();
      model.dateTimeVisible.setValue(Boolean.valueOf(shown));
      Switch dateTimeSwitch = (Switch)this.findViewById(R.id.dateTime);
      dateTimeSwitch.setChecked(this.prefs.isDateTimeShown());
   }

   public final void updateStatusBar() {
      AppListStore store = this.prefs;
      if(store.isStatusBarShown()) {
         int sdk = Build.VERSION.SDK_INT;
         Activity activity = this.requireActivity();
         Window window = activity.getWindow();
         // Android 11 and later use WindowInsetsController; older versions fall back to system UI
         // visibility flags.
         if(sdk >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();
            // getInsetsController can return null, and in that case the status bar is left as it
            // is.
            if(controller != null) {
               controller.show(WindowInsets.Type.statusBars());
            }
         } else {
            View decorView = window.getDecorView();
            // layout stable and fullscreen layout, status bar visible
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
         }
      } else {
         int sdk = Build.VERSION.SDK_INT;
         Activity activity = this.requireActivity();
         Window window = activity.getWindow();
         if(sdk >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();
            if(controller != null) {
               controller.hide(WindowInsets.Type.statusBars());
            }
         } else {
            View decorView = window.getDecorView();
            // immersive fullscreen, status bar hidden
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
         }
      }

      Switch statusBarSwitch = (Switch)this.findViewById(R.id.statusBar);
      // The switch is set last, so it matches the stored value whichever way this method was
      // reached.
      statusBarSwitch.setChecked(this.prefs.isStatusBarShown());
   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
