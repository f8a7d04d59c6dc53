/*
 * Matches the literal true or false at the buffer start and stores it in vStr.
 */
package gao.json.decode;

public class ValueBool extends ValueBase
{
	public ValueBool ()
	{
		super (VALUE_BOOL);
	}
	
	public void addValue (ValueBase val) throws NoEndException ,NoJsonException
	{
	}
	
	public void eatValue (MyString ms) throws NoEndException ,NoJsonException
	{
		char c=ms.charAt (0);
		if (c=='t')
		{
			// Length is checked before content, so a tail such as "tr" at the buffer end raises
			// NoEndException and can be retried once more text arrives.
			if (ms.length ()<4)
			{
				throw new NoEndException (getClass ().getName ()+"字符串太短！");
			}
			if (ms.startsWith ("true"))
			{
				vStr="true";
				ms.eat (4);
				return ;
			}
		}
		else if (c=='f')
		{
			if (ms.length ()<5)
			{
				throw new NoEndException (getClass ().getName ()+"字符串太短！");
			}
			else if (ms.startsWith ("false"))
			{
				vStr="false";
				ms.eat (5);
				return ;
			}
		}
		throw new NoJsonException (getClass ().getName ()+"匹配失败！");
	}
}
