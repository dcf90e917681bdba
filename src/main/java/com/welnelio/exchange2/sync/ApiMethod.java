/*
 * Remote API operation names as enum constants, grouped by feature: accounts and contacts, call
 * log and SMS backup, secretary, departments, meetings, schedules and announcements.
 */
package com.welnelio.exchange2.sync;

public enum ApiMethod {
	userinfo, deptlist, contactslist, modifyinfo, resetpwdvalid, resetpwd, modifypwd, feedback, destorycontacts, recoverynumber, feedbacknumber, accountlistvalidcode, accountlist, accountlist2,
	clientoperate,
	backupcalllog, restorecalllog,
	backupsms, restoresms,
	getsecretaryinfo, uploadsecretaryinfo,
	deptmodifydetial, deptmodifyinfo, checktopdeptmodify, lastlogtime,sharecontacts,
	getmeetingauth, launchmeeting, getscheduleauth, getscheduleauth2,
	getannouncementlist, getannouncement,
	deptext;
}
