/*
 * Callbacks for reward-video events, an ad closing, and successful removal.
 */
package net.fenvaro.android.xmlparser;

public interface OnRewardVideoCallBack {
    void onRewarded();
    void onRewardedVideoAdClosed();
    void onSuccessRemoveVideo();
}
