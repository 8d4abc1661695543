package Mined.Quize.youtube;

/**
 * Holds the id that it is given.
 */
public class YouTubeId
{
	protected String mId;

	public YouTubeId(String pId)
	{
		mId = pId;
	}
}
