/*
 * Turns HTML-bearing text into plain text in two independent ways: unescapeHtml decodes entities
 * through Android's Html parser, while removeHtmlTags strips tags with regular expressions and
 * caps the length, with no shared state.
 */
package nl.nl112.android.services_kt.string

import android.os.Build
import android.text.Html

/**
 * The Normalizer for string operations.
 */
class StringNormalizer : IStringNormalizer {

    /**
     * Decodes HTML entities from a string, such as &lt;.
     */
    override fun unescapeHtml(value: String): String {
        // Below API 24 only the one-argument fromHtml exists, so the branch picks the call the
        // device supports.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            @Suppress("DEPRECATION")
            Html.fromHtml(value).toString()

        } else {
            Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString()
        }
    }

    /**
     * Removes HTML tags from a string to provide plain text.
     */
    override fun removeHtmlTags(value: String?, maxLength: Int): String {
        var newDescription = value ?: ""
        newDescription = newDescription.replace(Regex("<(.*?)\\>"), " ")
        // The pattern ends in an escaped newline, so an unclosed tag running to the end of a line
        // is also replaced.
        newDescription = newDescription.replace(Regex("<(.*?)\\\n"), " ")
        newDescription = newDescription.replaceFirst(Regex("(.*?)\\>"), " ")
        newDescription = newDescription.replace(Regex("&nbsp;"), " ")
        newDescription = newDescription.replace(Regex("&amp;"), " ")

        // The ellipsis is added after cutting, so the result can be maxLength plus three
        // characters; with maxLength 5, "abcdefg" becomes "abcde...".
        if (newDescription.length > maxLength) {
            newDescription = newDescription.substring(0, maxLength)
            newDescription += "..."
        }

        return newDescription
    }
}
