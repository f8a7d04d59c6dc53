/*
 * Wraps a growing text buffer with a read offset: every accessor is relative to bufBegin, eat
 * moves past consumed text, and add drops the consumed prefix before appending.
 */
package gao.json.decode;

public class MyString
{
	private String bufString;
	private int bufBegin;
	public MyString (String buf)
	{
		bufString=buf;
		bufBegin=0;
	}
	
	public char charAt (int index)
	{
		return bufString.charAt (bufBegin+index);
	}
	
	public int length ()
	{
		return bufString.length ()-bufBegin;
	}
	
	public boolean startsWith (String prefix)
	{
		return bufString.startsWith (prefix,bufBegin);
	}
	public boolean startsWith (String prefix,int start)
	{
		return bufString.startsWith (prefix,bufBegin+start);
	}
	
	public String substring (int start)
	{
		return bufString.substring (bufBegin+start);
	}

	public String substring (int start,int end)
	{
		return bufString.substring (bufBegin+start,bufBegin+end);
	}
	
	public void eat (int len)
	{
		bufBegin+=len;
	}

	public void add (String str)
	{
		// After compacting, offset 0 is again the first unread character.
		bufString=bufString.substring (bufBegin)+str;
		bufBegin=0;
	}
}
