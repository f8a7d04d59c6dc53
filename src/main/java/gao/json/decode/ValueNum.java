/*
 * Scans a numeric literal through ordered slots, advancing with sub_getArrId, and keeps it only
 * when a non-number character ends it and the slot counts form a complete number.
 */
package gao.json.decode;

public class ValueNum extends ValueBase
{
	public ValueNum ()
	{
		super (VALUE_NUM);
	}
	public void addValue (ValueBase val) throws NoEndException ,NoJsonException
	{
	}
	public void eatValue (MyString ms) throws NoEndException ,NoJsonException
	{
		// Counts per slot: 0 leading sign, 1 integer digits, 2 dot, 3 fraction digits, 4 exponent
		// mark, 5 exponent sign, 6 exponent digits, 7 suffix.
		int []arr=new int [8];
		int arr_id=0,end_num=0;
		
		char c;
		int len=ms.length ();
		for (int i=0;i<len && arr_id>=0;++i)
		{
			c=ms.charAt (i);
			if (c>='0' && c<='9')
			{
				arr_id=sub_getArrId (arr,arr_id,1,3,6);
			}
			else if (c=='-' || c=='+')
			{
				arr_id=sub_getArrId (arr,arr_id,0,5);
			}
			else if (c=='.')
			{
				arr_id=sub_getArrId (arr,arr_id,2);
			}
			else if (c=='E' || c=='e')
			{
				arr_id=sub_getArrId (arr,arr_id,4);
			}
			else if (c=='f'
			|| c=='d'
			|| c=='F'
			|| c=='D'
			)
			{
				arr_id=sub_getArrId (arr,arr_id,7);
			}
			else if (c=='l'
			|| c=='L'
			)
			{
				if (arr_id>1)
				{
					arr_id=-3;//意思是l L只能在第一位出现
				}
				else
				{
					arr_id=sub_getArrId (arr,arr_id,7);
				}
			}
			else
			{
				end_num=i;
				break;
			}
		}
		// A terminating character is required; text reaching the buffer end gives NoEndException.
		// Trace "-12.5e+3,": slots 0,1,1,2,3,4,5,6, then ',' at 8, so vStr is "-12.5e+3".
		if (end_num>0)
		{
			if (arr[1]+arr[3]==0)
			{
				arr_id=-4;
			}
			else if (arr[4]>0 && arr[6]==0)//意思是4有出现的话，6就必须有一个值
			{
				arr_id=-5;
			}
			else if (arr[4]==0 && (arr[5]>0 || arr[6]>0))//意思是4没出现，而5或6出现了
			{
				arr_id=-6;
			}
			else
			{
				vStr=ms.substring (0,end_num);
				ms.eat (end_num);
			}
		}
		else if (arr_id>=0)
		{
			throw new NoEndException (getClass ().getName ()+"字符串太短！");
		}
		if (arr_id<0)
		{
			throw new NoJsonException (getClass ().getName ()+"匹配失败！"+arr_id);
		}
	}
	
	/**
	 * Takes the first slot in args not behind lastId and counts it; -1 means none is left, -2 a
	 * repeated sign, dot, exponent or suffix, while digits (args starting with 1) may repeat.
	 */
	private int sub_getArrId (int []arr,int lastId,int ...args)
	{
		int rt=-1;
		int one;
		for (int i=0,length=args.length;i<length;++i)
		{
			one=args[i];
			if (lastId>one)
			{
				continue;
			}
			else
			{
				arr[one]++;
				
				if (args[0]!=1 && arr[one]>1)//仅在first==1时忽略重复
				{
					rt=-2;//意思是重复数非法
				}
				else
				{
					rt=one;
				}
				break;
			}
		}
		return rt;
	}
}
