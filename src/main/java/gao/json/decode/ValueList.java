/*
 * JSON array: eatValue consumes the opening '[', then MyJson feeds each later token to addValue,
 * which appends values in order and requires a comma between consecutive elements.
 */
package gao.json.decode;

import java.util.ArrayList;
import java.util.List;

public class ValueList extends ValueBase
{
	/**
	 * True when a value may come next: at the start and right after a comma.
	 */
	private boolean m_befor=true;
	private List<ValueBase> vList=new ArrayList<ValueBase> ();
	public ValueList ()
	{
		super (VALUE_LIST);
	}

	public void clear ()
	{
		vList.clear ();
	}
	public ValueBase get (int index)
	{
		return vList.get (index);
	}
	public int size ()
	{
		return vList.size ();
	}
	
	public void addValue (ValueBase val) throws NoEndException ,NoJsonException
	{
		boolean isAdd=false;
		switch (val.getKind ())
		{
		case VALUE_STRING	//=1;
		:
		
		case VALUE_NUM	//=2;
		:	
		case VALUE_BOOL	//=3;
		:	
		case VALUE_NULL	//=4;
		:	
		case VALUE_MAP	//=5;
		:	
		case VALUE_LIST	//=6;
		:
			isAdd=true;break;
		// Closers also arrive here but need nothing; MyJson finishes the list itself.
		case VALUE_END_MAP	//=7;
		:
		case VALUE_END_LIST	//=8;
		:
			break;
		case VALUE_COLON	//=9;
		:
			throw new NoJsonException (getClass ().getName ()+"匹配失败！");
		case VALUE_COMMA	//=10;
		:
			if (vList.size ()>0 && !m_befor)
			{
				m_befor=true;
				break;
			}
			else
			{
				throw new NoJsonException (getClass ().getName ()+"匹配失败！");
			}
		default:
			break;
		}
		if (isAdd)
		{
			if (m_befor)
			{
				// The index is the element's position, so in ["a","b"] they get 0 and 1.
				val.setParentIndex (vList.size ());
				vList.add (val);
				m_befor=false;
			}
			else
			{
				throw new NoJsonException (getClass ().getName ()+"匹配失败！");
			}
		}
	}

	public void eatValue (MyString ms) throws NoEndException ,NoJsonException
	{
		char c=ms.charAt (0);
		if (c=='[')
		{
			ms.eat (1);
		}
		else
		{
			throw new NoJsonException (getClass ().getName ()+"匹配失败！");
		}
	}
}
