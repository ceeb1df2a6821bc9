/*
 * Declares parsing of a JSON array string into news view models.
 */
package nl.nl112.android.services_kt.converters.news.ws_vm

import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel

interface INewsMessageConverterWsVm {

    fun convertAll(json: String): List<NewsMessageViewModel>
}
