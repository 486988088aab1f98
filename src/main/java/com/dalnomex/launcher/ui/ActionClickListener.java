/*
 * Click handler shared by the action sheet's rows; the code given at construction decides what
 * onClick does with the view model's selected app. Code 0 toggles the app in the stored home list,
 * saves the list and reloads apps. Code 1 turns on editing mode, code 2 opens the system app-info
 * screen, and code 3 starts an uninstall for result. Codes 0 to 2 always close the sheet
 * afterwards, and code 3 closes it after starting the uninstall.
 */
package com.dalnomex.launcher.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.UserHandle;
import android.view.View;

import app.launcher.ui.HomeViewModel;
import app.helper.CoroutineLaunchersKt;
import app.launcher.model.AppModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * One listener class serves all four sheet actions. action picks the branch.
 */
public final class ActionClickListener implements View.OnClickListener {
   // 0: add to or remove from home, 1: reorder, 2: app info, 3: uninstall
   public final int action;
   /**
    * The sheet that is dismissed after each action; for code 3 it is also the fragment that starts
    * the uninstall.
    */
   public final ActionBottomDialogFragment dialog;
   /**
    * Shared model that supplies the selected app and the home list store.
    */
   public final HomeViewModel viewModel;

   public ActionClickListener(int action, ActionBottomDialogFragment dialog, HomeViewModel viewModel) {
      this.action = action;
      this.dialog = dialog;
      this.viewModel = viewModel;
   }

   @Override
   public final void onClick(View view) {
      int action = this.action;
      boolean found = false;
      HomeViewModel model;
      String packageName;
      // Codes are tested in nested order 0, 1, 2, 3. Any other code reaches throw null, which
      // raises a NullPointerException.
      if(action != 0) {
         if(action != 1) {
            if(action != 2) {
               if(action != 3) {
                  throw null;
               } else {
                  model = this.viewModel;
                  AppModel selected = model.selectedApp;
                  if(selected != null) {
                     packageName = selected.packageName;
                  } else {
                     packageName = null;
                  }

                  // The package: scheme URI names the app for the uninstall intent.
                  Uri uri = Uri.fromParts("package", packageName, null);
                  Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri);
                  // EXTRA_RETURN_RESULT asks for the uninstall outcome, which is delivered back to
                  // this fragment under request code 1.
                  intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                  ActionBottomDialogFragment fragment = this.dialog;
                  Object host = fragment.getHost();
                  // Throws when the fragment has no host, before the sheet is dismissed.
                  if(host != null) {
                     fragment.startActivityForResult(intent, 1);
                     this.dialog.dismiss();
                  } else {
                     throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                  }
               }
            } else {
               model = this.viewModel;
               AppModel selected = model.selectedApp;
               if(selected != null) {
                  UserHandle user = selected.user;
                  // App info needs both a user and a package. If either is missing, nothing opens,
                  // but the sheet still closes.
                  if(user != null) {
                     String appPackage = selected.packageName;
                     if(appPackage != null) {
                        ActionBottomDialogFragment fragment = this.dialog;
                        Context context = fragment.requireContext();
                        CoroutineLaunchersKt.openAppInfo(context, user, appPackage);
                     }
                  }
               }

               this.dialog.dismiss();
            }
         } else {
            HomeViewModel reorderModel = this.viewModel;
            // Only the model's editing flag is switched on here; the sheet then closes.
            reorderModel.setEditing(true);
            this.dialog.dismiss();
         }

      } else {
         HomeViewModel homeModel = this.viewModel;
         AppModel app = homeModel.selectedApp;
         if(app != null) {
            // The cast requires getHomeApps to return an ArrayList. The list is edited in place and
            // then written back.
            List apps = homeModel.homeAppsStore.getHomeApps();
            ArrayList appList = (ArrayList)apps;
            Iterator iterator = appList.iterator();

            // The loop finds the first entry with the selected package. Example: for list [a, b]
            // with b selected, b is removed, found is true and nothing is added. With c selected,
            // the loop runs out, found stays false and c is appended.
            while(true) {
               if(iterator.hasNext()) {
                  AppModel item = (AppModel)iterator.next();
                  if(!Objects.equals(item.packageName, app.packageName)) {
                     continue;
                  }

                  // Breaking right after the remove keeps the iterator from being advanced over
                  // the changed list, which would throw a ConcurrentModificationException.
                  appList.remove(item);
                  found = true;
                  break;
               }

               found = false;
               break;
            }

            if(!found) {
               appList.add(app);
            }

            // Saves the edited list first, so loadApps works from the stored state.
            homeModel.homeAppsStore.saveHomeApps(apps);
            homeModel.loadApps();
         }

         // The sheet is dismissed even when no app is selected.
         this.dialog.dismiss();
      }
   }
}
