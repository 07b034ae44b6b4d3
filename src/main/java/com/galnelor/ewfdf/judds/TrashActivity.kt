package com.galnelor.ewfdf.judds

import com.media.scan.data.MediaRepository

/**
 * Lists the audio files ("mediaType" 1) or the videos (2).
 */
class TrashActivity : ListScreenActivity() {
    override fun initData() {
        val repository = MediaRepository.getInstance(this)
        if (intent.getIntExtra("mediaType", 1) == 1) {
            showPage("音频", repository.getAudios().map { it.name })
        } else {
            showPage("视频", repository.getVideos().map { it.name })
        }
    }
}
