/*
 * Lists the voices of one text-to-speech engine whose locale language matches a language code
 * passed in the launching intent, and flags the voice stored as preferred. onCreate reads the
 * intent extras, starts the engine and binds the still-empty list to the RecyclerView. onInit
 * fills that list once the engine is ready, then refreshes the adapter. A tap stores the chosen
 * voice and returns to SettingActivity. A long press speaks a sample sentence in that voice.
 */
package com.ixvarex.app.activities.VoiceSettings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.app.R
import com.ixvarex.app.activities.SettingActivity
import com.ixvarex.app.adapters.VoiceLanguageLocaleRecyclerViewAdapter
import com.ixvarex.app.adapters.VoiceLanguageLocaleRecyclerViewAdapter.itemClick
import com.ixvarex.app.adapters.VoiceLanguageLocaleRecyclerViewAdapter.itemLongClick
import com.ixvarex.app.data.Storage
import kotlinx.coroutines.launch

class VoiceLanguageLocaleActivity : AppCompatActivity(), itemClick, itemLongClick, TextToSpeech.OnInitListener {
    private var languageCode: String = ""
    private lateinit var adapter: VoiceLanguageLocaleRecyclerViewAdapter
    private var enginePackageName: String = ""
    private var languageName: String = ""
    private lateinit var tts: TextToSpeech
    /**
     * Each pair is a voice and whether its name equals the stored preferred voice; adapter
     * callback positions index into this list.
     */
    private val adapterList = mutableListOf<Pair<Voice, Boolean>>()
    private lateinit var localDb : Storage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_language_locale)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        localDb= Storage(this)
        // A missing extra becomes an empty string rather than null.
        languageCode = intent.getStringExtra("languageCode") ?: ""
        enginePackageName = intent.getStringExtra("enginePackageName") ?: ""
        languageName= intent.getStringExtra("languageName") ?: ""
        Log.d("VoiceLanguageEnginesAct","######### enginePackageName: " + enginePackageName)

        // The third argument selects the engine package, and onInit is called back on this
        // activity, so the list stays empty until then.
        tts = TextToSpeech(this, this, enginePackageName)

        setupVoiceLanguageRecycler()

        // Checking if accessibility services are turned on
        val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

        if (!am.isEnabled) {
            val dClickHelpText = findViewById<TextView>(R.id.double_click_alert_text_view)
            dClickHelpText.text =
                getString(R.string.double_tap_to_select_double_tap_and_hold_to_listen_sample_audio)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()

                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onVoiceLanguageItemClick(position: Int) {

        // The preferred flag is ignored here; only the voice is needed.
        val (voice, _) = adapterList[position]


        lifecycleScope.launch {
            println("############# saving true for language code " + languageCode)
            localDb.saveBool("isSettingSaved", true)
            // onInit reads this key back to decide which voice to flag as preferred.
            localDb.saveString("languageCodeVoice", voice.name)
            localDb.saveString("selectedLanguage", languageName)
        }
        // The keys every reader of a preferred voice reads: the language is set, its engine, its country.
        getSharedPreferences("ixvarex", MODE_PRIVATE).edit().putBoolean(languageCode, true)
            .putString(languageCode + "engine", enginePackageName).putString(languageCode + "country", voice.locale.country).apply()

        Toast.makeText(this, "Voice selected", Toast.LENGTH_LONG).show()

        val intent = Intent(this, SettingActivity::class.java)
        // CLEAR_TOP means that if SettingActivity is already in the task, the activities above it,
        // this one included, are removed instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)

    }

    override fun onVoiceLanguageItemLongClick(position: Int) {
        val (voice, _) = adapterList[position]

        // The voice is set before speaking so the sample plays in the long-pressed voice;
        // QUEUE_ADD makes repeated long presses play one after another instead of cutting each
        // other off.
        tts.voice = voice
        tts.speak(getStringResourceByName("sample_audio_text_$languageCode"), TextToSpeech.QUEUE_ADD, null, "000")

    }



    private fun setupVoiceLanguageRecycler() {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar_voiceLanguageLocale)
        // The bar is hidden at once, before onInit has loaded any voices.
        progressBar.visibility=View.GONE

        val rvVoiceLanguageLocales =  findViewById<RecyclerView>(R.id.rv_voiceLanguageLocale)
        adapter = VoiceLanguageLocaleRecyclerViewAdapter(adapterList, this, this)
        rvVoiceLanguageLocales.adapter = adapter
        rvVoiceLanguageLocales.layoutManager = LinearLayoutManager(this)
    }

    override fun onInit(status: Int) {
        lifecycleScope.launch {

            var prefVoice = ""
            // With no stored value, prefVoice stays empty and no voice is flagged.
            if (!localDb.read("languageCodeVoice").isNullOrEmpty()) {
                prefVoice = localDb.read("languageCodeVoice").toString()
            }

            println("############# prefVoice inside $prefVoice")

            // An engine that failed to start has no voices.
            tts.voices?.forEach {
                // Only the language part of the locale is compared, so for "en" both en-US and
                // en-GB voices are listed.
                if (it.locale.language == languageCode) {
                    println("########### prefVoice $prefVoice")
                    println("########### languageCode $languageCode")
                    println("########### it.locale.language ${it.locale.language}")
                    println("########### it.name ${it.name}")

                    if (it.name == prefVoice) {
                        adapterList.add(Pair(it, true))
                    } else {
                        adapterList.add(Pair(it, false))

                    }

                }
            }
            // Sorting by display name puts, for example, "English (United Kingdom)" before
            // "English (United States)".
            if (adapterList.size > 1) adapterList.sortBy { it.first.locale.displayName }
            // The whole list was rebuilt, so every row is refreshed.
            adapter.notifyDataSetChanged()

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the engine started in onCreate.
        tts.shutdown()
    }

    /**
     * Builds the resource lookup by name, so "fr" becomes "sample_audio_text_fr"; an unknown name
     * gives id 0, and getString then throws Resources.NotFoundException.
     */
    private fun getStringResourceByName(name: String): String {
        val resId = resources.getIdentifier(name, "string", packageName)
        return getString(resId)
    }

}
