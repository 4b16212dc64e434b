/*
 * Takes a photo with the back camera, sends it to a remote vision service for a description, then
 * shows the caption and, when no accessibility service is on, speaks it aloud. onCreate checks
 * sign-in, asks for camera permission and calls getkey. getkey loads the service key and URL from
 * the realtime database and builds the client. The camera is bound from either getkey or
 * onRequestPermissionsResult, whichever finds both the client and the permission ready. Each
 * capture plays a looping loading sound, turns the frame into mBitmap and runs doRequest, whose
 * result updates the screen, bumps a monthly usage counter and re-enables the button.
 */
package com.ixvarex.app.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import android.util.Size
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ixvarex.app.R
import com.ixvarex.app.clients.ApiClient
import com.ixvarex.app.interfaces.ApiInterface
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.google.gson.Gson
import com.microsoft.projectoxford.vision.VisionServiceClient
import com.microsoft.projectoxford.vision.VisionServiceRestClient
import com.microsoft.projectoxford.vision.contract.AnalysisResult
import com.microsoft.projectoxford.vision.rest.VisionServiceException
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Several threads touch its state: mBitmap is written on the capture executor and read on the
 * AsyncTask worker. mediaPlayer is started by the button and stopped from callbacks, the worker
 * and lifecycle methods.
 */
class DescriptionActivity : AppCompatActivity(), TextToSpeech.OnInitListener {


    private lateinit var mAuth: FirebaseAuth
    /**
     * Set only when a signed-in user is found in onCreate; azureIncrement reads it to build the
     * counter path.
     */
    private lateinit var userUid:String


    /**
     * The capture callbacks run on this one background thread, so onCaptureSuccess and onError
     * never run on the main thread.
     */
    private val executor: Executor = Executors.newSingleThreadExecutor()
    private lateinit var mCameraView: PreviewView
    /**
     * onCaptureSuccess fills this before calling doDescribe, and process compresses it on the
     * worker thread.
     */
    lateinit var mBitmap: Bitmap
    /**
     * Holds "month*year" with Calendar's zero-based month, so January of year Y gives "0*Y". It
     * names the counter node in azureIncrement.
     */
    internal lateinit var month:String
    internal val TAG = "DescriptionActivity"

    //Accessibility
    private var isAccessibilityEnabled: Boolean = false
    private lateinit var mtts: TextToSpeech
    /**
     * Flips to false after the first switch to the stored engine, so setTtsPreferences swaps
     * engines at most once.
     */
    private var isDefaultTtsEngine = true
    private var ttsPreferredEngine: String = ""

    /**
     * Recreated on each capture. It loops the loading sound until a result, an error or a
     * lifecycle stop ends it.
     */
    private lateinit var mediaPlayer: MediaPlayer
    internal lateinit var btnCaptureDescribe: ImageButton


    /**
     * Null until getkey's first snapshot arrives; onRequestPermissionsResult also uses it as the
     * "key loaded" signal.
     */
    private var visionServiceClient: VisionServiceClient? = null


    /**
     * Size.parseSize accepts '*' or 'x' as the separator, so this parses as width 480 and height
     * 600.
     */
    internal var targetRes = "480*600"



    private lateinit var textDescription: TextView

    private lateinit var database:FirebaseDatabase


    private var key: String? = null
    private var url:String?=null
    private lateinit var apiInterface:ApiInterface


