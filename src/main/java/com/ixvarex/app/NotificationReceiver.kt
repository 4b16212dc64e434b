/*
 * Handles the playback notification's buttons. Play and pause act directly on AudioPlayerService's
 * shared player, and exit closes the player activity and stops the service.
 */
package com.ixvarex.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationReceiver : BroadcastReceiver() {


    /**
     * Only ACTION_STOP_MUSIC is read here, as the stop intent's action.
     */
    val ACTION_START_MUSIC = "com.ixvarex.app.action_start_music"
    val ACTION_STOP_MUSIC = "com.ixvarex.app.action_stop"

    override fun onReceive(context: Context?, intent: Intent?) {

        val action = intent?.action
        
        // Matched against the service's companion constants; unknown or null actions are ignored.
        if (action == AudioPlayerService.ACTION_PLAY) {

            playAudio()


        } else if (action == AudioPlayerService.ACTION_PAUSE) {

            pauseAudio()
           

        } else if (action == AudioPlayerService.ACTION_CLEAR_NOTIFICATION) {

            exitNotification(context)

        }

    }


    private fun pauseAudio() {
        // Reaches the companion's player directly, so the service must already have created one.
        AudioPlayerService.isPlaying = false
        AudioPlayerService.mediaPlayer.pause()
    }

    private fun playAudio() {
        AudioPlayerService.isPlaying = true
        AudioPlayerService.mediaPlayer.start()

    }

    private fun exitNotification(context: Context?) {


        context?.let {

            // Names the service itself: a service is stopped only through an explicit intent.
            val intent = Intent(ACTION_STOP_MUSIC)
            intent.setClass(it, AudioPlayerService::class.java)

            // Sent before stopService so the player activity is asked to close along with
            // playback.
            val closePlayerIntent = Intent()
            closePlayerIntent.action ="com.ixvarex.app.destroy_audio_activity"

            context.sendBroadcast(closePlayerIntent)

            context.stopService(intent)

        }

    }

}
