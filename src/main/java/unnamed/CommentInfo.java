/*
 * One comment on the game (<comment>): its id, its author's uid and name, the text and the date.
 */
package unnamed;

public final class CommentInfo {
    public String id;
    public String uid;
    public String name;
    public String content;
    public String dateline;
}
