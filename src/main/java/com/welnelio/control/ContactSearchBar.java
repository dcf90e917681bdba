/*
 * Builds a horizontal search bar in code: a single-line type-ahead box that takes the remaining
 * width, and a button that opens the contact search results. The condition and level are read at
 * two moments: setupSearch copies them into the suggestion adapter once, while the button reads
 * them again on every click. Picking a suggestion fills the box with that contact's name and runs
 * the same search as the button.
 */
package com.welnelio.control;

import android.app.Activity;
import android.content.Intent;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.SearchContactsActivity;
import com.welnelio.exchange2.dao.ContactColumn;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.sync.ContactsAdapter;

import java.util.Map;

/**
 * 联系人搜索栏：输入框按姓名/拼音联想（exchange2.sync.ContactsAdapter），"搜索"按钮打开搜索结果页。
 * conditionId/stateLevel limit the search as ContactDao.searchContacts does (0 all, 1 one exchange,
 * 2 a department and its children, 3 one department).
 */
public class ContactSearchBar extends LinearLayout {
	private final Activity activity;
	private final DatabaseManager database;
	private final AutoCompleteTextView mAutoCompleteTextView;
	/**
	 * The defaults give the unrestricted search. Set the condition and level before setupSearch,
	 * because the adapter keeps the values it was given.
	 */
	private String conditionId = "";
	private int stateLevel = 0;

	public ContactSearchBar(Activity activity, DatabaseManager database) {
		super(activity);
		this.activity = activity;
		this.database = database;
		setOrientation(HORIZONTAL);
		mAutoCompleteTextView = new AutoCompleteTextView(activity);
		mAutoCompleteTextView.setSingleLine(true);
		mAutoCompleteTextView.setHint("搜索联系人");
		// Suggestions start after one typed character.
		mAutoCompleteTextView.setThreshold(1);
		// A width of 0 with weight 1 lets the box fill whatever space the button leaves.
		addView(mAutoCompleteTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button search = new Button(activity);
		search.setText("搜索");
		search.setOnClickListener(new SearchClickListener(this));
		addView(search, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** Binds the type-ahead list to the contacts of the condition. */
	public void setupSearch() {
		// Each call makes a new adapter, so calling this again after changing the condition or
		// level is how the suggestions follow the new limits. Until it is called, this class sets
		// no adapter.
		mAutoCompleteTextView.setAdapter(new ContactsAdapter(activity, null, android.R.layout.simple_list_item_1,
				new ContactDao(database), conditionId, stateLevel));
		mAutoCompleteTextView.setOnItemClickListener(new SuggestionClickListener(this));
	}

	public void addSearchTextWatcher(TextWatcher watcher) {
		mAutoCompleteTextView.addTextChangedListener(watcher);
	}

	public AutoCompleteTextView getmAutoCompleteTextView() {
		return mAutoCompleteTextView;
	}

	public String getConditionId() {
		return conditionId;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	public int getStateLevel() {
		return stateLevel;
	}

	public void setStateLevel(int stateLevel) {
		this.stateLevel = stateLevel;
	}

	/** "搜索": the results screen with the typed word and this bar's condition. */
	static class SearchClickListener implements View.OnClickListener {
		final ContactSearchBar bar;

		SearchClickListener(ContactSearchBar bar) {
			this.bar = bar;
		}

		public void onClick(View v) {
			Intent intent = new Intent(bar.activity, SearchContactsActivity.class);
			// An empty box still opens the results screen, with an empty key word.
			intent.putExtra("keyWord", bar.mAutoCompleteTextView.getText().toString());
			intent.putExtra("conditionId", bar.conditionId);
			intent.putExtra("stateLevel", bar.stateLevel);
			bar.activity.startActivity(intent);
		}
	}

	/** A suggested contact is searched for by its name. */
	static class SuggestionClickListener implements AdapterView.OnItemClickListener {
		final ContactSearchBar bar;

		SuggestionClickListener(ContactSearchBar bar) {
			this.bar = bar;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each suggestion is a Map row, and the contact's name sits under the cName column
			// key.
			Map item = (Map) parent.getAdapter().getItem(position);
			bar.mAutoCompleteTextView.setText(item.get(ContactColumn.cName.toString()).toString());
			// Reuses the button's listener, so a picked suggestion and a typed search open the
			// same screen with the same extras.
			new SearchClickListener(bar).onClick(view);
		}
	}
}
