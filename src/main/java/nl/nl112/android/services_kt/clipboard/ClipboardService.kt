/*
 * Puts plain text on the system clipboard through the application context, so no activity is
 * needed.
 */
package nl.nl112.android.services_kt.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import nl.nl112.android.Application112nl

/**
 * Copies text to the system clipboard.
 */
class ClipboardService : IClipboardService {
    override fun copy(text: String) {
        val clipboard = Application112nl.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text also serves as the clip label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }
}
