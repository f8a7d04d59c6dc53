/*
 * Response carrying a single AuthModel in a field named list, not an array.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.app.simple.auth.AuthModel;

public class RtAuthInfo extends RtBase {
    public AuthModel list = new AuthModel();
}
