package com.netease.nim.uikit.api;

/** Chat helper that the filter list's view model is built with. */
public class NimUnifyManagement {
}
