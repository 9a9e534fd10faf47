package androidx.recyclerview.selection;

/**
 * Stand-in for androidx.recyclerview:recyclerview-selection (Google's Maven repository, not
 * reachable here): only the predicate a list asks before an item is selected; the list keeps its
 * own selection.
 */
public abstract class SelectionTracker<K> {

    /** Says which items may be selected, and whether more than one at a time. */
    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);

        public abstract boolean canSetStateAtPosition(int position, boolean nextState);

        public abstract boolean canSelectMultiple();
    }
}
