/*
 * Serializable salary breakdown whose parts and total are all held as strings, each empty by
 * default.
 */
package cn.meldetro.app.resume.model;

import java.io.Serializable;

public class SalaryDetailModel implements Serializable{
    public String basesalary="";//基本薪资
    public String bonus="";   //奖金
    public String allowance="";//补贴
    public String stock="";   //股票/期权
    public String salary="";
}
