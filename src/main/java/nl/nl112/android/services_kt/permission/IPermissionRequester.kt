package nl.nl112.android.services_kt.permission

import android.app.Activity

/**
 * requestId is handed back in the activity's permission result callback.
 */
interface IPermissionRequester {
    /**
     * Request the provided [permissions]
     */
    fun requestPermissions(activity: Activity, permissions: ArrayList<String>, requestId: Int)

    /**
     * Record the request of the provided permissions in the app settings service
     */
    suspend fun setRequested(permissions: Array<String>)
}
