/*
 * A missing "mediaType" counts as 1 and lists audio; any value other than 1, not just 2, lists
 * videos.
 */
package com.galnelor.ewfdf.judds

import com.media.scan.data.MediaRepository

/**
 * Lists the audio files ("mediaType" 1) or the videos (2); a tapped file can be deleted.
 */
class TrashActivity : ListScreenActivity() {
    override fun initData() {
        val repository = MediaRepository.getInstance(this)
        if (intent.getIntExtra("mediaType", 1) == 1) {
            showMediaPage("音频") { repository.getAudios() }
        } else {
            showMediaPage("视频") { repository.getVideos() }
        }
    }
}
