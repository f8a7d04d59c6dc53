/*
 * Colon token: consumes one ':' and holds no value; ValueMap uses it to separate a key from its
 * value.
 */
package gao.json.decode;

public class ValueColon extends ValueBase
{
	public ValueColon ()
	{
		super (VALUE_COLON);
	}
	
	public void addValue (ValueBase val) throws NoEndException ,NoJsonException
	{
	}
	
	public void eatValue (MyString ms) throws NoEndException ,NoJsonException
	{
		char c=ms.charAt (0);
		if (c==':')
		{
			ms.eat (1);
		}
		else
		{
			throw new NoJsonException (getClass ().getName ()+"匹配失败！");
		}
	}
}
