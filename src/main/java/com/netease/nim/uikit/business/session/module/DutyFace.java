/*
 * String codes for the duty actions stored on messages, the pages that ask about them, and
 * `NimDutyUtil`'s handled/not-handled results.
 */
package com.netease.nim.uikit.business.session.module;

public interface DutyFace {
    String APPLY = "01";
    String CANCELAPPLY = "02";

    String PAGE_NIM = "11";
    String PAGE_JOB_DETAIL = "12";

    String HASHANDLE = "101";
    String NOTHANDLE = "102";
}
