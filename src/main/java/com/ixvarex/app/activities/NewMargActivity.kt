package com.ixvarex.app.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixvarex.app.databinding.ActivityNewMargBinding

class NewMargActivity : AppCompatActivity() {
    private lateinit var binding: ActivityNewMargBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewMargBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
