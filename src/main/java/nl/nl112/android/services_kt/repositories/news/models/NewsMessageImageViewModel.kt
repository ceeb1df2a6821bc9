/*
 * Holds one image entry of a news message, kept in NewsMessageViewModel.imageList.
 */
package nl.nl112.android.services_kt.repositories.news.models

data class NewsMessageImageViewModel(

    val index: Int? = null,

    val url: String = "",

    val bron: String? = null,

    val title: String? = null,
)
