// Stand-in for the Alibaba speech SDK's StageListener (com.alibaba.idst.nls): told of the stages
// of a recognition (recording, recognising, voice volume); all hooks do nothing by default.
package com.alibaba.idst.nls;

public abstract class StageListener {

    public void onStartRecognizing(NlsClient recognizer) {
    }

    public void onStopRecognizing(NlsClient recognizer) {
    }

    public void onStartRecording(NlsClient recognizer) {
    }

    public void onStopRecording(NlsClient recognizer) {
    }

    public void onVoiceVolume(int volume) {
    }
}
