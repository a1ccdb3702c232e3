// Stand-in for the support library's FragmentManager: hands on to the platform
// android.app.FragmentManager of the activity.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager platform;

    FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(platform.beginTransaction());
    }

    /** The support fragment added under tag, or null (also when that fragment is not a support one). */
    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment f = platform.findFragmentByTag(tag);
        return f instanceof Fragment ? (Fragment) f : null;
    }
}
