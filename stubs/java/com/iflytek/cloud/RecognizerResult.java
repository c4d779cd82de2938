// Stand-in for iFlytek MSC speech SDK (com.iflytek.cloud): not served by Maven Central (vendor Msc.jar + native libs); device/cloud stand-in, see SpeechRecognizer.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    /** The result in iFlytek's JSON format: {"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}. */
    public String getResultString() {
        return resultString;
    }
}
