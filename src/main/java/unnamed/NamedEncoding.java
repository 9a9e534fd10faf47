/*
 * Value type wrapping a non-null encoding name; equality and hashing depend only on the name, so
 * instances with the same name act as the same map key.
 */
package unnamed;

public final class NamedEncoding
{
    public final String name;
    
    public NamedEncoding(final String name) {
        if (name == null) {
            // Rejecting null here lets equals, hashCode and toString dereference name without
            // checks.
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NamedEncoding)) {
            return false;
        }
        final NamedEncoding namedEncoding = (NamedEncoding)o;
        return this.name.equals(namedEncoding.name);
    }
    
    public static NamedEncoding of(final String s) {
        return new NamedEncoding(s);
    }
    
    public String getName() {
        return this.name;
    }
    
    @Override
    public int hashCode() {
        // Matches equals: equal names always give equal hashes.
        return 1000003 ^ this.name.hashCode();
    }
    
    @Override
    public String toString() {
        return "Encoding{name=\"" + this.name + "\"" + "}";
    }
}
