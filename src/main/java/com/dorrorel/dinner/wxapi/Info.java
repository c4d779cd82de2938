package com.dorrorel.dinner.wxapi;

/** The version details carried by VersionMode: plain public fields like VersionMode's own. */
public class Info {
    public String version;
    public int version_code;
    public String url;
    public String des;
}