    /**
     * The up arrow closes this screen; super still runs for any other item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Sets up views and the database handle, checks sign-in, records the month, requests the
     * camera and starts loading the key. TTS is created last, unless an accessibility service is
     * running.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_description)


        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        mCameraView = findViewById(R.id.camera_view_describe)
        btnCaptureDescribe = findViewById(R.id.btn_capture_describe)

        textDescription = findViewById(R.id.txt_description)


        apiInterface = ApiClient.client_2

        database = FirebaseDatabase.getInstance()


        mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null&&mAuth.uid!=null) {
            userUid = mAuth.uid.toString()
        } else {
            startActivity(Intent(this, SignInActivity::class.java))
            finish()
        }



        val c = Calendar.getInstance()
        // For example, if Calendar reports month 4 and year Y, this gives "4*Y".
        month =  c.get(Calendar.MONTH).toString() + "*" + c.get(Calendar.YEAR).toString()
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 100 is the one onRequestPermissionsResult looks for.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                100
            )
        }

        // Asynchronous; the camera waits until this has produced a client.
        getkey()


        val accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        isAccessibilityEnabled = accessibilityManager.isEnabled

        if(!isAccessibilityEnabled) {
            // The init callback applies stored language settings for "en" once the default engine
            // is ready.
            mtts = TextToSpeech(this, TextToSpeech.OnInitListener { status -> if (status == TextToSpeech.SUCCESS) {
                //initializing text to speech properties
                setTtsPreferences("en")
            } })
        }

        Toast.makeText(this, R.string.experimental_feature, Toast.LENGTH_SHORT).show()

    }

    /**
     * Reads preferences keyed by the language code. For "en" these are "en" (use a stored locale),
     * "enengine" and "encountry". If an engine is stored and not yet swapped in, it shuts down the
     * current instance and creates one with that engine, with this activity as the listener, then
     * returns. onInit calls back here, and since the flag is now false, the language step runs.
     * Without a stored locale, the engine keeps its default language.
     */
    private fun setTtsPreferences(defLang: String) {

        val ttsPrefs = getSharedPreferences("ixvarex", Context.MODE_PRIVATE)
        val isLang = ttsPrefs.getBoolean(defLang, false)
        ttsPreferredEngine = ttsPrefs.getString(defLang + "engine", "") ?: ""

        if (ttsPreferredEngine != "") {
            // Swaps to the preferred engine only once. The replacement's listener is this
            // activity's onInit, which sets its language once it is ready.
            if (isDefaultTtsEngine) {
                isDefaultTtsEngine = false
                mtts.shutdown()
                mtts = TextToSpeech(this, this, ttsPreferredEngine)
                return
            }
        }
        if (isLang) {
            val country = ttsPrefs.getString(defLang + "country", "") ?: ""
            val myLang = Locale(defLang, country)
            mtts.setLanguage(myLang)
        }
    }
    @SuppressLint("UnsafeOptInUsageError")
    internal fun degreesToFirebaseRotation(degrees: Int): Int = when(degrees) {
        0 -> FirebaseVisionImageMetadata.ROTATION_0
        90 -> FirebaseVisionImageMetadata.ROTATION_90
        180 -> FirebaseVisionImageMetadata.ROTATION_180
        270 -> FirebaseVisionImageMetadata.ROTATION_270
        else -> throw IllegalArgumentException(
            "Rotation must be 0, 90, 180, or 270."
        )
    }



