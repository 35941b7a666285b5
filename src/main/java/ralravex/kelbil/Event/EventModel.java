/*
 * Serializable holder for one notice: its title, date and the ID sent when the notice is removed,
 * plus two time fields that only have getters. Title and date are package-private, so adapters in
 * this package read titel directly.
 */
package ralravex.kelbil.Event;

import java.io.Serializable;

public class EventModel implements Serializable {
    String  titel;
    private String timeDesc;
    public void setTitel(String titel) {
        this.titel = titel;
    }
    public String getTitel() {
        return titel;
    }

    String date;
    public void setDate(String date) {
        this.date = date;
    }
    public String getDate() {
        return date;
    }

    private String timeID;

    /**
     * EventAdapter sends this as the ID field of the removal request.
     */
    private String mobileAnnounceDetailID;

    public void setMobileAnnounceDetailID(String mobileAnnounceDetailID) {
        this.mobileAnnounceDetailID = mobileAnnounceDetailID;
    }

    public String getMobileAnnounceDetailID() {
        return mobileAnnounceDetailID;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public String getTimeID() {
        return timeID;
    }
}
