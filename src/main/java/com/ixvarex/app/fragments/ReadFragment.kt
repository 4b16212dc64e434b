/*
 * Lists the device's PDFs in two lists: folders that directly hold PDFs (the gallery) and recently
 * opened files (recents), both read through a repository built on RecentsDatabase. Once the view
 * exists, the storage permission check runs: a Dexter READ_EXTERNAL_STORAGE request on API 29 and
 * below, or the all-files-access check on 30 and above. Both lists are loaded only when access is
 * found. The gallery shows the cached folder list first, scanning storage whenever that cache is
 * empty, and then refreshes it. Storage and database work runs in coroutines on IO or Default, and
 * results are applied on Main behind an isAdded check.
 */
package com.ixvarex.app.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvarex.app.R
import com.ixvarex.app.activities.PdfGalleryOnClickActivity
import com.ixvarex.app.activities.ReadPdfActivity
import com.ixvarex.app.activities.SearchPdfActivity
import com.ixvarex.app.adapters.ItemType
import com.ixvarex.app.adapters.PdfGalleryRecyclerViewAdapter
import com.ixvarex.app.adapters.PdfRecentsRecyclerViewAdapter
import com.ixvarex.app.data.db.RecentsDatabase
import com.ixvarex.app.data.db.entities.GalleryItem
import com.ixvarex.app.data.db.entities.PdfListItem
import com.ixvarex.app.data.db.entities.RecentItem
import com.ixvarex.app.data.db.repositories.RecentsRepositories
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Implements both adapters' itemClick interfaces, so each adapter calls back onItemClick or
 * onRecentsItemClick with the clicked position and its own list.
 */
class ReadFragment : Fragment(R.layout.fragment_read), PdfGalleryRecyclerViewAdapter.itemClick, PdfRecentsRecyclerViewAdapter.itemClick {


    /**
     * Holds the last permission outcome: requestPermissions sets it true when access is found and
     * false when it is denied.
     */
    private var isStoragePermission: Boolean = false
    /**
     * Captured in onAttach, which the fragment lifecycle runs before onViewCreated, so intents and
     * the database built later can rely on it.
     */
    private lateinit var safeContext: Context
    /**
     * Created in onViewCreated; the permission paths, coroutines and lifecycle callbacks below all
     * use it, so none of them may run before the view exists.
     */
    lateinit var recentRepositories: RecentsRepositories
    private lateinit var recentDb: RecentsDatabase

    /**
     * Both lifecycle callbacks force-unwrap supportActionBar, so the host must be an
     * AppCompatActivity that has an action bar.
     */
    override fun onResume() {
        super.onResume()
        (activity as AppCompatActivity).supportActionBar!!.hide()

// recreate recents list
        Handler(Looper.getMainLooper()).postDelayed({
                // Posting with a 200 ms delay to the main looper defers the reload until after
                // onResume returns, and it runs whether or not permission was granted.
                setupRecentRecyclerView()
            }, 200)
    }

    override fun onStop() {
        super.onStop()
        (activity as AppCompatActivity).supportActionBar!!.hide()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        safeContext = context
    }

