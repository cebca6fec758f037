/*
 * One message in the inbox (<message>): its id, the sender's uid and name, the text, the date and the read status.
 */
package unnamed;

public final class Message {
    public String id;
    public String fromId;
    public String sender;
    public String content;
    public String dateline;
    public int status;
}
