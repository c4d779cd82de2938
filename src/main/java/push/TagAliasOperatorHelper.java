/*
 * Turns JPush's result callbacks for alias, tag, tag-check and mobile-number operations into log
 * lines: each public handler takes the value its operation concerns from the JPushMessage and
 * hands it with a label to report, which logs at info level on success and at warn level
 * otherwise, with the sequence number in both cases. One shared instance comes from getInstance,
 * and the handlers keep no state and do not use their Context argument.
 */
package push;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/** Receives the results of JPush alias, tag and mobile-number operations and logs each outcome. */
public class TagAliasOperatorHelper {
    private static final String TAG = "TagAliasOperatorHelper";
    private static TagAliasOperatorHelper instance;

    /**
     * Creates the single instance on first use; it is synchronized so that two first calls running
     * at once cannot build two instances.
     */
    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        report("alias", message, message.getAlias());
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        // getTags gives a collection, which String.valueOf prints as one value, or as "null" when
        // no tags came back.
        report("tags", message, String.valueOf(message.getTags()));
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        report("check tag", message, message.getCheckTag() + " bound=" + message.getTagCheckStateResult());
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        report("mobile number", message, message.getMobileNumber());
    }

    // Error code 0 is success; anything else is JPush's failure code.
    private void report(String what, JPushMessage message, String value) {
        if (message.getErrorCode() == 0) {
            Log.i(TAG, what + " ok (sequence " + message.getSequence() + "): " + value);
        } else {
            Log.w(TAG, what + " failed (sequence " + message.getSequence() + ", error " + message.getErrorCode() + "): " + value);
        }
    }
}
