/*
 * Builds and migrates the program's local SQLite database from the two SQLiteOpenHelper callbacks.
 * onCreate gathers every table, index, view and seed row of the current schema into one list of
 * SQL strings; onUpgrade gathers only the statements that carry an older stored schema forward,
 * entering at the case for the stored version and falling through every later case. Each method
 * runs its list in order inside one transaction, so a failing statement leaves that whole batch
 * unapplied. The key-value tables T_System and T_Config are unique on their keys, seeded by
 * onCreate and topped up by the migrations with the same keys.
 */
package com.welnelio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * As a SQLiteOpenHelper subclass, this class has its callbacks run by the platform on the first
 * getReadableDatabase or getWritableDatabase call. onCreate runs when the file holds no schema
 * yet, and onUpgrade runs when the stored user version is lower than the version passed to super
 * below.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Read in onCreate to get the package name for the default Theme row in T_Config.
     */
    private Context context;

    /**
     * Opens or creates the file Exchange2.db with the default cursor factory (the null argument)
     * and the schema version checked against the stored one.
     */
    public DatabaseHelper(Context context) {
        // This version has to be at least the highest case label in onUpgrade. A database stored
        // at 204021018 enters the last case and gets only the DeptExUpgradeTime row. A database
        // already stored at 204021030 matches no label, so it gets nothing. Any value an older
        // build stored must appear as a case label, or that database skips every migration.
        super(context, "Exchange2.db", null, 204021030);
        this.context = context;
    }

    /**
     * Describes the final schema directly, so a fresh install never runs onUpgrade's steps. Any
     * table, column, index, view or seed key that a migration adds must also be written here in
     * its final form, or new and upgraded databases will differ.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements are only collected here and run together at the end, so list order is
        // execution order. Each index, view and seed insert must be added after the CREATE TABLE
        // it depends on.
        ArrayList<String> sqlList = new ArrayList<String>();
        //System
        sqlList.add("CREATE TABLE if not exists T_System ("
                + "sPK    integer      primary key autoincrement,"
                + "sKey   varchar[50]  default '' not null,"
                + "sValue varchar[100] default '' not null"
                + ");");
        // The unique index on sKey allows one row per key. A second INSERT of a key raises a
        // constraint error, which aborts the whole onCreate batch. SQLite reads the single-quoted
        // name in the column list as the column sKey, and the same form is used by the later
        // indexes.
        sqlList.add("CREATE UNIQUE INDEX if not exists IX_System_1 on T_System ('sKey' asc);");
        // Seeds the three endpoint rows. onUpgrade's oldest case rewrites SyncUrl to this same
        // value, so a change here has to be matched there.
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('SyncUrl','http://update-mobile.example:4363/EDI/DataInf');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('UpdateUrl','http://update-mobile.example/android');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('ThemeUrl','http://update-mobile.example/Download/Theme');");
        // Keys seeded with an empty value still get a row, so the key exists from the first run.
        // onUpgrade's 202001209 case sets AppVersion back to the same empty value on upgraded
        // databases.
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('AppVersion','');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('SyncCallLogTimestamp','');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('PimSyncFull','');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('LastPimSyncTime','');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('PimCallLogBackupTime','');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('PimCallLogRestoreTime','');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('PimSmsBackupTime','');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('PimSmsRestoreTime','');");
        // The HelpMask rows and the Flicher rows below all start at '1'. onUpgrade inserts the
        // same keys with the same values in cases 202001205/202001206 and 202001209, so an
        // upgraded database ends with the same rows as a new one.
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('HelpMaskCalls','1');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('HelpMaskPim','1');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('HelpMaskDept1','1');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('HelpMaskDept2','1');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('HelpMaskMore','1');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('HelpMaskSms1','1');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('HelpMaskSms2','1');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('GetAccountSms','');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('GetValidcode','');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('FlicherCalls','1');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('FlicherDownload','1');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('FlicherJianpin','1');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('FlicherOrder','1');");
        // RegisterToCalendar, IMSI, DestroyTimestamp, SendClientOperateCacheTimestamp and
        // ScheduleAccessTime are inserted by onUpgrade cases 202010308, 202010523, 202010528,
        // 202010801 and 202010914, using these same values.
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('RegisterToCalendar','0');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('IMSI','');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('DestroyTimestamp','');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('SendClientOperateCacheTimestamp','');");
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('ScheduleAccessTime','0');");
        // AssistantResetTime is the one T_System key that onUpgrade deletes and reinserts (case
        // 204020902). This forces it back to '0' on upgraded databases, whatever it held before.
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('AssistantResetTime','0');");
        // VerifyAccount is the last T_System key added by migrations (cases 204020905/204020913),
        // with the same '0'.
        sqlList.add("INSERT INTO T_System (sKey,sValue) values('VerifyAccount','0');");
        //Account
        sqlList.add("CREATE TABLE if not exists T_Account ("
                + "aPK             integer primary key autoincrement,"
                + "aExchangeNumber varchar[20]  not null,"
                + "aLoginNumber    varchar[20]  default '' not null,"
                + "aPassword       varchar[20]  default '' not null,"
                + "aName           varchar[100] default '' not null,"
                + "aSex            boolean      default false not null,"
                + "aPosition       varchar[100] default '' not null,"
                + "aExchangeId     varchar[50]  default '' not null,"
                + "aExchangeName   varchar[100] default '' not null,"
                + "aDeptId         varchar[50]  default '' not null,"
                + "aDeptName       varchar[100] default '' not null,"
                + "aDefault        boolean      default false not null,"
                + "aVerifycode     varchar[10]  default '' not null, "
                + "aContactId      varchar[50]  default '',"
                + "aTopDeptId      varchar[20]  default '' not null,"
                + "aDeptFullName   text         default '' not null"
                + ");");
        //Config
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // The package name becomes the default Theme value and is spliced into a quoted SQL
        // literal. Package names contain only letters, digits, underscores and dots, so the value
        // holds no quote character that could end the literal.
        String themeName = context.getPackageName();
        // T_Config copies T_System's layout under c-prefixed names. The date string built just
        // above with the pattern yyyy-MM-dd HH:mm:ss is computed once. As a result DeptTime,
        // SyncTime, VersionTime, HotDeptTime and DeptExUpgradeTime all start with the identical
        // 19-character value.
        sqlList.add("CREATE TABLE if not exists T_Config ("
                + "cPK    integer      primary key autoincrement,"
                + "cKey   varchar[50]  not null,"
                + "cValue varchar[100] default '' not null"
                + ");");
        // The unique index on cKey gives each config key one row. Every INSERT below assumes its
        // key is absent, and a duplicate fails the whole batch.
        sqlList.add("CREATE UNIQUE INDEX if not exists IX_Config_1 on T_Config ('cKey' asc);");
        // AppFirst starts at '2'. onUpgrade's 202001121 case sets the same value on older
        // databases.
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('AppFirst','2');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('Theme','" + themeName + "');");
        // DialList holds a comma-separated list. It and SmsPrefix are inserted with the same
        // values by onUpgrade case 201000513.
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('DialList','1,2');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('ExchangeSearch','1');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('SmsPrefix','DEFAULT');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('DeptNotice','true');");
        // The Dept, Sync and Version keys each come as a Notice, Interval and Time triple.
        // onUpgrade inserts the Dept triple in case 202001213/202001214, but for Sync and Version
        // it only updates the interval values (to '168' and '72').
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('DeptInterval','72');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('DeptTime','" + date + "');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('SyncNotice','true');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('SyncInterval','168');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('SyncTime','" + date + "');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('VersionNotice','true');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('VersionInterval','72');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('VersionTime','" + date + "');");
        // The Sleep value packs three fields separated by '|'. SecretarySetting below uses the
        // same separator with three fields.
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('Sleep','1|22:00|07:00');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('AutoSyncContacts', 'false');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('SecretaryAuth','false');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('SecretarySetting', '0|0|1');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('DeptOrderType', '0');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('PimOrderType', '0');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('IMChatAccount', '');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('ChatAndSmsMode', '0');");
        // HotDeptSwitch and HotDeptTime are the two keys that onUpgrade inserts in case 204010726
        // and then deletes and reinserts in case 204020902.
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('HotDeptSwitch','true');");
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('HotDeptTime','" + date + "');");
        // DeptExUpgradeTime is the key added by the final upgrade case, 204021018. It carries the
        // same creation time as the other time rows.
        sqlList.add("INSERT INTO T_Config (cKey,cValue) values('DeptExUpgradeTime','" + date + "');");
        //Feedback
        sqlList.add("CREATE TABLE if not exists T_Feedback ("
                + "fPK         integer primary key autoincrement,"
                + "fId         varchar[50]  not null,"
                + "fCommitId   varchar[50]  not null,"
                + "fCommitName varchar[100] not null,"
                + "fType       varchar[20]  not null,"
                + "fTime       varchar[20]  not null,"
                + "fPrivate1   varchar[200] default '' not null,"
                + "fPrivate2   varchar[200] default '' not null,"
                + "fPrivate3   varchar[200] default '' not null"
                + ");");
        // This composite index serves lookups by fCommitId alone or by fCommitId with fType. A
        // filter on fType alone cannot use it, because an index is searched by its leading column
        // first.
        sqlList.add("CREATE INDEX if not exists IX_Feedback_1 on T_Feedback ('fCommitId' asc,'fType' asc);");
        sqlList.add("CREATE INDEX if not exists IX_Feedback_2 on T_Feedback ('fTime' asc);");
        // Each fPrivate column gets its own single-column index, so a filter on any one of them
        // can use an index. In exchange, every insert into T_Feedback updates five indexes.
        sqlList.add("CREATE INDEX if not exists IX_Feedback_3 on T_Feedback ('fPrivate1' asc);");
        sqlList.add("CREATE INDEX if not exists IX_Feedback_4 on T_Feedback ('fPrivate2' asc);");
        sqlList.add("CREATE INDEX if not exists IX_Feedback_5 on T_Feedback ('fPrivate3' asc);");
        //Exchange
        sqlList.add("CREATE TABLE if not exists T_Exchange ("
                + "ePK             integer      primary key autoincrement,"
                + "eId             varchar[50]  default '' not null,"
                + "eName           varchar[100] default '' not null,"
                + "ePinyin         varchar[100] default '' not null,"
                + "eExchangeNumber varchar[50]  default '' not null,"
                + "eOrder          integer      default 65535 not null,"
                + "eModifyCount    integer      default 0 not null,"
                + "eContactsCount  integer      default 0 not null,"
                + "eServerContactsCount integer default 0 not null"
                + ");");
        // eId is unique but has a default, so a second exchange row inserted without eId collides
        // with the first on that shared default and fails.
        sqlList.add("CREATE UNIQUE INDEX if not exists IX_Exchange_1 on T_Exchange ('eId' asc);");
        // eOrder defaults to 65535. A row inserted without an order therefore sorts after every
        // row with a smaller explicit order, both here and in the views that order by eOrder
        // ascending.
        sqlList.add("CREATE INDEX if not exists IX_Exchange_2 on T_Exchange ('eOrder' asc,'eName' asc);");
        // This index supports lookups of an exchange by its exchange number.
        sqlList.add("CREATE INDEX if not exists IX_Exchange_3 on T_Exchange ('eExchangeNumber' asc);");
        //Dept
        sqlList.add("CREATE TABLE if not exists T_Dept ("
                + "dPK            integer primary key autoincrement,"
                + "dId            varchar[50]  default '' not null,"
                + "dExchangeId    varchar[50]  default '' not null,"
                + "dParentDeptId  varchar[50]  default '' not null,"
                + "dName          varchar[100] default '' not null,"
                + "dPinyin        varchar[100] default '' not null,"
                + "dOrder         integer      default 65535 not null,"
                + "dSyncTime      varchar[50]  default '' not null,"
                + "dModifyCount   integer      default 0 not null,"
                + "dLockOrder     integer      default 0 not null,"
                + "dContactsCount integer      default 0 not null,"
                + "dExt           text         default '' not null"
                + ");");
        // dId is the department key that the views join on (cTopDeptId, cDeptId, dParentDeptId and
        // hDeptId all match against it), and this index keeps it unique.
        sqlList.add("CREATE UNIQUE INDEX if not exists IX_Dept_1 on T_Dept ('dId' asc);");
        // With dExchangeId and dParentDeptId leading, this index lets a query for the children of
        // one parent within one exchange read rows already in dOrder, dName order, with no
        // separate sort.
        sqlList.add("CREATE INDEX if not exists IX_Dept_2 on T_Dept ('dExchangeId' asc,'dParentDeptId' asc,'dOrder' asc,'dName' asc);");
        //Contact
        sqlList.add("CREATE TABLE if not exists T_Contact ("
                + "cPK         integer      primary key autoincrement,"
                + "cId         varchar[50]  default '' not null,"
                + "cName       varchar[100] default '' not null,"
                + "cPinyin     varchar[100] default '' not null,"
                + "cSex        boolean      default false not null,"
                + "cPosition   varchar[100] default '' not null,"
                + "cExchangeId varchar[50]  default '' not null,"
                + "cTopDeptId  varchar[50]  default '' not null,"
                + "cDeptId     varchar[50]  default '' not null,"
                + "cTelType1   varchar[20]  default '' not null,"
                + "cTelNumber1 varchar[50]  default '' not null,"
                + "cTelType2   varchar[20]  default '' not null,"
                + "cTelNumber2 varchar[50]  default '' not null,"
                + "cTelType3   varchar[20]  default '' not null,"
                + "cTelNumber3 varchar[50]  default '' not null,"
                + "cTelType4   varchar[20]  default '' not null,"
                + "cTelNumber4 varchar[50]  default '' not null,"
                + "cTelType5   varchar[20]  default '' not null,"
                + "cTelNumber5 varchar[50]  default '' not null,"
                + "cTelType6   varchar[20]  default '' not null,"
                + "cTelNumber6 varchar[50]  default '' not null,"
                + "cSmsNumber  varchar[50]  default '' not null,"
                + "cEmail      varchar[100] default '' not null,"
                + "cMsn        varchar[100] default '' not null,"
                + "cLockOrder  integer      default 0  not null,"
                + "cAccount    varchar[20]  default '' not null,"
                + "cLastLogTime varchar[50] default '' not null,"
                + "cOrder      integer      default 65535 not null"
                + ");");
        // cId is unique. It is the value that V_Exchange_Contacts_Hot matches against clContactId
        // in T_CallLog.
        sqlList.add("CREATE UNIQUE INDEX if not exists IX_Contact_1 on T_Contact ('cId' asc);");
        // This index leads with exchange and department, so listing one department's contacts in
        // cOrder, cName order can walk the index.
        sqlList.add("CREATE INDEX if not exists IX_Contact_2 on T_Contact ('cExchangeId' asc,'cDeptId' asc,'cOrder' asc,'cName' asc);");
        // An index is searched from its leftmost column. This eleven-column one helps lookups that
        // constrain cName (then cPinyin, and so on), not a lookup on a phone number or email
        // column by itself.
        sqlList.add("CREATE INDEX if not exists IX_Contact_3 on T_Contact ('cName' asc,'cPinyin' asc,'cPosition' asc,'cTelNumber1' asc,'cTelNumber2' asc,"
                + "'cTelNumber3' asc,'cTelNumber4' asc,'cTelNumber5' asc,'cTelNumber6' asc,'cEmail' asc,'cMsn' asc);");
        // The index on cTopDeptId serves the joins on cTopDeptId in V_Contact_TopDept and
        // V_Contacts_Numbers. Upgraded databases get it in case 202001212.
        sqlList.add("CREATE INDEX if not exists IX_Contact_4 on T_Contact ('cTopDeptId' asc);");
        //Group
        sqlList.add("CREATE TABLE if not exists T_Group ("
                + "gId          integer      primary key autoincrement,"
                + "gGroupName   varchar[100] default '' NOT NULL,"
                + "gGroupPinyin varchar[100] default '',"
                + "gOrder       integer      default 0"
                + ");");
        // Each row links a group id to a contact id. It carries its own name, pinyin and phone
        // columns, so those values are stored per membership row. Only gcmGroupId and
        // gcmContactsId are NOT NULL.
        sqlList.add("CREATE TABLE if not exists T_Group_Contacts_Map("
                + "gcmId           integer     primary key autoincrement,"
                + "gcmGroupId      integer     default 0 not null,"
                + "gcmContactsId   varchar[50] default '' not null,"
                + "gcmContactsName text        default '',"
                + "gcmPinyin       text        default '',"
                + "gcmPhoneNo      varchar[20] default '',"
                + "gcmPhoneSource  varchar[10] default '',"
                + "gcmOrder        integer     default 0"
                + ");");
        // Indexes both link columns, so members of a group and groups of a contact can each be
        // found without a table scan.
        sqlList.add("CREATE INDEX if not exists IX_Group_Contacts_Map_1 on T_Group_Contacts_Map('gcmGroupId' asc);");
        sqlList.add("CREATE INDEX if not exists IX_Group_Contacts_Map_2 on T_Group_Contacts_Map('gcmContactsId' asc);");
        //Pim_Contacts
        sqlList.add("CREATE TABLE if not exists T_Pim_Contacts ("
                + "pcId               integer      primary key autoincrement,"
                + "pcContactsId       varchar[50]  default '' not null,"
                + "pcContactsName     text         default '',"
                + "pcPinyin           text         default '',"
                + "pcPhoneNo          varchar[20]  default '',"
                + "pcPhoneAllNo       varchar[240] default '',"
                + "pcPhoneSource      varchar[10]  default '',"
                + "pcSortKey          text         default '',"
                + "pcContactsServerId varchar[50]  not null default ''"
                + ");");
        // Older databases reach this table's final shape through ALTER TABLE: pcPhoneAllNo in case
        // 201000509, pcContactsServerId in 201000812 and pcSortKey in 202001205/202001206. Added
        // columns sit at the end of the table there, in a different order from this definition.
        sqlList.add("CREATE INDEX if not exists IX_Pim_Contacts_1 on T_Pim_Contacts('pcContactsId' asc);");
        sqlList.add("CREATE INDEX if not exists IX_Pim_Contacts_2 on T_Pim_Contacts('pcPinyin' asc);");
        // pcSortKey and pcPinyin are the tie-breakers in V_Pim_Contacts_Hot's ordering, and both
        // are indexed here.
        sqlList.add("CREATE INDEX if not exists IX_Pim_Contacts_3 on T_Pim_Contacts('pcSortKey' asc);");
        //CallLog
        sqlList.add("CREATE TABLE if not exists T_CallLog ("
                + "clPK          integer      primary key autoincrement,"
                + "clId          varchar[50]  default '' not null,"
                + "clName        varchar[100] default '' not null,"
                + "clPinyin      varchar[100] default '' not null,"
                + "clSex         boolean      default false not null,"
                + "clPosition    varchar[100] default '' not null,"
                + "clNumber      varchar[50]  default '' not null,"
                + "clType        integer      default 0 not null,"
                + "clContactId   varchar[50]  default '' not null,"
                + "clExchangeId  varchar[50]  default '' not null,"
                + "clTopDeptName varchar[100] default '' not null,"
                + "clDate        integer      default 0 not null,"
                + "clDuration    integer      default 0 not null,"
                + "clStatus      integer      default 0 not null"
                + ");");
        // clId is unique, so inserting a call-log entry whose id already exists fails rather than
        // duplicating it.
        sqlList.add("CREATE UNIQUE INDEX if not exists IX_CallLog_1 on T_CallLog ('clId' asc);");
        sqlList.add("CREATE INDEX if not exists IX_CallLog_2 on T_CallLog ('clName' asc,'clPinyin' asc,'clNumber' asc);");
        // The descending index on clDate lets a newest-first listing of calls read the index in
        // order.
        sqlList.add("CREATE INDEX if not exists IX_CallLog_3 on T_CallLog ('clDate' desc);");
        // The next two views use comma joins, which are inner joins. A contact appears only when
        // its department id and cExchangeId both match existing rows. V_Contact_Dept also
        // self-joins T_Dept to add dParentDeptName. A department with an empty dParentDeptId joins
        // to itself, so its parent name is its own name, and one whose parent id matches no dId
        // gets null. That derived table exposes nine department columns plus dParentDeptName.
        sqlList.add("CREATE INDEX if not exists IX_CallLog_4 on T_CallLog ('clStatus' asc);");
        //Contact_TopDept
        sqlList.add("CREATE VIEW if not exists V_Contact_TopDept as "
                + "SELECT * from T_Contact,T_Dept,T_Exchange "
                + "where cTopDeptId=dId and cExchangeId=eId order by eOrder asc,dOrder asc,cOrder asc,cName asc;");
        //Contact_Dept
        sqlList.add("CREATE VIEW if not exists V_Contact_Dept as "
                + "SELECT * from T_Contact,(select "
                + "a.dPK dPK, "
                + "a.dId dId, "
                + "a.dExchangeId dExchangeId, "
                + "a.dParentDeptId dParentDeptId, "
                + "a.dName dName, "
                + "a.dPinyin dPinyin, "
                + "a.dOrder dOrder, "
                + "a.dSyncTime dSyncTime, "
                + "a.dModifyCount dModifyCount," +
                "b.dName dParentDeptName from T_Dept a left join T_Dept b on a.dParentDeptId = b.dId or  (a.dParentDeptId ='' and a.dId = b.dId)) t," +
				"T_Exchange "
                + "where cDeptId=t.dId and cExchangeId=eId order by eOrder asc,t.dOrder asc,cOrder asc,cName asc;");
        //RequestCache
        sqlList.add("CREATE TABLE if not exists T_RequestCache ("
                + "rcPK integer primary key autoincrement,"
                + "rcType varchar[100] default '',"
                + "rcBody  text default '',"
                + "rcPrivateType varchar[50] default '',"
                + "rcPrivateData varchar[100] default '',"
                + "rcPriority integer default 0,"
                + "rcTime varchar[19] default ''"
                + ");");
        // The descending index on rcPriority lets a query that takes the highest-priority cached
        // requests first read the index instead of sorting.
        sqlList.add("CREATE INDEX if not exists IDX_RequestCache_1 on T_RequestCache(rcPriority desc);");
        // The composite index leads with rcType, then rcPrivateType and rcPrivateData. rcTime is
        // declared 19 characters wide, the length of the yyyy-MM-dd HH:mm:ss strings this file
        // writes for timestamps.
        sqlList.add("CREATE INDEX if not exists IDX_RequestCache_2 on T_RequestCache (rcType,rcPrivateType,rcPrivateData,rcTime);");
        //PimLog
        sqlList.add("CREATE TABLE if not exists T_PimLog ("
                + "plPK integer  primary key autoincrement,"
                + "plContactsId        varchar[50] not null default '',"
                + "plContactsServerId  varchar[50] not null default '',"
                + "plOperationType     varchar[10] not null default '', "
                + "plTimestamp         varchar[19] not null default '',"
                + "plData              text not null default ''"
                + ");");
        //DeptHot
        sqlList.add("CREATE TABLE T_DeptHot("
                + "hId     integer     primary key autoincrement,"
                + "hDeptId varchar[50] default '',"
                + "hCount  integer     default 0"
                + ");");
        // hDeptId is indexed but not unique. If two counter rows share a department, the left join
        // in V_Dept_Hot returns that department once per counter row.
        sqlList.add("CREATE INDEX if not exists IX_DeptHot_1 on T_DeptHot ('hDeptId' asc);");
        //DeptHot_View
        sqlList.add("CREATE VIEW if not exists V_Dept_Hot"
                + " as select dPk,dId,dExchangeId,dParentDeptId,dName,dPinyin,dOrder,dSyncTime,dModifyCount,dContactsCount,"
                + "dLockOrder,hCount,dExt from T_Dept a left join T_DeptHot b on a.dId = b.hDeptId order by a.dLockOrder desc,b.hCount desc,a.dOrder asc;");
        //ExchangeHot
        sqlList.add("create view if not exists V_Exchange_Contacts_Hot "
                + "as select cPK, cId, cName, cPinyin, cSex, cPosition, cExchangeId, cTopDeptId, cDeptId, cTelType1, cTelNumber1, cTelType2, "
                + "cTelNumber2, cTelType3, cTelNumber3, cTelType4, cTelNumber4, cTelType5, cTelNumber5, cTelType6, cTelNumber6, cSmsNumber, "
                + "cEmail, cMsn, cOrder, cLockOrder, cAccount, cLastLogTime,  clHot from T_Contact a left join  "
                + "(select clContactId,count(clContactId) clHot from T_CallLog group by clContactId) b on a.cId = b.clContactId "
                + "order by a.cLockOrder desc, b.clHot desc, a.cOrder asc;");
        //PimHot
        sqlList.add("create view if not exists V_Pim_Contacts_Hot as select pcId, pcContactsId, pcContactsName, pcPinyin, pcPhoneNo, pcPhoneSource, pcPhoneAllNo, "
                + "pcSortKey, pcContactsServerId, clHot from T_Pim_Contacts a "
                + "left join (select clName,count(1) clHot from T_CallLog group by clName) b on a.pcContactsName = b.clName "
                + "order by b.clHot desc, a.pcSortKey, a.pcPinyin;");
        //NumberView
        sqlList.add("create view V_Contacts_Numbers "
                + "as select cId,cName,cPinyin,cSex,cPosition,cExchangeId,dName,cTelNumber1 cTelNumber from T_Contact a left join T_Dept b on a.cTopDeptId = b.dId where cTelNumber <> ''"
                + "union select cId,cName,cPinyin,cSex,cPosition,cExchangeId,dName,cTelNumber2 cTelNumber from T_Contact a left join T_Dept b on a.cTopDeptId = b.dId where cTelNumber <> ''"
                + "union select cId,cName,cPinyin,cSex,cPosition,cExchangeId,dName,cTelNumber3 cTelNumber from T_Contact a left join T_Dept b on a.cTopDeptId = b.dId where cTelNumber <> ''"
                + "union select cId,cName,cPinyin,cSex,cPosition,cExchangeId,dName,cTelNumber4 cTelNumber from T_Contact a left join T_Dept b on a.cTopDeptId = b.dId where cTelNumber <> ''"
                + "union select cId,cName,cPinyin,cSex,cPosition,cExchangeId,dName,cTelNumber5 cTelNumber from T_Contact a left join T_Dept b on a.cTopDeptId = b.dId where cTelNumber <> ''"
                + "union select cId,cName,cPinyin,cSex,cPosition,cExchangeId,dName,cTelNumber6 cTelNumber from T_Contact a left join T_Dept b on a.cTopDeptId = b.dId where cTelNumber <> '';");

        // IM
        sqlList.add("create table if not exists T_Message(  mPK integer primary key autoincrement, mId varchar[50],mOrientation char[1] not null, "
                + "mFrom varchar[100] not null, mTo varchar[100], mBody blob, mEvent varchar[2],mMsgType varchar[2], mTimestamp varchar[20], mExtension blob )");
        // In upgraded databases the columns mId and mEvent are appended by ALTER TABLE in case
        // 202010210, so they sit at the end of T_Message rather than after mPK. Code that reads
        // columns by position from SELECT * would see a different order than on a fresh install.
        sqlList.add("CREATE INDEX if not exists IX_Message_1 on T_Message ('mFrom','mTo');");
        // mTimestamp is a varchar, so this descending index orders by text comparison, not by
        // numeric value.
        sqlList.add("CREATE INDEX if not exists IX_Message_2 on T_Message ('mTimestamp' desc);");
        // ChatHistory rows are keyed by hAccount and hContactsId, which are both NOT NULL with
        // defaults. hLasttime is 19 characters wide, matching this file's timestamp pattern.
        sqlList.add("create table if not exists T_ChatHistory( hPK integer primary key autoincrement, hAccount varchar[20] default '' not null, "
                + "hContactsId varchar[50] default '' not null, hName varchar[100] default '' not null, hOrg  varchar[1000] default '', hSex  char[1], hLasttime varchar[19] )");
        sqlList.add("create index if not exists IX_ChatHistory_1 on T_ChatHistory('hLasttime' desc);");
        // The hAccount index lets one account's chat history be selected without scanning the
        // table.
        sqlList.add("create index if not exists IX_ChatHistory_2 on T_ChatHistory('hAccount');");
        // aFrom is indexed but not unique (IX_MessageAlert_1), so nothing here limits a sender to
        // one alert row.
        sqlList.add("create table if not exists T_MessageAlert( aid integer primary key autoincrement, aFrom varchar[100] not null , aCount integer, aReaded char[1] );");
        sqlList.add("create index if not exists IX_MessageAlert_1 on T_MessageAlert ('aFrom');");

        // The tab characters inside this and later strings are plain whitespace to SQLite and do
        // not change the column definitions.
        sqlList.add("CREATE TABLE if not exists T_MessageBar ("
                + "mbPK         integer primary key autoincrement,"
                + "mbId\t\t  varchar[20]  not null default '',"
                + "mbContent    text  not null default '',"
                + "mbType       varchar[20]  not null default '',"
                + "mbTime       integer  not null default 0 ,"
                + "mbPrivate    text not null default ''"
                + ");");
        // This index lets bar entries of one mbType be read in mbTime order. mbTime is an integer,
        // so it sorts numerically.
        sqlList.add("CREATE INDEX if not exists IX_MessageBar_1 on T_MessageBar ('mbType' asc,'mbTime' asc);");

        // The ssTimes, ssStatus index supports selecting queued schedule changes by those two
        // columns. T_Sync_Schedule2 below has the same columns.
        sqlList.add("CREATE TABLE if not exists T_Sync_Schedule ("
                + "ssId         integer primary key autoincrement,"
                + "ssStatus\t  integer  not null default 0 ,"
                + "ssChanges    text  not null default '',"
                + "ssTimes       integer  not null default 0 "
                + ");");
        sqlList.add("CREATE INDEX if not exists IX_Sync_Schedule_1 on T_Sync_Schedule ('ssTimes' asc,'ssStatus' asc);");

        // iSchedule has the same width as T_Schedule.sId. The link between an invitee and a
        // schedule exists only by matching values, since no foreign key is declared.
        sqlList.add("CREATE TABLE if not exists T_Invitee ("
                + "iId          integer      primary key autoincrement,"
                + "iContactsId  varchar[50]  default '' not null,"
                + "iTopDeptId   varchar[50]  default '' not null,"
                + "iTopDeptName varchar[100] default '' not null,"
                + "iSchedule    varchar[36]  default '' not null,"
                + "iName        varchar[100] default '' not null,"
                + "iStatus      integer      default 0 not null,"
                + "iSex         integer      default 0 not null,"
                + "iPhone       varchar[50]  default '' not null,"
                + "iPinyin      varchar[100] default '' not null,"
                + "iCreate      integer      default 0 not null,"
                + "iIdentity    varchar[100] default '' not null,"
                + "iDeleteFlag  integer      default 0 not null,"
                + "iPosition    varchar[50]  default '' not null);");
        // sId is a declared text primary key. It is not an alias for the rowid as an INTEGER
        // PRIMARY KEY would be, so callers supply the id, and inserting an existing id fails.
        sqlList.add("CREATE TABLE if not exists T_Schedule ("
                + "sId             varchar[36]  default '' not null      primary key,"
                + "sStarttime      integer  not null default 0 ,"
                + "sEndtime        integer  not null default 0 ,"
                + "sLocation       text  not null default '',"
                + "sTitle          text  not null default '',"
                + "sContent        text  not null default '',"
                + "sLogtime        integer  not null default 0 ,"
                + "sRepeat         integer  default 0 not null,"
                + "sAlarm          integer  not null default 0 ,"
                + "sOperation      integer  default 0 not null,"
                + "sSyncStatus     integer  default 0 not null,"
                + "sType           integer  default 0 not null,"
                + "sSource         integer  default 0 not null,"
                + "sVersion        integer  default 0 not null,"
                + "sDeleted        integer  default 0 not null,"
                + "sAlarmString    varchar[100] default '' not null,"
                + "sPlatformFlag   varchar[50] default '' not null,"
                + "sUnread         integer  default 0 not null);");
        // aScheduleId mirrors the width of T_Schedule.sId. Case 202010504 creates this table with
        // varchar instead of text for two columns, and both type names give SQLite TEXT affinity.
        sqlList.add("CREATE TABLE if not exists T_Attachement ("
                + "aId          integer      primary key autoincrement,"
                + "aScheduleId  varchar[36]  default '' not null,"
                + "aFilename    text default '' not null,"
                + "aDescription varchar[100] default '' not null,"
                + "aFilePath    varchar[30]  default '' not null,"
                + "aSdcardPath  varchar[30]  default '' not null,"
                + "aUrlAddress  text default '' not null);");
        sqlList.add("CREATE TABLE if not exists T_Attachment2 ("
                + "aId          \t\t\tinteger      primary key autoincrement,"
                + "aPostingPlatformId  \ttext,"
                + "aFilename    \t\t\ttext default '' not null,"
                + "aFileMD5     \t\t\ttext default '' not null,"
                + "aUrlAddress  \t\t\ttext default '' not null);");
        // pTitle is NOT NULL without a default, so every insert must supply it. pVersion starts at
        // 1 rather than 0.
        sqlList.add("CREATE TABLE if not exists T_Posting2 ("
                + "pId                     integer    primary key    autoincrement,"
                + "pServerGuid             text       not null       default '',"
                + "pPostingPlatformId      text       not null       default '',"
                + "pPostingPlatformFlag    text       not null       default '',"
                + "pOrganization           text       not null       default '',"
                + "pTitle                  text       not null,"
                + "pStartTime              integer    not null       default 0 ,"
                + "pEndTime                integer    not null       default 0 ,"
                + "pLocation               text                      default '' ,"
                + "pContent                text                      default '',"
                + "pAlarmString            text       not null       default '',"
                + "pLogTime                integer    not null       default 0,"
                + "pLastEditTime           integer    not null       default 0,"
                + "pVersion                integer    not null       default 1,"
                + "pState                  integer    not null       default 0,"
                + "pDeleteFlag             integer    not null       default 0,"
                + "pRecordCreateTime       integer    not null       default 0);");
        sqlList.add("CREATE TABLE if not exists T_Receipt2 ("
                + "rId          \t\t\tinteger      primary key autoincrement,"
                + "rPostingPlatformId  \ttext,"
                + "rReceiptPlatformId    \ttext default '' not null,"
                + "rOrganization     \t\ttext default '');");
        // pPhoneNumber is the one participant column declared NOT NULL without a default, so
        // inserts must provide it.
        sqlList.add("CREATE TABLE if not exists T_Participant2 ("
                + "pId         \t\tinteger primary key autoincrement,"
                + "pPostingPlatformId\t\ttext default '' not null ,"
                + "pReceiptPlatformId\t\ttext default '' not null ,"
                + "pPhoneNumber\t\ttext not null ,"
                + "pName\t            text default '' not null ,"
                + "pPinyin\t        text default '' not null ,"
                + "pPosition\t        text default '' not null ,"
                + "pIdentityFlag\t    integer default 0 not null ,"
                + "pIdentity\t        text default '' not null ,"
                + "pRead\t            integer\tdefault 0 not null ,"
                + "pSex\t            integer\tdefault 0 not null ,"
                + "pDeleteFlag\t    integer\tdefault 0 not null);");
        sqlList.add("CREATE TABLE if not exists T_Sync_Schedule2 ("
                + "ssId         integer primary key autoincrement,"
                + "ssStatus\t  integer  not null default 0 ,"
                + "ssChanges    text  not null default '',"
                + "ssTimes      integer  not null default 0 "
                + ");");
        // rLogTime is NOT NULL with no default and is stored as text, unlike the integer times of
        // T_Posting2.
        sqlList.add("CREATE TABLE if not exists T_ReplayMessage2 ("
                + "rId         \t\t\tinteger primary key autoincrement,"
                + "rContent\t\t\t\ttext default '' not null ,"
                + "rName\t\t\t\t\ttext default '' not null ,"
                + "rLogTime\t\t\t\ttext not null ,"
                + "rGuid\t            \ttext default '' not null ,"
                + "rPostingGuid\t        text default '' not null ,"
                + "rPostingPlatformFlag\ttext default '' not null ,"
                + "rPostingPlatformId\t    text default '' not null ,"
                + "rPhoneNumber\t        text default '' not null ,"
                + "rState\t\t\t\t\tinteger  not null default 0 ,"
                + "rMessageId\t    \t\ttext default '' not null);");
        // T_ChangedCache has only NOT NULL text columns with defaults; nothing here indexes or
        // constrains them.
        sqlList.add("CREATE TABLE if not exists T_ChangedCache ("
                + "cPK         \t\t\tinteger primary key autoincrement,"
                + "cCategory\t\t\t\ttext default '' not null ,"
                + "cCategoryName\t\t\ttext default '' not null ,"
                + "cPrivateKey           \ttext default '' not null ,"
                + "cPrivateData\t        text default '' not null ,"
                + "cUpdateTime    \t\ttext default '' not null);");
        // T_Chat declares every column NOT NULL with a default except cPk, so an insert that names
        // only some columns still produces a complete row.
        sqlList.add("CREATE TABLE if not exists T_Chat (cPk          integer    not null    primary key autoincrement,"
                + "cOwnerId        text    not null    default '',"
                + "cToId           text    not null    default '',"
                + "cDirection   integer    not null    default 0,"
                + "cDate        integer    not null    default 0,"
                + "cMessage        text    not null    default '',"
                + "cExtension      text    not null    default '',"
                + "cMsgType     integer    not null    default 0,"
                + "cRead        integer    not null    default 0,"
                + "cPacketId       text    not null    default '',"
                + "cSendNO         text    not null    default ''"
                + ");");
        sqlList.add("CREATE INDEX if not exists IX_Chat_1 on T_Chat ('cDate' asc);");
        sqlList.add("CREATE INDEX if not exists IX_Chat_2 on T_Chat ('cOwnerId' asc);");
        // This index leads with cToId and cMsgType, so one peer's messages of one type can be read
        // in cDate order from the index.
        sqlList.add("CREATE INDEX if not exists IX_Chat_3 on T_Chat ('cToId' asc, 'cMsgType' asc, 'cDate' asc);");
        // Supports filtering on a cDirection value combined with a cRead value.
        sqlList.add("CREATE INDEX if not exists IX_Chat_4 on T_Chat ('cDirection' asc, 'cRead' asc);");
        // cPacketId is indexed but not unique.
        sqlList.add("CREATE INDEX if not exists IX_Chat_5 on T_Chat ('cPacketId' asc);");

        // amId is a text primary key, so announcements are identified by a caller-supplied id and
        // a repeated id fails to insert.
        sqlList.add("CREATE TABLE if not exists T_Announcement (amId                  text       not null    primary key,"
                + "amExchangeId          text       not null,"
                + "amTitle               text       not null,"
                + "amPublishTime         text       not null    default '',"
                + "amPublishTimestamp    integer    not null    default 0,"
                + "amContent             text"
                + ");");
        sqlList.add("CREATE INDEX if not exists IX_Announcement_1 on T_Announcement ('amExchangeId' asc);");
        // This index serves one exchange's announcements read newest first by amPublishTimestamp.
        sqlList.add("CREATE INDEX if not exists IX_Announcement_2 on T_Announcement ('amExchangeId' asc, 'amPublishTimestamp' desc);");
        // amrExchangeId is the primary key, giving at most one refresh record per exchange.
        sqlList.add("CREATE TABLE if not exists T_AnnouncementRefresh (amrExchangeId          text       not null    primary key,"
                + "amrRefreshTimestamp    integer    not null    default 0,"
                + "amrTotal               integer    not null    default 0"
                + ");");
        sqlList.add("CREATE TABLE if not exists T_AnnouncementVisit (amvId                  text       not null    primary key,"
                + "amvExchangeId          text       not null,"
                + "amvPublishTimestamp    integer    not null    default 0"
                + ");");
        // The index gives each exchange's visit records in descending amvPublishTimestamp order.
        sqlList.add("CREATE INDEX if not exists IX_AnnouncementVisit_1 on T_AnnouncementVisit ('amvExchangeId' asc, 'amvPublishTimestamp' desc);");

        //AssistantCache
        sqlList.add("CREATE TABLE if not exists T_AssistantCache (cPk         integer    not null    primary key autoincrement,"
                + "cTypeCode   integer    not null    default 0,"
                + "cV0         text,"
                + "cV1         text,"
                + "cV2         text,"
                + "cV3         text,"
                + "cV4         text,"
                + "cV5         text,"
                + "cV6         text,"
                + "cV7         text,"
                + "cV8         text,"
                + "cV9         text,"
                + "cOrder      integer default 999"
                + ");");


        // Wraps the whole list in one transaction. SQLite writes it as one unit, and if any
        // statement fails none of the schema is kept.
        db.beginTransaction();
        try {
            // execSQL runs a single statement per call, which is why each table, index, view and
            // insert is its own list entry rather than part of one script.
            for (String sql : sqlList) {
                db.execSQL(sql);
            }
            // Reached only when every statement has run. Without this call, endTransaction rolls
            // the work back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is printed and swallowed, so onCreate returns normally even when its
            // statements were rolled back.
            e.printStackTrace();
        } finally {
            // Placed in finally so the transaction is ended on both paths. SQLiteDatabase
            // transactions nest, so if an enclosing transaction is open, ending this one without
            // success makes the enclosing one roll back when it ends.
            db.endTransaction();
        }
    }

    /**
     * Collects the statements from the case matching oldVersion down to the last case and runs
     * them as one transaction. For example, a database stored at 202010425 gets sUnread added to
     * T_Schedule, then every statement from case 202010504 onward, ending with the
     * DeptExUpgradeTime row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Computed once per upgrade run, so every time-valued seed inserted in that run (DeptTime,
        // HotDeptTime, DeptExUpgradeTime) carries the same string.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // Statements are only gathered inside the switch. Nothing runs until the transaction
        // below, so the order in which cases append is the order of execution.
        ArrayList<String> sqlList = new ArrayList<String>();
        // Each case falls through so that every later migration step is applied as well
        switch (oldVersion) {
            // The oldest handled version. It drops two triggers if they exist and rewrites SyncUrl
            // to the value onCreate seeds.
            case 2: {
                sqlList.add("DROP Trigger if exists TRG_Dept_DELETE;");
                sqlList.add("DROP Trigger if exists TRG_Exchange_DELETE;");
                sqlList.add("UPDATE T_System set sValue='http://update-mobile.example:4363/EDI/DataInf' where sKey='SyncUrl';");
            }
            // Creates T_Pim_Contacts with six columns only. Cases 201000509, 201000812 and
            // 202001205/202001206 then add pcPhoneAllNo, pcContactsServerId and pcSortKey, and the
            // fall-through runs all of them for a database starting here or at case 2.
            case 200000412: {
                sqlList.add("CREATE TABLE if not exists T_Pim_Contacts ("
                        + "pcId           integer     primary key autoincrement,"
                        + "pcContactsId   varchar[50] not null default '',"
                        + "pcContactsName text        default '',"
                        + "pcPinyin       text        default '',"
                        + "pcPhoneNo      varchar[20] default '',"
                        + "pcPhoneSource  varchar[10] default '')");
                sqlList.add("CREATE INDEX if not exists IX_Pim_Contacts_1 on T_Pim_Contacts('pcContactsId' asc);");
                // Creates T_CallLog and its four indexes with the same definitions as onCreate.
                sqlList.add("CREATE TABLE if not exists T_CallLog ("
                        + "clPK          integer      primary key autoincrement,"
                        + "clId          varchar[50]  default '' not null,"
                        + "clName        varchar[100] default '' not null,"
                        + "clPinyin      varchar[100] default '' not null,"
                        + "clSex         boolean      default false not null,"
                        + "clPosition    varchar[100] default '' not null,"
                        + "clNumber      varchar[50]  default '' not null,"
                        + "clType        integer      default 0 not null,"
                        + "clContactId   varchar[50]  default '' not null,"
                        + "clExchangeId  varchar[50]  default '' not null,"
                        + "clTopDeptName varchar[100] default '' not null,"
                        + "clDate        integer      default 0 not null,"
                        + "clDuration    integer      default 0 not null,"
                        + "clStatus      integer      default 0 not null"
                        + ");");
                sqlList.add("CREATE UNIQUE INDEX if not exists IX_CallLog_1 on T_CallLog ('clId' asc);");
                sqlList.add("CREATE INDEX if not exists IX_CallLog_2 on T_CallLog ('clName' asc,'clPinyin' asc,'clNumber' asc);");
                sqlList.add("CREATE INDEX if not exists IX_CallLog_3 on T_CallLog ('clDate' desc);");
                sqlList.add("CREATE INDEX if not exists IX_CallLog_4 on T_CallLog ('clStatus' asc);");
            }
            case 200000418: {
                sqlList.add("CREATE INDEX if not exists IX_Pim_Contacts_2 on T_Pim_Contacts('pcPinyin' asc);");
            }
            // SQLite requires a non-null default when ADD COLUMN declares NOT NULL. The default 0
            // makes these two ALTERs valid and fills 0 into every existing row.
            case 200000421: {
                sqlList.add("ALTER TABLE T_Exchange ADD COLUMN eContactsCount" + " integer" + " default" + " 0 not null;");
                sqlList.add("ALTER TABLE T_Dept ADD COLUMN dContactsCount" + " integer" + " default" + " 0 not null;");
            }
            // CalculateContacts is seeded here only. onCreate's T_System list has no such key, so
            // only databases upgraded through this case have the row.
            case 201000504: {
                sqlList.add("INSERT INTO T_System(sKey,sValue) VALUES('CalculateContacts','true');");
            }
            case 201000509: {
                // Appended as the last column of T_Pim_Contacts. Existing rows read the default.
                sqlList.add("ALTER TABLE T_Pim_Contacts ADD COLUMN pcPhoneAllNo" + " varchar[240]" + " default" + " '';");
            }
            // These inserts assume DialList and SmsPrefix are absent. The unique cKey index turns
            // an existing key into an error that rolls back the whole upgrade.
            case 201000513: {
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('DialList','1,2');");
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('SmsPrefix','DEFAULT');");
            }
            // Two stored versions share one entry point, so a database at either gets the same
            // statements from here on.
            case 201000602:
            case 201000607: {
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('ExchangeSearch','1');");
            }
            case 201000622:
            case 201000623: {
                // All account rows are removed before aContactId is added, so accounts stored by
                // these builds do not survive the upgrade.
                sqlList.add("DELETE FROM T_Account;");
                sqlList.add("ALTER TABLE T_Account " + " ADD COLUMN aContactId" + " varchar[50]" + " default" + " '';");
            }
            case 201000701: {
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('SyncCallLogTimestamp','');");
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('Sleep','1|22:00|07:00');");
            }
            // Creates T_RequestCache with five columns. Case 201000805 adds rcPrivateType and
            // rcPrivateData next.
            case 201000719: {
                sqlList.add("CREATE TABLE if not exists T_RequestCache ("
                        + "rcPK       integer      primary key autoincrement,"
                        + "rcType     varchar[100] default '',"
                        + "rcBody     text         default '',"
                        + "rcPriority integer      default 0,"
                        + "rcTime     varchar[19]  default ''"
                        + ");");
                sqlList.add("CREATE INDEX if not exists IDX_RequestCache_1 on T_RequestCache(rcPriority desc);");
            }
            case 201000805: {
                sqlList.add("ALTER TABLE T_RequestCache ADD COLUMN" + " rcPrivateType " + "varchar[50] default '';");
                sqlList.add("ALTER TABLE T_RequestCache ADD COLUMN" + " rcPrivateData " + "varchar[100] default '';");
                // This index names the two columns added just above, so it must stay after the
                // ALTERs in the list.
                sqlList.add("CREATE INDEX if not exists IDX_RequestCache_2 on T_RequestCache (rcType,rcPrivateType,rcPrivateData,rcTime);");
            }
            case 201000812: {
                sqlList.add("INSERT INTO T_Config (cKey,cValue) VALUES ('AutoSyncContacts', 'false');");
                sqlList.add("INSERT INTO T_System (sKey,sValue) VALUES ('PimSyncFull','');");
                // pcContactsServerId is NOT NULL, which ADD COLUMN allows only because of the
                // default, and every existing PIM contact gets that default.
                sqlList.add("ALTER TABLE T_Pim_Contacts" + " ADD COLUMN pcContactsServerId" + " varchar[50]" + " not null default '';");
                sqlList.add("CREATE TABLE if not exists T_PimLog ("
                        + "plPK                integer     primary key autoincrement,"
                        + "plContactsId        varchar[50] not null default '',"
                        + "plContactsServerId  varchar[50] not null default '',"
                        + "plOperationType     varchar[10] not null default '', "
                        + "plTimestamp         varchar[19] not null default '',"
                        + "plData              text        not null default ''"
                        + ");");
            }
            // Brings T_Account up to onCreate's shape with aTopDeptId and aDeptFullName, and adds
            // the five PIM sync-time keys, all empty.
            case 202000930: {
                sqlList.add("ALTER TABLE T_Account" + " ADD COLUMN aTopDeptId" + " varchar[20]" + "  default '' not null;");
                sqlList.add("ALTER TABLE T_Account" + " ADD COLUMN aDeptFullName" + " text" + " default '' not null;");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('LastPimSyncTime','');");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('PimCallLogBackupTime','');");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('PimCallLogRestoreTime','');");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('PimSmsBackupTime','');");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('PimSmsRestoreTime','');");
            }
            case 202001024:
            case 202001028: {
                // The Secretary keys get the same values as onCreate seeds.
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('SecretaryAuth','false');");
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('SecretarySetting', '0|0|1');");
            }
            case 202001121: {
                // Overwrites AppFirst and SyncInterval with the values onCreate seeds, whatever
                // older builds stored.
                sqlList.add("UPDATE T_Config set cValue='2' where cKey='AppFirst';");
                sqlList.add("UPDATE T_Config set cValue='168' where cKey='SyncInterval';");
            }
            case 202001201: {
                // First version of the hot-department feature. The view below lacks dLockOrder and
                // dExt and is replaced in cases 202001207 and 204020902.
                sqlList.add("CREATE TABLE T_DeptHot("
                        + "hId integer primary key autoincrement,"
                        + "hDeptId varchar(50) default '',"
                        + "hCount integer default 0);");
                sqlList.add("CREATE INDEX if not exists IX_DeptHot_1 on T_DeptHot ('hDeptId' asc);");
                // Left-joins each department to its counter row. A department with no counter gets
                // null hCount, and SQLite sorts nulls last in descending order. With counts A 5, B
                // 2 and C none, the view lists A, B, C whatever their dOrder.
                sqlList.add("create view V_Dept_Hot as "
                        + "select dPk,dId,dExchangeId,dParentDeptId,dName,dPinyin,dOrder,dSyncTime,dModifyCount,dContactsCount,"
                        + "hCount from T_Dept a left join T_DeptHot b on a.dId = b.hDeptId order by b.hCount desc,a.dOrder asc");
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('DeptOrderType', '0');");
            }
            case 202001205:
            case 202001206: {
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('HelpMaskCalls','1');");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('HelpMaskPim','1');");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('HelpMaskDept1','1');");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('HelpMaskDept2','1');");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('HelpMaskMore','1');");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('HelpMaskSms1','1');");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('HelpMaskSms2','1');");
                // pcSortKey is added before its index and before V_Pim_Contacts_Hot, both of which
                // name it.
                sqlList.add("alter table T_Pim_Contacts add column pcSortKey text default '';");
                sqlList.add("create index if not exists IX_Pim_Contacts_3 on T_Pim_Contacts('pcSortKey' asc);");
                // Counts T_CallLog rows per clContactId and attaches the count to the contact
                // whose cId matches. With X logged 4 times, Y once and Z never, the view lists X,
                // Y, then Z, whose clHot is null.
                sqlList.add("create view if not exists V_Exchange_Contacts_Hot "
                        + "as select cPK, cId, cName, cPinyin, cSex, cPosition, cExchangeId, cTopDeptId, cDeptId, cTelType1, cTelNumber1, cTelType2, "
                        + "cTelNumber2, cTelType3, cTelNumber3, cTelType4, cTelNumber4, cTelType5, cTelNumber5, cTelType6, cTelNumber6, cSmsNumber, "
                        + "cEmail, cMsn, cOrder, clHot from T_Contact a left join  "
                        + "(select clContactId,count(clContactId) clHot from T_CallLog group by clContactId) b on a.cId = b.clContactId "
                        + "order by b.clHot desc,a.cOrder asc;");
                // The call count is matched on name text, not on an id. Two PIM contacts with the
                // same name both get the total of calls logged under that name, so three call-log
                // rows named N give each contact named N a clHot of 3. Equal counts fall back to
                // pcSortKey, then pcPinyin.
                sqlList.add("create view if not exists V_Pim_Contacts_Hot as select pcId, pcContactsId, pcContactsName, pcPinyin, pcPhoneNo, pcPhoneSource, pcPhoneAllNo, "
                        + "pcSortKey, pcContactsServerId, clHot from T_Pim_Contacts a "
                        + "left join (select clName,count(1) clHot from T_CallLog group by clName) b on a.pcContactsName = b.clName "
                        + "order by b.clHot desc, a.pcSortKey, a.pcPinyin;");
            }
            // A view's column list is fixed when it is created, so adding dLockOrder and
            // cLockOrder also requires dropping and recreating the views that should expose them.
            case 202001207: {
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('PimOrderType', '0');");
                sqlList.add("alter table T_Dept add column dLockOrder integer default 0;");
                // Dropped before the create. With only if not exists, the old definition would
                // remain.
                sqlList.add("drop view V_Dept_Hot;");
                // Locked departments now come first. For A (lock 0, count 5), B (lock 1, no
                // counter) and C (lock 0, no counter), the order is B, A, C.
                sqlList.add("create view if not exists V_Dept_Hot"
                        + " as select dPk,dId,dExchangeId,dParentDeptId,dName,dPinyin,dOrder,dSyncTime,dModifyCount,dContactsCount,"
                        + "dLockOrder,hCount from T_Dept a left join T_DeptHot b on a.dId = b.hDeptId order by a.dLockOrder desc,b.hCount desc,a.dOrder asc;");
                sqlList.add("alter table T_Contact add column cLockOrder integer default 0;");
                sqlList.add("drop view V_Exchange_Contacts_Hot;");
                sqlList.add("create view if not exists V_Exchange_Contacts_Hot as select cPK, cId, cName, cPinyin, cSex, cPosition, cExchangeId, cTopDeptId, cDeptId, cTelType1, cTelNumber1, cTelType2, "
                        + "cTelNumber2, cTelType3, cTelNumber3, cTelType4, cTelNumber4, cTelType5, cTelNumber5, cTelType6, cTelNumber6, cSmsNumber, "
                        + "cEmail, cMsn, cOrder, cLockOrder, clHot from T_Contact a left join  "
                        + "(select clContactId,count(clContactId) clHot from T_CallLog group by clContactId) b on a.cId = b.clContactId "
                        + "order by a.cLockOrder desc, b.clHot desc, a.cOrder asc;");
                sqlList.add("drop view V_Pim_Contacts_Hot;");
                // Recreated with the same definition used in case 202001205/202001206.
                sqlList.add("create view if not exists V_Pim_Contacts_Hot as select pcId, pcContactsId, pcContactsName, pcPinyin, pcPhoneNo, pcPhoneSource, pcPhoneAllNo, "
                        + "pcSortKey, pcContactsServerId, clHot from T_Pim_Contacts a "
                        + "left join (select clName,count(1) clHot from T_CallLog group by clName) b on a.pcContactsName = b.clName "
                        + "order by b.clHot desc, a.pcSortKey, a.pcPinyin;");
            }
            case 202001209: {
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('FlicherCalls','1');");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('FlicherDownload','1');");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('FlicherJianpin','1');");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('FlicherOrder','1');");
                // Besides the new Flicher and code keys, this case empties AppVersion on every
                // upgraded database.
                sqlList.add("UPDATE T_System set sValue='' where sKey='AppVersion';");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('GetAccountSms','');");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('GetValidcode','');");
            }
            case 202001212: {
                // Six selects, one per phone slot, each left-joined to the top department, so
                // dName is null when cTopDeptId matches no department. UNION removes duplicate
                // rows, so a contact with the same number in two slots yields one row for that
                // number.
                sqlList.add("create view V_Contacts_Numbers "
                        + "as select cId,cName,cPinyin,cSex,cPosition,cExchangeId,dName,cTelNumber1 cTelNumber from T_Contact a left join T_Dept b on a.cTopDeptId = b.dId where cTelNumber <> ''"
                        + "union select cId,cName,cPinyin,cSex,cPosition,cExchangeId,dName,cTelNumber2 cTelNumber from T_Contact a left join T_Dept b on a.cTopDeptId = b.dId where cTelNumber <> ''"
                        + "union select cId,cName,cPinyin,cSex,cPosition,cExchangeId,dName,cTelNumber3 cTelNumber from T_Contact a left join T_Dept b on a.cTopDeptId = b.dId where cTelNumber <> ''"
                        + "union select cId,cName,cPinyin,cSex,cPosition,cExchangeId,dName,cTelNumber4 cTelNumber from T_Contact a left join T_Dept b on a.cTopDeptId = b.dId where cTelNumber <> ''"
                        + "union select cId,cName,cPinyin,cSex,cPosition,cExchangeId,dName,cTelNumber5 cTelNumber from T_Contact a left join T_Dept b on a.cTopDeptId = b.dId where cTelNumber <> ''"
                        + "union select cId,cName,cPinyin,cSex,cPosition,cExchangeId,dName,cTelNumber6 cTelNumber from T_Contact a left join T_Dept b on a.cTopDeptId = b.dId where cTelNumber <> '';");
                sqlList.add("CREATE INDEX if not exists IX_Contact_4 on T_Contact ('cTopDeptId' asc);");
            }
            case 202001213:
            case 202001214: {
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('DeptNotice','true');");
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('DeptInterval','72');");
                // DeptTime takes the upgrade time computed at the start of onUpgrade, not the
                // original install time.
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('DeptTime','" + date + "');");
            }
            case 202001216:
            case 202001217: {
                // NOT NULL with a default, so existing exchanges get 0.
                sqlList.add("alter table T_Exchange add column eServerContactsCount integer default 0 not null;");
            }
            case 202001221:
            case 202001226: {
                // After the two ALTERs, V_Exchange_Contacts_Hot is dropped and recreated so that
                // it also returns cAccount and cLastLogTime.
                sqlList.add("alter table T_Contact add column cAccount varchar[20]  default '' ;");
                sqlList.add("alter table T_Contact add column cLastLogTime varchar[50]  default '';");
                sqlList.add("drop view V_Exchange_Contacts_Hot;");
                sqlList.add("create view if not exists V_Exchange_Contacts_Hot as select cPK, cId, cName, cPinyin, cSex, cPosition, cExchangeId, cTopDeptId, cDeptId, cTelType1, cTelNumber1, cTelType2, "
                        + "cTelNumber2, cTelType3, cTelNumber3, cTelType4, cTelNumber4, cTelType5, cTelNumber5, cTelType6, cTelNumber6, cSmsNumber, "
                        + "cEmail, cMsn, cOrder, cLockOrder, cAccount, cLastLogTime,  clHot from T_Contact a left join  "
                        + "(select clContactId,count(clContactId) clHot from T_CallLog group by clContactId) b on a.cId = b.clContactId "
                        + "order by a.cLockOrder desc, b.clHot desc, a.cOrder asc;");
            }
            case 202010113:
            case 202010118:
            case 202010119: {
                //im
                sqlList.add("create table if not exists T_Message(  mPK integer primary key autoincrement, mOrientation char[1] not null, mFrom varchar[100] not null, mTo varchar[100], mBody blob, mMsgType varchar[2], mTimestamp varchar[20], mExtension blob );");
                sqlList.add("CREATE INDEX if not exists IX_Message_1 on T_Message ('mFrom','mTo');");
                sqlList.add("CREATE INDEX if not exists IX_Message_2 on T_Message ('mTimestamp' desc);");

                sqlList.add("create table if not exists T_ChatHistory( hPK integer primary key autoincrement, hAccount varchar[20] default '' not null, hContactsId varchar[50] default '' not null, hName varchar[100] default '' not null, hOrg  varchar[1000] default '', hSex  char[1], hLasttime varchar[19] );");
                sqlList.add("create index if not exists IX_ChatHistory_1 on T_ChatHistory('hLasttime' desc);");
                sqlList.add("create index if not exists IX_ChatHistory_2 on T_ChatHistory('hAccount');");
            }
            case 202010210: {
                sqlList.add("create table if not exists T_MessageAlert( aid integer primary key autoincrement, aFrom varchar[100] not null , aCount integer, aReaded char[1] );");
                sqlList.add("create index if not exists IX_MessageAlert_1 on T_MessageAlert ('aFrom');");

                sqlList.add("CREATE TABLE if not exists T_MessageBar ("
                        + "mbPK         integer primary key autoincrement,"
                        + "mbId\t\t  varchar[20]  not null default '',"
                        + "mbContent    text  not null default '',"
                        + "mbType       varchar[20]  not null default '',"
                        + "mbTime       integer  not null default 0 ,"
                        + "mbPrivate    text not null default ''"
                        + ");");
                sqlList.add("CREATE INDEX if not exists IX_MessageBar_1 on T_MessageBar ('mbType' asc,'mbTime' asc);");

                // These ALTERs run after the T_Message create above when falling through. For a
                // database starting at 202010210 they extend the table made by an earlier build.
                sqlList.add("alter table T_Message add column mId varchar[50];");
                sqlList.add("alter table T_Message add column mEvent varchar[2];");
            }
            case 202010308: {
                // Adds the calendar key and the schedule tables. T_Invitee and T_Schedule are
                // created here without iIdentity, iDeleteFlag, sUnread, sAlarmString and
                // sPlatformFlag, which cases 202010425 and 202010531 onward add.
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('RegisterToCalendar','0');");
                sqlList.add("CREATE TABLE if not exists T_Sync_Schedule ("
                        + "ssId         integer primary key autoincrement,"
                        + "ssStatus\t  integer  not null default 0 ,"
                        + "ssChanges    text  not null default '',"
                        + "ssTimes      integer  not null default 0 "
                        + ");");
                sqlList.add("CREATE INDEX if not exists IX_Sync_Schedule_1 on T_Sync_Schedule ('ssTimes' asc,'ssStatus' asc);");
                sqlList.add("CREATE TABLE if not exists T_Invitee ("
                        + "iId          integer      primary key autoincrement,"
                        + "iContactsId  varchar[50]  default '' not null,"
                        + "iTopDeptId   varchar[50]  default '' not null,"
                        + "iTopDeptName varchar[100] default '' not null,"
                        + "iSchedule    varchar[36]  default '' not null,"
                        + "iName        varchar[100] default '' not null,"
                        + "iStatus      integer      default 0 not null,"
                        + "iSex         integer      default 0 not null,"
                        + "iPhone       varchar[50]  default '' not null,"
                        + "iPinyin      varchar[100] default '' not null,"
                        + "iCreate      integer      default 0 not null,"
                        + "iPosition    varchar[50]  default '' not null);");
                sqlList.add("CREATE TABLE if not exists T_Schedule ("
                        + "sId             varchar[36]  default '' not null      primary key,"
                        + "sStarttime      integer  not null default 0 ,"
                        + "sEndtime        integer  not null default 0 ,"
                        + "sLocation       text  not null default '',"
                        + "sTitle          text  not null default '',"
                        + "sContent        text  not null default '',"
                        + "sLogtime        integer  not null default 0 ,"
                        + "sRepeat         integer  default 0 not null,"
                        + "sAlarm          integer  not null default 0 ,"
                        + "sOperation      integer  default 0 not null,"
                        + "sSyncStatus     integer  default 0 not null,"
                        + "sType           integer  default 0 not null,"
                        + "sSource         integer  default 0 not null,"
                        + "sVersion        integer  default 0 not null,"
                        + "sDeleted        integer  default 0 not null);");
            }
            case 202010410:
            case 202010419: {
                // Empties T_Account, T_Exchange, T_Contact and T_Dept for databases passing
                // through here, so that data is held again only once it is written anew.
                sqlList.add("delete from T_Account;");
                sqlList.add("delete from T_Exchange;");
                sqlList.add("delete from T_Contact;");
                sqlList.add("delete from T_Dept;");
            }
            case 202010425: {
                // NOT NULL with a default, so existing schedules read 0.
                sqlList.add("ALTER TABLE T_Schedule ADD column sUnread integer default 0 not null;");
            }
            case 202010504: {
                sqlList.add("CREATE TABLE if not exists T_Attachement ("
                        + "aId          integer      primary key autoincrement,"
                        + "aScheduleId  varchar[36]  default '' not null,"
                        + "aFilename    varchar[100]  default '' not null,"
                        + "aDescription varchar[100] default '' not null,"
                        + "aFilePath    varchar[30]  default '' not null,"
                        + "aSdcardPath  varchar[30]  default '' not null,"
                        + "aUrlAddress  varchar[100] default '' not null);");
            }
            case 202010523: {
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('IMSI','');");
            }
            case 202010528: {
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('DestroyTimestamp','');");
            }
            case 202010531:
            case 202010613:
            case 202010614:
            case 202010702: {
                sqlList.add("alter table T_Schedule add column sAlarmString varchar[100];");
                // The correlated subquery copies each row's own sAlarm into the new sAlarmString.
                // TEXT affinity from the varchar type stores it as text, so an sAlarm of 5 becomes
                // '5'. It must run after the ALTER that creates the column.
                sqlList.add("update T_Schedule  set sAlarmString = (select sAlarm from T_Schedule as t2 where  T_Schedule.sid = t2.sid) ");
                sqlList.add("alter table T_Schedule add column sPlatformFlag varchar[50];");
                // Both iIdentity and iDeleteFlag are NOT NULL with defaults, which ADD COLUMN
                // requires, so existing invitees get the defaults.
                sqlList.add("alter table T_Invitee add column iIdentity    varchar[100] default '' not null;");
                sqlList.add("alter table T_Invitee add column iDeleteFlag  integer      default 0 not null;");
            }
            case 202010704: {
                sqlList.add("CREATE TABLE if not exists T_Attachment2 ("
                        + "aId          \t\t\tinteger      primary key autoincrement,"
                        + "aPostingPlatformId  \ttext,"
                        + "aFilename    \t\t\ttext default '' not null,"
                        + "aFileMD5     \t\t\ttext default '' not null,"
                        + "aUrlAddress  \t\t\ttext default '' not null);");
                // Creates T_Posting2 without pRecordCreateTime, which case 203010524 appends.
                sqlList.add("CREATE TABLE if not exists T_Posting2 ("
                        + "pId         \t\t\tinteger primary key autoincrement,"
                        + "pServerGuid\t\t\ttext default '' not null ,"
                        + "pPostingPlatformId\t\ttext default '' not null,"
                        + "pPostingPlatformFlag\ttext default '' not null,"
                        + "pOrganization\t\t\ttext default '',"
                        + "pTitle\t\t\t\t\ttext\tnot null,"
                        + "pStartTime\t\t\t\tinteger  not null default 0 ,"
                        + "pEndTime\t\t\t\tinteger  not null default 0 ,"
                        + "pLocation\t\t\t\ttext default '' ,"
                        + "pContent\t\t\t\ttext default '',"
                        + "pAlarmString    \t\ttext default '' not null,"
                        + "pLogTime\t\t\t\tinteger  not null default 0 ,"
                        + "pLastEditTime\t\t\tinteger  not null default 0 ,"
                        + "pVersion\t\t\t\tinteger  not null default 1 ,"
                        + "pState\t\t\t\t\tinteger  not null default 0 ,"
                        + "pDeleteFlag\t\t\tinteger  not null default 0);");
                sqlList.add("CREATE TABLE if not exists T_Receipt2 ("
                        + "rId          \t\t\tinteger      primary key autoincrement,"
                        + "rPostingPlatformId  \ttext,"
                        + "rReceiptPlatformId    \ttext default '' not null,"
                        + "rOrganization     \t\ttext default '');");
                sqlList.add("CREATE TABLE if not exists T_Participant2 ("
                        + "pId         \t\tinteger primary key autoincrement,"
                        + "pPostingPlatformId\t\ttext default '' not null ,"
                        + "pReceiptPlatformId\t\ttext default '' not null ,"
                        + "pPhoneNumber\t\ttext not null ,"
                        + "pName\t            text default '' not null ,"
                        + "pPinyin\t        text default '' not null ,"
                        + "pPosition\t        text default '' not null ,"
                        + "pIdentityFlag\t    integer default 0 not null ,"
                        + "pIdentity\t        text default '' not null ,"
                        + "pRead\t            integer\tdefault 0 not null ,"
                        + "pSex\t            integer\tdefault 0 not null ,"
                        + "pDeleteFlag\t    integer\tdefault 0 not null);");
                sqlList.add("CREATE TABLE if not exists T_Sync_Schedule2 ("
                        + "ssId         integer primary key autoincrement,"
                        + "ssStatus\t  integer  not null default 0 ,"
                        + "ssChanges    text  not null default '',"
                        + "ssTimes      integer  not null default 0 "
                        + ");");
            }
            case 202010801: {
                sqlList.add("CREATE TABLE if not exists T_ReplayMessage2 ("
                        + "rId         \t\t\tinteger primary key autoincrement,"
                        + "rContent\t\t\t\ttext default '' not null ,"
                        + "rName\t\t\t\t\ttext default '' not null ,"
                        + "rLogTime\t\t\t\ttext not null ,"
                        + "rGuid\t            \ttext default '' not null ,"
                        + "rPostingGuid\t        text default '' not null ,"
                        + "rPostingPlatformFlag\ttext default '' not null ,"
                        + "rPostingPlatformId\t    text default '' not null ,"
                        + "rPhoneNumber\t        text default '' not null ,"
                        + "rState\t\t\t\t\tinteger  not null default 0 ,"
                        + "rMessageId\t    \t\ttext default '' not null);");
                // SendClientOperateCacheTimestamp is inserted empty, matching onCreate.
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('SendClientOperateCacheTimestamp','');");
            }
            case 202010914: {
                // ScheduleAccessTime starts at '0', matching onCreate.
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('ScheduleAccessTime','0');");
            }
            case 202010918: {
                // Sets VersionInterval to the '72' that onCreate seeds.
                sqlList.add("UPDATE T_Config set cValue='72' where cKey='VersionInterval';");
            }
            case 203001220:
            case 203001225:
            case 203010104:
            case 203010105:
            case 203010128: {
                // Five stored versions share this entry, all getting T_ChangedCache.
                sqlList.add("CREATE TABLE if not exists T_ChangedCache ("
                        + "cPK         \t\t\tinteger primary key autoincrement,"
                        + "cCategory\t\t\t\ttext default '' not null ,"
                        + "cCategoryName\t\t\ttext default '' not null ,"
                        + "cPrivateKey           \ttext default '' not null ,"
                        + "cPrivateData\t        text default '' not null ,"
                        + "cUpdateTime    \t\ttext default '' not null);");
            }
            case 203010129:
            case 203010225:
            case 203010325: {
                // Adds the two chat config keys, T_Chat with its five indexes, and then removes
                // cached requests.
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('IMChatAccount', '');");
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('ChatAndSmsMode', '0');");
                sqlList.add("CREATE TABLE if not exists T_Chat (cPk          integer    not null    primary key autoincrement,"
                        + "cOwnerId        text    not null    default '',"
                        + "cToId           text    not null    default '',"
                        + "cDirection   integer    not null    default 0,"
                        + "cDate        integer    not null    default 0,"
                        + "cMessage        text    not null    default '',"
                        + "cExtension      text    not null    default '',"
                        + "cMsgType     integer    not null    default 0,"
                        + "cRead        integer    not null    default 0,"
                        + "cPacketId       text    not null    default '',"
                        + "cSendNO         text    not null    default ''"
                        + ");");
                sqlList.add("CREATE INDEX if not exists IX_Chat_1 on T_Chat ('cDate' asc);");
                sqlList.add("CREATE INDEX if not exists IX_Chat_2 on T_Chat ('cOwnerId' asc);");
                sqlList.add("CREATE INDEX if not exists IX_Chat_3 on T_Chat ('cToId' asc, 'cMsgType' asc, 'cDate' asc);");
                sqlList.add("CREATE INDEX if not exists IX_Chat_4 on T_Chat ('cDirection' asc, 'cRead' asc);");
                sqlList.add("CREATE INDEX if not exists IX_Chat_5 on T_Chat ('cPacketId' asc);");

                // Deletes only T_RequestCache rows whose rcType is exactly 'replay'; other request
                // types stay queued.
                sqlList.add("delete from T_RequestCache where rcType='replay'");

            }
            case 203010524: {
                // NOT NULL with a default, so existing postings read 0.
                sqlList.add("alter table T_Posting2 add column pRecordCreateTime    integer    not null    default 0;");
            }
            case 204000626: {
                sqlList.add("CREATE TABLE if not exists T_Announcement (amId                  text       not null    primary key,"
                        + "amExchangeId          text       not null,"
                        + "amTitle               text       not null,"
                        + "amPublishTime         text       not null    default '',"
                        + "amPublishTimestamp    integer    not null    default 0,"
                        + "amContent             text"
                        + ");");
                sqlList.add("CREATE INDEX if not exists IX_Announcement_1 on T_Announcement ('amExchangeId' asc);");
                sqlList.add("CREATE INDEX if not exists IX_Announcement_2 on T_Announcement ('amExchangeId' asc, 'amPublishTimestamp' desc);");

                sqlList.add("CREATE TABLE if not exists T_AnnouncementRefresh (amrExchangeId          text       not null    primary key,"
                        + "amrRefreshTimestamp    integer    not null    default 0,"
                        + "amrTotal               integer    not null    default 0"
                        + ");");

                sqlList.add("CREATE TABLE if not exists T_AnnouncementVisit (amvId                  text       not null    primary key,"
                        + "amvExchangeId          text       not null,"
                        + "amvPublishTimestamp    integer    not null    default 0"
                        + ");");
                sqlList.add("CREATE INDEX if not exists IX_AnnouncementVisit_1 on T_AnnouncementVisit ('amvExchangeId' asc, 'amvPublishTimestamp' desc);");

                // Ten untyped text slots cV0 to cV9 plus cTypeCode. cOrder defaults to 999, so
                // rows inserted without an order sort after smaller explicit orders.
                sqlList.add("CREATE TABLE if not exists T_AssistantCache (cPk         integer    not null    primary key    autoincrement,"
                        + "cTypeCode   integer    not null    default 0,"
                        + "cV0         text,"
                        + "cV1         text,"
                        + "cV2         text,"
                        + "cV3         text,"
                        + "cV4         text,"
                        + "cV5         text,"
                        + "cV6         text,"
                        + "cV7         text,"
                        + "cV8         text,"
                        + "cV9         text,"
                        + "cOrder      integer default 999"
                        + ");");
            }
            case 204010726: {
                // Adds dExt to T_Dept. Note that case 204020902 below copies every department
                // column except dExt, so values written to it between these versions are reset.
                sqlList.add("ALTER TABLE T_Dept ADD COLUMN " + " dExt " + " text " + " default ''" + "  not null;");
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('HotDeptSwitch','true');");
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('HotDeptTime','" + date + "');");
            }
            case 204020902: {
                // Rebuild T_Dept through a backup copy and reset the assistant and hot-dept settings
                sqlList.add("ALTER TABLE T_Dept rename to T_Dept_Backup;");
                // Indexes stay attached to the renamed table under their old names. They are
                // dropped first because otherwise the if not exists creates below would find the
                // names taken, and the new T_Dept would get no indexes.
                sqlList.add("DROP INDEX if exists IX_Dept_1;");
                sqlList.add("DROP INDEX if exists IX_Dept_2;");
                sqlList.add("CREATE TABLE if not exists T_Dept ("
                        + "dPK            integer primary key autoincrement,"
                        + "dId            varchar[50]  default '' not null,"
                        + "dExchangeId    varchar[50]  default '' not null,"
                        + "dParentDeptId  varchar[50]  default '' not null,"
                        + "dName          varchar[100] default '' not null,"
                        + "dPinyin        varchar[100] default '' not null,"
                        + "dOrder         integer      default 65535 not null,"
                        + "dSyncTime      varchar[50]  default '' not null,"
                        + "dModifyCount   integer      default 0 not null,"
                        + "dLockOrder     integer      default 0 not null,"
                        + "dContactsCount integer      default 0 not null,"
                        + "dExt           text         default '' not null"
                        + ");");
                sqlList.add("CREATE UNIQUE INDEX if not exists IX_Dept_1 on T_Dept ('dId' asc);");
                sqlList.add("CREATE INDEX if not exists IX_Dept_2 on T_Dept ('dExchangeId' asc,'dParentDeptId' asc,'dOrder' asc,'dName' asc);");

                // dPK and dExt are left out of the copy. Each department keeps its dId, but its
                // dPK is assigned anew by the new table, and dExt takes its default in every row.
                sqlList.add("INSERT INTO T_Dept (dId,dExchangeId,dParentDeptId,dName,dPinyin,dOrder,dSyncTime,dModifyCount,dLockOrder,dContactsCount)"
                        + " select dId,dExchangeId,dParentDeptId,dName,dPinyin,dOrder,dSyncTime,dModifyCount,dLockOrder,dContactsCount from T_Dept_Backup;");
                // Dropped only after the INSERT has read it. Since the list runs in one
                // transaction, a failure at any point leaves the original T_Dept in place.
                sqlList.add("DROP TABLE T_Dept_Backup;");
                // The delete comes first because T_System is unique on sKey. Delete then insert
                // succeeds whether or not the key exists, and forces the value to '0'.
                sqlList.add("DELETE from T_System where sKey='AssistantResetTime';");
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('AssistantResetTime','0');");
                // Needed within one run: a database starting at 204010726 has just inserted both
                // keys in the case above, and inserting them again without this delete would
                // violate the unique cKey index.
                sqlList.add("DELETE from T_Config where cKey='HotDeptSwitch' or cKey='HotDeptTime';");
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('HotDeptSwitch','true');");
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('HotDeptTime','" + date + "');");
                // Requires V_Dept_Hot to exist, since no if exists is given. It is recreated with
                // dExt so its columns match onCreate's definition.
                sqlList.add("DROP VIEW V_Dept_Hot;");
                sqlList.add("CREATE VIEW V_Dept_Hot"
                        + " as select dPk,dId,dExchangeId,dParentDeptId,dName,dPinyin,dOrder,dSyncTime,dModifyCount,dContactsCount,"
                        + "dLockOrder,hCount,dExt from T_Dept a left join T_DeptHot b on a.dId = b.hDeptId order by a.dLockOrder desc,b.hCount desc,a.dOrder asc;");
            }
            case 204020905:
            case 204020913: {
                // VerifyAccount gets the same '0' that onCreate seeds.
                sqlList.add("INSERT INTO T_System (sKey,sValue) values('VerifyAccount','0');");
            }
            case 204021018: {
                // The newest migration. It stamps DeptExUpgradeTime with this run's time.
                sqlList.add("INSERT INTO T_Config (cKey,cValue) values('DeptExUpgradeTime','" + date + "');");
            }
            // Ends the chain after the newest block. An oldVersion matching no label adds nothing,
            // so the list stays empty.
            break;
        }

        // No transaction is opened when no case matched.
        if (sqlList.size() > 0) {
            // Same pattern as onCreate: the migration statements are kept or discarded together.
            db.beginTransaction();
            try {
                for (String sql : sqlList) {
                    db.execSQL(sql);
                    // Logs each statement at error level under the tag SQL after it succeeds. A
                    // statement that throws is not logged here, only its stack trace.
                    Log.e("SQL", sql);
                }
                // Reached only if every migration statement ran. Otherwise endTransaction rolls
                // them all back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Printed and swallowed, so onUpgrade returns normally even when the batch was
                // rolled back.
                e.printStackTrace();
            } finally {
                // Ends the transaction on both paths. It commits only when
                // setTransactionSuccessful was called.
                db.endTransaction();
            }
        }
    }
}
