package unnamed

import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

object AlbumImageLoader {
    /** Shows an audio file's cover, or [placeholder]. */
    fun loadAudio(view: ImageView, uri: Uri, cover: String?, @DrawableRes placeholder: Int) =
        Glide.with(view).load(cover ?: uri).placeholder(placeholder).error(placeholder).into(view)

    /** Shows a video's cover (a frame when it has none), or [placeholder]. */
    fun loadVideo(view: ImageView, uri: Uri, cover: String?, @DrawableRes placeholder: Int) =
        Glide.with(view).load(cover ?: uri).placeholder(placeholder).error(placeholder).into(view)
}
