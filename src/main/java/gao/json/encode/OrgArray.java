package gao.json.encode;

import java.util.ArrayList;

/**
 * Ordered list of values rendered as JSON array text. Elements may be null, for example when an
 * indexed put pads the list.
 */
public class OrgArray {
	private ArrayList<Object> myArrayList;
	
	// 初始化对象
	public OrgArray(){
		myArrayList = new ArrayList<Object>();
	}
	@Override
	public boolean equals(Object object) {
		// Equal only to another OrgArray whose elements are equal position by position, so order
		// matters.
		return object instanceof OrgArray && this.myArrayList.equals(((OrgArray) object).myArrayList);
	}
	
	/**
	* 将表中的项使用separator连接起来。因此，如果表为["HELLO", "Sam", 37, true], join（" "）应该生产一个字符串："HELLO Sam 37 true"。
	* @param separator 分隔符
	* @return
	* @throws OrgException 
	*/
	private String join(String separator) throws OrgException{
		int len = this.length();
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<len; i++){
			if(i>0){
				sb.append(separator);
			}
			// Each element is converted by OrgObject.valueToString. The separator goes only
			// between elements, so an empty list yields an empty string.
			sb.append(OrgObject.valueToString(this.myArrayList.get(i)));
		}
		return sb.toString();
	}
	
	/**
	*返回项的个数
	* @return
	*/
	public int length(){
		return this.myArrayList.size();
	}

	/**
	*添加一个布尔值
	*@param value 布尔值（true、false）
	*@return The current OrgArray.
	*/
	public OrgArray put( boolean value){
		 this.put(Boolean.valueOf(value));
		 return this;
		 
	}
	/**
	*添加一个double类型数字
	*@param value   数字
	*@return The current OrgArray.
	*@throws OrgException if the value is not finite.
	*/
	public OrgArray put( double value) throws OrgException{
		Double d = new Double(value);
        // Validation runs before the add, so a rejected value leaves the list unchanged.
        OrgObject.testValidity( d );
        this.put(d);
        return this;
	}
	/**
	*添加一个int类型数字
	*@param value 数字
	*@return The current OrgArray.
	*/
	public OrgArray put( int value){
		this.put(new Integer(value));
        return this;
	}
	/**
	*添加一个long类型数字
	*@param value 数字
	*@return The current OrgArray.
	*/
	public OrgArray put( long value){
		this.put(new Long(value));
        return this;	
	}
	/**
     * Append an object value. This increases the array's length by one.
     * @param value An object value.
     * @return this.
     */
	public OrgArray put( Object value){
        this.myArrayList.add( value);
        return this;
	}
	/**
	*Put or replace a boolean value in the OrgArray. If the index is greater than the length of the OrgArray, then null elements will be added as necessary to pad it out.
	*@param index The subscript.
	*@param value A boolean value.
	*@return this.
	*@throws OrgException If the index is negative.
	*/
	public OrgArray put( int index, boolean value) throws OrgException{
		this.put(index, Boolean.valueOf(value));
        return this;
	}
	/**
	*Put or replace a double value. If the index is greater than the length of the OrgArray, then null elements will be
	*added as necessary to pad it out.
	*@param index The subscript.
	*@param value A double value.
	*@return this.
	*@throws OrgException If the index is negative or if the value is     not finite.
	*/
	public OrgArray put( int index, double value) throws OrgException{
		Double d = new Double(value);
		// Validation happens inside put(int, Object).
		put(index, d);
        return this;	
	}
	
	/**
	*Put or replace an int value. If the index is greater than the length of the OrgArray, then null elements will be
	*added as necessary to pad it out.
	*@param index The subscript.
	*@param value An int value.
	*@return this.
	*@throws OrgException If the index is negative.
	*/
	public OrgArray put( int index, int value)throws OrgException{
		this.put(index, new Integer(value));
        return this;	
	}
	/**
	*Put or replace a long value. If the index is greater than the length of the OrgArray, then null elements will be
	*added as necessary to pad it out.
	*@param index The subscript.
	*@param value A long value.
	*@return this.
	*@throws OrgException If the index is negative.
	*/
	public OrgArray put( int index, long value) throws OrgException{
		this.put(index, new Long(value));
        return this;	
	}
	
	/**
     * Put or replace an object value. If the index is greater than the length of the OrgArray, then null elements
     * will be added as necessary to pad it out.
     * @param index The subscript.
     * @param value An object value.
     * @return this.
     * @throws OrgException if the index is negative or if the value is not valid.
     */
	public OrgArray put( int index, Object value) throws OrgException{
		// The value is checked before the index, and both checks come before any change, so either
		// failure leaves the list as it was.
		OrgObject.testValidity(value);
        if (index < 0) {
            throw new OrgException("JSONArray[" + index + "] not found.");
        }
        if (index < this.length()) {
            this.myArrayList.set(index, value);
        } else {
            // Pads with nulls until the length equals index, then appends. For example, length 2
            // and index 5 gives nulls at 2, 3 and 4, the value at 5, and a length of 6.
            while (index != this.length()) {
                this.put(null);
            }
            this.put(value);
        }
        return this;

	}
	
	/**
	*以紧凑的格式字符串的形式返回表的值。有关转换处理，请参见值。
	*@return 数组的String形式
	*/
	@Override
	public String toString(){
		// If join throws, the exception is swallowed and null is returned instead of a string.
		String s = null ;
		try {
			s = new StringBuilder(String.valueOf('['))
            .append(this.join(","))
            .append(']')
            .toString();
			
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	*以可识别的格式打印表的值。只有一项时输出只占一行，否则每项各占一行并按缩进系数缩进。
	*@param indentFactor 每层缩进的空格数
	*@return JSON字符串
	*@throws OrgException 抛出异常
	*/
	public String toString(int indentFactor) throws OrgException{
		return this.toString(indentFactor, 0);
	}
	/**
	 * indent is the column of the opening bracket. A single element stays on one line. Otherwise
	 * each element goes on its own line at indent + indentFactor and the closing bracket at
	 * indent. With indentFactor 2, indent 0 and [1, 2], the result is "[\n  1,\n  2\n]".
	 */
	String toString(int indentFactor, int indent) throws OrgException{
		int len = this.length();
		String s ;
        if (len == 0) {
            s = "[]";
        }
        else {
        	StringBuilder sb = new StringBuilder("[");
        	if (len == 1) {
        		// A lone element keeps the outer indent, because no new line is started.
        		sb.append(OrgObject.valueToString( this.myArrayList.get(0), indentFactor, indent));
        	} else {
        		int i;
        		int newindent = indent + indentFactor;
        		sb.append('\n');
        		for (i = 0; i < len; i += 1) {
        			if (i > 0) {
        				sb.append(",\n");
        			}
        			for (int j = 0; j < newindent; j += 1) {
        				sb.append(' ');
        			}
        			sb.append(OrgObject.valueToString( this.myArrayList.get(i), indentFactor, newindent));
        		}
        		sb.append('\n');
        		for (i = 0; i < indent; i += 1) {
        			sb.append(' ');
        		}
        	}
        	sb.append(']');
        	s = sb.toString();
        }
        
        return s;	
	}
}
