/*
 * Shows a fixed menu of six feature entries in a vertical list and opens an activity for the entry
 * that is tapped. setupMoreRecyclerView builds the entries once the view exists. It passes this
 * fragment as the click listener, so the adapter reports taps through onMoreItemClick. The mapping
 * from entry to target depends only on the order in which entries are added. Index 0 is the first
 * entry added, so reordering or inserting an entry without updating the when branches sends taps
 * to the wrong screen.
 */
package com.ixvarex.app.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.app.R
import com.ixvarex.app.activities.CameraXDetectionActivity
import com.ixvarex.app.activities.CommunityActivity
import com.ixvarex.app.activities.DescriptionActivity
import com.ixvarex.app.activities.ImageDetectionActivity
import com.ixvarex.app.activities.OldHomeActivity
import com.ixvarex.app.adapters.MoreRecyclerViewAdapter
import com.ixvarex.app.models.MoreRecyclerViewItem

class MoreFragment : Fragment(R.layout.fragment_more), MoreRecyclerViewAdapter.itemClick{


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after the view exists, because setupMoreRecyclerView calls requireView.
        setupMoreRecyclerView()
    }

    private fun setupMoreRecyclerView() {

        // The order of the adds below defines the positions 0 to 5 that onMoreItemClick switches
        // on.
        val moreDataList = mutableListOf<MoreRecyclerViewItem>()
        moreDataList.run {
            moreDataList.add(
                MoreRecyclerViewItem(
                    getString(R.string.androidGames),
                    R.drawable.games,
                    getString(R.string.android_gamesDesc)
                )
            )

            moreDataList.add(
                MoreRecyclerViewItem(
                    getString(R.string.communities),
                    R.drawable.chat,
                    getString(R.string.communities_desc)
                )
            )
            moreDataList.add(
                MoreRecyclerViewItem(
                    getString(R.string.desc_scene),
                    R.drawable.describe,
                    getString(R.string.descScene_desc)
                )
            )

            moreDataList.add(
                MoreRecyclerViewItem(
                    getString(R.string.desc_image),
                    R.drawable.des_image,
                    getString(R.string.descScene_image)
                )
            )

            moreDataList.add(
                MoreRecyclerViewItem(
                    getString(R.string.find_offline),
                    R.drawable.offline,
                    getString(R.string.findOffline_desc)
                )
            )

            moreDataList.add(
                MoreRecyclerViewItem(
                    getString(R.string.old_home_screen),
                    R.drawable.home,
                    getString(R.string.old_homeSc_desc)
                )
            )
        }
        val moreRecyclerViewAdapter = MoreRecyclerViewAdapter(moreDataList,this)
        // requireView throws IllegalStateException if this runs before onCreateView has returned a
        // view.
        requireView().findViewById<RecyclerView>(R.id.rv_more).run {
            adapter = moreRecyclerViewAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

    }

    /**
     * The target is chosen by position alone. A position outside 0 to 5 matches no branch, so
     * nothing happens.
     */
    override fun onMoreItemClick(position: Int, list: List<MoreRecyclerViewItem>) {

        when(position){
            // Entry 0, games, opens CommunityActivity with type "game".
            0 -> {
                val intent = Intent(requireActivity(), CommunityActivity::class.java)
                intent.putExtra("type", "game")
                startActivity(intent)
            }

            // Entry 1, communities, opens the same CommunityActivity and tells it apart only by
            // type "fab".
            1-> {
                val intent = Intent(requireActivity(), CommunityActivity::class.java)
                intent.putExtra("type", "fab")
                startActivity(intent)
            }
            // Entry 2, scene description, starts DescriptionActivity with no extras.
            2 -> {
                startActivity(Intent(requireContext(), DescriptionActivity::class.java))
            }
            // Entry 3, image description, starts ImageDetectionActivity with no extras.
            3 -> {
                startActivity(Intent(requireContext(), ImageDetectionActivity::class.java))
            }

            // Entry 4, find offline, reuses CameraXDetectionActivity and selects offline mode
            // through the "working_mode" extra.
            4 -> {
                val intent = Intent(requireActivity(), CameraXDetectionActivity::class.java)
                intent.putExtra("working_mode", "offline")
                startActivity(intent)
            }

            // Entry 5 opens the old home screen. It passes "msg" = "fromNewUI" so that activity
            // can tell where it was launched from.
            5 -> {
                val intent = Intent(requireActivity(), OldHomeActivity::class.java)
                intent.putExtra("msg", "fromNewUI")
                startActivity(intent)
            }
        }
    }
}