    /**
     * Order matters here: the repository is built before requestPermissions because the granted
     * paths call recentRepositories straight away.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Repository
        recentDb = RecentsDatabase(safeContext)
        recentRepositories = RecentsRepositories(recentDb)


        System.out.println("####### IM HERE ########")
        // Check for storage permission
        requestPermissions()
        // Searching for pdfs on the device button
        view.findViewById<ImageButton>(R.id.fab_searchPdf).setOnClickListener {
            val intent = Intent(safeContext, SearchPdfActivity::class.java)
            startActivity(intent)
        }
        // Open pdf button
        view.findViewById<Button>(R.id.btn_openPdf).setOnClickListener {
            System.out.println("############# OPEN PDF CLICKED ###########################")
            // Opens the reader without path or fileName extras.
            val intent = Intent(safeContext, ReadPdfActivity::class.java)
            startActivity(intent)
        }
    }


    // Event to update the pdf recent list each time the read fragment is launched
    private fun updatePdfList() {
        // Walks the whole external storage tree on Default and passes every PDF found to
        // insertPdfItems in one call; the scope is not tied to the fragment, so leaving the screen
        // does not cancel it.
        CoroutineScope(Dispatchers.Default).launch {
            val pdfListItem: ArrayList<PdfListItem> = findPdf(Environment.getExternalStorageDirectory())
            recentRepositories.insertPdfItems(pdfListItem)
        }
    }


    // Reading from database pdf items and showing it inside recyclerView adapter
    private fun setupGalleryRecyclerView() {
        // Loading
        requireView().findViewById<View>(R.id.tv_loadingPdf).visibility = View.VISIBLE
        // Loading views are shown before any background work starts and are hidden again on Main
        // once a list is ready.
        requireView().findViewById<View>(R.id.progressBar_galleryPdf).visibility = View.VISIBLE
        // Update room db for pdfRecents List
        updatePdfList()
        // Load cached list and populate it asap
        CoroutineScope(Dispatchers.IO).launch {
            // Cache first: a non-empty cache is displayed at once and refreshed afterwards, while
            // an empty cache forces a full scan here, so the first display waits for that scan.
            val cachedList = recentRepositories.getGalleryCache()
            var list = cachedList
            // Can at least show something asap and on error show no pdf message
            if(cachedList.isEmpty()) {
                var newList = findFolders(Environment.getExternalStorageDirectory())
                // The cache is cleared before reinserting, so folders that no longer hold PDFs
                // drop out; each folder is inserted with its own call.
                recentRepositories.nukeGalleryCache()
                for(f in newList) {
                    recentRepositories.insertGalleryCache(f)
                }
                list = newList
            }
            // Views may be touched only on Main, and isAdded guards against requireView throwing
            // once the fragment has been detached during the scan.
            withContext(Dispatchers.Main) {
                // Check to prevent crash if we switch fragment while loading
                if (isAdded) {
                    // Finding recyclerView
                    val rvPdfGallery = requireView().findViewById<RecyclerView>(R.id.rv_pdfGallery)
                    // The adapter
                    val pdfsAdapter = PdfGalleryRecyclerViewAdapter(list, this@ReadFragment)
                    rvPdfGallery.adapter = pdfsAdapter
                    // The layout manager
                    rvPdfGallery.layoutManager = LinearLayoutManager(context)

                    // Stop loading view
                    requireView().findViewById<View>(R.id.tv_loadingPdf).visibility = View.GONE
                    requireView().findViewById<View>(R.id.progressBar_galleryPdf).visibility = View.GONE

                    //if no pdf is present
                    if (list.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_pdfReadInfo).run {
                            text = getString(R.string.no_pdf_found)
                            contentDescription = getString(R.string.no_pdf_found)
                            visibility = View.VISIBLE
                        }
                        requireView().findViewById<View>(R.id.tv_pdfGallery).visibility = View.GONE
                        requireView().findViewById<View>(R.id.fab_searchPdf).visibility = View.GONE
                    }
                // update finding the cache
                    if(cachedList.isNotEmpty()){
                        withContext(Dispatchers.IO) {
                            val newList = findFolders(Environment.getExternalStorageDirectory())
                            recentRepositories.nukeGalleryCache()
                            for(f in newList) {
                                recentRepositories.insertGalleryCache(f)
                            }
                            withContext(Dispatchers.Main) {
                                list = newList
                                // A new adapter replaces the old one instead of updating it; the
                                // layout manager set earlier stays in place.
                                rvPdfGallery.adapter = PdfGalleryRecyclerViewAdapter(list, this@ReadFragment)
                            }
                        }
                    }
                }

            }
        }
    }

    // Recreate
    private fun setupRecentRecyclerView() {


            CoroutineScope(Dispatchers.IO).launch {
                val pdfRecents = recentRepositories.getAllItems()
                // Reversing puts the last rows returned by getAllItems first, so rows A, B, C are
                // shown as C, B, A.
                val pdfRecentsReversed = pdfRecents.reversed()
                withContext(Dispatchers.Main) {
                    // Check to prevent crash if we switch fragment while loading
                    if (isAdded) {
                        // Finding recyclerView
                        val rvRecents = requireView().findViewById<RecyclerView>(R.id.rv_recents)
                        // Recents text
                        val recents = requireView().findViewById<View>(R.id.tv_recents)
                        // If recents is empty don't show it
                        recents.visibility = if (pdfRecentsReversed.isNotEmpty()) View.VISIBLE else View.GONE

                        // The adapter
                        val pdfsRecentsAdapter = PdfRecentsRecyclerViewAdapter(pdfRecentsReversed, this@ReadFragment)
                        // The heading visibility above and this adapter are both recomputed on
                        // every call, so an emptied recents table hides the heading on the next
                        // resume.
                        rvRecents.adapter = pdfsRecentsAdapter
                        // The layout manager
                        rvRecents.layoutManager = LinearLayoutManager(context)
                    }

                }
            }



    }

    // Searching for pdf files on device
    private fun findPdf(file: File): ArrayList<PdfListItem> {
        // Depth-first: the results of each non-hidden subdirectory are appended in listing order
        // before the loop moves on, and hidden directories and files are skipped completely.
        val arrayList = java.util.ArrayList<PdfListItem>()

        // listFiles returns null for unreadable paths or non-directories, which here produces an
        // empty list instead of an exception.
        val files = file.listFiles() ?: return ArrayList<PdfListItem>()

        for(singleFile in files){
            if(singleFile.isDirectory && !singleFile.isHidden){
                arrayList.addAll(findPdf(singleFile))
            }
            else {
                // The suffix test is case-sensitive, so a file named a.PDF is not matched.
                if (singleFile.name.endsWith(".pdf") && !singleFile.isHidden) {
                    arrayList.add(PdfListItem(singleFile.name, Uri.fromFile(singleFile).toString()))
                }
            }
        }
        return arrayList
    }

    // Collecting every non-hidden folder that directly contains a pdf file
    internal fun findFolders(input: File): ArrayList<GalleryItem> {
        // Adds a folder at most once, on the first non-hidden .pdf among its direct entries.
        // Subdirectories are still recursed after that, because pdfFound only gates the file
        // branch. For example, Docs holding a.pdf, b.pdf and Sub/c.pdf gives one item for Docs and
        // one for Sub, while a folder whose PDFs are only in subfolders is not listed itself.
        val folders = java.util.ArrayList<GalleryItem>()
        var pdfFound = false

        val files = input.listFiles() ?: return ArrayList<GalleryItem>()

        for (singleFile in files) {
            if (singleFile.isDirectory && !singleFile.isHidden) {
                folders.addAll(findFolders(singleFile))
            } else if (!pdfFound) {
                if (singleFile.name.endsWith(".pdf") && !singleFile.isHidden) {
                    pdfFound = true
                    // The item takes the parent folder's name and file URI with type FOLDER, which
                    // onItemClick compares against to open the folder view.
                    folders.add(GalleryItem(singleFile.parentFile.name, ItemType.FOLDER.toString(), Uri.fromFile(singleFile.parentFile).toString()))
                }
            }
        }
        return folders
    }

    // Permission for app
    private fun requestPermissions() {
        // On api below 30
        if(isApiBelow30()) {
            // Requesting READ_EXTERNAL_STORAGE permission
            Dexter.withContext(context)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(object : PermissionListener {
                    // Views are revealed before the lists load, so the progress indicators are
                    // visible while the scans run.
                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        if(!isStoragePermission){
                            isStoragePermission = true
                        }
                        // Update views
                        updatePermissionViews(isStoragePermissionDenied = false)
                        // Setup recyclerview adapters
                        setupGalleryRecyclerView()
                        setupRecentRecyclerView()
                        requireView().findViewById<View>(R.id.tv_needPermission).visibility = View.GONE
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                        // Update views
                        updatePermissionViews(isStoragePermissionDenied = true)
                        isStoragePermission = false
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permission: PermissionRequest?,
                        token: PermissionToken?
                    ) {
                        // Continuing without showing a rationale lets the system prompt appear
                        // directly.
                        token?.continuePermissionRequest()
                    }
                }).check()
        } else {
            // Checking for android 11 allFIleAccess permission
            // If all files access permission => make visible all views and setup adapters
            if (Environment.isExternalStorageManager()){
                // "First time" is the first time on this install that all-files access is found:
                // the flag lasts in the preferences. runBlocking waits for nukeRecents, so the
                // recents list built below never shows the cleared rows.
                val prefs = requireContext().getSharedPreferences("IxvarexPreference", Context.MODE_PRIVATE)
                if(!prefs.getBoolean("isRecentsCleared", false)){
                    // Clearing the recents the first time all files access is found
                    runBlocking {
                        recentRepositories.nukeRecents().join()
                    }
                    prefs.edit().putBoolean("isRecentsCleared", true).apply()
                }
                // let isStoragePermission to true
                isStoragePermission = true
                // Update views
                updatePermissionViews(isStoragePermissionDenied = false)

                // This is the same sequence as the granted Dexter path: views first, then both
                // lists, then the need-permission text is hidden.
                setupGalleryRecyclerView()
                setupRecentRecyclerView()
                requireView().findViewById<View>(R.id.tv_needPermission).visibility = View.GONE
            } else {
                // Update views
                updatePermissionViews(isStoragePermissionDenied = true)
                // On denial the lists stay hidden until btn_givePermission, wired in
                // updatePermissionViews, is used.
                isStoragePermission = false
            }
        }
    }

    /**
     * A single flag toggles two disjoint sets of views: the lists, headings, search button and
     * progress indicators show when access is granted, and the no-permission layout shows when it
     * is denied. setOnClickListener replaces any earlier listener, so calling this more than once
     * does not stack handlers.
     */
    private fun updatePermissionViews(isStoragePermissionDenied : Boolean){
        // Recyclerviews
        requireView().findViewById<View>(R.id.rv_pdfGallery).visibility = if(isStoragePermissionDenied) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.rv_recents).visibility = if(isStoragePermissionDenied) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.tv_pdfGallery).visibility = if(isStoragePermissionDenied) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.fab_searchPdf).visibility = if(isStoragePermissionDenied) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.tv_recents).visibility = if(isStoragePermissionDenied) View.GONE else View.VISIBLE
        // Progressbar
        requireView().findViewById<View>(R.id.progressBar_galleryPdf).visibility = if(isStoragePermissionDenied) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.tv_loadingPdf).visibility = if(isStoragePermissionDenied) View.GONE else View.VISIBLE
        // Permission
        requireView().findViewById<View>(R.id.layout_no_permission).visibility = if(isStoragePermissionDenied) View.VISIBLE else View.GONE
        // All files access button
        requireView().findViewById<Button>(R.id.btn_givePermission).setOnClickListener {
            giveAllFilesAccess()
        }
    }

    /**
     * Registered as a property initializer so it exists before the fragment is created, as
     * registerForActivityResult requires; the callback ignores the result and reruns
     * requestPermissions, which reads the current access state.
     */
    val giveAllFilesAccess_resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultCallback {
        requestPermissions()
    })
    // Giving access to all files
    private fun giveAllFilesAccess() {
        // On API 29 and below, the button reruns the Dexter request. From API 30 on, it opens the
        // system all-files-access settings page for this package through the launcher.
        if(isApiBelow30()){
            requestPermissions()
        } else {
            // A package: URI carrying this app's package name points the settings page at this
            // app.
            val uri = Uri.fromParts("package", safeContext.packageName, null)
            val intent = Intent()
            intent.action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
            intent.data = uri
            giveAllFilesAccess_resultLauncher.launch(intent)
        }
    }

    // Checking API version
    private fun isApiBelow30() : Boolean =
        Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q

    // Item click inside recyclerView for folders
    override fun onItemClick(position: Int, items: List<GalleryItem>) {
        // Types are compared as ItemType.FOLDER.toString(), which is the form findFolders stores.
        // FOLDER entries open the folder activity with the folder URI as parentFolder, and any
        // other type goes to the reader with path and fileName extras.
        System.out.println("############### ITEM CLICK ############")

        println("######### GalleryItemList[position].type :: " + " " + items[position].type)
        println("######### ItemType.FOLDER :: " + " " + ItemType.FOLDER)

        // If it is a folder
        if(items[position].type == ItemType.FOLDER.toString()){
            // Intent
            val intent = Intent(context, PdfGalleryOnClickActivity::class.java)
            // Passing parent folder, to show pdf files inside next activity
            intent.putExtra("parentFolder", Uri.parse(items[position].path))
            // Launching next activity
            startActivity(intent)
        }
        // If it is a file pdf
        else {
            val uri = Uri.parse(items[position].path)

            val intent = Intent(context, ReadPdfActivity::class.java)
            intent.putExtra("path", uri)
            intent.putExtra("fileName", items[position].name)
            startActivity(intent)
        }
    }

    // Item click for recents
    override fun onRecentsItemClick(position: Int, recentItems: List<RecentItem>) {
        // Existence is probed by opening an input stream through the content resolver and closing
        // it at once. Any exception marks the file as missing, while a null stream with no
        // exception still counts as existing.
        val filePath: Uri? = Uri.parse(recentItems[position].path)
        var exists = false

        try {
            if(filePath != null) {
                // resolver
                val resolver = requireContext().contentResolver
                // inputStream
                val inputStream = resolver.openInputStream(filePath)
                // exception to catch wrong filePath
                inputStream?.close()
                exists = true
            }
        } catch (e: Exception) {
            Log.w("PDF ERROR ", "File corresponding to the uri does not exist $filePath")
            exists = false
        }

        // If file exists => open it on readpdf activity
        if(exists){
            // The reader receives the same URI that was probed, along with the stored name.
            val intent = Intent(context, ReadPdfActivity::class.java)
            intent.putExtra("path", filePath)
            intent.putExtra("fileName", recentItems[position].name)
            startActivity(intent)
            // File doesn't exist anymore
        } else {
            // Opening the reader with only the file name of the selected recents item
            val intent = Intent(context, ReadPdfActivity::class.java)
            intent.putExtra("fileName", recentItems[position].name)
            startActivity(intent)
        }
    }


}
