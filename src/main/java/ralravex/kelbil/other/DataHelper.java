/*
 * Keeps the app's local SQLite store. onCreate builds every table on a fresh install, onUpgrade
 * adds the tables and the column introduced since older schema versions, and the remaining methods
 * are one-statement helpers per table. Most tables get an add, get, update and delete helper: add
 * inserts one row, get returns an unfiltered cursor over the whole table, and update and delete
 * pass no where clause, so they act on every row. A table that holds one row therefore works as a
 * single slot that update overwrites, but update on an empty table changes nothing, so an add must
 * come first. All helpers share the handle that SQLiteOpenHelper opens lazily, and each returned
 * cursor stays open until its caller closes it.
 */
package ralravex.kelbil.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.DateFormat;
import java.util.Date;

/**
 * Extends SQLiteOpenHelper so the framework compares the version stored in the database file with
 * DATABASE_VERSION on first open, then calls onCreate for a missing file or onUpgrade for an older
 * one.
 */
public class DataHelper extends SQLiteOpenHelper {

	/**
	 * File name of the database in the app's private databases directory; changing it makes the
	 * app open a new, empty database and leave the old file behind.
	 */
	public static final String DATABASE_NAME = "android_api.db";
	/**
	 * Schema version written into the file after onCreate or onUpgrade succeeds. The onUpgrade
	 * blocks are keyed to values below 12, so if this is raised to 13, none of them fire for a
	 * device already on 12, and any new migration needs its own condition.
	 */
	public static final int DATABASE_VERSION = 12;
	/**
	 * Table-name constants are concatenated straight into the create statements and passed to
	 * insert, query, update and delete, so renaming one points the code at a different on-disk
	 * table while existing installs keep the old one.
	 */
	public static final String TABLE = "Event";
	public static final String TABLE_SHIFR = "shifr";
	public static final String TABLE_TIMES = "times";
	public static final String TABLE_FACULTY = "faculty";
	public static final String TABLE_DEKANAT_USER = "userdekanat";
	public static final String TABLE_GROUPDEKANAT = "grDekanat";
	public static final String TABLE_SHEDULE = "shedule";
	public static final String TABLE_USER = "user";
	public static final String TABLE_TEACHER_USER = "userteacher";
	public static final String TABLE_DATE = "data";
	public static final String TABLE_TOKEN = "token";
	public static final String TABLE_YEAR = "Year";
	public static final String TABLE_ATTENDANCE = "attendance";
	public static final String TABLE_IDATTENDANCE = "IdAttandance";
	public static final String TABLE_VUZ = "vuz";
	public static final String TABLE_DIS = "disciplina";
	public static final String TABLE_TS = "typestady";
	public static final String TABLE_GT = "teachergr";
	public static final String TABLE_LANGUAGE = "language";
	/**
	 * Column-name constants serve as both create-statement columns and ContentValues keys; a key
	 * that matches no column in the target table makes insert or update fail for that call.
	 */
	public static final String TITLE_COLUMN = "title";
	public static final String DATE_COLUMN = "date";
	/**
	 * External user id stored in the user table, separate from the autoincrement _id that every
	 * table gets.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_LOGIN = "MobileLogin";
	public static final String KEY_FULNAME = "Fulname";
	public static final String KEY_FLAG = "flag";
	public static final String KEY_PASSWORD = "MobilePassword";
	public static final String KEY_TEACHER_ID = "id_teacher";
	public static final String KEY_TEACHER_LOGIN = "TeacherLogin";
	public static final String KEY_TEACHER_NAME = "TeacherName";
	public static final String KEY_TEACHER_PASSWORD = "TeacherPassword";
	public static final String KEY_DEKANAT_ID = "id_dekanat";
	public static final String KEY_DEKANAT_LOGIN = "DekanatLogin";
	public static final String KEY_DEKANAT_NAME = "DekanatName";
	public static final String KEY_DEKANAT_PASSWORD = "DekanatPassword";
	/**
	 * Same string as KEY_TEACHER_ID, so both constants name one column.
	 */
	public static final String KEY_EMPLOYEE_ID = "id_teacher";
	public static final String KEY_GROUP_ID = "id_group";
	/**
	 * Single text column of the data table, written by addToday and updateToday.
	 */
	public static final String KEY_DATE = "today";
	public static final String KEY_DIS_NAME = "disName";
	/**
	 * Each of the six schedule tables carries its own suffixed set of type, discipline, week,
	 * room, teacher and time columns, and every add or update helper must use the set that belongs
	 * to its table.
	 */
	public static final String KEY_EVERY_WEEK = "everyWeek";
	public static final String KEY_TIME = "time";
	public static final String KEY_AUDITORIANUMBER = "auditoriaNumber";
	public static final String KEY_TEACHER_NAME_SH = "teacherNameSH";
	public static final String KEY_DIS_NAME_TWO = "disNameTwo";
	public static final String KEY_EVERY_WEEK_TWO = "everyWeekTwo";
	public static final String KEY_TIME_TWO = "timeTwo";
	public static final String KEY_AUDITORIANUMBER_TWO = "auditoriaNumberTwo";
	public static final String KEY_TEACHER_NAME_SH_TWO = "teacherNameSHTwo";
	public static final String KEY_DIS_NAME_FREE = "disNameFree";
	public static final String KEY_EVERY_WEEK_FREE = "everyWeekTwo";
	public static final String KEY_TIME_FREE = "timeFree";
	public static final String KEY_AUDITORIANUMBER_FREE = "auditoriaNumberFree";
	public static final String KEY_TEACHER_NAME_SH_FREE = "teacherNameSHFree";
	public static final String KEY_DIS_NAME_FOUR = "disNameFour";
	public static final String KEY_EVERY_WEEK_FOUR = "everyWeekFour";
	public static final String KEY_TIME_FOUR = "timeFour";
	public static final String KEY_AUDITORIANUMBER_FOUR = "auditoriaNumberFour";
	public static final String KEY_TEACHER_NAME_SH_FOUR = "teacherNameSHFour";
	public static final String KEY_DIS_NAME_FIVE = "disNameFive";
	public static final String KEY_EVERY_WEEK_FIVE = "everyWeekFive";
	public static final String KEY_TIME_FIVE = "timeFive";
	public static final String KEY_AUDITORIANUMBER_FIVE = "auditoriaNumberFive";
	public static final String KEY_TEACHER_NAME_SH_FIVE = "teacherNameSHFive";
	public static final String KEY_DIS_NAME_SIX = "disNameSix";
	public static final String KEY_EVERY_WEEK_SIX = "everyWeekSix";
	public static final String KEY_TIME_SIX = "timeSix";
	public static final String KEY_AUDITORIANUMBER_SIX = "auditoriaNumberSix";
	public static final String KEY_TEACHER_NAME_SH_SIX = "teacherNameSHSix";
	public static final String KEY_TYPE_NAME = "studyTypeName";
	public static final String KEY_TYPE_NAME_TWO = "studyTypeNameTwo";
	public static final String KEY_TYPE_NAME_FREE = "studyTypeNameFree";
	public static final String KEY_TYPE_NAME_FOUR = "studyTypeNameFour";
	public static final String KEY_TYPE_NAME_FIVE = "studyTypeNameFive";
	public static final String KEY_TYPE_NAME_SIX = "studyTypeNameSix";
	public static final String KEY_WEEK_ID = "id_week";
	public static final String KEY_SUBJACT_ID = "id_subjact";
	public static final String KEY_SUBTIBY_ID = "id_typi";
	/**
	 * Declared as a text column in the Year table, although addYear and updateYear pass ints; with
	 * text affinity SQLite stores them as their decimal text.
	 */
	public static final String KEY_YEAR_ID = "yeara";
	public static final String KEY_CEMECTR_ID = "cemectr";
	public static final String KEY_IDATTANDANCE = "idattendance";
	public static final String KEY_NAME_VYZ = "namevyz";
	public static final String KEY_APP_VERSION = "appversion";
	public static final String KEY_IDVUZ = "idvyz";
	public static final String KEY_IPVUZ = "ipvyz";
	/**
	 * Same string as ID_TIME ("id_time"), so updateTimes writes the column that onCreate declared
	 * through ID_TIME.
	 */
	public static final String KEY_TIME_ID = "id_time";
	public static final String KEY_ID_DIS = "id_dis";
	public static final String KEY_NAME_DIS = "id_name";
	public static final String KEY_ID_TS = "typename";
	public static final String KEY_NAME_TS = "namets";
	public static final String KEY_ID_GT = "grname";
	public static final String KEY_NAME_GT = "namegr";
	public static final String ID_TOKEN ="id_token";
	public static final String ID_SHIFR ="id_shifr";
	/**
	 * Same string as KEY_GROUP_ID; it names the group column in grDekanat and in the attendance
	 * table.
	 */
	public static final String ID_GROUP ="id_group";
	public static final String NAME_GROUP ="name_group";
	public static final String ID_TIME = "id_time";
	public static final String NAME_TIME ="name_times";
	public static final String ID_FACULTY ="id_faculty";
	public static final String ID_LANGUAGE ="id_language";
	public static final String NAME_FACULTY ="name_faculty";
	/**
	 * Integer column of the grDekanat table, written alongside each group id and name.
	 */
	public static final String ID_STUDYTYPE = "id_studytipe";


