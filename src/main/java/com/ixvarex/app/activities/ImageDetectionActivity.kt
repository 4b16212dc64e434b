package com.ixvarex.app.activities

import android.app.Activity
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ixvarex.app.R
import com.ixvarex.app.clients.ApiClient
import com.ixvarex.app.interfaces.ApiInterface
import com.ixvarex.app.utils.ImageHelper
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.microsoft.projectoxford.vision.VisionServiceClient
import com.microsoft.projectoxford.vision.VisionServiceRestClient
import com.microsoft.projectoxford.vision.contract.AnalysisResult
import com.microsoft.projectoxford.vision.rest.VisionServiceException
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Calendar

class ImageDetectionActivity : AppCompatActivity() {


    /** Bitmap of selected image */
    private lateinit var mBitmap : Bitmap

    /** Request code for importing images */
    private val RESULT_LOAD_IMAGE = 1

    /** imageview for displaying the SelectedImage */
    private lateinit var imgView: ImageView

    /** Search button */
    private lateinit var btnSearch: FloatingActionButton

    /** TextView for displaying the DescribedTextFromImage */
    private lateinit var txtResult: TextView

    /** TextView for the time taken */
    private lateinit var timeTaken: TextView


    private val TAG = "DescriptionActivity"

    /** Instance of Azure's VisionServiceClient class */
    private var visionServiceClient: VisionServiceClient? = null

    /** instance of FirebaseDatabase's Database*/
    private lateinit var database: FirebaseDatabase

    /** instance of FirebaseAuth*/
    private lateinit var mAuth: FirebaseAuth

    /** instance of userUid using FirebaseAuth*/
    lateinit var userUid: String

    /** Month and year key ("month*year") under which API usage is counted */
    lateinit var month: String

    /** MediaPlayer to playaudio*/
    private lateinit var mediaPlayer : MediaPlayer

