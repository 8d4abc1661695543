/*
 * Typed identifier for a video, passing the given string unchanged to YouTubeId.
 */
package Mined.Quize.youtube;

public class VideoId extends YouTubeId
{
	public VideoId(String pId)
	{
		super(pId);
	}
}
