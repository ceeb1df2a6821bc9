package nl.nl112.android.services_kt.permission.models

/**
 * Values derived by BasePermissionService. A granted permission is never NOT_REQUESTED.
 */
enum class PermissionStatusType {
    /**
     * Permission has not been requested yet
     */
    NOT_REQUESTED,

    /**
     * Permission has been requested and denied
     */
    DENIED,

    /**
     * Permission has been requested and allowed
     */
    ALLOWED,
}
