/*
 * Bottom sheet of actions for the app held in the activity-shared HomeViewModel's selectedApp.
 * onViewCreated fills the title with the app's label and icon. It labels the home button as add or
 * remove by scanning homeApps for the same package name, and shows the reorder entry only while
 * the activity's viewPager is on its first page. Each action row gets an ActionClickListener
 * carrying an action code from 0 to 3, this fragment and the view model, and those listeners do
 * the work and close the sheet. Views are found through a per-fragment id cache that onDestroyView
 * empties.
 */
package com.dalnomex.launcher.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.launcher.ui.HomeViewModel;
import app.helper.CoroutineLaunchersKt;
import app.launcher.model.AppModel;

import com.dalnomex.launcher.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ActionBottomDialogFragment extends BottomSheetDialogFragment {
   // views already looked up, by id
   public HashMap viewCache;

   /**
    * Caches each lookup by id. A null result is stored too, but because it is null it is looked up
    * again on the next call. Returns null without caching while getView() is null.
    */
   public View findViewById(int id) {
      // The cache is created lazily, so it stays null until the first lookup.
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
   public void onDestroyView() {
      super.onDestroyView();
      // Clearing drops views of the destroyed hierarchy, so a recreated view is looked up afresh
      // instead of being served stale entries.
      HashMap cache = this.viewCache;
      if(cache != null) {
         cache.clear();
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
      // attachToRoot is false because the fragment framework adds the returned view to the
      // container itself.
      return inflater.inflate(R.layout.bottom_sheet, group, false);
   }

   @Override
   public void onViewCreated(View view, Bundle bundle) {
      FragmentActivity activity = this.getActivity();
      if(activity != null) {
         // shared view model of the activity, created on first use
         HomeViewModel viewModel = new ViewModelProvider(activity).get(HomeViewModel.class);
         if(viewModel != null) {
            // getView() is already set when onViewCreated runs, so the cached lookup returns the
            // inflated child rather than null.
            TextView title = (TextView)this.findViewById(R.id.title);
            AppModel app = viewModel.selectedApp;
            // With no selected app the title text is set to null and shows as empty.
            title.setText(app != null ? app.label : null);
            AppModel iconApp = viewModel.selectedApp;
            Drawable icon;
            if(iconApp != null) {
               icon = iconApp.icon;
            } else {
               icon = null;
            }

            if(icon != null) {
               // setCompoundDrawables draws the drawable with the bounds it already has, so they
               // are first set to a square of dpToPx(48) on each side.
               icon.setBounds(0, 0, CoroutineLaunchersKt.dpToPx(48), CoroutineLaunchersKt.dpToPx(48));
               title.setCompoundDrawables(icon, null, null, null);
            }

            this.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View v) {
                  ActionBottomDialogFragment.this.dismiss();
               }
            });

            // whether the selected app is already on the home screen
            boolean onHome = false;
            // The list is copied with toList before the loop, so the scan runs over a snapshot of
            // homeApps.
            if(viewModel.homeApps.getValue() != null && viewModel.selectedApp != null) {
               List<AppModel> apps = viewModel.homeApps.getValue();
               List list;
               if(apps != null) {
                  list = CollectionsKt.toList(apps);
               } else {
                  list = null;
               }

               if(list != null) {
                  Iterator iterator = list.iterator();
                  while(iterator.hasNext()) {
                     String packageName = ((AppModel)iterator.next()).packageName;
                     AppModel selected = viewModel.selectedApp;
                     // Membership is decided by package name only, so the user field of the
                     // entries plays no part.
                     if(Objects.equals(packageName, selected.packageName)) {
                        onHome = true;
                        break;
                     }
                  }
               }
            }

            TextView addToHome = (TextView)this.findViewById(R.id.addToHome);
            int textRes;
            // Example: if homeApps holds an entry with the selected package, the button reads
            // removeFromHome; otherwise it reads addToHome.
            if(onHome) {
               textRes = R.string.removeFromHome;
            } else {
               textRes = R.string.addToHome;
            }

            addToHome.setText(this.getString(textRes));
            // Code 0 makes the listener toggle the app's place in the stored home list.
            this.findViewById(R.id.addToHome).setOnClickListener(new ActionClickListener(0, this, viewModel));
            ViewPager2 pager = null;
            Activity host = this.getActivity();
            if(host != null) {
               // The pager is searched for in the host activity's views, not in this sheet's
               // layout.
               pager = host.findViewById(R.id.viewPager);
            }

            TextView reorder = (TextView)this.findViewById(R.id.reorder);
            // Reorder is offered only on the first page. When no pager is found, the row is
            // hidden.
            if(pager != null && pager.getCurrentItem() == 0) {
               reorder.setVisibility(View.VISIBLE);
               this.findViewById(R.id.reorder).setOnClickListener(new ActionClickListener(1, this, viewModel));
            } else {
               reorder.setVisibility(View.GONE);
            }

            // Codes 2 and 3 open the app info screen and start the uninstall.
            this.findViewById(R.id.appInfo).setOnClickListener(new ActionClickListener(2, this, viewModel));
            this.findViewById(R.id.uninstall).setOnClickListener(new ActionClickListener(3, this, viewModel));
            return;
         }
      }

      // Reached when this.getActivity() returns null or the view model is null.
      throw sneakyThrow(new Exception("Invalid Activity"));
   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked, so the original exception propagates unchanged. The
      // RuntimeException return type lets callers write throw sneakyThrow(...).
      throw (T)thrown;
   }
}
