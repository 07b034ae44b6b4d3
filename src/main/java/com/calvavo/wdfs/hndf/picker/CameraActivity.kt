/*
 * Captures one photo through the system camera app into a new JPEG under the app's external
 * pictures folder, or the internal files folder when that is unavailable, and returns the photo's
 * absolute path. onCreate starts the capture only when no path was saved. A recreated activity
 * therefore waits for the pending result instead of opening the camera again. The path is the
 * state passed between steps: takePhoto sets it, onSaveInstanceState keeps it, and
 * onActivityResult reads it to check and report the file.
 */
package com.calvavo.wdfs.hndf.picker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import java.io.File

/**
 * Takes one photo with the system camera into a file under the app's pictures folder. Returns
 * RESULT_OK with the file's path as "imageUri", or RESULT_CANCELED when no photo was written.
 */
class CameraActivity : FragmentActivity() {

    private var photoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photoPath = savedInstanceState?.getString(KEY_PATH)
        if (photoPath == null) takePhoto()
    }

    private fun takePhoto() {
        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir
        dir.mkdirs()
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        photoPath = file.absolutePath
        // The camera app writes through a content Uri from the FileProvider registered under
        // "<package>.fileprovider"; the grant flags let it write and read that Uri.
        val output = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, output)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivityForResult(intent, REQUEST_CAPTURE)
        } catch (e: ActivityNotFoundException) {
            // With no camera app the caller gets RESULT_CANCELED at once; no file exists yet,
            // because File() only names the path.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PATH, photoPath)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAPTURE) return
        val file = photoPath?.let { File(it) }
        // An OK result counts only when the file holds bytes; an empty or missing file is deleted
        // and reported as cancelled.
        if (resultCode == Activity.RESULT_OK && file != null && file.length() > 0) {
            setResult(Activity.RESULT_OK, Intent().putExtra("imageUri", file.absolutePath))
        } else {
            file?.delete()
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        private const val REQUEST_CAPTURE = 11
        private const val KEY_PATH = "photo_path"
    }
}
