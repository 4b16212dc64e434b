/*
 * Keeps settings in the IxvarexPreference store through small binders. bindSwitch and bindSeekBar
 * load the saved value into a control and write back on every change, so nothing needs saving on
 * exit. The voice sample reads the same Pitch and Speed values and either speaks them with the
 * device engine or fetches audio from NaturalTTSClient off the main thread and plays it. Account
 * actions read the current Firebase user and the name in local Storage, and the language change
 * and log out restart the app's entry screens. tts and mediaPlayer belong to this screen and are
 * released in onDestroy.
 */
package com.ixvarex.app.activities

import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.speech.tts.TextToSpeech
import android.util.Base64
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth
import com.ixvarex.app.R
import com.ixvarex.app.activities.VoiceSettings.VoiceLanguageListActivity
import com.ixvarex.app.clients.ApiClient
import com.ixvarex.app.data.Storage
import com.ixvarex.app.databinding.ActivitySettingBinding
import com.ixvarex.app.models.CustomDetectionModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.NaturalTTSClient

/**
 * Settings: voice (pitch, speed, sample, in-house engine, voice settings), app behaviour, account
 * and help. Each control writes the IxvarexPreference key that the screens reading it use.
 */
class SettingActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySettingBinding
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var localDb: Storage
    private lateinit var tts: TextToSpeech
    private var mediaPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The one store every binder below writes to. Only appLanguage goes elsewhere, to the
        // default preferences in changeAppLanguage.
        sharedPreferences = getSharedPreferences("IxvarexPreference", MODE_PRIVATE)
        localDb = Storage(this)
        tts = TextToSpeech(this, null)

        // Voice: the bars run 0..19 for 0.1..2.0, the values ReadActivity gives setPitch and
        // setSpeechRate (defaults pitch 0.7, speed 1.0).
        bindSeekBar(binding.seekPitch, "Pitch", 0.7f)
        bindSeekBar(binding.seekSpeed, "Speed", 1f)
        bindSwitch(binding.switchInHouseEngineMode, "isInHouseEngineOn", false)
        binding.btnPlay.setOnClickListener { playSample() }
        binding.tvChangeInHouseTtsLanguage.setOnClickListener { chooseInHouseVoice() }
        binding.tvVoiceSettings.setOnClickListener {
            startActivity(Intent(this, VoiceLanguageListActivity::class.java))
        }

        // App behaviour: read by SplashActivity, MyApplication and OldHomeActivity.
        binding.spinnerUi.adapter = spinnerAdapter(R.array.ui_options)
        // Position 1 is the old UI and 0 the new one. After layout the spinner may report this
        // selection to the listener, which writes back the same value.
        binding.spinnerUi.setSelection(if (sharedPreferences.getBoolean("isOldUI", false)) 1 else 0)
        binding.spinnerUi.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                sharedPreferences.edit().putBoolean("isOldUI", position == 1).apply()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // The defaults differ: exit confirmation starts on when never saved, debugging starts off.
        bindSwitch(binding.switchDebuggingMode, "isDebuggingModeOn", false)
        bindSwitch(binding.switchShowExitConfirmation, "showExitConfirmation", true)
        // No screen reads a radius setting: PlacesActivity picks its radius from the place type.
        binding.spinnerRadius.adapter = spinnerAdapter(R.array.radius_options)

        // Account
        val user = FirebaseAuth.getInstance().currentUser
        // An account without a phone number shows a blank.
        binding.tvPhoneNo.text = user?.phoneNumber ?: ""
        // Loaded in the lifecycle scope, so the name may appear after the screen. The stored
        // display name wins, then the email, then a blank.
        lifecycleScope.launch {
            binding.txtUserName.text = localDb.read("user_display_name") ?: user?.email ?: ""
        }
        binding.tvChangePhoneNo.setOnClickListener {
            // With updatePhoneNo true, EnterOtpActivity returns here once the number is verified.
            // The email and the name currently shown ride along.
            startActivity(Intent(this, OtpVerifyActivity::class.java)
                .putExtra("updatePhoneNo", true)
                .putExtra("verifiedEmail", user?.email)
                .putExtra("userDisplayName", binding.txtUserName.text.toString()))
        }
        binding.logOutUser.setOnClickListener { logOut() }
        binding.tvChangeAppLanguage.setOnClickListener { changeAppLanguage() }

        // Help
        binding.openAbout.setOnClickListener { startActivity(Intent(this, AboutActivity::class.java)) }
        binding.requestCall.setOnClickListener { requestACall() }
        binding.sendFeedback.setOnClickListener {
            startActivity(Intent(this, ShareFeedbackActivity::class.java))
        }
        binding.checkUpdate.setOnClickListener { openLink("https://play.google.com/store/apps/details?id=com.ixvarex.app") }
        binding.joinFacebook.setOnClickListener { openLink(getString(R.string.community_facebook)) }
        binding.joinInstagram.setOnClickListener { openLink(getString(R.string.community_instagram)) }
        binding.joinLinkedin.setOnClickListener { openLink(getString(R.string.community_linkedin)) }
        binding.joinTelegram.setOnClickListener { openLink(getString(R.string.community_telegram)) }
        binding.joinTwitter.setOnClickListener { openLink(getString(R.string.community_twitter)) }
        binding.joinWhatsapp.setOnClickListener { openLink(getString(R.string.community_whatsapp)) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Makes the up arrow behave the same as system back.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Releases both engines. mediaPlayer is still null if no in-house sample has played.
        tts.shutdown()
        mediaPlayer?.release()
        super.onDestroy()
    }

    private fun spinnerAdapter(array: Int) =
        ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, resources.getStringArray(array))

    private fun bindSwitch(switch: SwitchCompat, key: String, default: Boolean) {
        // The saved state is set before the listener is attached, so loading writes nothing back.
        switch.isChecked = sharedPreferences.getBoolean(key, default)
        switch.setOnCheckedChangeListener { _, isChecked ->
            sharedPreferences.edit().putBoolean(key, isChecked).apply()
        }
    }

    private fun bindSeekBar(seekBar: SeekBar, key: String, default: Float) {
        // Twenty steps, 0..19, stand for the values 0.1..2.0 in tenths.
        seekBar.max = 19
        // Value to step is round(v*10)-1: the default pitch 0.7 gives 7-1 = 6, and speed 1.0 gives
        // 9. Rounding absorbs the float error in 0.7*10.
        seekBar.progress = Math.round(sharedPreferences.getFloat(key, default) * 10) - 1
        // Attached after the initial progress is set, so loading writes nothing. Every drag step
        // saves at once.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Step to value is (p+1)/10: step 6 saves 0.7 and the top step 19 saves 2.0. The
                // lowest saved value is 0.1, never zero.
                sharedPreferences.edit().putFloat(key, (progress + 1) / 10f).apply()
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}
            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
    }

    /**
     * Speaks the sample with the saved pitch and speed: through the in-house engine
     * (NaturalTTSClient, its WAV played here) when its switch is on, else through the device's
     * engine.
     */
    private fun playSample() {
        val pitch = sharedPreferences.getFloat("Pitch", 0.7f)
        val speed = sharedPreferences.getFloat("Speed", 1f)
        val sample = getString(R.string.sample_audio_text_en)
        // Reads the switch rather than the stored flag. The two agree because bindSwitch saves
        // each toggle.
        if (!binding.switchInHouseEngineMode.isChecked) {
            tts.setPitch(pitch)
            tts.setSpeechRate(speed)
            tts.speak(sample, TextToSpeech.QUEUE_FLUSH, null, "sample")
            return
        }
        // The part after the last hyphen is dropped to give the language passed to the client, so
        // en-IN-PrabhatNeural becomes en-IN.
        val voice = sharedPreferences.getString("inHouseEngineVoice", "en-IN-PrabhatNeural")!!
        lifecycleScope.launch {
            // Synthesis goes over the network, so it runs on the IO dispatcher, and the rest
            // resumes on the main thread.
            val audio = withContext(Dispatchers.IO) {
                NaturalTTSClient(getString(R.string.speech_key), getString(R.string.speech_region),
                    this@SettingActivity, speed.toString(), pitch.toString())
                    .synthesizeTextToSpeech(sample, voice.substringBeforeLast('-'))
            }
            // The client reports failure as a string starting with "Error" rather than by
            // throwing. Any other reply is decoded as Base64 audio.
            if (audio.startsWith("Error")) {
                Toast.makeText(this@SettingActivity, R.string.error_try_again, Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Each sample overwrites the same cache file, and the previous player is released
            // before a new one opens it.
            val file = File(cacheDir, "sample.wav")
            file.writeBytes(Base64.decode(audio, Base64.DEFAULT))
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer().apply {
                setDataSource(file.path)
                // prepare runs synchronously on the main thread, reading the file just written.
                prepare()
                start()
            }
        }
    }

    private fun chooseInHouseVoice() {
        val voices = resources.getStringArray(R.array.in_house_tts_voices)
        // The index is -1 when the stored voice is not in the array, which leaves no item checked.
        val current = voices.indexOf(sharedPreferences.getString("inHouseEngineVoice", "en-IN-PrabhatNeural"))
        AlertDialog.Builder(this)
            .setTitle(R.string.choose_language)
            .setSingleChoiceItems(voices, current) { dialog, which ->
                sharedPreferences.edit().putString("inHouseEngineVoice", voices[which]).apply()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun openLink(link: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    private fun logOut() {
        // Signs out of Firebase directly and through AuthUI, which also signs out of the identity
        // providers it manages. The restart waits for AuthUI to finish.
        FirebaseAuth.getInstance().signOut()
        AuthUI.getInstance().signOut(this).addOnCompleteListener {
            val intent = Intent(this, SignInActivity::class.java)
            // NEW_TASK with CLEAR_TASK empties the back stack, so back from sign-in cannot return
            // to settings.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
    }

    /** As SignInActivity's dialog: saves appLanguage, which BaseActivity applies, and restarts. */
    @Suppress("DEPRECATION")
    private fun changeAppLanguage() {
        // The spinner lists only these keys, so the lookup below always finds a code.
        val languagesWithCodes = mapOf("Arabic" to "ar", "English" to "en", "Hindi" to "hi")
        val languages = languagesWithCodes.keys.toTypedArray()
        val view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_change_app_language, null)
        val spinner = view.findViewById<Spinner>(R.id.spinner_changeAppLang)!!
        spinner.adapter = ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, languages)
        AlertDialog.Builder(this)
            .setTitle("Select Language")
            .setView(view)
            .setPositiveButton("Change Language") { _, _ ->
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("appLanguage", languagesWithCodes[spinner.selectedItem.toString()])
                    .apply()
                // Restarts from the splash screen and finishes every activity in the task, so each
                // screen is rebuilt with the new language.
                startActivity(Intent(this, SplashActivity::class.java))
                finishAffinity()
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /** As CustomerServiceActivity: a name and number, posted to the backend with the user's uid. */
    private fun requestACall() {
        val dialogView = layoutInflater.inflate(R.layout.call_request_alert_dialog_layout, null)
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.phone_number_message)
            .setView(dialogView)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                val name = dialogView.findViewById<EditText>(R.id.req_call_name)!!.text.toString()
                val number = dialogView.findViewById<EditText>(R.id.req_call_num)!!.text.toString()
                // Both fields are required. The dialog still closes after the toast, because the
                // positive button dismisses it by default.
                if (name.isEmpty() || number.isEmpty()) {
                    Toast.makeText(this, R.string.cannot_submit_empty_value, Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // toString on a null uid gives the text "null" when nobody is signed in.
                val uid = FirebaseAuth.getInstance().uid.toString()
                // Sends the number as its own field, and the uid and name together in one labelled
                // message string.
                ApiClient.client_2.callRequest(number, "UID $uid Name $name")
                    .enqueue(object : Callback<CustomDetectionModel> {
                        override fun onResponse(call: Call<CustomDetectionModel>, response: Response<CustomDetectionModel>) {
                            val body = response.body()
                            dialog.dismiss()
                            // Only this exact raw reply, spelled as the backend sends it, counts
                            // as success. Any other body, or none, shows the retry message.
                            val message = if (body?.raw == "RECIEVED OK") R.string.request_received_you_will_get_a_call_soon
                            else R.string.error_try_again
                            Toast.makeText(this@SettingActivity, message, Toast.LENGTH_SHORT).show()
                        }

                        override fun onFailure(call: Call<CustomDetectionModel>, t: Throwable) {
                            dialog.dismiss()
                            Toast.makeText(this@SettingActivity, getString(R.string.error) + t.message, Toast.LENGTH_SHORT).show()
                        }
                    })
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
