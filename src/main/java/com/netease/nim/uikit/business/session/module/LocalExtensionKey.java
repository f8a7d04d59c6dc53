/*
 * Local-extension map key under which a message's duty action code is stored.
 */
package com.netease.nim.uikit.business.session.module;

public interface LocalExtensionKey {
    String HANDLE_DUTY_KEY = "handle_duty_key";
}
