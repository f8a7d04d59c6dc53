/*
 * Per-field predicate; during encoding a false result omits that field.
 */
package cn.meldetro.framework.GaoJson;

public interface EncodeFilter {

	public boolean isEncode(Object obj, FieldEx fieldEx);
	
}
