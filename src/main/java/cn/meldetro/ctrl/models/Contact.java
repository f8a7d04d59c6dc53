/*
 * Plain contact holder whose two phone lists start empty and non-null, while every single-valued
 * field starts as null.
 */
package cn.meldetro.ctrl.models;

import java.util.ArrayList;
import java.util.List;

public class Contact {
	public String name;
	public List<String> mobileNum = new ArrayList<String>();
	public String address;
	public String email;
	public List<String> telNum = new ArrayList<String>();
	public String fax;
	public String company;
	public String website;
	public String note;
	public String cardLogo;
}
