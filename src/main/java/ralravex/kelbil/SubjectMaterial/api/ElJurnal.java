/*
 * Holds one record of nine fields that Gson maps from the JSON keys named in the annotations.
 * Seven are ints: the record, journal-day, load, group, student and schedule IDs, and the mark.
 * The other two are strings for the group and student names. The KEY_ strings repeat those JSON
 * keys, and TABLE holds the string "ElJurnal".
 */
package ralravex.kelbil.SubjectMaterial.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ElJurnal{
    public static final String TABLE ="ElJurnal";
    public static final String TAG = ElJurnal.class.getSimpleName();
    public static  String KEY_ID = "ID";
    public static  String KEY_jurnalDayID = "JurnalDayID";
    public static  String KEY_scheduleID = "SheduleID";
    public static  String KEY_loadID = "LoadID";
    public static  String KEY_groupID = "GroupID";
    public static  String KEY_groupName = "GroupName";
    public static  String KEY_studentID = "StudentID";
    public static  String KEY_studentName = "StudentName" ;
    public static  String KEY_mark = "Mark";

    /**
     * A JSON key that is absent leaves an int field at 0, so a 0 here cannot be told apart from a
     * missing value; for example, a record without "Mark" reads as mark 0.
     */
    @SerializedName("ID")
    @Expose
    private int ID;

    @SerializedName("JurnalDayID")
    @Expose
    private int jurnalDayID;

    @SerializedName("LoadID")
    @Expose
    private int loadID;

    @SerializedName("GroupID")
    @Expose
    private int groupID;

    /**
     * String fields stay null when their key is absent from the JSON.
     */
    @SerializedName("GroupName")
    @Expose
    private String groupName;

    @SerializedName("StudentID")
    @Expose
    private int studentID;

    @SerializedName("StudentName")
    @Expose
    private String studentName;

    @SerializedName("Mark")
    @Expose
    private int mark;

    /**
     * Gson matches fields by key name, so the field order here need not follow the order of the
     * KEY_ constants.
     */
    @SerializedName("SheduleID")
    @Expose
    private int scheduleID;


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getJurnalDayID() {
        return jurnalDayID;
    }

    public void setJurnalDayID(int jurnalDayID) {
        this.jurnalDayID = jurnalDayID;
    }

    public int getLoadID() {
        return loadID;
    }

    public void setLoadID(int loadID) {
        this.loadID = loadID;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getStudentID() {
        return studentID;
    }

    public void setStudentID(int studentID) {
        this.studentID = studentID;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(int scheduleID) {
        this.scheduleID = scheduleID;
    }
}
