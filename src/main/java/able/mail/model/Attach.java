package able.mail.model;

import able.mail.util.Utils;

import com.google.gson.annotations.SerializedName;

/**
 * An attachment. A long msgId means the file server keeps it; otherwise filePath is its path on
 * the main server.
 */
public class Attach {

    @SerializedName("name")
    private String name;

    @SerializedName("size")
    private String size;

    @SerializedName("db")
    private String db;

    @SerializedName("msgId")
    private String msgId;

    @SerializedName("filePath")
    private String filePath;

    private String extension;

    public void setExtension() {
        extension = Utils.fileExt(name);
    }

    public String getExtension() {
        return extension;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getDb() {
        return db;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFilePath() {
        return filePath;
    }
}
