/*
 * Groups one search response into three lists, coordinations, masters and salons, and lets the
 * whole group be written as a Java Serializable.
 */
package app.found

import java.io.Serializable

/**
 * With the out projection, masters and salons can hold lists of FoundMaster or FoundSalon, but
 * nothing can be added to them through these references.
 */
class FoundServiceProviders(
    val coordinations: MutableList<FoundCoordination>,
    val masters: MutableList<out FoundProvider>,
    val salons: MutableList<out FoundProvider>
) : Serializable {
    /**
     * The no-argument form starts all three lists empty.
     */
    constructor() : this(arrayListOf(), arrayListOf(), arrayListOf())

    /**
     * Compares the three lists by their contents in order, so a change to any list changes both
     * equality and the hash code.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FoundServiceProviders) return false

        if (coordinations != other.coordinations) return false
        if (masters != other.masters) return false
        if (salons != other.salons) return false

        return true
    }

    override fun hashCode(): Int {
        var result = coordinations.hashCode()
        result = 31 * result + masters.hashCode()
        result = 31 * result + salons.hashCode()
        return result
    }

    override fun toString(): String {
        return "FoundServiceProviders(" +
                "coordinations=$coordinations, " +
                "masters=$masters, " +
                "salons=$salons" +
                ")"
    }
}
