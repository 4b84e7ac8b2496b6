/*
 * Pairs a numeric choice code with the name shown for it.
 */
package garrerix.nbtc.Dtv.feedback;

public class ChoiceObject
{
	public  String NAME;
	public  int CODE;
	public ChoiceObject(int code,String name)
	{
		NAME = name;
		CODE = code;
	}
	public ChoiceObject()
	{
		
	}
}
