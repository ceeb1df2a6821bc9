package nl.nl112.android.services_kt.toast

import android.content.Context
import android.widget.Toast
import nl.nl112.android.Application112nl

/**
 * The Service for toasts.
 */
class ToastService : IToastService {

    /**
     * Show toast.
     */
    override fun showToast(text: String) {
        val duration = Toast.LENGTH_SHORT
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(getContext(), text, duration).show()
    }

    /**
     * Returns the context of the application.
     */
    private fun getContext(): Context {
        return Application112nl.getContext()
    }
}
