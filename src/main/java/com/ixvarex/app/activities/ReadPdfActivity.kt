package com.ixvarex.app.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixvarex.app.databinding.ActivityReadPdfBinding

private const val TAG = "ReadPdfActivity"
/**
 * These are internal top-level vars, so any file in the module can change these defaults.
 */
internal var pitch: Float = 0.7F
internal var speed: Float = 1.0F
private const val UTTERANCE_ID = "9999999"

class ReadPdfActivity : AppCompatActivity() {
    private lateinit var binding: ActivityReadPdfBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReadPdfBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
