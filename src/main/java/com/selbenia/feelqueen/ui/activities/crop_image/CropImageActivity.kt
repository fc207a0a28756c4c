package com.selbenia.feelqueen.ui.activities.crop_image

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.crop.ui.CropResultCallback
import com.feelqueen.instacropper.InstaCropperView
import com.selbenia.feelqueen.R

/**
 * Crops the picked or photographed image (extra "image_path", a URI string) under the cropper's
 * frame; CropResultCallback saves the result and returns its file name ("image_name").
 */
class CropImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop_image)
        val cropper = findViewById<InstaCropperView>(R.id.cropper)
        intent.getStringExtra("image_path")?.let { cropper.setImageUri(Uri.parse(it)) }
        findViewById<View>(R.id.btnCrop).setOnClickListener {
            val spec = View.MeasureSpec.makeMeasureSpec(MAX_SIZE, View.MeasureSpec.AT_MOST)
            cropper.crop(spec, spec, CropResultCallback(this))
        }
    }

    companion object {
        private const val MAX_SIZE = 1024
    }
}
