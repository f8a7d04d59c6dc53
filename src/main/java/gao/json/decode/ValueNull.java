/*
 * Matches the literal null at the buffer start and stores it in vStr.
 */
package gao.json.decode;

public class ValueNull extends ValueBase
{
	public ValueNull ()
	{
		super (VALUE_NULL);
	}
	public void addValue (ValueBase val) throws NoEndException ,NoJsonException
	{
	}
	public void eatValue (MyString ms) throws NoEndException ,NoJsonException
	{
		// Checking length first reports a tail such as "nu" as incomplete, not mismatched.
		if (ms.length ()<4)
		{
			throw new NoEndException (getClass ().getName ()+"字符串太短！");
		}
		if (!ms.startsWith ("null"))
		{
			throw new NoJsonException (getClass ().getName ()+"匹配失败！");
		}
		vStr="null";
		ms.eat (4);
	}
}
