// Stand-in for the AMap search SDK (its served jar asks AMap's servers), computing from a local place list: a search error.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) { super(message); }

    public String getErrorMessage() { return getMessage(); }
}
