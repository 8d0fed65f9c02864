package jp.solveren.melrotia.ui.home

import kotlin.jvm.internal.Lambda

class HomeFragmentMediaMenuOpenMedia(private val fragment: HomeFragment) : Lambda<Unit>(2), (String, String) -> Unit {
    fun openMedia(mediaId: String, mediaTitle: String) {
        // Media ids are Strings here; the third argument is always null.
        fragment.showMediaMenu(mediaId, mediaTitle, null)
    }

    override fun invoke(p1: String, p2: String) : Unit = openMedia(p1, p2)
}
