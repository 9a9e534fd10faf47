/*
 * Stateless singleton test that passes an int when CodeLookup.lookup maps it to a nonzero value.
 */
package unnamed;

public final class NonZeroCheck implements IntCheck {
    public static final IntCheck INSTANCE = new NonZeroCheck();

    @Override
    public final boolean test(int n) {
        return CodeLookup.lookup(n) != 0;
    }
}
