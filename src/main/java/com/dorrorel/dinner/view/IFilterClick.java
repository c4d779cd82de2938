package com.dorrorel.dinner.view;

/** Older name of OnFilterClickListener. */
public interface IFilterClick extends OnFilterClickListener {
}
