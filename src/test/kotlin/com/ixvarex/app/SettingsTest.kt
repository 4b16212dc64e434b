/*
 * Covers the settings reached from the home's Support tab: speech pitch and speed, the in-house
 * speech engine, app behaviour switches, account actions, help links and call requests, About and
 * contact details, and the voice settings chain from language to engine to locale. Each test
 * starts the host servers, opens settings through the real home and card click, and reads the
 * screen's views through its view binding. Results are checked in the app's preferences, in
 * intents popped from the shadow activity, in toasts and dialogs, and in the speech engine
 * shadows.
 */
package com.ixvarex.app

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.speech.tts.TextToSpeech
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.ixvarex.app.activities.AboutActivity
import com.ixvarex.app.activities.ContactDetailsActivity
import com.ixvarex.app.activities.HomeActivity
import com.ixvarex.app.activities.OtpVerifyActivity
import com.ixvarex.app.activities.SettingActivity
import com.ixvarex.app.activities.ShareFeedbackActivity
import com.ixvarex.app.activities.SignInActivity
import com.ixvarex.app.activities.VoiceSettings.VoiceLanguageEnginesActivity
import com.ixvarex.app.activities.VoiceSettings.VoiceLanguageListActivity
import com.ixvarex.app.activities.VoiceSettings.VoiceLanguageLocaleActivity
import com.ixvarex.app.databinding.ActivitySettingBinding
import com.ixvarex.app.fragments.MapsFragment
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import java.io.File
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** Settings from the Support tab: voice, app behaviour, account, help, voice settings, About and contact details. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsTest {
    /**
     * These are getters, so every use fetches the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("IxvarexPreference", Context.MODE_PRIVATE)

    @Before
    fun servers() = AppHost.startServers()

    /** Home, Support tab, the settings card. */
    private fun openSettings(): SettingActivity {
        // Page 4 of the pager is the Support tab. ViewPager2 tags its fragments "f" plus the
        // position, which is why "f4" finds it; the card click then starts SettingActivity.
        val home = AppHost.launch(HomeActivity::class.java)
        home.findViewById<ViewPager2>(R.id.viewPager)!!.setCurrentItem(4, false)
        AppHost.idle()
        (home as FragmentActivity).supportFragmentManager.findFragmentByTag("f4")!!.requireView()
            .findViewById<CardView>(R.id.settings_card)!!.performClick()
        return AppHost.follow(home) as SettingActivity
    }

    /**
     * Binds the content view's first child, so a fresh binding is made on each call to reach the
     * views by field.
     */
    private fun SettingActivity.views() = ActivitySettingBinding.bind(findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0))
    /**
     * Each call pops one started intent, so the order of clicks has to match the order of reads.
     */
    private fun started(from: Activity): Intent = shadowOf(from).nextStartedActivity

    @Test
    fun pitchAndSpeedAreSavedShownAgainAndSpokenWithTheSample() {
        val settings = openSettings()
        // Progress 14 must save pitch 1.5 and progress 4 speed 0.5; both fit (progress + 1) / 10.
        settings.views().seekPitch.progress = 14
        settings.views().seekSpeed.progress = 4
        assertEquals(1.5f, prefs.getFloat("Pitch", 0f))
        assertEquals(0.5f, prefs.getFloat("Speed", 0f))
        // Play speaks the English sample through the platform engine.
        settings.views().btnPlay.performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        assertEquals(settings.getString(R.string.sample_audio_text_en), tts.lastSpokenText)

        // A second settings screen restores both bars from what was saved.
        val again = openSettings().views()
        assertEquals(14, again.seekPitch.progress)
        assertEquals(4, again.seekSpeed.progress)
    }

    @Test
    fun inHouseEngineSpeaksTheSampleThroughNaturalTtsClientInTheChosenVoice() {
        // Turning the in-house mode on and choosing the third voice in the dialog saves both the
        // flag and the voice name.
        val settings = openSettings()
        val views = settings.views()
        views.switchInHouseEngineMode.performClick()
        views.tvChangeInHouseTtsLanguage.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        assertTrue(prefs.getBoolean("isInHouseEngineOn", false))
        assertEquals("hi-IN-MadhurNeural", prefs.getString("inHouseEngineVoice", null))

        // Registering media info for the cache file lets ShadowMediaPlayer prepare and play it
        // once it is written.
        val wav = File(settings.cacheDir, "sample.wav")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.path), ShadowMediaPlayer.MediaInfo(1000, 0))
        views.btnPlay.performClick()
        // Play writes the sample as a WAV in the cache; the wait allows 20 s for more than 1000
        // bytes to arrive.
        assertTrue(AppHost.waitUntil(20000) { wav.exists() && wav.length() > 1000 })
        // A WAV file starts with "RIFF", and the platform engine speaks nothing in this mode.
        assertEquals("RIFF", String(wav.readBytes().copyOf(4)))
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
    }

    @Test
    fun appBehaviourControlsSetWhatSplashMyApplicationAndOldHomeRead() {
        // The exit confirmation switch is on by default.
        val views = openSettings().views()
        assertTrue(views.switchShowExitConfirmation.isChecked)
        // Spinner position 1 turns on the old UI; together with the two switch clicks, all three
        // values are saved at once.
        views.spinnerUi.setSelection(1)
        views.switchDebuggingMode.performClick()
        views.switchShowExitConfirmation.performClick()
        AppHost.idle()
        assertTrue(prefs.getBoolean("isOldUI", false))
        assertTrue(prefs.getBoolean("isDebuggingModeOn", false))
        assertFalse(prefs.getBoolean("showExitConfirmation", true))

        // Reopened, the screen shows the saved spinner position and switch states.
        val again = openSettings().views()
        assertEquals(1, again.spinnerUi.selectedItemPosition)
        assertTrue(again.switchDebuggingMode.isChecked)
        assertFalse(again.switchShowExitConfirmation.isChecked)
    }

    @Test
    fun accountShowsTheUserChangesPhoneAndLanguageAndLogsOut() {
        // Gives the signed-in user a phone number through the phone verification flow: onCodeSent
        // keeps the verification id, and with the last sent code it forms the credential that
        // updates the number.
        AppHost.signIn("ana@example.com")
        var verificationId = ""
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance()).setPhoneNumber("+919876543210")
            .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {}
                override fun onVerificationFailed(exception: FirebaseException) {}
                override fun onCodeSent(id: String, token: PhoneAuthProvider.ForceResendingToken) { verificationId = id }
            }).build())
        AppHost.idle()
        FirebaseAuth.getInstance().currentUser!!.updatePhoneNumber(PhoneAuthProvider.getCredential(verificationId, PhoneAuthProvider.getLastSentCode()))

        val settings = openSettings()
        val views = settings.views()
        // The name line shows the account email, and the phone line the number just added.
        assertEquals("ana@example.com", views.txtUserName.text.toString())
        assertEquals("+919876543210", views.tvPhoneNo.text.toString())

        // Changing the phone starts the OTP screen with updatePhoneNo set to true.
        views.tvChangePhoneNo.performClick()
        val otp = started(settings)
        assertEquals(OtpVerifyActivity::class.java.name, otp.component!!.className)
        assertTrue(otp.getBooleanExtra("updatePhoneNo", false))

        views.tvChangeAppLanguage.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val spinner = dialog.findViewById<android.widget.Spinner>(R.id.spinner_changeAppLang)!!
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == "Hindi" })
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        // The app language goes into the default preferences file, named after the package, under
        // "appLanguage".
        assertEquals("hi", app.getSharedPreferences("${app.packageName}_preferences", Context.MODE_PRIVATE).getString("appLanguage", null))

        val again = openSettings()
        // Logging out clears the current user and starts the sign-in screen.
        again.views().logOutUser.performClick()
        AppHost.idle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(SignInActivity::class.java.name, started(again).component!!.className)
    }

    @Test
    fun helpItemsOpenAboutFeedbackLinksAndSendACallRequest() {
        // A signed-in user is needed for the call request.
        AppHost.signIn("ben@example.com")
        val settings = openSettings()
        val views = settings.views()
        views.requestCall.performClick()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Submitting the dialog empty is refused with a toast, and nothing reaches the backend.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        assertEquals(settings.getString(R.string.cannot_submit_empty_value), ShadowToast.getTextOfLatestToast())
        views.requestCall.performClick()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.req_call_name)!!.setText("Ben")
        dialog.findViewById<EditText>(R.id.req_call_num)!!.setText("9876543210")
        // A filled request reaches the backend with the number under MobileNo and a Name field
        // ending in "Name Ben"; the success toast follows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.waitUntil { AppHost.backend.callRequests.isNotEmpty() })
        assertEquals("9876543210", AppHost.backend.callRequests[0]["MobileNo"])
        assertTrue(AppHost.backend.callRequests[0]["Name"]!!.endsWith("Name Ben"))
        assertTrue(AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == settings.getString(R.string.request_received_you_will_get_a_call_soon) })

        // Feedback opens ShareFeedbackActivity.
        views.sendFeedback.performClick()
        assertEquals(ShareFeedbackActivity::class.java.name, started(settings).component!!.className)
        // Each of the seven link views is clicked and its started intent popped at once, so each
        // data string belongs to its own view; all seven must differ.
        val links = listOf(views.joinFacebook, views.joinInstagram, views.joinLinkedin, views.joinTelegram, views.joinTwitter, views.joinWhatsapp, views.checkUpdate)
            .map { it.performClick(); started(settings).dataString }
        assertEquals("https://telegram.me/demochannel", links[3])
        assertEquals("https://wa.me/910000000000", links[5])
        assertTrue(links[6]!!.endsWith("id=com.ixvarex.app"))
        assertEquals(7, links.toSet().size)

        views.openAbout.performClick()
        val about = AppHost.follow(settings) as AboutActivity
        // About shows the version text, and its links start view intents.
        assertTrue(AppHost.visibleTexts(about).contains("Version 5.1.0"))
        about.findViewById<TextView>(R.id.button_privacy)!!.performClick()
        assertEquals("https://app-vendor.example/terms", started(about).dataString)
        about.findViewById<TextView>(R.id.button_terms)!!.performClick()
        assertEquals("https://app-vendor.example/terms", started(about).dataString)
        about.findViewById<TextView>(R.id.button_osl)!!.performClick()
        // The open-source licence item opens the licences menu activity.
        assertTrue(AppHost.follow(about) is OssLicensesMenuActivity)
    }

    @Test
    fun contactDetailsOpenWhatsappMailAndTelegram() {
        // With no messaging app installed, that button only shows a toast.
        val about = AppHost.launch(AboutActivity::class.java)
        about.findViewById<TextView>(R.id.button_contact)!!.performClick()
        val contact = AppHost.follow(about) as ContactDetailsActivity
        contact.findViewById<TextView>(R.id.btn_contactWhatsapp)!!.performClick()
        assertEquals(contact.getString(R.string.whatsapp_not_install), ShadowToast.getTextOfLatestToast())

        // Registering an activity with a VIEW filter for https and the default category makes the
        // package resolvable, so the button sends its intent to that package.
        val telegram = ComponentName("org.telegram.messenger", "org.telegram.Open")
        shadowOf(app.packageManager).addActivityIfNotPresent(telegram)
        shadowOf(app.packageManager).addIntentFilterForActivity(telegram, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        contact.findViewById<TextView>(R.id.btn_contactTelegram)!!.performClick()
        val sent = started(contact)
        assertEquals("org.telegram.messenger", sent.`package`)
        assertEquals("https://telegram.me/demochannel", sent.dataString)

        contact.findViewById<TextView>(R.id.btn_contactMail)!!.performClick()
        // Mail starts a chooser that wraps a mailto intent with a single address.
        val mail = started(contact).getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("mailto:", mail.dataString)
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
    }

    private fun RecyclerView.rowTexts() = (0 until childCount).map {
        // Only laid-out children are read, not every adapter item.
        getChildAt(it).findViewById<TextView>(R.id.tv_voiceLanguageName)!!.text.toString() }

    @Test
    fun voiceChosenInVoiceSettingsIsTheOneTheReadersUse() {
        // Follows the chain from the language list to the engine list to the locale list.
        val settings = openSettings()
        settings.views().tvVoiceSettings.performClick()
        val list = AppHost.follow(settings) as VoiceLanguageListActivity
        AppHost.idle(100)
        val languages = list.findViewById<RecyclerView>(R.id.rv_voiceLanguage)!!
        assertEquals("English", languages.rowTexts()[0])
        languages.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val engines = AppHost.follow(list) as VoiceLanguageEnginesActivity
        AppHost.idle(100)
        val engineRows = engines.findViewById<RecyclerView>(R.id.rv_voiceLanguageEngines)!!
        assertEquals(listOf("Clear Speech", "Warm Speech"), engineRows.rowTexts())
        // each engine probed is shut down once the next is bound, the last one when the screen goes
        val probes = HostSpeechEngine.made.filter { it.context === engines }
        assertEquals(listOf(true, false), probes.map { it.isShutdown })
        engineRows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(engines)
        assertTrue(probes.all { it.isShutdown })

        val locales = AppHost.follow(engines) as VoiceLanguageLocaleActivity
        AppHost.idle(100)
        val voiceRows = locales.findViewById<RecyclerView>(R.id.rv_voiceLanguageLocale)!!
        // The warm engine offers two English voices; the Indian one is found by its display name.
        assertEquals(2, voiceRows.adapter!!.itemCount)
        val india = voiceRows.rowTexts().indexOfFirst { it.startsWith(Locale("en", "IN").displayName) }
        // A long click plays the sample in that voice with QUEUE_ADD, while a plain click saves
        // the voice and returns to settings.
        voiceRows.findViewHolderForAdapterPosition(india)!!.itemView.performLongClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        assertEquals(locales.getString(R.string.sample_audio_text_en), tts.lastSpokenText)
        assertEquals(TextToSpeech.QUEUE_ADD, tts.queueMode)
        voiceRows.findViewHolderForAdapterPosition(india)!!.itemView.performClick()
        assertEquals(SettingActivity::class.java.name, started(locales).component!!.className)
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(locales)
        // Destroying the locale screen shuts down its single engine.
        assertTrue(HostSpeechEngine.made.single { it.context === locales }.isShutdown)

        // the list marks the saved language; a reader takes the chosen engine and locale
        val listAgain = AppHost.launch(VoiceLanguageListActivity::class.java)
        // A new language list marks English in its content description as having a default set.
        val englishRow = listAgain.findViewById<RecyclerView>(R.id.rv_voiceLanguage)!!.findViewHolderForAdapterPosition(0)!!
        assertEquals("English has default set", englishRow.itemView.findViewById<TextView>(R.id.tv_voiceLanguageName)!!.contentDescription)
        // and the engines of English mark the one chosen, not the default
        englishRow.itemView.performClick()
        val enginesAgain = AppHost.follow(listAgain).also { AppHost.idle(100) }
        // Among the English engines only the chosen one is marked, not the first.
        assertEquals(listOf(null, "Warm Speech has default set"), enginesAgain.findViewById<RecyclerView>(R.id.rv_voiceLanguageEngines)!!
            .let { rows -> (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_voiceLanguageName)!!.contentDescription } })
        // The Maps page creates a reader that uses the saved engine package and the en-IN locale.
        val home = AppHost.launch(HomeActivity::class.java)
        home.findViewById<ViewPager2>(R.id.viewPager)!!.setCurrentItem(1, false)
        AppHost.idle(100)
        assertTrue((home as FragmentActivity).supportFragmentManager.findFragmentByTag("f1") is MapsFragment)
        val reader = ShadowTextToSpeech.getLastTextToSpeechInstance()
        assertEquals("org.example.speech.warm", (shadowOf(reader) as HostSpeechEngine).engine)
        assertEquals(Locale("en", "IN"), shadowOf(reader).currentLanguage)

        // with no speech engine left on the device, neither screen lists one, and neither stops
        HostSpeechEngine.labels.keys.forEach { shadowOf(app.packageManager).removeService(ComponentName(it, "$it.Engine")) }
        // With every speech service removed, both screens open with empty lists and do not stop.
        val english = Intent().putExtra("languageCode", "en").putExtra("languageName", "English")
        val none = AppHost.launch(VoiceLanguageEnginesActivity::class.java, Intent(english).setClass(app, VoiceLanguageEnginesActivity::class.java))
        AppHost.idle(100)
        assertEquals(0, none.findViewById<RecyclerView>(R.id.rv_voiceLanguageEngines)!!.adapter!!.itemCount)
        val noVoices = AppHost.launch(VoiceLanguageLocaleActivity::class.java, Intent(english).setClass(app, VoiceLanguageLocaleActivity::class.java)
            .putExtra("enginePackageName", "org.example.speech.warm"))
        AppHost.idle(100)
        assertEquals(0, noVoices.findViewById<RecyclerView>(R.id.rv_voiceLanguageLocale)!!.adapter!!.itemCount)
    }
}
