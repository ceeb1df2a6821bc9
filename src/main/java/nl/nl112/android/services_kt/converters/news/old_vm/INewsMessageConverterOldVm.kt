package nl.nl112.android.services_kt.converters.news.old_vm

import nl.nl112.android.data.NewsMessage
import nl.nl112.android.services_kt.converters.IBaseConverter
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel

/**
 * This interface represents a class that converts a [NewsMessage] to a [NewsMessageViewModel].
 */
@JvmSuppressWildcards
interface INewsMessageConverterOldVm: IBaseConverter<NewsMessage, NewsMessageViewModel>
