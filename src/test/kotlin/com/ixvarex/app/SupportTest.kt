/*
 * Drives the Support page of HomeActivity under Robolectric and checks what each card and screen
 * does. Before each test, the servers are started, HomeActivity is launched and the pager jumps to
 * page 4. After that, tab() and card() find views by fragment tag and adapter position, and open()
 * follows whichever activity a tap started. The results are read from Robolectric shadows (started
 * intents, toasts, dialogs, content resolver and package manager) and from the records that
 * AppHost keeps for the backend and the database. Tests that save or send anything call
 * signedInUser first, because the stored user id and display name end up in the requests.
 */
package com.ixvarex.app

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.MediaStore
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.io.ByteArrayOutputStream
import com.ixvarex.app.activities.BetaProgramActivity
import com.ixvarex.app.activities.CustomerServiceActivity
import com.ixvarex.app.activities.FAQActivity
import com.ixvarex.app.activities.HomeActivity
import com.ixvarex.app.activities.SettingActivity
import com.ixvarex.app.activities.ShareFeedbackActivity
import com.ixvarex.app.adapters.FAQsAdapter
import com.ixvarex.app.fragments.FeedbackDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowToast

/** The Support tab of Home: its cards, FAQ, customer service, beta programme, feedback; the screens' feedback dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SupportTest {
    /**
     * This is the Robolectric application; it is used to look up string resources, shared
     * preferences and the shadows for permissions and the package manager.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var home: HomeActivity

    @Before
    fun start() {
        AppHost.startServers()
        home = AppHost.launch(HomeActivity::class.java)
        // Page index 4 matches the "f4" tag that tab() looks up; passing false jumps without a
        // scroll animation, and the idle that follows lets the page's fragment be created.
        home.findViewById<ViewPager2>(R.id.viewPager)!!.setCurrentItem(4, false)
        AppHost.idle(100)
    }

    /**
     * ViewPager2's FragmentStateAdapter tags its fragments "f" followed by the item id, which by
     * default is the position, so "f4" is the page chosen in start(). requireView throws if that
     * fragment has no view yet.
     */
    private fun tab(): View = (home as FragmentActivity).supportFragmentManager.findFragmentByTag("f4")!!.requireView()
    private fun card(position: Int): View {
        val list = tab().findViewById<RecyclerView>(R.id.support_item_list)!!
        list.scrollToPosition(position)
        AppHost.idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the card and opens the screen it starts. */
    private fun open(position: Int): Activity = card(position).performClick().let { AppHost.follow(home) }

    private fun signedInUser(): String {
        val uid = AppHost.signIn("asha@example.com")
        // Puts the display name and the signed-in uid into the "Storage" preferences. commit()
        // writes them synchronously, so they are already there when a screen opened afterwards
        // reads them.
        app.getSharedPreferences("Storage", Context.MODE_PRIVATE).edit()
            .putString("user_display_name", "Asha Rao").putString("firebase_user_id", uid).commit()
        return uid
    }

    /**
     * Takes the most recent dialog that Robolectric recorded; the cast fails if that dialog is not
     * an appcompat AlertDialog.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * nextStartedActivity removes and returns the next queued intent, or null if there is none.
     * Each call therefore uses up one start, and asserting null means nothing was started since
     * the last read.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity
    /**
     * Sharing goes through a chooser, and Intent.createChooser puts the real share intent in
     * EXTRA_INTENT, so this unwraps it.
     */
    private fun sharedIntent(): Intent = started(home).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!

    @Test
    fun cardsOpenTheirScreensShareAndRate() {
        // The card icons appear some time after the list is bound, so each one is polled until its
        // drawable is set before the titles are compared.
        for (i in 0 until 6) assertTrue(AppHost.waitUntil { card(i).findViewById<ImageView>(R.id.iv_icon)!!.drawable != null })
        assertEquals(listOf(R.string.support_faq, R.string.support_support, R.string.support_join_beta_program,
            R.string.support_send_feedback, R.string.support_share_the_app, R.string.support_rate_the_app).map { app.getString(it) },
            (0 until 6).map { card(it).findViewById<TextView>(R.id.tv_topic)!!.text.toString() })
        // The settings card is checked by the class name in the started intent; open() is not used
        // here, so no SettingActivity is created.
        tab().findViewById<View>(R.id.settings_card)!!.performClick()
        assertEquals(SettingActivity::class.java.name, started(home).component!!.className)
        // Cards 0 to 3 each start one screen, in the order listed; open(i) taps card i and returns
        // the activity that was actually created.
        listOf(FAQActivity::class.java, CustomerServiceActivity::class.java, BetaProgramActivity::class.java,
            ShareFeedbackActivity::class.java).forEachIndexed { i, screen -> assertEquals(screen, open(i).javaClass) }

        // On the first share no storage permission has been granted, so the share is plain text
        // with no stream attached.
        card(4).performClick()
        sharedIntent().let {
            assertEquals("text/plain", it.type)
            assertEquals(app.getString(R.string.share_app_text), it.getStringExtra(Intent.EXTRA_TEXT))
            assertNull(it.extras!!.get(Intent.EXTRA_STREAM))
        }
        // the device's media store: the image the app inserts is written to this stream
        val image = ByteArrayOutputStream()
        // The insert that the app makes must return this exact URI for the registered stream to
        // receive the bytes. The resolver's next insert id is set just before, and
        // registerOutputStream sends whatever the app writes to that URI into the image buffer.
        val imageUri = Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1")
        shadowOf(home.contentResolver).setNextDatabaseIdForInserts(0)
        shadowOf(home.contentResolver).registerOutputStream(imageUri, image)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        card(4).performClick()
        sharedIntent().let {
            assertEquals("image/*", it.type)
            assertEquals(app.getString(R.string.share_app_text), it.getStringExtra(Intent.EXTRA_TEXT))
            assertEquals(imageUri, it.extras!!.get(Intent.EXTRA_STREAM))
        }
        // The bytes written to the stream decode as a Bitmap, which shows the app compressed a
        // real image and did not just create an empty entry.
        assertNotNull(BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size()))
        // The rate card starts ACTION_VIEW on the store details page, with the app's package name
        // as the id.
        card(5).performClick()
        started(home).let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://play.google.com/store/apps/details?id=com.ixvarex.app", it.dataString)
        }
    }

    @Test
    fun faqTogglesEachAnswerAndItsIcon() {
        val faq = open(0)
        val list = faq.findViewById<RecyclerView>(R.id.questionsList)!!
        // There are six questions; only the rows that are already laid out have holders, and
        // item() reads rows 0 to 2 without scrolling.
        assertEquals(6, list.adapter!!.itemCount)
        fun item(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        // Renders the row's button drawable into an ARGB bitmap of its intrinsic size and reads
        // the centre pixel. It returns 0 when the button has no drawable, so a missing icon never
        // matches either expected colour. The row parameter lets it read a holder that has been
        // rebound to another position.
        fun iconColour(i: Int, row: View = item(i)): Int {
            val drawable = row.findViewById<ImageView>(R.id.expand_contract_button)!!.drawable ?: return 0
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            drawable.setBounds(0, 0, bitmap.width, bitmap.height)
            drawable.draw(Canvas(bitmap))
            return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
        }
        // These are the opaque ARGB colours expected at the centre of the expand and contract
        // icons.
        val expand = 0xFF00ACC1.toInt()
        val contract = 0xFF8E24AA.toInt()
        assertEquals(app.getString(R.string.faq2_question), item(1).findViewById<TextView>(R.id.tv_ques)!!.text.toString())
        val answer = item(1).findViewById<TextView>(R.id.tv_ans)!!
        // Answers start hidden with GONE, so they take up no space until they are opened.
        assertEquals(View.GONE, answer.visibility)

        // Tapping the question text opens the answer at once. The icon is polled because its
        // change to the contract colour can come later than the visibility change.
        item(1).findViewById<View>(R.id.tv_ques)!!.performClick()
        assertEquals(View.VISIBLE, answer.visibility)
        assertEquals(app.getString(R.string.faq2_ans), answer.text.toString())
        assertTrue(AppHost.waitUntil { iconColour(1) == contract })
        // Opening row 1 leaves row 0 closed, so each row keeps its own open state.
        assertEquals(View.GONE, item(0).findViewById<View>(R.id.tv_ans)!!.visibility)

        // The button toggles as well: the first tap closes the answer and brings back the expand
        // icon, and the second tap opens it again.
        item(1).findViewById<View>(R.id.expand_contract_button)!!.performClick()
        assertEquals(View.GONE, answer.visibility)
        assertTrue(AppHost.waitUntil { iconColour(1) == expand })
        item(1).findViewById<View>(R.id.expand_contract_button)!!.performClick()
        assertEquals(View.VISIBLE, answer.visibility)
        // the opened row shown again for another question: that one starts closed
        val opened = list.findViewHolderForAdapterPosition(1) as FAQsAdapter.viewHolder
        (list.adapter as FAQsAdapter).bindViewHolder(opened, 2)
        // The holder now shows the third question, but answer still points to this holder's
        // TextView. Its GONE state therefore shows that binding resets the open state instead of
        // carrying over row 1's.
        assertEquals(app.getString(R.string.faq3_question), opened.question.text.toString())
        assertEquals(View.GONE, answer.visibility)
        // The rebound row's icon has to return to expand too; iconColour reads that holder's
        // itemView directly because adapter position 2 may belong to another holder.
        assertTrue(AppHost.waitUntil { iconColour(2, opened.itemView) == expand })
    }

    @Test
    fun customerServiceChatsOnWhatsAppOrSaysNotInstalledAndMails() {
        val service = open(1)
        // With no app installed that handles https links, the chat button only shows a toast and
        // starts nothing.
        service.findViewById<View>(R.id.chat_with_us_whatsapp)!!.performClick()
        assertEquals(app.getString(R.string.whatsapp_not_install), ShadowToast.getTextOfLatestToast())
        assertNull(started(service))

        // After the install, the chat intent is aimed at the com.whatsapp package with the chat
        // link host, so the app chooses the installed package instead of a general browser.
        install("com.whatsapp", "com.whatsapp.Main")
        service.findViewById<View>(R.id.chat_with_us_whatsapp)!!.performClick()
        started(service).let {
            assertEquals("com.whatsapp", it.`package`)
            assertEquals("wa.me", it.data!!.host)
        }
        // Mail goes through a chooser; the wrapped intent is ACTION_SENDTO with a mailto URI, so
        // only email apps would be offered.
        service.findViewById<View>(R.id.mail_us)!!.performClick()
        started(service).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertEquals("mailto", it.data!!.scheme)
        }
    }

    /** Installs an app whose activity opens https links (WhatsApp's or Telegram's). */
    private fun install(app: String, activity: String) {
        val component = ComponentName(app, activity)
        // The parameter app hides the class's app property, so this.app is needed to reach the
        // application's package manager. The activity is registered first and then given a filter
        // for ACTION_VIEW with the default category and the https scheme, so an https view intent
        // resolves to it.
        shadowOf(this.app.packageManager).addActivityIfNotPresent(component)
        shadowOf(this.app.packageManager).addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
    }

    @Test
    fun callRequestReachesTheBackendAndEmptyFieldOrServerFailureIsSaid() {
        val uid = signedInUser()
        val service = open(1)
        // Each request opens a new dialog from the call button, fills in both fields and presses
        // the positive button, then idles so the click handler and any toast can run.
        fun request(name: String, number: String) {
            service.findViewById<View>(R.id.call_us)!!.performClick()
            val dialog = latestAlert()
            dialog.findViewById<EditText>(R.id.req_call_name)!!.setText(name)
            dialog.findViewById<EditText>(R.id.req_call_num)!!.setText(number)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppHost.idle()
        }
        request("Asha Rao", "")
        assertEquals(app.getString(R.string.cannot_submit_empty_value), ShadowToast.getTextOfLatestToast())
        request("Asha Rao", "9876543210")
        val received = app.getString(R.string.request_received_you_will_get_a_call_soon)
        assertTrue(AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == received })
        // The backend records the number as typed and builds Name from the uid and the display
        // name stored by signedInUser, in the form "UID <uid> Name <display name>".
        assertEquals(listOf(mapOf("MobileNo" to "9876543210", "Name" to "UID $uid Name Asha Rao")), AppHost.backend.callRequests)
        // a number of only a space: the server refuses it with an error status, and that is said
        request("Asha Rao", " ")
        assertTrue(AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_try_again) })

        // After the backend stops, the next request fails before it is answered, and the toast
        // begins with the generic error string. callRequests can still be read afterwards and
        // stays at one.
        AppHost.backend.stop()
        request("Ravi Kumar", "9123456780")
        assertTrue(AppHost.waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith(app.getString(R.string.error)) == true })
        assertEquals(1, AppHost.backend.callRequests.size)
    }

    @Test
    fun betaProgrammeMarksEachEmptyFieldThenSavesTheForm() {
        val uid = signedInUser()
        val beta = open(2)
        val fields = listOf(R.id.edit_text_name to "Asha Rao", R.id.edit_text_age to "34", R.id.edit_text_city to "Pune",
            R.id.edit_text_occupation to "Teacher", R.id.edit_text_mobile_number to "9876543210")
        // Each pass submits the form, expects the error on the next unfilled field in list order,
        // and checks that nothing has been saved yet. Only then does it fill that field, so the
        // form reports the first empty field among these five, in this order.
        for ((id, value) in fields) {
            beta.findViewById<View>(R.id.button_submit)!!.performClick()
            AppHost.idle()
            assertEquals("This field is required", beta.findViewById<EditText>(id)!!.error?.toString())
            assertNull(AppHost.db("BetaProgram"))
            beta.findViewById<EditText>(id)!!.setText(value)
        }
        beta.findViewById<View>(R.id.button_submit)!!.performClick()
        AppHost.idle()
        // When every field is filled, the form is saved, a "Success!" toast is shown and the
        // screen finishes.
        assertEquals("Success!", ShadowToast.getTextOfLatestToast())
        assertTrue(beta.isFinishing)
        @Suppress("UNCHECKED_CAST")
        val saved = AppHost.db("BetaProgram", uid, "BetaProgram") as Map<String, Any?>
        assertEquals(listOf(mapOf("from" to uid, "name" to "Asha Rao", "age" to "34", "city" to "Pune",
            "occupation" to "Teacher", "mobileNumber" to "9876543210")), saved.values.toList())
    }

    @Test
    fun feedbackIsSavedAndSentAndEmptyTextOrServerRefusalIsSaid() {
        val uid = signedInUser()
        var screen = open(3)
        fun submit(text: String) {
            screen.findViewById<EditText>(R.id.ed_share_feedback)!!.setText(text)
            screen.findViewById<View>(R.id.button_submit)!!.performClick()
        }
        submit("")
        // Empty feedback marks the field with the required error and is neither saved nor sent.
        assertEquals("This field is required", screen.findViewById<EditText>(R.id.ed_share_feedback)!!.error?.toString())
        submit("The reader speaks too fast")
        // A successful send shows "Feedback Sent!" and finishes the screen; the same entry is then
        // expected in the database and in the backend's feedback list.
        assertTrue(AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "Feedback Sent!" })
        assertTrue(screen.isFinishing)
        @Suppress("UNCHECKED_CAST")
        val saved = AppHost.db("UsersFeedbacks", uid, "UserFeedback") as Map<String, Any?>
        assertEquals(listOf(mapOf("name" to "Asha Rao", "message" to "The reader speaks too fast", "from" to uid)), saved.values.toList())
        // The backend's entries are JSON objects, so each field is read as a string and compared
        // as a triple of name, message and uid.
        assertEquals(listOf(Triple("Asha Rao", "The reader speaks too fast", uid)),
            AppHost.backend.feedback.map { Triple(it["name"].asString, it["message"].asString, it["from"].asString) })

        // The earlier screen has finished, so a new one is opened. Text that is only spaces gets
        // past the empty check but ends in "Feedback failed!", and the backend's list stays at one
        // entry.
        screen = open(3)
        submit("   ")
        assertTrue(AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "Feedback failed!" })
        assertEquals(1, AppHost.backend.feedback.size)
    }

    @Test
    fun feedbackDialogSendsTelegramOrWhatsAppOrSaysNotInstalledAndCancels() {
        // Presses the button and then idles, so the button's handler and any toast or started
        // intent are done before the assertions run.
        fun tap(dialog: AlertDialog, button: Int) = dialog.getButton(button).performClick().also { AppHost.idle() }
        fun dialog(): AlertDialog {
            // Each call shows a new instance with a title and the name of the calling screen,
            // because a dialog that has been dismissed cannot be pressed again.
            FeedbackDialogFragment.newInstance("Send Feedback", "Read_Activity").show(home.supportFragmentManager, "fragment_feedback")
            AppHost.idle()
            return latestAlert().also { assertTrue(it.isShowing) }
        }
        // The negative button goes to the org.telegram.messenger package and the neutral button to
        // com.whatsapp. While neither is installed, each shows its own not-installed toast and
        // starts nothing.
        tap(dialog(), DialogInterface.BUTTON_NEGATIVE)
        assertEquals(app.getString(R.string.telegram_not_install), ShadowToast.getTextOfLatestToast())
        tap(dialog(), DialogInterface.BUTTON_NEUTRAL)
        assertEquals(app.getString(R.string.whatsapp_not_install), ShadowToast.getTextOfLatestToast())
        assertNull(started(home))

        // Once each package is installed, its button starts a view intent aimed at that package.
        // For the negative button the intent carries the channel link.
        install("com.whatsapp", "com.whatsapp.Main")
        tap(dialog(), DialogInterface.BUTTON_NEUTRAL)
        assertEquals("com.whatsapp", started(home).`package`)
        install("org.telegram.messenger", "org.telegram.messenger.DefaultIcon")
        tap(dialog(), DialogInterface.BUTTON_NEGATIVE)
        started(home).let {
            assertEquals("org.telegram.messenger", it.`package`)
            assertEquals("https://telegram.me/demochannel", it.dataString)
        }

        val open = dialog()
        // The positive button only closes the dialog and starts nothing.
        tap(open, DialogInterface.BUTTON_POSITIVE)
        assertTrue(!open.isShowing)
    }
}
