/*
 * Provides a draggable overlay that shows a caller's name, department and position near the top of
 * the screen. show attaches it to the window manager and hide detaches it, with isShowing tracking
 * attachment so that repeated show calls only refresh the text and repeated hide calls do nothing.
 * When auto-hide is requested, a CallshowHandler removes the card after 10 seconds. Dragging moves
 * the window vertically, and the final offset is saved in the "Setting" preferences as the
 * starting y the next time the card is added.
 */
package com.welnelio.broadcast.callshow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.R;

/**
 * 来电秀浮出窗口
 */
public class CallshowFloatWindow extends LinearLayout {

	/**
	 * Guards addView and removeView so that neither runs twice on this view.
	 */
	private boolean isShowing = false;
	/** 触摸起始Y坐标 */
	private float touchStartY = 0;

	private WindowManager windowManager = (WindowManager) ExchangeApp
			.getInstance().getSystemService(Context.WINDOW_SERVICE);

	/** 处理隐藏来电秀的消息 */
	private Handler handler;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            应用上下文对象
	 */
	@SuppressLint("HandlerLeak")
	public CallshowFloatWindow(Context context) {
		super(context);
		// Message 1 on this handler is the auto-hide timer that show arms and disarms.
		handler = new CallshowHandler(this);
		// 初始化布局
		LayoutInflater inflater = (LayoutInflater) ExchangeApp.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout is the only child, which is where show's findViewById calls find the
		// three text views.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.callshow, null);
		this.addView(layout);
	}

	/**
	 * 获取用于浮出显示来电秀的布局对象参数
	 * 
	 * @return 布局对象参数
	 */
	private WindowManager.LayoutParams createLayoutParams(int y) {
		// 来电秀显示布局属性参数配置
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// A system-alert window draws over other apps; FLAG_NOT_FOCUSABLE leaves key input with
		// the window behind it.
		lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		lp.format = PixelFormat.TRANSLUCENT; // 支持透明
		lp.alpha = 1.0f; // 透明度，是上一句设置后的透明颜色效果
		lp.dimAmount = 0f; // 背景不变暗
		lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.x = 0;
		// With TOP gravity, y is the offset down from the top of the screen.
		lp.y = y;
		lp.windowAnimations = 0; // 设置窗口显示时动画效果
		return lp;
	}

	/**
	 * 获取来电秀显示的竖直位置
	 * 
	 * @return y坐标
	 */
	private int getCallshowY() {
		SharedPreferences sp = ExchangeApp.getInstance()
				.getSharedPreferences("Setting", Context.MODE_PRIVATE);
		// Defaults to 0, the top, until a drag has been saved.
		return sp.getInt("CallshowY", 0);
	}

	/**
	 * 设置来电秀显示的竖直位置
	 * 
	 * @param y
	 *            y坐标
	 */
	private void setCallshowY(int y) {
		SharedPreferences sp = ExchangeApp.getInstance()
				.getSharedPreferences("Setting", Context.MODE_PRIVATE);
		// commit writes synchronously, so the next getCallshowY sees the new value.
		sp.edit().putInt("CallshowY", y).commit();
	}

	/**
	 * 隐藏来电秀浮出窗口
	 */
	public void hide() {
		Log.v("CallshowFloatWindow", "hide");
		// Removal happens only when attached; otherwise hide just clears the flag.
		if (isShowing) {
			windowManager.removeView(this);
		}
		isShowing = false;
	}

	/**
	 * 显示来电秀浮出窗口
	 * 
	 * @param name
	 *            联系人姓名
	 * @param dept
	 *            联系人所在科室
	 * @param position
	 *            联系人职务
	 * @param autoDelayHide
	 *            是否自动隐藏
	 */
	public void show(String name, String dept, String position,
			boolean autoDelayHide) {
		Log.v("CallshowFloatWindow", "show. autoDelayHide:" + autoDelayHide);
		// 设置显示内容
		final TextView text_name = (TextView) this
				.findViewById(R.id.toast_text_name);
		final TextView text_dept = (TextView) this
				.findViewById(R.id.toast_text_dept);
		final TextView text_position = (TextView) this
				.findViewById(R.id.toast_text_position);
		// An empty name is replaced by a default label, so the name line is never blank.
		if (TextUtils.isEmpty(name)) {
			name = "未知联系人";
		}
		text_name.setText(name);
		// An empty department or position line is set to GONE so that it takes no space in the
		// card.
		if (TextUtils.isEmpty(dept)) {
			text_dept.setVisibility(View.GONE);
			text_dept.setText("");
		} else {
			text_dept.setVisibility(View.VISIBLE);
			text_dept.setText(dept);
		}
		if (TextUtils.isEmpty(position)) {
			text_position.setVisibility(View.GONE);
			text_position.setText("");
		} else {
			text_position.setVisibility(View.VISIBLE);
			text_position.setText(position);
		}

		// 在WindowManager中显示来电秀Layout
		if (!isShowing) {
			// The view is added only once; a later show on a visible card refreshes the text in
			// place and keeps its position.
			windowManager.addView(this, createLayoutParams(getCallshowY()));
		}
		isShowing = true;

		// Any pending auto-hide is cancelled first, so a show without auto-hide stops an earlier
		// timer and a repeated show restarts the full countdown.
		handler.removeMessages(1);
		// 自动消失发送延迟消息
		if (autoDelayHide) {
			// 10 * 1000 ms is a 10-second delay before CallshowHandler calls hide.
			handler.sendEmptyMessageDelayed(1, 10 * 1000);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!isShowing)
			return super.dispatchTouchEvent(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// touchStartY is the screen y of the finger minus the window's offset. For example,
			// with frame top 50 and a touch 20 px into the view, it is 70, so a raw y of 370 moves
			// the window to 300.
			Rect frame = new Rect();
			this.getWindowVisibleDisplayFrame(frame);
			touchStartY = frame.top + ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 通过移动距离计算窗口移动到的位置，然后更新布局
			float y = ev.getRawY() - touchStartY;
			// Fresh params with the new y are built each time, keeping every other window setting
			// unchanged.
			WindowManager.LayoutParams lp = createLayoutParams(Math.round(y));
			// 移动来电秀
			windowManager.updateViewLayout(this, lp);
			break;
		case MotionEvent.ACTION_UP:
			// 记录光标放开后最终位置，作为显示位置
			float distance = ev.getRawY() - touchStartY;
			if (isShowing) {
				setCallshowY(Math.round(distance));
			}
			touchStartY = 0;
			break;
		default:
			// Down, move and up are consumed here and never reach the child views; other actions
			// go through normal dispatch.
			return super.dispatchTouchEvent(ev);
		}
		return true;
	}

}
