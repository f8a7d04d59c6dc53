/*
 * Skill entry with two code/_str pairs, ittype and ability; cloning uses the base class's shallow
 * clone.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

public class ResumeSkillModel extends ResumeListBaseModel implements Cloneable {
    //BEGIN of skill
    public String itskillid = "";
    public String skillsname = "";
    public String ittype_str = "";
    public String ittype = "";
    public String ability_str = "";
    public String ability = "";
}
