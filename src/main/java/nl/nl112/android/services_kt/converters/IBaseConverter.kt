/*
 * Declares a generic converter from source type S to destination type D.
 */
package nl.nl112.android.services_kt.converters

interface IBaseConverter<S, D> {
    fun newDest() : D

    fun convert(source:S, dest:D)

    fun convert(source:S) : D

    fun convertAll(sourceList:List<S>) : List<D>
}
