package unnamed;

import net.fenvaro.android.xmlparser.Constants;

public final class AppConfig {
    private AppConfig() {
    }

    /** Where the feedback screen sends its messages. */
    public static String getFeedbackConfig() {
        return System.getProperty("feedback.host", Constants.FEEDBACK_HOST);
    }
}
