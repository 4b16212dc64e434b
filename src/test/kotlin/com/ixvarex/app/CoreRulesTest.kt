/*
 * Checks the rules several features rely on without a UI. These cover recents kept by the
 * repository, PDF search and caches in the Room database, and version ordering. They also cover
 * text splitting per reading mode, parsing of Places replies, date ages in the recents adapter,
 * and the pitch levels the speech client writes into its SSML. The speech call is intercepted by a
 * Robolectric shadow that records the SSML and returns a cancelled result with no audio.
 */
package com.ixvarex.app

import android.content.Context
import com.ixvarex.app.adapters.PdfRecentsRecyclerViewAdapter
import com.ixvarex.app.data.db.RecentsDatabase
import com.ixvarex.app.data.db.entities.GalleryItem
import com.ixvarex.app.data.db.entities.PdfListItem
import com.ixvarex.app.data.db.entities.RecentItem
import com.ixvarex.app.data.db.repositories.RecentsRepositories
import com.ixvarex.app.parsers.JsonParser
import com.ixvarex.app.utils.MODES
import com.ixvarex.app.utils.TextHelper
import com.ixvarex.app.utils.Version
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SpeechSynthesisResult
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import unnamed.NaturalTTSClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The rules that the reading, PDF and maps jobs rest on: recents, PDF search, caches, versions, text splitting, Places replies. */
@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    /**
     * Every test shares this repository, built on the application's database.
     */
    private val repository = RecentsRepositories(RecentsDatabase(RuntimeEnvironment.getApplication()))

    private fun recentPaths(): List<String> = runBlocking {
        // upsert's deletes run as jobs of their own: wait until they are done
        var items = repository.getAllItems()
        // This always waits the full 25 × 20 ms, about 500 ms, and keeps the last read. Deletes
        // that finish within that window are reflected.
        repeat(25) { Thread.sleep(20); items = repository.getAllItems() }
        items.map { it.path }
    }

    /** The speech service's synthesizer as the in-house engine calls it: the SSML it was handed. */
    @Implements(value = SpeechSynthesizer::class, isInAndroidSdk = false)
    class SsmlSeen {
        @Implementation
        fun SpeakSsml(ssml: String) = SpeechSynthesisResult(ResultReason.Canceled, ByteArray(0)).also { last = ssml }

        /**
         * last is shared by every instance and is overwritten on each call.
         */
        companion object { var last = "" }
    }

    /** The settings' pitch seek bar gives 0.5 to 2.0: each range of the in-house engine's pitch levels includes its top. */
    @Test
    @Config(shadows = [SsmlSeen::class], instrumentedPackages = ["com.microsoft.cognitiveservices.speech"])
    fun inHouseVoicePitchLevelsIncludeEachRangesTop() {
        // The five pitch values are passed as strings, each with a rate of "1.0".
        val levels = listOf("0.5", "0.8", "1.0", "1.5", "2.0").map {
            NaturalTTSClient("key", "region", RuntimeEnvironment.getApplication(), "1.0", it).synthesizeTextToSpeech("Hello", "en-IN")
            // The regex captures the pitch attribute's word, such as x-low, from the recorded
            // SSML.
            Regex("pitch=\"([a-z-]+)\"").find(SsmlSeen.last)!!.groupValues[1]
        }
        assertEquals(listOf("x-low", "low", "medium", "high", "x-high"), levels)
    }

    @Test
    fun recentsAgeCountsWholeMonthsAcrossTheYear() {
        val app = RuntimeEnvironment.getApplication()
        // The adapter needs a list and a click listener but neither is used here, so they are an
        // empty list and a no-op.
        val adapter = PdfRecentsRecyclerViewAdapter(listOf(), object : PdfRecentsRecyclerViewAdapter.itemClick {
            override fun onRecentsItemClick(position: Int, recentItems: List<RecentItem>) {}
        })
        // dateDifference is private, so it is called by reflection with dates written as
        // day-month-year, two digits each.
        fun age(opened: String, today: String) = ReflectionHelpers.callInstanceMethod<String>(adapter, "dateDifference",
            ClassParameter.from(String::class.java, opened), ClassParameter.from(String::class.java, today), ClassParameter.from(Context::class.java, app))
        // 30 Dec to 2 Jan crosses the year boundary but counts as one month.
        assertEquals(app.getString(R.string.last_month), age("30-12-25", "02-01-26"))
        // Exactly twelve months gives "1" followed by the years-ago text.
        assertEquals("1" + app.getString(R.string.years_ago), age("02-01-25", "02-01-26"))
    }

    @Test
    fun recentsKeepThreeAndOneEntryPerPath() {
        for (name in listOf("a", "b", "c")) {
            runBlocking { repository.upsert(RecentItem(name, 1, 2, "today", "file:///$name.pdf")).join() }
            // Reading between inserts lets each upsert's trimming finish before the next one.
            recentPaths()
        }
        runBlocking { repository.upsert(RecentItem("d", 1, 2, "today", "file:///d.pdf")).join() }
        // The fourth path pushes out the oldest, a, and the other three stay in insertion order.
        assertEquals(listOf("file:///b.pdf", "file:///c.pdf", "file:///d.pdf"), recentPaths())
        runBlocking { repository.upsert(RecentItem("c", 2, 2, "later", "file:///c.pdf")).join() }
        val paths = recentPaths()
        // Upserting an existing path replaces its entry instead of adding a second.
        assertEquals(1, paths.count { it == "file:///c.pdf" })
        assertTrue(paths.size <= 3)
    }

    @Test
    fun pdfSearchMatchesSubstringsAndCachesMerge() = runBlocking {
        repository.insertPdfItems(listOf(PdfListItem("Annual report.pdf", "file:///r.pdf"), PdfListItem("Recipes.pdf", "file:///c.pdf"))).join()
        // Inserting the same item again doesn't add a row, so the count stays 2.
        repository.insertPdfItems(listOf(PdfListItem("Recipes.pdf", "file:///c.pdf"))).join()
        assertEquals(2, repository.getAllPdfItems().size)
        assertEquals(listOf("Annual report.pdf"), repository.searchPdfItem("report").map { it.name })
        // Search matches anywhere in the name, so "cip" finds Recipes.
        assertEquals(listOf("Recipes.pdf"), repository.searchPdfItem("cip").map { it.name })
        assertTrue(repository.searchPdfItem("novel").isEmpty())

        repository.insertGalleryCache(GalleryItem("Download", "folder", "/sdcard/Download"))
        repository.insertGalleryCache(GalleryItem("Download", "folder", "/sdcard/Download"))
        repository.insertGalleryCache(GalleryItem("Books", "folder", "/sdcard/Books"))
        // The duplicate Download entry is stored once, and the listing keeps insertion order.
        assertEquals(listOf("Download", "Books"), repository.getGalleryCache().map { it.name })
    }

    @Test
    fun versionsCompareByNumberAndRejectBadFormats() {
        // Parts compare as numbers, so 10 is greater than 9.
        assertTrue(Version("1.10") > Version("1.9"))
        // Trailing zero parts don't change equality.
        assertEquals(Version("1.0"), Version("1.0.0"))
        assertTrue(Version("2") < Version("2.0.1"))
        // Any version compares greater than null.
        assertEquals(1, Version("1").compareTo(null))
        // null, empty, a trailing dot, letters and an empty middle part are all rejected.
        for (bad in listOf(null, "", "1.", "v1", "1..2")) {
            assertThrows(IllegalArgumentException::class.java) { Version(bad) }
        }
    }

    @Test
    fun textSplitsPerReadingMode() {
        val text = "One two\r\nThree"
        // Page and paragraph modes both split on the CRLF line break.
        assertArrayEquals(arrayOf("One two", "Three"), TextHelper.splitText(text, MODES.PAGE.code))
        assertArrayEquals(arrayOf("One two", "Three"), TextHelper.splitText(text, MODES.PARAGRAPH.code))
        // Word mode splits on each single space, so a double space yields an empty entry.
        assertArrayEquals(arrayOf("a", "b", "", "c"), TextHelper.splitText("a b  c", MODES.WORD.code))
        // Character mode yields an empty entry at both ends around the two letters.
        assertArrayEquals(arrayOf("", "a", "b", ""), TextHelper.splitText("ab", MODES.CHARACTER.code))
        // An unknown mode code returns the single entry "0".
        assertArrayEquals(arrayOf("0"), TextHelper.splitText(text, 9))
    }

    @Test
    fun placesRepliesParseWithEitherAddress() {
        // The first result has vicinity, the second formatted_address, and the third has neither.
        val reply = JSONObject("""{"results":[
            {"name":"Cafe","vicinity":"12 Main St","geometry":{"location":{"lat":1.5,"lng":2.5}}},
            {"name":"Bank","formatted_address":"3 High St","geometry":{"location":{"lat":-1,"lng":0.25}}},
            {"name":"Nowhere","geometry":{"location":{"lat":0,"lng":0}}}]}""")
        val places = JsonParser().parseResult(reply)
        assertEquals(3, places.size)
        // lat and lng come back as strings, and id is the name, a space, then the address.
        assertEquals(mapOf("name" to "Cafe", "lat" to "1.5", "lng" to "2.5", "id" to "Cafe 12 Main St"), places[0])
        assertEquals("Bank 3 High St", places[1]["id"])
        // A result with no address at all parses to an empty map but still takes its place in the
        // list.
        assertTrue(places[2].isEmpty())
        // a reply with no results, as an error or quota reply: no places
        assertTrue(JsonParser().parseResult(JSONObject("""{"status":"OVER_QUERY_LIMIT","error_message":"quota"}""")).isEmpty())
    }
}
