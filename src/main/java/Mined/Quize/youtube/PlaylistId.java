/*
 * Typed identifier for a playlist, passing the given string unchanged to YouTubeId.
 */
package Mined.Quize.youtube;

public class PlaylistId extends YouTubeId
{
	public PlaylistId(String pId)
	{
		super(pId);
	}
}
