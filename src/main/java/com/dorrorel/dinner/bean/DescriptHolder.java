package com.dorrorel.dinner.bean;

public class DescriptHolder {
    private String descript;

    public String getDescript() {
        return descript;
    }
}
