/*
 * Stand-in for the old support library's FragmentManager (not served here): keeps the fragments
 * added to one FragmentActivity (or to one parent fragment) by tag and passes lifecycle calls on.
 */
package android.support.v4.app;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentManager {
    private final FragmentActivity activity;
    private final Fragment parent;
    private final Map<String, Fragment> fragmentsByTag = new LinkedHashMap<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private boolean started;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        return fragmentsByTag.get(tag);
    }

    void add(Fragment fragment, String tag) {
        // A fragment that is already in the list is skipped silently here, while the support
        // library's FragmentManager throws IllegalStateException when a fragment is added twice.
        if (fragments.contains(fragment)) return;
        fragment.activity = parent != null ? parent.activity : activity;
        fragment.parentFragment = parent;
        fragments.add(fragment);
        if (tag != null) fragmentsByTag.put(tag, fragment);
        fragment.onAttach(fragment.activity);
        if (started) fragment.onStart();
    }

    void dispatchStart() {
        started = true;
        for (Fragment fragment : new ArrayList<>(fragments)) fragment.onStart();
    }

    void dispatchStop() {
        started = false;
        for (Fragment fragment : new ArrayList<>(fragments)) fragment.onStop();
    }

    void dispatchDestroy() {
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.onDestroy();
            fragment.onDetach();
        }
        fragments.clear();
        fragmentsByTag.clear();
    }

    void dispatchLowMemory() {
        for (Fragment fragment : new ArrayList<>(fragments)) fragment.onLowMemory();
    }
}
