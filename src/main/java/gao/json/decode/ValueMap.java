/*
 * JSON object: after eatValue consumes '{', MyJson feeds each following token to addValue, whose
 * state in m_key, m_befor and m_colon accepts key, colon, value, comma in that order and stores
 * each value under its key in vMap.
 */
package gao.json.decode;

import java.util.HashMap;
import java.util.Map;

public class ValueMap extends ValueBase
{
	private String m_key=null;
	private boolean m_befor=true;
	private boolean m_colon=false;
	
	private Map<String,ValueBase> vMap=new HashMap<String,ValueBase> ();
	public ValueMap ()
	{
		super (VALUE_MAP);
	}
	
	public void clear ()
	{
		vMap.clear ();
	}
	public ValueBase get (String key)
	{
		return vMap.get (key);
	}
	public Map<String,ValueBase> getMap ()
	{
		return vMap;
	}
	
	public void addValue (ValueBase val) throws NoEndException ,NoJsonException
	{
		boolean isAdd=false;
		switch (val.getKind ())
		{
		case VALUE_STRING	//=1;
		:
			if (m_key==null && m_befor && !m_colon)
			{
				m_key=((ValueString )val).getvStr ();
				break;
			}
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
		case VALUE_END_MAP	//=7;
		:
		case VALUE_END_LIST	//=8;
		:
			break;
		case VALUE_COLON	//=9;
		:
			if (m_key!=null && m_befor && !m_colon)
			{
				m_colon=true;
				break;
			}
			else
			{
				throw new NoJsonException (getClass ().getName ()+"匹配失败！");
			}
		case VALUE_COMMA	//=10;
		:
			if (vMap.size ()>0 && m_key==null && !m_befor && !m_colon)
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
			if (m_key!=null && m_befor && m_colon)
			{
				val.setParentKey (m_key);
				// put replaces the value of a repeated key, so the later duplicate wins; HashMap
				// keeps no entry order.
				vMap.put (m_key,val);
				m_key=null;m_befor=false;m_colon=false;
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
		if (c=='{')
		{
			ms.eat (1);
		}
		else
		{
			throw new NoJsonException (getClass ().getName ()+"匹配失败！");
		}
	}	
}
