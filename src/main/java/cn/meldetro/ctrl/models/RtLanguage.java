/*
 * Response holding the English and Chinese names a submitted language maps to.
 */
package cn.meldetro.ctrl.models;

/**
 * Description    :    语言映射
 */

public class RtLanguage extends RtBase {
    public String[] info = new String[0]; //所提交语言的映射结果，[0]语言的英文串，[1]语言的中文串
}
