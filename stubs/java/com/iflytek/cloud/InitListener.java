// Stand-in for iFlytek MSC speech SDK (com.iflytek.cloud): not served by Maven Central (vendor Msc.jar + native libs); device/cloud stand-in, see SpeechRecognizer.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
