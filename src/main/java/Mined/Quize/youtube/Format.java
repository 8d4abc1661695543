package Mined.Quize.youtube;

public class Format
{
	protected int mId;
	
	/**
	 * Constructor taking in the string constant from YouTube's API, and from
	 * which the ID will be parsed
	 * 
	 * @param pFormatString
	 *            - the string constant from YouTube's API
	 */
	public Format (String pFormatString)
	{
		// Only the text before the first '/' is parsed, so "18/640x360" gives 18. A non-numeric
		// prefix throws NumberFormatException.
		mId = Integer.parseInt(pFormatString.split("/")[0]);
	}
	
	/**
	 * Constructor that takes in the ID directly
	 * 
	 * @param pId
	 *            - the ID of the format
	 */
	public Format (int pId)
	{
		mId = pId;
	}
	
	/**
	 * Gets the ID of the format
	 * 
	 * @return the ID of the format
	 */
	public int getId ()
	{
		return mId;
	}
	
	@Override
	public boolean equals (Object pObject)
	{
		// Equality depends only on the id.
		return pObject instanceof Format && ((Format) pObject).mId == mId;
	}
}
