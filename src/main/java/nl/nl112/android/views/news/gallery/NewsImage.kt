/*
 * Holds one gallery image's URL plus optional title and bron.
 */
package nl.nl112.android.views.news.gallery

class NewsImage (
    val title: String?,
    val bron: String?,
    val url: String,
) {
}
