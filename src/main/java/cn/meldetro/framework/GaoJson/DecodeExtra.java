/*
 * Supplies a value when decoding finds no map entry for a field's name.
 */
package cn.meldetro.framework.GaoJson;

import cn.meldetro.framework.GaoJson.decode.ValueBase;
import cn.meldetro.framework.GaoJson.decode.ValueMap;

public interface DecodeExtra {

	public ValueBase getExtra(Class<?> clazz, FieldEx fieldType, ValueMap map);
	
}
