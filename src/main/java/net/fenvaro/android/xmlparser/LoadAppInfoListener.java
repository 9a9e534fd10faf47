package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

/**
 * Receives the promoted apps once the gift list has been loaded and parsed.
 */
public interface LoadAppInfoListener {
    boolean onAppInfoLoaded(ArrayList<GiftEntity> list);
}
