/*
 * Incremental JSON reader: text appended with readbuf accumulates in a MyString, and getOne pulls
 * tokens off it one at a time, handing each to the innermost open map or list through addValue.
 * m_listValue acts as the stack of open containers. getOne returns only when a closing bracket
 * completes a container, and getAll keeps calling it until that container is the outermost one.
 * The stack survives a NoEndException (buffer ran dry), so more text can be appended with readbuf
 * and parsing called again.
 */
package gao.json.decode;

import java.util.ArrayList;
import java.util.List;

public class MyJson
{
	MyString m_ms=null;
	/**
	 * Containers not yet closed, innermost last; the last element receives each new token.
	 */
	List<ValueBase> m_listValue=new ArrayList<ValueBase>();
	public MyJson ()
	{
		m_ms=new MyString("");
	}
	public ValueBase getAll () throws NoEndException ,NoJsonException
	{
		ValueBase rt=null;
		List<MyJsonInfo> deepness=new ArrayList<MyJsonInfo>();
		// deepness holds one entry per still-open container plus one for the returned value, so
		// size 1 means the returned container is the top level.
		while (deepness.size ()!=1)
		{
			rt=getOne (deepness);
		}
		return rt;
	}
	public ValueBase getOne (List<MyJsonInfo> deepness) throws NoEndException ,NoJsonException
	{
		ValueBase parent_value=null;
		ValueBase count_value=null;
		if (m_listValue.size ()>0)
		{
			parent_value=m_listValue.get (m_listValue.size ()-1);
		}
		while (count_value==null)
		{
			int count_type=ValueBase.findKind (m_ms);
			switch (count_type)
			{
			case ValueBase.VALUE_STRING:
				count_value=new ValueString ();break;
			case ValueBase.VALUE_NUM:
				count_value=new ValueNum ();break;
			case ValueBase.VALUE_BOOL:
				count_value=new ValueBool ();break;
			case ValueBase.VALUE_NULL:
				count_value=new ValueNull ();break;
			case ValueBase.VALUE_MAP:
				count_value=new ValueMap ();break;
			case ValueBase.VALUE_LIST:
				count_value=new ValueList ();break;
			case ValueBase.VALUE_END_MAP:
				count_value=new ValueEndMap ();break;
			case ValueBase.VALUE_END_LIST:
				count_value=new ValueEndList ();break;
			case ValueBase.VALUE_COLON:
				count_value=new ValueColon ();break;
			case ValueBase.VALUE_COMMA:
				count_value=new ValueComma ();break;
			}
			// Token classes eat text only after a successful match, so a token cut off by the
			// buffer end is reread in full on the next call.
			count_value.eatValue (m_ms);
			
			if (parent_value!=null)
			{
				parent_value.addValue (count_value);
			}
			
			switch (count_type)
			{
			case ValueBase.VALUE_MAP:
			case ValueBase.VALUE_LIST:
				parent_value=count_value;
				m_listValue.add (parent_value);
				count_value=null;
				break;
			case ValueBase.VALUE_END_MAP:
			case ValueBase.VALUE_END_LIST:
				// A closer yields the container it closes; with no open container parent_value is
				// null, so count_value stays null and reading goes on.
				count_value=parent_value;
				m_listValue.remove (parent_value);
				parent_value=null;
				if (m_listValue.size ()>0)
				{
					parent_value=m_listValue.get (m_listValue.size ()-1);
				}
				break;
			}
			// Only a closer ends the loop; every other token, scalars included, resets count_value
			// so reading continues.
			switch (count_type)
			{
			case ValueBase.VALUE_END_MAP:
			case ValueBase.VALUE_END_LIST:
				break;
			default	:
				count_value=null;
			}
		}
		if (deepness!=null)
		{
			deepness.clear ();
			for (ValueBase vb:m_listValue)
			{
				// Key stays null for list members and index stays 0 for map members, so each entry
				// carries whichever slot its parent set.
				MyJsonInfo info=new MyJsonInfo ();
				info.setKey (vb.getParentKey ());
				info.setIndex (vb.getParentIndex ());
				deepness.add (info);
			}
			MyJsonInfo info=new MyJsonInfo ();
			info.setKey (count_value.getParentKey ());
			info.setIndex (count_value.getParentIndex ());
			deepness.add (info);
			
			return count_value;
		}
		else
		{
			return count_value;
		}
	}
	
	public void readbuf (String buf)
	{
		m_ms.add (buf);
	}
	public int getBufLen ()
	{
		return m_ms.length ();
	}
}
