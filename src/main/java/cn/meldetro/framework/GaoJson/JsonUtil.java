/*
 * Converts objects to and from a JSON tree by reflection over public fields. encode turns arrays
 * into OrgArray and other objects into OrgObject keyed by field name, returns scalars unchanged,
 * and lets an EncodeFilter drop fields. decode builds an instance of the target class from a
 * ValueBase tree, recursing by declared field type. It asks DecodeExtra for absent keys and falls
 * back to zero, false or empty-string defaults.
 */
package cn.meldetro.framework.GaoJson;

import cn.meldetro.framework.GaoJson.decode.MyJson;
import cn.meldetro.framework.GaoJson.decode.NoEndException;
import cn.meldetro.framework.GaoJson.decode.NoJsonException;
import cn.meldetro.framework.GaoJson.decode.ValueBase;
import cn.meldetro.framework.GaoJson.decode.ValueList;
import cn.meldetro.framework.GaoJson.decode.ValueMap;
import cn.meldetro.framework.GaoJson.encode.OrgArray;
import cn.meldetro.framework.GaoJson.encode.OrgException;
import cn.meldetro.framework.GaoJson.encode.OrgObject;

import java.lang.reflect.Array;

public class JsonUtil {

	////////////////////////////////////////////////////////////////////////////////////
	// 帮助函数
	////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * type: 1 只复制不带下划线的基础字段, 2 只复制带_下划线的基础字段, 其他值复制所有基础字段
	 */
	public static <T> void copyShallow(T src, T des, int type) {
		// Fields come from src's runtime class, so des must be an instance of each field's
		// declaring class, or set throws and the error is only printed.
		if( src == null || des == null || src == des )	return;
		boolean all = type != 1 && type != 2;
		boolean lead = type == 2;
		FieldEx[] fields = FieldEx.getFieldexs(src.getClass());
		for( FieldEx field : fields ){
			if( field.type < 0 ) continue;
			// Example: type 1 gives all=false and lead=false, so a field named _id (startsWith
			// true) is skipped while name is copied; type 2 inverts that.
			if( !all && !( lead == field.field.getName().startsWith("_") ) ) continue;
			try {
				field.field.set(des, field.field.get(src));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	public static Object encode(Object obj, EncodeFilter filter) {
		return encodeInternal(obj, (FieldEx[])null, filter);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T decode(Class<T> clazz, ValueBase all, DecodeExtra extra) {
		return (T)decodeInternal(clazz, all, (FieldEx[])null, extra);
	}

	private static Object encodeInternal(Object obj, FieldEx[] fields, EncodeFilter filter) {
		if (obj == null) 	return null;
		Class<? extends Object> thisClass = obj.getClass();
		int indexThis = FieldEx.getIndex(thisClass);

		// For arrays of non-scalar components, the component class's fields are resolved once and
		// reused for every element, so a subclass element is encoded with only the component
		// type's fields.
		if (indexThis == -2) {
			Class<?> rawClass = thisClass.getComponentType();
			if (FieldEx.getIndex(rawClass) == -1)
				fields = FieldEx.getFieldexs(rawClass);
			OrgArray orgs = new OrgArray();
			int size = Array.getLength(obj);
			for (int i = 0; i < size; i++) {
				orgs.put(encodeInternal(Array.get(obj, i), fields, filter));
			}
			return orgs;
		} else if (indexThis == -1) {
			if (fields == null)	fields = FieldEx.getFieldexs(thisClass);
			try {
				OrgObject orgo = new OrgObject();
				for (FieldEx field : fields) {
					String des = field.field.getName();
					if( filter != null && !filter.isEncode(obj, field) ) {
						continue;
					}
					// Nested values get null fields, so each one is resolved from its own runtime
					// class.
					orgo.put(des, encodeInternal(field.field.get(obj), null, filter));
				}
				return orgo;
			} catch (OrgException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			// Scalars and Strings (codes 0..16) are returned as they are.
			return obj;
		}
		// Reached only after a reflection or encoding failure was printed, so the partly built
		// object is discarded.
		return null;
	}

	private static Object decodeInternal(Class<?> clazz, ValueBase all, FieldEx[] fields, DecodeExtra extra) {
		Object obj = null;
		int indexThis = FieldEx.getIndex(clazz);
		// A value of the wrong kind yields the type default, which is null for arrays and other
		// objects.
		if( !isDecodable(indexThis, all) )	return defaultValue(indexThis);

		if (indexThis == -2) {
			Class<?> rawClass = clazz.getComponentType();
			if (FieldEx.getIndex(rawClass) == -1)
				fields = FieldEx.getFieldexs(rawClass);
			// A value that is neither a list nor a string that parses to one gives len 0, so a
			// null value produces an empty array.
			ValueList vlist = safeToList(all);
			int len = ( vlist == null ? 0 : vlist.size() );
			obj = Array.newInstance(rawClass, len);
			for (int i = 0; i < len; i++) {
				Array.set(obj, i, decodeInternal(rawClass, vlist.get(i), fields, extra));
			}
		} else if (indexThis == -1) {
			ValueMap vm = safeToMap(all);
			if (fields == null)	fields = FieldEx.getFieldexs(clazz);
			try {
				// Needs an accessible no-argument constructor; otherwise the error is printed and
				// null is returned.
				Object created = clazz.newInstance();
				if (vm != null) {
					for (FieldEx field : fields) {
						all = vm.get(field.field.getName());
						if( all == null && extra != null ){
							// Consulted only when the key is absent; a null result decodes to the
							// field type's default.
							all = extra.getExtra(clazz, field, vm);
						}
						// Null fields make nested objects resolve their fields from the declared
						// field type.
						Object value = decodeInternal(field.field.getType(), all, null, extra);
						field.field.set(created, value);
					}
				}
				obj = created;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			obj = decodeNew(indexThis, all);
		}
		return obj;
	}

	private static Object decodeNew(int type, ValueBase all) {
		Object obj = null;
	
		try {
			// Kind 4 skips parsing, so, like a null value, it ends in defaultValue.
			if( all != null && all.getKind() != 4 ){
				switch (type) {
				case 0:		obj = Byte.valueOf( all.getvStr() );
							break;
				case 1:		obj = Short.valueOf( all.getvStr() );
							break;
				// Example: getvStr "12" gives 12, while "1.5" throws NumberFormatException and
				// becomes 0.
				case 2:		obj = Integer.valueOf( all.getvStr() );
							break;
				case 3:		obj = Long.valueOf( all.getvStr() );
							break;
				case 4:		obj = Float.valueOf( all.getvStr() );
							break;
				case 5:		obj = Double.valueOf( all.getvStr() );
							break;
				case 6:		obj = all.getvStr().charAt(0);
							break;
				// Boolean.valueOf gives true only for "true" in any case; any other text is false.
				case 7:		obj = Boolean.valueOf( all.getvStr() );
							break;
				case 8:		obj = all.getvStr();
							break;
				case 9:		obj = Byte.valueOf( all.getvStr() );
							break;
				case 10:	obj = Short.valueOf( all.getvStr() );
							break;
				case 11:	obj = Integer.valueOf( all.getvStr() );
							break;
				case 12:	obj = Long.valueOf( all.getvStr() );
							break;
				case 13:	obj = Float.valueOf( all.getvStr() );
							break;
				case 14:	obj = Double.valueOf( all.getvStr() );
							break;
				case 15:	obj = all.getvStr().charAt(0);
							break;
				case 16:	obj = Boolean.valueOf( all.getvStr() );
							break;
				}
			}		
		} catch (NumberFormatException e) {
			obj = null;
		}
	
		if( obj == null )	obj = defaultValue(type);
		return obj;
	}

	/**
	 * Codes 0..8 are boxed types and String, 9..16 their primitives; both get the same zero value,
	 * so primitive fields never receive null.
	 */
	private static Object defaultValue(int type) {
		switch (type) {
		case 0:		return (byte)0;
		case 1:		return (short)0;
		case 2:		return 0;
		case 3:		return 0L;
		case 4:		return 0F;
		case 5:		return 0D;
		case 6:		return (char)0;
		case 7:		return false;
		case 8:		return "";

		case 9:		return (byte)0;
		case 10:	return (short)0;
		case 11:	return 0;
		case 12:	return 0L;
		case 13:	return 0F;
		case 14:	return 0D;
		case 15:	return (char)0;
		case 16:	return false;
		}
		return null;
	}

	private static boolean isDecodable(int type, ValueBase all) {
		boolean ret = false;
		if( all != null ){
			int eKind = all.getKind();
			if( eKind == 4 ){
				ret = true;
			}else switch( type ){
			case -2:
			// Kind 1 is accepted for arrays and objects because safeToObject may reparse its
			// string; otherwise arrays need kind 6 and objects kind 5.
			case -1:	ret = eKind == 1 ? true
						  : ( type == -2 ? eKind == 6
										 : eKind == 5 );
						break;
			case 0:		
			case 1:		
			case 2:		
			case 3:		
			case 4:		
			case 5:		
			case 9:		
			case 10:	
			case 11:	
			case 12:	
			case 13:	
			// Example: a kind 3 value for an int field fails here, and decodeInternal returns 0.
			case 14:	ret = eKind == 1 ? true
						  : eKind == 2;
						break;
			case 6:
			case 15:	ret = all.getvStr().length() == 1;
						break;
			case 7:
			case 16:	ret = eKind == 1 ? true
						  : eKind == 3;
						break;
			default:	ret = true;
			}			
		}else{
			ret = true;
		}
		// A mismatch is only logged with a stack trace, so callers fall back to defaults instead
		// of failing.
		if( !ret ){
			String tyJava = FieldEx.getTypeString(type);
			String tyJson = ValueBase.getKindString( all.getKind() );
			new Exception("类型不匹配("+tyJava+","+tyJson+")").printStackTrace();
		}
		return ret;
	}

	private static ValueMap safeToMap(ValueBase vb) {
		return (ValueMap)safeToObject(vb, 5);
	}

	private static ValueList safeToList(ValueBase vb) {
		return (ValueList)safeToObject(vb, 6);
	}

	/**
	 * Returns vb unchanged when its kind already matches; otherwise it reparses a kind 1 value's
	 * string as JSON. Parse errors are swallowed, and a result not of the wanted kind gives null.
	 */
	private static ValueBase safeToObject(ValueBase vb, int fakekind ) {
		if (vb == null)
			return null;
		int kind = vb.getKind();
		if( fakekind == kind )
			return vb;
		// 类型 1 的值按其字符串内容重新解析
		if( 1 == kind ){
			ValueBase type = null;
			try{
				MyJson myjson = new MyJson();
				myjson.readbuf(vb.getvStr());
				type = myjson.getAll();
			}catch(NoEndException e){
			}catch(NoJsonException e){
			}
			if( type != null && type.getKind() == fakekind ){
				return type;
			}
		}
		return null;
	}
	
}
