/*
 * Groups six nested selection holders, each serializable with a private integer id that starts at
 * 0, under one serializable object.
 */
package cn.meldetro.app.resume.model;

import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModBase;

import java.io.Serializable;

/**
 * 简历选择数据
 */
public class ModChoose extends ModBase<ModChoose> implements DefineFace, Serializable {
	private static final long serialVersionUID = 1L;

	public Area area;
	public Function function;
	public Industry industry;
	public Major major;
	public Certificate certificate;
	public Skill skill;

	/**
	 * Returns 0 for any argument and any order type, so ordering by this method puts no instance
	 * before another.
	 */
	@Override
	public int compareTo(ModChoose data, int orderType) {
		return 0;
	}

	/**
	 * Builds every nested holder eagerly, so right after construction no member is null and the
	 * whole object can be serialized without a null check.
	 */
	public ModChoose() {
		area = new Area();
		function = new Function();
		industry = new Industry();
		major = new Major();
		certificate = new Certificate();
		skill = new Skill();
	}

	/**
	 * Every nested class implements Serializable, so a ModChoose with non-null members can be
	 * serialized.
	 */
	public static class Area implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id = 0;
	}

	public static class Function implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id = 0;
	}

	public static class Industry implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id = 0;
	}

	public static class Major implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id = 0;
	}

	public static class Certificate implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id = 0;
	}

	public static class Skill implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id = 0;
	}
}
