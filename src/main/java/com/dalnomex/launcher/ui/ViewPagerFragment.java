/*
 * Fragment hosting the two-page ViewPager2: it inflates fragment_view_pager and gives its
 * viewPager a HomePagerAdapter built from a new HomeFragment and a new LauncherFragment, in that
 * order. The adapter hosts the pages with this fragment's child fragment manager and lifecycle.
 */
package com.dalnomex.launcher.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.drawer.HomeFragment;
import app.drawer.LauncherFragment;
import app.launcher.drawer.HomePagerAdapter;

import com.dalnomex.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class ViewPagerFragment extends Fragment {
   @Override
   public void onDestroyView() {
      super.onDestroyView();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
      View view = inflater.inflate(R.layout.fragment_view_pager, group, false);
      Fragment[] pages = new Fragment[]{new HomeFragment(), new LauncherFragment()};
      // Arrays.asList returns a fixed-size list; copying it gives the adapter an ordinary
      // ArrayList.
      ArrayList<Fragment> pageList = new ArrayList<>(Arrays.asList(pages));
      HomePagerAdapter adapter = new HomePagerAdapter(pageList, this.getChildFragmentManager(), this.getLifecycle());
      ViewPager2 pager = view.findViewById(R.id.viewPager);
      pager.setAdapter(adapter);
      return view;
   }
}
