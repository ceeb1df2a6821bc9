package nl.nl112.android.services_kt.permission.base

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import nl.nl112.android.services.ServiceDependencies
import nl.nl112.android.services_kt.permission.models.PermissionStatusType

/**
 * Subclasses supply only the permission name. The status logic and the stored requested flag are
 * shared, and that flag is keyed by the same string.
 */
abstract class BasePermissionService {
    /**
     * Get the permission to request
     * @return the permission name
     */
    abstract fun permissionToRequest(): String

    /**
     * Get the permission status
     * @param activity the activity
     * @return PermissionStatusType
     */
    suspend fun getPermissionStatus(activity: Activity): PermissionStatusType {
        val isPermissionGranted = isPermissionGranted(activity)
        val isPermissionRequested = isPermissionRequested(activity)
        // A granted permission always counts as requested. So NOT_REQUESTED only appears when the
        // permission is neither granted nor flagged as requested in app settings.
        return if (!isPermissionRequested) {
            PermissionStatusType.NOT_REQUESTED
        } else {
            if (isPermissionGranted) {
                PermissionStatusType.ALLOWED
            } else {
                PermissionStatusType.DENIED
            }
        }
    }

    /**
     * Check if the permission is granted
     * @param context the context
     * @return true if the permission is granted, false otherwise
     */
    private fun isPermissionGranted(context: Context): Boolean {
        return ActivityCompat.checkSelfPermission(
            context,
            permissionToRequest()
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Check if the permission has been requested
     * @param activity the activity
     * @return true if the permission has been requested, false otherwise
     */
    private suspend fun isPermissionRequested(activity: Activity): Boolean {
        // Granted is checked first, so the settings service is not consulted when the permission
        // is already held. The flag is only read when the permission is missing.
        return isPermissionGranted(activity) || ServiceDependencies.getAppSettingsService()
            .getPermissionRequested(permissionToRequest())
    }
}
