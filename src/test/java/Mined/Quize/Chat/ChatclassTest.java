/*
 * Drives the chat panel of QuizeActivity against a live XMPP server at HOST. Each test creates
 * fresh accounts with Smack, makes some of them mutual contacts, starts the activity logged in as
 * one account, and clicks the panel's views by their fixed ids while the other accounts send or
 * receive packets. Server replies arrive on other threads, so checks go through waitFor, which
 * idles the main looper between polls.
 */
package Mined.Quize.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import Mined.Quize.QuizeActivity;
import Mined.Quize.Graph.CursorApplication;
import Mined.Quize.R;
import static Mined.Quize.Views.all;
import static Mined.Quize.Views.find;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.GroupChatInvitation;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/*
 * The chat panel against the prosody that stubs/start.sh brings up: the app logs in as one fresh
 * account, the test's own Smack connections as others.
 * */
@RunWith(RobolectricTestRunner.class)
public class ChatclassTest {

	/**
	 * The server's domain, appended after @ when a jid is built by hand; connections use the
	 * standard XMPP client port 5222.
	 */
	static final String HOST = "chatserver.example";
	/**
	 * Every connection that account opens, so close can drop all of them even when a test fails.
	 */
	private ArrayList<XMPPConnection> opened = new ArrayList<XMPPConnection>();
	private QuizeActivity activity;
	private Chatclass chat;

	@After
	public void close() {
		// Finishing the activity lets its onDestroy close the app's chat connection before the
		// next test.
		if (activity != null)
			activity.finish();
		for (XMPPConnection c : opened)
			c.disconnect();
	}

	/**
	 * Registers name with password pw on a new connection and logs in as it. Callers pass names
	 * from name so every run registers accounts that don't exist yet.
	 */
	XMPPConnection account(String name) throws Exception {
		XMPPConnection c = new XMPPConnection(new ConnectionConfiguration(HOST, 5222));
		c.connect();
		c.getAccountManager().createAccount(name, "pw");
		c.login(name, "pw");
		opened.add(c);
		return c;
	}

	static String name(String base) {
		// Appends the nanosecond clock in base 36 so each run gets new names; for example, a clock
		// value of 35 turns base into base followed by z.
		return base + Long.toString(System.nanoTime(), 36);
	}

