/*
 * One game of the server's game list (<gameNesting>): its type, billing flag, picture and details address.
 */
package unnamed;

public final class GameInfo {
    public String billFlag;
    public String typeName;
    public String imageUrl;
    public String detailsUrl;
}
