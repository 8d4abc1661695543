package Mined.Quize.Videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class videoplayer extends Activity {

	private LinearLayout layout = null;
	private VideoView videoPlayer = null;
	private LinearLayout.LayoutParams layparams = null;
	private int wd;
	private int ht;
	private String path = "";
	private int endTime;
	private relativeTask task;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView in createVideoView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		createVideoView();
	}

	public void onPause() {
		super.onPause();
		// Paired with onResume, which calls start again.
		videoPlayer.pause();
	}

	public void onResume() {
		super.onResume();
		videoPlayer.start();
	}

	/**
	 * Creates an activity window & places a videoview over it
	 */
	private void createVideoView() {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		ht = displaymetrics.heightPixels;
		wd = displaymetrics.widthPixels;

		/**
		 * Instantiate the linear layout, set the orientation, define the
		 * layoutparams & set it for the activity
		 */
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layparams = new LinearLayout.LayoutParams(wd, ht);
		layout.setLayoutParams(layparams);

		Intent video =getIntent();
		path=	video.getExtras().getString("path");

		/**
		 * Instantiate the videoview, define layoutparams & set it for the
		 * videoview, set the selected video for the videoview & attach a
		 * mediacontroller
		 */
		videoPlayer = new VideoView(this);
		layparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		videoPlayer.setLayoutParams(layparams);
		videoPlayer.setVideoPath(path);
		MediaController media = new MediaController(this);
		videoPlayer.setMediaController(media);

		String starttime =video.getExtras().getString("starttime");
		// endtime is in seconds. 0, which getInt also returns when the extra is absent, keeps
		// onStart from starting the end-time watcher.
		endTime = video.getExtras().getInt("endtime");
		// starttime is in seconds and seekTo takes milliseconds, so "90" seeks to 90000. An empty
		// or "0" value skips the seek, and a non-numeric value makes parseInt throw.
		if(!starttime.trim().equals("") && !starttime.trim().equals("0"))
		  videoPlayer.seekTo(Integer.parseInt(starttime.trim())*1000);


		/**
		 * Add the videoview to the linearlayout & set the contentview to the
		 * linearlayout
		 */
		layout.addView(videoPlayer);
		setContentView(layout);
		videoPlayer.start();
		videoPlayer.requestFocus();

	}

	/**
	 * Polls the playback position and pauses the video once the end time (in
	 * seconds) is reached.
	 */
	private void stopPlay() {

		int flag = -1;
		// onStop cancels the task, which interrupts this thread
		while (flag != 0 && !Thread.currentThread().isInterrupted()) {
			// The position is truncated to whole seconds, so with endTime 10 the pause happens
			// once playback reaches 10000 ms.
			if (videoPlayer.getCurrentPosition() / 1000 >= endTime) {
				if (videoPlayer.isPlaying())
					videoPlayer.pause();
				// the end is reached: polling stops and frees the AsyncTask executor
				flag = 0;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(endTime!=0)
		{
			// stopPlay polls in a loop, so it runs on a background thread to keep the UI thread
			// free.
			task = new relativeTask();
			task.execute("");
		}
	}
	private class relativeTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... temp) {
			stopPlay();
			return null;
		}

	}
	@Override
	protected void onStop() {
		super.onStop();
		if (task != null)
			task.cancel(true);
		videoPlayer.suspend();
		layout=null;
		path=null;
		layparams=null;
	}

}
