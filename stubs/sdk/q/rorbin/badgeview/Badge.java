// Stand-in for the badge library's Badge interface (q.rorbin.badgeview), with the chained setters
// HomeFragment calls on the badge returned by QBadgeView.bindTarget.
package q.rorbin.badgeview;

public interface Badge {

    Badge setBadgeNumber(int badgeNum);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setShowShadow(boolean showShadow);
}
