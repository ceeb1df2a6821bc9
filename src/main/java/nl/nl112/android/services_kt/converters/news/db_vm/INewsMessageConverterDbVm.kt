/*
 * Binds the generic converter contract to Room news message records and news message view models.
 */
package nl.nl112.android.services_kt.converters.news.db_vm

import nl.nl112.android.db.room.news.NewsMessageR
import nl.nl112.android.services_kt.converters.IBaseConverter
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel

interface INewsMessageConverterDbVm : IBaseConverter<NewsMessageR, NewsMessageViewModel>
