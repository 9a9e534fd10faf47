/*
 * AdEventListener whose constructor discards its SourcePair and whose event and error callbacks do
 * nothing.
 */
package unnamed;

public final class NoOpListener implements AdEventListener {
    public NoOpListener(SourcePair sourcePair) {
    }

    @Override // unnamed.AdEventListener
    public final void onEvent(SessionPair sessionPair) {
    }

    @Override // unnamed.AdEventListener
    public final void onError(AdRequest adRequest) {
    }
}
