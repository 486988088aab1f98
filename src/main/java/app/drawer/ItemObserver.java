/*
 * Each instance applies one Boolean LiveData value to HomeFragment. The value can toggle edit
 * mode, show or hide the status bar through the window's insets controller, set the visibility of
 * both battery views, or turn the page.
 */
package app.drawer;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.Observer;

import com.dalnomex.launcher.R;

/**
 * One observer class for four HomeViewModel values of the home screen; item picks the branch.
 */
public final class ItemObserver implements Observer<Boolean> {
    // 0: editMode, 1: statusBar, 2: battery, 3: pageSwitch (true turns to the next page)
    public final int item;
    public final HomeFragment fragment;

    public ItemObserver(int item, HomeFragment fragment) {
        this.item = item;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Boolean value) {
        if (item == 0) {
            fragment.setEditMode(fragment, value);
        } else if (item == 1) {
            Window window = fragment.requireActivity().getWindow();
            // A new controller is built on each change for the activity's window, so the fragment
            // must be attached or requireActivity throws.
            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
            if (value) {
                controller.show(WindowInsetsCompat.Type.statusBars());
            } else {
                controller.hide(WindowInsetsCompat.Type.statusBars());
            }
        } else if (item == 2) {
            // GONE rather than INVISIBLE, so the hidden battery icon and its text take no layout
            // space.
            int visibility = value ? View.VISIBLE : View.GONE;
            fragment.requireView().findViewById(R.id.battery).setVisibility(visibility);
            fragment.requireView().findViewById(R.id.textBattery).setVisibility(visibility);
        } else if (value) {
            // Reached for any item other than 0, 1 or 2, and only for true; false does nothing.
            fragment.switchToNextPage();
        }
    }
}
