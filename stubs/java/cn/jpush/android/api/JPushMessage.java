// Stand-in for the JPush client SDK (cn.jpush.android): the result of an alias/tag/mobile-number operation.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Keeps the values passed to its constructor and returns each unchanged from its getter; the tag
 * set is stored as given, not copied.
 */
public class JPushMessage {
    private final int sequence, errorCode;
    private final String alias, checkTag, mobileNumber;
    private final Set<String> tags;
    private final boolean tagCheckStateResult;

    public JPushMessage(int sequence, int errorCode, String alias, Set<String> tags, String checkTag, boolean tagCheckStateResult, String mobileNumber) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.alias = alias;
        this.tags = tags;
        this.checkTag = checkTag;
        this.tagCheckStateResult = tagCheckStateResult;
        this.mobileNumber = mobileNumber;
    }

    public int getSequence() { return sequence; }
    public int getErrorCode() { return errorCode; }
    public String getAlias() { return alias; }
    public Set<String> getTags() { return tags; }
    public String getCheckTag() { return checkTag; }
    public boolean getTagCheckStateResult() { return tagCheckStateResult; }
    public String getMobileNumber() { return mobileNumber; }
}
