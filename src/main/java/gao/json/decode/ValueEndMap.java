/*
 * Closing-brace token: consumes one '}' and carries nothing; MyJson reacts to it by completing and
 * popping the innermost open container.
 */
package gao.json.decode;

public class ValueEndMap extends ValueBase
{
	public ValueEndMap ()
	{
		super (VALUE_END_LIST);
	}
	
	public void addValue (ValueBase val) throws NoEndException ,NoJsonException
	{
	}
	
	public void eatValue (MyString ms) throws NoEndException ,NoJsonException
	{
		char c=ms.charAt (0);
		if (c=='}')
		{
			ms.eat (1);
		}
		else
		{
			throw new NoJsonException (getClass ().getName ()+"匹配失败！");
		}
	}
}
