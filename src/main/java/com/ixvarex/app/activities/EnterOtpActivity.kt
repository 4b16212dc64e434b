package com.ixvarex.app.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixvarex.app.databinding.FragmentEnterOtpBinding

class EnterOtpActivity : AppCompatActivity() {
    private lateinit var binding: FragmentEnterOtpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentEnterOtpBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
