package app.launcher.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Process;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.launcher.model.AppListStore;
import app.launcher.model.AppModel;

import java.util.List;

/**
 * State shared by the pager pages, the action sheet and the settings screen of one activity.
 */
public final class HomeViewModel extends AndroidViewModel {
    public final AppListStore homeAppsStore;

    // the app the action sheet acts on
    public AppModel selectedApp;

    // the saved home apps, as the home list and the action sheet show them
    public final MutableLiveData<List<AppModel>> homeApps = new MutableLiveData<>();
    // every launchable app, as the drawer lists them
    public final MutableLiveData<List<AppModel>> appList = new MutableLiveData<>();

    public final MutableLiveData<Boolean> editMode = new MutableLiveData<>();
    public final MutableLiveData<Boolean> statusBar = new MutableLiveData<>();
    public final MutableLiveData<Boolean> dateTimeVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> batteryVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> pageSwitch = new MutableLiveData<>();
    public final MutableLiveData<Boolean> hintVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> settingsOpened = new MutableLiveData<>();
    public final MutableLiveData<Boolean> settingsEvents = new MutableLiveData<>();

    public HomeViewModel(Application application) {
        super(application);
        homeAppsStore = new AppListStore(application);
    }

    public void loadApps() {
        homeApps.setValue(homeAppsStore.getHomeApps());
    }

    public void loadSettings() {
        statusBar.setValue(homeAppsStore.isStatusBarShown());
        dateTimeVisible.setValue(homeAppsStore.isDateTimeShown());
        batteryVisible.setValue(homeAppsStore.isBatteryShown());
    }

    public void setEditing(boolean editing) {
        editMode.setValue(editing);
    }

    // asks the settings screen to show the stored settings again
    public void refresh() {
        settingsEvents.setValue(Boolean.TRUE);
    }

    /**
     * Starts the app's launcher activity for the app's user: directly for this user, through
     * LauncherApps for another profile. The position is the caller's and does not change the launch.
     */
    public void selectApp(AppModel app, int position) {
        Context context = getApplication();
        LauncherApps launcher = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        List<LauncherActivityInfo> activities = launcher.getActivityList(app.packageName, app.user);
        if (activities.isEmpty()) {
            return;
        }
        if (app.user.equals(Process.myUserHandle())) {
            context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(activities.get(0).getComponentName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
        } else {
            launcher.startMainActivity(activities.get(0).getComponentName(), app.user, null, null);
        }
    }
}
