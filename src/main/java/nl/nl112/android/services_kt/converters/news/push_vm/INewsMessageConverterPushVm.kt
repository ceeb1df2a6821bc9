/*
 * Declares the contract for converters that turn a NewsPushMessageV2 push message into a
 * NewsMessageViewModel, fixing IBaseConverter's source and destination types.
 */
package nl.nl112.android.services_kt.converters.news.push_vm

import nl.nl112.android.services.fcm.models.NewsPushMessageV2
import nl.nl112.android.services_kt.converters.IBaseConverter
import nl.nl112.android.services_kt.repositories.news.models.NewsMessageViewModel

interface INewsMessageConverterPushVm: IBaseConverter<NewsPushMessageV2, NewsMessageViewModel>
