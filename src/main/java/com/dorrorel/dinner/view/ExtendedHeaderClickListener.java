package com.dorrorel.dinner.view;

/** Title bar listener kept by HeaderLayout as its secondary listener. */
public interface ExtendedHeaderClickListener extends TitleBarListener {
}
