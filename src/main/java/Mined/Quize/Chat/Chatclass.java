/*
 * Builds an Android chat panel on top of a Smack XMPP connection. A bottom-left toggle button
 * opens a contact popup that holds an add/remove/group option bar and a roster list. Up to two
 * conversation windows sit beside the popup, and any further conversations queue behind an "open
 * chat ( n )" button. Four packet listeners (presence, one-to-one chat, group chat and conference
 * invitation) run off the UI thread and post their view changes through mHandler. The windows
 * share chatDisplay, chatDisplay2, chatOpen and changekey, and views are found again by fixed
 * numeric ids. Callers construct the panel, call addChatLayouts once to connect, register
 * listeners and build views, and call closeConnection to disconnect.
 */
package Mined.Quize.Chat;

import Mined.Quize.QuizeActivity;
import Mined.Quize.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Type;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.GroupChatInvitation;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Views are found again with findViewById using fixed ids: 2 and 4 inside rows and title bars, 5
 * and 6 for the group-name and invite fields, 10 upward for roster checkboxes, 100 to 114 for the
 * two conversation windows, and 112 for the overflow button. Any new view id must avoid these
 * values.
 */
public class Chatclass extends RelativeLayout {

	
	/**
	 * Message texts for window 1. sender1 holds the label for each entry at the same index, and
	 * customadapter reads both lists in step, so they must grow and clear together. messages2 and
	 * sender2 play the same role for window 2.
	 */
	private ArrayList<String> messages = null;
	private ArrayList<String> messages2 = null;
	private ArrayList<String> sender1;
	private ArrayList<String> sender2;
	/**
	 * Available width in pixels. Every size and margin is a fraction of it, so a panel is wd/4
	 * wide, for example 256 pixels when wd is 1024.
	 */
	private int wd;
	/**
	 * Available height in pixels, used the same way for heights such as the toggle button's ht/15.
	 */
	private int ht;
	private String	username;
	/**
	 * Display names of the roster rows built by getDetailsname, one per row. The remove and create
	 * handlers clear it and reuse it to hold the ids of the checked contacts.
	 */
	private ArrayList<String> chatAddress= null;
	/**
	 * Ids of conversations that are open but shown in neither window, oldest first. Its size is
	 * the n on the "open chat ( n )" button.
	 */
	private ArrayList<String> chatOpen = null;
	/**
	 * Created in addChatLayouts, so posted runnables run on the thread that called it. Every
	 * listener routes its view work through this handler.
	 */
	private Handler mHandler = null;
	private QuizeActivity context = null;
	/**
	 * Id of the conversation in window 1, or "" when that window is empty; chatDisplay2 does the
	 * same for window 2. Incoming messages are matched against these ids ignoring case.
	 */
	private String chatDisplay= "";
	private String chatDisplay2 = "";
	/**
	 * Slot (1 or 2) that was filled most recently. displaynewchat replaces the other slot, so the
	 * older window gives way first.
	 */
	private int changekey;
	/**
	 * 0 while the contact popup is hidden and 1 while it is shown; the toggle button flips it.
	 */
	private int key;
	/**
	 * 1 while window 1's body is expanded and 0 while it is collapsed. When it is 0, an arriving
	 * message shows the new-message icon instead. subkey2 does the same for window 2.
	 */
	private int subkey1;
	private int subkey2;
	/**
	 * Date formatted as dd/MM/yyyy and passed with every stored record.
	 */
	private String today = null;
	/**
	 * Number of pending friend or group request cards. While it is above zero, all cards live in
	 * one vertical container at index 0 of linearPopup.
	 */
	private int notification;
	private String password = null;
	/**
	 * Outer contact panel, hidden until the toggle button shows it. It holds the option bar at
	 * index 0 and the scrolling area after it.
	 */
	private TransparentPanel popup = null;
	/**
	 * Scrolling content of the contact panel, whose child count tells the handlers what is
	 * showing. The roster list alone gives 1 and the list plus the request container gives 2. An
	 * open add, remove or group form adds two or three more views.
	 */
	private LinearLayout linearPopup = null;
	/**
	 * Current roster ListView. Several handlers replace it with a new instance before
	 * getDetailsname appends it to linearPopup.
	 */
	private ListView list = null;
	/**
	 * History list of the window most recently built by chatpopup. Handlers locate each window's
	 * list again by id 104 or 105.
	 */
	private ListView mList = null;
	private XMPPConnection connection= null;
	private boolean isconnectionAvail = true;
	/**
	 * Full user ids of the roster rows, indexed by row position, so a clicked row or checked box
	 * at position i maps to toid[i].
	 */
	private String toid[] = null;
	/**
	 * Layout params reused by chatpopup and by the close handler when placing windows.
	 */
	private RelativeLayout.LayoutParams param = null;
	
	/**
	 * Only stores the arguments. No connection is made and no views exist until addChatLayouts
	 * runs.
	 */
	public Chatclass(QuizeActivity context,int wd,int ht,String username,String password) {
        
		super(context);
		
		this.wd = wd;
		this.ht = ht;
		this.username = username;
		this.password = password;
		this.context = context;
		

	}
	
	/**
	 * Resets all state, connects and logs in synchronously, builds the toggle button and the
	 * bottom-left contact popup, and registers the packet listeners. It must run before any other
	 * method, because they all use the connection, handler, lists and views it creates.
	 */
	@SuppressLint("SimpleDateFormat")
	public void addChatLayouts(){
		messages = new ArrayList<String>();
		messages2 = new ArrayList<String>();
		sender1 = new ArrayList<String>();
		sender2 = new ArrayList<String>();
		chatAddress = new ArrayList<String>();
		chatOpen = new ArrayList<String>();
		mHandler = new Handler();
		chatDisplay = "";
		chatDisplay2 = "";
		key = 0;
		subkey1 = 1 ;
		subkey2 = 1;
		changekey = 0;
		today = "";
		notification = 0;
		// Also assigns the connection field, which the calls below and every listener depend on.
		// Even when connecting or logging in fails the field stays set, so later clicks can call
		// connect on it again.
		isconnectionAvail = Checkconnection();
		
		/*This is to delete all records and temp the data in this database */
		DateFormat dateFormat = new SimpleDateFormat(
				"dd/MM/yyyy");
		// The date is computed once here, so records added after midnight still carry the date of
		// this call.
		Date date = new Date();
		today = dateFormat.format(date);
		context.deleteRecords();
		
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.VERTICAL);
		
