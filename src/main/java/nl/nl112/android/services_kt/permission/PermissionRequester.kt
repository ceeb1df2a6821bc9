/*
 * Forwards permission requests to ActivityCompat. It also records each requested permission, one
 * by one, in the app settings service reached through ServiceDependencies.
 */
package nl.nl112.android.services_kt.permission

import android.app.Activity

import androidx.core.app.ActivityCompat

import nl.nl112.android.services.ServiceDependencies

class PermissionRequester() : IPermissionRequester {

    override fun requestPermissions(activity: Activity, permissions: ArrayList<String>, requestId: Int) {
        // The outcome arrives later through the activity's permission result callback, tagged with
        // requestId.
        ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), requestId)
    }

    override suspend fun setRequested(permissions: Array<String>) {
        for (permission in permissions) {
            ServiceDependencies.getAppSettingsService().setPermissionRequested(permission)
        }
    }
}
