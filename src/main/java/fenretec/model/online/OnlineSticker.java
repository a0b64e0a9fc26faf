package fenretec.model.online;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One picture of the online store: the server folder it lives in and its file name.
 */
public class OnlineSticker implements Serializable {
    /**
     * folder_name and file_name are the JSON keys, so the fields can be renamed but these strings
     * cannot.
     */
    @SerializedName("folder_name")
    String folderName;

    @SerializedName("file_name")
    String fileName;

    public String getFolderName() {
        return folderName;
    }

    public String getFileName() {
        return fileName;
    }
}
