/*
 * Plays an audiobook through AudioPlayerService. onCreate reads the book's uri, title and author
 * extras, shows them, records the book as recent, and fills a gallery with all recent audiobooks
 * on a background thread. The screen binds to the service and starts it with the book's extras,
 * either when it isn't running or, once connected, when it holds another path. After that, the
 * playback buttons call the instance delivered to mConnection. A broadcast with the destroy action
 * finishes the screen, and onDestroy unbinds and unregisters the receiver.
 */
package com.ixvarex.app.activities

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.ixvarex.app.AudioPlayerService
import com.ixvarex.app.adapters.AudioBooksAdapter
import com.ixvarex.app.data.db.RecentsDatabase
import com.ixvarex.app.data.db.entities.RecentAudioBook
import com.ixvarex.app.data.db.repositories.RecentsRepositories
import com.ixvarex.app.databinding.ActivityAudioBookPlayerBinding
import com.ixvarex.app.models.AudioBook
import java.io.File
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AudioBookPlayerActivity : AppCompatActivity() {

    /**
     * Companion fields are static, so one binding is shared by every instance and replaced by each
     * onCreate. Reading it before any onCreate throws UninitializedPropertyAccessException.
     */
    companion object{
        lateinit var binding : ActivityAudioBookPlayerBinding
        lateinit var mediaPlayer : MediaPlayer
    }

    lateinit var mTimer : Timer
    /**
     * Holds the "uri" extra as text. It serves both as the service's path and as the file path for
     * sharing.
     */
    lateinit var path : String
    lateinit var uri : Uri
    lateinit var bookTitle : String
    lateinit var author : String


    private lateinit var editor: SharedPreferences.Editor

    private lateinit var recentDb: RecentsDatabase
    private lateinit var recentRepositories : RecentsRepositories

    private var isBound = false
    private lateinit var myService: AudioPlayerService
    private lateinit var sharedPreferences : SharedPreferences

    /**
     * myService is assigned only in onServiceConnected. isBound records whether the connection has
     * arrived, and the control buttons act only once it has.
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // This cast throws ClassCastException if the service returns a binder of another type.
            val binder = service as AudioPlayerService.MyBinder
            myService = binder.getService()
            // The running service plays another book: it is handed this one, on first binding.
            if (!isBound && myService.path.isNotEmpty() && myService.path != path) startService()
            isBound = true
        }

        // Android calls this when the service's process is lost, not on unbindService. The buttons
        // stay inert until a new connection arrives.
        override fun onServiceDisconnected(name: ComponentName) {
            isBound = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAudioBookPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)


        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val intentFilter: IntentFilter = IntentFilter()
        // Only this action is filtered, so the receiver reacts to nothing else.
        intentFilter.addAction("com.ixvarex.app.destroy_audio_activity")

        // The app's own broadcast: from API 34 a receiver registered at run time must say it is not exported
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)

        sharedPreferences = getSharedPreferences("IxvarexPreference", MODE_PRIVATE)
        editor = sharedPreferences.edit()

        // getStringExtra returns null for a missing extra, and toString() turns that into the text
        // "null".
        path = intent.getStringExtra("uri").toString()
        bookTitle = intent.getStringExtra("title").toString()
        author = intent.getStringExtra("author").toString()

        uri = Uri.parse(path)


        recentDb = RecentsDatabase(this)
        recentRepositories = RecentsRepositories(recentDb)

        binding.textViewTitle.text = bookTitle
        binding.textViewAuthor.text = author


        // The database work runs on Dispatchers.IO. The adapter is attached through runOnUiThread
        // because views may only be changed on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // The book opened here is one of the recent audiobooks
            recentRepositories.insertRecentAudioBookCache(RecentAudioBook(bookTitle, author, path))
            // The list is read after the insert in the same coroutine, so it already contains this
            // book.
            val recentBooks : List<RecentAudioBook> = recentRepositories.getAudioBookCache()


            val audioBooks : ArrayList<AudioBook> = ArrayList()


            for (book in recentBooks){
                // A row with a null title, author or path throws NullPointerException here, which
                // ends the coroutine before the adapter is set.
                audioBooks.add(AudioBook(book.title!!, book.author!!,book.path!!))
            }


            val adapter = AudioBooksAdapter(audioBooks)
            runOnUiThread {
                binding.rvAudioBookGallery.adapter = adapter
            }
        }





       // This is checked before bindService, because BIND_AUTO_CREATE would create the service and
       // make it look as if it were already running.
       val serviceRunning = isMyServiceRunning(AudioPlayerService::class.java)

        // Binding alone does not pass the intent's extras to onStartCommand, so the book reaches
        // the service only through startService.
        bindService( Intent(this, AudioPlayerService::class.java), mConnection, BIND_AUTO_CREATE)

        // The book's extras reach a service that was not running; a running one that plays
        // another book gets them once bound (onServiceConnected).
        if (!serviceRunning) { startService()}




        // The controls act once the service is connected; a tap before then does nothing.
        binding.playPauseButton.setOnClickListener(){
            if (isBound) myService.onPausePlayButtonClicked()
        }

        binding.shareBtn.setOnClickListener{
            val file = File(path)
            // The authority must match a FileProvider declared in the manifest. getUriForFile
            // throws IllegalArgumentException for a file outside that provider's configured paths.
            val uri = FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", file)
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.type = "audio/*"
            startActivity(Intent.createChooser(intent, "Share Audio"))

        }

        binding.backwardBtn.setOnClickListener { if (isBound) myService.backward10Seconds() }
        binding.forwardBtn.setOnClickListener { if (isBound) myService.forward10Seconds() }
        binding.repeatBtn.setOnClickListener { if (isBound) myService.repeatButtonClicked() }


    }


    private fun startService() {
        val intent = Intent(this, AudioPlayerService::class.java)
        // This replaces the activity's own intent, so later getIntent calls return this service
        // intent with the book's extras.
        setIntent(intent)
        this.intent.putExtra("uri", path)
        this.intent.putExtra("title", bookTitle)
        this.intent.putExtra("author", author)

        this.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // From Android O, a service started while the app is in the background must use
        // startForegroundService and then call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(this.intent)
            bindService( this.intent, mConnection, BIND_AUTO_CREATE)

        } else {
            startService(this.intent)
            bindService( this.intent, mConnection, BIND_AUTO_CREATE)

        }

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The screen lets go of the service and of the receiver it registered in onCreate.
        unbindService(mConnection)
        unregisterReceiver(receiver)
    }

    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        for (service in manager!!.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The Up arrow acts like the back button.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This is called by the receiver, not by the screen itself.
     */
    fun destroyActivity(){
        super.finish()

    }

    // Closes the player screen when the destroy action is broadcast
    var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        // The intent's contents are ignored, so any broadcast passing the filter closes the
        // screen.
        override fun onReceive(context: Context?, intent: Intent?) {
                destroyActivity()
        }
    }
    val stringFormat: String = "%02d:%02d"

}
