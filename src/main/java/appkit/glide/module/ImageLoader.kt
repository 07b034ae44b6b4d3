/*
 * A small builder: with creates it, load and loop set fields and return it for chaining, and into
 * starts the Glide request with the values set so far.
 */
package appkit.glide.module

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads a resource image through Glide; loop decides whether an animated image repeats or plays
 * once.
 */
class ImageLoader private constructor(private val context: Context) {
    /**
     * 0 until load is called.
     */
    private var resId = 0
    private var loop = true

    companion object {
        fun with(context: Context) = ImageLoader(context)
    }

    fun load(resId: Int): ImageLoader {
        this.resId = resId
        return this
    }

    fun loop(loop: Boolean): ImageLoader {
        this.loop = loop
        return this
    }

    fun into(imageView: ImageView) {
        Glide.with(context).load(resId).into(object : DrawableImageViewTarget(imageView) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // Set before super hands the drawable to the view, so it applies before playback
                // starts; still images ignore loop.
                if (resource is GifDrawable) resource.setLoopCount(if (loop) GifDrawable.LOOP_FOREVER else 1)
                super.onResourceReady(resource, transition)
            }
        })
    }
}
