/*
 * Stand-in for the old support library's Fragment (not served here), with the members Glide 3.7
 * uses: a headless fragment that is attached to a FragmentActivity, may have a parent fragment
 * and child fragments, and receives the lifecycle calls its manager passes on.
 */
package android.support.v4.app;

import android.app.Activity;

public class Fragment {
    FragmentActivity activity;
    Fragment parentFragment;
    private FragmentManager childFragmentManager;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final Fragment getParentFragment() {
        return parentFragment;
    }

    public final FragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) {
            childFragmentManager = new FragmentManager(activity, this);
        }
        return childFragmentManager;
    }

    public void onAttach(Activity activity) {
    }

    public void onStart() {
        if (childFragmentManager != null) childFragmentManager.dispatchStart();
    }

    public void onStop() {
        if (childFragmentManager != null) childFragmentManager.dispatchStop();
    }

    public void onDestroy() {
        if (childFragmentManager != null) childFragmentManager.dispatchDestroy();
    }

    public void onDetach() {
    }

    public void onLowMemory() {
        if (childFragmentManager != null) childFragmentManager.dispatchLowMemory();
    }
}
