/*
 * Shows the voice languages built from two string arrays and opens the engine screen for the one
 * tapped. onCreate fills languageList inside a lifecycle coroutine and marks the entry whose name
 * equals the stored "selectedLanguage". It then builds the adapter on that same list. The click
 * handler reads the list by position and passes the name, tag and selection state on as extras.
 */
package com.ixvarex.app.activities.VoiceSettings

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.app.R
import com.ixvarex.app.adapters.VoiceLanguageRecyclerViewAdapter
import com.ixvarex.app.data.Storage
import com.ixvarex.app.models.VoiceLanguage
import kotlinx.coroutines.launch

class VoiceLanguageListActivity : AppCompatActivity(), VoiceLanguageRecyclerViewAdapter.itemClick {

    private lateinit var adapter: VoiceLanguageRecyclerViewAdapter
    private lateinit var localDb: Storage
    /**
     * The adapter and the click handler share this list, so an adapter position indexes the same
     * entry in both.
     */
    private val languageList: MutableList<VoiceLanguage> = mutableListOf()
    private var languageName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_language_list)
        localDb = Storage(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        lifecycleScope.launch {
            // A missing or empty stored value becomes "NotSet", so no row is marked unless a name
            // in the array equals that text.
            languageName =
                if (localDb.read("selectedLanguage").isNullOrEmpty()) "NotSet" else localDb.read(
                    "selectedLanguage"
                ).toString()
            val languageCodes = resources.getStringArray(R.array.language_codes)
            val languageNames = resources.getStringArray(R.array.langauge_names)
            println("############ VALUE $languageName")

            // Names and codes are paired by index, so the codes array must be at least as long as
            // the names array or this throws.
            languageNames.forEachIndexed { index, name ->
                languageList.add(VoiceLanguage(name, languageCodes[index]))
            }
            // Every entry whose name matches is marked, not only the first.
            languageList.forEach {
                if (it.languageName == languageName) {
                    it.isSelected = true
                }
            }
            // The adapter is created only after the list is filled, so no row can be clicked
            // before that.
            setupVoiceLanguageRecycler(languageList)
        }
    }

    /**
     * FUNCTION TO NAVIGATE TO BACK PAGE
     * */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * FUNCTION FOR VOICE LANGUAGE ADAPTER
     * */
    private fun setupVoiceLanguageRecycler(languageList: List<VoiceLanguage>) {

        val progressBar: ProgressBar = findViewById(R.id.progressBar_voiceLanguage)
        progressBar.visibility = View.GONE
        val recyclerview: RecyclerView = findViewById(R.id.rv_voiceLanguage)
        adapter = VoiceLanguageRecyclerViewAdapter(languageList, this@VoiceLanguageListActivity)
        recyclerview.adapter = adapter
        recyclerview.layoutManager = LinearLayoutManager(this@VoiceLanguageListActivity)
    }

    override fun onVoiceLanguageItemClick(position: Int) {
        val intent =
            Intent(this@VoiceLanguageListActivity, VoiceLanguageEnginesActivity::class.java)

        // These three keys are the ones the engine screen reads in onCreate. The tag goes out as
        // "languageCode", which that screen compares with each Locale's language code.
        intent.putExtra("languageName", languageList[position].languageName)
        intent.putExtra("languageCode", languageList[position].languageTag)
        intent.putExtra("isLanguageSelected", languageList[position].isSelected)

        Log.i(
            TAG,
            "onVoiceLanguageItemClick: $position ${languageList[position]}"
        )
        // This screen stays open, so Back from the engine list returns here.
        startActivity(intent)
    }


}
