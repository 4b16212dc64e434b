/*
 * Robolectric tests of PDF reading. AppHost.pdf writes real PDF files under external storage, and
 * the tests open them through the Read tab, the folder screen, recents and the search screen.
 * Storage and the RecentsDatabase tables are emptied before each test. RecyclerView rows are bound
 * by measuring and laying out the list at a fixed size, and dialogs are searched for their
 * EditText. Page text fills in asynchronously, so the reader's text view is polled with
 * AppHost.waitUntil.
 */
package com.ixvarex.app

import android.app.Activity
import android.app.AppOpsManager
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.app.activities.HomeActivity
import com.ixvarex.app.activities.PdfGalleryOnClickActivity
import com.ixvarex.app.activities.ReadPdfActivity
import com.ixvarex.app.activities.SearchPdfActivity
import com.ixvarex.app.adapters.ItemType
import com.ixvarex.app.adapters.PdfGalleryRecyclerViewAdapter
import com.ixvarex.app.data.db.RecentsDatabase
import com.ixvarex.app.data.db.entities.GalleryItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

/** The PDF reader, the Read tab's folders and recents, the folder screen and PDF search, on PDFs made here. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PdfReadingTest {
    /**
     * A getter, so each use asks Environment again instead of holding one File.
     */
    private val storage get() = Environment.getExternalStorageDirectory()

    @Before
    fun servers() {
        AppHost.startServers()
        // shared storage and the app's database outlive a test: start each with neither files nor rows
        storage.deleteRecursively()
        val db = RecentsDatabase(RuntimeEnvironment.getApplication())
        // Room refuses clearAllTables on the main thread, so it runs on Dispatchers.IO, and
        // runBlocking waits until it is done.
        runBlocking(Dispatchers.IO) { db.clearAllTables() }
    }

    /**
     * Two pages: page 1 has two lines and page 2 one, spread into AppHost.pdf as varargs.
     */
    private val guidePages = arrayOf(listOf("THE RIVER IS WIDE", "BOATS CROSS IT"), listOf("MOUNTAINS ARE TALL"))

    /**
     * Clicks, then idles so work posted by the click runs before the test looks.
     */
    private fun tap(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.performClick().also { AppHost.idle() }

    /** The list's row, laid out tall enough for every row to be bound. */
    private fun RecyclerView.row(position: Int): View {
        // Measuring and laying out on every call binds rows added since the last pass; without a
        // layout, findViewHolderForAdapterPosition finds no holder.
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun RecyclerView.tapItem(position: Int) = row(position).performClick().also { AppHost.idle() }

    /** The names the list shows: folders, PDFs, recents. */
    private fun items(rv: RecyclerView) = (0 until (rv.adapter?.itemCount ?: 0)).map { i ->
        val row = rv.row(i)
        (row.findViewById<TextView>(R.id.tv_voiceLanguageName) ?: row.findViewById(R.id.tv_recentPdfName)).text.toString()
    }

    private fun dialogEdit(dialog: Dialog): EditText {
        // Depth-first search of the dialog's view tree, returning the first EditText it meets.
        fun find(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(dialog.window!!.decorView)!!
    }

    private fun pageText(reader: Activity) = reader.findViewById<TextView>(R.id.text_ocr_image)!!.text.toString()

    /**
     * On failure, the message includes the text that was showing instead.
     */
    private fun waitForPage(reader: Activity, text: String) = assertTrue("page shows $text: ${pageText(reader)}", AppHost.waitUntil { pageText(reader).contains(text) })

    /** Home's Read tab (the first), once its folders are listed. */
    private fun readTab(): HomeActivity {
        val home = AppHost.launch(HomeActivity::class.java)
        // The wait's result is not asserted; if no folders appear, the helper still returns and a
        // later step fails.
        AppHost.waitUntil { (home.findViewById<RecyclerView>(R.id.rv_pdfGallery)!!.adapter?.itemCount ?: 0) > 0 }
        return home
    }

    /**
     * Opens the search dialog, types the word and presses its search button; callers wait for the
     * outcome themselves.
     */
    private fun searchDialog(reader: Activity, word: String) {
        tap(reader, R.id.search_text_btn)
        val dialog = ShadowDialog.getLatestDialog()
        dialogEdit(dialog).setText(word)
        dialog.findViewById<View>(R.id.searchBtn).performClick()
    }

    @Test
    fun readerFromAFolderPagesReadsSearchesAndShares() {
        // Books is the only folder, so it is item 0, and guide.pdf is item 0 inside it.
        AppHost.pdf("Books/guide.pdf", *guidePages)
        val home = readTab()
        home.findViewById<RecyclerView>(R.id.rv_pdfGallery)!!.tapItem(0)
        val folder = AppHost.follow(home) as PdfGalleryOnClickActivity
        folder.findViewById<RecyclerView>(R.id.rv_pdfGalleryOnClick)!!.tapItem(0)
        // Tapping a PDF in the folder offers options, and the Read option opens the reader.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.readOption).performClick()
        val reader = AppHost.follow(folder) as ReadPdfActivity
        waitForPage(reader, "THE RIVER IS WIDE")

        // pages: next, previous, jump; a page number out of range is refused
        tap(reader, R.id.next_page_btn); waitForPage(reader, "MOUNTAINS ARE TALL")
        // Already on page 2 of 2, so next stays on the page and shows a toast.
        tap(reader, R.id.next_page_btn); assertEquals("This is the last page", ShadowToast.getTextOfLatestToast())
        tap(reader, R.id.previous_page_btn); waitForPage(reader, "THE RIVER")
        // The range is 1 to the page count: "3" is refused with the toast checked below, then "2"
        // jumps to page 2.
        for (page in listOf("3", "2")) {
            tap(reader, R.id.jump_to_page_btn)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialogEdit(dialog).setText(page)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            AppHost.idle()
        }
        waitForPage(reader, "MOUNTAINS")
        assertTrue(ShadowToast.showedToast("Enter a page number from 1 to 2"))

        // search: a word goes to its page, a word not in the PDF says so
        searchDialog(reader, "boats")
        waitForPage(reader, "BOATS CROSS IT")
        searchDialog(reader, "zebra")
        // The word appears in quotes in the toast; the search finishes after the click returns,
        // hence the polling.
        assertTrue(AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "\"zebra\" is not in this PDF" })
        ShadowDialog.getLatestDialog().dismiss()

        // play reads the page part by part (page mode: its lines), pause stops, repeat reads again
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // In page mode, each line is spoken as one entry.
        tap(reader, R.id.play_pause_btn)
        assertEquals(listOf("THE RIVER IS WIDE", "BOATS CROSS IT"), tts.spokenTextList)
        // Three taps cycle the mode round to Word.
        tap(reader, R.id.reading_mode_btn); tap(reader, R.id.reading_mode_btn); tap(reader, R.id.reading_mode_btn)
        assertEquals("Reading mode: Word", reader.findViewById<TextView>(R.id.reading_mode_btn)!!.text)
        // Play and pause with no idle in between: word mode speaks only "THE" before stopping, so
        // 2 + 1 = 3 entries.
        reader.findViewById<View>(R.id.play_pause_btn)!!.performClick()
        reader.findViewById<View>(R.id.play_pause_btn)!!.performClick()
        AppHost.idle()
        assertEquals(3, tts.spokenTextList.size)
        assertEquals("Play", reader.findViewById<TextView>(R.id.play_pause_btn)!!.text)
        tap(reader, R.id.repeat_btn)
        // Repeat reads the page from the start in word mode, split on spaces only, so the line
        // break stays inside "WIDE\nBOATS".
        assertEquals(listOf("THE", "RIVER", "IS", "WIDE\nBOATS", "CROSS", "IT"), tts.spokenTextList.drop(3))

        // share sends the page's text
        tap(reader, R.id.share_btn)
        val chooser = shadowOf(reader).nextStartedActivity
        // The chooser wraps the send intent in EXTRA_INTENT; its text is the page's lines joined
        // by a newline.
        assertEquals("THE RIVER IS WIDE\nBOATS CROSS IT", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // the page read as an image through OCR
        tap(reader, R.id.btn_ocr_image_secondary)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Cleared first, so the wait passes only once OCR writes the text back; 20000 allows for
        // OCR's slower run.
        reader.findViewById<TextView>(R.id.text_ocr_image)!!.text = ""
        assertTrue(AppHost.waitUntil(20000) { pageText(reader).contains("BOATS CROSS IT") })
    }

    /** The reader opened from the Read tab's "Open PDF": it asks for a PDF, and the user picks this one. */
    private fun openPicked(home: Activity, file: File): ReadPdfActivity {
        // Open PDF starts the reader, which at once asks for a document with ACTION_OPEN_DOCUMENT;
        // the file's URI is returned as the user's pick.
        tap(home, R.id.btn_openPdf)
        val reader = AppHost.follow(home) as ReadPdfActivity
        val request = shadowOf(reader).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        shadowOf(reader).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return reader
    }

    @Test
    fun readTabListsFoldersAndRecentsNewestFirst() {
        val guide = AppHost.pdf("Books/guide.pdf", *guidePages)
        val notes = AppHost.pdf("Books/notes.pdf", listOf("NOTES PAGE"))
        val atlas = AppHost.pdf("Maps/atlas.pdf", listOf("ATLAS PAGE"))
        // A .pdf file holding plain text, opened at the end to check the reader's error.
        val broken = File(storage, "Maps/broken.pdf").apply { writeText("not a pdf") }
        // An empty folder is left out, so the gallery shows just Books and Maps: 2 items.
        File(storage, "Empty").mkdirs()
        // Built by hand so backHome can pause and resume this Home.
        val homeController = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = homeController.get()
        val gallery = home.findViewById<RecyclerView>(R.id.rv_pdfGallery)!!
        assertTrue(AppHost.waitUntil { (gallery.adapter?.itemCount ?: 0) == 2 })
        assertEquals(setOf("Books", "Maps"), items(gallery).toSet())
        // a row that showed a folder, shown again for a PDF: no folder icon
        val mixed = PdfGalleryRecyclerViewAdapter(listOf(GalleryItem("Books", ItemType.FOLDER.toString(), Uri.fromFile(guide.parentFile).toString()),
            GalleryItem("guide.pdf", ItemType.FILE.toString(), Uri.fromFile(guide).toString())), object : PdfGalleryRecyclerViewAdapter.itemClick {
            override fun onItemClick(position: Int, items: List<GalleryItem>) {}
        })
        // One holder bound first to the folder and then to the PDF, the way RecyclerView reuses a
        // row.
        val row = mixed.createViewHolder(gallery, 0)
        mixed.bindViewHolder(row, 0)
        mixed.bindViewHolder(row, 1)
        assertNull(row.itemView.findViewById<ImageView>(R.id.iv_icon).drawable)
        val db = RecentsDatabase(home)
        // The folder names are cached in the database as well; both must land there.
        assertTrue(AppHost.waitUntil { runBlocking { db.galleryCacheDao.getAllItems() }.map { it.name }.toSet() == setOf("Books", "Maps") })

        val recents = home.findViewById<RecyclerView>(R.id.rv_recents)!!
        fun backHome(first: String) {
            // the reader's write of the recent is done before the user is back
            assertTrue(AppHost.waitUntil { runBlocking { db.recentsDao.getAllItems() }.lastOrNull()?.name == first })
            // Pausing and resuming stands for coming back from the reader, so Home shows recents
            // afresh.
            homeController.pause().resume()
            // Idles inside the condition so each poll lets posted work run.
            assertTrue(AppHost.waitUntil { AppHost.idle(200); items(recents).firstOrNull() == first })
        }
        // Opened in turn: guide, notes, then atlas, each becoming the first recent.
        for ((file, text) in listOf(guide to "THE RIVER", notes to "NOTES PAGE", atlas to "ATLAS PAGE")) {
            waitForPage(openPicked(home, file), text)
            backHome(file.name)
        }
        // reopened from recents: listed first, once
        recents.tapItem(2)
        waitForPage(AppHost.follow(home) as ReadPdfActivity, "THE RIVER")
        backHome("guide.pdf")
        // guide.pdf moves to the front instead of appearing twice.
        assertEquals(listOf("guide.pdf", "atlas.pdf", "notes.pdf"), items(recents))

        // a recent whose file is gone: the reader says so and asks for a PDF; a fourth PDF drops the oldest
        atlas.delete()
        // Position 1 is atlas.pdf, which was just deleted.
        recents.tapItem(1)
        val missing = AppHost.follow(home) as ReadPdfActivity
        assertTrue(ShadowToast.showedToast("atlas.pdf can't be found, it may have been moved or deleted"))
        val request = shadowOf(missing).nextStartedActivityForResult
        // The reader asks for a PDF again, and a new file, extra.pdf, is picked.
        shadowOf(missing).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(AppHost.pdf("Maps/extra.pdf", listOf("EXTRA PAGE")))))
        waitForPage(missing, "EXTRA PAGE")
        backHome("extra.pdf")
        // Four distinct PDFs have been opened and three are kept; notes.pdf, the oldest, is gone.
        assertEquals(listOf("extra.pdf", "guide.pdf", "atlas.pdf"), items(recents))
        // the app opened again: its recents stay
        val recentsAgain = AppHost.launch(HomeActivity::class.java).findViewById<RecyclerView>(R.id.rv_recents)!!
        assertTrue(AppHost.waitUntil { AppHost.idle(200); items(recentsAgain) == listOf("extra.pdf", "guide.pdf", "atlas.pdf") })
        // a file that is no PDF
        val reader = openPicked(home, broken)
        assertTrue(AppHost.waitUntil { pageText(reader) == "This PDF can't be opened" })
    }

    @Test
    fun withoutStorageAccessThePermissionViewsShow() {
        AppHost.pdf("Books/guide.pdf", *guidePages)
        val app = RuntimeEnvironment.getApplication()
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // The all-files access app-op is set to ignored, so Home shows the no-permission views
        // instead of the gallery.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_IGNORED)
        val home = AppHost.launch(HomeActivity::class.java)
        assertTrue(home.findViewById<View>(R.id.layout_no_permission)!!.isShown)
        assertEquals(View.GONE, home.findViewById<View>(R.id.rv_pdfGallery)!!.visibility)

        // the user gives all-files access in the settings screen and comes back
        tap(home, R.id.btn_givePermission)
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.action)
        // Allowed in the shadow before the result arrives, so Home's check on return finds access.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null)
        val gallery = home.findViewById<RecyclerView>(R.id.rv_pdfGallery)!!
        // One folder, Books.
        assertTrue(AppHost.waitUntil { (gallery.adapter?.itemCount ?: 0) == 1 })
        assertEquals(View.GONE, home.findViewById<View>(R.id.layout_no_permission)!!.visibility)
    }

    @Test
    fun pdfSearchFindsByNameAndOpensTheReader() {
        AppHost.pdf("Books/guide.pdf", *guidePages)
        AppHost.pdf("Books/notes.pdf", listOf("NOTES PAGE"))
        AppHost.pdf("Maps/atlas.pdf", listOf("ATLAS PAGE"))
        val home = readTab()
        val db = RecentsDatabase(home)
        // Waits until all three PDFs are in pdfListDao before searching.
        assertTrue(AppHost.waitUntil { runBlocking { db.pdfListDao.getAllPdfItems() }.size == 3 })
        tap(home, R.id.fab_searchPdf)
        val search = AppHost.follow(home) as SearchPdfActivity
        val results = search.findViewById<RecyclerView>(R.id.rv_pdfSearchResults)!!
        val query = search.findViewById<EditText>(R.id.et_pdfSearchQuery)!!
        val noResult = search.findViewById<View>(R.id.tv_noResultPdfSearch)!!

        query.setText("zebra")
        assertTrue(AppHost.waitUntil { noResult.visibility == View.VISIBLE })
        // "zebra" matches nothing, while "NOTE" matches notes.pdf despite the different case.
        query.setText("NOTE")
        assertTrue(AppHost.waitUntil { items(results) == listOf("notes.pdf") })
        assertEquals(View.GONE, noResult.visibility)
        // the search button searches what is typed
        query.setText("atl")
        assertTrue(AppHost.waitUntil { items(results) == listOf("atlas.pdf") })
        // The adapter built from typing, kept so the test can see that the button replaces it with
        // a new one.
        val typed = results.adapter
        tap(search, R.id.floating_pdfSearchIcon)
        assertTrue(AppHost.waitUntil { results.adapter !== typed && items(results) == listOf("atlas.pdf") })

        // Opening the result shows the atlas page in the reader.
        results.tapItem(0)
        waitForPage(AppHost.follow(search) as ReadPdfActivity, "ATLAS PAGE")
    }
}
