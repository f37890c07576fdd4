/*
 * Callbacks for the outcome of a rewarded video load and its reward.
 */
package com.wellefen.free.adds;

public interface RewardedVideoLoadListener {

    void onVideoLoadedFailed();

    void onVideoLoadedSucceeded();

    void onVideoRewarded();
}
