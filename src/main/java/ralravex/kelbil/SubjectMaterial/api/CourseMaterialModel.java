/*
 * Holds one course-material entry of three strings (a name, a link and a file type), which Gson
 * fills from the JSON keys "Name", "Link" and "FileType"; CourseMaterialResponse carries lists of
 * these.
 */
package ralravex.kelbil.SubjectMaterial.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CourseMaterialModel {
    public static final String TAG = CourseMaterialModel.class.getSimpleName();
    /**
     * The KEY_ strings are not final and the annotations do not read them, so changing one leaves
     * the JSON mapping unchanged.
     */
    public static String KEY_name = "Name";
    public static String KEY_link = "Link";
    public static String KEY_file_type = "FileType";

    @SerializedName("Name")
    @Expose
    private String Name;

    @SerializedName("Link")
    @Expose
    private String Link;

    @SerializedName("FileType")
    @Expose
    private String FileType;


    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String FileType) {
        this.FileType = FileType;
    }
}
