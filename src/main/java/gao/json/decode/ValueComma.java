/*
 * Comma token: consumes one ',' and holds no value; ValueMap and ValueList use it to allow their
 * next entry.
 */
package gao.json.decode;

public class ValueComma extends ValueBase
{
	public ValueComma ()
	{
		super (VALUE_COMMA);
	}
	
	public void addValue (ValueBase val) throws NoEndException ,NoJsonException
	{
	}

	public void eatValue (MyString ms) throws NoEndException ,NoJsonException
	{
		char c=ms.charAt (0);
		if (c==',')
		{
			ms.eat (1);
		}
		else
		{
			throw new NoJsonException (getClass ().getName ()+"匹配失败！");
		}
	}
}
