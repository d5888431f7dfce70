package able.mail.response;

import able.mail.model.Attach;
import able.mail.model.Email;
import able.mail.model.SystemLetter;
import able.mail.model.UserMail;
import able.mail.model.UserSimple;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A mail's details: users are the To users with their read marks, receivers every user a reply to
 * all goes to, emails the plain addresses.
 */
public class MoreRes {

    @SerializedName("sender")
    private UserMail sender;

    @SerializedName("subject")
    private String subject;

    @SerializedName("date")
    private String date;

    @SerializedName("users")
    private List<UserMail> users;

    @SerializedName("receivers")
    private List<UserMail> receivers;

    @SerializedName("emails")
    private List<Email> emails;

    @SerializedName("cc")
    private List<UserSimple> cc;

    @SerializedName("bcc")
    private List<UserSimple> bcc;

    @SerializedName("letter")
    private List<SystemLetter> letter;

    @SerializedName("files")
    private List<Attach> files;

    public UserMail getSender() {
        return sender;
    }

    public String getSubject() {
        return subject;
    }

    public String getDate() {
        return date;
    }

    public List<UserMail> getUsers() {
        return users;
    }

    public List<UserMail> getReceivers() {
        return receivers;
    }

    public List<Email> getEmails() {
        return emails;
    }

    public List<UserSimple> getCc() {
        return cc;
    }

    public List<UserSimple> getBcc() {
        return bcc;
    }

    public List<SystemLetter> getLetter() {
        return letter;
    }

    public List<Attach> getFiles() {
        return files;
    }
}
