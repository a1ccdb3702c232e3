// Stand-in for the support library's Fragment: the platform android.app.Fragment under the
// support name, so fragments go through the platform FragmentManager.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
