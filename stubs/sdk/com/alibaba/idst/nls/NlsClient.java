// Plain stand-in for the Alibaba speech SDK's NlsClient (com.alibaba.idst.nls); no microphone or
// speech service is used. start() goes through the stages on the main thread (recording started,
// recording stopped, recognising started) and then reports status 1 (nothing recognised) with an
// empty result, then recognising stopped; cancel() drops what is still pending.
package com.alibaba.idst.nls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.idst.nls.internal.protocol.NlsRequest;

public class NlsClient {

    private static final String TAG = "NlsClient";
    /** Status reported when no speech was recognised. */
    private static final int STATUS_NOT_RECOGNISED = 1;
    private static boolean sLog;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final NlsListener mListener;
    private final StageListener mStageListener;
    private final NlsRequest mRequest;
    private int mMaxRecordTime;
    private int mMaxStallTime;
    private int mMinRecordTime;
    private boolean mRecordAutoStop;
    private int mMinVoiceValueInterval;

    private NlsClient(NlsListener listener, StageListener stageListener, NlsRequest request) {
        mListener = listener;
        mStageListener = stageListener;
        mRequest = request;
    }

    public static void openLog(boolean open) {
        sLog = open;
    }

    public static void configure(Context context) {
    }

    public static NlsClient newInstance(Context context, NlsListener listener, StageListener stageListener,
                                        NlsRequest request) {
        return new NlsClient(listener, stageListener, request);
    }

    public void setMaxRecordTime(int ms) {
        mMaxRecordTime = ms;
    }

    public void setMaxStallTime(int ms) {
        mMaxStallTime = ms;
    }

    public void setMinRecordTime(int ms) {
        mMinRecordTime = ms;
    }

    public void setRecordAutoStop(boolean autoStop) {
        mRecordAutoStop = autoStop;
    }

    public void setMinVoiceValueInterval(int ms) {
        mMinVoiceValueInterval = ms;
    }

    public void start() {
        if (sLog) Log.d(TAG, "start: no speech service, nothing will be recognised");
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStageListener != null) mStageListener.onStartRecording(NlsClient.this);
                if (mStageListener != null) mStageListener.onStopRecording(NlsClient.this);
                if (mStageListener != null) mStageListener.onStartRecognizing(NlsClient.this);
                if (mListener != null) {
                    mListener.onRecognizingResult(STATUS_NOT_RECOGNISED, new NlsListener.RecognizedResult());
                }
                if (mStageListener != null) mStageListener.onStopRecognizing(NlsClient.this);
            }
        });
    }

    public void cancel() {
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
