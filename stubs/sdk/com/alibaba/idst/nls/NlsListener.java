// Stand-in for the Alibaba speech SDK's NlsListener (com.alibaba.idst.nls): receives the
// recognition outcome (status 0 = recognised, with the JSON text in RecognizedResult.asr_out).
package com.alibaba.idst.nls;

public abstract class NlsListener {

    public static class RecognizedResult {
        public String asr_out;
    }

    public void onRecognizingResult(int status, RecognizedResult result) {
    }
}
