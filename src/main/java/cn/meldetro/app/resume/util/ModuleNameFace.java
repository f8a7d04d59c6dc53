/*
 * Names the resume modules as string constants, each equal to its field name. Interface fields are
 * implicitly public static final, so callers read them directly.
 */
package cn.meldetro.app.resume.util;

public interface ModuleNameFace {
   String baseinfo = "baseinfo";
   String certification = "certification";
   String education = "education";
   String intention = "intention";
   String otherattachment = "otherattachment";
   String otherotherinfo = "otherotherinfo";
   String project = "project";
   String salary = "salary";
   String schoolaward = "schoolaward";
   String skill = "skill";
   String studentaward = "studentaward";
   String studentjob = "studentjob";
   String train = "train";
   String work = "work";
}
