/*
 * Turns a PDF into a WAV audiobook and lists such files on Home's Audiobooks tab. It also plays
 * them through AudioPlayerService, which the player activity binds to and the notification
 * controls. Each test starts the servers and clears shared storage, the Music folder and the
 * recents database first. Audio comes from the speech synthesizer, and ShadowMediaPlayer is told
 * each file's length before anything plays it.
 */
package com.ixvarex.app

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixvarex.app.activities.AudioBookPlayerActivity
import com.ixvarex.app.activities.HomeActivity
import com.ixvarex.app.activities.PdfGalleryOnClickActivity
import com.ixvarex.app.data.db.RecentsDatabase
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer
import java.io.File
import javax.sound.sampled.AudioSystem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** PDF to audiobook, the Audiobooks tab, the player with its service and notification, on input made here. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AudiobookTest {
    /**
     * The getter reads the application on every use rather than keeping one from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is the app's external Music folder, where conversions write their WAV files and the
     * Audiobooks tab reads them.
     */
    private val music get() = app.getExternalFilesDir(Environment.DIRECTORY_MUSIC)!!
    private val storyLines = listOf(
        "Once upon a time a fox met a crow who held a piece of cheese.",
        "The fox said that her voice must be the finest in the forest,",
        "and asked her to sing a song for him. The crow opened her beak",
        "to sing, the cheese fell down, and the fox ran away with it."
    )
    /**
     * The four lines joined by spaces form one paragraph of speech, long enough for the duration
     * check below.
     */
    private val story = storyLines.joinToString(" ")

    @Before
    fun servers() {
        AppHost.startServers()
        // shared storage, the app's files and its database outlive a test: start each with none
        Environment.getExternalStorageDirectory().deleteRecursively()
        // Only the files directly inside Music are deleted. The folder itself stays.
        music.listFiles()!!.forEach { it.delete() }
        // Room doesn't allow clearAllTables on the main thread, so it runs on the IO dispatcher.
        runBlocking(Dispatchers.IO) { RecentsDatabase(app).clearAllTables() }
    }

    /** Speech for the text, as a WAV, from the speech stand-in (FreeTTS). */
    private fun speech(text: String): ByteArray = SpeechSynthesizer(SpeechConfig.fromSubscription("key", "region"))
        .SpeakSsml("<speak version='1.0'><voice name='v'>${text.replace("\n", " ")}</voice></speak>").audioData

    /** The audio file the media player plays, its length given to the player's shadow (in ms). */
    private fun playable(file: File): Int {
        // Frames × 1000 / frame rate gives milliseconds. For example, 220500 frames at 22050 Hz
        // gives 10000 ms.
        val duration = AudioSystem.getAudioInputStream(file).use { (it.frameLength * 1000 / it.format.frameRate).toInt() }
        // ShadowMediaPlayer looks media up by data source, so a player given this path reports
        // this duration. The 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(duration, 0))
        return duration
    }

    private fun RecyclerView.row(position: Int): View {
        // Measuring exactly 720×4000 and laying out makes the RecyclerView bind its rows. A row
        // that isn't laid out has no holder, and the !! then throws.
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Clicking is followed by idle, so whatever the click handler posts has run before the next
     * check.
     */
    private fun RecyclerView.tapItem(position: Int) = row(position).performClick().also { AppHost.idle() }

    /**
     * One text is read per adapter item, from the view with that id in each row. With no adapter
     * the list is empty.
     */
    private fun texts(rv: RecyclerView, id: Int) = (0 until (rv.adapter?.itemCount ?: 0)).map { rv.row(it).findViewById<TextView>(id).text.toString() }

    private fun tap(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.performClick().also { AppHost.idle() }

    /** Home on its Audiobooks tab (the third). */
    private fun audiobooksTab(): HomeActivity = AppHost.launch(HomeActivity::class.java).also {
        // Index 2 is the third page, selected without a smooth scroll.
        it.findViewById<ViewPager2>(R.id.viewPager)!!.setCurrentItem(2, false)
        AppHost.idle()
    }

    @Test
    fun pdfBecomesAWavAudiobookThenOpensInThePlayer() {
        // story.pdf has two pages: the four story lines, then "The end.". blank.pdf has one page
        // with no text.
        AppHost.pdf("Books/story.pdf", storyLines, listOf("The end."), fontSize = 12f)
        AppHost.pdf("Books/blank.pdf", listOf(), fontSize = 12f)
        val home = AppHost.launch(HomeActivity::class.java)
        val gallery = home.findViewById<RecyclerView>(R.id.rv_pdfGallery)!!
        // Both PDFs sit in the same Books folder, so the gallery shows a single folder entry.
        assertTrue(AppHost.waitUntil { (gallery.adapter?.itemCount ?: 0) == 1 })
        gallery.tapItem(0)
        val folder = AppHost.follow(home) as PdfGalleryOnClickActivity
        val pdfs = folder.findViewById<RecyclerView>(R.id.rv_pdfGalleryOnClick)!!
        fun makeAudiobook(name: String) {
            // Rows are found by file name, read from the tv_voiceLanguageName view, because the
            // row order isn't fixed.
            pdfs.tapItem(texts(pdfs, R.id.tv_voiceLanguageName).indexOf(name))
            // Tapping a PDF opens a dialog, and its audiobook option starts the conversion.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.audiobookOption).performClick()
            AppHost.idle()
        }

        // This instance is recorded so that 415 can show the conversion created a new TextToSpeech
        // engine.
        val before = ShadowTextToSpeech.getLastTextToSpeechInstance()
        makeAudiobook("story.pdf")
        // the host's engine starts, is asked to synthesize the text to a file, writes the speech there and says it is
        // done: the conversion's progress closes
        assertTrue(AppHost.waitUntil { !ShadowDialog.getLatestDialog().isShowing })
        assertNotSame(before, ShadowTextToSpeech.getLastTextToSpeechInstance())
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        assertEquals(File(music, "story-1.wav"), engine.lastSynthesizeToFile)
        // The text sent for synthesis holds both pages' lines in order. Blank lines are ignored,
        // since separators between pages and lines may add them.
        assertEquals(storyLines + "The end.", engine.lastSynthesizeToFileText.lines().filter { it.isNotBlank() })
        val player = shadowOf(folder).nextStartedActivity
        assertEquals(AudioBookPlayerActivity::class.java.name, player.component!!.className)
        assertEquals(File(music, "story-1.wav").absolutePath, player.getStringExtra("uri"))
        assertEquals("story-1", player.getStringExtra("title"))
        // "RIFF" is the start of a WAV header, so the engine really wrote audio to the file.
        assertEquals("RIFF", String(File(music, "story-1.wav").readBytes(), 0, 4))

        // converted already: the player opens on it at once
        makeAudiobook("story.pdf")
        // The second request goes straight to the player with the same file.
        assertEquals(File(music, "story-1.wav").absolutePath, shadowOf(folder).nextStartedActivity.getStringExtra("uri"))
        // No new engine is created for a book that is already converted.
        assertEquals(engine, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()))

        // a PDF with no text
        makeAudiobook("blank.pdf")
        // The blank PDF gets up to 20 s, and the error toast is what ends the wait.
        assertTrue(AppHost.waitUntil(20000) { ShadowToast.getTextOfLatestToast() == "There was an error in converting the pdf file to audiobook" })
        // On failure no player is opened and no WAV file is left behind.
        assertNull(shadowOf(folder).nextStartedActivity)
        assertFalse(File(music, "blank-1.wav").exists())
    }

    @Test
    fun audiobooksTabListsTheMusicFolderOrSaysNone() {
        // The Music folder is empty at this point, so the no-audiobooks message is shown.
        assertTrue(audiobooksTab().findViewById<View>(R.id.no_audiobooks_text)!!.isShown)

        for (name in listOf("alpha-1", "beta-1")) File(music, "$name.wav").writeBytes(speech("Book $name"))
        val home = audiobooksTab()
        // With files present, the message is GONE, not merely invisible.
        assertEquals(View.GONE, home.findViewById<View>(R.id.no_audiobooks_text)!!.visibility)
        val books = home.findViewById<RecyclerView>(R.id.rv_audioBookGallery)!!
        val titles = texts(books, R.id.textView_title)
        // The titles are compared as a set because the listing order isn't fixed. Titles keep the
        // .wav extension.
        assertEquals(setOf("alpha-1.wav", "beta-1.wav"), titles.toSet())
        assertEquals(listOf("Author", "Author"), texts(books, R.id.textView_author))

        // another book is playing: its service is stopped before the player opens on this one
        val alpha = File(music, "alpha-1.wav").absolutePath
        val prefs = app.getSharedPreferences("IxvarexPreference", Context.MODE_PRIVATE)
        // existingUri records the book the service last played. Pointing it at beta makes alpha a
        // different book.
        prefs.edit().putString("existingUri", File(music, "beta-1.wav").absolutePath).commit()
        books.tapItem(titles.indexOf("alpha-1.wav"))
        // Opening a different book stops the running service first.
        assertEquals(AudioPlayerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(alpha, shadowOf(home).nextStartedActivity.getStringExtra("uri"))
        // After opening, existingUri names the new book.
        assertEquals(alpha, prefs.getString("existingUri", null))
        // the same book again: it plays on
        books.tapItem(titles.indexOf("alpha-1.wav"))
        // Tapping the same book again stops nothing, so playback goes on.
        assertNull(shadowOf(app).nextStoppedService)
        assertEquals(alpha, shadowOf(home).nextStartedActivity.getStringExtra("uri"))
    }

    @Test
    fun playerPlaysTheBookAndItsNotificationControlsIt() {
        val book = File(music, "story-1.wav").apply { writeBytes(speech(story)) }
        val duration = playable(book)
        // The check is against more than 12 s so that the forward and backward steps of 10 s have
        // room.
        assertTrue("audio of ${duration} ms", duration > 12000)
        // the system: it creates the service the player binds to, and starts it when asked
        val service = Robolectric.buildService(AudioPlayerService::class.java).create()
        // Robolectric doesn't create services on its own. The test creates one and registers its
        // binder, so the player's bindService connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioPlayerService::class.java), service.get().onBind(null))
        val home = audiobooksTab()
        home.findViewById<RecyclerView>(R.id.rv_audioBookGallery)!!.tapItem(0)
        val player = AppHost.follow(home) as AudioBookPlayerActivity
        // The stop intent the tab sent is consumed and ignored.
        shadowOf(app).nextStoppedService // the tab stops the service of whatever played before
        // The service is started with the intent that carries the uri, as the system would, with
        // start id 1.
        service.withIntent(shadowOf(app).allStartedServices.last { it.component!!.className == AudioPlayerService::class.java.name && it.hasExtra("uri") })
            .startCommand(0, 1)
        AppHost.idle()

        val binding = AudioBookPlayerActivity.binding
        assertEquals("story-1.wav", binding.textViewTitle.text)
        assertEquals("Author", binding.textViewAuthor.text)
        assertTrue(AppHost.waitUntil { texts(binding.rvAudioBookGallery, R.id.textView_title) == listOf("story-1.wav") })
        val media = AudioPlayerService.mediaPlayer
        assertTrue(media.isPlaying)
        // Times are shown as minutes:seconds, zero-padded. A 14500 ms book shows "00:14".
        assertEquals(String.format("%02d:%02d", duration / 60000, duration / 1000 % 60), binding.totalTime.text)
        // Comparing strings works here because both sides are zero-padded to the same length.
        assertTrue(AppHost.waitUntil { binding.currentTime.text.toString() >= "00:01" && binding.appCompatSeekBar.progress > 0 })

        // pause and play swap the button; forward and backward move 10 s; repeat loops
        player.findViewById<View>(R.id.play_pause_button)!!.performClick()
        assertFalse(media.isPlaying)
        assertEquals("Play", binding.playPauseText.text)
        // Playback is paused, so the position holds still while forward and backward move it by
        // exactly 10000 ms.
        val at = media.currentPosition
        tap(player, R.id.forward_btn)
        assertEquals(at + 10000, media.currentPosition)
        tap(player, R.id.backward_btn)
        assertEquals(at, media.currentPosition)
        tap(player, R.id.repeat_btn)
        assertTrue(media.isLooping)
        tap(player, R.id.repeat_btn)
        assertFalse(media.isLooping)
        tap(player, R.id.play_pause_button)
        assertTrue(media.isPlaying)
        assertEquals("Pause", binding.playPauseText.text)

        // the progress timer stopped: the time shown stays as it is
        service.get().stopTimer()
        // This condition never holds, so the call just runs the looper for 300 ms, letting any
        // update already posted land before the text is read.
        AppHost.waitUntil(300) { false }
        val shown = binding.currentTime.text.toString()
        // waitUntil returning false means the shown time never changed in 2.5 s.
        assertFalse(AppHost.waitUntil(2500) { binding.currentTime.text.toString() != shown })

        // share sends the audio file
        tap(player, R.id.share_btn)
        // Share opens a chooser, and the actual send intent travels inside it under EXTRA_INTENT.
        val shared = shadowOf(player).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.ixvarex.app.provider/audiobooks/story-1.wav", uri.toString())
        // the provider serves that file: its name and size
        app.contentResolver.query(uri, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            // Columns 0 and 1 of the provider's reply are the file name and its size in bytes.
            assertEquals(listOf("story-1.wav", book.length().toString()), listOf(it.getString(0), it.getString(1)))
        }

        // another book opened while this one plays (as the folder screen opens it): the running service is handed it
        val fable = File(music, "fable-1.wav").apply { writeBytes(speech("The fox and the crow")) }
        // The ActivityManager is made to report the service as running, which is the case where
        // the player hands the new book to it.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(ActivityManager.RunningServiceInfo()
            .also { it.service = ComponentName(app, AudioPlayerService::class.java) }))
        val fableIntent = Intent().putExtra("uri", fable.absolutePath).putExtra("title", "fable-1").putExtra("author", "Author")
        AppHost.launch(AudioBookPlayerActivity::class.java, fableIntent)
        val handed = shadowOf(app).allStartedServices.last { it.component!!.className == AudioPlayerService::class.java.name }
        assertEquals(fable.absolutePath, handed.getStringExtra("uri"))
        // the service plays it: the last book's player is let go
        playable(fable)
        // The service is given the handed intent with start id 2.
        service.withIntent(handed).startCommand(0, 2)
        AppHost.idle()
        // The first book's MediaPlayer reaches END, meaning it was released, and a new instance
        // replaces it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).state)
        val fablePlayer = AudioPlayerService.mediaPlayer
        assertTrue(fablePlayer.isPlaying)

        // a control tapped before the service is reached does nothing; the screen closed lets the service go
        val early = Robolectric.buildActivity(AudioBookPlayerActivity::class.java, fableIntent).create()
        early.get().findViewById<View>(R.id.play_pause_button)!!.performClick()
        assertTrue(fablePlayer.isPlaying)
        val unbound = shadowOf(app).unboundServiceConnections.size
        early.destroy()
        // Destroying the activity unbinds exactly one connection.
        assertEquals(unbound + 1, shadowOf(app).unboundServiceConnections.size)

        // the foreground notification: pause, play, exit
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Action order is Play, Pause, Exit, so index 1 pauses and index 0 plays.
        assertEquals(listOf("Play", "Pause", "Exit Audio"), notification.actions.map { it.title.toString() })
        notification.actions[1].actionIntent.send(); AppHost.idle()
        assertFalse(fablePlayer.isPlaying)
        notification.actions[0].actionIntent.send(); AppHost.idle()
        assertTrue(fablePlayer.isPlaying)
        // Exit finishes the player screen and stops the service.
        notification.actions[2].actionIntent.send(); AppHost.idle()
        assertTrue(player.isFinishing)
        assertEquals(AudioPlayerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }
}
