/*
 * Implements java.lang.reflect.WildcardType for a wildcard with at most one upper and one lower
 * bound. A missing upper bound reads as Object, so STAR, which has neither bound, prints as "?".
 * Equality and hashCode use only the bound arrays, so an instance can equal a WildcardType from
 * another implementation that has the same bounds.
 */
package unnamed

import java.lang.reflect.Type
import java.lang.reflect.WildcardType

private class WildcardTypeImpl(
    private val upperBound: Type?,
    private val lowerBound: Type?,
) : WildcardType {

    override fun getLowerBounds(): Array<Type> = if (lowerBound != null) arrayOf(lowerBound) else arrayOf()

    override fun getUpperBounds(): Array<Type> {
        if (upperBound != null) {
            return arrayOf(upperBound)
        }
        return arrayOf(Any::class.java)
    }

    override fun equals(other: Any?): Boolean = other is WildcardType &&
        upperBounds.contentEquals(other.upperBounds) &&
        lowerBounds.contentEquals(other.lowerBounds)

    override fun hashCode(): Int = upperBounds.contentHashCode() xor lowerBounds.contentHashCode()

    override fun toString(): String = typeName

    override fun getTypeName(): String = when {
        lowerBound != null -> "? super ${typeToString(lowerBound)}"
        upperBound == null || upperBound == Any::class.java -> "?"
        else -> "? extends ${typeToString(upperBound)}"
    }

    companion object {
        val STAR: WildcardTypeImpl = WildcardTypeImpl(null, null)
    }
}

// Array classes print as "T[]", other classes by their name.
private fun typeToString(type: Type): String = type.typeName
