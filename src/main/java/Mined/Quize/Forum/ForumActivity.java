/*
 * Downloads one course's forum tree as JSON, copies the forums, discussions and posts that are not
 * yet stored into local SQLite tables, then builds a landscape screen in code: the discussion list
 * on the left, the selected discussion's post panel on the right, and a sliding drawer for
 * starting a discussion. Posting goes through the same MyTask, where the mode field decides
 * whether onPostExecute imports JSON or calls forumPost, so every handler sets mode, postAction,
 * responseIdMode, parentPostId, subject and msg before calling execute. The methods are tied
 * together by the shared cursor fields, by id lists whose indexes match adapter positions, and by
 * the child order of parent (title, discussion list, right-hand panel), while replyViewStack keeps
 * earlier reply panels for the Back menu item.
 */
package Mined.Quize.Forum;

import Mined.Quize.Graph.CursorApplication;
import Mined.Quize.R;
import Mined.Quize.Sqllitedatabase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity holds all of its UI and download state in fields, so the order in which the click
 * handlers and MyTask set them decides what forumPost sends and stores.
 */
public class ForumActivity extends Activity {

	/**
	 * jsonurl below copies this value once, when the class is initialised, so assigning Course_Id
	 * later changes the posted courseid and stored course_id but not the download URL.
	 */
	private static int Course_Id=29;
	private static final String jsonurl =
			"http://forum.example/getforum.php?Course_Id="+Course_Id;
	
	private JSONObject jsonResponse;
	/**
	 * username and password go into every post form. msg and subject hold the text of the post
	 * being sent, but the import loop and MyCustomAdapter1's constructor also assign subject, so
	 * each post handler reads them again from its inputs just before execute.
	 */
	private String username = "demo_user", password = "PASSWORD_PLACEHOLDER", msg, subject;
	/**
	 * Either "getforum" or "postforum". The first post handler switches it to "postforum" and
	 * nothing sets it back, so onPreExecute and onPostExecute of any later task take the posting
	 * path.
	 */
	private String mode = "getforum";
	
	
	/**
	 * The application's shared database helper, fetched in onCreate before any task runs.
	 */
	private Sqllitedatabase sql = null;
	/**
	 * Scratch cursors shared by every method. One method often closes a cursor that another method
	 * opened, such as forumPost and reply closing the field cursor before reusing it, so a cursor
	 * must not be kept across calls.
	 */
	private Cursor cursor,cursor1,cursor2;
	/**
	 * A single request object reused for every post; forumPost replaces its form entity on each
	 * call.
	 */
	private HttpPost httpPost = new HttpPost(
			"http://forum.example/Android-forum.php");
	/**
	 * Written as user_id on discussions that this device creates.
	 */
	private int userid=55;
	private TextView name_txtfld;
	private EditText sub_edit,msg_edit;
	private Button save;

	/**
	 * Backing list for list_view3, rebuilt by reply(). Each entry is the "##"-separated row text
	 * that MyCustomAdapter splits.
	 */
	private ArrayList<String> topic_arrlist = new ArrayList<String>();
	/**
	 * discussionID[i] is the discussion shown at row i of the left list. replyID holds the
	 * top-level post ids of the current discussion. PostID[i] is the post shown at row i of the
	 * reply list and becomes that row's view id.
	 */
	private ArrayList<Integer> discussionID,replyID,PostID;
	private HttpClient httpclient =new DefaultHttpClient();
 private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
 private LinearLayout ll_vertical, ll_horizontal;
 private FrameLayout topLayout=null;
	private RelativeLayout parent,replyContainer;
	private ListView list_view1;
	private ListView list_view2;
	private ListView list_view3;
	
	/**
	 * forumId is the first stored forum's id, set by discussValues. currentDiscussionId is the
	 * selected discussion, and 0 makes forumPost send an empty discussion value. parentPostId is
	 * the post that a reply is attached to, and 0 for a new discussion.
	 */
	private int screenWidth,screenHeight, forumId,currentDiscussionId,parentPostId;
	/**
	 * Subject of the post being replied to, set by reply("one") or by a Reply handler reading the
	 * post row.
	 */
	private String postTitle;
	/**
	 * The last pressed Replies button, which back() relabels with replyCount.
	 */
	private Button btn_view;
	/**
	 * replyCount is N from the pressed "Replies:N" button. pendingReplyCount is N+1 from a row's
	 * Reply button and is shown after a successful "cr" post, so "Replies:3" becomes "Replies:4".
	 */
	private int replyCount,pendingReplyCount;
	private AlertDialog dialog=null;
	/**
	 * The row Reply button that was pressed. forumPost takes child 2 of its parent, the row's
	 * Replies button, to update the count.
	 */
	private View clickedReplyView;
	
	
	/**
	 * Row strings "name:date,  N Replies " that MyCustomAdapter1 splits on ':'.
	 */
	ArrayList<String> diss_arrlist;
	
	/**
	 * Ids parsed from the server reply. For a single-id reply, newDiscussionId carries the new
	 * post's id, which is stored as post_id.
	 */
	private int newDiscussionId, newPostId;
	private String[] responseParts;
	/**
	 * "two" reads a discussion id and a post id from the reply, while "one" reads a single id.
	 */
	private String responseIdMode;
	/**
	 * Set when no forum is stored, so that pressing OK in showDialog also finishes the activity.
	 */
	private boolean closeForumOnDismiss;
	/**
	 * Reply panels that were replaced while drilling into nested replies. back() pops them, and
	 * selecting a discussion, posting or opening the drawer form empties the stack.
	 */
	private ArrayList<View> replyViewStack = new ArrayList<View>();
	/**
	 * "dis" is a new discussion, "re" a reply from the post panel's header, "cre" a reply from a
	 * nested reply panel's header, and "cr" a reply from a row's own Reply button.
	 */
	private String postAction;
	/**
	 * Once reply() sets this to true nothing resets it, so every later reply() call attaches an
	 * adapter.
	 */
	private boolean hasReplies;
	/**
	 * Position of the highlighted discussion row; the field starts at 0.
	 */
	private int highlightedPos;
	/**
	 * True when the last post response contained "success". An empty download and showError set it
	 * to false.
	 */
	boolean check_type=true;

	/**
	 * Reads the screen size, fixes the window to landscape and full screen, then either starts the
	 * download, whose onPostExecute builds the layout, or builds the layout from stored rows at
	 * once.
	 */
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Used to get the screen dimensions
		DisplayMetrics metrics = new DisplayMetrics();

		// To save screen dimensions
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The window feature is requested below, before any content view exists; setContentView is
		// called later in createParent.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Full Screen
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// The database must be ready before either branch below, because both end in createParent,
		// which reads it.
		sql = ((CursorApplication) getApplication()).getSqliteObject();