    /** Api Interface instance*/
    private lateinit var apiInterface: ApiInterface



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // The up arrow closes this screen rather than going to a parent activity.
            item.itemId == android.R.id.home -> this.finish()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_detection)

        if(supportActionBar!=null)
        {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setTitle(R.string.image_description)
        }

        apiInterface = ApiClient.getClient_2()

        // Initialize the views
        imgView = findViewById(R.id.img_view)
        btnSearch = findViewById(R.id.btn_search)
        txtResult = findViewById(R.id.txt_result)
        timeTaken = findViewById(R.id.time_taker)
        database = FirebaseDatabase.getInstance()
        mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null && mAuth.uid!=null)
        {
            userUid = mAuth.uid.toString()
        }
        else
        {
            startActivity(Intent(this, SignInActivity::class.java))
            finish()
            return
        }
        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so January gives "0*" followed by the year; any other
        // reader of these counters must use the same key.
        month = "${calendar.get(Calendar.MONTH)}*${calendar.get(Calendar.YEAR)}"


        // The key lookup is asynchronous, so visionServiceClient can still be null when the first
        // image comes back.
        getkey() // get the api keys

        // The picker opens as soon as the screen is created. Tapping the image opens it again.
        openImagePicker()

        imgView.setOnClickListener{
            openImagePicker()
        }
    }

    /**
     * Lets the user select a file, then returns it to the onActivityResult function.
     */
    private fun openImagePicker()
    {
        // Let the user pick an image file
        Toast.makeText( this,resources.getString(R.string.opening_files_select_a_image),Toast.LENGTH_SHORT).show()
        val i = Intent(Intent.ACTION_GET_CONTENT)

                // Only images can be picked
                i.type = "image/*"

        // The chosen image comes back in onActivityResult with RESULT_LOAD_IMAGE.
        startActivityForResult(i, RESULT_LOAD_IMAGE)
    }

    /**
     * Handler function for when a file has been selected.
     *
     * @param requestCode Code identifying the request - in this case it should be RESULT_LOAD_IMAGE.
     * @param resultCode Code indicating if the user completed the action successfully.
     * @param data Response from the file picker containing the selected image info.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker or any other request code is ignored.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK)
        {
            Log.i(TAG, "onActivityResult: got image result")
            // Asks again if the key has not arrived yet. This does not wait for it, so process()
            // can still find a null client; its NPE is caught in doInBackground and reported as an
            // error.
            if(this.visionServiceClient == null)
                getkey()
            // Get the file's URI from the response.
            val selectedImage: Uri = data?.data!!
            // Show the selected image
            imgView.setImageURI(selectedImage)

            // This also catches a null bitmap, a scaling failure and a failure to start the task,
            // so the activity stays open and shows the error.
            try
            {
                try
                {
                    val assetFileDescriptor: AssetFileDescriptor = assets.openFd("loading_reading.mp3")
                    // An earlier pick's player, still looping when its description is pending, ends
                    // here; that description stops the player that replaces it.
                    if (this::mediaPlayer.isInitialized) mediaPlayer.release()
                    mediaPlayer = MediaPlayer()
                    // The asset lives inside the APK, so the offset and length pick out its bytes
                    // within the shared file descriptor.
                    mediaPlayer.setDataSource(
                            assetFileDescriptor.fileDescriptor,
                            assetFileDescriptor.startOffset,
                            assetFileDescriptor.length)
                    assetFileDescriptor.close()
                    mediaPlayer.prepare()
                    // Looping keeps the sound going until a result or an error stops it.
                    mediaPlayer.isLooping = true
                    mediaPlayer.start()
                }
                catch (e: IOException) {
                    e.printStackTrace()
                }

                // Receive the binary data of the file as a Bitmap
                mBitmap = ImageHelper.loadSizeLimitedBitmapFromUri(selectedImage, getContentResolver())!!

                // Resize the bitmap for faster client processing
                mBitmap = ImageHelper.scaleDown(mBitmap, 600.0f, true)

                // Call the image recognition API
                doDescribe()
            }
            catch (e: Exception)
            {
                e.printStackTrace()
                txtResult.text = "Error:" + e
                if (this::mediaPlayer.isInitialized && mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                }
            }
        }
    }

    /**
     * Calls the image recognition API
     */
    private fun doDescribe()
    {
        try
        {
            Log.i(TAG, "doDescribe: called execute")
            doRequest().execute()
        }
        catch (e: Exception)
        {

            txtResult.text = "Error:" + e
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
        }
    }


    /**
     *
     * Calls the API for image recognition using process() function
     */
    private inner class doRequest() : AsyncTask<String, String, String>() {

        private var e: Exception? = null
        /**
         * Runs off the main thread, so it must not touch views.
         */
        override fun doInBackground(vararg args: String): String?
        {
            return try
            {
                Log.i(TAG, "doInBackground: process called")
                process()
            }
            catch (e: Exception)
            {
                Log.e(TAG, "doInBackground: ", e)
                this.e = e // Store error
                if (mediaPlayer.isPlaying)
                {
                    mediaPlayer.stop()
                }
                null
            }
        }

        override fun onPostExecute(data: String?)
        {
            super.onPostExecute(data)

            // e is set in doInBackground on the worker thread and read here on the main thread.
            if(e!=null)txtResult.text = "${getString(R.string.error)}" +
                    " Something went wrong, please check your internet connection\n\n" +
                    "${this.e!!.message}"
            else
            {
                // Get the data into an AnalysisResult object
                val result: AnalysisResult = Gson().fromJson(data, AnalysisResult::class.java)
                // Each caption replaces the previous text, so only the last one is shown.
                for (caption in result.description.captions) {
                    txtResult.text = "${getString(R.string.in_this_image)}" + "${caption.text}"

                }

                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                }

                azureIncrement()
            }
        }
    }

    /**
     * Returns the image description as Json as given by the API
     *
     * @return stringJson
     */
    @Throws(VisionServiceException::class, IOException::class)
    private fun process(): String {
        val gson = Gson()
        // Put the image into an input stream for the describe API.
        val output = ByteArrayOutputStream()
        // JPEG quality 70 keeps the upload smaller. imgToBase64 uses 100.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, output)
        val inputStream = ByteArrayInputStream(output.toByteArray())
        Log.i(TAG, "process: describe started! ${output.size()}")
        // The second argument asks for at most one candidate caption.
        val result =  visionServiceClient!!.describe(inputStream, 1)
        Log.i(TAG, "process: describe result!")
        // The result is turned back into JSON here and parsed again in onPostExecute, so the
        // AsyncTask passes a String.
        val json: String = gson.toJson(result)

        Log.e(TAG, "process: $json")
        return json
    }

    private fun imgToBase64(bm: Bitmap): String {
        val baos = ByteArrayOutputStream()
        // Base64.DEFAULT inserts line breaks into the output.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val b: ByteArray = baos.toByteArray()
        return android.util.Base64.encodeToString(b, android.util.Base64.DEFAULT)
    }

    override fun onPause() {
        super.onPause()
        // The player is created only after an image is picked, so lifecycle callbacks can run
        // before it exists.
        if (this::mediaPlayer.isInitialized) {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::mediaPlayer.isInitialized) {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (this::mediaPlayer.isInitialized) {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
        }
    }

    /**
     * Counts successful descriptions per user and month under Users/<uid>/API/<month>/azure.
     */
    private fun azureIncrement()
    {

        val dbRef: DatabaseReference = database.reference
        val apiRef: DatabaseReference = dbRef.child("Users")
                .child(userUid).child("API")


        apiRef.child(month).child("azure").addListenerForSingleValueEvent(object :
            ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    if(snapshot.value!=null)
                    {
                        // Firebase returns whole numbers as Long, so this cast depends on the
                        // counter always being written as an integer.
                        val count: Long = snapshot.value as Long
                        dbRef.child("Users").child(userUid)
                            .child("API")
                            .child(month).child("azure").setValue(count + 1L)
                    }

                } else {
                    // The first successful description in a month starts that month's counter at
                    // 1.
                    dbRef.child("Users").child(userUid)
                        .child("API")
                        .child(month).child("azure").setValue(1)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })


    }

    /**
     * Reads the service key "k" and endpoint "ur" stored under Extras/az_k9.
     */
    private fun getkey()
    {
        val database = FirebaseDatabase.getInstance()
        val databaseReference: DatabaseReference = database.reference
                .child("Extras").child("az_k9")
        databaseReference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    // toString() on a missing child gives the text "null", not a Kotlin null.
                    val key= dataSnapshot.child("k").getValue(String::class.java).toString()
                    val url= dataSnapshot.child("ur").getValue(String::class.java).toString()

                    // Builds the client only once, even if both getkey() calls deliver a result.
                    if(visionServiceClient==null)
                        visionServiceClient =
                            VisionServiceRestClient(key,url)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }
}
