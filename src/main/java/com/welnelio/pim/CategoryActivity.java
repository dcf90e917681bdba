/*
 * Lists contact groups, each shown with a member count and an icon, together with a filter box and
 * an add command. buildGroupList copies each GroupDao row and adds a selection flag, the member
 * count and the icon. GroupLoadTask is started on every resume and receives this activity. Item
 * clicks, long clicks, filter typing and the add command are each handed to a listener object
 * built with this activity.
 */
package com.welnelio.pim;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.pim.dao.GroupColumn;
import com.welnelio.pim.dao.GroupContactsMapDao;
import com.welnelio.pim.dao.GroupDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 群组列表
 *
 */
public class CategoryActivity extends SimCheckActivity {
	GroupDao groupDao;                     //群组数据库访问层
    private GroupContactsMapDao countDao;  //群组成员映射表数据库访问层
    private ListView listView;             //群组列表
    EditText filterText;                   //过滤文本框（用于搜索群组名称）
    
    CategoryAdapter adapter;
    /**
     * Key under which every row stores its selection flag.
     */
    private final String checkedKey = "isChk";     //是否选中
    private final String headImgKey = "headImg";   //图标

    /**
	 * 列表项单击事件
	 */
    AdapterView.OnItemClickListener itemClickListener = new CategoryItemClickListener(this);
    
    AdapterView.OnItemLongClickListener itemLongClickListener = new CategoryItemLongClickListener(this);
    
    ProgressDialog progressDialog;

	public CategoryActivity(){
	}
	
    /**
	 * 获取群组列表
	 */
	public List buildGroupList(boolean isChecked){
		// Each DAO map is copied into a new HashMap, so the DAO's rows are not changed. Every row
		// gets the same isChecked value; for example, true marks all groups selected. The member
		// count costs one countGroupContacts query per group.
		List data = new ArrayList();
		List groupList = this.groupDao.listGroups();
		if (groupList.size() > 0){
			Map groupItems = null;
			Map groupMap = null;
			for (Iterator it = groupList.iterator(); it.hasNext();){
				groupMap = (Map)it.next();
				groupItems = new HashMap();
				groupItems.putAll(groupMap);
				groupItems.put(checkedKey, isChecked);
				String gid = (String)groupMap.get(GroupColumn.gId.toString());
				groupItems.put("contactsCount", this.countDao.countGroupContacts(gid));
				groupItems.put(headImgKey, mImageManager.getThemeDrawables().getCategoryIcon());
				data.add(groupItems);
			}
		}
		return data;
	}
	
	public void showToast(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pim_contacts_group);
        
        listView = (ListView)findViewById(R.id.group_listview);
        this.groupDao = new GroupDao(this.app.getDatabase());
        this.countDao = new GroupContactsMapDao(this.app.getDatabase());
        
        Titlebar titlebar = (Titlebar)findViewById(R.id.pim_contacts_group_titlebar);
        
        // The adapter starts with null data, and rows are filled in later by the load task.
        adapter = new CategoryAdapter(this, this, null, R.layout.pim_contacts_group_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        
        filterText = (EditText)findViewById(R.id.group_filter_text);
        filterText.addTextChangedListener(new CategoryFilterTextWatcher(this));
        
        titlebar.setCommandText("新增");
        titlebar.setCommandOnClickListener(new CategoryAddClickListener(this)); //新增
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	// Reloads on every resume, so groups added or changed on other screens show up; false is
    	// the argument passed to the task.
    	new GroupLoadTask(this).execute(false);
    }
}
