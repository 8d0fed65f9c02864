package app.http

/**
 * A HeaderList that callers fill with add.
 */
open class HeaderListImpl : HeaderList {
    override val headers: MutableList<HeaderEntry> = mutableListOf()

    fun add(entry: HeaderEntry) {
        headers += entry
    }
}