	/**
	 * The five further schedule tables mirror the shedule layout, each with its own column
	 * constants.
	 */
	public static final String TABLE_SHEDULE_TWO = "shedule_two";

	public static final String TABLE_SHEDULE_FREE = "shedule_free";
	public static final String TABLE_SHEDULE_FOUR = "shedule_four";
	public static final String TABLE_SHEDULE_FIVE = "shedule_five";
	public static final String TABLE_SHEDULE_SIX = "shedule_six";

	/**
	 * Passing a null CursorFactory gives default cursors; no file I/O happens here, only on the
	 * first getWritableDatabase or getReadableDatabase call.
	 */
	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet. Every table that onUpgrade creates
		// must also be created here, so that a fresh install and an upgraded install end up with
		// the same tables.
		db.execSQL("create table "+ TABLE_DEKANAT_USER +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_DEKANAT_ID +" integer,"
				+ KEY_DEKANAT_LOGIN +" text,"
				+ KEY_DEKANAT_NAME + " text,"
				+ KEY_DEKANAT_PASSWORD + " text);");
		// The group table keeps the server id, a study-type id and a display name per row.
		db.execSQL("create table "+ TABLE_GROUPDEKANAT +"("
				+ "_id integer primary key autoincrement,"
				+ ID_GROUP +" integer,"
				+ ID_STUDYTYPE +" integer,"
				+ NAME_GROUP +" text);");
		db.execSQL("create table "+ TABLE_FACULTY +"("
				+ "_id integer primary key autoincrement,"
				+ ID_FACULTY +" integer,"
				+ NAME_FACULTY +" text);");
		db.execSQL("create table "+ TABLE_TIMES +"("
				+ "_id integer primary key autoincrement,"
				+ ID_TIME +" integer,"
				+ NAME_TIME +" text);");
		// User table: external id, login, full name, an integer flag and password, all as written
		// by addPhone and updateUser.
		db.execSQL("create table "+ TABLE_USER +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_ID +" integer,"
				+ KEY_LOGIN +" text,"
				+ KEY_FULNAME + " text,"
				+ KEY_FLAG +" integer,"
				+ KEY_PASSWORD +" text);");
	    // Single text column; addToken inserts a row per call and deleteToken clears them all.
	    db.execSQL("create table "+ TABLE_TOKEN +"("
				+ "_id integer primary key autoincrement,"
				+ ID_TOKEN +" text);");
		// Event rows keep a title and a formatted date string; the autoincrement _id is what
		// deleteEvent matches on.
		db.execSQL("create table " + TABLE + "("
				+ "_id integer primary key autoincrement,"
				+ TITLE_COLUMN + " text,"
				+ DATE_COLUMN + " text);");
		// Teacher account table; id_teacher here is the same column name the attendance table
		// uses.
		db.execSQL("create table "+ TABLE_TEACHER_USER +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_TEACHER_ID +" integer,"
				+ KEY_TEACHER_LOGIN +" text,"
				+ KEY_TEACHER_NAME +" text,"
				+ KEY_TEACHER_PASSWORD +" text);");
		db.execSQL("create table "+ TABLE_YEAR +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_YEAR_ID +" text,"
				+ KEY_CEMECTR_ID +" text);");
		db.execSQL("create table "+ TABLE_DATE +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_DATE +" text);");
		// Only id_week is declared integer; the other five id columns are text, so the ints from
		// addAttendance are stored as text and cursor getInt converts them back.
		db.execSQL("create table "+ TABLE_ATTENDANCE +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_WEEK_ID +" integer,"
				+ KEY_SUBJACT_ID +" text,"
				+ KEY_SUBTIBY_ID +" text,"
				+ KEY_TEACHER_ID+" text,"
				+ KEY_GROUP_ID+" text,"
				+ KEY_TIME_ID+" text);");
		// Integer column that stores the boolean from addIdattendance and updateIdattendance as 1
		// or 0.
		db.execSQL("create table "+ TABLE_IDATTENDANCE +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_IDATTANDANCE +" integer);");
		// The appversion column is also added by onUpgrade for databases coming from version 8.
		db.execSQL("create table "+ TABLE_VUZ +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_IDVUZ +" integer,"
				+ KEY_NAME_VYZ +" text,"
				+ KEY_APP_VERSION +" integer,"
				+ KEY_IPVUZ +" text);");
		db.execSQL("create table "+ TABLE_DIS +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_ID_DIS +" integer,"
				+ KEY_NAME_DIS +" text);");
		db.execSQL("create table "+ TABLE_TS +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_ID_TS +" integer,"
				+ KEY_NAME_TS +" text);");
		db.execSQL("create table "+ TABLE_GT +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_ID_GT +" integer,"
				+ KEY_NAME_GT +" text);");
		// First schedule table; it is the only schedule table with an update helper.
		db.execSQL("create table "+ TABLE_SHEDULE +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_TYPE_NAME +" text,"
				+ KEY_DIS_NAME +" text,"
				+ KEY_EVERY_WEEK +" integer,"
				+ KEY_AUDITORIANUMBER +" text,"
				+ KEY_TEACHER_NAME_SH +" text,"
				+ KEY_TIME +" text);");
		db.execSQL("create table "+ TABLE_SHEDULE_TWO +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_TYPE_NAME_TWO +" text,"
				+ KEY_DIS_NAME_TWO +" text,"
				+ KEY_EVERY_WEEK_TWO +" integer,"
				+ KEY_AUDITORIANUMBER_TWO +" text,"
				+ KEY_TEACHER_NAME_SH_TWO +" text,"
				+ KEY_TIME_TWO +" text);");
		db.execSQL("create table "+ TABLE_SHEDULE_FREE +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_TYPE_NAME_FREE +" text,"
				+ KEY_DIS_NAME_FREE +" text,"
				+ KEY_EVERY_WEEK_FREE +" integer,"
				+ KEY_AUDITORIANUMBER_FREE +" text,"
				+ KEY_TEACHER_NAME_SH_FREE+" text,"
				+ KEY_TIME_FREE +" text);");
		db.execSQL("create table "+ TABLE_SHEDULE_FOUR +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_TYPE_NAME_FOUR +" text,"
				+ KEY_DIS_NAME_FOUR +" text,"
				+ KEY_EVERY_WEEK_FOUR +" integer,"
				+ KEY_AUDITORIANUMBER_FOUR +" text,"
				+ KEY_TEACHER_NAME_SH_FOUR +" text,"
				+ KEY_TIME_FOUR +" text);");
		db.execSQL("create table "+ TABLE_SHEDULE_FIVE +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_TYPE_NAME_FIVE +" text,"
				+ KEY_DIS_NAME_FIVE +" text,"
				+ KEY_EVERY_WEEK_FIVE +" integer,"
				+ KEY_AUDITORIANUMBER_FIVE +" text,"
				+ KEY_TEACHER_NAME_SH_FIVE +" text,"
				+ KEY_TIME_FIVE +" text);");
		db.execSQL("create table "+ TABLE_SHEDULE_SIX +"("
				+ "_id integer primary key autoincrement,"
				+ KEY_TYPE_NAME_SIX +" text,"
				+ KEY_DIS_NAME_SIX +" text,"
				+ KEY_EVERY_WEEK_SIX +" integer,"
				+ KEY_AUDITORIANUMBER_SIX +" text,"
				+ KEY_TEACHER_NAME_SH_SIX +" text,"
				+ KEY_TIME_SIX +" text);");
		// Single text column for the shifr value, written by addShifr and updateShifr.
		db.execSQL("create table "+ TABLE_SHIFR +"("
				+ "_id integer primary key autoincrement,"
				+ ID_SHIFR +" text);");
		// DEFAULT 0 fills id_language for a row inserted without that key; addLanguage and
		// updateLanguage always supply it.
		db.execSQL("create table "+ TABLE_LANGUAGE +"("
				+ "_id integer primary key autoincrement,"
                + ID_LANGUAGE +" INTEGER DEFAULT 0);");
	}

	/**
	 * SQLiteOpenHelper runs this inside one transaction and stores the new version only on
	 * success, so if any statement here throws, the whole upgrade rolls back and is retried on the
	 * next open. The blocks run top to bottom and each one fires independently; for example,
	 * oldVersion 8 runs all three, 10 runs the last two, and 11 runs only the language table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Fires only when the stored version is exactly 8. The DEFAULT clause gives every existing
		// vuz row the value 26 in the new column, while rows inserted later take whatever addVyz
		// passes.
		if(oldVersion==8){
			db.execSQL("ALTER TABLE "+"vuz"+" ADD COLUMN "+KEY_APP_VERSION+" INTEGER DEFAULT 26");
		}

		// These statements have no IF NOT EXISTS, so each assumes its table is absent; if one
		// already exists, SQLite throws and the transaction rolls back the whole upgrade. The
		// definitions must stay identical to the ones in onCreate.
		if (oldVersion < 11) {
			db.execSQL("create table "+ TABLE_DEKANAT_USER +"("
					+ "_id integer primary key autoincrement,"
					+ KEY_DEKANAT_ID +" integer,"
					+ KEY_DEKANAT_LOGIN +" text,"
					+ KEY_DEKANAT_NAME + " text,"
					+ KEY_DEKANAT_PASSWORD + " text);");
			db.execSQL("create table "+ TABLE_GROUPDEKANAT +"("
					+ "_id integer primary key autoincrement,"
					+ ID_GROUP +" integer,"
					+ ID_STUDYTYPE +" integer,"
					+ NAME_GROUP +" text);");
			db.execSQL("create table "+ TABLE_FACULTY +"("
					+ "_id integer primary key autoincrement,"
					+ ID_FACULTY +" integer,"
					+ NAME_FACULTY +" text);");
			db.execSQL("create table "+ TABLE_TIMES +"("
					+ "_id integer primary key autoincrement,"
					+ ID_TIME +" integer,"
					+ NAME_TIME +" text);");
		}

		// The condition is true for every version below 12, so every upgrade to version 12 creates
		// the language table.
		if(oldVersion <= 11){
            db.execSQL("create table "+ TABLE_LANGUAGE +"("
                    + "_id integer primary key autoincrement,"
                    + ID_LANGUAGE +" INTEGER DEFAULT 0);");
        }
	}

    /**
     * Inserts a new row on every call rather than replacing one; calling it twice leaves two rows,
     * and getLanguage then returns both.
     */
    public void addLanguage(int id_lang) {
        ContentValues values = new ContentValues();
        values.put(ID_LANGUAGE, id_lang);
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(TABLE_LANGUAGE, null, values);
    }

    /**
     * Returns every language row in storage order; the caller owns the cursor and must close it.
     */
    public Cursor getLanguage() {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(TABLE_LANGUAGE, null, null, null, null, null, null);
    }

    /**
     * With no where clause, this sets id_language on every row; on an empty table it updates
     * nothing and adds no row.
     */
    public void updateLanguage(int id_lang) {
        ContentValues values = new ContentValues();
        values.put(ID_LANGUAGE, id_lang);
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE_LANGUAGE, values, null, null);
    }

    /**
     * Removes all language rows, so a later updateLanguage has nothing to change until addLanguage
     * runs again.
     */
    public void deleteLanguage() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_LANGUAGE, null, null);
    }

	/**
	 * Appends one group row; the table can hold many, so callers fill it with one call per group.
	 */
	public void addGrDekanat(int id_group,int id_studytipe,String name_group) {
		ContentValues values = new ContentValues();
		values.put(ID_GROUP,id_group);
		values.put(ID_STUDYTYPE,id_studytipe);
		values.put(NAME_GROUP,name_group);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_GROUPDEKANAT, null, values);
	}

	/**
	 * Returns all group rows, with _id, id_group, id_studytipe and name_group columns.
	 */
	public Cursor getGrDekanat() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_GROUPDEKANAT, null, null, null, null, null, null);
	}

	/**
	 * Clears every group row; together with addGrDekanat it replaces the whole list.
	 */
	public void deleteGrDekanat() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_GROUPDEKANAT, null, null);
	}
	/**
	 * Overwrites every row with the same three values, so with two groups stored, both end up
	 * identical; it only acts as a single-row setter when the table holds one row.
	 */
	public void updateGrDekanat(int id_group,int id_studytipe,String name_group) {
		ContentValues values = new ContentValues();
		values.put(ID_GROUP,id_group);
		values.put(ID_STUDYTYPE,id_studytipe);
		values.put(NAME_GROUP,name_group);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_GROUPDEKANAT, values, null, null);
	}
	/**
	 * Appends one faculty row, storing the id and name as given.
	 */
	public void addFaculty(int id_facuilty,String name_faculty) {
		ContentValues values = new ContentValues();
		values.put(ID_FACULTY,id_facuilty);
		values.put(NAME_FACULTY,name_faculty);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_FACULTY, null, values);
	}

	/**
	 * Returns the whole faculty table for the caller to iterate and close.
	 */
	public Cursor getFacilty() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_FACULTY, null, null, null, null, null, null);
	}

	public void deleteFaculty() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_FACULTY, null, null);
	}
	/**
	 * Like the other update helpers, it rewrites every faculty row, and does nothing if none
	 * exist.
	 */
	public void updateFaculty(int id_facuilty,String name_faculty) {
		ContentValues values = new ContentValues();
		values.put(ID_FACULTY,id_facuilty);
		values.put(NAME_FACULTY,name_faculty);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_FACULTY, values, null, null);
	}


	/**
	 * Appends one time-slot row with its id and display text.
	 */
	public void addTime(int id_time,String name_time) {
		ContentValues values = new ContentValues();
		values.put(ID_TIME,id_time);
		values.put(NAME_TIME,name_time);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_TIMES, null, values);
	}

	/**
	 * Stores the dekanat account exactly as passed, password included, in its own table.
	 */
	public void addDeakanat(int id_dekanat,String dekanatLogin,String dekanatName,String dekanatPassword) {
		ContentValues values = new ContentValues();
		values.put(KEY_DEKANAT_ID,id_dekanat);
		values.put(KEY_DEKANAT_LOGIN,dekanatLogin);
		values.put(KEY_DEKANAT_NAME,dekanatName);
		values.put(KEY_DEKANAT_PASSWORD,dekanatPassword);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_DEKANAT_USER, null, values);
	}

	/**
	 * Despite its name, this inserts a row into the user table with id, login, full name, flag and
	 * password.
	 */
	public void addPhone(int idKey, String login, String fulname,int flag, String password) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID, idKey);
		values.put(KEY_LOGIN, login);
		values.put(KEY_FULNAME, fulname);
		values.put(KEY_FLAG, flag);
		values.put(KEY_PASSWORD, password);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_USER, null, values);
	}
	/**
	 * Rewrites all user rows with these values; on an empty user table nothing is stored, so
	 * addPhone must run first.
	 */
	public void updateUser(int idKey, String login, String fulname,int flag, String password) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID, idKey);
		values.put(KEY_LOGIN, login);
		values.put(KEY_FULNAME, fulname);
		values.put(KEY_FLAG, flag);
		values.put(KEY_PASSWORD, password);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_USER, values, null, null);
	}

	/**
	 * Returns every time-slot row; the caller must close the cursor.
	 */
	public Cursor getTime() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_TIMES, null, null, null, null, null, null);
	}
	/**
	 * Returns every user row; getData runs the same query.
	 */
	public Cursor getUser() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_USER, null, null, null, null, null, null);
	}

	/**
	 * Returns all rows of the dekanat account table.
	 */
	public Cursor getDekanat() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_DEKANAT_USER, null, null, null, null, null, null);
	}

	/**
	 * The argument is stored in the id_token column; every call inserts one more token row.
	 */
	public void addToken(String id_user) {
		ContentValues values = new ContentValues();
		values.put(ID_TOKEN,id_user);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_TOKEN, null, values);
	}
	/**
	 * Stamps the event with the current time, formatted by the default locale's date-time style,
	 * so the stored text depends on the device locale.
	 */
	public void addEvent(String text) {
		String date = DateFormat.getDateTimeInstance().format(new Date());
		// Writes the formatted timestamp to the log at error level under the tag "TAG".
		Log.e("TAG",date);

		ContentValues values = new ContentValues();
		values.put(TITLE_COLUMN, text);
		values.put(DATE_COLUMN, date);

		SQLiteDatabase db = this.getWritableDatabase();

		db.insert(TABLE, null, values);
	}

	/**
	 * Inserts a teacher account row with its id, login, name and password.
	 */
	public void addTeacher(int teacher_id,String teacherLogin, String teacherName,String teacherPassword) {
		ContentValues values = new ContentValues();
		values.put(KEY_TEACHER_ID,teacher_id);
		values.put(KEY_TEACHER_LOGIN,teacherLogin);
		values.put(KEY_TEACHER_NAME,teacherName);
		values.put(KEY_TEACHER_PASSWORD,teacherPassword);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_TEACHER_USER, null, values);
	}
	/**
	 * Stores the caller's string unchanged; updateToday later overwrites it.
	 */
	public void addToday(String toDay) {
		ContentValues values = new ContentValues();
		values.put(KEY_DATE,toDay);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_DATE, null, values);
	}

	/**
	 * Both ints land in text columns, so an int such as 1 is stored as the text "1".
	 */
	public void addYear(int id_year,int id_spring) {
		ContentValues values = new ContentValues();
		values.put(KEY_YEAR_ID,id_year);
		values.put(KEY_CEMECTR_ID,id_spring);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_YEAR, null, values);
	}

	/**
	 * Stores the week id as an integer and the other five ids as text, following the column types
	 * in onCreate.
	 */
	public void addAttendance(int week_id,int subject_id,int subtiby_id, int teacher_id,int group_id,int time_id) {
		ContentValues values = new ContentValues();
		values.put(KEY_WEEK_ID,week_id);
		values.put(KEY_SUBJACT_ID,subject_id);
		values.put(KEY_SUBTIBY_ID,subtiby_id);
		values.put(KEY_TEACHER_ID,teacher_id);
		values.put(KEY_GROUP_ID,group_id);
		values.put(KEY_TIME_ID,time_id);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_ATTENDANCE, null, values);
	}

	/**
	 * A Boolean in ContentValues is bound as 1 for true and 0 for false, so readers of
	 * getIdattendance should read it with getInt and compare with 1.
	 */
	public void addIdattendance(boolean idAttandance) {
		ContentValues values = new ContentValues();
		values.put(KEY_IDATTANDANCE,idAttandance);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_IDATTENDANCE, null, values);
	}

	/**
	 * Inserts one vuz row including the app version, which fills the column added by the version-8
	 * upgrade.
	 */
	public void addVyz(int id_key,String vyz_name,int application_version,String ipAddres) {
		ContentValues values = new ContentValues();
		values.put(KEY_IDVUZ,id_key);
		values.put(KEY_NAME_VYZ,vyz_name);
		values.put(KEY_APP_VERSION,application_version);
		values.put(KEY_IPVUZ,ipAddres);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_VUZ, null, values);
	}

	/**
	 * Appends one discipline row; getDis returns them all.
	 */
	public void addDis(int id_dis,String name_dis) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID_DIS,id_dis);
		values.put(KEY_NAME_DIS,name_dis);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_DIS, null, values);
	}
	/**
	 * Appends one study-type row with its id and name.
	 */
	public void addTS(int id_ts,String name_ts) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID_TS,id_ts);
		values.put(KEY_NAME_TS,name_ts);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_TS, null, values);
	}
	/**
	 * Appends one row of the teachergr table.
	 */
	public void addGT(int id_gr,String name_gr) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID_GT,id_gr);
		values.put(KEY_NAME_GT,name_gr);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_GT, null, values);
	}

	/**
	 * Inserts a shifr row on each call; updateShifr only changes rows that already exist.
	 */
	public void addShifr(String id_sfir) {
		ContentValues values = new ContentValues();
		values.put(ID_SHIFR,id_sfir);

		SQLiteDatabase db = this.getWritableDatabase();

		db.insert(TABLE_SHIFR, null, values);
	}
	/**
	 * Returns every shifr row, or an empty cursor before addShifr has run.
	 */
	public Cursor getShifr() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_SHIFR, null, null, null, null, null, null);
	}
	/**
	 * Sets id_shifr on every row of the table at once.
	 */
	public void updateShifr(String id_sfir) {
		ContentValues values = new ContentValues();
		values.put(ID_SHIFR,id_sfir);

		SQLiteDatabase db = this.getWritableDatabase();

		db.update(TABLE_SHIFR, values, null, null);
	}
	/**
	 * Inserts one lesson row into the first schedule table with its own column set.
	 */
	public void addSheduler(String type_name,String dis_name,int every_week, String auditoria_number,String teacherNameSH,String time) {
		ContentValues values = new ContentValues();
		values.put(KEY_TYPE_NAME,type_name);
		values.put(KEY_DIS_NAME,dis_name);
		values.put(KEY_EVERY_WEEK,every_week);
		values.put(KEY_AUDITORIANUMBER,auditoria_number);
		values.put(KEY_TEACHER_NAME_SH,teacherNameSH);
		values.put(KEY_TIME,time);
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_SHEDULE, null, values);
	}

	/**
	 * Same shape as addSheduler, but writes the suffixed columns of shedule_two.
	 */
	public void addShedulerTwo(String type_name,String dis_name,int every_week_two, String auditoria_number_two,String teacherNameSH_two,String time_two) {
		ContentValues values = new ContentValues();
		values.put(KEY_TYPE_NAME_TWO,type_name);
		values.put(KEY_DIS_NAME_TWO,dis_name);
		values.put(KEY_EVERY_WEEK_TWO,every_week_two);
		values.put(KEY_AUDITORIANUMBER_TWO,auditoria_number_two);
		values.put(KEY_TEACHER_NAME_SH_TWO,teacherNameSH_two);
		values.put(KEY_TIME_TWO,time_two);

		SQLiteDatabase db = this.getWritableDatabase();

		db.insert(TABLE_SHEDULE_TWO, null, values);
	}

	/**
	 * Writes one lesson row to shedule_free using that table's suffixed columns.
	 */
	public void addShedulerFree(String type_name,String dis_name,int every_week_free, String auditoria_number_free,String teacherNameSH_free,String time_Free) {
		ContentValues values = new ContentValues();
		values.put(KEY_TYPE_NAME_FREE,type_name);
		values.put(KEY_DIS_NAME_FREE,dis_name);
		values.put(KEY_EVERY_WEEK_FREE,every_week_free);
		values.put(KEY_AUDITORIANUMBER_FREE,auditoria_number_free);
		values.put(KEY_TEACHER_NAME_SH_FREE,teacherNameSH_free);
		values.put(KEY_TIME_FREE,time_Free);

		SQLiteDatabase db = this.getWritableDatabase();

		db.insert(TABLE_SHEDULE_FREE, null, values);
	}

	/**
	 * Returns all rows of shedule_free; the caller closes the cursor.
	 */
	public Cursor getSheduleFree() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_SHEDULE_FREE, null, null, null, null, null, null);
	}
	/**
	 * Empties shedule_free; since this table has no update helper, contents are replaced by
	 * deleting and adding again.
	 */
	public void deleteSheduleFree() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SHEDULE_FREE, null, null);
	}

	/**
	 * Clears every vuz row, after which updateVyz changes nothing until addVyz runs.
	 */
	public void deleteVuz() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_VUZ, null, null);
	}
	/**
	 * Writes one lesson row to shedule_four with its own suffixed columns.
	 */
	public void addShedulerFour(String type_name,String dis_name,int every_week_four, String auditoria_number_four,String teacherNameSH_four,String time_Four) {
		ContentValues values = new ContentValues();
		values.put(KEY_TYPE_NAME_FOUR,type_name);
		values.put(KEY_DIS_NAME_FOUR,dis_name);
		values.put(KEY_EVERY_WEEK_FOUR,every_week_four);
		values.put(KEY_AUDITORIANUMBER_FOUR,auditoria_number_four);
		values.put(KEY_TEACHER_NAME_SH_FOUR,teacherNameSH_four);
		values.put(KEY_TIME_FOUR,time_Four);

		SQLiteDatabase db = this.getWritableDatabase();

		db.insert(TABLE_SHEDULE_FOUR, null, values);
	}

	public Cursor getSheduleFour() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_SHEDULE_FOUR, null, null, null, null, null, null);
	}

	/**
	 * Empties the time-slot table, which addTime then refills row by row.
	 */
	public void deleteTimes() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_TIMES, null, null);
	}
	public void deleteSheduleFour() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SHEDULE_FOUR, null, null);
	}
	/**
	 * Writes one lesson row to shedule_five.
	 */
	public void addShedulerFive(String type_name,String dis_name,int every_week_five, String auditoria_number_five,String teacherNameSH_five,String time_Five) {
		ContentValues values = new ContentValues();
		values.put(KEY_TYPE_NAME_FIVE,type_name);
		values.put(KEY_DIS_NAME_FIVE,dis_name);
		values.put(KEY_EVERY_WEEK_FIVE,every_week_five);
		values.put(KEY_AUDITORIANUMBER_FIVE,auditoria_number_five);
		values.put(KEY_TEACHER_NAME_SH_FIVE,teacherNameSH_five);
		values.put(KEY_TIME_FIVE,time_Five);

		SQLiteDatabase db = this.getWritableDatabase();

		db.insert(TABLE_SHEDULE_FIVE, null, values);
	}

	public Cursor getSheduleFive() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_SHEDULE_FIVE, null, null, null, null, null, null);
	}
	public void deleteSheduleFive() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SHEDULE_FIVE, null, null);
	}

	/**
	 * Writes one lesson row to shedule_six.
	 */
	public void addShedulerSix(String type_name,String dis_name,int every_week_six, String auditoria_number_six,String teacherNameSH_six,String time_Six) {
		ContentValues values = new ContentValues();
		values.put(KEY_TYPE_NAME_SIX,type_name);
		values.put(KEY_DIS_NAME_SIX,dis_name);
		values.put(KEY_EVERY_WEEK_SIX,every_week_six);
		values.put(KEY_AUDITORIANUMBER_SIX,auditoria_number_six);
		values.put(KEY_TEACHER_NAME_SH_SIX,teacherNameSH_six);
		values.put(KEY_TIME_SIX,time_Six);

		SQLiteDatabase db = this.getWritableDatabase();

		db.insert(TABLE_SHEDULE_SIX, null, values);
	}

	public Cursor getSheduleSix() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_SHEDULE_SIX, null, null, null, null, null, null);
	}
	public void deleteSheduleSix() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SHEDULE_SIX, null, null);
	}
	/**
	 * Walks every user row and closes its cursor before returning.
	 */
	public void readData() {
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.query(TABLE_USER, null, null, null, null, null, null);
		// moveToNext starts before the first row, so the loop visits each row once; the guard
		// skips the loop when the table is empty.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String userName = cursor.getString(cursor.getColumnIndex(KEY_LOGIN));
				String userPassword = cursor.getString(cursor.getColumnIndex(KEY_PASSWORD));
				int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
				String name = cursor.getString(cursor.getColumnIndex(KEY_FULNAME));
			}
		}

		// Closing here releases the cursor's window on every path, including the empty-table path.
		if (cursor != null) cursor.close();
	}
	/**
	 * Walks every token row the same way readData walks the user rows, then closes the cursor.
	 */
	public void readDataToken() {
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.query(TABLE_TOKEN, null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String token = cursor.getString(cursor.getColumnIndex(ID_TOKEN));
			}
		}

		if (cursor != null) cursor.close();
	}
	/**
	 * Same query as getUser: all rows of the user table.
	 */
	public Cursor getData() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_USER, null, null, null, null, null, null);
	}
    /**
     * Returns every token row; the caller must close the cursor.
     */
    public Cursor getDataToken() {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(TABLE_TOKEN, null, null, null, null, null, null);
    }
	/**
	 * Sorts by the date column as text, so row order follows string comparison of the
	 * locale-formatted timestamps written by addEvent.
	 */
	public Cursor getEvent() {
		SQLiteDatabase db = this.getReadableDatabase();

		return db.query(TABLE, null, null, null, null, null,
				DATE_COLUMN + " DESC");
	}
	public Cursor getTeacher() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_TEACHER_USER, null, null, null, null, null, null);
	}

	/**
	 * Returns the year and cemectr rows, both as text columns.
	 */
	public Cursor getYear() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_YEAR, null, null, null, null, null, null);
	}
	public Cursor getToday() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_DATE, null, null, null, null, null, null);
	}
	public Cursor getAttendance() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_ATTENDANCE, null, null, null, null, null, null);
	}
	/**
	 * Returns the stored flag rows, whose value is 1 or 0.
	 */
	public Cursor getIdattendance() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_IDATTENDANCE, null, null, null, null, null, null);
	}
	public Cursor getVyz() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_VUZ, null, null, null, null, null, null);
	}
	public Cursor getDis() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_DIS, null, null, null, null, null, null);
	}
	public Cursor getTS() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_TS, null, null, null, null, null, null);
	}
	public Cursor getGT() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_GT, null, null, null, null, null, null);
	}
	/**
	 * Returns the first schedule table; each of the other schedule tables has its own get method.
	 */
	public Cursor getShedule() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_SHEDULE, null, null, null, null, null, null);
	}
	public Cursor getSheduleTwo() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_SHEDULE_TWO, null, null, null, null, null, null);
	}
	/**
	 * Deletes every user row, then closes the database; a later call on this helper reopens it
	 * through getWritableDatabase.
	 */
	public void deleteUsers() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_USER, null, null);
		db.close();
	}
	/**
	 * Clears the dekanat account table and closes the handle, like deleteUsers.
	 */
	public void deleteDekanat() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_DEKANAT_USER, null, null);
		db.close();
	}
	/**
	 * Clears all token rows and closes the handle.
	 */
	public void deleteToken() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_TOKEN, null, null);
		db.close();
	}
	public void deleteGT() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_GT, null, null);
		db.close();
	}
	/**
	 * The where clause is built from an int, so it only ever matches one _id; an id with no row
	 * deletes nothing.
	 */
	public void deleteEvent(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "_id = " + id;
		db.delete(TABLE, where, null);
	}
	/**
	 * Clears teacher accounts and closes the handle.
	 */
	public void deleteTeacherUsers() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_TEACHER_USER, null, null);
		db.close();
	}
	/**
	 * Empties the first schedule table without closing the handle, unlike the account delete
	 * helpers.
	 */
	public void deleteShedule() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SHEDULE, null, null);
	}

	public void deleteSheduleTwo() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SHEDULE_TWO, null, null);
	}
	public void deleteSfir() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SHIFR, null, null);
	}

	public void deleteYear() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_YEAR, null, null);
	}

	/**
	 * Clears the data table that holds the stored "today" value.
	 */
	public void deleteData() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_DATE, null, null);
	}
	/**
	 * Overwrites the stored day in every row of the data table; it needs an earlier addToday to
	 * have any effect.
	 */
	public void updateToday(String toDay) {
		ContentValues values = new ContentValues();
		values.put(KEY_DATE,toDay);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_DATE, values, null, null);
	}

	/**
	 * Rewrites the flag in every row as 1 or 0; if no row exists, nothing is stored.
	 */
	public void updateIdattendance(boolean idAttandance) {
		ContentValues values = new ContentValues();
		values.put(KEY_IDATTANDANCE,idAttandance);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_IDATTENDANCE, values, null, null);
	}
	/**
	 * KEY_TIME_ID is the same string as ID_TIME, so this targets the column onCreate declared;
	 * like the other updates, it rewrites every time-slot row.
	 */
	public void updateTimes(int id_time,String name_times) {
		ContentValues values = new ContentValues();
		values.put(KEY_TIME_ID,id_time);
		values.put(NAME_TIME,name_times);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_TIMES, values, null, null);
	}

	/**
	 * Rewrites the year and cemectr text values in every Year row.
	 */
	public void updateYear(int id_year,int id_spring) {
		ContentValues values = new ContentValues();
		values.put(KEY_YEAR_ID,id_year);
		values.put(KEY_CEMECTR_ID,id_spring);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_YEAR, values, null, null);
	}
	/**
	 * Overwrites all four vuz fields, app version included, on every row.
	 */
	public void updateVyz(int id_vyz,String name_vyz,int app_ver,String ip) {
		ContentValues values = new ContentValues();
		values.put(KEY_IDVUZ,id_vyz);
		values.put(KEY_NAME_VYZ,name_vyz);
		values.put(KEY_APP_VERSION,app_ver);
		values.put(KEY_IPVUZ,ip);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_VUZ, values, null, null);
	}
	public void updateDis(int id_dis,String name_dis) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID_DIS,id_dis);
		values.put(KEY_NAME_DIS,name_dis);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_DIS, values, null, null);
	}
	public void updateTS(int id_ts,String name_ts) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID_TS,id_ts);
		values.put(KEY_NAME_TS,name_ts);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_TS, values, null, null);
	}
	public void updateGT(int id_gr,String name_gr) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID_GT,id_gr);
		values.put(KEY_NAME_GT,name_gr);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_GT, values, null, null);
	}
	/**
	 * Rewrites every row of the first schedule table with one lesson's values; the other schedule
	 * tables have no update helper.
	 */
	public void updateSheduler(String type_name,String dis_name,int every_week, String auditoria_number,String teacherNameSH,String time) {
		ContentValues values = new ContentValues();
		values.put(KEY_TYPE_NAME,type_name);
		values.put(KEY_DIS_NAME,dis_name);
		values.put(KEY_EVERY_WEEK,every_week);
		values.put(KEY_AUDITORIANUMBER,auditoria_number);
		values.put(KEY_TEACHER_NAME_SH,teacherNameSH);
		values.put(KEY_TIME,time);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_SHEDULE, values, null, null);
	}
	/**
	 * Walks the user rows and closes the cursor exactly as readData does.
	 */
	public void readDataId() {
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.query(TABLE_USER, null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String userName = cursor.getString(cursor.getColumnIndex(KEY_LOGIN));
				String userPassword = cursor.getString(cursor.getColumnIndex(KEY_PASSWORD));
				int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
				String name = cursor.getString(cursor.getColumnIndex(KEY_FULNAME));
			}
		}

		if (cursor != null) cursor.close();
	}
}