    /**
     * Gets the camera provider and binds on the main thread. Execution or interrupt failures are
     * swallowed, so the preview just stays blank.
     */
    private fun startCamera(){

        val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> =
            ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            try {
                val cameraProvider = cameraProviderFuture.get()
                bindPreview(cameraProvider)
            } catch (ignored: ExecutionException) {
            } catch (ignored: InterruptedException) {
            }
        }, ContextCompat.getMainExecutor(this))

    }


    /**
     * Binds a preview and a still-capture use case for the back lens to this activity's lifecycle.
     * The capture rotation comes from the display as it is at bind time. Then it wires the capture
     * button.
     */
    private fun bindPreview(cameraProvider: ProcessCameraProvider) {
        val preview: Preview = Preview.Builder()
            .build()
        val cameraSelector: CameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()
        val imageCapture = ImageCapture.Builder()
            .setTargetRotation(windowManager.defaultDisplay.rotation)
            .setTargetResolution(Size.parseSize(targetRes))
            .setFlashMode(ImageCapture.FLASH_MODE_AUTO)
            .build()

        preview.setSurfaceProvider(mCameraView.surfaceProvider)
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture)

        btnCaptureDescribe.setOnClickListener(View.OnClickListener {
            // Disabled so captures cannot overlap. It comes back on in onError, in doDescribe's
            // catch, or in onPostExecute.
            btnCaptureDescribe.isEnabled = false
            try {

                // If the sound asset fails to load, the error is only logged and the capture still
                // goes ahead.
                val descriptor = assets.openFd("loading_reading.mp3")
                // The previous capture's player is done with: the button was disabled until then.
                if (::mediaPlayer.isInitialized) mediaPlayer.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer.setDataSource(
                    descriptor.fileDescriptor,
                    descriptor.startOffset,
                    descriptor.length
                )
                descriptor.close()
                mediaPlayer.prepare()
                mediaPlayer.isLooping = true
                mediaPlayer.start()

            } catch (e: IOException) {
                e.printStackTrace()
            }
            // The frame arrives in memory on the single-thread executor, not as a saved file.
            imageCapture.takePicture(executor, object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(imageProxy: ImageProxy) {
                    val media = imageProxy.image ?: return
                    // The frame's reported rotation goes with the image, so the bitmap comes out
                    // upright.
                    val image = FirebaseVisionImage.fromMediaImage(
                        media,
                        degreesToFirebaseRotation(imageProxy.imageInfo.rotationDegrees)
                    )
                    mBitmap = image.bitmap
                    // The proxy is closed once the bitmap is taken, so CameraX can deliver later
                    // frames.
                    imageProxy.close()
                    doDescribe()
                    super.onCaptureSuccess(imageProxy)
                }

                override fun onError(exception: ImageCaptureException) {
                    Log.e(TAG, "onError: ",exception)
                    // This runs on the executor thread, so the view change is posted to the main
                    // looper.
                    Handler(Looper.getMainLooper()).post { btnCaptureDescribe.isEnabled = true }

                    if(mediaPlayer.isPlaying){
                        mediaPlayer.stop()
                    }

                    super.onError(exception)
                }
            })
        })
    }





    /**
     * Starts the background request; the catch only covers a failure to start it, and resets the
     * UI the same way onPostExecute does.
     */
    fun doDescribe() {
        try {
            doRequest().execute()
        } catch (e: Exception) {
            textDescription.text = "Error:$e"
            btnCaptureDescribe.isEnabled = true
            if(mediaPlayer.isPlaying){
                mediaPlayer.stop()
            }
        }

    }


    @Throws(VisionServiceException::class, IOException::class)
    private fun process(): String {
        val gson = Gson()
        val outputStream = ByteArrayOutputStream()
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)

        val inputStream: InputStream = ByteArrayInputStream(outputStream.toByteArray())
        Log.e(TAG, "process: Describe Called")
        val result = visionServiceClient?.describe(inputStream, 1)
        val json = gson.toJson(result)
        Log.e(TAG, "process: $json")
        return json
    }

    /**
     * Its e field carries a failure from doInBackground to onPostExecute, where null means
     * success.
     */
    private inner class doRequest : AsyncTask<String?, String?, String?>() {
        var e: Exception? = null



        /**
         * On any failure, it records the exception, stops the loading sound and returns null.
         */
        override fun doInBackground(vararg params: String?): String? {
            return try {
                process()
            } catch (e: Exception) {
                Log.e(TAG, "doInBackground: ",e)
                this.e = e // Store error
                if(mediaPlayer.isPlaying){
                    mediaPlayer.stop()
                }
                null
            }
        }

        /**
         * Runs on the main thread. Each caption overwrites the text, and QUEUE_FLUSH cuts off
         * earlier speech, so the last caption is the one shown and heard. Either way, the usage
         * counter is bumped, the button comes back and the sound stops.
         */
        override fun onPostExecute(data: String?) {
            super.onPostExecute(data)

            // Display based on error existence
            if (e != null) {
                var  error = getString(R.string.error)
                error += " Something went wrong, please check your internet connection\n\n"+e!!.message
                textDescription.text = error
            } else {
                val gson = Gson()
                val result: AnalysisResult = gson.fromJson(data, AnalysisResult::class.java)
                for (caption in result.description.captions) {
                    textDescription.text = getString(R.string.in_this_image) + caption.text
                    if(!isAccessibilityEnabled){
                        mtts.speak("${getString(R.string.in_this_image)}${caption.text}",TextToSpeech.QUEUE_FLUSH,null,"")
                    }
                }
            }
            azureIncrement()
            btnCaptureDescribe.isEnabled = true
            if(mediaPlayer.isPlaying){
                mediaPlayer.stop()
            }

        }
    }


    /**
     * Starts ImageDetectionActivity on top of this one.
     */
    fun openImageDescription(view: View) {
        startActivity(Intent(this, ImageDetectionActivity::class.java))

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera starts once it is allowed and the key has loaded, whichever comes last.
        if (requestCode == 100 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
            && visionServiceClient != null) startCamera()
    }

    /**
     * Only stops playback and speech; the objects stay in place so the next capture can reuse the
     * engine.
     */
    override fun onPause() {
        super.onPause()
        if (::mtts.isInitialized) {
            mtts.stop()
        }
        if (::mediaPlayer.isInitialized) {
            if(mediaPlayer.isPlaying){
                mediaPlayer.stop()
            }
        }
    }


    /**
     * Listener for the preferred-engine instance created in setTtsPreferences: once ready, it gets
     * the language.
     */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) setTtsPreferences("en")
    }

    /**
     * Stops and shuts down the engine so it does not outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::mtts.isInitialized) {
            mtts.stop()
            mtts.shutdown()
        }
        if (::mediaPlayer.isInitialized) {
            if(mediaPlayer.isPlaying){
                mediaPlayer.stop()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Speech stops here; the engine is shut down in onDestroy.
        if (::mtts.isInitialized) {
            mtts.stop()
        }
        if (::mediaPlayer.isInitialized) {
            if(mediaPlayer.isPlaying){
                mediaPlayer.stop()
            }
        }
    }


    /**
     * Read-then-write on Users/<uid>/API/<month>/azure. A missing node is set to 1; an existing
     * count such as 4 becomes 5. The database returns whole numbers as Long, hence the cast. If
     * the read is cancelled, nothing is written.
     */
    fun azureIncrement(){
        val dbRef = database.reference
        val upRef = dbRef.child("Users").child(userUid).child("API")

        upRef.child(month).child("azure").addListenerForSingleValueEvent(object:ValueEventListener{
            override fun onCancelled(databaseError: DatabaseError) {
            }
            override fun onDataChange(snapshot: DataSnapshot) {
                if(snapshot.exists()){

                    if(snapshot.value!=null){
                        val num = snapshot.value as Long
                        dbRef.child("Users").child(userUid).child("API").child(month).child("azure").setValue(num + 1)
                    }
                }else{
                    dbRef.child("Users").child(userUid).child("API").child(month).child("azure").setValue(1)

                }
            }

        })



    }



    /**
     * Reads the single node Extras/az_k9, whose children "k" and "ur" hold the service key and
     * URL.
     */
    fun getkey(){
        val databaseReference = FirebaseDatabase.getInstance().reference
        databaseReference.child("Extras").child("az_k9").addListenerForSingleValueEvent(object:
            ValueEventListener {
            // On a cancelled read, the client stays null, so the camera never starts on this
            // screen.
            override fun onCancelled(error: DatabaseError) {

            }

            // Runs once with the stored key and URL. The null check means only the first result
            // builds the client and binds the camera once it is allowed, so the camera is never
            // started until this node has loaded.
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()){
                    val key  = snapshot.child("k").getValue(String::class.java).toString()
                    val url = snapshot.child("ur").getValue(String::class.java).toString()

                    if(visionServiceClient==null) {
                        visionServiceClient = VisionServiceRestClient(key, url)
                        Log.e(TAG,"onDataChange: initialized")
                        if (ContextCompat.checkSelfPermission(this@DescriptionActivity, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) startCamera()

                    }
                }
            }

        })
    }



}
