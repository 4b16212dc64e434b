/*
 * Builds a list of title, link and description entries from three string arrays chosen by the type
 * extra, and hands it to SocialRecyclerViewAdapter on the rv_social list.
 */
package com.ixvarex.app.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.app.R
import com.ixvarex.app.adapters.SocialRecyclerViewAdapter
import com.ixvarex.app.models.SocialGroupsModel

/**
 * Lists the games ("type" extra "game") or the communities (any other type, "fab") that ship with
 * the app as resources; tapping an entry's button asks before opening its link.
 */
class CommunityActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community)

        // Only the exact string "game" picks games. A missing extra gives communities.
        val isGame = intent.getStringExtra("type") == "game"
        title = getString(if (isGame) R.string.androidGames else R.string.communities)
        // Titles, links and descriptions are parallel arrays of the same length.
        val titles = resources.getStringArray(if (isGame) R.array.game_titles else R.array.community_titles)
        val links = resources.getStringArray(if (isGame) R.array.game_links else R.array.community_links)
        val descriptions =
            resources.getStringArray(if (isGame) R.array.game_descriptions else R.array.community_descriptions)
        // Entry i takes element i of each array. The titles array sets the count, so the other two
        // must be at least as long.
        val dataList = titles.indices.map { SocialGroupsModel(titles[it], links[it], descriptions[it]) }

        findViewById<RecyclerView>(R.id.rv_social)!!.adapter = SocialRecyclerViewAdapter(this, dataList)
    }
}
