package unnamed;

/** Lets an activity answer this part of its theme itself instead of the stored theme config. */
public interface NavigationBarCustomizer {
    int getNavigationBarColor();
}
