/*
 * Serializable pair of a time-slot id and its description; TimesAdapter displays only the
 * description.
 */
package ralravex.kelbil.Dekanat;

import java.io.Serializable;

public class TimesModel implements Serializable{
    private int timeID;
    private String timeDesc;


    public void setTimeID(int timeID) {
        this.timeID = timeID;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public int getTimeID() {
        return timeID;
    }

    public String getTimeDesc() {
        return timeDesc;
    }
}
