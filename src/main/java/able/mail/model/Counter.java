/*
 * Plain data holder for mailbox totals that Gson parses from the JSON keys named in each
 * SerializedName annotation. Each key maps to one int field with a getter and setter, and a key
 * missing from the JSON leaves its field at 0.
 */
package able.mail.model;

import com.google.gson.annotations.SerializedName;

public class Counter {

    /**
     * Gson reads this field from the key Cnt; its getter and setter are the last two methods of
     * the class.
     */
    @SerializedName("Cnt")
    private int Cnt;

    @SerializedName("sentCount")
    private int sentCount;

    @SerializedName("draftCount")
    private int draftCount;

    /**
     * newMailCnt, newSysCnt and newInCnt are separate keys from the totals inCount and
     * systemCount.
     */
    @SerializedName("newMailCnt")
    private int newMailCnt;

    @SerializedName("inCount")
    private int inCount;

    @SerializedName("systemCount")
    private int systemCount;

    @SerializedName("newSysCnt")
    private int newSysCnt;

    @SerializedName("newInCnt")
    private int newInCnt;

    public int getSentCount() {
        return sentCount;
    }

    public void setSentCount(int sentCount) {
        this.sentCount = sentCount;
    }

    public int getDraftCount() {
        return draftCount;
    }

    public void setDraftCount(int draftCount) {
        this.draftCount = draftCount;
    }

    public int getNewMailCnt() {
        return newMailCnt;
    }

    public void setNewMailCnt(int newMailCnt) {
        this.newMailCnt = newMailCnt;
    }

    public int getInCount() {
        return inCount;
    }

    public void setInCount(int inCount) {
        this.inCount = inCount;
    }

    public int getSystemCount() {
        return systemCount;
    }

    public void setSystemCount(int systemCount) {
        this.systemCount = systemCount;
    }

    public int getNewSysCnt() {
        return newSysCnt;
    }

    public void setNewSysCnt(int newSysCnt) {
        this.newSysCnt = newSysCnt;
    }

    public int getNewInCnt() {
        return newInCnt;
    }

    public void setNewInCnt(int newInCnt) {
        this.newInCnt = newInCnt;
    }

    public int getCnt() {
        return Cnt;
    }

    public void setCnt(int cnt) {
        this.Cnt = cnt;
    }
}
