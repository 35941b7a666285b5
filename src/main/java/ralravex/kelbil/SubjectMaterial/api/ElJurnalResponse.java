/*
 * Holds a status reply made of an int read from the JSON key "error" and text read from "message".
 */
package ralravex.kelbil.SubjectMaterial.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ElJurnalResponse {
    public static final String TABLE ="ElJurnalResponse";
    public static final String TAG = ElJurnalResponse.class.getSimpleName();
    public static  String KEY_messageText = "message";
    public static  String KEY_errorCode= "error";

    /**
     * Stays 0 when the reply has no "error" key.
     */
    @SerializedName("error")
    @Expose
    private int errorCode;

    /**
     * The Java field is messageText but the JSON key is "message", and its setter is named
     * setMessage, not setMessageText.
     */
    @SerializedName("message")
    @Expose
    private String messageText;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessage(String message) {
        this.messageText = message;
    }
}
