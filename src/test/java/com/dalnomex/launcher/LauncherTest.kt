/*
 * Starts the launcher through Host and checks its two-page pager: it opens on page 0 with the home
 * page resumed, and selecting page 1 resumes the drawer page.
 */
package com.dalnomex.launcher

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.drawer.HomeFragment
import app.drawer.LauncherFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun startShowsHomePageOfThePager() {
        val activity = Host.start().get()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(0, pager.currentItem)
        assertEquals(2, pager.adapter!!.itemCount)
        val pages = pagerFragments(activity)
        assertTrue(pages.any { it is HomeFragment && it.isResumed })
        pager.currentItem = 1
        // Setting currentItem only starts the change; settling runs the main looper so the page
        // switch and its fragment lifecycle steps happen before the check.
        Host.settle()
        assertTrue(pagerFragments(activity).any { it is LauncherFragment && it.isResumed })
    }

    /**
     * Reaches the pages two fragment levels below the primary navigation fragment; the !! and the
     * [0] make it throw if either level is missing.
     */
    private fun pagerFragments(activity: FragmentActivity) =
        activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0]
            .childFragmentManager.fragments
}
