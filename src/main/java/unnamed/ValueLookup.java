package unnamed;

/**
 * Looks up a value by its string identifier.
 */
public interface ValueLookup {
    /**
     * @param propertyId property name
     * @return the value found for the identifier
     */
    Object lookup(String propertyId);
}
