/*
 * View holder for a home-screen event logo. create inflates the layout, and bind loads the logo
 * URL into the image view with a placeholder and center-crop.
 */
package ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeEventLogoBinding
import app.home.content.LogoContent
import app.imageloader.ImageLoader
import jp.solveren.melrotia.R

class HomeEventLogoViewHolder(
    val view: View
) : RecyclerView.ViewHolder(view) {

    val binding = HomeEventLogoBinding.bind(view)

    companion object {

        // attachToRoot is false because RecyclerView attaches rows itself. The parent still
        // supplies the layout params.
        fun create(parent: ViewGroup) = HomeEventLogoViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.home_event_logo, parent, false)
        )
    }

    fun bind(content: LogoContent) {
        // A null logoUrl clears the bitmap, so a recycled holder does not keep showing the
        // previous logo.
        content.logoUrl?.let { url ->
            ImageLoader.loadUrlWithPlaceholder(
                binding.root.context,
                url,
                binding.logoImage,
                listOf(ImageLoader.ImageTransform.CENTER_CROP),
                null
            )
        } ?: binding.logoImage.setImageBitmap(null)
    }
}
