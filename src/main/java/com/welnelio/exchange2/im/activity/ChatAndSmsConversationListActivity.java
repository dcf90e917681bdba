/*
 * Shows the chat and SMS threads held by the shared ChatAndSmsCache, narrowed by a tab filter and
 * a search box. It opens a chat screen for a tapped thread, for a new chat, or for a URI carried
 * by the intent. handleIntentData starts LoadConversationsTask on create and on each new intent,
 * and each change the cache reports through the Observer callback starts SearchConversationsTask.
 * filterConversations rebuilds the conversations field from the cache using filterMode and a
 * search key. The activity registers as a cache observer in onCreate and removes itself in
 * onDestroy, and a long press on a row offers deletion behind a confirmation dialog.
 */
package com.welnelio.exchange2.im.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.welnelio.base.DoubleBackExitActivity;
import com.welnelio.control.Titlebar4Sms;
import com.welnelio.control.ToolbarHome;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.adapter.ConversationAdapter;
import com.welnelio.exchange2.im.cache.ChatAndSmsCache;
import com.welnelio.exchange2.im.model.ChatThread;
import com.welnelio.exchange2.im.model.Contact;
import com.welnelio.exchange2.sync.SecretaryHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class ChatAndSmsConversationListActivity extends
		DoubleBackExitActivity implements Observer {
	Context context;

	private ToolbarHome toolbar;

	ListView conversationListView;
	ConversationAdapter conversationAdapter;
	/**
	 * Raw list of ChatThread; it starts as the same empty list handed to the adapter and is
	 * replaced by filterConversations.
	 */
	List conversations;

	private ChatAndSmsCache conversationManager;

	Titlebar4Sms titlebar;
	ProgressDialog progressDialog;

	public EditText searchEditText;
	Drawable searchIcon;
	Drawable clearIcon;

	/**
	 * Stays -1 until onCreate sets it to exchangeSmsType; filterConversations yields an empty list
	 * for any value other than allSmsType or exchangeSmsType.
	 */
	int filterMode = -1;
	private final int allSmsType = 0;
	private final int exchangeSmsType = 1;

	private ImageView emptyView;

	/**
	 * If the latest intent (the launching one, or the one onNewIntent delivered) carries a data
	 * URI, the chat screen is opened for it above this list. The load task is started either way,
	 * even when reading the intent throws.
	 */
	public void handleIntentData() {
		try {
			Intent intent = getIntent();
			Uri intentData = intent.getData();
			if (intentData != null) {
				Intent chatIntent = new Intent(ChatAndSmsConversationListActivity.this,
						ChatAndSmsActivity.class);
				chatIntent.setData(intentData);
				startActivity(chatIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		LoadConversationsTask loadConversationTask = new LoadConversationsTask(
				ChatAndSmsConversationListActivity.this);
		loadConversationTask.execute(new String[0]);
	}

	@Override
	public void onToolbarResume() {
		try {
			Log.d("ChatAndSmsConversationListActivity", "toolbar resume.");
			// Marks the SMS button of the home toolbar as the current page and refreshes its
			// badges; failures are only logged.
			toolbar.findViewById(R.id.toolbar_home_sms).setBackgroundResource(
					R.drawable.toolbar_home_current);
			toolbar.refreshBadges();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// 长按显示的上下文菜单
		try {
			ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
			// Stays -1 when the menu info is not adapter row info, so no row position is known.
			int position = -1;
			if (menuInfo != null) {
				if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
					position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
				}
			}

			switch (item.getItemId()) {
			case R.id.delete_conversation:
				// 删除会话
				ChatThread deleteThread = conversationAdapter
						.getConversation(position);
				// Id, names and position are captured now and handed to the listener; nothing is
				// deleted unless the user confirms with OK.
				long deleteThreadId = deleteThread.threadId;
				String deleteThreadName = deleteThread.getRecipientNames();
				// 确认删除
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.chat_dialog_conversation_del);
				builder.setMessage(R.string.chat_dialog_conversation_del_tips);
				builder.setPositiveButton(
						R.string.dialog_ok,
						new DeleteConversationListener(this, deleteThreadId,
								deleteThreadName, position));
				builder.setNegativeButton(R.string.dialog_cancel, null);
				builder.show();

				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns the superclass result even after the delete item was handled.
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.chatandsms_conversation_list);

			context = this;

			conversationManager = ChatAndSmsCache.getInstance(context);

			// The adapter gets this empty list; rows arrive later from the background tasks.
			conversations = new ArrayList();
			conversationAdapter = new ConversationAdapter(context,
					conversations);

			conversationListView = (ListView) findViewById(R.id.chatandsms_conversation_listview);
			emptyView = (ImageView) findViewById(R.id.chatandsms_conversation_listveiw_empty);
			conversationListView.setEmptyView(emptyView);
			conversationListView.setAdapter(conversationAdapter);
			titlebar = (Titlebar4Sms) findViewById(R.id.chatandsms_conversation_titlebar);

			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);

			toolbar = (ToolbarHome) findViewById(R.id.chatandsms_toolbar_home);
			searchEditText = (EditText) findViewById(R.id.chatandsms_search_edittext);

			searchIcon = getResources().getDrawable(
					R.drawable.ic_search_default);
			clearIcon = getResources().getDrawable(R.drawable.ic_search_clear);

			// Runs before the click listeners and the cache observer are set up, so the load task
			// is already started when they are attached.
			handleIntentData();

			// 单项选择
			conversationListView
					.setOnItemClickListener(new ConversationItemClickListener(
							this));

			// 标题栏On Click事件
			titlebar.setCommandOnClickListener(new NewChatClickListener(this));
			titlebar.setBackOnClickListener(new FinishClickListener2(this));

			// The list starts in exchange mode, which ignores the thread state field when
			// filtering.
			filterMode = exchangeSmsType;
			titlebar.setAllSmsTextViewBackground(getResources().getDrawable(
					R.drawable.chatandsms_titlebar_all_press));
			titlebar.setAllSmsTextViewTextColor(getResources().getColor(
					R.color.chatandsms_titlebar_text_press));

			titlebar.setExchangeSmsTextViewBackground(getResources()
					.getDrawable(R.drawable.chatandsms_titlebar_exchange_normal));
			titlebar.setExchangeSmsTextViewTextColor(getResources().getColor(
					R.color.chatandsms_titlebar_text_normal));

			titlebar.setExchangeSmsTextViewOnClickListener(new ExchangeTabClickListener(
					this));
			// 全部短信tab
			titlebar.setAllSmsTextViewOnClickListener(new AllTabClickListener(
					this));

			// 搜索框
			searchEditText.addTextChangedListener(new SearchTextWatcher2(this));
			searchEditText
					.setOnTouchListener(new ClearButtonTouchListener(this));

			// Paired with removeObserver in onDestroy; after this, every cache notification
			// reaches update.
			conversationManager.addObserver(this);

			registerForContextMenu(conversationListView);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu,
			View v, ContextMenu.ContextMenuInfo menuInfo) {
		// 长按显示的上下文菜单
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			int position = info.position;
			int flags = conversationAdapter.getConversation(position)
					.getFlags();
			// Rows whose flags equal 1 get no menu inflated, so a long press on them shows nothing
			// and onContextItemSelected is not reached for them.
			if (flags != 1) {
				this.getMenuInflater().inflate(R.menu.conversation_menu, menu);
				menu.setHeaderTitle(conversationAdapter.getConversation(
						position).getRecipientAddresses());

				super.onCreateContextMenu(menu, v, menuInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			conversationManager.removeObserver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Must come before handleIntentData, which reads getIntent; otherwise the launching
		// intent's URI would be handled again.
		setIntent(intent);
		try {
			handleIntentData();
			if (conversationAdapter != null) {
				conversationAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// 取消通知
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Cancels any notification posted with id 10006 each time this list becomes visible.
			manager.cancel(10006);

			SecretaryHelper.bindSecretaryTitlebar4Sms(titlebar, this);

			// The search box is emptied on every resume.
			searchEditText.setText("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			if (conversationAdapter != null) {
				conversationAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Each cache notification starts its own search task; earlier tasks are not cancelled
		// here.
		SearchConversationsTask searchTask = new SearchConversationsTask(this);
		searchTask.execute(new String[0]);
	}

	/**
	 * 过滤会话列表
	 */
	final synchronized void filterConversations(String filterKey) {
		// Synchronized on the activity, so calls from several threads run one at a time and never
		// write conversations concurrently.
		try {
			List tmpConversation = ChatAndSmsCache.getInstance(
					context).getConversations();
			// A null cache list leaves conversations as it was.
			if (tmpConversation == null) {
				return;
			}

			List filterConversations = new ArrayList();

			if (filterMode == allSmsType) {
				for (ChatThread t : (List<ChatThread>) tmpConversation) {
					if (TextUtils.isEmpty(filterKey)) {
						// With no search key, all mode keeps only threads whose state is 1.
						if (t.state == 1) {
							filterConversations.add(t);
						}
					} else {
						// Only the first recipient is matched, so a thread with no recipients
						// throws here and the catch leaves conversations unchanged.
						Contact c = t.recipients.get(0);
						// Example: key "bc" and first-recipient sortKey "AbcD" gives "abcd", which
						// contains "bc", so a state-1 thread is kept; sortKey is lowercased but
						// the key is not, so a key with capitals can match only name or address.
						if (t.state == 1
								&& (c.sortKey.toLowerCase(Locale.getDefault()).contains(
										filterKey)
										|| c.name.contains(filterKey) || c.address
											.contains(filterKey))) {
							filterConversations.add(t);
						}
					}
				}

				tmpConversation = filterConversations;

			} else if (filterMode == exchangeSmsType) {
				// With an empty key, conversations takes the list exactly as getConversations
				// returned it, unfiltered and including every state.
				if (!TextUtils.isEmpty(filterKey)) {
					// 搜索
					for (ChatThread t : (List<ChatThread>) tmpConversation) {
						Contact c = t.recipients.get(0);
						if (c.sortKey.toLowerCase(Locale.getDefault()).contains(
								filterKey)
								|| c.name.contains(filterKey)
								|| c.address.contains(filterKey)) {
							filterConversations.add(t);
						}
					}

					tmpConversation = filterConversations;
				}
			} else {
				// Any other mode, such as the initial -1, clears the list.
				tmpConversation = filterConversations;
			}

			conversations = tmpConversation;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
