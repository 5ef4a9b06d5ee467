/*
 * Chat text message extended with identity fields for sender, receiver and groups. Its two
 * constructors fill different subsets: one for a friend conversation with group IDs, and one for a
 * class conversation. Any field a constructor does not take stays null, so a reader must check
 * which set is populated before using it.
 */
package com.lannezo.sdk.im.bean.push;

public class ChatInfoMsg extends RecordMsg.RecordTextMsg{
    public String ClassID;
    public String ClassName;
    public String friendName;
    public String friendhead;
    public String friednID;

    public String name;
    public String head;

    public String mineID;
    public String mineGroupID;
    public String friendGroupID;

    public String Classhead;

    public ChatInfoMsg(String text, String friendName, String friendhead, String friednID, String friendGroupID, String name,
                       String head, String mineID, String mineGroupID) {
        super(text);
        this.friendName = friendName;
        this.friendhead = friendhead;
        this.head = head;
        this.name = name;
        this.mineID = mineID;
        this.friednID = friednID;
        this.mineGroupID = mineGroupID;
        this.friendGroupID = friendGroupID;
        this.head = head;
    }

    /**
     * Leaves every friend and group field null and fills the class fields instead.
     */
    public ChatInfoMsg(String text, String head, String name, String mineID,String ClassName,String Classhead,String ClassID ) {
        super(text);
        this.head = head;
        this.name = name;
        this.mineID = mineID;
        this.ClassName=ClassName;
        this.Classhead=Classhead;
        this.ClassID=ClassID;
    }
}
