package nl.nl112.android.services_kt.toast

/**
 * Interface for the Service for toasts.
 */
interface IToastService {

    /**
     * Show toast.
     */
    fun showToast(text: String)
}
