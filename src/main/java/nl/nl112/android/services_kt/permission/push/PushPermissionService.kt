/*
 * Names notification posting as the permission that the inherited getPermissionStatus checks and
 * reports.
 */
package nl.nl112.android.services_kt.permission.push

import android.Manifest
import nl.nl112.android.services_kt.permission.base.BasePermissionService

class PushPermissionService : BasePermissionService() {
    /**
     * Get the permission to request
     * @return String
     */
    override fun permissionToRequest(): String {
        // The stored requested flag is looked up under this same name.
        return Manifest.permission.POST_NOTIFICATIONS
    }
}
