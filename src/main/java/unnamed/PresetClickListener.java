package unnamed;

/** A tap on a row of a {@link PresetAdapter}. */
public interface PresetClickListener {
    void onItemClick(int position);
}
