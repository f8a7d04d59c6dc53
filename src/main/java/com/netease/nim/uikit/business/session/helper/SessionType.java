/*
 * Integer codes that `NimHelpUtil.getSessionType` returns to classify an account id as friend or
 * hunter.
 */
package com.netease.nim.uikit.business.session.helper;

public interface SessionType {
    Integer FRIEND = 10;
    Integer HUNTER = 11;
}
