/*
 * Common base for every token: kind holds a VALUE_ code, vStr the matched text of a scalar, and
 * parentKey or parentIndex the slot a container stored it in. Subclasses implement eatValue to
 * consume their own text from a MyString and addValue to accept child tokens, which non-containers
 * ignore. findKind chooses the subclass from one leading character.
 */
package gao.json.decode;

public abstract class ValueBase
{
	public static final int VALUE_STRING=1;
	public static final int VALUE_NUM=2;
	public static final int VALUE_BOOL=3;
	public static final int VALUE_NULL=4;
	public static final int VALUE_MAP=5;
	public static final int VALUE_LIST=6;
	public static final int VALUE_END_MAP=7;
	public static final int VALUE_END_LIST=8;
	public static final int VALUE_COLON=9;
	public static final int VALUE_COMMA=10;
	
	protected String vStr;
	private int kind=0;
	/**
	 * Set only by ValueMap or ValueList when they store this value; otherwise null and 0.
	 */
	private String parentKey=null;
	private int parentIndex=0;
	
	public ValueBase (int _kind)
	{
		kind=_kind;
	}
	abstract public void addValue (ValueBase val) throws NoEndException ,NoJsonException;
	abstract public void eatValue (MyString ms) throws NoEndException ,NoJsonException;
	public int getKind ()
	{
		return kind;
	}
	public String getParentKey ()
	{
		return parentKey;
	}
	public void setParentKey (String _parentKey)
	{
		parentKey=_parentKey;
	}
	
	public int getParentIndex ()
	{
		return parentIndex;
	}
	public void setParentIndex (int _parentIndex)
	{
		parentIndex=_parentIndex;
	}

	public static int findKind (MyString ms) throws NoEndException ,NoJsonException
	{
		int rt=0;
		// An empty buffer means the next token has not arrived yet, hence NoEndException rather
		// than a format error.
		if (ms.length ()<1)
		{
			throw new NoEndException ("findKind 字符串太短！");
		}
		char c=ms.charAt (0);
		switch (c)
		{
		case	'{'	:
			rt=VALUE_MAP;break;
		case	'}'	:
			rt=VALUE_END_MAP;break;
		case	'['	:
			rt=VALUE_LIST;break;
		case	']'	:
			rt=VALUE_END_LIST;break;
		case	','	:
			rt=VALUE_COMMA;break;
		case	':'	:
			rt=VALUE_COLON;break;
		case	'"'	:
			rt=VALUE_STRING;break;
		case	't'	:
		case	'f'	:
			rt=VALUE_BOOL;break;
		case	'n'	:
			rt=VALUE_NULL;break;
		// Every other character, including digits, signs and whitespace, goes to number parsing,
		// which decides whether it is valid.
		default	:
			rt=VALUE_NUM;break;
		}
		return rt;
	}
	public static String getKindString (int kind)
	{
		// Labels begin with a space; a code outside 1 to 10 yields "unknow".
		String rt=null;
		switch (kind)
		{
		case VALUE_STRING	//=1;
		:
			rt=" STRING";break;
		case VALUE_NUM	//=2;
		:
			rt=" NUM";break;
		case VALUE_BOOL	//=3;
		:
			rt=" BOOL";break;
		case VALUE_NULL	//=4;
		:
			rt=" NULL";break;
		case VALUE_MAP	//=5;
		:
			rt=" MAP";break;
		case VALUE_LIST	//=6;
		:
			rt=" LIST";break;
		case VALUE_END_MAP	//=7;
		:
			rt=" END_MAP";break;
		case VALUE_END_LIST	//=8;
		:
			rt=" END_LIST";break;
		case VALUE_COLON	//=9;
		:
			rt=" COLON";break;
		case VALUE_COMMA	//=10;
		:
			rt=" COMMA";break;
		default	:
			rt="unknow";break;
		}
		return rt;
	}
	public String getvStr ()
	{
		return vStr;
	}
}
