/*
 * Supplies the shared conversion flow. Subclasses provide a fresh destination and fill it, and the
 * base class builds single results and lists from those two steps.
 */
package nl.nl112.android.services_kt.converters

abstract class BaseConverter<S, D>
    : IBaseConverter<S, D>
{
    override fun convert(source:S) : D {
        val dest = newDest()
        convert(source, dest)
        return dest
    }

    /**
     * Output keeps the input order, and an empty source list gives an empty list.
     */
    override fun convertAll(sourceList:List<S>) : List<D> {
        val destList = mutableListOf<D>()
        for(source in sourceList)
            destList.add(convert(source))
        return destList
    }

    abstract override fun newDest() : D
    
    abstract override fun convert(
        source: S,
        dest: D
    )
}
