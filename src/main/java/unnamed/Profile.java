/*
 * A player as the server describes it (<user> or <highScore>): the current user, ranking rows, friends, requests.
 */
package unnamed;

public final class Profile {
    public String uid;
    public String name;
    public String ub;
    public String feint;
    public int rank;
    public int score;
    public String pictureUrl;
    public String province;
    public String city;
    public String mood;
}
