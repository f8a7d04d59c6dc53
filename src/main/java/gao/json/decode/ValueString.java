/*
 * Decodes a quoted JSON string: starting after the opening quote, it copies plain characters,
 * translates backslash escapes and stops at the first unescaped quote, then eats through that
 * quote.
 */
package gao.json.decode;

public class ValueString extends ValueBase
{
	public ValueString ()
	{
		super (VALUE_STRING);
	}
	public void addValue (ValueBase val) throws NoEndException ,NoJsonException
	{
	}
	public void eatValue (MyString ms) throws NoEndException ,NoJsonException
	{
		StringBuilder sb=new StringBuilder ();
		
		int i=1,next,e_num=0;
		char c;
		int len=ms.length ();
		while (i<len)
		{
			next=i+1;
			c=ms.charAt (i);
			if (c=='"')
			{
				e_num=next;
				break;
			}
			else if (c=='\\')
			{
				// A backslash as the last buffered character cannot be decoded yet, so the scan
				// stops and NoEndException follows.
				if (next>=len)
				{
					break;
				}
				i=next+1;
				c=ms.charAt (next);
				switch (c)
				{
				case	'"'	:
					sb.append ('"');
					break;
				case	'\\'	:
					sb.append ('\\');
					break;
				case	'/'	:
					sb.append ('/');
					break;
				case	'b'	:
					sb.append ('\b');
					break;
				case	'f'	:
					sb.append ('\f');
					break;
				case	'n'	:
					sb.append ('\n');
					break;
				case	'r'	:
					sb.append ('\r');
					break;
				case	't'	:
					sb.append ('\t');
					break;
				case	'u'	:
					// Here i is already past the u; the next four characters follow "0x" so
					// Integer.decode reads them as hex, e.g. 0041 gives 65, 'A'.
					if (i+4<=len)
					{
						int j=2;
						char []sub=new char []{'0','x',0,0,0,0};
						while (j<sub.length)
						{
							sub[j++]=ms.charAt (i++);
						}
						try
						{
							int d=Integer.decode (new String (sub));
							sb.append ((char )d);
						}
						catch (NumberFormatException e)
						{
							throw new NoJsonException (getClass ().getName ()+"匹配失败！");
						}
					}
					break;
				default	:
					// Unrecognised escapes become '?'.
					sb.append ('?');
					break;
				}
				continue;
			}
			else
			{
				sb.append (c);
				i=next;
				continue;
			}
		}
		// e_num counts characters through the closing quote, e.g. 3 for the input "x", so both
		// quotes are consumed.
		if (e_num>0)
		{
			vStr=sb.toString ();
			ms.eat (e_num);
		}
		else
		{
			throw new NoEndException (getClass ().getName ()+"字符串太短！");
		}
	}
}
