// Stand-in for JW Player SDK's advertising event listener types and the registration of them.
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.AdClickEvent;
import com.longtailvideo.jwplayer.events.AdCompanionEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdRequestEvent;
import com.longtailvideo.jwplayer.events.AdScheduleEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.AdTimeEvent;

public interface AdvertisingEvents {

    interface OnAdClickListener {
        void onAdClick(String tag);
    }

    interface OnAdClickListenerV2 {
        void onAdClick(AdClickEvent adClickEvent);
    }

    interface OnAdCompleteListener {
        void onAdComplete(String tag);
    }

    interface OnAdCompleteListenerV2 {
        void onAdComplete(AdCompleteEvent adCompleteEvent);
    }

    interface OnAdSkippedListener {
        void onAdSkipped(String tag);
    }

    interface OnAdSkippedListenerV2 {
        void onAdSkipped(AdSkippedEvent adSkippedEvent);
    }

    interface OnAdErrorListener {
        void onAdError(String tag, String message);
    }

    interface OnAdImpressionListener {
        void onAdImpression(String tag, String creativeType, String adPosition);
    }

    interface OnAdImpressionListenerV2 {
        void onAdImpression(AdImpressionEvent adImpressionEvent);
    }

    interface OnAdTimeListener {
        void onAdTime(String tag, long position, long duration, int sequence);
    }

    interface OnAdTimeListenerV2 {
        void onAdTime(AdTimeEvent adTimeEvent);
    }

    interface OnAdPauseListener {
        void onAdPause(String tag, PlayerState oldState);
    }

    interface OnAdPauseListenerV2 {
        void onAdPause(AdPauseEvent adPauseEvent);
    }

    interface OnAdPlayListener {
        void onAdPlay(String tag, PlayerState oldState);
    }

    interface OnAdPlayListenerV2 {
        void onAdPlay(AdPlayEvent adPlayEvent);
    }

    interface OnAdScheduleListener {
        void onAdSchedule(AdScheduleEvent adScheduleEvent);
    }

    interface OnBeforePlayListener {
        void onBeforePlay();
    }

    interface OnBeforeCompleteListener {
        void onBeforeComplete();
    }

    interface OnAdRequestListener {
        void onAdRequest(String tag, String adPosition);
    }

    interface OnAdRequestListenerV2 {
        void onAdRequest(AdRequestEvent adRequestEvent);
    }

    interface OnAdStartedListener {
        void onAdStarted(String tag, String creativeType);
    }

    interface OnAdCompanionsListener {
        void onAdCompanions(AdCompanionEvent adCompanionEvent);
    }

    void addAdClickListener(OnAdClickListener listener);
    boolean removeAdClickListener(OnAdClickListener listener);
    void addAdCompleteListener(OnAdCompleteListener listener);
    boolean removeAdCompleteListener(OnAdCompleteListener listener);
    void addAdSkippedListener(OnAdSkippedListener listener);
    boolean removeAdSkippedListener(OnAdSkippedListener listener);
    void addAdErrorListener(OnAdErrorListener listener);
    boolean removeAdErrorListener(OnAdErrorListener listener);
    void addAdImpressionListener(OnAdImpressionListener listener);
    boolean removeAdImpressionListener(OnAdImpressionListener listener);
    void addAdTimeListener(OnAdTimeListener listener);
    boolean removeAdTimeListener(OnAdTimeListener listener);
    void addAdPauseListener(OnAdPauseListener listener);
    boolean removeAdPauseListener(OnAdPauseListener listener);
    void addAdPlayListener(OnAdPlayListener listener);
    boolean removeAdPlayListener(OnAdPlayListener listener);
    void addAdScheduleListener(OnAdScheduleListener listener);
    boolean removeAdScheduleListener(OnAdScheduleListener listener);
    void addBeforePlayListener(OnBeforePlayListener listener);
    boolean removeBeforePlayListener(OnBeforePlayListener listener);
    void addBeforeCompleteListener(OnBeforeCompleteListener listener);
    boolean removeBeforeCompleteListener(OnBeforeCompleteListener listener);
    void addAdRequestListener(OnAdRequestListener listener);
    boolean removeAdRequestListener(OnAdRequestListener listener);
    void addAdStartedListener(OnAdStartedListener listener);
    boolean removeAdStartedListener(OnAdStartedListener listener);
    void addAdClickListenerV2(OnAdClickListenerV2 listener);
    boolean removeAdClickListenerV2(OnAdClickListenerV2 listener);
    void addAdImpressionListenerV2(OnAdImpressionListenerV2 listener);
    boolean removeAdImpressionListenerV2(OnAdImpressionListenerV2 listener);
    void addAdCompleteListenerV2(OnAdCompleteListenerV2 listener);
    boolean removeAdCompleteListenerV2(OnAdCompleteListenerV2 listener);
    void addAdSkippedListenerV2(OnAdSkippedListenerV2 listener);
    boolean removeAdSkippedListenerV2(OnAdSkippedListenerV2 listener);
    void addAdRequestListenerV2(OnAdRequestListenerV2 listener);
    boolean removeAdRequestListenerV2(OnAdRequestListenerV2 listener);
    void addAdTimeListenerV2(OnAdTimeListenerV2 listener);
    boolean removeAdTimeListenerV2(OnAdTimeListenerV2 listener);
    void addAdPauseListenerV2(OnAdPauseListenerV2 listener);
    boolean removeAdPauseListenerV2(OnAdPauseListenerV2 listener);
    void addAdPlayListenerV2(OnAdPlayListenerV2 listener);
    boolean removeAdPlayListenerV2(OnAdPlayListenerV2 listener);
    void addAdCompanionsListener(OnAdCompanionsListener listener);
    boolean removeAdCompanionsListener(OnAdCompanionsListener listener);
}
