package unnamed;

/** A long press on a row of a {@link PresetAdapter}. */
public interface PresetLongClickListener {
    void onItemLongClick(int position);
}