	static String jid(XMPPConnection c) {
		// Cuts the resource off the full address, so name@domain/res becomes name@domain.
		return c.getUser().substring(0, c.getUser().indexOf('/'));
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 150 polls 100 ms apart, about 15 seconds. The looper is idled before each check so
		// posted UI updates are applied; on timeout the test fails.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(100);
		}
		fail("timed out");
	}

	// makes the two accounts each other's contacts ("both")
	static void befriend(final XMPPConnection a, final XMPPConnection b) throws Exception {
		a.getRoster().createEntry(jid(b), null, null);
		b.getRoster().createEntry(jid(a), null, null);
		// Waits until both rosters hold the other side with subscription both, so later steps can
		// rely on a mutual link.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				RosterEntry ab = a.getRoster().getEntry(jid(b)), ba = b.getRoster().getEntry(jid(a));
				return ab != null && ba != null && ab.getType() == RosterPacket.ItemType.both
						&& ba.getType() == RosterPacket.ItemType.both;
			}
		});
	}

	// starts the app logged in as the given account and opens the chat panel
	void start(String user) {
		// Launches the activity the way the system would; setup runs it through create to resume,
		// and the extras reach Chatclass as its login.
		activity = Robolectric.buildActivity(QuizeActivity.class, new Intent(Intent.ACTION_MAIN)
				.putExtra("username", user).putExtra("password", "pw")).setup().get();
		chat = find(activity.getWindow().getDecorView(), Chatclass.class);
		// Depends on the panel's child order: the first child of its first child is the button
		// that gets clicked.
		LinearLayout linear = (LinearLayout) chat.getChildAt(0);
		linear.getChildAt(0).performClick();
		// Idles so the layouts that the click posts are attached before the test searches for
		// them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View withText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Returns the last match in traversal order, so when several views hold the text, the one
		// found last wins.
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	// the side menu's buttons: 0 add a contact, 1 remove contacts, 2 group chat
	View menu(int index) {
		// Takes the first TransparentPanel under the panel; its first child holds the menu buttons
		// in the order given above.
		return ((ViewGroup) find(chat, TransparentPanel.class).getChildAt(0)).getChildAt(index);
	}

	ListView contacts() {
		ListView list = null;
		// Keeps the last ListView in tree order whose id is below 104; 104 and 105 are the two
		// chat windows the tests read.
		for (View v : all(chat))
			if (v instanceof ListView && v.getId() < 104)
				list = (ListView) v;
		return list;
	}

	// a row of a list as its adapter shows it: the texts and the background of its mark
	static String row(ListAdapter adapter, int position, ViewGroup parent) {
		StringBuilder text = new StringBuilder();
		// Asks the adapter for a fresh row instead of reading laid-out children. Each text ends in
		// |, and a leaf with a background adds online or offline according to its drawable, so a
		// contact row reads jid|online.
		for (View v : all(adapter.getView(position, null, parent))) {
			if (v instanceof TextView)
				text.append(((TextView) v).getText()).append('|');
			else if (v.getBackground() != null && !(v instanceof ViewGroup))
				text.append(shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.online ? "online"
						: "offline");
		}
		return text.toString();
	}

	// starts the app as the new account me, whose mutual contacts are new accounts with these names,
	// and waits until it lists them all
	XMPPConnection[] startWithContacts(String me, String... names) throws Exception {
		XMPPConnection mine = account(me);
		final XMPPConnection[] friends = new XMPPConnection[names.length];
		for (int i = 0; i < names.length; i++) {
			friends[i] = account(name(names[i]));
			befriend(mine, friends[i]);
		}
		// The helper connection is dropped once the links exist, so only the app is logged in as
		// me when it starts.
		mine.disconnect();
		start(me);
		// The contact list fills in after start returns, so the adapter's count is polled until
		// every friend is listed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return contacts() != null && contacts().getAdapter().getCount() == friends.length;
			}
		});
		return friends;
	}

	// the account's roster holds jid with this subscription
	static Callable<Boolean> subscription(final XMPPConnection account, final String jid, final RosterPacket.ItemType type) {
		return new Callable<Boolean>() {
			public Boolean call() {
				RosterEntry entry = account.getRoster().getEntry(jid);
				// A missing entry counts as no match, so this can also wait for an entry to
				// appear.
				return entry != null && entry.getType() == type;
			}
		};
	}

	// the contact list shows just these contacts
	Callable<Boolean> listsOnly(final String... jids) {
		return new Callable<Boolean>() {
			public Boolean call() {
				ListView list = contacts();
				if (list == null || list.getAdapter() == null || list.getAdapter().getCount() != jids.length)
					return false;
				// Rows must match in order, and the | after each jid is part of the prefix, so a
				// jid never matches a longer one that starts with it.
				for (int i = 0; i < jids.length; i++)
					if (!row(list.getAdapter(), i, list).startsWith(jids[i] + "|"))
						return false;
				return true;
			}
		};
	}

	// the remove and group forms list a box for each of the given number of contacts
	Callable<Boolean> boxes(final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Boxes are expected to take ids from 10 up, one per contact; three contacts give
				// 10, 11 and 12, so the last id appearing means the form is complete.
				return chat.findViewById(10 + count - 1) != null;
			}
		};
	}

	// the contact beside a box of those forms
	String boxName(int id) {
		// The box and its contact's TextView share a parent, and the text is that parent's second
		// child.
		return ((TextView) ((ViewGroup) chat.findViewById(id).getParent()).getChildAt(1)).getText().toString();
	}

	// the one of these accounts that a box of those forms stands for
	XMPPConnection besideBox(int id, XMPPConnection[] friends) {
		for (XMPPConnection friend : friends)
			if (jid(friend).equals(boxName(id)))
				return friend;
		return null;
	}

	Callable<Boolean> windowShows(final int listId, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) chat.findViewById(listId);
				if (list == null || list.getAdapter() == null)
					return false;
				for (int i = 0; i < list.getAdapter().getCount(); i++)
					if (row(list.getAdapter(), i, list).contains(text))
						return true;
				return false;
			}
		};
	}

	void send(int window, String text) {
		((EditText) chat.findViewById(window == 1 ? 108 : 109)).setText(text);
		chat.findViewById(window == 1 ? 106 : 107).performClick();
	}

	@Test
	public void logsInAndListsAContactWithItsOnlineMark() throws Exception {
		XMPPConnection friend = startWithContacts(name("me"), "friend")[0];
		final String friendJid = jid(friend);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = contacts();
				// The row must read exactly jid|online: one text and a mark drawn with the online
				// drawable.
				return list != null && list.getAdapter().getCount() == 1
						&& row(list.getAdapter(), 0, list).equals(friendJid + "|online");
			}
		});
		// Only the friend's logout changes, so the mark must turn offline with no action from the
		// app's side.
		friend.disconnect();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = contacts();
				return row(list.getAdapter(), 0, list).equals(friendJid + "|offline");
			}
		});
	}

	@Test
	public void addsAContactByNameAndRefusesAnEmptyName() throws Exception {
		String me = name("me"), other = name("other");
		// The account is created and logged out at once, so it has no contacts and only the app
		// holds its session.
		account(me).disconnect();
		final XMPPConnection them = account(other);
		start(me);
		menu(0).performClick();
		withText(chat, "Add").performClick();
		assertEquals("Invite user name can't be empty", ShadowToast.getTextOfLatestToast());

		((EditText) chat.findViewById(6)).setText(other);
		// With a name typed, the form must close, so its field with id 6 is gone.
		withText(chat, "Add").performClick();
		assertNull(chat.findViewById(6));
		final String myJid = me + "@" + HOST;
		// The request first shows up as a roster entry on them; them then asks back, and only
		// after that must the contact appear in the list.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return them.getRoster().getEntry(myJid) != null;
			}
		});
		them.getRoster().createEntry(myJid, null, null);
		waitFor(listsOnly(jid(them)));
	}

	@Test
	public void answersFriendRequestsWithAddAndCancel() throws Exception {
		String me = name("me");
		account(me).disconnect();
		final XMPPConnection first = account(name("first")), second = account(name("second"));
		start(me);
		final String myJid = me + "@" + HOST;
		// A subscribe presence sent from first's own client is what the app must show as Friend
		// Request.
		Presence subscribe = new Presence(Presence.Type.subscribe);
		subscribe.setTo(myJid);
		first.sendPacket(subscribe);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return withText(chat, "Friend Request") != null;
			}
		});
		// Accepting must end with first holding me as both, the request view gone and first
		// listed.
		withText(chat, "Add").performClick();
		waitFor(subscription(first, myJid, RosterPacket.ItemType.both));
		assertNull(withText(chat, "Friend Request"));
		waitFor(listsOnly(jid(first)));

		// The same packet object is reused, so its recipient is set again before it is sent from
		// second.
		subscribe.setTo(myJid);
		second.sendPacket(subscribe);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return withText(chat, "Friend Request") != null;
			}
		});
		// the app's roster approves a request by itself, and Cancel refuses it
		waitFor(subscription(second, myJid, RosterPacket.ItemType.to));
		withText(chat, "Cancel").performClick();
		assertNull(withText(chat, "Friend Request"));
		// none means that neither side now receives the other's presence.
		waitFor(subscription(second, myJid, RosterPacket.ItemType.none));
	}

	@Test
	public void removesAContactAndAsksForASelection() throws Exception {
		String me = name("me");
		XMPPConnection[] friends = startWithContacts(me, "ann", "ben", "cid");
		menu(1).performClick();
		waitFor(boxes(3));
		// Remove with no box checked must raise this toast; the menu is opened again for a fresh
		// form.
		withText(chat, "Remove").performClick();
		assertEquals("Members are not selected", ShadowToast.getTextOfLatestToast());

		menu(1).performClick();
		waitFor(boxes(3));
		// Names are read before the click because the form closes; the third box's account is the
		// one being removed.
		String first = boxName(10), second = boxName(11);
		final XMPPConnection third = besideBox(12, friends);
		((CheckBox) chat.findViewById(12)).setChecked(true);
		withText(chat, "Remove").performClick();
		final String myJid = me + "@" + HOST;
		// Either result counts: me gone from third's roster, or still there with a lesser
		// subscription.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				RosterEntry entry = third.getRoster().getEntry(myJid);
				return entry == null || entry.getType() != RosterPacket.ItemType.both;
			}
		});
		waitFor(listsOnly(first, second));
		for (XMPPConnection friend : friends)
			if (friend != third)
				assertEquals(RosterPacket.ItemType.both, friend.getRoster().getEntry(myJid).getType());
	}

	@Test
	public void chatsInTwoWindowsAndKeepsAThirdBehindTheOpenChatButton() throws Exception {
		String me = name("me");
		XMPPConnection[] friends = startWithContacts(me, "bob", "carol", "dave");
		XMPPConnection bob = friends[0], carol = friends[1], dave = friends[2];
		final String myJid = me + "@" + HOST;
		// Collects the chat messages that reach bob from now on, so the sent text can be read
		// back.
		PacketCollector atBob = bob.createPacketCollector(new MessageTypeFilter(Message.Type.chat));

		ListView list = contacts();
		int index = -1;
		// The app decides the list order, so bob's row is found by its prefix before it is
		// clicked.
		for (int i = 0; i < 3; i++)
			if (row(list.getAdapter(), i, list).startsWith(jid(bob)))
				index = i;
		// Clicking bob's row by position must open chat window 1 for him.
		list.performItemClick(null, index, index);
		send(1, "hello bob");
		Message got = (Message) atBob.nextResult(5000);
		assertEquals("hello bob", got.getBody());
		// The sent text must already be in window 104 without any wait.
		assertTrue(windowShows(104, "hello bob").call());

		Message reply = new Message(myJid, Message.Type.chat);
		reply.setBody("hi from bob");
		bob.sendPacket(reply);
		waitFor(windowShows(104, "hi from bob"));
		// Both messages must be stored in order. The outgoing row has the plain user name as
		// FromID and bob's bare jid as ToID; the reply has them the other way round.
		Cursor stored = ((CursorApplication) activity.getApplication()).getSqliteObject().ReadRecord(
				"SELECT FromID, ToID, Message FROM chat ORDER BY id");
		assertTrue(stored.moveToFirst());
		assertEquals(me + "|" + jid(bob) + "|hello bob", stored.getString(0) + "|" + stored.getString(1) + "|" + stored.getString(2));
		assertTrue(stored.moveToNext());
		assertEquals(jid(bob) + "|" + me + "|hi from bob", stored.getString(0) + "|" + stored.getString(1) + "|" + stored.getString(2));
		stored.close();

		Message fromCarol = new Message(myJid, Message.Type.chat);
		fromCarol.setBody("carol here");
		carol.sendPacket(fromCarol);
		// A second partner goes to window 105, whose rows read sender: and then the text.
		waitFor(windowShows(105, jid(carol) + ":|carol here"));
		assertEquals(1, ((ListView) chat.findViewById(105)).getAdapter().getCount());

		Message fromDave = new Message(myJid, Message.Type.chat);
		fromDave.setBody("dave here");
		dave.sendPacket(fromDave);
		// With both windows taken, dave's message must land in window 104 and button 112 must
		// count one waiting chat.
		waitFor(windowShows(104, "dave here"));
		assertEquals("open chat ( 1 )", ((Button) chat.findViewById(112)).getText().toString());

		// Clicking view 100 must remove button 112 and list bob's jid inside view 113.
		chat.findViewById(100).performClick();
		assertNull(chat.findViewById(112));
		assertNotNull(withText(chat.findViewById(113), jid(bob)));
	}

	@Test
	public void createsAGroupChatWhoseInvitationIsAcceptedElsewhere() throws Exception {
		String me = name("me");
		XMPPConnection[] friends = startWithContacts(me, "ann", "ben", "bob");
		menu(2).performClick();
		waitFor(boxes(3));
		withText(chat, "Create").performClick();
		// Menu 2 opens the group form; Create with no group name must raise the toast before any
		// box matters.
		assertEquals("Group name can't be empty", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(5)).setText("study");
		XMPPConnection last = besideBox(12, friends);
		// Listens on the account beside the last box for invitations that carry the
		// jabber:x:conference extension.
		PacketCollector invitations = last.createPacketCollector(
				new org.jivesoftware.smack.filter.PacketExtensionFilter("x", "jabber:x:conference"));
		((CheckBox) chat.findViewById(12)).setChecked(true);
		withText(chat, "Create").performClick();

		Message invitation = (Message) invitations.nextResult(5000);
		// The room is the group name followed by the user name on the conference host; the body is
		// room#text.
		String room = "study" + me + "@conference." + HOST;
		assertEquals(room + "#can you join me for chat", invitation.getBody());
		MultiUserChat muc = new MultiUserChat(last, room);
		muc.join("bob");
		Message inRoom = muc.createMessage();
		inRoom.setBody("bob#hello room");
		muc.sendMessage(inRoom);
		// Room bodies carry sender#text; the window must show this one as bob:: and then the text.
		waitFor(windowShows(104, "bob::|hello room"));

		send(1, "hello bob");
		Message got = muc.nextMessage(5000);
		// Skips other room traffic, such as bob's own message echoed back, until the app's message
		// arrives as me#text.
		while (got != null && !(me + "#hello bob").equals(got.getBody()))
			got = muc.nextMessage(5000);
		assertEquals(me + "#hello bob", got.getBody());
	}

	// bob makes a room and invites the app's user the way the app does
	String invite(XMPPConnection bob, String me, String room) throws Exception {
		MultiUserChat muc = new MultiUserChat(bob, room);
		muc.join("bob");
		// Submitting an empty form finishes creating the room; the message then copies the body
		// and extension that the app's invitations carry.
		muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
		Message message = new Message(me + "@" + HOST + "/Smack");
		message.setBody(room + "#can you join me for chat");
		message.addExtension(new GroupChatInvitation(room));
		bob.sendPacket(message);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return withText(chat, "Group Chat Request From") != null;
			}
		});
		return room;
	}

	@Test
	public void acceptsAGroupInvitation() throws Exception {
		String me = name("me");
		account(me).disconnect();
		XMPPConnection bob = account(name("bob"));
		start(me);
		final String room = invite(bob, me, name("room") + "@conference." + HOST);
		// View -7 accepts: the request must vanish, the room must be listed in view 113, and the
		// room must hold two occupants, bob and the app.
		chat.findViewById(-7).performClick();
		assertNull(withText(chat, "Group Chat Request From"));
		assertNotNull(withText(chat.findViewById(113), room));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return MultiUserChat.getRoomInfo(bob, room).getOccupantsCount() == 2;
			}
		});
	}

	@Test
	public void refusesAGroupInvitation() throws Exception {
		String me = name("me");
		account(me).disconnect();
		XMPPConnection bob = account(name("bob"));
		start(me);
		String room = name("room") + "@conference." + HOST;
		invite(bob, me, room);
		final PacketCollector declines = bob.createPacketCollector(
				new org.jivesoftware.smack.filter.PacketExtensionFilter("x", "http://jabber.org/protocol/muc#user"));
		chat.findViewById(-8).performClick();
		assertNull(withText(chat, "Group Chat Request From"));
		Message decline = (Message) declines.nextResult(5000);
		assertTrue(decline.toXML().contains("<decline"));
		assertNull(chat.findViewById(110));
	}
}