		// With no connected network a message appears and the screen is built only from what
		// earlier runs stored.
		if (isNetworkAvailable(this)) { 
			new MyTask().execute(jsonurl);		
		} else {
			showDialog("No Network Connection!!!");
			createParent();
		}

	}
	

	// to get the JSON url string
	public static String getJSONString(String url) {
		// Fetches the URL with a plain GET and returns the body text, or null on any non-200
		// status or any exception, since the catch swallows everything. The connection is closed
		// in the finally block on every path.
		HttpURLConnection linkConnection = null; 
		InputStream linkinStream;
		String jsonString = null;
		try {
			URL linkurl = new URL(url);
			linkConnection = (HttpURLConnection) linkurl
					.openConnection();
			// Reading the status code opens the connection and sends the request.
			int responseCode = linkConnection.getResponseCode();
			if (responseCode == HttpStatus.SC_OK) {
				linkinStream = linkConnection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int j;
				// Copies the stream one byte at a time until read() returns -1 at end of stream.
				while ((j = linkinStream.read()) != -1) {
					baos.write(j);
				}
				byte[] data = baos.toByteArray();
				// Decodes with the platform default charset.
				jsonString = new String(data);

			}
		} catch (Exception e) {

		} finally {
			if (linkConnection != null) {
				linkConnection.disconnect();
			}
		}
		return jsonString;
	}

	
	// check the network connectivity
	public static boolean isNetworkAvailable(Activity activity) {
		// Returns true as soon as any network reports CONNECTED, and false when the service is
		// absent or no network is connected.
		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] netInfo = connectivity.getAllNetworkInfo();
			if (netInfo != null)
				for (int i = 0; i < netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
		}
		return false;
	}
	
	 //class that gets the data from JSOn and saves it into database
	
	class MyTask extends AsyncTask<String, Void, String> {
		/**
		 * Runs one request per execute. The network call in doInBackground is only the GET of the
		 * given URL; in posting mode its result is ignored and forumPost sends the form from
		 * onPostExecute.
		 */
		ProgressDialog pDialog;
		/**
		 * The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
		 * dismisses it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ForumActivity.this);
			if (mode.equals("getforum")) {
				pDialog.setMessage("Loading...");
			} 
			if (mode.equals("postforum")) {
				pDialog.setMessage("Please Wait...");
			}
			pDialog.setCancelable(false);
			pDialog.show();
		}


		@Override
		protected String doInBackground(String... params) {

			// Off the UI thread; may return null, which onPostExecute handles.
			return getJSONString(params[0]);

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Dismissed first, so no error path below can leave the progress dialog on screen.
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			
			if(mode.equals("getforum")){
				// An empty or null result still builds the screen from stored rows. Parsing that
				// result in the try below then throws and is caught, so createParent is not called
				// a second time.
				if (result == null || result.length() == 0){
					check_type=false;
					createParent();
				}
				try {

					// Row counts taken before the import. A zero count means the table was empty
					// at the start, and since the direct-insert branches never update it, every
					// item of that kind in this response is inserted without a duplicate check.
					long i,forum_len,dis_len,post_len;
					long forum_flag = 0, discussion_flag = 0, post_flag = 0;
					cursor = sql.ReadRecord("SELECT * FROM forum");
					forum_len = cursor.getCount();
					cursor.close();

					cursor1 = sql.ReadRecord("SELECT * FROM discussion");
					dis_len = cursor1.getCount();
					cursor1.close();

					cursor = sql.ReadRecord("SELECT * FROM post");
					post_len = cursor.getCount();
					cursor.close();
					// Expected shape: a "forumlist" array of forums, each holding a "discussion"
					// array whose items hold a "post" array.
					jsonResponse = new JSONObject(result);
					JSONArray jsonMainNode = jsonResponse.optJSONArray("forumlist");
					int	lengthJsonArr = jsonMainNode.length(); /* No of forum Objects */	
					for (i = 0; i < lengthJsonArr; i++) {
						JSONObject jsonChildNode = jsonMainNode.getJSONObject((int) i);
						
						// Ids and times arrive as strings and are parsed here. optString returns
						// "" for a missing key.
						int fid = Integer.parseInt(jsonChildNode.optString("id")
								.toString());
						String name = jsonChildNode.optString("name").toString();
						String intro = jsonChildNode.optString("intro").toString();
						long time = Long.parseLong(jsonChildNode.optString(
								"timemodified").toString());
						// timemodified is in seconds, so it is scaled to milliseconds; time is a
						// long, so the product does not overflow. The stored text uses 12-hour
						// "hh" without an AM/PM marker, and later readers display only its date
						// part.
						String ft = getDate((1000 * time),
								"dd/MM/yyyy hh:mm:ss");

						// Insert Forum topics into forum database
						// forum_len == 0 when nothing has been saved previously
						if (forum_len == 0) {

							// Each insert repeats the same sequence: InitializeContent, one
							// addRecord per column, then addRecordInTable with the table number.
							sql.InitializeContent();
							sql.addRecord("forum_id", null, fid);
							sql.addRecord("course_id", null, Course_Id);
							sql.addRecord("name", name, 0);
							sql.addRecord("intro", intro, 0);
							sql.addRecord("timemodified", ft, 0);
							sql.addRecordInTable(14);
						}
						else {
							// else block traverse through database to check previous existed 
							//forums if matches then forum_flag will become 0 if not it will increase    
							cursor1 = sql.ReadRecord("SELECT * FROM forum");
							// Re-reads the count on each pass, so forums inserted earlier in this
							// loop take part in the check.
							forum_len = cursor1.getCount();
							forum_flag = 0;
							// forum_flag counts rows seen since the last match and resets to 0 on
							// a match, so it equals the row count only when no row matches. With
							// stored ids 3, 5, 7 and fid 5 the flag ends at 1 and nothing is
							// inserted; with fid 9 it ends at 3 and fid 9 is inserted.
							if (cursor1.moveToFirst() && cursor1.getCount() > 0) {

								do {
									int check = cursor1.getInt(0);
									if (check != fid) {
										forum_flag++;
									} else {
										forum_flag = 0;
									}
								} while (cursor1.moveToNext());
								cursor1.close();
							} else {
								// An empty cursor gives flag = count = 0, which leads to an
								// insert.
								forum_flag = forum_len;
							}

							// Insert  forum topics that were not saved previously  into forum database
							if (forum_flag == forum_len) {
								// A constraint failure on this insert is ignored, and the import
								// goes on to the forum's discussions.
								try {
									
									sql.InitializeContent();
									sql.addRecord("forum_id", null, fid);
									sql.addRecord("course_id", null, Course_Id);
									sql.addRecord("name", name, 0);
									sql.addRecord("intro", intro, 0);
									sql.addRecord("timemodified", ft, 0);
									sql.addRecordInTable(14);
								} catch (SQLiteConstraintException s) {
								}
							}
						}
						// parse discussion Array inside the forum object
						JSONArray discussions = jsonChildNode
								.getJSONArray("discussion");

						// getJSONArray throws JSONException when "discussion" is missing, which
						// ends the whole import before createParent runs.
						int len = discussions.length();
						for (int j = 0; j < len; j++) {
							JSONObject jsonChildNode1 = discussions
									.getJSONObject(j);
							// Each discussion carries its own forum id (fint), which is stored
							// instead of the enclosing forum's fid.
							int uid = Integer.parseInt(jsonChildNode1
									.optString("userid"));
							int did = Integer.parseInt(jsonChildNode1
									.optString("id"));
							int fint = Integer.parseInt(jsonChildNode1
									.optString("forum").toString());
							String dis_name = jsonChildNode1.optString("name")
									.toString();
							int first = Integer.parseInt(jsonChildNode1
									.optString("firstpost").toString());
							long dtime = Long.parseLong(jsonChildNode1
									.optString("timemodified").toString());
							String dti = getDate((1000 * dtime),
									"dd/MM/yyyy hh:mm:ss");

							// Insert discussions into discussion database of
							// respective Forum
							if (dis_len == 0) {

								// Direct insert while the discussion table was empty before the
								// import.
								sql.InitializeContent();
								sql.addRecord("discussion_id", null, did);
								sql.addRecord("course_id", null, Course_Id);
								sql.addRecord("forum_id", null, fint);
								sql.addRecord("name", dis_name, 0);
								sql.addRecord("user_id", null, uid);
								sql.addRecord("first_post", null, first);
								sql.addRecord("timemodified", dti, 0);
								sql.addRecordInTable(15);
							} else {

								cursor = sql
										.ReadRecord("SELECT * FROM discussion");
								// Same scan-and-count duplicate test as for forums, keyed on the
								// discussion id in column 0.
								dis_len = cursor.getCount();
								discussion_flag = 0;
								if (cursor.getCount() > 0 && cursor.moveToFirst()) {

									do {
										int dis_id = cursor.getInt(0);
										if (dis_id == did) {
											discussion_flag = 0;
										} else {
											discussion_flag++;

										}
									} while (cursor.moveToNext());
									cursor.close();
								} else {
									discussion_flag = dis_len;
								}

								// Inserted only when no stored discussion has this id.
								if (discussion_flag == dis_len) {
									sql.InitializeContent();
									sql.addRecord("discussion_id", null, did);
									sql.addRecord("course_id", null, Course_Id);
									sql.addRecord("forum_id", null, fint);
									sql.addRecord("name", dis_name, 0);
									sql.addRecord("user_id", null, uid);
									sql.addRecord("first_post", null, first);
									sql.addRecord("timemodified", dti, 0);
									sql.addRecordInTable(15);

								}

							}
							
							//this will parse the POST Array inside a discussion object
							
							JSONArray posts = jsonChildNode1
									.getJSONArray("post");
							// Posts are stored under the enclosing discussion's did, not under any
							// id inside the post object.
							int len1 = posts.length();
							for (int k = 0; k < len1; k++) {

								JSONObject jsonChild2 = posts
										.getJSONObject(k);

								//get all the post data
								int postid = Integer
										.parseInt(jsonChild2
												.optString("id"));
								// Parent post id; top-level posts of a discussion are later
								// queried with parent=0.
								int root = Integer
										.parseInt(jsonChild2
												.optString("parent"));
								long ptime = Long.parseLong(jsonChild2
										.optString("modified"));
								String ptim = getDate(
										(1000 * ptime),
										"dd/MM/yyyy hh:mm:ss");

								// Writes the shared subject and msg fields, so after an import
								// they hold the last post's values.
								subject = jsonChild2.
										optString("subject");
								msg = jsonChild2
										.optString("message");
								// This local shadows the username field, so the account name sent
								// with posts is not touched.
								String username = jsonChild2
										.optString("username");


								// Insert posts into post database of
								// respective discussion
								if (post_len == 0) {

									// Direct insert while the post table was empty before the
									// import.
									sql.InitializeContent();
									sql.addRecord("post_id", null, postid);
									sql.addRecord("discussion_id", null, did);
									sql.addRecord("parent", null, root);
									sql.addRecord("subject", subject, 0);
									sql.addRecord("message", msg, 0);
									sql.addRecord("username", username, 0);
									sql.addRecord("timemodified", ptim, 0);
									sql.addRecordInTable(16);
								} 

								else {

									cursor1 = sql
											.ReadRecord("SELECT * FROM post");
									// Same duplicate test as for forums, keyed on post_id in
									// column 0.
									post_len = cursor1.getCount();
									post_flag = 0;
									if (cursor1.moveToFirst()) {

										do {
											int postID = cursor1.getInt(0);
											if (postid == postID) {
												post_flag = 0;
											} else {
												post_flag++;

											}
										} while (cursor1.moveToNext());
										cursor1.close();
									} else {
										post_flag = post_len;
									}
									// Inserted only when no stored post has this id.
									if (post_flag == post_len) {

										sql.InitializeContent();
										sql.addRecord("post_id", null, postid);
										sql.addRecord("discussion_id", null, did);
										sql.addRecord("parent", null, root);
										sql.addRecord("subject", subject, 0);
										sql.addRecord("message", msg, 0);
										sql.addRecord("username", username, 0);
										sql.addRecord("timemodified", ptim, 0);
										sql.addRecordInTable(16);
									}

								}
							}

						}

					}
					// Builds the screen once every forum, discussion and post has been stored.
					createParent();

				} catch (JSONException e) {
					// A JSON or null failure skips createParent, so the content view stays unset
					// unless the empty-result branch above already built it.
					e.printStackTrace();
				} catch (NullPointerException n) {
					n.printStackTrace();
				}

			} 
			
			// In posting mode the fetched body is ignored; forumPost sends the form and updates
			// both the tables and the panels.
			if (mode.equals("postforum")) {

				// After forumPost, the selected discussion is reset to 0 and the saved reply
				// panels are dropped.
				forumPost();
				
				// once it finish the saving clear all buffered topics
				currentDiscussionId = 0;
				if(replyViewStack.size()>0){
					replyViewStack.clear();

				}
			}

		}

		/**
		 * Sends the form with the synchronous HTTP client from the UI thread, checks the reply,
		 * stores the new row or rows locally and refreshes the panel that matches postAction. It
		 * relies on the fields set by the click handler that started the task.
		 */
		private void forumPost() {
			
			// The pair list is a field reused across posts, so it is emptied before this post's
			// values are added.
			nameValuePairs.clear();

			// server side table fields
			nameValuePairs.add(new BasicNameValuePair("message", msg));
			// Uses the account fields, not the poster name read during import, because the local
			// variable there shadows the field.
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			nameValuePairs.add(new BasicNameValuePair("courseid", ""+Course_Id));
			nameValuePairs.add(new BasicNameValuePair("subject", subject));
			// The type value is the same for every postAction; the server tells replies apart by
			// parent and discussion.
			nameValuePairs.add(new BasicNameValuePair("type", "discussion"));
			nameValuePairs.add(new BasicNameValuePair("forumid", "" + forumId));
			nameValuePairs.add(new BasicNameValuePair("parent", ""+parentPostId));
			// An empty discussion value marks a post that starts a new discussion.
			if (currentDiscussionId >0) {
				nameValuePairs.add(new BasicNameValuePair("discussion",""+currentDiscussionId));
			} else {
				nameValuePairs.add(new BasicNameValuePair("discussion", ""));
			}

			// Sent in seconds, matching the timemodified values the JSON feed uses.
			long dat = (System.currentTimeMillis() /1000 );
			nameValuePairs.add(new BasicNameValuePair("time", ""+dat));

			try {
				// If encoding fails, the entity set by the previous post stays in place.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {

				// Closes the field cursor left open by an earlier read, before the blocking
				// request.
				if (cursor != null) {
					cursor.close();
				}
				// NoHttpResponseException and ClientProtocolException are subclasses of
				// IOException, so their catch blocks must come before the IOException block or the
				// code does not compile.
				HttpResponse response = httpclient.execute(httpPost);
				String server_response = EntityUtils.toString(response
						.getEntity());

				// server response is verified here
				if (server_response.contains("success")) {
					// Any response text containing "success" counts as accepted.
					check_type = true ;
				} else {
					check_type = false;
				}
				// if server response is ok insert discussion into data base
				if(check_type){
					// read the new ids from the server response
					if(responseIdMode.equalsIgnoreCase("one")){
						// A reply such as "success#42" gives newDiscussionId 42. Too few '#' parts
						// throw ArrayIndexOutOfBoundsException, which is caught below and silently
						// skips the local insert.
						responseParts=server_response.split("#");
						newDiscussionId=Integer.parseInt(responseParts[1]);
					}
					else{
						// A reply such as "success#42#97" gives discussion 42 and first post 97.
						responseParts=server_response.split("#");
						newDiscussionId=Integer.parseInt(responseParts[1]);
						newPostId=Integer.parseInt(responseParts[2]);
					}


					// A new discussion stores two rows: the discussion (table 15) and its first
					// post (table 16), both under the ids the server returned.
					if(postAction.equals("dis")){
						
						sql.InitializeContent();
						sql.addRecord("discussion_id", null,
								newDiscussionId);
						sql.addRecord("course_id", null, Course_Id);
						sql.addRecord("forum_id", null, forumId);
						sql.addRecord("name", subject, 0);
						sql.addRecord("first_post", null, newPostId);
						sql.addRecord("user_id", null, userid);

						String m = getDate((System.currentTimeMillis()),
								"dd/MM/yyyy hh:mm:ss");
						sql.addRecord("timemodified", m, 0);
						// Local inserts use the current time formatted like imported times, so
						// discussValues and reply parse them in the same way.
						sql.addRecordInTable(15);

						sql.InitializeContent();
						sql.addRecord("post_id", null, newPostId);
						sql.addRecord("discussion_id", null,
								newDiscussionId);
						sql.addRecord("parent", null, parentPostId);
						sql.addRecord("username", username, 0);
						sql.addRecord("subject", subject, 0);
						sql.addRecord("message", msg, 0);
						String m1 = getDate((System.currentTimeMillis()),
								"dd/MM/yyyy hh:mm:ss");
						sql.addRecord("timemodified", m1, 0);
						sql.addRecordInTable(16);
						
						// Fields and inputs are cleared only after both rows are stored.
						subject=null;
						msg=null;
						sub_edit.getText().clear();
						msg_edit.getText().clear();
						if(discussionID!=null){
							discussionID.add(newDiscussionId);
						}else{
							discussionID.add(newDiscussionId);
						}
						
						// Rebuilds the left list, and with it discussionID, from the tables, so
						// the new discussion appears at the top because of the descending id
						// order.
						discussValues();
						
						// get post data for the new discussion
						ArrayList<Integer> postID=new ArrayList<Integer>();
						// Selects the new discussion and redraws the right panel for it; this
						// happens before onPostExecute sets currentDiscussionId back to 0.
						if(newDiscussionId>0){
							currentDiscussionId=newDiscussionId;
							cursor1=sql.ReadRecord("SELECT * FROM post WHERE discussion_id="+newDiscussionId);
							if(cursor1.getCount()>0 && cursor1.moveToFirst()){
								do{
									postID.add(cursor1.getInt(0));
								}while(cursor1.moveToNext());
								cursor1.close();
							}
							if(cursor1!=null){
								cursor1.close();
							}
							postLayout();
						}
						
					}

					// A reply from the post panel header stores the single returned id as post_id,
					// then reloads the current discussion's panel.
					if(postAction.equals("re")){
						sql.InitializeContent();
						sql.addRecord("post_id", null,
								newDiscussionId);
						sql.addRecord("discussion_id", null,
								currentDiscussionId);
						sql.addRecord("parent", null, parentPostId);
						sql.addRecord("username", username, 0);
						sql.addRecord("subject", subject, 0);
						sql.addRecord("message", msg, 0);
						String m1 = getDate((System.currentTimeMillis()),
								"dd/MM/yyyy hh:mm:ss");
						sql.addRecord("timemodified", m1, 0);
						sql.addRecordInTable(16);
						subject=null;
						msg=null;


						// The "==" test in reply matches because a string literal is passed.
						reply("one");

					}
					

					// A reply from a nested reply panel header: stored the same way, then the
					// panel reloads the children of parentPostId.
					if(postAction.equals("cre")){
						sql.InitializeContent();
						sql.addRecord("post_id", null,
								newDiscussionId);
						sql.addRecord("discussion_id", null, currentDiscussionId);
						sql.addRecord("parent", null, parentPostId);
						sql.addRecord("username", username, 0);
						sql.addRecord("subject", subject, 0);
						sql.addRecord("message", msg, 0);
						String m = getDate((System.currentTimeMillis()),
								"dd/MM/yyyy hh:mm:ss");
						sql.addRecord("timemodified", m, 0);
						sql.addRecordInTable(16);
						subject=null;
						msg=null;

						reply("two");
						replyCount=replyCount+1;

					}

					// A reply from a row's own Reply button needs no reload, because only that
					// row's counter changes.
					if(postAction.equals("cr")){
						sql.InitializeContent();
						sql.addRecord("post_id", null,
								newDiscussionId);
						sql.addRecord("discussion_id", null, currentDiscussionId);
						sql.addRecord("parent", null, parentPostId);
						sql.addRecord("username", username, 0);
						sql.addRecord("subject", subject, 0);
						sql.addRecord("message", msg, 0);
						String m = getDate((System.currentTimeMillis()),
								"dd/MM/yyyy hh:mm:ss");
						sql.addRecord("timemodified", m, 0);
						sql.addRecordInTable(16);
						subject=null;
						msg=null;


						// Child 2 of the row is its Replies button; MyCustomAdapter adds the row's
						// children in the order heading, subject, Replies, Reply.
						RelativeLayout rl=(RelativeLayout)clickedReplyView.getParent();
						Button btn=(Button)rl.getChildAt(2);

						// pendingReplyCount was computed when the Reply button was pressed, so
						// "Replies:3" becomes "Replies:4".
						btn.setText("Replies:"+pendingReplyCount);
						btn.setBackgroundResource(R.drawable.shiningyellow);
						btn.setTextAppearance(ForumActivity.this,R.style.SpecialText2);


					}
				}

			} catch (ClientProtocolException e) {
				// Protocol errors and any exception not caught above end in the same message.
				Toast.makeText(ForumActivity.this, "No Internet Connection",
						Toast.LENGTH_LONG).show();
			} catch(NoHttpResponseException e){
				// Also sets check_type to false.
				showError();
			} catch (NullPointerException n) {
				n.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();
			}catch (ArrayIndexOutOfBoundsException e) {
				
			} catch (Exception e) {
				Toast.makeText(ForumActivity.this, "No Internet Connection",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	
	/*
	 * creates a parent layout , which contain  discussion list layout and post
	 * layout
	 */
	@SuppressWarnings("deprecation")
	public void createParent() {

		//create the parent layout
		
		topLayout=new FrameLayout(this);
		// Builds the whole content view. topLayout is a FrameLayout, so the drawer added later by
		// newdiscussion is drawn above parent. Nothing is attached, and setContentView is not
		// called, when the forum table is empty.
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		// parent is new on each call, so the index-based removals elsewhere count from this fresh
		// child order.
		parent = new RelativeLayout(this);
		parent.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		parent.setBackgroundResource(R.drawable.blackandwhite);

		ll_vertical = new LinearLayout(this);
		ll_vertical.setOrientation(LinearLayout.VERTICAL);

		// creating layout that displays post for the selected discussion item
		replyContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams lvertical_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lvertical_params.addRule(RelativeLayout.RIGHT_OF, 1);
		lvertical_params.setMargins(screenHeight/7, 0,0, 0);

		name_txtfld = new TextView(this);
		name_txtfld.setText("\t\tDiscussions  ");
		name_txtfld.setTextAppearance(this, R.style.SpecialText);
		
		list_view2 = new ListView(this);

		list_view2.setScrollingCacheEnabled(false);
		list_view2.setLayoutParams(new LinearLayout.LayoutParams(
				screenHeight, screenWidth/2));

		// build the layout only when forums are stored
		cursor = sql.ReadRecord("select * from forum");
		// The layout is built only when at least one forum is stored.
		if (cursor.getCount() > 0) {
	
	
			cursor.close();
		
		int c=parent.getChildCount();
		if(c>1){
			parent.removeViewAt(0);
		}
		RelativeLayout.LayoutParams list_params = new RelativeLayout.LayoutParams(
				(int)Math.round(screenHeight/2.2), screenWidth);
		list_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		list_params.setMargins(0, screenWidth/24, 0, 0);
		//code for getting discussions and adding it to layout
		list_view1 = new ListView(this);
		// Id 1 is the anchor for the RIGHT_OF rules in the post panel and in the new-discussion
		// form.
		list_view1.setId(1);
		list_view1.setLayoutParams(list_params);

		// The order of addView sets the child indexes: title at 0, list at 1, and the right-hand
		// panel at 2, which the removals in postLayout, newDis and createDynamicLayout depend on.
		parent.addView(name_txtfld);

		// Must come after list_view1 is created, because discussValues sets the adapter on it and
		// fills discussionID, which is read next.
		discussValues();
		parent.addView(list_view1);

		// The list is sorted by id in descending order, so index 0 is the newest discussion; 0
		// means none is selected.
		currentDiscussionId=discussionID.isEmpty() ? 0 : discussionID.get(0);
		// get post data for clicked discussion item
		ArrayList<Integer> postID=new ArrayList<Integer>();
		cursor1=sql.ReadRecord("SELECT * FROM post WHERE discussion_id="+currentDiscussionId);
		if(cursor1.getCount()>0 && cursor1.moveToFirst()){
			do{
				postID.add(cursor1.getInt(0));
			}while(cursor1.moveToNext());
			cursor1.close();
		}
		if(cursor1!=null){
			cursor1.close();
		}
		// Adds the right-hand panel at index 2 for the chosen discussion.
		postLayout();

		list_view1.setScrollingCacheEnabled(false);
		//onitemclick register event on discussions
		list_view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Selecting a discussion drops the saved reply panels, moves the highlight and redraws
			// the post panel.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Earlier nested panels belong to the previous discussion, so back() must not
				// restore them.
				if(replyViewStack.size()>0){
					replyViewStack.clear();

				}
				if(highlightedPos==-1){
					highlightedPos=0;
				}
				// highlight the clicked discussion topic
				View shown = parent.getChildAt(highlightedPos - parent.getFirstVisiblePosition());
				// Only visible rows are children of the list, so the old row is found by
				// offsetting with the first visible position. With highlightedPos 5 and first
				// visible 3 it is child 2, and it is null when scrolled out of view.
				if (shown != null)
					shown.setBackgroundResource(0);
				view.setBackgroundResource(R.drawable.shineyellow);
				highlightedPos = position;
				
				
				// discussionID and the adapter's rows are filled in the same loop, so the position
				// maps straight to the id.
				currentDiscussionId=discussionID.get(position);
				// get post data for clicked discussion item
				ArrayList<Integer> postID=new ArrayList<Integer>();
				if(currentDiscussionId!=0){
					cursor1=sql.ReadRecord("SELECT * FROM post WHERE discussion_id="+currentDiscussionId);
				}
				if(cursor1.getCount()>0 && cursor1.moveToFirst()){
					do{
						postID.add(cursor1.getInt(0));
					}while(cursor1.moveToNext());
					cursor1.close();
				}
				if(cursor1!=null){
					cursor1.close();
				}
				// Replaces the panel at index 2 with one for the clicked discussion.
				postLayout();


			}
		});


		topLayout.addView(parent);
		// Adds the drawer form. It also sets currentDiscussionId back to 0, so after this method
		// no discussion is selected until a row is clicked.
		newdiscussion();

		// Called once every child is in place, so the first layout pass sees the finished tree.
		setContentView(topLayout);
		}
	}
	/**
	 * Rebuilds diss_arrlist and discussionID together, so row i and id i always refer to the same
	 * discussion, then attaches the result to list_view1. It must run after list_view1 exists.
	 */
	private void discussValues() {
		diss_arrlist = new ArrayList<String>();
		discussionID = new ArrayList<Integer>();

		// get the forum ID from forum table,one at a time
		cursor1 = sql.ReadRecord("SELECT * FROM forum");
		// Only the first forum row is used, and its id becomes forumId for new discussions.
		if (cursor1.getCount() > 0 && cursor1.moveToFirst()) {
			forumId = cursor1.getInt(0);
			cursor1.close();

			/*
			 * traverse forum table for getting its corresponding all discussion
			 * topics, newest first
			 */
			cursor = sql.ReadRecord("SELECT * FROM discussion WHERE forum_id="
					+ forumId + " ORDER BY discussion_id DESC");

			// On no discussions the dialog below is shown and an empty adapter is still set.
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {

				do {

					// The pattern uses 24-hour "HH" while stored text is written with "hh"; only
					// the date part of the result is shown, so the displayed day stays the same.
					SimpleDateFormat formatter = new SimpleDateFormat(
							"dd/MM/yyyy HH:mm:ss");
					formatter.setLenient(false);
					// Column 6 is read as the stored time text and column 3, below, as the
					// discussion name.
					String oldTime = cursor.getString(6);
					long oldMillis = 0;
					Date oldDate;
					try {
						oldDate = formatter.parse(oldTime);
						oldMillis = oldDate.getTime();
					} catch (ParseException e) {
						// On a parse failure oldMillis stays 0, so the row shows the epoch date in
						// the local time zone.
						Toast.makeText(ForumActivity.this, "ParseException",
								Toast.LENGTH_LONG).show();
					}
					// The reply count shown counts every post of the discussion, the first post
					// included.
					cursor2 = sql
							.ReadRecord("select * from post where discussion_id="
									+ cursor.getInt(0));
					// Example row: "Intro:<day and date>,  3 Replies ". MyCustomAdapter1 splits it
					// on ':', so a ':' inside the name moves the rest into the second line and
					// drops the part after a second ':'.
					diss_arrlist.add(cursor.getString(3) + ":"
							+ getDate(oldMillis, "EEE dd-MMM-yyyy") + ",  "
							+ cursor2.getCount() + " Replies " );
					cursor2.close();
					discussionID.add(cursor.getInt(0));

				} while (cursor.moveToNext());
				cursor.close();
			}
			else{
				showDialog("Present there is no discussions");
			}


			// The type argument is also written into the shared subject field by the adapter's
			// constructor.
			ArrayAdapter<String> adapter = new MyCustomAdapter1(
					ForumActivity.this, 1, diss_arrlist, "discussion");
			list_view1.setAdapter(adapter);

		} else {
			// OK on this dialog finishes the activity through closeForumOnDismiss.
			showDialog("There is No Forums Created Yet.");
			closeForumOnDismiss = true;
		}
	}

	//creating layout for new Discussion
	private void newdiscussion() {



		// The drawer starts one screenHeight from the left (screenHeight*3/3 equals screenHeight)
		// and fills the height.
		FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT);
		fparams.setMargins(screenHeight*3/3, 0, 0, 0);


		// uses the slider layout
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);

		// Builds a form with subject and message fields, then Save and Cancel buttons, placed
		// inside the drawer's content area.
		ll_vertical = new LinearLayout(this);
		ll_vertical.setOrientation(LinearLayout.VERTICAL);

		name_txtfld = new TextView(this);
		name_txtfld.setText("Discussion Name");
		name_txtfld.setTextAppearance(this, R.style.SpecialText2);

		sub_edit = new EditText(this);
		sub_edit.getBackground();
		sub_edit.setWidth(screenHeight-screenHeight/4);
		sub_edit.setBackgroundResource(R.drawable.textwhite);
		ll_vertical.addView(name_txtfld);
		ll_vertical.addView(sub_edit);

		name_txtfld = new TextView(this);
		name_txtfld.setText("Message");
		name_txtfld.setTextAppearance(this, R.style.SpecialText2);
		msg_edit = new EditText(this);
		msg_edit.setWidth(screenHeight-screenHeight/4);
		msg_edit.setHeight(screenWidth/6);
		msg_edit.setGravity(Gravity.LEFT);
		msg_edit.setBackgroundResource(R.drawable.textwhite);
		ll_vertical.addView(name_txtfld);
		ll_vertical.addView(msg_edit);
		// Id 3 is the anchor for BELOW rules, the same id that newDis gives its form.
		ll_vertical.setId(3);
		ll_horizontal = new LinearLayout(this);
		ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
		save = new Button(this);

		save.setText("save");
		save.setBackgroundResource(R.drawable.shiningyellow);
		Button cancel = new Button(this);

		cancel.setText("cancel");
		cancel.setBackgroundResource(R.drawable.shiningyellow);
		ll_horizontal.addView(save);
		ll_horizontal.addView(cancel);

		// reset the selected discussion
		currentDiscussionId=0;
		// Runs during createParent, after the first discussion was selected, so the selection is
		// cleared again here.
		if(replyViewStack.size()>0){
			replyViewStack.clear();
		}


		// when cancel is pressed clear edit texts
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sub_edit.getText().clear();
				msg_edit.getText().clear();

			}
		});
		// when saved is pressed store data to database
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A new discussion has no parent post, and the server is expected to return two
				// ids.
				postAction="dis";
				parentPostId=0;
				responseIdMode="two";
				subject=sub_edit.getText().toString();
				msg=msg_edit.getText().toString();
				mode="postforum";
				// Both fields must hold non-blank text. Otherwise a message is shown and the
				// selection and saved panels are reset.
				if(subject.trim().length()>0 && msg.trim().length()>0){
					new MyTask().execute("http://forum.example/Android-forum.php");
				}
				else{

					showDialog("Please fill all the fields ");
					currentDiscussionId=0;
					if(replyViewStack.size()>0){
						replyViewStack.clear();
					}
				}

			}
		});
		ll_vertical.addView(ll_horizontal);
		// Inflated with topLayout for layout parameters but not attached, then added explicitly
		// below so the drawer is the last child of the FrameLayout.
		SlidingDrawer slidingDrawer = (SlidingDrawer) inflater.inflate(R.layout.slider,topLayout, false);
		slidingDrawer.setLayoutParams(fparams);
		LinearLayout slideContent = (LinearLayout) slidingDrawer.findViewById(R.id.content);
		slideContent.addView(ll_vertical);
		// Added after parent, so it is drawn on top.
		topLayout.addView(slidingDrawer);

	}

	//creating layout for posts of the selected Discussion
	private void postLayout() {

		// Builds the right-hand panel for currentDiscussionId: a header with the post title and a
		// Reply button whose id is the first top-level post id, above list_view3 with the replies
		// that reply("one") collects.
		RelativeLayout child=new RelativeLayout(this);

		RelativeLayout.LayoutParams lvertical_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lvertical_params.setMargins(screenHeight/4, 0, 0, 0);
		lvertical_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-12);

		RelativeLayout.LayoutParams btnparams = new RelativeLayout.LayoutParams(
				100, 40);
		btnparams.setMargins(10, 2, 0, 10);

		// Four children means the newDis form, which takes indexes 2 and 3, is showing; three
		// children means an earlier panel is. Removing at index 2 twice clears both form parts.
		int c=parent.getChildCount();
		if(c==4){
			parent.removeViewAt(2);
			parent.removeViewAt(2);
		}
		if(c==3){
			parent.removeViewAt(2);
		}

		// Must exist before reply("one"), which sets its adapter.
		list_view3 = new ListView(this);
		list_view3.setScrollingCacheEnabled(false);
		list_view3.setHeaderDividersEnabled(true);
		// Fills replyID, PostID, topic_arrlist and postTitle, all read just below.
		reply("one");

		ll_vertical = new LinearLayout(this);
		ll_vertical.setOrientation(LinearLayout.VERTICAL);

		replyContainer = new RelativeLayout(this);

		name_txtfld = new TextView(this);


		child.setBackgroundResource(R.drawable.singleline);
		// Ids -111 and -12 are anchors for the BELOW rules of the list and of the Reply button.
		child.setId(-111);
		name_txtfld.setText("Post: "+postTitle);
		name_txtfld.setTextAppearance(this, R.style.black1);
		name_txtfld.setId(-12);

		Button reply = new Button(this);
		reply.setBackgroundResource(R.drawable.shiningyellow);
		reply.setText("Reply");
		reply.setTextAppearance(this, R.style.SpecialText2);


		// Puts the button at the right edge, under the title text with id -12.
		btnparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnparams.addRule(RelativeLayout.BELOW, -12);
		lvertical_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		name_txtfld.setTextSize(20);

		child.addView(name_txtfld);

		reply.setLayoutParams(btnparams);
		// With no top-level post the button is hidden; otherwise its id carries the post it
		// replies to, which the click handler reads back.
		if(replyID.isEmpty())
			reply.setVisibility(View.GONE);
		else
			reply.setId(replyID.get(0));
		child.addView(reply);


		RelativeLayout.LayoutParams lvertical_params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lvertical_params1.addRule(RelativeLayout.RIGHT_OF, 1);
		lvertical_params1.setMargins(screenHeight/5, 0, 0, 0);

		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		// Places the reply list below the header with id -111.
		ll.addRule(RelativeLayout.BELOW,-111);
		ll.setMargins(0, screenWidth/60, 0, 0);
		list_view3.setLayoutParams(ll);

		name_txtfld = new TextView(this);


		replyContainer.setLayoutParams(lvertical_params1);
		replyContainer.addView(child);

		replyContainer.addView(list_view3);
		// Opens the comment dialog for the first top-level post. A non-blank comment is posted as
		// "re" with a single-id response, and the dialog closes either way.
		reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// The button's id is the target post id.
				parentPostId=v.getId();
				// Reads column 4 as the title and column 1 as the discussion id of the target
				// post.
				cursor=sql.ReadRecord("select * from post where post_id="+parentPostId);
				if(cursor.getCount()>0 && cursor.moveToFirst()){
					postTitle=cursor.getString(4);
					currentDiscussionId=cursor.getInt(1);
				}cursor.close();

				// R.layout.custom supplies the text field and the OK and Cancel buttons looked up
				// below.
				final Dialog dialog = new Dialog(ForumActivity.this);
				dialog.setContentView(R.layout.custom);
				dialog.setTitle("Post your comments");

				final EditText text = (EditText) dialog.findViewById(R.id.text);
				text.setTextColor(Color.BLACK);
				Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

				dialogButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msg = text.getText().toString();
						if(msg.trim().length()>0){
						subject= postTitle;
						mode="postforum";
						responseIdMode="one";
						// Set last, just before execute, so MyTask and forumPost see a complete
						// request.
						postAction="re";
						new MyTask().execute("http://forum.example/Android-forum.php");
						}
						dialog.dismiss();
					}
				});
				Button dialogButton1 = (Button) dialog.findViewById(R.id.dialogButtonC);

				dialogButton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
				dialog.show();
			}
		});
		// Becomes child 2 of parent, the index the other builders remove.
		parent.addView(replyContainer);

	}

	//when network is unavailable
	private void showError(){
		// Shown when the server sends no HTTP response; the false flag marks the post as not
		// accepted.
		Toast.makeText(this, "Please check your network connectivity", Toast.LENGTH_LONG).show();
		check_type=false;
	}
	
	//get post data for clicked discussion 
	
	private void reply(String type) {

		// Fills topic_arrlist and PostID in matching order, then attaches them to list_view3. type
		// must be one of the literals "one" or "two", because it is compared with "==", which
		// works here since Java interns string literals.
		topic_arrlist.clear();
		replyID = new ArrayList<Integer>();
		PostID = new ArrayList<Integer>();	
		// Closes the field cursor that the caller may have left open, before it is reused.
		if (cursor != null) {
			cursor.close();

		}

		// top-level posts of the selected discussion and their replies
		
		if(type=="one"){
			// Top-level posts of the selected discussion, meaning posts with parent 0.
			cursor = sql
					.ReadRecord("SELECT * FROM post WHERE discussion_id="+ currentDiscussionId+" and parent=0");
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					//insert the postid into list	
					replyID.add(cursor.getInt(0));
					// Overwritten on each pass, so postTitle ends as the title of the last
					// top-level post in cursor order.
					postTitle=cursor.getString(4);
					// Direct replies of each top-level post are listed one after another, so the
					// list holds second-level posts grouped by their top-level post.
					if (cursor.getInt(0) > 0) {
						
						cursor1 = sql
								.ReadRecord("SELECT * FROM post WHERE parent="
										+ cursor.getInt(0));
						if (cursor1.getCount() > 0 && cursor1.moveToFirst()) {
							// Once set, it stays true for the rest of the activity.
							hasReplies=true;
							do {
								
								// add post id's of a clicked discussion 
								PostID.add(cursor1.getInt(0));
								SimpleDateFormat formatter = new SimpleDateFormat(
										"dd/MM/yyyy HH:mm:ss");
								formatter.setLenient(false);
								// Column 6 is parsed as the stored time; on failure the row shows
								// the epoch day.
								String oldTime = cursor1.getString(6);
								long oldMillis = 0;
								Date oldDate;
								try {
									oldDate = formatter.parse(oldTime);
									oldMillis = oldDate.getTime();
								} catch (ParseException e) {
									Toast.makeText(ForumActivity.this,
											"ParseException", Toast.LENGTH_LONG).show();
								}
								
							// inserting post data into arraylist
								
								cursor2 = sql
										.ReadRecord("select *  FROM post WHERE parent="
												+ cursor1.getInt(0));
								// cursor2 counts replies to this reply, and that number becomes
								// the row's "Replies:N" label.
								if (cursor2.getCount() > 0) {
									// Row format: "\t\n<column 5>\tsays:\t\nOn
									// <dd-MMM>\t\n\n##<column 4>\t\t\t##Replies:N".
									// MyCustomAdapter splits on "##" into heading, subject and
									// label, and the label is split on ':' to read N.
									topic_arrlist.add("\t\n"
											+ cursor1.getString(5)
											+ "\tsays:\t\nOn "
											+ getDate(oldMillis, "dd-MMM")
											+ "\t\n\n##"
											+ cursor1.getString(4)+"\t\t\t##Replies:"
											+ cursor2.getCount());

								} else {
									topic_arrlist.add("\t\n"
											+ cursor1.getString(5)
											+ "\tsays:\t\nOn "
											+ getDate(oldMillis, "dd-MMM")
											+ "\t\n\n##"
											+ cursor1.getString(4)+"\t\t\t##Replies:0");
								}
								cursor2.close();

							} while (cursor1.moveToNext());

						}

					}
					if (cursor1 != null) {
						cursor1.close();
					}

				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		
		
		// Lists only the direct children of parentPostId, for the nested panel after a "cre" post.
		if (type=="two"){
			PostID.clear();
			replyID.clear();
			topic_arrlist.clear();
			cursor1 = sql
					.ReadRecord("SELECT * FROM post WHERE parent="
							+ parentPostId);
			if (cursor1.getCount() > 0 && cursor1.moveToFirst()) {
				hasReplies=true;
				do {
					
					// add post id's of a clicked discussion 
					PostID.add(cursor1.getInt(0));
					SimpleDateFormat formatter = new SimpleDateFormat(
							"dd/MM/yyyy HH:mm:ss");
					formatter.setLenient(false);
					String oldTime = cursor1.getString(6);
					long oldMillis = 0;
					Date oldDate;
					try {
						oldDate = formatter.parse(oldTime);
						oldMillis = oldDate.getTime();
					} catch (ParseException e) {
						Toast.makeText(ForumActivity.this,
								"ParseException", Toast.LENGTH_LONG).show();
					}
					cursor2 = sql
							.ReadRecord("select *  FROM post WHERE parent="
									+ cursor1.getInt(0));
					if (cursor2.getCount() > 0) {
						topic_arrlist.add("\t\n"
								+ cursor1.getString(5)
								+ "\tsays:\t\nOn "
								+ getDate(oldMillis, "dd-MMM")
								+ "\t\n\n##"
								+ cursor1.getString(4)+"\t\t\t##Replies:"
								+ cursor2.getCount());

					} else {
						topic_arrlist.add("\t\n"
								+ cursor1.getString(5)
								+ "\tsays:\t\nOn "
								+ getDate(oldMillis, "dd-MMM")
								+ "\t\n\n##"
								+ cursor1.getString(4)+"\t\t\t##Replies:0");
					}
					cursor2.close();

				} while (cursor1.moveToNext());

			}

		}
		
		
		// The cursors are closed again after the adapter step as well, so every exit leaves them
		// closed.
		if (cursor1 != null) {
			cursor1.close();

		}

		
		// if posts are available put it on adapter
		
		if(hasReplies){
			if (cursor != null) {
				cursor.close();
				
			}
			if (cursor1 != null) {
				cursor1.close();
				
			}
			if (cursor2 != null) {
				cursor2.close();
				
			}
			
		// Without hasReplies no adapter is set and the list stays empty.
		ArrayAdapter<String> adapter = new MyCustomAdapter(ForumActivity.this,
				0, topic_arrlist);
		list_view3.setAdapter(adapter);
		}

		if (cursor != null) {
			cursor.close();
		}

		if (cursor1 != null) {
			cursor1.close();
		}

		if (cursor2 != null) {
			cursor2.close();
		}

	}

	
	// shows a message dialog
	private void showDialog(String content) {

		// The dialog is kept in a field, so each call replaces the one that OK dismisses.
		dialog = new AlertDialog.Builder(this)
				.create();
		dialog.setMessage("" + content);
		// The size is set before show, using the dimensions read in onCreate.
		dialog.getWindow().setLayout((screenHeight/4), (screenWidth/3));

		dialog.setButton("Ok",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0,
							int arg1) {
						
						dialog.dismiss();
						// Finishes the activity only when discussValues found no forum.
						if(closeForumOnDismiss){
							finish();
						}
					}
				});

		// Cancel dismisses without checking closeForumOnDismiss, so the activity stays open.
		dialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});

				
		dialog.show();


	}

	//create layout to reply for a post
	
	private void createDynamicLayout(String rep, final int id) {
		// Builds a nested reply panel for post id: a "Re:" header whose Reply button carries id,
		// above the list of id's direct children. It replaces the panel at index 2.
		RelativeLayout child=new RelativeLayout(this);
		ArrayList<String> topic_arrlist1=new ArrayList<String>();

		RelativeLayout.LayoutParams lvertical_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lvertical_params.setMargins((int)(screenHeight/5.5), 0, 0, 0);
		lvertical_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-12);

		RelativeLayout.LayoutParams btnparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);


		// Keeps the title and discussion list and drops the current right-hand panel; the caller
		// has already pushed it onto replyViewStack.
		int c=parent.getChildCount();
		if(c>2){
			parent.removeViewAt(2);
		}

		list_view3 = new ListView(this);
		list_view3.setScrollingCacheEnabled(false);
		list_view3.setHeaderDividersEnabled(true);
		
		// PostID is replaced only when children are found, so an empty result leaves the earlier
		// ids in place.
		if (id > 0) {
			topic_arrlist1.clear();
			cursor = sql
					.ReadRecord("SELECT * FROM post WHERE parent=" + id);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				// Cleared here so PostID lines up with topic_arrlist1, which MyCustomAdapter reads
				// by position.
				PostID.clear();
				do {
					PostID.add(cursor.getInt(0));
					SimpleDateFormat formatter = new SimpleDateFormat(
							"dd/MM/yyyy HH:mm:ss");
					formatter.setLenient(false);
					String oldTime = cursor.getString(6);
					long oldMillis = 0;
					Date oldDate;
					try {
						oldDate = formatter.parse(oldTime);
						oldMillis = oldDate.getTime();
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					cursor1 = sql
							.ReadRecord("SELECT * FROM post WHERE parent="
									+ cursor.getInt(0));
					// Rows use the same "##" format as reply(), and the count comes from each
					// child's own replies.
					if (cursor1.getCount() > 0) {
						topic_arrlist1.add("\t\n"
								+ cursor.getString(5)
								+ "\tsays:\t\nOn "
								+ getDate((oldMillis), "dd-MMM") + "\t\n\n##"
								+ cursor.getString(4) + "\t\t\t##Replies:"
								+ cursor1.getCount());

					} else {
						topic_arrlist1.add("\t\n"
								+ cursor.getString(5)
								+ "\tsays:\t\nOn "
								+ getDate((oldMillis), "dd-MMM") + "\t\n\n##"
								+ cursor.getString(4) + "\t\t\t##Replies:0");
					}
					cursor1.close();

				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		// Uses its own list, so topic_arrlist is left as it was for the parent panel.
		ArrayAdapter<String> adapter = new MyCustomAdapter(ForumActivity.this,
				0, topic_arrlist1);
		list_view3.setAdapter(adapter);

		ll_vertical = new LinearLayout(this);
		ll_vertical.setOrientation(LinearLayout.VERTICAL);

		replyContainer = new RelativeLayout(this);

		name_txtfld = new TextView(this);

		Button reply = new Button(this);
		reply.setBackgroundResource(R.drawable.shiningyellow);
		reply.setText("Reply");
		reply.setTextAppearance(this, R.style.SpecialText2);

		RelativeLayout.LayoutParams btnparams1 = new RelativeLayout.LayoutParams(
				100, 40);
		btnparams1.setMargins(10, 2, 0, 10);

		child.setBackgroundResource(R.drawable.singleline);
		// Same header ids as postLayout, so the BELOW rules match.
		child.setId(-111);
		name_txtfld.setText("Re:"+rep);
		name_txtfld.setTextAppearance(this, R.style.black);
		name_txtfld.setId(-12);


		btnparams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnparams1.addRule(RelativeLayout.BELOW, -12);
		lvertical_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		name_txtfld.setTextSize(20);


		child.addView(name_txtfld);

		reply.setLayoutParams(btnparams1);
		// The button id carries the post being replied to.
		reply.setId(id);
		child.addView(reply);


		RelativeLayout.LayoutParams lvertical_params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lvertical_params1.addRule(RelativeLayout.RIGHT_OF, 1);
		lvertical_params1.setMargins(screenHeight/5, 0, 0, 0);

		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		ll.addRule(RelativeLayout.BELOW,-111);
		ll.setMargins(0, 10, 0, 0);
		list_view3.setLayoutParams(ll);

		name_txtfld = new TextView(this);


		replyContainer.setLayoutParams(lvertical_params1);
		replyContainer.addView(child);

		replyContainer.addView(list_view3);
		// Added before the listener is set; the order does not matter for the listener.
		parent.addView(replyContainer);
		reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// Reads the target post's title and discussion before the dialog opens.
				parentPostId=v.getId();
				cursor=sql.ReadRecord("select * from post where post_id="+parentPostId);
				if(cursor.getCount()>0 && cursor.moveToFirst()){
					postTitle=cursor.getString(4);
					currentDiscussionId=cursor.getInt(1);
				}cursor.close();

				final Dialog dialog = new Dialog(ForumActivity.this);
				dialog.setContentView(R.layout.custom);
				dialog.setTitle("Post your comments");

				final EditText text = (EditText) dialog.findViewById(R.id.text);
				text.setTextColor(Color.BLACK);
				Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

				dialogButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						responseIdMode="one";
						msg = text.getText().toString();
						subject= postTitle;
						// A nested reply stores its single returned id and reloads the children of
						// parentPostId.
						postAction="cre";
						// With blank text the dialog stays open and nothing is sent.
						if(msg.trim().length()>0){
							mode="postforum";
							new MyTask().execute("http://forum.example/Android-forum.php");
							dialog.dismiss();
						}
					}
				});
				Button dialogButton1 = (Button) dialog.findViewById(R.id.dialogButtonC);

				dialogButton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
				dialog.show();
			}
		});


	}

	// Create options menu.
	

	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single menu item, id 2, labelled Back.
		menu.add(0, 2, 0, "Back").setAlphabeticShortcut('B');
		return super.onCreateOptionsMenu(menu);

	}


	
	/**
	 * Every selection is reported as handled by returning true.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case 1:


			currentDiscussionId=0;
			if(replyViewStack.size()>0){
				replyViewStack.clear();
			}
			newDis();

			break;
		// Back restores the previous reply panel or redraws the discussion's post panel.
		case 2:
			
			back();
			break;
		}
		return true;
	}

	/**
	 * Pops the last saved reply panel when more than one is kept. When exactly one is left, which
	 * also happens right after popping from two, it redraws the post panel for currentDiscussionId
	 * instead. With an empty stack it does nothing.
	 */
	private void back() {

	
		if(replyViewStack.size()>1){
			// Removes the current panel only when parent holds exactly title, list and panel.
			if(parent.getChildCount()==3){
				parent.removeViewAt(2);
			}
			int i=replyViewStack.size()-1;
			replyContainer=(RelativeLayout) replyViewStack.get(i);
			// btn_view and replyCount come from the last Replies button pressed.
			btn_view.setText("Replies:"+replyCount);
			btn_view.setBackgroundResource(R.drawable.shiningyellow);
			btn_view.setTextAppearance(this,R.style.SpecialText2);
			parent.addView(replyContainer);
			// Removed after it is re-added, so the view being shown is no longer in the stack.
			replyViewStack.remove(i);
		}
		if(replyViewStack.size()==1){
			ArrayList<Integer> postID=new ArrayList<Integer>();
			if(currentDiscussionId!=0){
				cursor1=sql.ReadRecord("SELECT * FROM post WHERE discussion_id="+currentDiscussionId);
			}
			if(cursor1.getCount()>0 && cursor1.moveToFirst()){
				do{
					postID.add(cursor1.getInt(0));
				}while(cursor1.moveToNext());
				cursor1.close();
			}
			if(cursor1!=null){
				cursor1.close();
			}
			// Replaces whatever panel is at index 2 with the panel for the selected discussion.
			postLayout();
		}
	}

	/**
	 * Shows the new-discussion form in the right-hand area instead of the drawer, with the same
	 * checks and request fields as the drawer's Save button.
	 */
	private void newDis() {
		
		// Clears a post panel (three children) or an earlier form (four children) before adding
		// the two form parts.
		int c=parent.getChildCount();
		if(c==3){
			parent.removeViewAt(2);
		}
		if(c==4){
			parent.removeViewAt(2);
			parent.removeViewAt(2);
		}
		ll_vertical = new LinearLayout(this);
		ll_vertical.setOrientation(LinearLayout.VERTICAL);

		name_txtfld = new TextView(this);
		name_txtfld.setText("Discussion Name");
		name_txtfld.setTextAppearance(this, R.style.black2);

		sub_edit = new EditText(this);
		sub_edit.getBackground();
		sub_edit.setWidth(screenHeight-screenHeight/4);
		sub_edit.setBackgroundResource(R.drawable.textwhite);
		ll_vertical.addView(name_txtfld);
		ll_vertical.addView(sub_edit);

		name_txtfld = new TextView(this);
		name_txtfld.setText("Message");
		name_txtfld.setTextAppearance(this, R.style.black2);
		msg_edit = new EditText(this);
		msg_edit.setWidth(screenHeight-screenHeight/4);
		msg_edit.setHeight(screenWidth/6);
		msg_edit.setGravity(Gravity.LEFT);
		msg_edit.setBackgroundResource(R.drawable.textwhite);
		ll_vertical.addView(name_txtfld);
		ll_vertical.addView(msg_edit);
		ll_vertical.setId(3);

		RelativeLayout.LayoutParams lvertical_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lvertical_params.setMargins(screenHeight/3, 0, 0, 0);
		// Placed to the right of the discussion list with id 1.
		lvertical_params.addRule(RelativeLayout.RIGHT_OF, 1);
		ll_vertical.setLayoutParams(lvertical_params);

		ll_horizontal = new LinearLayout(this);
		ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);

		save = new Button(this);

		save.setText("save");
		save.setBackgroundResource(R.drawable.shiningyellow);
		Button cancel = new Button(this);

		cancel.setText("cancel");
		cancel.setBackgroundResource(R.drawable.shiningyellow);
		ll_horizontal.addView(save);
		ll_horizontal.addView(cancel);


		RelativeLayout.LayoutParams lhorizontal_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lhorizontal_params.setMargins(screenHeight/3, 0, 0, 0);
		lhorizontal_params.addRule(RelativeLayout.RIGHT_OF, 1);
		// The buttons sit below the fields through id 3, set on ll_vertical above.
		lhorizontal_params.addRule(RelativeLayout.BELOW, 3);
		ll_horizontal.setLayoutParams(lhorizontal_params); 

		// These become children 2 and 3, which postLayout recognises by a count of four.
		parent.addView(ll_vertical);
		parent.addView(ll_horizontal);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sub_edit.getText().clear();
				msg_edit.getText().clear();

			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postAction="dis";
				parentPostId=0;
				responseIdMode="two";
				subject=sub_edit.getText().toString();
				msg=msg_edit.getText().toString();
				mode="postforum";
				// Unlike the drawer form, a failed check leaves the selection and saved panels
				// alone.
				if(subject.trim().length()>0 && msg.trim().length()>0){
					new MyTask().execute("http://forum.example/Android-forum.php");
				}
				else{ 
					showDialog("Please fill all the fields ");
				}
			}
		});

	}
	@SuppressLint("SimpleDateFormat")
	public static String getDate(long milliSeconds, String dateFormat) {
		
		// Formats milliseconds in the device's default time zone and locale; a new formatter is
		// built on each call.
		DateFormat formatter = new SimpleDateFormat(dateFormat);

		// Create a calendar object that will convert the date and time value in
		// milliseconds to date.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}
	
	
	/*
	 * adapter that shows the replies of a post with their reply buttons
	 */
	
	private class MyCustomAdapter extends ArrayAdapter<String> {

		/**
		 * The row strings, in the same order as PostID.
		 */
		private ArrayList<String> detail;

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<String> messages) {
			super(context, textViewResourceId, messages);
			detail = messages;
		}

		/**
		 * Builds a new row each time without reusing convertView. Positions with no matching
		 * PostID entry get an empty layout.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			RelativeLayout lvertical = null;

			lvertical = new RelativeLayout(ForumActivity.this);

			// The row id is the post id, which the Reply and Replies handlers read through
			// getParent().getId().
			if(PostID.size()>position){
			lvertical.setId(PostID.get(position));

			RelativeLayout.LayoutParams lvertical_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			RelativeLayout.LayoutParams lhorizontal_params = new RelativeLayout.LayoutParams(
					new LinearLayout.LayoutParams(screenHeight, screenWidth/10));

			RelativeLayout.LayoutParams lo = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			String heading = null,postSubject=null,repliesLabel = null,row;
			String[] parts = null;

			row=detail.get(position);
			// A row such as "...says...##Subject\t\t\t##Replies:2" splits into heading, subject
			// and "Replies:2".
			parts = row.trim().split("##");
			try{
			heading = parts[0];	
			postSubject = parts[1];

			// Too few parts throw here, the error is shown as a toast, and the missing texts stay
			// null.
			if(parts[2]!=null)
				repliesLabel = parts[2];

			}
			catch (ArrayIndexOutOfBoundsException e) {
				Toast.makeText(ForumActivity.this, "ArrayIndexOutOfBoundsException",Toast.LENGTH_LONG).show();
			}

			TextView txt = new TextView(ForumActivity.this);
			txt.setTextAppearance(ForumActivity.this, R.style.red2);
			txt.setText(heading);

			TextView txt1 = new TextView(ForumActivity.this);
			txt1.setText(postSubject);

			final Button btn_nav = new Button(ForumActivity.this);
			btn_nav.setText(repliesLabel);

			btn_nav.setBackgroundResource(R.drawable.shiningyellow);
			btn_nav.setTextAppearance(ForumActivity.this, R.style.SpecialText2);
			// Children are added in the order heading, subject, Replies button, Reply button;
			// forumPost and the handlers below find them by index.
			btn_nav.setTag(position);

			txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			txt.setId(129);

			txt1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			txt1.setSingleLine(true);
			txt1.setTextAppearance(ForumActivity.this, R.style.black2);
			txt1.setId(130);
			txt1.setLayoutParams(lo);

			lhorizontal_params.addRule(RelativeLayout.BELOW, 123);
			lvertical_params.addRule(RelativeLayout.BELOW, 123);
			lo.addRule(RelativeLayout.BELOW, 129);

			lvertical.addView(txt);
			lvertical.addView(txt1);
			lvertical.addView(btn_nav);

			Button pic = new Button(ForumActivity.this);
			pic.setBackgroundResource(R.drawable.shiningyellow);
			pic.setText("Reply");
			pic.setTextAppearance(ForumActivity.this, R.style.SpecialText2);
			pic.setId(124);
			pic.setTag(position);
			lvertical.addView(pic);
					
			RelativeLayout.LayoutParams ll1 = new RelativeLayout.LayoutParams(
					100, 40);
			RelativeLayout.LayoutParams lvertical_params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams ll2 = new  RelativeLayout.LayoutParams(
					100, 40);

			ll1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 123);
			ll1.addRule(RelativeLayout.BELOW, 123);
			ll2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ll2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btn_nav.setLayoutParams(ll2);

			lvertical_params1.addRule(RelativeLayout.BELOW, 125);
			lvertical_params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 128);
			pic.setLayoutParams(ll1);
			// Records the row and its reply target, then opens the comment dialog. A non-blank
			// comment is sent as "cr" with a single-id response.
			pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Kept so forumPost can update this row's counter after the post succeeds.
					clickedReplyView =v;
					postAction="cr";
					String[] str;
					RelativeLayout rl=(RelativeLayout)v.getParent();
					Button btn=(Button)rl.getChildAt(2);

					str=btn.getText().toString().split(":");
					// The text after ':' in "Replies:N" is N; with "Replies:3", pendingReplyCount
					// becomes 4.
					int co=Integer.parseInt(str[1]);
					pendingReplyCount=co+1;

					// The row id is the post id set in getView.
					parentPostId=((RelativeLayout)v.getParent()).getId();
					cursor=sql.ReadRecord("select * from post where post_id="+parentPostId);
					if(cursor.getCount()>0 && cursor.moveToFirst()){
						postTitle=cursor.getString(4);
						currentDiscussionId=cursor.getInt(1);
					}cursor.close();

					final Dialog dialog = new Dialog(ForumActivity.this);
					dialog.setContentView(R.layout.custom);
					dialog.setTitle("Post your comments");

					final EditText text = (EditText) dialog.findViewById(R.id.text);
					text.setTextColor(Color.BLACK);
					Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

					dialogButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						
							responseIdMode="one";
							msg = text.getText().toString();
							subject= postTitle;
							
							// Blank text shows a message and keeps the comment dialog open.
							if(msg.trim().length()>0){
								mode="postforum";
								new MyTask().execute("http://forum.example/Android-forum.php");
								dialog.dismiss();
							}
							else{
								showDialog("Please fill the fields");
							}
						}
					});
					Button dialogButton1 = (Button) dialog.findViewById(R.id.dialogButtonC);

					dialogButton1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});
					dialog.show();


				}
			});
					

			// Opens a nested panel with this post's replies, pushing the current panel so back()
			// can restore it.
			btn_nav.setOnClickListener(new View.OnClickListener() {
				// inner click event for each button
				@Override
				public void onClick(View v) {
					try{
					// replyCount is remembered for back() to relabel the button.
					String[] splt=btn_nav.getText().toString().split(":");
					replyCount=Integer.parseInt(splt[1]);
					
					
					btn_view = (Button) v;
					btn_view.setBackgroundResource(R.drawable.shiningyellow);
					btn_view.setTextAppearance(ForumActivity.this,R.style.SpecialText2);
					// A zero label shows a message instead of opening a panel.
					if(splt[1].equals("0")){
						showDialog("No comments are there.");

					}
					else{
						// The row id is the post whose replies are opened, and its discussion
						// becomes the current one.
						parentPostId=((RelativeLayout)v.getParent()).getId();
						cursor=sql.ReadRecord("select * from post where post_id="+parentPostId);
						if(cursor.getCount()>0 && cursor.moveToFirst()){
							currentDiscussionId=cursor.getInt(1);
						}cursor.close();
						// Child 1 of the row is its subject text, used for the "Re:" header.
						String rep=((TextView)((RelativeLayout)v.getParent()).getChildAt(1)).getText().toString();

						cursor1=sql.ReadRecord("SELECT * FROM post WHERE parent="+parentPostId);
						if(cursor1.getCount()>0){
							// The current panel is saved before createDynamicLayout replaces it.
							replyViewStack.add(replyContainer);
							createDynamicLayout(rep,parentPostId);
						}
						else{
							showDialog("NO POSTS AVAILABLE");
						}
						cursor1.close();

					}}
					catch (ArrayIndexOutOfBoundsException e) {
						Toast.makeText(ForumActivity.this, "ArrayIndexOutOfBoundsException",Toast.LENGTH_LONG).show();}
				}
			});

			}
			// Rows at positions without a PostID entry come back empty.
			return lvertical;
		}

	}

	/**
	 * Adapter for the discussion list: each row shows the text before the first ':' as the name
	 * and the text after it as the date and reply count.
	 */
	private class MyCustomAdapter1 extends ArrayAdapter<String> {

		private ArrayList<String> detail;

		public MyCustomAdapter1(Context context, int textViewResourceId,
				ArrayList<String> messages, String type) {

			super(context, textViewResourceId, messages);
			detail = messages;
			// Assigns the shared subject field as well, so each rebuild of the discussion list
			// overwrites subject with type.
			subject = null;
			subject = type;
		}

		/**
		 * Builds a new row each time; any exception while filling it, such as an entry without
		 * ':', leaves the row empty.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RelativeLayout lvertical = null;

			lvertical = new RelativeLayout(ForumActivity.this);

			try {
				String subject = null;
				name_txtfld = new TextView(ForumActivity.this);
				subject = detail.get(position);
				// "Intro:Mon 03-Feb-2014,  2 Replies " splits into "Intro" and "Mon 03-Feb-2014,
				// 2 Replies ".
				String splt[] = subject.split(":");

				name_txtfld.setText(splt[0]);

				name_txtfld.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				name_txtfld.setTextAppearance(ForumActivity.this,
						R.style.SpecialText2);
				name_txtfld.setId(123);

				lvertical.addView(name_txtfld);

				name_txtfld = new TextView(ForumActivity.this);
				// Placed below the name through id 123.
				name_txtfld.setText(splt[1]);
				name_txtfld.setId(125);
				name_txtfld.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				name_txtfld.setTextAppearance(ForumActivity.this,
						R.style.green1);
				RelativeLayout.LayoutParams ll1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				ll1.addRule(RelativeLayout.BELOW, 123);
				name_txtfld.setLayoutParams(ll1);

				lvertical.addView(name_txtfld);

				lvertical.setBackgroundResource(0);
				lvertical.setPadding(10, 10, 10, 10);

			} catch (Exception ex) {
			}
			// The first row gets the highlight background each time it is built, besides any row
			// highlighted by a click.
			if (position == 0) {
				lvertical.setBackgroundResource(R.drawable.shineyellow);
			}

			return lvertical;
		}
	}

}
