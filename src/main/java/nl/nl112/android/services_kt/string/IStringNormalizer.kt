package nl.nl112.android.services_kt.string

/**
 * Interface for the Normalizer for string operations.
 */
interface IStringNormalizer {

    /**
     * Decodes HTML entities from a string, such as &lt;.
     */
    fun unescapeHtml(value: String): String

    /**
     * Removes HTML tags from a string to provide plain text.
     */
    fun removeHtmlTags(value: String?, maxLength: Int): String
}
