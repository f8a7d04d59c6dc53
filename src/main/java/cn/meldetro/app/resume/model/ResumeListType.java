/*
 * View-type codes 11 to 17, one for each resume list section from the head down to the evaluation.
 */
package cn.meldetro.app.resume.model;

public interface ResumeListType {
    int TYPE_HEAD = 11;
    int TYPE_WORK = 12;
    int TYPE_PROJECT = 13;
    int TYPE_EDUCATION = 14;
    int TYPE_CREDENTIAL = 15;
    int TYPE_LANGUAGE = 16;
    int TYPE_EVALUATE = 17;
}
