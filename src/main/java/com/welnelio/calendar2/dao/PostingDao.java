/*
 * Stores and looks up schedule postings in the T_Posting2 table through the DatabaseManager given
 * to the constructor, turning rows into ScheduleEntity objects and back. The column-to-entity
 * pairing is written out in insert and update and read back in readPostings, getUpcomingPosting
 * and getPostingByPlatformId, so all five must change together. Updates and deletes find rows by
 * pPostingPlatformId. The day and range queries and hasPosting skip rows whose pDeleteFlag is 1,
 * while getVersion, getAlarmString and getPostingByPlatformId apply no such filter. Day bounds are
 * set with Calendar to 00:00:00.000 and 23:59:59.999 and compared as raw millisecond values.
 */
package com.welnelio.calendar2.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PostingDao
{

	/**
	 * Used by every method; each query method closes its own cursor before returning normally,
	 * except readPostings, which leaves closing to its caller.
	 */
	private DatabaseManager db;

	public PostingDao(DatabaseManager db)
	{
		this.db = db;
	}

	/**
	 * 读取游标中的全部安排
	 * 
	 * @param cursor
	 *            游标
	 */
	private List readPostings(Cursor cursor)
	{
		// Stays null, not an empty list, when the cursor is null or has no rows, so callers must
		// check for null; the cursor is left open for the caller to close.
		List list = null;
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
		{
			list = new ArrayList();
			do {
				// The setters do not match the column names (pServerGuid goes to setTitle,
				// pLocation to setAlarmString, pAlarmString to setExtraInfo); insert and update
				// write the same pairs back, so a stored entity reads back with the same field
				// values.
				ScheduleEntity info = new ScheduleEntity();
				info.setTitle(cursor.getString(cursor
						.getColumnIndex("pServerGuid"))); // 后台数据库标识
				info.setLocation(cursor.getString(cursor
						.getColumnIndex("pPostingPlatformId"))); // 平台标识
				info.setNote(cursor.getString(cursor
						.getColumnIndex("pPostingPlatformFlag")));
				info.setRemark(cursor.getString(cursor
						.getColumnIndex("pOrganization")));
				info.setOrganizer(cursor.getString(cursor
						.getColumnIndex("pTitle")));
				info.setStartTime(cursor.getLong(cursor
						.getColumnIndex("pStartTime")));
				info.setEndTime(cursor.getLong(cursor
						.getColumnIndex("pEndTime")));
				info.setAlarmString(cursor.getString(cursor
						.getColumnIndex("pLocation")));
				info.setRuleText(cursor.getString(cursor
						.getColumnIndex("pContent")));
				info.setCreateTime(cursor.getLong(cursor
						.getColumnIndex("pLogTime")));
				info.setUpdateTime(cursor.getLong(cursor
						.getColumnIndex("pLastEditTime")));
				info.setStatus(cursor.getInt(cursor
						.getColumnIndex("pVersion")));
				info.setType(cursor.getInt(cursor
						.getColumnIndex("pDeleteFlag")));
				info.setExtraInfo(cursor.getString(cursor
						.getColumnIndex("pAlarmString")));
				info.setLevel(cursor.getInt(cursor
						.getColumnIndex("pState")));
				// pRecordCreateTime is filled only by insert, with the time the row was written.
				info.setSyncTime(cursor.getLong(cursor
						.getColumnIndex("pRecordCreateTime")));
				list.add(info);
			} while (cursor.moveToNext());
		}
		return list;
	}

	/**
	 * 获取未来最近的一条未删除安排
	 * 
	 * @return 安排，没有时为 null
	 */
	public ScheduleEntity getUpcomingPosting()
	{
		Cursor cursor = null;
		ScheduleEntity post = null;
		try
		{
			// Requires pDeleteFlag to be exactly 0, not just other than 1, and a start at or after
			// the current millisecond count; a posting that has already started is excluded even
			// if it has not ended.
			String selection = "pDeleteFlag=0 and "
					+ "pStartTime >= "
					+ System.currentTimeMillis();
			// Ascending start order with the limit "0,1" (offset 0, one row) leaves only the
			// earliest qualifying posting.
			cursor = db.query("T_Posting2", null, selection, " pStartTime asc ", "0,1");
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				// Same column-to-setter pairing as readPostings; keep both in step with insert.
				post = new ScheduleEntity();
				post.setTitle(cursor.getString(cursor
						.getColumnIndex("pServerGuid"))); // 后台数据库标识
				post.setLocation(cursor.getString(cursor
						.getColumnIndex("pPostingPlatformId"))); // 平台标识
				post.setNote(cursor.getString(cursor
						.getColumnIndex("pPostingPlatformFlag")));
				post.setRemark(cursor.getString(cursor
						.getColumnIndex("pOrganization")));
				post.setOrganizer(cursor.getString(cursor
						.getColumnIndex("pTitle")));
				post.setStartTime(cursor.getLong(cursor
						.getColumnIndex("pStartTime")));
				post.setEndTime(cursor.getLong(cursor
						.getColumnIndex("pEndTime")));
				post.setAlarmString(cursor.getString(cursor
						.getColumnIndex("pLocation")));
				post.setRuleText(cursor.getString(cursor
						.getColumnIndex("pContent")));
				post.setCreateTime(cursor.getLong(cursor
						.getColumnIndex("pLogTime")));
				post.setUpdateTime(cursor.getLong(cursor
						.getColumnIndex("pLastEditTime")));
				post.setStatus(cursor.getInt(cursor
						.getColumnIndex("pVersion")));
				post.setType(cursor.getInt(cursor
						.getColumnIndex("pDeleteFlag")));
				post.setExtraInfo(cursor.getString(cursor
						.getColumnIndex("pAlarmString")));
				post.setLevel(cursor.getInt(cursor
						.getColumnIndex("pState")));
				post.setSyncTime(cursor.getLong(cursor
						.getColumnIndex("pRecordCreateTime")));
			}
		} catch (Exception e)
		{
			// An error is printed and null is returned, just as when nothing matches.
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		return post;
	}

	/**
	 * 查询某天安排的开始时间
	 * 
	 * @param calendar
	 *            要查询的日期
	 * @return 指定日期安排的开始时间，保持降序排列
	 */
	public ArrayList getStartTimesOfDay(Calendar calendar)
	{
		// Mutates the caller's Calendar: it keeps its date but ends at 23:59:59.999 of that day.
		// The result stays null when no rows match.
		ArrayList result = null;
		// 一天的开始时间
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Example: a calendar holding any time on a given day yields that day's 00:00:00.000 here
		// and 23:59:59.999 below, both as millisecond strings bound to the two placeholders.
		String startRangeTime = String.valueOf(calendar.getTimeInMillis());
		// 一天的结束时间
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		String endRangeTime = String.valueOf(calendar.getTimeInMillis());
		// Filters on start time only, so a posting that began the day before and runs into this
		// day is not returned; rows come newest start first.
		Cursor cursor = db
				.query("T_Posting2", "pStartTime", "pStartTime>=? and pStartTime<=? and pDeleteFlag<>1",
						new String[] { startRangeTime, endRangeTime },
						null, null, "pStartTime desc", null);
		if (cursor != null)
		{
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
			{
				result = new ArrayList(cursor.getCount());
				do {
					result.add(new Date(cursor.getLong(0)));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 根据条件查询帖子
	 * 
	 * @param selection
	 *            查询条件
	 * @param orderby
	 *            排序
	 * @return 满足条件的帖子集合
	 */
	public List queryPostings(String selection, String orderby)
	{
		List list = null;
		// selection and orderby are used as raw SQL text with no bound arguments, so any literal
		// values must already be quoted by the caller.
		Cursor cursor = db.query("T_Posting2", null, selection, orderby);
		if (cursor != null)
		{
			// Null when the cursor is null or empty, through readPostings.
			list = this.readPostings(cursor);
			cursor.close();
		}
		return list;
	}

	/**
	 * 查询某时间段的安排
	 * 
	 * @param startDate
	 *            要查询的开始日期
	 * @param endDate
	 *            要查询的结束日期
	 * @param numberlimit
	 *            获取多少天的安排 null 表示不限制 2 表示获取2天
	 * @param sort
	 *            是否升序 true表是升序 false表示降序
	 * @return 指定时间段的安排
	 */
	public List queryPostingsBetween(Date startDate, Date endDate,
			Long numberlimit, boolean sort)
	{
		// Which dates are null picks the branch that builds the WHERE text; when both are null no
		// branch runs and an empty selection is handed to queryPostings.
		long startTimeline = 0, endTimeline = 0;
		Calendar time;
		StringBuffer selection = new StringBuffer();
		String orderby = " pStartTime " + (sort ? "asc" : "desc");

		if (startDate == null && endDate != null)
		{
			// 取出 <= 结束日期的 开始和结束时间的
			time = Calendar.getInstance();
			time.setTime(endDate);
			time.set(Calendar.HOUR_OF_DAY, 23);
			time.set(Calendar.MINUTE, 59);
			time.set(Calendar.SECOND, 59);
			time.set(Calendar.MILLISECOND, 999);
			// The end date is pushed to 23:59:59.999 of its day so postings later that day still
			// match.
			endTimeline = time.getTimeInMillis();
			// Every branch requires pStartTime <= pEndTime, dropping rows whose end comes before
			// their start.
			selection.append(" pStartTime <= pEndTime ");
			selection.append(" and pStartTime <= " + endTimeline);
			selection.append(" and pEndTime <= " + endTimeline);
			selection.append(" and pDeleteFlag <> 1");
		}
		else if (startDate != null && endDate == null)
		{
			// 取出 >= 开始日期 的 开始和结束时间的
			time = Calendar.getInstance();
			time.setTime(startDate);
			time.set(Calendar.HOUR_OF_DAY, 0);
			time.set(Calendar.MINUTE, 0);
			time.set(Calendar.SECOND, 0);
			time.set(Calendar.MILLISECOND, 0);
			// The start date is pulled back to 00:00:00.000 of its day so postings earlier that
			// day still match.
			startTimeline = time.getTimeInMillis();
			selection.append(" pStartTime <= pEndTime ");
			selection.append(" and pStartTime >= " + startTimeline);
			selection.append(" and pEndTime >= " + startTimeline);
			selection.append(" and pDeleteFlag <> 1");
		}
		else if (startDate != null && endDate != null)
		{
			// 取出 >= 开始日期 <= 结束日期的 开始和结束时间的
			time = Calendar.getInstance();
			time.setTime(startDate);
			time.set(Calendar.HOUR_OF_DAY, 0);
			time.set(Calendar.MINUTE, 0);
			time.set(Calendar.SECOND, 0);
			time.set(Calendar.MILLISECOND, 0);
			// One Calendar is reused: the start bound is read before it is reset to the end date.
			startTimeline = time.getTimeInMillis();

			time.setTime(endDate);
			time.set(Calendar.HOUR_OF_DAY, 23);
			time.set(Calendar.MINUTE, 59);
			time.set(Calendar.SECOND, 59);
			time.set(Calendar.MILLISECOND, 999);
			endTimeline = time.getTimeInMillis();

			selection.append(" pStartTime <= pEndTime ");
			selection.append(" and pStartTime >= " + startTimeline
					+ " and pStartTime <= "
					+ endTimeline);
			selection.append(" and pEndTime >= " + startTimeline
					+ " and (pEndTime <= " + endTimeline + " or pEndtime >= " + endTimeline + ")");
			selection.append(" and pDeleteFlag <> 1");
		}
		List posts = this.queryPostings(selection.toString(), orderby);
		// A null from queryPostings (no rows) is passed straight back rather than turned into an
		// empty list.
		if (posts == null)
		{
			return posts;
		} else
		{
			// 如果只是查询全部的安排，直接返回
			if (numberlimit == null)
			{
				return posts;
			}
			else
			{
				// 查询指定天数内的安排
				List posts_limit = new ArrayList();
				// Keys are the distinct yyyy-MM-dd start days found so far; the values are unused.
				HashMap dateMap = new HashMap();
				for (Iterator iterator = posts.iterator(); iterator.hasNext();)
				{
					// The check runs before reading the next posting, so collection stops as soon
					// as the limit is reached. Example: limit 2 with ascending start days 3rd,
					// 3rd, 4th, 5th collects the 3rd and 4th and stops. A limit of 0 stops at once
					// and gives an empty list; a negative limit never matches, so every day is
					// kept.
					if (dateMap.size() == numberlimit)
						break;
					ScheduleEntity posting = (ScheduleEntity) iterator.next();
					String dateString = DateUtils2.formatDate(new Date(
							posting.getStartTime()), "yyyy-MM-dd");
					if (!dateMap.containsKey(dateString))
					{
						dateMap.put(dateString, dateString);
					}
				}
				// Second pass keeps every posting on a collected day, in the original sort order;
				// the example above returns the three postings on the 3rd and 4th.
				for (Iterator iterator = posts.iterator(); iterator.hasNext();)
				{
					ScheduleEntity posting = (ScheduleEntity) iterator.next();
					String dateString = DateUtils2.formatDate(new Date(
							posting.getStartTime()), "yyyy-MM-dd");
					if (dateMap.containsKey(dateString))
					{
						posts_limit.add(posting);
					}
				}
				return posts_limit;
			}
		}
	}

	/**
	 * 查询某天安排
	 * 
	 * @param queryDate
	 *            要查询的日期
	 * @param sort
	 *            排序
	 * @return 满足条件的安排
	 */
	public List getPostingsOnDate(Date queryDate, boolean sort)
	{
		List<ScheduleEntity> list = null;
		String orderby = " pStartTime " + (sort ? "asc" : "desc");
		// Uses the default time zone, so the day bounds follow the device's local day; for a date
		// at 15:30 they are that day's 00:00:00.000 and 23:59:59.999.
		Calendar time = Calendar.getInstance();
		time.setTime(queryDate);
		time.set(Calendar.HOUR_OF_DAY, 0);
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		long startTimeline = time.getTimeInMillis();
		time.set(Calendar.HOUR_OF_DAY, 23);
		time.set(Calendar.MINUTE, 59);
		time.set(Calendar.SECOND, 59);
		time.set(Calendar.MILLISECOND, 999);
		long endTimeline = time.getTimeInMillis();
		String selection = "pStartTime >= " + startTimeline + " and "
				+ "pStartTime <= " + endTimeline + " and "
				+ "pDeleteFlag <> 1";
		// Deleted rows are skipped by the pDeleteFlag clause; a null list is returned when nothing
		// matches.
		Cursor cursor = db.query("T_Posting2", null, selection, orderby);
		if (cursor != null)
		{
			list = this.readPostings(cursor);
			cursor.close();
		}
		return list;
	}

	/**
	 * 按平台标识更新帖子的某个整型字段
	 * 
	 * @param field
	 *            字段名称
	 * @param fieldValue
	 *            字段值
	 * @param PostingPlatformId
	 *            平台标识
	 */
	public void setIntColumnByPlatformId(String field, int fieldValue,
			String PostingPlatformId)
	{
		try
		{
			ContentValues initialValues = new ContentValues();
			initialValues.clear();
			// field is used as the column name exactly as passed in.
			initialValues.put(field, fieldValue);
			// Changes every row with that platform id; sqlEscapeString wraps the id in single
			// quotes and doubles any quotes inside, and String.valueOf turns a null id into the
			// text "null".
			db.update("T_Posting2", initialValues, " pPostingPlatformId = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(PostingPlatformId)));
			initialValues.clear();

		} catch (Exception e)
		{
			// Failures are only printed; the caller gets no result and cannot tell whether any row
			// changed.
			e.printStackTrace();
		}
	}

	/**
	 * 添加帖子
	 * 
	 * @param post
	 *            帖子
	 * @return true 创建成功; false 创建失败
	 */
	public boolean insert(ScheduleEntity post)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("pServerGuid", post.getTitle());// 服务器标识
		initialValues.put("pPostingPlatformId", post.getLocation());// 安排的平台标识
		initialValues.put("pPostingPlatformFlag", post.getNote());
		initialValues.put("pOrganization", post.getRemark());// 组织/公司名称
		initialValues.put("pTitle", post.getOrganizer());// 安排标题
		initialValues.put("pStartTime", post.getStartTime());// 安排开始时间
		initialValues.put("pEndTime", post.getEndTime());// 安排结束时间
		initialValues.put("pLocation", post.getAlarmString());// 安排位置
		initialValues.put("pContent", post.getRuleText());// 安排内容
		initialValues.put("pAlarmString", post.getExtraInfo()); // 安排提醒时间点
		initialValues.put("pLogTime", post.getCreateTime());// 日志记录的时间
		initialValues.put("pLastEditTime", post.getUpdateTime()); // 安排的最后一次编辑时间
		initialValues.put("pVersion", post.getStatus()); // 安排版本号
		initialValues.put("pDeleteFlag", post.getType()); // 删除标志
		initialValues.put("pState", post.getLevel()); // 发布状态
		// Only insert stamps pRecordCreateTime, with the current time; update leaves it alone, so
		// it keeps the first insert time.
		initialValues.put("pRecordCreateTime", System.currentTimeMillis()); // 记录创建时间
		long i = db.insert("T_Posting2", initialValues);
		// Any positive result from db.insert counts as success.
		return i > 0;
	}

	/**
	 * 判断指定的安排是否存在
	 * 
	 * @param postingPlatId
	 *            安排的唯一标识
	 * @return true 存在 false 不存在
	 */
	public boolean hasPosting(String postingPlatId)
	{
		Cursor cursor = null;
		boolean result = false;
		try
		{
			// Soft-deleted rows (pDeleteFlag 1) are not counted, so a deleted posting reports as
			// absent.
			String selection = "pPostingPlatformId=? and pDeleteFlag <> 1 ";
			cursor = db.query("T_Posting2", "count(1)", selection, new String[] { postingPlatId }, null, null, null, null);
			if (cursor != null)
			{
				if (cursor.moveToNext())
				{
					// count(1) yields a single row, so one moveToNext reaches the total.
					result = cursor.getInt(0) > 0;
				}
			}
		} catch (Exception e)
		{
			// On any error the result stays false, the same as "not found".
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * 查询某天安排的结束时间
	 * 
	 * @param calendar
	 *            要查询的日期
	 * @return 指定日期安排的结束时间，按开始时间降序排列
	 */
	public ArrayList getEndTimesOfDay(Calendar calendar)
	{
		// Mutates the caller's Calendar like getStartTimesOfDay and returns null when nothing
		// matches.
		ArrayList result = null;
		// 一天的开始时间
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		String startRangeTime = String.valueOf(calendar.getTimeInMillis());
		// 一天的结束时间
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		String endRangeTime = String.valueOf(calendar.getTimeInMillis());
		// Uses the same filter and order as getStartTimesOfDay but returns pEndTime, so for the
		// same day and unchanged data the two lists line up by index.
		Cursor cursor = db
				.query("T_Posting2", "pEndTime", "pStartTime>=? and pStartTime<=? and pDeleteFlag<>1",
						new String[] { startRangeTime, endRangeTime },
						null, null, "pStartTime desc", null);
		if (cursor != null)
		{

			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
			{
				result = new ArrayList(cursor.getCount());
				do {
					result.add(new Date(cursor.getLong(0)));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 根据平台的帖子ID更新帖子内容
	 * 
	 * @param post
	 * @return true 更新成功，false 更新失败
	 */
	public boolean update(ScheduleEntity post)
	{
		// pRecordCreateTime is not written, so the creation stamp set by insert survives an
		// update.
		ContentValues values = new ContentValues();
		values.put("pServerGuid", post.getTitle());// 服务器标识
		values.put("pPostingPlatformId", post.getLocation());// 安排的平台标识
		values.put("pPostingPlatformFlag", post.getNote());
		values.put("pOrganization", post.getRemark());// 组织/公司名称
		values.put("pTitle", post.getOrganizer());// 安排标题
		values.put("pStartTime", post.getStartTime());// 安排开始时间
		values.put("pEndTime", post.getEndTime());// 安排结束时间
		values.put("pLocation", post.getAlarmString());// 安排位置
		values.put("pContent", post.getRuleText());// 安排内容
		values.put("pAlarmString", post.getExtraInfo()); // 安排提醒时间点
		values.put("pLogTime", post.getCreateTime());// 日志记录的时间
		values.put("pLastEditTime", post.getUpdateTime()); // 安排的最后一次编辑时间
		values.put("pVersion", post.getStatus()); // 安排版本号
		values.put("pDeleteFlag", post.getType()); // 删除标志
		values.put("pState", post.getLevel()); // 发布状态
		// The row is found by the posting's own getLocation value, the same value written into
		// pPostingPlatformId, so this method cannot change a posting's platform id.
		String selection = "pPostingPlatformId = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(post.getLocation()));
		int i = db.update("T_Posting2", values, selection);
		// False when no row has that id; no insert is attempted in that case.
		return i > 0;
	}

	/**
	 * 删除指定平台标识的安排
	 * 
	 * @param PostingPlatformId
	 *            安排平台Id
	 * @return 是否删除成功
	 */
	public boolean deletePosting(String PostingPlatformId)
	{
		// Removes rows outright rather than setting pDeleteFlag, so afterwards no read in this
		// class sees them.
		int affectCount = db.delete("T_Posting2", "pPostingPlatformId" 
				+ " = " + DatabaseUtils.sqlEscapeString(String.valueOf(PostingPlatformId)));
		return affectCount > 0;
	}

	/**
	 * 查询帖子的版本号
	 * 
	 * @param postId
	 *            帖子ID
	 * @return 帖子的版本号 默认为 0
	 * 
	 */
	public int getVersion(String postId)
	{
		Cursor cursor = null;
		try
		{
			int ServerVersion = 0;
			// No pDeleteFlag filter: a soft-deleted row still reports its version; with several
			// matches only the first row is read.
			cursor = db.query("T_Posting2", "pVersion", "pPostingPlatformId=?",
					new String[] { postId }, null, null, null, null);
			if (cursor != null && cursor.moveToNext())
			{
				ServerVersion = cursor.getInt(0);
			}
			// 0 is returned both for a missing row and for a stored version of 0.
			return ServerVersion;
		} catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 获取安排的提醒时间点
	 * 
	 * @param postId
	 *            帖子ID
	 * @return 安排的提醒时间点
	 */
	public String getAlarmString(String postId)
	{
		Cursor cursor = null;
		// Stays "" when no row matches; a NULL column can still come back as null from getString.
		String alarmString = "";
		try
		{
			// Reads the pAlarmString column, which insert fills from getExtraInfo, not from the
			// entity's getAlarmString (stored in pLocation).
			cursor = db.query("T_Posting2", "pAlarmString", "pPostingPlatformId=?",
					new String[] { postId }, null, null, null, null);
			if (cursor != null && cursor.moveToNext())
			{
				alarmString = cursor.getString(0);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return "";
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		return alarmString;
	}

	/**
	 * 根据平台 id 获取安排信息
	 * 
	 * @param PostingPlatformId
	 *            安排平台标识
	 * @return 安排实体
	 */
	public ScheduleEntity getPostingByPlatformId(String PostingPlatformId)
	{
		Cursor cursor = null;
		ScheduleEntity post = null;
		try
		{
			// No pDeleteFlag filter, so soft-deleted postings are returned too; only the first
			// matching row is used.
			cursor = db
					.query("T_Posting2", (String) null, "pPostingPlatformId=?",
					new String[] { PostingPlatformId }, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				post = new ScheduleEntity();
				// Same column-to-setter pairing as readPostings and insert.
				post.setTitle(cursor.getString(cursor.getColumnIndex("pServerGuid")));
				post.setLocation(cursor.getString(cursor.getColumnIndex("pPostingPlatformId")));
				post.setNote(cursor.getString(cursor.getColumnIndex("pPostingPlatformFlag")));
				post.setRemark(cursor.getString(cursor.getColumnIndex("pOrganization")));
				post.setOrganizer(cursor.getString(cursor.getColumnIndex("pTitle")));
				post.setStartTime(cursor.getLong(cursor.getColumnIndex("pStartTime")));
				post.setEndTime(cursor.getLong(cursor.getColumnIndex("pEndTime")));
				post.setAlarmString(cursor.getString(cursor.getColumnIndex("pLocation")));
				post.setRuleText(cursor.getString(cursor.getColumnIndex("pContent")));
				post.setCreateTime(cursor.getLong(cursor.getColumnIndex("pLogTime")));
				post.setUpdateTime(cursor.getLong(cursor.getColumnIndex("pLastEditTime")));
				post.setStatus(cursor.getInt(cursor.getColumnIndex("pVersion")));
				post.setType(cursor.getInt(cursor.getColumnIndex("pDeleteFlag")));
				post.setExtraInfo(cursor.getString(cursor.getColumnIndex("pAlarmString")));
				post.setLevel(cursor.getInt(cursor.getColumnIndex("pState")));
				post.setSyncTime(cursor.getLong(cursor.getColumnIndex("pRecordCreateTime")));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		// Null when no row matches or an error occurred.
		return post;
	}
}
