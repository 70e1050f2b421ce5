/*
 * Stand-in for the old support library's FragmentTransaction (not served here): collects added
 * fragments and hands them to their FragmentManager on commit.
 */
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final ArrayList<Fragment> added = new ArrayList<>();
    private final ArrayList<String> tags = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        added.add(fragment);
        tags.add(tag);
        return this;
    }

    public int commitAllowingStateLoss() {
        for (int i = 0; i < added.size(); i++) {
            manager.add(added.get(i), tags.get(i));
        }
        added.clear();
        tags.clear();
        return 0;
    }
}
