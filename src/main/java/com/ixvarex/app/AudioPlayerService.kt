/*
 * Plays one audiobook URI in a foreground service and feeds the player screen's seek bar and time
 * labels. onStartCommand reads the "uri", "title" and "author" extras, lets go of any earlier
 * player and timer, creates a MediaPlayer, posts the notification, then prepares the player
 * through setMediaPlayer. The player and the isPlaying flag live in the companion object, so
 * NotificationReceiver can start and pause playback without binding. The activity binds through
 * MyBinder to call the button methods, while a once-a-second Timer posts runnable to the handler
 * to update the view binding.
 */
package com.ixvarex.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import android.widget.SeekBar

import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle

import com.bumptech.glide.Glide
import com.ixvarex.app.activities.AudioBookPlayerActivity
import com.ixvarex.app.activities.AudioBookPlayerActivity.Companion.binding
import com.ixvarex.app.helper.HelperVar

import java.util.Timer
import java.util.TimerTask

class AudioPlayerService : Service() {


    /**
     * Parsed from the "uri" extra in onStartCommand; setMediaPlayer reuses it as the data source.
     */
    private lateinit var uri: Uri

    /**
     * Raw extra strings, also copied into the notification's content intent so that tapping the
     * notification reopens the activity on the same book.
     */
    var path: String = ""
    lateinit var title: String
    lateinit var author: String


    /**
     * A fixed id, so each startForeground call replaces the same notification.
     */
    private val mNotificationId = 123
    private var mediaSession: MediaSessionCompat? = null
    private var notification: Notification? = null
    private var iconNotification: Bitmap? = null
    var mNotificationManager: NotificationManager? = null

    private val binder: MyBinder = MyBinder()


    companion object{
        // lateinit: reading it before the first onStartCommand throws
        // UninitializedPropertyAccessException.
        lateinit var mediaPlayer : MediaPlayer
        // Written in onStartCommand and by NotificationReceiver's play and pause handlers.
        var isPlaying : Boolean = false
        // Checked in onStartCommand; NotificationReceiver holds its own copies of these two
        // strings.
        val ACTION_START_MUSIC = "com.ixvarex.app.action_start_music"
        val ACTION_STOP_MUSIC = "com.ixvarex.app.action_stop"
        // Broadcast actions put on the notification buttons and matched in
        // NotificationReceiver.onReceive.
        val ACTION_PLAY = "ACTION_PLAY"
        val ACTION_PAUSE = "ACTION_PAUSE"
        val ACTION_CLEAR_NOTIFICATION = "ACTION_EXIT"
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        // Kotlin's toString() on a missing (null) extra gives the text "null", not an empty
        // string.
        path = intent.getStringExtra("uri").toString()
        title = intent.getStringExtra("title").toString()
        author = intent.getStringExtra("author").toString()
        uri = Uri.parse(path)
        // A running service handed another book lets the last book's player and timer go.
        if (mTimer != null) {
            // mTimer is non-null only after an earlier start, so on the first start the
            // uninitialized mediaPlayer is not touched here.
            stopTimerOption()
            mediaPlayer.release()
        }
        mediaPlayer = MediaPlayer.create(this, uri)
        // A non-null mTimer marks that a player now exists; the prepared listener swaps in its own
        // timer later.
        mTimer = Timer()
        generateForegroundNotification();
        setMediaPlayer()
        // Read before the action branch below, so it shows the state after setMediaPlayer, not
        // after a start or stop action.
        isPlaying =mediaPlayer.isPlaying

        if (intent.action != null) {
            val action = intent.action
            if (action == ACTION_START_MUSIC) {

                if( !mediaPlayer.isPlaying)
                {
                    mediaPlayer.start()
                }
            } else if (action == ACTION_STOP_MUSIC) {

                if(mediaPlayer.isPlaying)
                {
                    // After stop() the player has to be prepared again before it can start.
                    mediaPlayer.stop()
                }
            }
        }

        // The intent parameter is non-null, and START_NOT_STICKY keeps the system from restarting
        // the service with a null intent.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer and pending ticks are stopped first, so no queued runnable reads the player
        // after it is released.
        stopTimerOption()
        mediaPlayer.stop()
        mediaPlayer.release()
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder;
    }

    inner class MyBinder : Binder() {
        fun getService(): AudioPlayerService {
            return this@AudioPlayerService
        }

    }

    /**
     * Null while no player is loaded; onStartCommand and the prepared listener set it, and
     * stopTimerOption clears it.
     */
    var mTimer: Timer? = null


