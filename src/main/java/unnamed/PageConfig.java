package unnamed;

/** How a screen is framed: play bar, page type, full-screen theme and layout mode. */
public interface PageConfig {
    boolean isShowPlayBar();

    int getPageType();

    int getThemeStyle();

    int getLayoutMode();
}
