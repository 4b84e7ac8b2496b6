package garrerix.nbtc.Dtv.feedback;

/**
 * One selectable entry. CODE is sent as the value and NAME is shown to the user.
 */
public class ChoiceObject
{
	public  String NAME;
	public  int CODE;
	public ChoiceObject(int runingnumber,String name)
	{
		NAME = name;
		CODE = runingnumber;
	}
	public ChoiceObject()
	{
		
	}
}