   /**
    * Handler() binds to the thread that builds the service, the main thread, so runnable may touch
    * views.
    */
   var handler : Handler = Handler()
    /**
     * Each tick sets the seek bar to the played percentage and shows elapsed mm:ss. Example:
     * duration 250000 ms and position 125000 ms give progress 50 and "02:05".
     */
    var runnable : Runnable =   Runnable {
        val duration : Int=   mediaPlayer.getDuration()
        val amountToUpdate : Long = (duration/100).toLong()

        // Set on every tick, whether or not audio is playing.
        HelperVar.IS_SERVICE_ON = true
        // The bar updates only while playing and while progress × (duration/100) is below the
        // duration. With duration 250000, progress 100 gives 250000, which is not below it, so
        // updates stop. A zero duration fails the test, so no update runs.
        if(mediaPlayer.isPlaying && amountToUpdate*binding.appCompatSeekBar.getProgress()<duration ){
            binding.appCompatSeekBar.getProgress()
            binding.appCompatSeekBar.setProgress(((mediaPlayer.getCurrentPosition()/duration.toFloat())*100).toInt())
            val currentPosition : Int =  mediaPlayer.getCurrentPosition()
            val seconds : Int = (currentPosition/ 1000)
            val timerText=  String.format(stringFormat, seconds / 60, seconds % 60)
            binding.currentTime.text = timerText
        }
    }

    /**
     * Guarded by the null check, so a second call does nothing. Nulling mTimer tells
     * onStartCommand that no player is held.
     */
    fun stopTimerOption(){
        if(mTimer!=null){
            handler.removeCallbacks(runnable)
            mTimer!!.cancel()
            mTimer!!.purge()
            mTimer = null

        }

    }
    private fun setMediaPlayer(){
        // reset() returns the player made by create() to idle. prepare() then loads the uri
        // synchronously and throws if the source can't be read.
        mediaPlayer.reset()
        mediaPlayer.setDataSource(this,uri)
        mediaPlayer.prepare()

        // The listener replaces the timer, shows the total time, hooks the seek bar and starts
        // playback.
        mediaPlayer.setOnPreparedListener {
            val duration : Int=   mediaPlayer.getDuration()
            mTimer?.cancel()
            mTimer?.purge()
            mTimer = Timer()
            // The TimerTask runs on the Timer's own thread, so it only posts runnable to the
            // handler: first at once, then every 1000 ms.
            mTimer?.schedule(object : TimerTask() {
                override fun run() {
                    handler.post(runnable)
                                    }
            }, 0, 1000)
            // Minutes are not wrapped into hours: 3725000 ms gives 3725 s and "62:05".
            val seconds : Int = (duration/ 1000)
            val timerText=  String.format(stringFormat, seconds / 60, seconds % 60)
             binding.totalTime.text = timerText

            binding.appCompatSeekBar.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Seek only on user drags; progress is a percentage of the duration
                    if (fromUser) {
                        // Example: progress 25 with a duration of 200000 ms seeks to 50000 ms.
                        val seekTo: Float = progress.toFloat() / 100 * duration
                        Log.d("audiobook", seekTo.toString())
                        mediaPlayer.seekTo(seekTo.toInt())

                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
            mediaPlayer.start()

        }


    }
    /**
     * Used only when the runnable or listener runs, after construction, so declaring it below them
     * is fine.
     */
    val stringFormat = "%02d:%02d"
    fun  repeatButtonClicked(){
        // Repeat toggles looping: a looping book starts again when it ends.
        mediaPlayer.isLooping = !mediaPlayer.isLooping

    }
    /**
     * The icon and label show what the next tap will do: the play icon while paused.
     */
    fun onPausePlayButtonClicked() {
        // Check if audio is playing and update the playPauseButton image accordingly
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            Glide.with(this)
                .load(R.drawable.ic_play_circle)
                .into(binding.playPauseButton)
            binding.playPauseText.text = "Play"
        } else {
            mediaPlayer.start()
            Glide.with(this)
                .load(R.drawable.ic_pause_circle)
                .into(binding.playPauseButton)
            binding.playPauseText.text = "Pause"
        }
    }
    /**
     * A stopped player has to be prepared again before start() works.
     */
    fun onPause(){
        mediaPlayer.stop()
    }
    fun onStop(){
        // After release() the player can't be used until onStartCommand creates a new one.
        mediaPlayer.release()
    }
    /**
     * Cancels the timer but leaves mTimer non-null and keeps queued ticks, unlike stopTimerOption.
     */
    fun stopTimer(){
        println("################# service is on ###############")
        mTimer?.cancel()
        mTimer?.purge()
    }


