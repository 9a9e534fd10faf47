/*
 * Accepts an int when FlagUtil.getFlag returns nonzero for it; INSTANCE is a shared instance.
 */
package unnamed;

public final class IntNonZeroPredicate implements IntPredicate {
    public IntNonZeroPredicate() {
    }

    public static final IntPredicate INSTANCE = new IntNonZeroPredicate();

    @Override
    public final boolean test(int value) {
        return FlagUtil.getFlag(value) != 0;
    }
}
