package com.dalnomex.launcher.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.launcher.drawer.AppDrawerFragment;
import app.drawer.HomeFragment;
import app.launcher.drawer.HomePagerAdapter;

import c.m.n;

import com.dalnomex.launcher.R;

import java.util.ArrayList;

public final class ViewPagerFragment extends Fragment {
   @Override
   public void P() {
      this.E = true;
   }

   @Override
   public View O(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
      View view = inflater.inflate(R.layout.fragment_view_pager, group, false);
      // Array order fixes the page positions: 0 is HomeFragment and 1 is the drawer. The action
      // sheet offers reorder only on page 0.
      Fragment[] pages = new Fragment[]{new HomeFragment(), new AppDrawerFragment()};
      f.h.a pageCollection = new f.h.a(pages, true);
      ArrayList pageList = new ArrayList(pageCollection);
      c.k.b.r fragmentManager = this.j();
      n lifecycle = this.Q;
      HomePagerAdapter adapter = new HomePagerAdapter(pageList, fragmentManager, lifecycle);
      ViewPager2 pager = (ViewPager2)view.findViewById(R.id.viewPager);
      // The pager id viewPager is also looked up from the activity by the action sheet.
      pager.setAdapter(adapter);
      return view;
   }
}
