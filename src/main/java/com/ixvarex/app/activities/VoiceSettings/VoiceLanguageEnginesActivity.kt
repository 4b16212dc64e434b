/*
 * Lists the text-to-speech engines that support one language by probing the installed engines one
 * at a time. onCreate reads the language passed in and the engine saved for it, sets up an empty
 * list, and starts the default engine. Each onInit call checks whether the current engine offers
 * the language, removes that engine from the ttsEngines queue and starts the next one, so the list
 * grows until the queue is empty. The isDefault flag tells onInit whether it is handling the
 * first, default engine. Tapping an engine opens the locale screen with its label, package and
 * selection state, and closes this screen.
 */
package com.ixvarex.app.activities.VoiceSettings

import android.content.Intent
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.app.R
import com.ixvarex.app.adapters.VoiceLanguageRecyclerViewAdapter
import com.ixvarex.app.data.Storage
import com.ixvarex.app.models.VoiceLanguage

/**
 * Declared at top level, so the list screen in this package also logs with it.
 */
const val TAG = "VoiceLanguageEnginesAct"

class VoiceLanguageEnginesActivity : AppCompatActivity(),
    VoiceLanguageRecyclerViewAdapter.itemClick, TextToSpeech.OnInitListener {

    private lateinit var adapter: VoiceLanguageRecyclerViewAdapter
    private var isLanguageSelected = false
    private lateinit var localDb: Storage
    private lateinit var tts: TextToSpeech
    /**
     * Queue of (package name, label) pairs still to probe; after the first pass its head is always
     * the engine the current tts instance was created for.
     */
    private val ttsEngines = mutableListOf<Pair<String, String>>()
    /**
     * Maps an engine label back to its package; it is filled only on the first pass, and if two
     * engines share a label the last package wins.
     */
    private val enginePackageByLabel = hashMapOf<String, String>()
    /**
     * Backing list of the adapter, added to by every onInit call.
     */
    private val engineList: MutableList<VoiceLanguage> = mutableListOf()
    /**
     * True only while the default-engine instance is initialising; the first onInit clears it.
     */
    private var isDefault = true
    private var languageName: String = ""
    private var languageCode: String = ""
    private var selectedEngineName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_language_engines)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        localDb = Storage(this)
        languageName = intent.getStringExtra("languageName") ?: ""
        languageCode = intent.getStringExtra("languageCode") ?: ""
        isLanguageSelected = intent.getBooleanExtra("isLanguageSelected", false)
        // The engine saved with this language's voice on the locale screen.
        selectedEngineName = getSharedPreferences("ixvarex", MODE_PRIVATE).getString(languageCode + "engine", "") ?: ""
        // The adapter must exist before ttsCall, because onInit ends with
        // adapter.notifyDataSetChanged().
        setupVoiceLanguageRecycler()
        ttsCall()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupVoiceLanguageRecycler() {
        val progressBar: ProgressBar = findViewById(R.id.progressBar_voiceLanguageEngines)
        // Hidden at once; rows appear as each engine finishes initialising.
        progressBar.visibility = View.GONE
        val recyclerview: RecyclerView = findViewById(R.id.rv_voiceLanguageEngines)
        adapter = VoiceLanguageRecyclerViewAdapter(engineList, this@VoiceLanguageEnginesActivity)
        recyclerview.adapter = adapter
        recyclerview.layoutManager = LinearLayoutManager(this@VoiceLanguageEnginesActivity)
    }

    override fun onVoiceLanguageItemClick(position: Int) {
        val intent =
            Intent(this@VoiceLanguageEnginesActivity, VoiceLanguageLocaleActivity::class.java)
        // The row shows the engine label, so the package is looked up by that label.
        intent.putExtra("engineName", engineList[position].languageName)
        intent.putExtra("enginePackageName", enginePackageByLabel[engineList[position].languageName])
        intent.putExtra("languageName", languageName)
        intent.putExtra("languageCode", languageCode)
        intent.putExtra("isEngineSelected", engineList[position].isSelected)
        startActivity(intent)
        // Closed so that Back from the locale screen skips this list.
        finish()
    }

    /**
     * Runs once per engine instance; status is not read, so the queue still advances after an
     * engine fails to start.
     */
    override fun onInit(status: Int) {
        println("############# braking $selectedEngineName")
        println("############# code $languageCode")
        val langEngine = mutableSetOf<VoiceLanguage>()
        if (isDefault) {
            // Every installed engine is queued once here, as (package, label).
            tts.engines.forEach {
                ttsEngines.add(it.name to it.label)
                enginePackageByLabel[it.label] = it.name
            }
        }
        // An engine that failed to start has no languages.
        tts.availableLanguages?.forEach {
            // Compares only the Locale language code, so each country variant of the language adds
            // this engine's entry again, which then goes into the set.
            if (it.language == languageCode) {
                println("############## isDefault $isDefault")
                if (isDefault) {
                    ttsEngines.forEach { pair ->
                        println("############## it.first ${pair.first}")
                        println("############## selectedEngineName $selectedEngineName")
                        println("############## languageCODE $languageCode")

                        // On the first pass only the default engine is added, and it is marked
                        // selected when the chosen language was already selected with it.
                        if (pair.first == tts.defaultEngine) {
                            // For example, if the language was already selected and no engine was
                            // saved (""), the default engine row is marked selected.
                            if (isLanguageSelected && selectedEngineName in listOf("", pair.first)) {
                                langEngine.add(VoiceLanguage(pair.second, "", true))
                            } else {
                                langEngine.add(VoiceLanguage(pair.second, ""))
                            }
                        }
                    }
                } else {
                    println("############## it.first ${ttsEngines[0].first}")
                    println("############## selectedEngineName $selectedEngineName")
                    println("############## languageCODE $languageCode")

                    // The queue head is the engine just initialised; it is marked selected when
                    // its package equals the saved engine, whatever isLanguageSelected says.
                    if (ttsEngines[0].first == selectedEngineName) {
                        langEngine.add(VoiceLanguage(ttsEngines[0].second, "", true))
                    } else {
                        langEngine.add(VoiceLanguage(ttsEngines[0].second, ""))
                    }
                }
            }
        }
        if (isDefault) {
            // Removes the default engine so it is not probed a second time later.
            val engineToBeRemoved = ttsEngines.lastOrNull { it.first == tts.defaultEngine }
            ttsEngines.remove(engineToBeRemoved ?: "" to "")
            isDefault = false
        } else {
            // Drops the engine that was just probed.
            ttsEngines.removeAt(0)
        }
        if (ttsEngines.isNotEmpty()) {
            // Trace with default A and others B and C: pass 1 checks A and leaves [B, C], then
            // starts B; pass 2 leaves [C] and starts C; pass 3 leaves [] and the chain stops.
            ttsCall(ttsEngines[0].first)
        }
        engineList.addAll(langEngine)
        engineList.distinct()
        if (engineList.size > 1) {
            // Sorting by label keeps the order the same whatever order the engines finish in.
            engineList.sortBy { it.languageName }

        }

        adapter.notifyDataSetChanged()
    }

    private fun ttsCall() {
        tts = TextToSpeech(this, this)
    }

    private fun ttsCall(name: String) {
        // The engine just probed is done with.
        tts.shutdown()
        // The new instance reports to this same onInit, which continues the chain.
        tts = TextToSpeech(this, this, name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Shuts down whichever engine instance the chain last created.
        tts.shutdown()
    }
}
