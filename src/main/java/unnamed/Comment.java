/*
 * One entry of a player's dynamics (<movement>): the text the server wrote for it.
 */
package unnamed;

public final class Comment {
    public String message;
}
