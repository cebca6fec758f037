/*
 * One achievement (<achievement>): title, description, points, whether it is unlocked and when.
 */
package unnamed;

public final class AchievementInfo {
    public String title;
    public String description;
    public int feint;
    public boolean isUnlocked;
    public String unlockDate;
}
