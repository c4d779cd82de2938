/*
 * Adds nothing to BaseResponse, so callers can read only status and msg.
 */
package com.dorrorel.dinner.model;

public class FeedbackResult extends BaseResponse {
}
