/*
 * Read-only holder of a subject name and its StatModelChild rows; the class declares no setter or
 * constructor of its own.
 */
package ralravex.kelbil.Attendance;

import java.util.ArrayList;

public class StatModel {

    private String subjectName;
    private ArrayList<StatModelChild> items;

    public String getSubjectName() {
        return subjectName;
    }

    public ArrayList<StatModelChild> getItems() {
        return items;
    }
}
