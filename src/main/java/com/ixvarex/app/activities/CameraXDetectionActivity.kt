package com.ixvarex.app.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixvarex.app.databinding.FragmentFindBinding

class CameraXDetectionActivity : AppCompatActivity() {
    private lateinit var binding: FragmentFindBinding
    /** The signed-in user and the month that VisionIncrementListener counts detections under. */
    lateinit var userUid: String
    lateinit var month: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentFindBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
