/*
 * Serializable pair of a faculty's name and numeric id, so an instance can be passed in an Intent;
 * facultyID is 0 until set.
 */
package ralravex.kelbil.Dekanat;

import java.io.Serializable;

public class FacultyModel implements Serializable {

    String nameFaculty;
    int facultyID;

    public void setNameFaculty(String nameFaculty) {
        this.nameFaculty = nameFaculty;
    }

    public String getNameFaculty() {
        return nameFaculty;
    }

    public void setFacultyID(int facultyID) {
        this.facultyID = facultyID;
    }

    public int getFacultyID() {
        return facultyID;
    }
}
