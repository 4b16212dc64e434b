/*
 * Captures stills from the back camera and sends each one to one of three detectors chosen by
 * workingMode, then lists and speaks what comes back. onCreate checks sign-in, builds the month
 * key, starts getkey's read of the vision credentials and binds preview and capture in
 * startCamera. capture turns each ImageProxy into a Bitmap on the single-thread executor and hands
 * it to detect on the main thread. detect always ends in show or showError. show starts the next
 * capture while live is set, so live mode is a loop of capture, detect and show, which showError
 * breaks by clearing live.
 */
package com.ixvarex.app.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.util.Base64
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.ixvarex.app.R
import com.ixvarex.app.clients.ApiClient
import com.ixvarex.app.databinding.CustomObjectListViewBinding
import com.ixvarex.app.databinding.FragmentFindBinding
import com.ixvarex.app.databinding.OfflineSwitchLayoutBinding
import com.ixvarex.app.interfaces.ApiInterface
import com.ixvarex.app.models.ApiImageModel
import com.ixvarex.app.models.CustomDetectionModel
import com.microsoft.projectoxford.vision.VisionServiceClient
import com.microsoft.projectoxford.vision.VisionServiceRestClient
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Live detection with the camera. The "working_mode" extra picks the detector: "GP" the vision
 * service online, "offline" the recognizer on the device, none the user's custom objects (the
 * backend's api/detect). Each result is a row of the list and is spoken.
 */
class CameraXDetectionActivity : AppCompatActivity() {
    private lateinit var binding: FragmentFindBinding
    /** The signed-in user and the month that VisionIncrementListener counts detections under. */
    lateinit var userUid: String
    lateinit var month: String

    /**
     * Null means custom-object detection. The action-bar switch only flips between "GP" and
     * "offline", so a null mode stays null for the life of the screen.
     */
    private var workingMode: String? = null
    private lateinit var database: FirebaseDatabase
    private lateinit var apiInterface: ApiInterface
    /**
     * Stays null until getkey's database read delivers the key and endpoint.
     */
    private var visionServiceClient: VisionServiceClient? = null
    private lateinit var mtts: TextToSpeech
    /**
     * One worker thread runs both the capture callbacks and the online describe calls, so a
     * describe call in flight delays the decoding of the next frame. It is shut down in onDestroy.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Set only once startCamera's binding succeeds. Until then capture does nothing, so early taps
     * are dropped.
     */
    private var imageCapture: ImageCapture? = null
    /** While on, each result is followed by the next capture. */
    private var live = false

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the screen, and the call still falls through to the superclass,
        // whose result is returned.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentFindBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val mAuth = FirebaseAuth.getInstance()
        // Without a signed-in user, userUid could not be set and the database paths below would
        // fail. The screen therefore hands over to sign-in and returns before the other lateinit
        // fields are set.
        if (mAuth.currentUser != null && mAuth.uid != null) {
            userUid = mAuth.uid.toString()
        } else {
            startActivity(Intent(this, SignInActivity::class.java))
            finish()
            return
        }
        val c = Calendar.getInstance()
        // The same zero-based "month*year" key as the other usage counters.
        month = "${c.get(Calendar.MONTH)}*${c.get(Calendar.YEAR)}"
        workingMode = intent.getStringExtra("working_mode")
        database = FirebaseDatabase.getInstance()
        apiInterface = ApiClient.client_2
        // Created with an empty init listener, so the engine's status is not checked before show
        // speaks.
        mtts = TextToSpeech(this) {}

        // Online and offline detection switch into each other; custom objects are found by the backend only.
        if (workingMode != null) {
            val switchBinding = OfflineSwitchLayoutBinding.inflate(layoutInflater)
            // Switch on means offline. Toggling only rewrites workingMode, which detect reads on
            // each call, so a change applies from the next capture.
            switchBinding.offlineSwitch.isChecked = workingMode == "offline"
            switchBinding.offlineSwitch.setOnCheckedChangeListener { _, offline ->
                workingMode = if (offline) "offline" else "GP"
            }
            supportActionBar?.setDisplayShowCustomEnabled(true)
            supportActionBar?.customView = switchBinding.root
        }

