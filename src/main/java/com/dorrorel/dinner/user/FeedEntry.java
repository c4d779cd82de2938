package com.dorrorel.dinner.user;

/** One entry of the feedback chat that MyFeedActivity keeps as its current item (no fields are read). */
public class FeedEntry {
}
