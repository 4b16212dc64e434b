package com.ixvarex.app.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvarex.app.R
import com.ixvarex.app.adapters.PdfSearchResultAdapter
import com.ixvarex.app.data.db.RecentsDatabase
import com.ixvarex.app.data.db.entities.PdfListItem
import com.ixvarex.app.data.db.repositories.RecentsRepositories
import com.ixvarex.app.databinding.ActivitySearchPdfBinding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchPdfActivity : AppCompatActivity(), PdfSearchResultAdapter.itemClick {

    private lateinit var binding:ActivitySearchPdfBinding
    private lateinit var recentsDb: RecentsDatabase
    private lateinit var recentsRepo: RecentsRepositories
    private var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= ActivitySearchPdfBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true) //sets app bar back button

        recentsDb= RecentsDatabase(this)
        recentsRepo= RecentsRepositories(recentsDb)
        val rv= findViewById<RecyclerView>(R.id.rv_pdfSearchResults)
        // The spinner and the empty-result message both stay hidden until a search finishes.
        findViewById<View>(R.id.progressBar_pdfSearchResult).visibility= View.GONE
        findViewById<View>(R.id.tv_noResultPdfSearch).visibility= View.GONE

        //this adds a text change listener to the editText
        //it calls the search pdf function with the typed text
        binding.etPdfSearchQuery.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit, including clearing the field, starts its own search on a new
                // coroutine, in place of the one still running.
                searchPdf(s.toString(),rv)
            }
        })
        //this initiates function on button click of searchButton
        findViewById<ImageButton>(R.id.floating_pdfSearchIcon).setOnClickListener {
            // The spinner is only shown for button searches; searches started by typing never show
            // it, though every search hides it at the end.
            findViewById<View>(R.id.progressBar_pdfSearchResult).visibility= View.VISIBLE
            //searchTerm is the user input
            val searchTerm= findViewById<TextView>(R.id.et_pdfSearchQuery).text.toString()
            searchPdf(searchTerm,rv)
        }


    }

    fun searchPdf(searchTerm: String,rv:RecyclerView) {
        searchJob?.cancel()
        searchJob = lifecycleScope.launch(Dispatchers.IO) {
            // The repository query runs on the IO dispatcher, keeping the database read off the
            // main thread.
            val searchResult= recentsRepo.searchPdfItem(searchTerm)
            println("search term  $searchTerm")
            println("search result $searchResult")
            //the searchAdapter displays the search results
            val searchAdapter= PdfSearchResultAdapter(searchResult,this@SearchPdfActivity)

            //this updates the UI; withcontext takes the code from the current thread and sends it to the main thread
            withContext(Dispatchers.Main){
                findViewById<View>(R.id.progressBar_pdfSearchResult).visibility= View.GONE
                //the no-result text is shown when the search result is empty
                findViewById<View>(R.id.tv_noResultPdfSearch).visibility= if(searchResult.isEmpty()) View.VISIBLE else View.GONE
                // Each search builds a fresh adapter and replaces the old one rather than updating
                // its list.
                rv.adapter= searchAdapter
                rv.layoutManager= LinearLayoutManager(this@SearchPdfActivity)
            }
        }
    }

    //method of the itemClick interface; is called when a user taps on any search result
    override fun onItemClick(position: Int, searchResults: List<PdfListItem>) {
        //the path and name of the tapped result are sent as "intent" to the ReadPdfActivity
        val doc= searchResults[position].path
        // The stored path string goes out as a Uri extra, so the receiver reads "path" as a
        // Parcelable, not a String.
        val parsedDoc=Uri.parse(doc)
        val intent= Intent(this,ReadPdfActivity::class.java)
        intent.putExtra("path",parsedDoc)
        intent.putExtra("fileName",searchResults[position].name)
        startActivity(intent)
    }
    //this is what the back button does
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // The Up arrow just closes this screen and returns to the previous activity.
            android.R.id.home->finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
