/*
 * Holds a result code, a message and an Info payload in public fields.
 */
package com.dorrorel.dinner;

import com.dorrorel.dinner.wxapi.Info;

public class VersionMode {
    public int result;
    public String msg;
    public Info info;
}
