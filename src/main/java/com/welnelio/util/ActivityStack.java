/*
 * Keeps a process-wide stack of activities, with the last element as the top, so that screens can
 * be finished by instance, by class, or all except the top. The Stack is static, created on the
 * first getInstance, and changed without locking.
 */
package com.welnelio.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {
	private static Stack activities; // 从栈顶到栈底元素从下到上。

	private static ActivityStack instance = null;

	// 私有构造函数,保证不能产生新的对象。
	private ActivityStack() {
		if (activities == null) {
			activities = new Stack();
		}
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public Activity getActivity(int i) {
		// Index 0 is the oldest entry; an index out of range throws.
		return (Activity) activities.get(i);
	}

	// 在栈顶压入一个Activity
	public void push(Activity activity) {
		activities.add(activity);
	}

	// 根据类名，销毁整个栈中的 Activity
	public void finishActivitiesOfClass(Class cls) {
		// Matches are collected first and removed afterwards, because removing from the stack
		// while iterating it would throw ConcurrentModificationException.
		ArrayList matches = new ArrayList();
		Iterator iterator = activities.iterator();
		while (iterator.hasNext()) {
			Activity activity = (Activity) iterator.next();
			if (activity.getClass().equals(cls)) {
				matches.add(activity);
			}
		}
		for (Iterator it = matches.iterator(); it.hasNext();) {
			Activity activity = (Activity) it.next();
			if (activity != null)
				activity.finish();
			activities.remove(activity);
		}
	}

	// 从栈中移除指定的Activity（不结束它）
	public void remove(Activity activity) {
		activities.remove(activity);
	}

	public int size() {		// 堆栈的大小
		return activities.size();
	}



	// 结束指定的Activity
	public void finishActivity(Activity activity) {
		Activity found = null;
		for (int i = 0; i < activities.size(); i++) {
			// Matching uses equals; only the first match is finished and removed.
			if (activities.elementAt(i).equals(activity)) {
				found = (Activity) activities.elementAt(i);
				break;
			}
		}
		if (found != null) {
			found.finish();
		}
		activities.remove(found);
	}

	/** 关闭除了栈顶Activity之外的全部 */
	public void finishOthers() {
		// Throws NoSuchElementException when the stack is empty.
		Activity bottom = (Activity) activities.lastElement();
		// Finishes from the bottom until one entry remains; for example, [A, B, C] finishes A and
		// B and leaves [C]. The identity check skips finishing an entry that is the same object as
		// the top.
		while (activities.size() > 1) {
			bottom = (Activity) activities.firstElement();
			if (bottom != null && bottom != activities.lastElement()) {
				bottom.finish();
			}
			activities.remove(0);
		}
	}

	// 获得当前栈顶Activity
	public Activity top() {
		// Returns null for an empty stack instead of throwing, unlike lastElement.
		if (activities.isEmpty()) {
			return null;
		}
		Activity activity = (Activity) activities.lastElement();
		if (activity == null) {
			return null;
		}
		return activity;
	}

}
