package unnamed;

/** Told the display cutout of a window once it is known. */
public interface NotchListener {
    void onNotch(NotchInfo info);
}
