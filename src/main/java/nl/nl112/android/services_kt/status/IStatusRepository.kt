/*
 * Contract for building a Status snapshot from an Android Context.
 */
package nl.nl112.android.services_kt.status

import android.content.Context

import nl.nl112.android.services_kt.status.models.Status

interface IStatusRepository {
    fun get(context:Context):Status
}
