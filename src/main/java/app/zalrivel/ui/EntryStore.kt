/*
 * Keeps one process-wide, thread-safe list of entries, each stamped with its creation time and
 * holding three text fields.
 */
package app.zalrivel.ui

import java.util.concurrent.CopyOnWriteArrayList

object EntryStore {
    val records: MutableList<Entry> = CopyOnWriteArrayList()

    class Entry {
        val createdAt = System.currentTimeMillis()
        var title: String = ""
        var body: String = ""
        var footer: String = ""
    }
}
