/*
 * Lists every stored account and offers delete, set-default, sync, recovery and add actions
 * through listeners that are given this activity. onResume calls loadAccounts, so the list is
 * rebuilt each time the screen comes to the front, including right after onCreate.
 * selectDefaultItem keeps the chosen account's pk in defaultPk. createRecoveryView builds a
 * correction form from an existing record, and buildRecoveryContent turns the ticked parts of that
 * form into one delimited string.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.StyleListView;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.util.HttpClient;
import com.welnelio.util.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountListActivity extends SimCheckActivity {
	
	ProgressDialog progressDialog;
	
	HttpClient codeFetcher;
	
	RequestCacheDao accountStore;

	/**
	 * 0 means no account has been picked; the empty-list branch of loadAccounts resets it to 0.
	 */
	int defaultPk = 0;

	AccountListAdapter adapter = null;

	ArrayList<HashMap> accounts = null;

	/**
	 * Walks only the child views the ListView currently has attached, so position is a child index
	 * rather than an adapter index. The matching child shows the selected checkbox and its
	 * AccountItemTag pk goes into defaultPk, and every other child is shown unselected. With
	 * position out of range, all children appear unselected and defaultPk keeps its old value.
	 */
	void selectDefaultItem(int position) {
		StyleListView lv = (StyleListView)this.findViewById(R.id.accountlist_list);
		ListView list = lv.getListView();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (i == position) {
				ImageView imageView = ((ImageView) list.getChildAt(i).findViewById(R.id.accountlist_item_default));
				imageView.setImageResource(R.drawable.fl_item_checkbox_selected);
				AccountItemTag tag = (AccountItemTag) (list.getChildAt(i).getTag());
				defaultPk = tag.pk;
			} else {
				((ImageView) list.getChildAt(i).findViewById(R.id.accountlist_item_default)).setImageResource(R.drawable.fl_item_checkbox_unselected);
			}
		}
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	private void bindButtons() {
		Button btnDelete = (Button)this.findViewById(R.id.accountlist_delete);
		btnDelete.setOnClickListener(new AccountDeleteClickListener(this));
		
		Button btnDefalut = (Button)this.findViewById(R.id.accountlist_defalut);
		btnDefalut.setOnClickListener(new SetDefaultAccountListener(this)); 

		Button btnRefresh = (Button)this.findViewById(R.id.accountlist_update_info);
		btnRefresh.setOnClickListener(new SyncAccountsClickListener(this));
		
		Button btnRecovery = (Button)this.findViewById(R.id.accountlist_recovery);
		btnRecovery.setOnClickListener(new RecoveryClickListener(this));
	}
	
	/**
	 * OK hands off to OpenNewAccountListener; Cancel goes to DismissListener2.
	 */
	final void showInvalidAccountDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.dialog_title);
		dialog.setMessage(R.string.notification_content_invalid_account);
		dialog.setPositiveButton(R.string.dialog_ok, new OpenNewAccountListener(this));
		dialog.setNegativeButton(R.string.dialog_cancel,  new DismissListener2(this));
		dialog.create().show();
	}
	
	/**
	 * 信息丢失反馈提交表单view
	 * @param account 账户信息
	 * @return View
	 */
	public View createRecoveryView(ContactBase account) {
		// Inflated with no parent, so the caller decides where the form is shown. With a null
		// account the form is returned blank.
		View recoveryView = LayoutInflater.from(this).inflate(R.layout.recovery_commit, null);
		if(account != null) {
			RadioButton rbtn_man = (RadioButton) recoveryView.findViewById(R.id.recovery_sex_rbtn_man);
			RadioButton rbtn_woman = (RadioButton)recoveryView.findViewById(R.id.recovery_sex_rbtn_woman);	
			EditText et_name = (EditText)recoveryView.findViewById(R.id.recovery_name_edit);
			EditText et_position = (EditText)recoveryView.findViewById(R.id.recovery_position_edit);
			EditText et_deptName = (EditText)recoveryView.findViewById(R.id.recovery_deptname_edit);
			recoveryView.findViewById(R.id.recovery_phonenum_layout).setVisibility(View.GONE);
			recoveryView.findViewById(R.id.recovery_deptname_view).setVisibility(View.GONE);
			// A phone value of "1" ticks the woman button; any other value ticks the man button.
			boolean sex = account!=null && account.getPhone().equals("1") ? false : true;
			// 性别选中匹配
			if(sex) {
				rbtn_man.setChecked(true);
				rbtn_woman.setChecked(false);
			} else {
				rbtn_man.setChecked(false);
				rbtn_woman.setChecked(true);
			}
			// 已有信息作为hint显示，否则显示提示文字
			et_name.setHint(!account.getTitle().equals("") ? account.getTitle() : getString(R.string.recovery_commit_name_tips));
			et_position.setHint(!account.getMobile().equals("") ? account.getMobile() : getString(R.string.recovery_commit_position_tips));
			et_deptName.setHint(!account.getAddress().equals("") ? account.getAddress() : getString(R.string.recovery_commit_dept_tips));
		}
		return recoveryView;
	}
	/**
	 * 生成信息反馈的提交内容
	 * @param oldRecord 原始数据
	 * @param newRecordView 已修改的视图
	 * @return 提交内容
	 */
	public String buildRecoveryContent(ContactBase oldRecord, View newRecordView) {
		// The result is made of sections shaped key:old^new and joined by "#". For example, with
		// sex and name ticked, a phone value of "0", the woman button chosen and "Li#Wei" typed as
		// the name, the result is "sex:男^女#name:<title>^LiWei". If nothing is ticked, the result
		// is an empty string.
		StringBuilder sb = new StringBuilder();
		
		// 修改项目
		CheckBox ckb_sex = (CheckBox) newRecordView.findViewById(R.id.recovery_sex_ckb);
		CheckBox ckb_name = (CheckBox)newRecordView.findViewById(R.id.recovery_name_ckb);
		CheckBox ckb_position = (CheckBox)newRecordView.findViewById(R.id.recovery_position_ckb);
		CheckBox ckb_deptname = (CheckBox)newRecordView.findViewById(R.id.recovery_deptname_ckb);
		CheckBox ckb_other = (CheckBox)newRecordView.findViewById(R.id.recovery_other_ckb);
		
		// 表单数据
		RadioButton rbtn_man = (RadioButton) newRecordView.findViewById(R.id.recovery_sex_rbtn_man);
		EditText et_name = (EditText)newRecordView.findViewById(R.id.recovery_name_edit);
		EditText et_position = (EditText)newRecordView.findViewById(R.id.recovery_position_edit);
		EditText et_deptName = (EditText)newRecordView.findViewById(R.id.recovery_deptname_edit);
		EditText et_other = (EditText)newRecordView.findViewById(R.id.recovery_other_edit);
		
		String oldStr, newStr;
	
		// 性别
		if(ckb_sex.isChecked()) {
			// 旧数据
			oldStr = (oldRecord.getPhone().equals("0") ? "男" : "女");
			// 修改后数据
			newStr = (rbtn_man.isChecked() ? "男" : "女");
			// 数据合成
			sb.append("sex:");
			sb.append(oldStr);
			sb.append("^");
			sb.append(newStr);
		}
		
		// 姓名
		if(ckb_name.isChecked()) {
			// 旧数据
			oldStr = oldRecord.getTitle();
			// 修改后数据
			newStr = et_name.getText().toString().trim();
			
			// Every # and ^ is removed from the typed text because those characters separate
			// sections and the old and new values.
			newStr = newStr.replaceAll("\\#|\\^", "");
			// 数据合成
			sb.append((sb.length() > 0 ? "#" : ""));
			sb.append("name:");
			sb.append(oldStr);
			sb.append("^");
			sb.append(newStr);
		}
		
		// 职位
		if(ckb_position.isChecked()) {
			// 旧数据
			oldStr = oldRecord.getMobile();
			// 修改后数据
			newStr = et_position.getText().toString().trim();
			
			newStr = newStr.replaceAll("\\#|\\^", "");
			// 数据合成
			sb.append((sb.length() > 0 ? "#" : ""));
			sb.append("position:");
			sb.append(oldStr);
			sb.append("^");
			sb.append(newStr);
		}
		
		// 所在部门
		if(ckb_deptname.isChecked()) {
			// 旧数据
			oldStr = oldRecord.getAddress();
			// 修改后数据
			newStr = et_deptName.getText().toString().trim();
			
			newStr = newStr.replaceAll("\\#|\\^", "");
			// 数据合成
			sb.append((sb.length() > 0 ? "#" : ""));
			sb.append("deptname:");
			sb.append(oldStr);
			sb.append("^");
			sb.append(newStr);
		}
	
		// 其他反馈
		if(ckb_other.isChecked()) {
			newStr = et_other.getText().toString().trim();
			
			newStr = newStr.replaceAll("\\#|\\^", "");
			// 数据合成
			sb.append((sb.length() > 0 ? "#" : ""));
			// The other section has no old value, so its old part is left empty, as in
			// "other:^text".
			sb.append("other:");
			sb.append("^");
			sb.append(newStr);
		}
		return sb.toString();
	}
	

	/**
	 * Reads all T_Account rows, sorted by name and then exchange name, into maps keyed for
	 * AccountListAdapter. With no rows, an empty list is shown and defaultPk is reset to 0.
	 */
	public void loadAccounts() {
		Cursor cursor = app.getDatabase().query(
				"T_Account",
				"aPK,aName,aSex,aPosition,aExchangeName,aExchangeNumber,aLoginNumber,aDeptName,aDeptFullName,aDefault",
				null,
				"aName asc,aExchangeName asc");
		
		if (cursor.getCount() > 0) {
			
			accounts = new ArrayList();
			ThemeManager tm = ThemeManager.getInstance(this);
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				HashMap map = new HashMap();
				// The aPK column is read as a string and stored as an Integer under "pk".
				map.put("pk", Integer.parseInt(cursor.getString(cursor.getColumnIndex("aPK"))));
				// An aSex value of 1 maps to the woman icon; any other value maps to the man icon.
				map.put("sex", 
						(cursor.getShort(cursor.getColumnIndex("aSex")) == 1 ? 
								// 女性头像
								tm.getThemeDrawables().getWomanIcon()  : 
								// 男性头像
								tm.getThemeDrawables().getManIcon()));
				map.put("name", cursor.getString(cursor.getColumnIndex("aName")));
				map.put("pos", cursor.getString(cursor.getColumnIndex("aPosition")));
				map.put("exchangeName", cursor.getString(cursor.getColumnIndex("aExchangeName")));
				map.put("exchangeNumber", cursor.getString(cursor.getColumnIndex("aExchangeNumber")));
				map.put("loginNumber", cursor.getString(cursor.getColumnIndex("aLoginNumber")));
				map.put("deptName", cursor.getString(cursor.getColumnIndex("aDeptName")));
				map.put("deptFullName", cursor.getString(cursor.getColumnIndex("aDeptFullName")));
				// Stored as a Boolean: true only when aDefault equals 1.
				map.put("default", cursor.getShort(cursor.getColumnIndex("aDefault")) == 1);
				accounts.add(map);
				cursor.moveToNext();
			}

			// A new list and adapter replace the old ones on every call. The divider height is set
			// only in this non-empty branch.
			adapter = new AccountListAdapter(this, this, accounts);

			StyleListView list = (StyleListView)this.findViewById(R.id.accountlist_list);
			list.getListView().setDividerHeight(5);
			list.setAdapter(adapter);

			// The cursor is closed in both branches once the rows have been copied into maps.
			cursor.close();
		} else {
			cursor.close();
			
			accounts = new ArrayList();
			adapter = new AccountListAdapter(this, this, accounts);
			((StyleListView)this.findViewById(R.id.accountlist_list)).setAdapter(adapter);
			defaultPk = 0;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.accountlist);
		
		progressDialog = new ProgressDialog(this);
		
		codeFetcher = new HttpClient(this);
		
		accountStore = new RequestCacheDao(app.getDatabase());

		Titlebar titlebar = (Titlebar)this.findViewById(R.id.accountlist_titlebar);
		titlebar.setBackOnClickListener(new AccountListCloseListener(this));
		titlebar.setCommandOnClickListener(new AddAccountClickListener(this));

		bindButtons();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads here rather than in onCreate, so changes made on other screens show up when the
		// user returns.
		loadAccounts();
	}
}
