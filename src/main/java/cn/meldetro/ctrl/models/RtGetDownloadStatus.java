/*
 * Response adding a status string, empty by default.
 */
package cn.meldetro.ctrl.models;

public class RtGetDownloadStatus extends RtBase {

    public String status = "";
}
