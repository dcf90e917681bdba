/*
 * Shows the details screen for one contact. onCreate reads the contact id from the launching
 * intent, then uses ContactDao to find the contact and its exchange id. It fills the title bar and
 * the header icon and text, and gives the ListView the contact's phone-number rows plus an
 * optional department-path row. loadDeptStruct and collectDeptNames build that path in the shared
 * deptStruct field. The error-report dialog pre-fills its view with buildRecoveryView and turns
 * the checked fields into one string with buildRecoveryText. Item, long-press, title-bar and
 * button handlers are separate listener classes that are each given this activity.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.assistant.cache.AssistantCacheDao;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ContactColumn;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.exchange2.model.Contacts;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.util.CommonUtils;
import com.welnelio.util.ContactUtils;
import com.welnelio.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * Uses the inherited app (for the database) and settingsManager (for theme icons), since neither
 * is declared in this class.
 */
public class ContactsDetailsActivity extends SimCheckActivity {

    ContactDao contactDao;
    ConfigDao exchangeDao;
    private ListView detailsListView;
    ContactsAdapter adapter;

    /**
     * Taken from the intent extra keyed by ContactColumn.cId.toString().
     */
    String contactId;

    /**
     * Set in onCreate before the adapter is built, because loadDetailItems reads this field rather
     * than taking it as a parameter.
     */
    String exchangeId;
    AccountInfo exchangeInfo;
    /**
     * A newline-separated path: the exchange name first, then departments from the root down to
     * the contact's own department.
     */
    private String deptStruct;
    HttpClient permissionHelper=null;
    com.welnelio.util.DeviceInfo dialogHelper;
    RequestCacheDao deptDao;
    private Titlebar titlebar;
    ProgressDialog progressDialog;
    SAXParserFactory saxParserFactory;
    private Button viewButton;
    private View viewWrapper;
    Contacts contact;
    String displayName;
    private String contactName;
    private AssistantCacheDao authorityChecker;
    SystemDao detailDao;
    /**
     * Built at field initialisation with a reference to this activity; it is attached to the list
     * in onCreate.
     */
    AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(this);
    // 长按
    AdapterView.OnItemLongClickListener itemLongClickListener = new ContactItemLongClickListener(this);
    
    void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 从联系人加载部门结构，设置<code>deptStruct</code>
     *
     * @param contactId 联系人Id
     * @param exchangeId 联系人所在交换机Id
     */

    private void loadDeptStruct(String contactId, String exchangeId) {
        try {
            // Reset on every call so that a second load does not prepend names onto an older path.
            deptStruct = "";
            String contactDeptId;
            // sqlEscapeString quotes and escapes the id, so it is embedded as a string literal in
            // the where clause.
            String where = "cId=" + DatabaseUtils.sqlEscapeString(contactId);
            Cursor cursor = app.getDatabase().query("T_Contact",
                    "cDeptId", where, null, "0,1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                contactDeptId = cursor.getString(cursor.getColumnIndex("cDeptId"));
                // The recursion fills deptStruct first; the exchange name is prepended afterwards.
                // For example, exchange "E", department "Sub" whose parent is "Top" gives
                // "E\nTop\nSub".
                collectDeptNames(exchangeId, contactDeptId);
                
                Cursor exchangeCursor = app.getDatabase().query("T_Exchange",
                        "eName", "eId=" + DatabaseUtils.sqlEscapeString(exchangeId), null, "0,1");
                if (exchangeCursor != null && exchangeCursor.getCount() > 0) {
                    exchangeCursor.moveToFirst();
                    deptStruct = exchangeCursor.getString(exchangeCursor.getColumnIndex("eName")) + "\n" + deptStruct;
                }
                exchangeCursor.close();
            }
            cursor.close();
        } catch (Exception e) {
            // On any exception deptStruct keeps whatever was built so far, possibly "", and
            // loadDetailItems then skips the path row.
            e.printStackTrace();
        }
    }

