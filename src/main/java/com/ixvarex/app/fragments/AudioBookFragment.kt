/*
 * Lists every entry in the app's external music directory as an audiobook in a RecyclerView, and
 * shows a placeholder text when there are none. All the work happens in onViewCreated. It reads
 * the directory once, builds one AudioBook per entry with a fixed author string, hands the list to
 * the adapter and then toggles the empty-state text. onResume and onAttach only call through to
 * the superclass.
 */
package com.ixvarex.app.fragments

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.app.R
import com.ixvarex.app.adapters.AudioBooksAdapter
import com.ixvarex.app.models.AudioBook
import java.io.File

class AudioBookFragment : Fragment(R.layout.fragment_audio_book){

    override fun onResume() {
        super.onResume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rvAudioBookGallery = view.findViewById<RecyclerView>(R.id.rv_audioBookGallery)
        val noAudioBookText = view.findViewById<TextView>(R.id.no_audiobooks_text)

        var audioBooks = arrayListOf<AudioBook>()
        // Shared storage that is unavailable gives no directory, and so no books.
        var musicDirPath= requireContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC)?.absolutePath ?: ""
        var directory= File(musicDirPath)
        // listFiles gives null when the path is not a readable directory. The elvis turns that
        // into an empty array, so the loop is skipped and the empty text is shown.
        var files= directory.listFiles() ?: arrayOf()
        for(i in files.indices){
            Log.d("files", "FileName:" + files[i].name)

            // Each entry becomes a book, subdirectories included. Its name is the title and its
            // absolute path is kept for playback.
            audioBooks.add(
                AudioBook(
                    files[i].name,
                     "Author",
                     files[i].absolutePath
                )
            )

        }

        val audioBookAdapter = AudioBooksAdapter(audioBooks)

        // The list is built once per view creation. Files added later appear only after the view
        // is created again.
        if(audioBooks.size==0){
            noAudioBookText.visibility=View.VISIBLE
        }else{
            noAudioBookText.visibility=View.GONE
        }

        rvAudioBookGallery.adapter = audioBookAdapter
    }


}
