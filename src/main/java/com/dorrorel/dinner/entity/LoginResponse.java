package com.dorrorel.dinner.entity;

import com.dorrorel.dinner.model.UserInfo;

/** Register/login answer: same shape as UserInfo. */
public class LoginResponse extends UserInfo {
}
