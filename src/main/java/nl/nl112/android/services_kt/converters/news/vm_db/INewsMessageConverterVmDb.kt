/*
 * Binds the shared base converter contract to the direction from news view model to Room
 * NewsMessageR row.
 */
package nl.nl112.android.services_kt.converters.news.vm_db

import nl.nl112.android.db.room.news.NewsMessageR
import nl.nl112.android.services_kt.converters.IBaseConverter
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel

interface INewsMessageConverterVmDb : IBaseConverter<NewsMessageViewModel, NewsMessageR>
