/*
 * Holds a link entry of three strings (a name, a link and a file type), which Gson fills from
 * "Name", "Link" and "FileType". Its fields and keys match CourseMaterialModel and FileModel one
 * for one, though CourseMaterialResponse lists CourseMaterialModel rather than this type.
 */
package ralravex.kelbil.SubjectMaterial.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkModel {
    public static final String TAG = LinkModel.class.getSimpleName();
    public static String KEY_name = "Name";
    public static String KEY_link = "Link";
    public static String KEY_file_type = "FileType";

    /**
     * Each field stays null when its key is absent from the JSON.
     */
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
