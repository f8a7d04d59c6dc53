/*
 * Response carrying an array of AuthModel entries, empty until filled.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.app.simple.auth.AuthModel;

/**
 * 担保银行以及认证机构列表
 */
public class RtAuthList extends RtBase {
    public AuthModel[] list = new AuthModel[0];
}
