package com.dorrorel;

import java.io.Serializable;

/** What UploadLogService uploads: the files in logDir ending in fileSuffix, posted to uploadUrl with tag. */
public class UploadConfig implements Serializable {
    public String logDir;
    public String fileSuffix;
    public String uploadUrl;
    public String tag;
}
