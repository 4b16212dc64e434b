/*
 * Feeds a ViewPager2 from a fixed list of title/fragment pairs; only the fragment half is read
 * here.
 */
package com.ixvarex.app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class HomeScreenViewPagerAdapter(
    val fragments: List<Pair<String, Fragment>>, fragmentManager: FragmentManager, lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle){

    override fun getItemCount(): Int = fragments.size


    /**
     * Hands back the instance stored in the list instead of building a new fragment.
     */
    override fun createFragment(position: Int): Fragment = fragments[position].second

}
