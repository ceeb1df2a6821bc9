/*
 * Names fine location as the permission that the inherited getPermissionStatus checks and reports.
 */
package nl.nl112.android.services_kt.permission.location

import nl.nl112.android.services_kt.permission.base.BasePermissionService

class LocationPermissionService : BasePermissionService() {
    /**
     * Get the permission to request
     * @return String
     */
    override fun permissionToRequest(): String {
        // The stored requested flag is looked up under this same name.
        return android.Manifest.permission.ACCESS_FINE_LOCATION
    }
}