        // Starts an asynchronous read. The client appears later, independent of the camera start
        // below.
        getkey()
        // startCamera is called right after this request, without waiting for the user's answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 100)
        }
        startCamera()

        // One still per tap. The live button toggles the loop and starts it with a first capture;
        // turning it off lets the pending round finish, and the loop stops at the next show.
        binding.btnCameraCapture.setOnClickListener { capture() }
        binding.btnCameraLive.setOnClickListener {
            live = !live
            if (live) capture()
        }
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The provider future completes asynchronously. The listener runs on the main executor
        // because bindToLifecycle and the surface provider are main-thread calls.
        cameraProviderFuture.addListener({
            try {
                val preview = Preview.Builder().build()
                // The target rotation comes from the display at bind time. The rotation stored in
                // each frame's imageInfo is what capture later uses to turn the bitmap upright.
                val capture = ImageCapture.Builder().setTargetRotation(windowManager.defaultDisplay.rotation).build()
                preview.setSurfaceProvider(binding.viewFinder.surfaceProvider)
                // Binding to this activity's lifecycle starts and stops the camera with it. A
                // failed future is swallowed, which leaves imageCapture null and capture a no-op.
                cameraProviderFuture.get().bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture)
                imageCapture = capture
            } catch (ignored: ExecutionException) {
            } catch (ignored: InterruptedException) {
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun capture() {
        // The in-memory callback variant delivers an ImageProxy rather than a file. When
        // imageCapture is null, nothing happens and no callback runs.
        imageCapture?.takePicture(executor, object : ImageCapture.OnImageCapturedCallback() {
            // Runs on the executor; the image is read before the proxy is closed.
            override fun onCaptureSuccess(imageProxy: ImageProxy) {
                val media = imageProxy.image
                // ROTATION_0..ROTATION_270 are the quarter turns 0..3.
                val bitmap = media?.let { FirebaseVisionImage.fromMediaImage(it, imageProxy.imageInfo.rotationDegrees / 90).bitmap }
                // Closing frees the buffer for the next capture after the bitmap has been built
                // from it. A null image or bitmap ends the round with no show call, which also
                // ends a live loop.
                imageProxy.close()
                // detect touches views and Firebase, so it is moved to the main thread.
                if (bitmap != null) runOnUiThread { detect(bitmap) }
            }

            override fun onError(exception: ImageCaptureException) {
                // showError clears live, so a failed capture ends the loop.
                runOnUiThread { showError(exception) }
            }
        })
    }

    /** Finds what the captured image shows with the working mode's detector. */
    fun detect(bitmap: Bitmap) {
        // Any value other than the two mode names, including null, falls through to custom
        // detection.
        when (workingMode) {
            "GP" -> executor.execute {
                try {
                    val output = ByteArrayOutputStream()
                    // JPEG at quality 70, the same encoding that base64 uses.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, output)
                    // Asks for at most one caption. A null client throws here and reaches the
                    // catch as an error, as does any service failure.
                    val description = visionServiceClient!!.describe(ByteArrayInputStream(output.toByteArray()), 1).description
                    // Captions come first, then tags: a caption c with tags a and b gives [c, a,
                    // b].
                    val results = description.captions.map { it.text } + description.tags
                    runOnUiThread {
                        show(results)
                        // Reads Users/uid/API/month/vision once. VisionIncrementListener, given
                        // the root reference and this activity, does the counting.
                        database.reference.child("Users").child(userUid).child("API").child(month).child("vision")
                            .addListenerForSingleValueEvent(VisionIncrementListener(database.reference, this))
                        val model = ApiImageModel().apply { ApiImageModel(results.joinToString(", "), workingMode, base64(bitmap)) }
                        // The request is queued with empty callbacks, so its outcome never reaches
                        // the screen.
                        apiInterface.getValue(model).enqueue(object : Callback<ApiImageModel> {
                            override fun onResponse(call: Call<ApiImageModel>, response: Response<ApiImageModel>) {}
                            override fun onFailure(call: Call<ApiImageModel>, t: Throwable) {}
                        })
                    }
                } catch (e: Exception) {
                    runOnUiThread { showError(e) }
                }
            }
            "offline" -> FirebaseVision.getInstance().onDeviceTextRecognizer
                .processImage(FirebaseVisionImage.fromBitmap(bitmap))
                .addOnSuccessListener { text -> show(text.text.lines().filter { it.isNotBlank() }) }
                .addOnFailureListener { showError(it) }
            else -> apiInterface.customDetect("detect", null, userUid, base64(bitmap))
                .enqueue(object : Callback<CustomDetectionModel> {
                    // The backend answers with Center as an x, y pair. A missing body or Center
                    // becomes an error carrying the HTTP message, which also stops live mode.
                    override fun onResponse(call: Call<CustomDetectionModel>, response: Response<CustomDetectionModel>) {
                        val center = response.body()?.Center
                        if (center == null) showError(Exception(response.message()))
                        else show(listOf(getString(R.string.custom_object_at, center[0], center[1])))
                    }

                    // A network failure shows as an error and turns live mode off.
                    override fun onFailure(call: Call<CustomDetectionModel>, t: Throwable) {
                        showError(t)
                    }
                })
        }
    }

    /**
     * JPEG at quality 70, then Base64 with DEFAULT flags, which wraps the text into lines of 76
     * characters.
     */
    private fun base64(bitmap: Bitmap): String {
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, output)
        return Base64.encodeToString(output.toByteArray(), Base64.DEFAULT)
    }

    /** Lists the results and speaks them; in live detection the next capture follows. */
    private fun show(results: List<String>) {
        // The rows are rebuilt for each result, so only the latest detection is listed.
        binding.linearLayout.removeAllViews()
        for (result in results) {
            CustomObjectListViewBinding.inflate(layoutInflater, binding.linearLayout, true).label.text = result
        }
        // An empty result both shows and speaks the nothing-found text; otherwise the status line
        // is cleared.
        binding.txtHomeResultCx.text = if (results.isEmpty()) getString(R.string.nothing_found) else ""
        // QUEUE_FLUSH cuts off any announcement still playing, so in live mode each result
        // replaces the last.
        mtts.speak(results.ifEmpty { listOf(getString(R.string.nothing_found)) }.joinToString(", "),
            TextToSpeech.QUEUE_FLUSH, null, "detection")
        // capture returns at once, and the loop continues from its callback.
        if (live) capture()
    }

    private fun showError(e: Throwable) {
        // Any failure stops live mode before the message shows, so errors don't repeat frame after
        // frame.
        live = false
        binding.txtHomeResultCx.text = getString(R.string.error) + e.message
    }

    /** The vision service's key "k" and endpoint "ur" under Extras/az_k9. */
    private fun getkey() {
        // A one-time read, so changes to the stored key are not picked up while the screen is
        // open.
        database.reference.child("Extras").child("az_k9").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    // Calling toString on a null value gives the text "null" instead of failing,
                    // and the client is built with that text.
                    val key = snapshot.child("k").getValue(String::class.java).toString()
                    val url = snapshot.child("ur").getValue(String::class.java).toString()
                    visionServiceClient = VisionServiceRestClient(key, url)
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded because onCreate returns before mtts is set when no user is signed in. The
        // executor is created with its field, so it needs no guard.
        if (::mtts.isInitialized) mtts.shutdown()
        executor.shutdown()
    }
}