    fun forward10Seconds() {
        var currentPosition = mediaPlayer.currentPosition

        // Check if current position plus 10 seconds is greater than the total duration
        if (currentPosition + 10_000 > mediaPlayer.duration) {
            currentPosition = mediaPlayer.duration // If so, seek to the end of the media
        } else {
            // Seek forward by 10 seconds (10,000 milliseconds)
            currentPosition += 10_000
        }

        mediaPlayer.seekTo(currentPosition)
    }


    fun backward10Seconds() {
        var currentPosition = mediaPlayer.currentPosition

        // Check if current position minus 10 seconds is less than 0
        if (currentPosition - 10_000 < 0) {
            currentPosition = 0 // If so, seek to the beginning of the media
        } else {
            // Seek backward by 10 seconds (10,000 milliseconds)
            currentPosition -= 10_000
        }

        mediaPlayer.seekTo(currentPosition)
    }




    /**
     * stopForeground(false) drops foreground state but keeps the notification, which is rebuilt
     * and reposted under the same id. Below API 26 nothing is built and startForeground is not
     * called.
     */
    private fun generateForegroundNotification() {
        stopForeground(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val intentMainLanding = Intent(applicationContext, AudioBookPlayerActivity::class.java)

            intentMainLanding.putExtra("uri",path)
            intentMainLanding.putExtra("title",title)
            intentMainLanding.putExtra("author",author)
            intentMainLanding.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            // From API 31 a PendingIntent needs an explicit mutability flag, hence FLAG_IMMUTABLE
            // there.
            val pendingIntentFlags =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent gets
            // the newest book's extras.
            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intentMainLanding,
                pendingIntentFlags
            )
            iconNotification = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher);
            if (mNotificationManager == null) {
                mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            }
            // Creating a channel with an id that already exists does not make a second channel.
            val notificationChannel = NotificationChannel(
                "channel_id",
                "Ixvarex Notifications",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.enableLights(false)
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET)
            mNotificationManager?.createNotificationChannel(notificationChannel)
            val notificationBuilder: NotificationCompat.Builder  =
                NotificationCompat.Builder(this, "channel_id")



            //Play Pause
            val intentPlay = Intent(this , NotificationReceiver::class.java)
                .setAction(ACTION_PLAY)


            // All three broadcasts use request code 0, but their actions differ, so each is a
            // separate PendingIntent.
            val pendingIntentPlay = PendingIntent.getBroadcast(
                this,0, intentPlay, pendingIntentFlags)


            val intentPause = Intent(this ,NotificationReceiver::class.java)
                .setAction(ACTION_PAUSE)

            val pendingIntentPause =PendingIntent.getBroadcast(
                this,0, intentPause, pendingIntentFlags)

            val intentExit  =  Intent(baseContext , NotificationReceiver::class.java)
                .setAction(ACTION_CLEAR_NOTIFICATION)

            val pendingIntentExit = PendingIntent.getBroadcast(this,
                0, intentExit, pendingIntentFlags)


            // Actions are added as Play, Pause, Exit, so compact-view indexes 0 and 1 show Play
            // and Pause.
            notificationBuilder.setContentTitle(
                StringBuilder(resources.getString(R.string.app_name)).append(
                    " Audio Playing"
                ).toString()
            )
                .setOngoing(true)
                .setTicker(
                    StringBuilder(resources.getString(R.string.app_name)).append(
                        " Audio Playing"
                    ).toString()
                )
                .setContentText("Touch to open")
               .setSmallIcon(R.drawable.audiobook)
                .addAction(android.R.drawable.ic_media_play, "Play", pendingIntentPlay)
                .addAction(android.R.drawable.ic_media_pause, "Pause", pendingIntentPause)
                .addAction(R.drawable.btn_clear,"Exit Audio",pendingIntentExit)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_PROGRESS)
                .setWhen(0)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .setStyle(MediaStyle().setShowActionsInCompactView(0, 1))
            if (iconNotification != null) {
                notificationBuilder.setLargeIcon(
                    Bitmap.createScaledBitmap(
                        iconNotification!!,
                        128,
                        128,
                        false
                    )
                )
            }
            notificationBuilder.setColor(resources.getColor(R.color.new_orange))
            notification = notificationBuilder.build()

            startForeground(mNotificationId, notification)
        }
    }

}
