/*
 * Serializable value object for one student's attendance row: the name shown on the card, the
 * value 0, 1 or 2 that AttendanceAdapter reads and overwrites on each tap, and the
 * MobileAttendanceID sent to the server.
 */
package ralravex.kelbil.Attendance;

import java.io.Serializable;

public class AttendanceModel implements Serializable {
    String fio_st;
    int idAttandance;
    boolean clicked;

    int mobileAttendanceID;

    public void setMobileAttendanceID(int mobileAttendanceID) {
        this.mobileAttendanceID = mobileAttendanceID;
    }

    public int getMobileAttendanceID() {
        return mobileAttendanceID;
    }

    public void setFio_st(String fio_st) {
        this.fio_st = fio_st;
    }

    public String getFio_st() {
        return fio_st;
    }

    public void setIdAttandance(int idAttandance) {
        this.idAttandance = idAttandance;
    }

    public int getIdAttandance() {
        return idAttandance;
    }
}
