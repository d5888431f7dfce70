package able.mail.response;

import able.mail.model.Mail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a box, and whether another page follows.
 */
public class MailsRes {

    @SerializedName("hasNext")
    private boolean hasNext;

    @SerializedName("mails")
    private List<Mail> mails;

    public boolean isHasNext() {
        return hasNext;
    }

    public List<Mail> getMails() {
        return mails;
    }
}
