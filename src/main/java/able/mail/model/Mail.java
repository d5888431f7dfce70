/*
 * Mail item model whose annotated fields are filled by Gson from JSON. section, mailBox, the two
 * menu flags and hideDivider carry no annotation and are normally set through their setters.
 * Serializable lets a whole Mail, including its sender, be written as one object graph.
 */
package able.mail.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Mail implements Serializable {

    @SerializedName("id")
    private int id;

    /**
     * Kept as an int, as are isViaMobile and isStarred, so Gson needs numeric JSON values here,
     * and a JSON true would fail to parse.
     */
    @SerializedName("isNew")
    private int isNew;

    @SerializedName("isViaMobile")
    private int isViaMobile;

    /**
     * UserMail must also be Serializable, or writing a Mail through Java serialization fails.
     */
    @SerializedName("sender")
    private UserMail sender;

    @SerializedName("attach")
    private boolean attach;

    @SerializedName("date")
    private String date;

    /**
     * Stored as a String, so any numeric comparison must parse it first.
     */
    @SerializedName("unixDate")
    private String unixDate;

    @SerializedName("subject")
    private String subject;

    @SerializedName("letter")
    private String letter;

    /**
     * The JSON key is class, a Java keyword, so the field takes another name and the annotation
     * maps the key to it.
     */
    @SerializedName("class")
    private String systemType;

    @SerializedName("isStarred")
    private int isStarred;

    private long section;

    private String mailBox;

    /**
     * Per-item UI state kept on this Mail object, so it is also written whenever the Mail is
     * serialized.
     */
    private boolean isBeginMenuOpen;
    private boolean isEndMenuOpen;

    private boolean hideDivider = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getIsViaMobile() {
        return isViaMobile;
    }

    public void setIsViaMobile(int isViaMobile) {
        this.isViaMobile = isViaMobile;
    }

    public boolean isAttach() {
        return attach;
    }

    public void setAttach(boolean attach) {
        this.attach = attach;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUnixDate() {
        return unixDate;
    }

    public void setUnixDate(String unixDate) {
        this.unixDate = unixDate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public long getSection() {
        return section;
    }

    public void setSection(long section) {
        this.section = section;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public int getIsStarred() {
        return isStarred;
    }

    public void setIsStarred(int isStarred) {
        this.isStarred = isStarred;
    }

    public String getMailBox() {
        return mailBox;
    }

    public void setMailBox(String mailBox) {
        this.mailBox = mailBox;
    }

    public UserMail getSender() {
        return sender;
    }

    public void setSender(UserMail sender) {
        this.sender = sender;
    }

    public boolean isBeginMenuOpen() {
        return isBeginMenuOpen;
    }

    public void setBeginMenuOpen(boolean beginMenuOpen) {
        isBeginMenuOpen = beginMenuOpen;
    }

    public boolean isEndMenuOpen() {
        return isEndMenuOpen;
    }

    public void setEndMenuOpen(boolean endMenuOpen) {
        isEndMenuOpen = endMenuOpen;
    }

    public boolean isHideDivider() {
        return hideDivider;
    }

    public void setHideDivider(boolean hideDivider) {
        this.hideDivider = hideDivider;
    }
}