    /**
     * Climbs from deptId through dParentDeptId, prepending each dName to deptStruct and making one
     * query per level. It stops when the parent id is an empty string or when no department with
     * that id exists in this exchange.
     */
    private void collectDeptNames(String exchangeId, String deptId) {
        try {
            Cursor cursor = app.getDatabase().query("T_Dept",
                    "dParentDeptId,dName", "dExchangeId=" + DatabaseUtils.sqlEscapeString(exchangeId) + " and dId=" + DatabaseUtils.sqlEscapeString(deptId), null, "0,1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The first name found (the contact's own department) stands alone; each ancestor
                // is placed in front with a newline, so the leaf stays last.
                deptStruct = deptStruct.equals("") ? cursor.getString(cursor.getColumnIndex("dName")) : cursor.getString(cursor.getColumnIndex("dName")) + "\n" + deptStruct;
                if (cursor.getString(cursor.getColumnIndex("dParentDeptId")).equals("")) {
                    cursor.close();
                }
                else {
                    // The parent id is read before the cursor is closed, and the cursor is closed
                    // before recursing, so only one cursor is open at a time.
                    String parentDeptId = cursor.getString(cursor.getColumnIndex("dParentDeptId"));
                    cursor.close();
                    collectDeptNames(exchangeId, parentDeptId);
                }
            }
            else {
                cursor.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出项目管理对话框
     *
     * @param position the position of item
     * @return the dialog
     */
    public Dialog createItemDialog(final int position) {
        Dialog itemDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(contact.getCompany());
        String[] items;
        items = new String[] {"信息纠错", "向联系人发送消息", "向联系人分享下载地址"};
        if (!CommonUtils.isValidMobile(((Map) adapter.getItems().get(position)).get("phoneNo").toString())) {
            items = new String[] {"信息纠错"};
        }

        builder.setItems(items, new ContactOptionsDialogListener(this, position));
        itemDialog = builder.create();
        return itemDialog;
    }

    /**
     * s supplies the original department value. Each checked field becomes key:old^new, and
     * entries are joined with "#". For example, name "A" changed to "B" and position "X" changed
     * to "Y" gives "name:A^B#position:X^Y". With nothing checked the result is "".
     */
    public String buildRecoveryText(final Contacts contact, View view, final String s) {

        // 拼接勾选项的纠错内容：字段:原值^新值，各项以#分隔
        StringBuilder sb = new StringBuilder();
        CheckBox sexCheckBox = (CheckBox) view.findViewById(R.id.recovery_sex_ckb);
        CheckBox nameCheckBox = (CheckBox) view.findViewById(R.id.recovery_name_ckb);
        CheckBox postCheckBox = (CheckBox) view.findViewById(R.id.recovery_position_ckb);
        CheckBox dpeartNameCheckBox = (CheckBox) view.findViewById(R.id.recovery_deptname_ckb);
        CheckBox phoneCheckBox = (CheckBox) view.findViewById(R.id.recovery_phonenum_ckb);
        CheckBox otherCheckBox = (CheckBox) view.findViewById(R.id.recovery_other_ckb);
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.recovery_sex_rbtn_man);
        EditText nameEditText = (EditText) view.findViewById(R.id.recovery_name_edit);
        EditText postEditText = (EditText) view.findViewById(R.id.recovery_position_edit);
        EditText deptEditText = (EditText) view.findViewById(R.id.recovery_deptname_edit);
        EditText phoneEditText = (EditText) view.findViewById(R.id.recovery_phonenum_edit);
        EditText otherEditText = (EditText) view.findViewById(R.id.recovery_other_edit);
        if (sexCheckBox.isChecked()) {
            // The old value is 男 when getDepartment() is "0" and 女 otherwise; the new value is 男
            // only when the man radio button is checked.
            sb.append("sex:" + (contact.getDepartment().equals("0") ? "男" : "女") + "^" + (radioButton.isChecked() ? "男" : "女"));
        }
        if (nameCheckBox.isChecked()) {
            String oName = contact.getCompany();
            // Typed text is trimmed, and every "#" and "^" is removed so the user cannot add extra
            // separators.
            String nName = nameEditText.getText().toString().trim().replaceAll("\\#|\\^", "");
            // A "#" separator is added only when an earlier entry already exists.
            sb.append(sb.length() > 0 ? "#" : "").append("name:" + oName + "^" + nName);
        }
        if (postCheckBox.isChecked()) {
            String oPost = contact.getPhone();
            String nPost = postEditText.getText().toString().trim().replaceAll("\\#|\\^", "");
            sb.append(sb.length() > 0 ? "#" : "").append("position:" + oPost + "^" + nPost);
        }
        if (dpeartNameCheckBox.isChecked()) {
            String oDeptName = s;
            String nDeptName = deptEditText.getText().toString().trim().replaceAll("\\#|\\^", "");
            sb.append(sb.length() > 0 ? "#" : "").append("deptname:" + oDeptName + "^" + nDeptName);
        }
        if (phoneCheckBox.isChecked()) {
            String oMobile = contact.getAddress();
            String nMobile = phoneEditText.getText().toString().trim().replaceAll("\\#|\\^", "");

            // Unlike the other fields, the key here is whatever contact.getWebsite() returns
            // rather than a fixed label.
            sb.append(sb.length() > 0 ? "#" : "").append(contact.getWebsite() + ":" + oMobile + "^" + nMobile);
        }
        if (otherCheckBox.isChecked()) {
            String nOther = otherEditText.getText().toString().trim().replaceAll("\\#|\\^", "");
            // The "other" entry has no old value, so it reads "other:^text".
            sb.append(sb.length() > 0 ? "#" : "").append("other:" + "^" + nOther + "");
        }
        return sb.toString();
    }

    /**
     * Starts from the getPhone() value of the exchange, then appends " -> " plus each department's
     * getPhone() value. It walks the list from its last element to its first. For example, ids
     * [d1, d2] give "E -> d2 -> d1". With an empty list only the exchange value is returned.
     */
    public String buildExchangePath(final String contactId, final String exchangeId) {
        String path;
        int i;
        List depts = contactDao.listDeptIdsOfContact(contactId);
        ExchangeDao exchangeDao = new ExchangeDao(app.getDatabase());
        path = exchangeDao.getExchange(exchangeId).getPhone();
        if (depts.size() > 0) {
            DeptDao depDao = new DeptDao(app.getDatabase());
            for (i = depts.size() - 1; i >= 0; --i) {
                CardInfo dept = depDao.getDept((String) depts.get(i));
                path += " -> " + dept.getPhone();
            }

        }
        return path;
    }

    /**
     * Builds the adapter rows: one map per phone number in DAO order, then at most one map holding
     * only "deptStruct", placed last.
     */
    public List loadDetailItems(final String id) {
        List items = new ArrayList();
        List mobileNumberList;

        mobileNumberList = contactDao.listPhoneNumbersOfContact(id);
        if (mobileNumberList.size() > 0) {
            for (Object numberObject : mobileNumberList) {
                Map detailMap = (Map) numberObject;
                // Each row is a shallow copy, so adding or replacing keys in an adapter row does
                // not change the map the DAO returned.
                Map newMap = new HashMap();
                newMap.putAll(detailMap);
                items.add(newMap);
            }
        }

        // Sets deptStruct as a side effect, using the exchangeId field.
        loadDeptStruct(id, this.exchangeId);
        if (deptStruct != null && !deptStruct.equals("")) {
            Map deptStructMap = new HashMap();
            deptStructMap.put("deptStruct", deptStruct);
            items.add(deptStructMap);
        }
        return items;
    }

    /**
     * Does nothing for a null contact or while the activity is finishing, so a late call cannot
     * touch a closing screen.
     */
    public void updateHeader(final Contacts contact) {
        if (contact == null || isFinishing()) {
            return;
        }
        ImageView headerImageView = (ImageView) findViewById(R.id.exchange_contacts_details_header);
        TextView headerContent = (TextView) findViewById(R.id.exchange_contacts_details_content);

        boolean man = contact.getDepartment().equals("0");
        // getDepartment() equal to "0" selects the man variants. The theme icon is kept only when
        // the recency level is not 1, 2 or 3.
        Drawable drawable = man ? settingsManager.getThemeDrawables().getManIcon() : settingsManager.getThemeDrawables().getWomanIcon();
        String usageText;
        // The level comes from getPhotoUri(). For example, level 2 with getDepartment() "1" shows
        // the woman "sometimes" drawable and the one-week text.
        final int lastContactLevel = ContactUtils.getRecencyLevel(contact.getPhotoUri());
        switch (lastContactLevel) {
            case 1:
                drawable = getResources().getDrawable(man ? R.drawable.z_ic_list_man_longtimes : R.drawable.z_ic_list_woman_longtimes);
                usageText = "半个月前使用过总机客户端。";
                break;
            case 2:
                drawable = getResources().getDrawable(man ? R.drawable.z_ic_list_man_sometimes : R.drawable.z_ic_list_woman_sometimes);
                usageText = "一周前使用过总机客户端。";
                break;
            case 3:
                drawable = getResources().getDrawable(man ? R.drawable.z_ic_list_man_often : R.drawable.z_ic_list_woman_often);
                usageText = "经常使用总机客户端。";
                break;
            default:
                usageText = "新版功能将能看到客户端使用情况，敬请期待。";
        }
        headerImageView.setImageDrawable(drawable);
        headerContent.setText(usageText);
    }

    /**
     * Inflates the error-report layout. For a null contact the view is returned with no presets
     * and no department-button listener.
     */
    public View buildRecoveryView(final Contacts contact) {
        View view = LayoutInflater.from(this).inflate(R.layout.recovery_commit, null);
        if (contact != null) {
            RadioButton manRadioButton = (RadioButton) view.findViewById(R.id.recovery_sex_rbtn_man);
            RadioButton womanRadioButton = (RadioButton) view.findViewById(R.id.recovery_sex_rbtn_woman);
            EditText nameEditText = (EditText) view.findViewById(R.id.recovery_name_edit);
            EditText postEditText = (EditText) view.findViewById(R.id.recovery_position_edit);
            EditText deptEditText = (EditText) view.findViewById(R.id.recovery_deptname_edit);
            EditText phoneEditText = (EditText) view.findViewById(R.id.recovery_phonenum_edit);
            Button deptViewButton = (Button) view.findViewById(R.id.recovery_deptname_view);
            // Here only the value "1" preselects the woman button; every other value, including
            // empty, preselects man.
            if (contact.getDepartment().equals("1")) {
                manRadioButton.setChecked(false);
                womanRadioButton.setChecked(true);
            } else {
                manRadioButton.setChecked(true);
                womanRadioButton.setChecked(false);
            }
            // Each hint shows the current value, or a tip string when that value is empty. The
            // department hint is always the tip.
            if (!contact.getCompany().equals("")) {
                nameEditText.setHint(contact.getCompany());
            } else {
                nameEditText.setHint(getString(R.string.recovery_commit_name_tips));
            }
            if (!contact.getAddress().equals("")) {
                phoneEditText.setHint(contact.getAddress());
            } else {
                phoneEditText.setHint(getString(R.string.recovery_commit_phonenum_tips));
            }
            if (!contact.getPhone().equals("")) {
                postEditText.setHint(contact.getPhone());
            } else {
                postEditText.setHint(getString(R.string.recovery_commit_position_tips));
            }
            deptEditText.setHint(getString(R.string.recovery_commit_dept_tips));
            deptViewButton.setOnClickListener(new DeptViewClickListener(this));
        }
        return view;
    }

    /**
     * The DAOs are created first because the lookups and loadDetailItems below use them.
     * exchangeId must be set before the adapter is built, and the contact found by findContactById
     * is dereferenced right away.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_contacts_details);

        this.contactDao = new ContactDao(app.getDatabase());
        exchangeDao = new ConfigDao(app.getDatabase());
        permissionHelper = new HttpClient(this);
        dialogHelper = new com.welnelio.util.DeviceInfo(this);
        deptDao = new RequestCacheDao(app.getDatabase());
        authorityChecker = new AssistantCacheDao(app.getDatabase());
        detailDao = new SystemDao(app.getDatabase());
        saxParserFactory = SAXParserFactory.newInstance();

        detailsListView = (ListView) findViewById(R.id.exchange_contacts_details_listview);
        contactId = getIntent().getStringExtra(ContactColumn.cId.toString());

        this.exchangeId = contactDao.getExchangeIdOfContact(contactId);
        progressDialog = new ProgressDialog(this);
        contact = contactDao.findContactById(contactId);
        // displayName falls back to getPager() when getGroupName() is null or empty.
        displayName = contact.getGroupName();
        if (TextUtils.isEmpty(displayName)) {
            displayName = contact.getPager();
        }

        titlebar = (Titlebar) findViewById(R.id.exchange_contacts_details_titlebar);
        viewButton = (Button) findViewById(R.id.view);
        viewWrapper = findViewById(R.id.view_wrapper);
        // The wrapper is shown, and the button is wired, only when AssistantCacheDao has a cache
        // entry for this contact id; otherwise it is hidden.
        if (authorityChecker.hasCache(contactId)) {
            Log.d("ContactsDetailsActivity", "hasAuthority");
            viewWrapper.setVisibility(View.VISIBLE);
            viewButton.setOnClickListener(new AssistantClickListener(this));
        } else {
            if (viewWrapper.getVisibility() == View.VISIBLE) {
                viewWrapper.setVisibility(View.GONE);
            }
        }
        contactName = contact.getCompany();
        String title = contact.getPhone();
        if (!TextUtils.isEmpty(title)) {
            // The title is name(title) when getPhone() is non-empty; for example, "A" and "B" give
            // "A(B)".
            titlebar.setText(contactName + "(" + title + ")");
        } else {
            titlebar.setText(contactName);
        }

        // The adapter is given the activity in both of its first two arguments, along with the
        // rows from loadDetailItems.
        adapter = new ContactsAdapter(this, this, loadDetailItems(contactId), R.layout.exchange_contacts_details_listview_item);
        detailsListView.setAdapter(adapter);
        detailsListView.setOnItemClickListener(itemClickListener);
        detailsListView.setOnItemLongClickListener(itemLongClickListener);
        titlebar.setBackOnClickListener(new ContactsDetailsFinishListener(this));
        // The header is filled after the list, using the contact that was already loaded.
        updateHeader(contact);
        final Button syncButton = (Button) findViewById(R.id.exchange_contacts_details_check_button);
        syncButton.setOnClickListener(new SyncClickListener(this));
    }
}
