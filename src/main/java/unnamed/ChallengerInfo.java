/*
 * One challenge (<challenger>), or the server's answer to sponsoring one: status "0" and the challenge, or the message.
 */
package unnamed;

public final class ChallengerInfo {
    public String challengerId;
    public String challengerUid;
    public String content;
    public String status;
    public String message;
}
