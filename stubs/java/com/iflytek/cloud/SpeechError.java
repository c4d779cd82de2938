// Stand-in for iFlytek MSC speech SDK (com.iflytek.cloud): not served by Maven Central (vendor Msc.jar + native libs); device/cloud stand-in, see SpeechRecognizer.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (error code:" + errorCode + ")" : getMessage();
    }
}