		// Panel column: a quarter of the width, bottom-left, with a left margin of wd/17. With wd
		// 1024 it is 256 wide with a 60-pixel margin, and the conversation windows start right
		// after it.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(wd/4
        		, LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param.setMargins(wd/17, 0, 0, 0);
        linear.setLayoutParams(param);
		
        
    	// Toggle button that shows or hides the popup and also reconnects when the connection has
    	// dropped.
    	Button btn = new Button(context);
    	btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				if(key == 0){
					
					key = 1;
					popup.setVisibility(View.VISIBLE);
				}
				else if(key == 1){
					
					key = 0;
					popup.setVisibility(View.GONE);
				}
				// Reconnects on each toggle while disconnected. The option bar and listeners are
				// rebuilt only when the popup holds at most one child, and the popup is then
				// forced visible. Any failure is ignored, so the toggle above has already been
				// applied.
				if(!connection.isConnected()){
					try {
						connection.connect();
						connection.login(username,password);
						Presence presence = new Presence(Type.available);
						connection.sendPacket(presence);
						if(popup.getChildCount()<=1){
							Option(connection);
							setPresence(connection);
							getDetailsname(connection, false);
							setConnection(connection);
				        	setConnectionGroup(connection);
				        	setConnectioninvite(connection);
				        	
				        	key = 1;
							popup.setVisibility(View.VISIBLE);
						}
						
					}
					catch (Exception ex) {
						
						
					}
					
				}
				
				
			}
			 
		});
		btn.setLayoutParams(new RelativeLayout.LayoutParams(wd/4,
				ht/15));
		btn.setBackgroundResource(R.drawable.chattitle);
		linear.addView(btn);
		
		// popup must exist before Option runs, because Option inserts the option bar into it at
		// index 0.
		popup = new TransparentPanel(context);
		popup.setOrientation(LinearLayout.VERTICAL);
		popup.setVisibility(View.GONE);
		ScrollView scrollpopup = new ScrollView(context);
		linearPopup = new LinearLayout(context);
		linearPopup.setOrientation(LinearLayout.VERTICAL);
		// Created before getDetailsname, which sets its adapter and appends it to linearPopup.
		list = new ListView(context);
		
		// The same setup order the toggle button repeats after a reconnect: option bar, presence
		// listener, roster list, then the chat, group chat and invitation listeners.
		Option(connection);
    	setPresence(connection);
		getDetailsname(connection, false);
		setConnection(connection);
    	setConnectionGroup(connection);
    	setConnectioninvite(connection);
    	
    	
    	
    	// Row position indexes toid, which getDetailsname fills in the same order as the rows.
    	list.setOnItemClickListener(new ListView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				chatClicked(toid[arg2]);
				
			}
		});
    	
    	scrollpopup.addView(linearPopup);
		
		
		// Added after the option bar, so the bar stays above the scrolling list.
		popup.addView(scrollpopup);
		linear.addView(popup);
		this.addView(linear);
		
		
		
	}
	
	/**
	 * This is to check whether is there any connection is available
	 * @return
	 */
	private boolean Checkconnection() {
		boolean returnvalue = false;
		try {
			ConnectionConfiguration connConfig = new ConnectionConfiguration(
					"chatserver.example", 5222);
			connection = new XMPPConnection(connConfig);
			connection.connect();
			connection.login(username,password);
			Presence presence = new Presence(Type.available);
			connection.sendPacket(presence);
			returnvalue = true;
		} catch (XMPPException e) {
		} 
		return returnvalue;
			
	}

	
	//In Side Menu Option Panel
	private void Option(XMPPConnection connection) {
		LinearLayout sideLayout = new LinearLayout(context);
		sideLayout.setOrientation(LinearLayout.HORIZONTAL);
		sideLayout.setBackgroundColor(Color.BLACK);
		Button view = new Button(context);
		// Each button is wd/12 by ht/20, so the three together span the panel's wd/4 width.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(wd / 12, ht / 20);
		
		view.setLayoutParams(param);
		view.setBackgroundResource(R.drawable.chatbuttonright);
		view.setPadding(wd / 41, 0, 0, 0);
		view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
				R.drawable.adduser), null, null, null);
		view.setTextAppearance(context, R.style.black);
		view.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// When message conversation is going On select add User
				if (linearPopup.getChildCount() < 3) {
					// With one child only the list is showing, so the form goes at index 0.
					// Otherwise the request container is at index 0 and the form goes right after
					// it.
					int popupCount = linearPopup.getChildCount();
				
					TextView invite = new TextView(context);
					invite.setLayoutParams(new RelativeLayout.LayoutParams(wd/4,LayoutParams.WRAP_CONTENT));
					invite.setText("Invite members");
					invite.setGravity(Gravity.CENTER);
					
					LinearLayout invitelayout = new LinearLayout(context);
					invitelayout.setOrientation(LinearLayout.HORIZONTAL);
					TextView invitetxt = new TextView(context);
					invitetxt.setLayoutParams(new RelativeLayout.LayoutParams(wd/8,LayoutParams.WRAP_CONTENT));
					invitetxt.setText("Invite User");
					invitelayout.addView(invitetxt);
					EditText inviteEdt = new EditText(context);
					// Fixed id 6 lets the Add handler find this field with findViewById.
					inviteEdt.setId(6);
					inviteEdt.setLayoutParams(new RelativeLayout.LayoutParams(wd/8,LayoutParams.WRAP_CONTENT));
					invitelayout.addView(inviteEdt);
					
					LinearLayout inviteadd = new LinearLayout(context);
					inviteadd.setOrientation(LinearLayout.HORIZONTAL);
					
					Button chatinvite = new Button(context);
					chatinvite.setText("Add");
					chatinvite.setOnClickListener(new OnClickListener(){

						public void onClick(View v) {
							// Same reconnect pattern used by the send button and the other forms.
							// Errors only print, and the isConnected check below then skips the
							// work.
							if(!connection.isConnected()){
								try {
									connection.connect();
									connection.login(username,password);
									Presence presence = new Presence(Type.available);
									connection.sendPacket(presence);
								} catch (Exception ex) {
									System.out.print("No connection");
								}
							}
							if(connection.isConnected()){
								// Four children means the three form views plus the list; five
								// means the request container is also present at index 0.
								if(linearPopup.getChildCount() == 4 || linearPopup.getChildCount() == 5){
									EditText edt = (EditText)findViewById(6);
									
									String addUser = edt.getText().toString();
									if(!addUser.equalsIgnoreCase("")){
										// An address with '@' after its first character is used as
										// typed. Otherwise the server domain is appended, so
										// "alice" becomes alice@ plus the chat server.
										int index = addUser.indexOf("@");
										if(index > 0){
											String username = addUser.substring(0, index);
								        	String userservice = addUser.substring(index+1);
								        	
										}
										else 
											addUser = addUser+"@chatserver.example";
										
								        // A subscribe presence asks the contact for permission to
								        // see their presence.
								        Presence response = new Presence(Type.subscribe);
								        response.setTo(addUser);
										connection.sendPacket(response); 
										// Removes the three form views from the highest index
										// down, so each removal leaves the indices still to be
										// removed unchanged. The list remains in place.
										if(linearPopup.getChildCount() == 4){
											linearPopup.removeViewAt(2);
											linearPopup.removeViewAt(1);
											linearPopup.removeViewAt(0);
										}
										else if(linearPopup.getChildCount() == 5){
											linearPopup.removeViewAt(3);
											linearPopup.removeViewAt(2);
											linearPopup.removeViewAt(1);
										}
										
										try {
											 Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									else{
										// An empty name shows a toast and keeps the form open.
										Toast.makeText(context, "Invite user name can't be empty", Toast.LENGTH_LONG).show();
									}
									
								}
								
							}
							
							
						}
						
					});
					chatinvite.setLayoutParams(new RelativeLayout.LayoutParams(wd/8,LayoutParams.WRAP_CONTENT));
					inviteadd.addView(chatinvite);
					Button chatinvite1 = new Button(context);
					chatinvite1.setText("Cancel");
					chatinvite1.setOnClickListener(new OnClickListener(){

						public void onClick(View v) {
							// Cancel removes the same three views by the same child-count rule as
							// Add, without sending anything.
							if(linearPopup.getChildCount() == 4){
								linearPopup.removeViewAt(2);
								linearPopup.removeViewAt(1);
								linearPopup.removeViewAt(0);
							}
							else if(linearPopup.getChildCount() == 5){
								linearPopup.removeViewAt(3);
								linearPopup.removeViewAt(2);
								linearPopup.removeViewAt(1);
							}
						}
						
					});
					chatinvite1.setLayoutParams(new RelativeLayout.LayoutParams(wd/8,LayoutParams.WRAP_CONTENT));
					inviteadd.addView(chatinvite1);
					
					// These insertion indices produce exactly the layouts that the Add and Cancel
					// handlers expect when they count four or five children.
					if(popupCount == 1){
						linearPopup.addView(invite,0);
						linearPopup.addView(invitelayout,1);
						linearPopup.addView(inviteadd,2);
					}
					else{
						linearPopup.addView(invite,1);
						linearPopup.addView(invitelayout,2);
						linearPopup.addView(inviteadd,3);
					}
					
					
					
				}
				
				
			}

		});

		sideLayout.addView(view);

		Button view1 = new Button(context);
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(wd / 12, ht / 20);
		
		view1.setLayoutParams(param1);
		view1.setOnClickListener(new OnClickListener() {

			// Swaps the roster list for a checkbox list, with a title above and Remove and Cancel
			// buttons below. That gives three children, or four with the request container.
			public void onClick(View v) {
				// When message conversation is going On select delete use
				if (linearPopup.getChildCount() < 3) {
					linearPopup.removeView(list);
					TextView delete = new TextView(context);
					delete.setLayoutParams(new RelativeLayout.LayoutParams(wd/4,LayoutParams.WRAP_CONTENT));
					delete.setText("Remove Contacts ");
					delete.setGravity(Gravity.CENTER);
					linearPopup.addView(delete);
					// Cleared here and refilled by getDetailsname in the same order as toid.
					chatAddress.clear();
	        		
	        		// A new non-clickable list with no item listener, so tapping a row does not
	        		// open a chat while contacts are being chosen.
	        		list = new ListView(context);
	        		list.setClickable(false);
	        		// true makes MyCustomAdapter add a checkbox with id position+10 to each row.
	        		getDetailsname(connection, true);
	        		
	        		LinearLayout deletelayout = new LinearLayout(context);
	        		deletelayout.setOrientation(LinearLayout.HORIZONTAL);
	        		Button button = new Button(context);
	        		button.setLayoutParams(new RelativeLayout.LayoutParams(wd/8,LayoutParams.WRAP_CONTENT));
	        		button.setText("Remove");
	        		button.setOnClickListener(new OnClickListener(){

						public void onClick(View arg0) {
							if(!connection.isConnected()){
								try {
									connection.connect();
									connection.login(username,password);
									Presence presence = new Presence(Type.available);
									connection.sendPacket(presence);
								} catch (Exception ex) {
									System.out.print("No connection");
								}
							}
							if(connection.isConnected()){
								// Acts only when the remove form is open and the roster had rows.
								if((linearPopup.getChildCount() == 3 || linearPopup.getChildCount() == 4) && chatAddress.size() != 0){
									
									// The row count is saved before chatAddress is cleared and
									// reused for the checked ids. Example: three rows with only
									// the middle one checked reads checkboxes 10, 11 and 12 and
									// leaves chatAddress holding toid[1].
									int length = chatAddress.size();
									
									chatAddress.clear();
									for(int i = 0; i <length; i++){
										CheckBox ch = (CheckBox)findViewById(i+10);
										if(ch.isChecked()){
											chatAddress.add(toid[i]);
											
										}
									}
									if(chatAddress.size() != 0){
											length = chatAddress.size();
											for(int i = 0; i <length; i++){
												 
										        // Sends an unsubscribe presence to each checked
										        // contact.
										        Presence response = new Presence(Type.unsubscribe);
										        response.setTo(chatAddress.get(i));
												connection.sendPacket(response);
											}
									}
									else{
										Toast.makeText(context, "Members are not selected", Toast.LENGTH_LONG).show();
									}
									// Removes the title, list and buttons from the top index down,
									// leaving only the request container if there is one.
									if(linearPopup.getChildCount() == 3){
											linearPopup.removeViewAt(2);
											linearPopup.removeViewAt(1);
											linearPopup.removeViewAt(0);
									}
									else if(linearPopup.getChildCount() == 4){
										linearPopup.removeViewAt(3);
										linearPopup.removeViewAt(2);
										linearPopup.removeViewAt(1);
									}
									chatAddress.clear();
									
									try {
										 Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// Refills and re-appends the same list instance without
									// checkboxes and restores row clicks, returning the popup to
									// its normal layout.
									getDetailsname(connection, false);
									list.setClickable(true);
									list.setOnItemClickListener(new ListView.OnItemClickListener() {
										
										public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
											chatClicked(toid[arg2]);
											
										}
									});
									
									
								}
								
							}
							
							
						}
	        			
	        		});
	        		
	        		
	        		deletelayout.addView(button);
	        		Button button1 = new Button(context);
	        		button1.setLayoutParams(new RelativeLayout.LayoutParams(wd/8,LayoutParams.WRAP_CONTENT));
	        		button1.setText("Cancel");
	        		button1.setOnClickListener(new OnClickListener(){

						public void onClick(View arg0) {
							// Cancel restores the normal roster list without sending anything.
							if(linearPopup.getChildCount() == 3 || linearPopup.getChildCount() == 4){ 
								if(linearPopup.getChildCount() == 3){
									linearPopup.removeViewAt(2);
									linearPopup.removeViewAt(1);
									linearPopup.removeViewAt(0);
								}
								else if(linearPopup.getChildCount() == 4){
									linearPopup.removeViewAt(3);
									linearPopup.removeViewAt(2);
									linearPopup.removeViewAt(1);
								}
								chatAddress.clear();
								getDetailsname(connection, false);
								list.setClickable(true);
								list.setOnItemClickListener(new ListView.OnItemClickListener() {
									
									public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
										chatClicked(toid[arg2]);
										
									}
								});
							}
						}
	        			
	        		});
	        		deletelayout.addView(button1);
	        		linearPopup.addView(deletelayout);
				}
				
			}

		});

		view1.setBackgroundResource(R.drawable.chatbuttoncenter);
		view1.setPadding(wd / 41, 0, 0, 0);
		view1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
				R.drawable.deleteuser), null, null, null);

		

		sideLayout.addView(view1);

		Button view2 = new Button(context);
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(wd / 12, ht / 20);
		
		view2.setLayoutParams(param2);
		view2.setBackgroundResource(R.drawable.chatbuttonleft);
		view2.setPadding(wd / 41, 0, 0, 0);
		view2.setOnClickListener(new OnClickListener() {

			// Opens the group form: a name row, a checkbox roster list, and Create and Cancel
			// buttons, in that order. That makes three children, or four with the request
			// container.
			public void onClick(View v) {
				// When message conversation is going On select group user
				if (linearPopup.getChildCount() < 3) {
					linearPopup.removeView(list);
					LinearLayout addgroupname = new LinearLayout(context);
					addgroupname.setOrientation(LinearLayout.HORIZONTAL);
					TextView txtgroupname = new TextView(context);
					txtgroupname.setLayoutParams(new RelativeLayout.LayoutParams(wd/8,LayoutParams.WRAP_CONTENT));
					txtgroupname.setText("Group Name");
					addgroupname.addView(txtgroupname);
					EditText edtGroupname = new EditText(context);
					// Fixed id 5 lets the Create handler find this field with findViewById.
					edtGroupname.setId(5);
					edtGroupname.setLayoutParams(new RelativeLayout.LayoutParams(wd/8,LayoutParams.WRAP_CONTENT));
					addgroupname.addView(edtGroupname);
					linearPopup.addView(addgroupname);
					chatAddress.clear();
	        		
	        		list = new ListView(context);
	        		list.setClickable(false);
	        		getDetailsname(connection, true);
		            LinearLayout addgroup = new LinearLayout(context);
		            addgroup.setOrientation(LinearLayout.HORIZONTAL);
		            
		            Button btncreate = new Button(context);
		            btncreate.setLayoutParams(new RelativeLayout.LayoutParams(wd/8,LayoutParams.WRAP_CONTENT));
		            btncreate.setText("Create");
		            addgroup.addView(btncreate);
		            Button btncancel = new Button(context);
		            btncancel.setLayoutParams(new RelativeLayout.LayoutParams(wd/8,LayoutParams.WRAP_CONTENT));
		            btncancel.setText("Cancel");
		            addgroup.addView(btncancel);
		            linearPopup.addView(addgroup);
		            
		            btncreate.setOnClickListener(new OnClickListener(){

						public void onClick(View arg0) {
							if(!connection.isConnected()){
								try {
									
									connection.connect();
									connection.login(username,password);
									Presence presence = new Presence(Type.available);
									connection.sendPacket(presence);
									
								} catch (Exception ex) {
									System.out.print("No connection");
								}
							} 	
							if(connection.isConnected()){
								if(linearPopup.getChildCount() == 3 || linearPopup.getChildCount() == 4)
								{
									EditText ed = (EditText)findViewById(5);
									String edtGroupname= ed.getText().toString();
									// The trimmed name gets the user's name appended to form the
									// room name, so "team" typed by user bob gives room teambob.
									edtGroupname =edtGroupname.trim();
									if(!edtGroupname.equalsIgnoreCase("")){
										edtGroupname = edtGroupname+username;
										// With an empty roster nothing happens and the form stays
										// open.
										if(chatAddress.size() != 0){
											int length = chatAddress.size();
											chatAddress.clear();
											// Same checkbox scan as the remove form: checkbox i+10
											// maps to toid[i].
											for(int i = 0; i <length; i++){
												
												CheckBox ch = (CheckBox)findViewById(i+10);
												if(ch.isChecked()){
													chatAddress.add(toid[i]);
												}
											}
											// The room is created only when at least one contact
											// is checked, but the form closes either way.
											if(chatAddress.size() != 0)
												groupchat(edtGroupname);
											else
												Toast.makeText(context, "Group chat has no members", Toast.LENGTH_LONG).show();
											if(linearPopup.getChildCount() == 3){
												linearPopup.removeViewAt(2);
												linearPopup.removeViewAt(1);
												linearPopup.removeViewAt(0);
											}
											else if(linearPopup.getChildCount() == 4){
												linearPopup.removeViewAt(3);
												linearPopup.removeViewAt(2);
												linearPopup.removeViewAt(1);
											}
											chatAddress.clear();
											getDetailsname(connection, false);
											list.setClickable(true);
											list.setOnItemClickListener(new ListView.OnItemClickListener() {
												
												public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
													chatClicked(toid[arg2]);
													
												}
											});
										}
									}
									else{
										Toast.makeText(context, "Group name can't be empty", Toast.LENGTH_LONG).show();
									}
								}
								
								
							}
						}
		            	
		            });
		            
		            btncancel.setOnClickListener(new OnClickListener(){

						public void onClick(View arg0) {
							if(linearPopup.getChildCount() == 3 || linearPopup.getChildCount() == 4){ 
								if(linearPopup.getChildCount() == 3){
									linearPopup.removeViewAt(2);
									linearPopup.removeViewAt(1);
									linearPopup.removeViewAt(0);
								}
								else if(linearPopup.getChildCount() == 4){
									linearPopup.removeViewAt(3);
									linearPopup.removeViewAt(2);
									linearPopup.removeViewAt(1);
								}
								chatAddress.clear();
								getDetailsname(connection, false);
								list.setClickable(true);
								list.setOnItemClickListener(new ListView.OnItemClickListener() {
									
									public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
										chatClicked(toid[arg2]);
										
									}
								});
							}
						}
		            	
		            });
		            
				}
				
				
			}

		});

		view2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
				R.drawable.groupuser), null, null, null);
		view2.setTextAppearance(context, R.style.black);

		sideLayout.addView(view2);
		popup.addView(sideLayout, 0);
	}

	// Create group chat request
	private void groupchat(String groupname){
		MultiUserChat muc = new MultiUserChat(connection, groupname+"@conference.chatserver.example");
	
		  
		try {
			muc.join(username);
			 // If everything went fine, we are in
			 
			 muc.sendConfigurationForm(new Form(
			           Form.TYPE_SUBMIT));
			 for(int i = 0; i < chatAddress.size();i++){
				 // Each invitation goes to the contact's resource named Smack. The body is the
				 // room id, a '#' and a greeting, and the receiving invitation listener splits it
				 // at the '#' to get the room id.
				 Message message = new Message(chatAddress.get(i)+"/Smack"); 
				 message.setBody(groupname+"@conference.chatserver.example#can you join me for chat");
				 // Adds the conference invitation extension that setConnectioninvite's filter
				 // matches.
				 message.addExtension(new GroupChatInvitation(groupname+"@conference.chatserver.example"));
				 connection.sendPacket(message);
			 }
			 chatClicked(groupname+"@conference.chatserver.example");
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		  
		  
	}
	/**
	 * Registers one listener for every presence packet. A subscribe request either refreshes the
	 * list, when we already subscribe to the sender, or adds a friend-request card. An unsubscribe
	 * is answered in kind and refreshes the list, and available or unavailable updates refresh the
	 * list so the online icons change.
	 */
	private void setPresence(final XMPPConnection connection){
		
		
		connection.addPacketListener(new PacketListener() {
            
          
            public void processPacket(Packet arg0) {
            	// Packets that arrive while disconnected are ignored.
            	if(connection.isConnected()){
            		// The cast holds because the filter below admits only Presence packets.
            		final Presence presence = (Presence) arg0;
                	if(presence.getType() == Presence.Type.subscribe)
            		{
            			try {
							 Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
            			Roster roster = connection.getRoster();
            			RosterEntry entry = roster.getEntry(presence.getFrom());
            			// Stays "" when the sender is not in the roster, which leads to a
            			// friend-request card.
            			String frienddetail = "";
            			if(entry!= null){
            				frienddetail = entry.getType().toString();
            				
            			}
            			// A subscription of both or to means we already receive this contact's
            			// presence, so the request is not shown as a card.
            			if(frienddetail.equalsIgnoreCase("both") || frienddetail.equalsIgnoreCase("to")){
            				// if already added 
    					
            				mHandler.post(new Runnable() {
								
								public void run() {
									
									// The refresh runs only with one child (the list alone at
									// index 0) or four (index 3 is taken as the list). A count of
									// three passes this test but changes nothing, and two (request
									// container plus list) skips the refresh.
									if(linearPopup.getChildCount() == 1 || linearPopup.getChildCount() == 4 || linearPopup.getChildCount() == 3){
        								
					            		try {
											 Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
					            		
										int popupCount = linearPopup.getChildCount();
						            	if(popupCount == 1 || popupCount == 4){
						            		if(popupCount == 1){
						            			linearPopup.removeViewAt(0);
						            		}
						            		else{
						            			linearPopup.removeViewAt(3);
						            		}
						            		chatAddress.clear();
						            		
						            		
						            		try {
												 Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											// A fresh ListView replaces the removed one, and
											// getDetailsname appends it at the end of linearPopup.
											list = new ListView(context);
						            		getDetailsname(connection, false);
						            		list.setClickable(true);
						            		list.setOnItemClickListener(new ListView.OnItemClickListener() {
												
												public void onItemClick(
														AdapterView<?> arg0,
														View arg1, int arg2,
														long arg3) {
													chatClicked(toid[arg2]);
													
												}
						            		});
							            	
						            	}
					            	}
								}
							});
            				
            				
            			}
            			else{
            				mHandler.post(new Runnable() {
								
								public void run() {
									
									// Request card showing the sender's id with Add and Cancel
									// buttons, placed in the shared request container.
									LinearLayout addnotification = new LinearLayout(context);
					            	addnotification.setOrientation(LinearLayout.VERTICAL);
					            	TextView txtNotification = new TextView(context);
					            	txtNotification.setText("Friend Request\n "+presence.getFrom());
					            	addnotification.addView(txtNotification);
					            	LinearLayout addnot = new LinearLayout(context);
					            	addnot.setOrientation(LinearLayout.HORIZONTAL);
					            	
					            	Button button = new Button(context);
					        		button.setLayoutParams(new RelativeLayout.LayoutParams(wd/8,LayoutParams.WRAP_CONTENT));
					        		button.setText("Add");
					        		button.setOnClickListener(new OnClickListener(){

										public void onClick(View arg0) {
											
											// Acts only while at least one card is pending.
											if(notification > 0){
												// Add replies with our own subscribe request, asking
												// to see the sender's presence in return.
												Presence response = new Presence(Type.subscribe);
										        response.setTo(presence.getFrom());
												connection.sendPacket(response); 	
												
												try {
													 Thread.sleep(1000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												int popupCount = linearPopup.getChildCount();
								            	// With the request container present the list is at
								            	// index 1, or at index 4 when a three-view form is
								            	// also open.
								            	if(popupCount == 2 || popupCount == 5){
								            		if(popupCount == 2){
								            			linearPopup.removeViewAt(1);
								            		}
								            		else{
								            			linearPopup.removeViewAt(4);
								            		}
								            		chatAddress.clear();
								            		
								            		
								            		try {
														 Thread.sleep(1000);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
													list = new ListView(context);
								            		getDetailsname(connection, false);
								            		list.setClickable(true);
								            		list.setOnItemClickListener(new ListView.OnItemClickListener() {
														
														public void onItemClick(
																AdapterView<?> arg0,
																View arg1, int arg2,
																long arg3) {
															chatClicked(toid[arg2]);
															
														}
								            		});
									            	
								            	}
												removeNotification(addnotification);
											}
											
											
										}
					        			
					        		});
					        		addnot.addView(button);
					        		
					        		Button button1 = new Button(context);
					        		button1.setLayoutParams(new RelativeLayout.LayoutParams(wd/8,LayoutParams.WRAP_CONTENT));
					        		button1.setText("Cancel");
					        		button1.setOnClickListener(new OnClickListener(){

										public void onClick(View v) {
											if(notification > 0){
												 // Cancel refuses the request with an unsubscribed
												 // presence and drops the card without refreshing the
												 // list.
												 Presence response = new Presence(Type.unsubscribed);
											        response.setTo(presence.getFrom());
													connection.sendPacket(response); 
													removeNotification(addnotification);
											}
										}
					        			
					        		});
					        		addnot.addView(button1);
					        		addnotification.addView(addnot);
					        		// The first card creates the container at index 0 and later
					        		// cards are appended to it, so the list always stays after it.
					        		if(notification == 0){
					        			notification = notification + 1;
					        			LinearLayout addnot1 = new LinearLayout(context);
					        			addnot1.setOrientation(LinearLayout.VERTICAL);
					        			addnot1.addView(addnotification);
										linearPopup.addView(addnot1,0);
									}
									else
									{
										notification = notification + 1;
										LinearLayout addnot1 = (LinearLayout)linearPopup.getChildAt(0);
					        			addnot1.addView(addnotification);
									}
									
								}
							});
							
            			}
            		}
            		else if(presence.getType() == Presence.Type.unsubscribe){
            			try {
							 Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
            			Roster roster = connection.getRoster();
            			RosterEntry entry = roster.getEntry(presence.getFrom());
            			String frienddetail = "";
            			if(entry!= null){
            				frienddetail = entry.getType().toString();
            			}
            			// Replies with an unsubscribe of our own unless the subscription is
            			// already none. A sender missing from the roster gives "" and so also gets
            			// a reply.
            			if(!frienddetail.equalsIgnoreCase("none")){
        			        Presence response = new Presence(Type.unsubscribe);
        			        response.setTo(presence.getFrom());
        					connection.sendPacket(response);
        					mHandler.post(new Runnable() {
								public void run() {
	        						if(linearPopup.getChildCount() == 1 || linearPopup.getChildCount() == 4 || linearPopup.getChildCount() == 3){
	        								
	        			            	
	        			            		try {
	        									 Thread.sleep(1000);
	        								} catch (InterruptedException e) {
	        									e.printStackTrace();
	        								}
	        			            		
	        								int popupCount = linearPopup.getChildCount();
	        				            	if(popupCount == 1 || popupCount == 4){
	        				            		if(popupCount == 1){
	        				            			linearPopup.removeViewAt(0);
	        				            		}
	        				            		else{
	        				            			linearPopup.removeViewAt(3);
	        				            		}
	        				            		chatAddress.clear();
	        				            		
	        				            		
	        				            		try {
	        										 Thread.sleep(1000);
	        									} catch (InterruptedException e) {
	        										e.printStackTrace();
	        									}
	        									list = new ListView(context);
	        				            		getDetailsname(connection, false);
	        				            		list.setClickable(true);
	        				            		list.setOnItemClickListener(new ListView.OnItemClickListener() {
	        										
	        										public void onItemClick(
	        												AdapterView<?> arg0,
	        												View arg1, int arg2,
	        												long arg3) {
	        											chatClicked(toid[arg2]);
	        											
	        										}
	        				            		});
	        					            	
	        				            	}
	        			            	}
	        							
	        						}
	        					});
	        					
            				}
            		}
						
            	else if(presence.getType() == Presence.Type.available ||  presence.getType() == Presence.Type.unavailable){
            		try {
						 Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
            		mHandler.post(new Runnable() {
						
						public void run() {
							
            		if(linearPopup.getChildCount() == 1 || linearPopup.getChildCount() == 4 || linearPopup.getChildCount() == 3){
						    		
										try {
												 Thread.sleep(1000);
												 
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											
										
										int popupCount = linearPopup.getChildCount();
						            	if(popupCount == 1 || popupCount == 4){
						            		
						            		if(popupCount == 1){
						            			linearPopup.removeViewAt(0);
						            		}
						            		else{
						            			linearPopup.removeViewAt(3);
						            		}
						            		chatAddress.clear();
						            		
						            		
						            		try {
												 Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											list = new ListView(context);
						            		getDetailsname(connection, false);
						            		list.setClickable(true);
						            		
						            		list.setOnItemClickListener(new ListView.OnItemClickListener() {
												
												public void onItemClick(
														AdapterView<?> arg0,
														View arg1, int arg2,
														long arg3) {
													chatClicked(toid[arg2]);
													
												}
						            		});
							            	
						            	}
					            	}
						}
            		});
            		
            	}
            	}
                	
            	
            	
            	
            }


        }, new PacketTypeFilter(Presence.class));
	}
	
	/**
	 * Stores the connection and registers a listener for one-to-one chat messages. Each message
	 * with a body is saved with addRecord. On the handler thread it is then appended to the window
	 * showing the sender, swapped in from the queue, or opened as a new conversation through
	 * chatClicked.
	 */
	private void setConnection(XMPPConnection connection) {
        this.connection = connection;
		
		
        if (connection != null) {
            // Add a packet listener to get messages sent to us
            PacketFilter filter = new MessageTypeFilter(
                    Message.Type.chat);
            connection.addPacketListener(new PacketListener() {
                public void processPacket(Packet packet) {
                	if(connection.isConnected()){
                		Message message = (Message) packet;
                        if (message.getBody() != null) {
                            // The bare address drops the resource, so the id matches the roster
                            // ids kept in chatDisplay, chatDisplay2 and chatOpen.
                            final String fromName = StringUtils.parseBareAddress(message
                                    .getFrom());
                            // Saved before the view update, so the message is stored even when no
                            // window shows it.
                            context.addRecord(fromName, username, message.getBody(), today);
                            mHandler.post(new Runnable() {
								public void run() {
		                        	 if(chatDisplay.equalsIgnoreCase(fromName)){
		                        		sender1.add(fromName);
		                        		messages.add(message.getBody());
										// The adapter is rebuilt over the same lists on every
										// message, and the list is found by its fixed id 104.
										customadapter adapter = new customadapter(context, R.id.text1, messages, sender1);
			                     		 ListView list = (ListView)findViewById(104);
			                     		 list.setAdapter(adapter);
			                     		 list.setSelection(list.getChildCount()-1);
			                     		 list.setSelector(android.R.color.transparent );
			                     		 //When there is an new notification comes top of the message render toggle 
			                     		 if(subkey1 == 0){
			                     			 RelativeLayout titlelayout = (RelativeLayout)findViewById(113);
			                          		 titlelayout.getChildAt(2).setVisibility(View.VISIBLE);
			 								
			                     		 }
		            	        	}
									else if(chatDisplay2.equalsIgnoreCase(fromName)){
										sender2.add(fromName);
										messages2.add(message.getBody());
										customadapter adapter = new customadapter(context, R.id.text1, messages2, sender2);
			                     		 ListView list = (ListView)findViewById(105);
			                     		 list.setSelector(android.R.color.transparent );
			                     		list.setSelection(list.getChildCount()-1);
			                     		 list.setAdapter(adapter);
			                     		 //When there is an new notification comes top of the message render toggle 
			                     		
			                     		 if(subkey2 == 0){
			                     			 RelativeLayout titlelayout = (RelativeLayout)findViewById(114);
			                          		 titlelayout.getChildAt(2).setVisibility(View.VISIBLE);
			                    	        	
			                     		 }
			                     		
		
		            	        	}
									else{
		              	        		// A queued conversation is swapped into a window. One that
		              	        		// was never opened goes through chatClicked, which may
		              	        		// queue it behind the overflow button.
		              	        		if(chatOpen.indexOf(fromName) >= 0){
		              	        			displaynewchat(fromName, true);
		              	        		}
		              	        		else{
			                	        	chatClicked(fromName);
		              	        		}
		            	        	}
								}
                            });
                        } 
                     
                    }
                	
                }
            }, filter);
        }
	}
	
	/**
	 * Moves conversation removelist into a window and queues that window's current conversation
	 * unless it is already queued. The target is the slot not filled most recently: slot 1 when
	 * changekey is 2, otherwise slot 2. Example: window 1 shows "a", window 2 shows "b", changekey
	 * is 2, and new id "c" arrives. "a" is queued, window 1 is rebuilt for "c", changekey becomes
	 * 1, and the next new id replaces "b".
	 */
	private void displaynewchat(String removelist,Boolean removechatOpen){
		
		if(changekey == 2){
			// With removechatOpen true the id is first taken off the queue, and nothing at all
			// happens if it is not queued.
			if(removechatOpen){
				int removechatopen = chatOpen.indexOf(removelist);
				if(removechatopen >= 0){
	        		chatOpen.remove(removechatopen);	
	        		int chatid = chatOpen.indexOf(chatDisplay);
	        		if(chatid < 0){
						chatOpen.add(chatDisplay);
						
					}
					// The old window view (id 110) is removed before chatpopup builds a new one
					// with the same id.
					LinearLayout messagelayout = (LinearLayout)findViewById(110);
	        		removeView(messagelayout);
	        		changekey = 1;
                	chatDisplay = removelist;
                	chatpopup(1);
				}
	        	
			}
			else{
				int chatid = chatOpen.indexOf(chatDisplay);
        		if(chatid < 0){
					chatOpen.add(chatDisplay);
					
				}
				LinearLayout messagelayout = (LinearLayout)findViewById(110);
        		removeView(messagelayout);
        		changekey = 1;
            	chatDisplay = removelist;
            	chatpopup(1);
            	
			}
		}
		else{
			if(removechatOpen){
				int removechatopen = chatOpen.indexOf(removelist);
				if(removechatopen >= 0){
	        		chatOpen.remove(removechatopen);
	        		int chatid = chatOpen.indexOf(chatDisplay2);
	        		if(chatid < 0){
						chatOpen.add(chatDisplay2);
						
					}
	        		LinearLayout messagelayout = (LinearLayout)findViewById(111);
	        		removeView(messagelayout);
	        		changekey = 2;
	            	chatDisplay2 = removelist;
	            	chatpopup(2);
				}
			}
			else{
				int chatid = chatOpen.indexOf(chatDisplay2);
        		if(chatid < 0){
					chatOpen.add(chatDisplay2);
					
				}
        		LinearLayout messagelayout = (LinearLayout)findViewById(111);
        		removeView(messagelayout);
        		changekey = 2;
            	chatDisplay2 = removelist;
            	chatpopup(2);
            	
			}
			
		}
		
	
	}
	//Select the user and starts the conversation
	private void chatClicked(String toid){
		
		if(chatOpen.indexOf(toid) < 0){
			if(chatDisplay.equalsIgnoreCase("")){
	    		//When No talking to persons open this chat window
				if(!chatDisplay2.equalsIgnoreCase(toid)){
					if(!chatDisplay2.equalsIgnoreCase("")){
						// Window 2 is set to the second-slot margin wd/4*2+wd/17 (572 pixels when
						// wd is 1024). This undoes the shift to the first slot that the close
						// handler applies when window 1 closes.
						LinearLayout chat2 = (LinearLayout)findViewById(111);
						
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(wd/4
		                		,LayoutParams.WRAP_CONTENT);
		                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		                param.setMargins(wd/4*2+wd/17, 0, 0, 0);
		                chat2.setLayoutParams(param);
					}
					changekey = 1;
	            	chatDisplay = toid;
	            	chatpopup(1);
				}
	    	}
			else if(!chatDisplay.equalsIgnoreCase(toid)){
				 //When One talking to persons open this chat window
				if(chatDisplay2.equalsIgnoreCase("")){
					changekey = 2;
	            	chatDisplay2 = toid;
	            	chatpopup(2);
	
	            }
    			else if(!chatDisplay2.equalsIgnoreCase(toid)){
    				
    				// The count is set before displaynewchat queues the displaced conversation, so
    				// chatOpen.size()+1 matches the size afterwards. With two queued, the button
    				// reads "open chat ( 3 )".
    				if(chatOpen.size() == 0){
    					Button chatopen = new Button(context);
            			chatopen.setId(112);
            			chatopen.setText("open chat ( 1 )");
            			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(wd/5,ht/12);
            			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            			chatopen.setLayoutParams(param);
            			chatopen.setOnClickListener(new OnClickListener(){

    						public void onClick(View arg0) {
    							// Built on each tap from the queue's current contents. Picking an
    							// entry dismisses the list and swaps that conversation in.
    							final PopupWindow pw = new PopupWindow(context);
    							LinearLayout openlist = new LinearLayout(context);
    							openlist.setOrientation(LinearLayout.VERTICAL);
    							
    							int chatlen = chatOpen.size();
    							for(int i = 0; i < chatlen; i++){
    								
    								TextView tx = new TextView(context);
    								tx.setText(chatOpen.get(i));
    								tx.setSelected(true);
    								tx.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    								tx.setSingleLine(true);
    								tx.setBackgroundResource(R.drawable.bordertext);
    								tx.setTextColor(Color.WHITE);
    								openlist.addView(tx);
    								tx.setOnClickListener(new OnClickListener(){

    									public void onClick(View arg1) {
    										pw.dismiss();
    										TextView tx =(TextView)arg1;
    										displaynewchat(tx.getText().toString(),true);
    									}
    									
    								});
    							}
    							pw.setTouchable(true);
    			      			 pw.setFocusable(true);
    			      			
    			      			
    			      			
    			      			
    			      			 pw.setWidth(wd/5);
    			      			 pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    			      			 pw.setContentView(openlist);
    							 // Opened near the bottom, shifted left by half the width and
    							 // raised by ht/15+20 pixels.
    							 pw.showAtLocation(arg0, Gravity.BOTTOM, -wd/2, ht/15+20);
    						}
            				
            			});
            			addView(chatopen);
    				}
    				else{
						Button chatopen = (Button)findViewById(112);
						int open = chatOpen.size()+1;
    					chatopen.setText("open chat ( "+open+" )");
    				}
    				
    				displaynewchat(toid,false);
    				
    			
					
				}
    			
			}
		}
		else{
			displaynewchat(toid,true);
		}
	}	
	
	// For one to one Chat Conversation View Panel
	private void chatpopup(int Cpopup){
		
		LinearLayout messagelayout = new LinearLayout(context);
		messagelayout.setOrientation(LinearLayout.VERTICAL);
		final RelativeLayout titlelayout = new RelativeLayout(context);
		titlelayout.setBackgroundResource(R.drawable.chattop);
		titlelayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ht/18));
		
        TextView txt = new TextView(context);
        
        txt.setPadding(10, 0, 0, 0);
        txt.setId(4);
        // Width is the panel width minus the title height, leaving room for the close button on
        // the right.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wd/4-ht/18
    			, LayoutParams.WRAP_CONTENT);
    	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	params.addRule(RelativeLayout.CENTER_IN_PARENT);
        txt.setLayoutParams(params);
        
        String toID;
    	if(Cpopup == 1){
    		// A newly built window starts expanded.
    		subkey1 = 1;
    		txt.setText(chatDisplay);
    		toID = chatDisplay;
    		titlelayout.setId(113);
    	}
    	else{
    		txt.setText(chatDisplay2);
    		subkey2 = 1;
    		toID = chatDisplay2;
    		titlelayout.setId(114);
    	}
        
        txt.setSelected(true);
        txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txt.setSingleLine(true);
        txt.setTextAppearance(context, R.style.SpecialText3);
        
        Button closeButton = new Button(context);
    	RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT
    			, LayoutParams.WRAP_CONTENT);
    	params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeButton.setLayoutParams(params1);
        closeButton.setBackgroundResource(R.drawable.closechat);
        
        ImageView newmsg = new ImageView(context);
        newmsg.setBackgroundResource(R.drawable.newmessage);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT
    			, LayoutParams.WRAP_CONTENT);
    	params2.addRule(RelativeLayout.RIGHT_OF, 4);
        newmsg.setVisibility(View.GONE);
        newmsg.setLayoutParams(params2);
        // Child order matters: the new-message icon must be at index 2, which the listeners read.
        titlelayout.addView(txt);
        titlelayout.addView(closeButton);
        titlelayout.addView(newmsg);
    	messagelayout.addView(titlelayout);
    	
    	if(Cpopup == 1){
    		closeButton.setId(100);
        	messagelayout.setId(110);
    	}
    	else{
    		closeButton.setId(101);
        	messagelayout.setId(111);
    	}
    	// Closing removes the window and lowers or removes the overflow button. If conversations
    	// are queued, the oldest fills the closed slot; otherwise the slot is cleared, and closing
    	// slot 1 while slot 2 is open slides window 2 left to margin wd/4+wd/17. Example: with one
    	// queued id the button is removed, the slot reopens with that id, and the queue is left
    	// empty.
    	closeButton.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
				removeView(messagelayout);
				
				if(chatOpen.size() == 1){
					Button chatopen = (Button)findViewById(112);
					removeView(chatopen);
				}
				else if(chatOpen.size() > 1){
					Button chatButton = (Button)findViewById(112);
					int open = chatOpen.size()-1;
					chatButton.setText("open chat ( "+open+" )");
				}
				
				if(chatOpen.size() != 0){
					if(arg0.getId() == 100){
						
						// The close button's id, 100 or 101, tells which slot is being refilled.
						chatDisplay = chatOpen.get(0);
    	        		chatOpen.remove(0);
    	        		changekey = 1; 
    	            	chatpopup(1);
    	        	}
    	    		else{
    					chatDisplay2 = chatOpen.get(0);
    	        		chatOpen.remove(0);
    	        		changekey = 2; 
    	            	chatpopup(2);
    	        	}
					
				}
				else{
					if(arg0.getId() == 100){
						chatDisplay = "";
						if(!chatDisplay2.equalsIgnoreCase("")){
							LinearLayout chat2 = (LinearLayout)findViewById(111);
							param = new RelativeLayout.LayoutParams(wd/4
			                		,LayoutParams.WRAP_CONTENT);
			                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			                param.setMargins(wd/4+wd/17, 0, 0, 0);
			                chat2.setLayoutParams(param);
						}
					}
					else
					chatDisplay2 = "";
					
				}
				
				
			}
    		
    	});
    	
    	
    	
    	
    	
    	// Local panel for this window's body, separate from the contact popup field; tapping the
    	// title toggles it.
    	TransparentPanel popup = new TransparentPanel(context);
		popup.setOrientation(LinearLayout.VERTICAL);
		popup.setVisibility(View.VISIBLE);
        // The name view's final id, 102 or 103, tells the title tap handler which slot's subkey to
        // flip.
        if(Cpopup == 1){
        	txt.setId(102);
        }
        else{
        	txt.setId(103);
        }
		txt.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				
				// Any tap on the title clears the new-message icon.
				titlelayout.getChildAt(2).setVisibility(View.GONE);
				
				if(arg0.getId() == 102){
					if(subkey1 == 0){
						subkey1 = 1;
						popup.setVisibility(View.VISIBLE);
					}
					else if(subkey1 == 1){
						subkey1 = 0;
						popup.setVisibility(View.GONE);
					}
				}
				else{
					if(subkey2 == 0){
						subkey2= 1;
						popup.setVisibility(View.VISIBLE);
					}
					else if(subkey2 == 1){
						subkey2 = 0;
						popup.setVisibility(View.GONE);
					}
					
				}
				
				
				
			}

		});
		
		
		mList = new ListView(context);
		if(Cpopup == 1){
			mList.setId(104);
			
		}
		else
			mList.setId(105);
		mList.setScrollingCacheEnabled(false);
		// Always-scroll transcript mode keeps the newest row in view as the adapter is replaced.
		mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mList.setStackFromBottom(false);
		mList.setSelection(mList.getChildCount() -1 );
		// custom apply style for message communication panel
		mList.setLayoutParams(new RelativeLayout.LayoutParams(wd/4,
				ht/2-ht/12));
		
		mList.setBackgroundResource(R.drawable.chatbody);
		// A slot's lists are reused for every conversation shown in that slot, so they are emptied
		// before history is loaded.
		if(Cpopup == 1){
			messages.clear();
    		sender1.clear();
    	}
    	else{
    		messages2.clear();
    		sender2.clear();
    	}
    	// When the first element of readRecord's array is not null, the second and third elements
    	// become one sender and one message. They go to the slot-1 lists if the first element is
    	// "1" and to the slot-2 lists otherwise.
    	String array[] = context.readRecord(username,toID,Cpopup);
    	if(array[0] != null){
			if(array[0].equals("1")){
				sender1.add(array[1]);
	    		messages.add(array[2]);
	    		customadapter adapter = new customadapter(context, R.id.text1, messages, sender1);
	    		mList.setAdapter(adapter);
			}
			else{
				sender2.add(array[1]);
	    		messages2.add(array[2]);
	    		customadapter adapter = new customadapter(context, R.id.text1, messages2, sender2);
	    		mList.setAdapter(adapter);
			}
			
			
    	}
		
		
		popup.addView(mList);
		
		RelativeLayout sendmessagelayout = new RelativeLayout(context);
		sendmessagelayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT
				, LayoutParams.WRAP_CONTENT));
		sendmessagelayout.setBackgroundResource(R.drawable.chatbottom);
		
		// Input width is wd/12*2, a sixth of the width, leaving room for the send button at wd/14.
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(wd/12*2,
			LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params3.setMargins(5, 5, 0, 0);
		
		EditText mSendText = new EditText(context);
		mSendText.setLayoutParams(params3);
		//custom apply style message writing area
		mSendText.setHint("Text message");
		mSendText.setTextAppearance(context, R.style.black);
		mSendText.setBackgroundResource(R.drawable.textwhite); 
		sendmessagelayout.addView(mSendText);
		
		Button send = new Button(context);
		
		send.setText("Send");
		send.setTextAppearance(context, R.style.black);
		send.setBackgroundResource(R.drawable.shiningyellow);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(wd/14,
			LayoutParams.WRAP_CONTENT);
		params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params4.setMargins(5, 5, 5, 3);
		send.setLayoutParams(params4);
		
		
		if(Cpopup == 1){
        	send.setId(106);
        	mSendText.setId(108);
        	
        }
        else{
        	send.setId(107);
        	mSendText.setId(109);
        }
		
		send.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view) {
				
				if(!connection.isConnected()){
					try {
						connection.connect();
						connection.login(username,password);
						Presence presence = new Presence(Type.available);
						connection.sendPacket(presence);
					} catch (Exception ex) {
						System.out.print("No connection");
					}
				}
				if(connection.isConnected()){
					String to;
					// The send button's id picks the window whose conversation is the recipient.
					if(view.getId() == 106){
						to = chatDisplay;
					}
					else
						to = chatDisplay2;
					String text = mSendText.getText().toString();
					// The part after '@' decides the message type: a room at the conference
					// service gets a groupchat message and anything else a one-to-one chat
					// message.
					int index = to.indexOf("@");
		        	String userservice = to.substring(index+1);
		        	
					if(userservice.equalsIgnoreCase("conference.chatserver.example")){
						
						Message  msg = new Message(to, Message.Type.groupchat);
	        			// Room messages carry username#text and are not appended locally. The room
	        			// sends each message back to every occupant, and the group listener shows
	        			// it with the username that comes before the '#'.
	        			msg.setBody(username+"#"+text);
	        			connection.sendPacket(msg);
	        			if(view.getId() == 106)
	              	    	((EditText)findViewById(108)).setText("");
	              	    else
	              	    	((EditText)findViewById(109)).setText("");
					}
					else{
	        			Message  msg = new Message(to, Message.Type.chat);
	        			msg.setBody(text);
	        			connection.sendPacket(msg);
	        			if(view.getId() == 106){
	              	    	// One-to-one messages are echoed into the window with the label "me ".
	              	    	sender1.add("me ");
	              	    	messages.add(text);
	              	    	((EditText)findViewById(108)).setText("");
	              	    }
	              	    else{
	              	    	sender2.add("me ");
	              	    	messages2.add(text);
	              	    	((EditText)findViewById(109)).setText("");
	              	    }
	      				
	        		}
					// Stored in both cases, with the recipient as the second party.
					context.addRecord(username, to, text, today);
	        		 if(view.getId() == 106){
	 					customadapter adapter = new customadapter(context, R.id.text1, messages, sender1);
	 					ListView list = (ListView)findViewById(104);
	 					list.setSelector(android.R.color.transparent );
	 					list.setSelection(list.getChildCount()-1);
	 					list.setAdapter(adapter);
	                 }
	                 else{
	                	 customadapter adapter = new customadapter(context, R.id.text1, messages2, sender2);
	 					ListView list = (ListView)findViewById(105);
	 						list.setSelector(android.R.color.transparent );
	                 		list.setSelection(list.getChildCount()-1);
	 					
	 					list.setAdapter(adapter);
	                 }
				}
			}
				
         });
		
		
		
		sendmessagelayout.addView(send);
		popup.addView(sendmessagelayout);
		
		messagelayout.addView(popup);
        
        // Slot 1 sits at margin wd/4+wd/17 and slot 2 at wd/4*2+wd/17. With wd 1024 that is 316
        // and 572, right of the contact panel.
        param = new RelativeLayout.LayoutParams(wd/4
        		,LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        if(Cpopup == 1)
        	param.setMargins(wd/4+wd/17, 0, 0, 0);
        else
        	param.setMargins(wd/4*2+wd/17, 0, 0, 0);
        
        
        
        messagelayout.setLayoutParams(param);
		addView(messagelayout);
		
	}
	// Message Receive from Group Chat Panel
	private void setConnectionGroup(XMPPConnection connection) {
        this.connection = connection;
		
		
        if (connection != null) {
            // Add a packet listener to get messages sent to us
            PacketFilter filter = new MessageTypeFilter(
                    Message.Type.groupchat);
            connection.addPacketListener(new PacketListener() {
                public void processPacket(Packet arg0) {
                	if(connection.isConnected()){
                		Message message = (Message) arg0;
                        if (message.getBody() != null) {
                            final String fromName = StringUtils.parseBareAddress(message
                                    .getFrom());
                            // For "bob#hi" the label is "bob:" and the text "hi". Without a '#',
                            // the sender's resource (the occupant nickname) labels the whole body.
                            int index = message.getBody().indexOf("#");
                            final String idgroup;
                            final String messageid;
                            if(index >= 0){
                            	idgroup = message.getBody().substring(0,index);
                            	messageid = message.getBody().substring(index+1);
                            }
                            else{
                            	idgroup = StringUtils.parseResource(message.getFrom());
                            	messageid = message.getBody();
                            }
                        	// The full, unsplit body is stored.
                        	context.addRecord(fromName, username, message.getBody(), today);
                            mHandler.post(new Runnable() {
                                public void run() {
                                	 
                                	 if(chatDisplay.equalsIgnoreCase(fromName)){
                                		sender1.add(idgroup+":");
                                		messages.add(messageid);
                                		customadapter adapter = new customadapter(context, R.id.text1, messages, sender1);
                                		ListView list = (ListView)findViewById(104);
                                		list.setSelector(android.R.color.transparent );
                         				list.setSelection(list.getChildCount()-1);
                	        			list.setAdapter(adapter);
                	        			//When there is an new notification comes top of the message render toggle
                	        			if(subkey1 == 0){
                	        				RelativeLayout titlelayout = (RelativeLayout)findViewById(113);
                	             		    titlelayout.getChildAt(2).setVisibility(View.VISIBLE);
                	    					
                	        			}
                	        			
                	        		
                	        	}
        						else if(chatDisplay2.equalsIgnoreCase(fromName)){
        							sender2.add(idgroup+":");
        							messages2.add(messageid);
        							customadapter adapter = new customadapter(context, R.id.text1, messages2, sender2);
                             		ListView list = (ListView)findViewById(105);
                             		list.setSelector(android.R.color.transparent);
                             		list.setSelection(list.getChildCount()-1);
                             		list.setAdapter(adapter);
                             		if(subkey2 == 0){
                             			RelativeLayout titlelayout = (RelativeLayout)findViewById(114);
                                  		 titlelayout.getChildAt(2).setVisibility(View.VISIBLE);
            	    					
                             		}
                             			
        
                	        	}
        						else{
        							 // A room shown in neither window is swapped in if queued, and
        							 // otherwise opened in a window or queued.
        							 if(chatOpen.indexOf(fromName) >= 0){
    	              	        			displaynewchat(fromName, true);
    	              	        		}
    	            	        	else
    	    							chatClicked(fromName);
        						}
                                
                                
                            }
                            
                                
                            
                          });
                        } 
                     
                    }
                	
                }
            }, filter);
        }
	}
	
	

	/**
	 * Rebuilds the roster list from the connection's roster and appends it to linearPopup. Only
	 * entries with a mutual (both) subscription become rows. Each row puts the name (or the user
	 * id when there is none) into chatAddress, the presence type into available, and the user id
	 * into toid at the same index. Any exception is swallowed, leaving linearPopup without the
	 * list.
	 */
	private void getDetailsname(XMPPConnection connection,Boolean group){
		 try{
			
			 		final Roster roster = connection.getRoster();
	            	Collection<RosterEntry> entries = roster.getEntries();
	            	
					if(chatAddress.size() > 0 ){
						chatAddress.clear();	
							
					}
					 // Sized for every roster entry, but only mutual entries are written, from
					 // index 0 up, so positions after the last row stay null.
					 toid = new String[entries.size()];
					
					final ArrayList<String> available = new ArrayList<String>();
	            	int i = 0;
					for(RosterEntry entry : entries){
						Presence entryPresence = roster.getPresence(entry.getUser());
						String frienddetail;
		            	frienddetail = roster.getEntry(entry.getUser()).getType().toString();
		            	if(frienddetail.equalsIgnoreCase("both")){
		            		if (entry.getName() != null) {
		            			chatAddress.add(entry.getName());
		            			
		            		} 
		            		else{
		            			chatAddress.add(entry.getUser());
		            			
		            		}
		            		// Stored as the presence type's text, which MyCustomAdapter compares
		            		// with "available".
		            		available.add(""+entryPresence.getType());
		            		toid[i] = entry.getUser();
		            		i++;
		            	}
	            		
					}
	            	
					int height;
					
					ArrayAdapter<String> adapter;
					// Rows are wd/15 pixels high, or wd/15+10 with checkboxes. With wd 1024 and
					// four rows the list is 272 or 312 pixels.
					if(group){
						adapter = new MyCustomAdapter(context, R.id.text1, chatAddress,true,available);
		            	height = adapter.getCount()*(wd/15+10);
		                 
					}
					else{
						adapter = new MyCustomAdapter(context, R.id.text1, chatAddress,false,available);
		                height = adapter.getCount()*(wd/15);
		                 
					}
		            list.setAdapter(adapter);
		            list.setSelector(android.R.color.transparent );
	                
	                // The height covers all rows, so every row is laid out at once inside the
	                // outer ScrollView.
	                list.setLayoutParams(new RelativeLayout.LayoutParams(wd/4
	                   			, height));
	                
	                
	                linearPopup.setBackgroundColor(Color.GRAY);
	                linearPopup.addView(list);
	       

				} catch (Exception e) {
					
				}
		
	}
	
	/**
	 * Disconnects only when a connection exists and is connected.
	 */
	public void closeConnection()
	{
		if(connection !=null && connection.isConnected())
			connection.disconnect();
	}
	
	
	/**
	 * Roster row adapter. Each row shows the name on the left and an online or offline icon on the
	 * right, plus a checkbox in group mode. A new row is built on every call, ignoring
	 * convertView, and avail must have an entry for every position in detail.
	 */
	private class MyCustomAdapter extends ArrayAdapter<String>{
		 private ArrayList<String> detail;
		 private Boolean groupchat;
		 private ArrayList<String> avail;
		 private RelativeLayout.LayoutParams param = null;
		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<String> messages,Boolean group,ArrayList<String> avail) {
			super(context, textViewResourceId, messages);
			detail = messages;
			groupchat = group;
			this.avail = avail;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			RelativeLayout listlinear = new RelativeLayout(context);
			listlinear.setBackgroundResource(R.drawable.chatbottom);
			if(groupchat){
				CheckBox chk = new CheckBox(context);
				// The remove and create handlers find each checkbox by this id, so row i maps to
				// checkbox i+10 and to toid[i].
				chk.setId(position+10);
				listlinear.addView(chk);
			}
			
			// A failure while adding the text or icon only prints a line, and the row is returned
			// with whatever was added.
			try{
            	TextView txt = new TextView(context);
            	param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            	
            	param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            	param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        		param.addRule(RelativeLayout.CENTER_VERTICAL);
        		param.setMargins(wd/103, 0, 0, 0);
        		txt.setLayoutParams(param);
        		txt.setTextAppearance(context, R.style.black2);
        		txt.setText(detail.get(position));
        		txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        		listlinear.addView(txt);
        	
        		ImageView pic = new ImageView(context);
        		param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            	
            	param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            	param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        		param.addRule(RelativeLayout.CENTER_VERTICAL);
        		pic.setLayoutParams(param);
        		if(avail.get(position).equals("available"))
        			pic.setBackgroundResource(R.drawable.online);
        		else
        			pic.setBackgroundResource(R.drawable.offline);
        		listlinear.addView(pic);
            }
            	
            catch(Exception ex){
            	System.out.println("Check this textview");
            }
			
			return listlinear;
		}
		
	}
	
	/**
	 * Stores the connection and registers a listener for messages that carry the conference
	 * invitation extension. The body before the first '#' is the room id, as written by groupchat.
	 * A room already showing only has its window's list refreshed, and a queued room is swapped
	 * in. Otherwise a request card offers Add, which joins and opens the room, or Cancel, which
	 * declines.
	 */
	private void setConnectioninvite(final XMPPConnection connection) {
        this.connection = connection;
	
        if (connection != null) {
            // Add a packet listener to get messages sent to us
        	PacketFilter filter = new PacketExtensionFilter("x",
					"jabber:x:conference");
            connection.addPacketListener(new PacketListener() {
                public void processPacket(Packet arg0) {
                	if(connection.isConnected()){
                		Message message = (Message) arg0;
                		if (message.getBody() != null) {
                            int index = message.getBody().indexOf("#");
                            // Invitations whose body lacks a '#' are dropped.
                            if(index < 0){
                            	return;
                            }
                            final String groupID = message.getBody().substring(0,index);
                        	final String senderID = message.getFrom();
            
                       
                        mHandler.post(new Runnable() {
                            public void run() {
	                        	 if(chatDisplay.equalsIgnoreCase(groupID)){
	                        		
									// The adapter is rebuilt over the existing lists without
									// adding an entry, so the invitation text itself is not shown.
									customadapter adapter = new customadapter(context, R.id.text1, messages, sender1);
		                     		 ListView list = (ListView)findViewById(104);
		                     		 list.setSelector(android.R.color.transparent );
		                     		 list.setSelection(list.getChildCount()-1);
		                     		 list.setAdapter(adapter);
		                     		
		                     		 if(subkey1 == 0){
		                     			 RelativeLayout titlelayout = (RelativeLayout)findViewById(113);
		                          		 titlelayout.getChildAt(2).setVisibility(View.VISIBLE);
		    								
		                     		 }
	            	        	}
								else if(chatDisplay2.equalsIgnoreCase(groupID)){
									customadapter adapter = new customadapter(context, R.id.text1, messages2, sender2);
		                     		 ListView list = (ListView)findViewById(105);
		                     		 list.setSelector(android.R.color.transparent);
		                     		 list.setSelection(list.getChildCount()-1);
		                     		 list.setAdapter(adapter);
		                     		 if(subkey2 == 0){
		                     			 RelativeLayout titlelayout = (RelativeLayout)findViewById(114);
		                          		 titlelayout.getChildAt(2).setVisibility(View.VISIBLE);
		                    	        	
		                     		 }
		                     		
	
	            	        	}
								else if(chatOpen.indexOf(groupID) >= 0){
		              	        	displaynewchat(groupID, true);
		              	        }
								
								else{
		                  			
		                  			
		                    		LinearLayout addnotification = new LinearLayout(context);
		                        	addnotification.setOrientation(LinearLayout.VERTICAL);
		                        	TextView txtNotification = new TextView(context);
		                        	txtNotification.setText("Group Chat Request From\n "+senderID);
		                        	addnotification.addView(txtNotification);
		                        	LinearLayout addnot = new LinearLayout(context);
		                        	addnot.setOrientation(LinearLayout.HORIZONTAL);
		                        	Button btns = new Button(context);
		                    		btns.setLayoutParams(new RelativeLayout.LayoutParams(wd/8,LayoutParams.WRAP_CONTENT));
		                    		btns.setText("Add");
		                    		// These negative ids differ from every positive id the class
		                    		// assigns.
		                    		btns.setId(-7);
		                    		addnot.addView(btns);
		                    		Button btns1 = new Button(context);
		                    		btns1.setLayoutParams(new RelativeLayout.LayoutParams(wd/8,LayoutParams.WRAP_CONTENT));
		                    		btns1.setText("Cancel");
		                    		btns1.setId(-8);
		                    		addnot.addView(btns1);
		                    		btns.setOnClickListener(new OnClickListener(){
		                    			public void onClick(View v) {
		                    				try {
		                    					// Joins with the user's name as nickname; the card
		                    					// is removed whether or not the join succeeds.
		                    					new MultiUserChat(connection, groupID).join(username);
		                    					chatClicked(groupID);
		                    				} catch (XMPPException e) {
		                    					e.printStackTrace();
		                    				}
		                    				removeNotification(addnotification);
		                    			}
		                    		});
		                    		btns1.setOnClickListener(new OnClickListener(){
		                    			public void onClick(View v) {
		                    				// Declines with an empty reason, which tells the
		                    				// inviter the invitation was refused.
		                    				MultiUserChat.decline(connection, groupID, senderID, "");
		                    				removeNotification(addnotification);
		                    			}
		                    		});
		                    		addnotification.addView(addnot);
		                    		// Same container rule as the friend-request cards, so both
		                    		// kinds of card share the counter.
		                    		if(notification == 0){
		                    			notification = notification + 1;
		                    			LinearLayout addnot1 = new LinearLayout(context);
		                    			addnot1.setOrientation(LinearLayout.VERTICAL);
		                    			addnot1.addView(addnotification);
		    							linearPopup.addView(addnot1,0);
		    						}
		    						else
		    						{
		    							notification = notification + 1;
		    							LinearLayout addnot1 = (LinearLayout)linearPopup.getChildAt(0);
		    							addnot1.addView(addnotification);
		    						}
		                  				
		                  			
		                  			
		                  		}
	                        	
                             }
                        });
                     
                    }
                	
                }
				}
            }, filter);
        }
	}
	
	// takes a friend or group chat request's notice away
	private void removeNotification(LinearLayout addnotification){
		if(notification == 1){
			notification = notification - 1;
			linearPopup.removeViewAt(0);
		}
		else
		{
			LinearLayout update = (LinearLayout)linearPopup.getChildAt(0);
			update.removeView(addnotification);
			notification = notification - 1;
		}
	}

	/**
	 * Message row adapter: each row shows the sender label followed by ':' with the message text
	 * below it. sender must be at least as long as message, index for index.
	 */
	private class customadapter extends ArrayAdapter<String>{
        ArrayList<String> message = null;
        ArrayList<String> sender = null;
        public customadapter(Context context, int id, ArrayList<String> message,ArrayList<String> sender) {
			super(context, id, message);
			this.message = message;
			this.sender = sender;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			
			RelativeLayout chatbody = new RelativeLayout(context);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			String sendername = sender.get(position);
			// Small margins are fractions of the width; wd/341 is 3 pixels when wd is 1024.
			param.setMargins(wd/341, 0, 0, 0);
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			TextView view = new TextView(context);
			view.setText(sendername+":");
			view.setTextAppearance(context, R.style.black);
			// Id 2 is local to this row, and the text view below uses it in its BELOW rule.
			view.setId(2);
			view.setLayoutParams(param);
			chatbody.addView(view);
			 param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			param.addRule(RelativeLayout.BELOW, 2);
			param.setMargins(wd/341, ht/120, wd/102, 0);
			TextView view1 = new TextView(context);
			view1.setText(message.get(position));
			view1.setTextAppearance(context, R.style.black);
			view1.setGravity(Gravity.LEFT);
			view1.setLayoutParams(param);
			chatbody.addView(view1);
			return chatbody;
		}
		}
	

}
