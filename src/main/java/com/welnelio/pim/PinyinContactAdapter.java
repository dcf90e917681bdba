/*
 * Binds contact rows for PimActivity's list. Each item is a map holding a head image, display
 * name, number, highlight sign, pinyin title and separator flag. ContactUtils highlights the name
 * and number using the row's highlight sign, and the text colors come from the activity's current
 * skin. When the activity enables sections, a row flagged showSeperator shows a letter header
 * above it. Each bind also sets the activity's floating letter text, which HideViewRunnable later
 * hides.
 */
package com.welnelio.pim;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.util.ContactUtils;
import com.welnelio.util.ItemListAdapter;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: PinyinContactAdapter
 * @Description: 按拼音分组显示的联系人列表适配器
 **/
class PinyinContactAdapter extends ItemListAdapter {
    final PimActivity activity;
    
	public PinyinContactAdapter(PimActivity activity, Context context, List itemList,
			int itemLayout) {
		super(context, itemList, itemLayout);
        this.activity = activity;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Rows are inflated without a parent and reused when recycled, so every field below is set
		// again on each bind.
		if (view == null) {
			view = getInflater().inflate(getLayoutId(), null);
		}
		
		// 首字母布局
		LinearLayout clTitle = (LinearLayout) view.findViewById(R.id.pim_contacts_item_pinyin_title_layout);
		TextView clTitleName = (TextView) view.findViewById(R.id.pim_contacts_item_pinyin_title_name);
		
		ImageView headImg = (ImageView) view.findViewById(R.id.pim_listview_item_img);
        TextView phoneName = (TextView) view.findViewById(R.id.pim_listview_item_textname);
        TextView phoneTell = (TextView) view.findViewById(R.id.pim_listview_item_textno);
		
        // display_name, data1 and pinyinTitle must be present in the map, because toString is
        // called on them.
        headImg.setImageDrawable((Drawable) ((Map) getItems().get(position)).get("headImg"));
        phoneName.setText(ContactUtils.highlightFromSign(((Map) getItems().get(position)).get("display_name").toString(), 
        		((Map) getItems().get(position)).get("highLightSign"), "display_namesimplePinyin"));
        phoneName.setTextColor(activity.skinManager.getThemeColors().getListBigTextColor());
        phoneTell.setText(ContactUtils.highlightFromSign(((Map) getItems().get(position)).get("data1").toString(), 
        		((Map) getItems().get(position)).get("highLightSign"), "data1"));
        phoneTell.setTextColor(activity.skinManager.getThemeColors().getListSmallTextColor());
        
        
		// The header is hidden first on every bind, so a recycled row never keeps a header from a
		// previous row.
		clTitle.setVisibility(View.GONE);
		//拼音分组显示
		if (activity.sectionEnabled) 
		{	
			// The flag is read through toString, so either a Boolean true or the text true shows
			// the header.
			if (Boolean.parseBoolean(((Map) getItems().get(position)).get("showSeperator").toString())) {
				clTitle.setVisibility(View.VISIBLE);//显示
				clTitleName.setText(((Map) getItems().get(position)).get("pinyinTitle").toString());
			}
		}

		// This runs for every bound row, so the floating letter takes the title of the top visible
		// row, or of the bound row when that lies above it.
		int top = position;
		if (parent instanceof ListView) {
			ListView list = (ListView) parent;
			// Example: with one header view and first visible position 5, the top data row is 4.
			// Binding row 2 gives min(2,4)=2, and binding row 9 gives 4. max with 0 keeps the
			// index from going negative while the header view is on screen.
			top = Math.min(position, Math.max(0, list.getFirstVisiblePosition() - list.getHeaderViewsCount()));
		}
		activity.sectionText.setText(((Map) getItems().get(top)).get("pinyinTitle").toString());//显示悬浮的字母
		return view;
	}

}
