/*
 * Typed identifier for a file, passing the given string unchanged to YouTubeId.
 */
package Mined.Quize.youtube;

public class FIleId extends YouTubeId
{
	public FIleId(String pId)
	{
		super(pId);
	}
}
