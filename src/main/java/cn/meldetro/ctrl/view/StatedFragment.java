/*
 * Base fragment that stores subclass state in its arguments bundle, so the state outlives a
 * destroyed view as well as an instance-state save. onCreateView inflates getLayoutID() and calls
 * initView. onActivityCreated either restores a bundle kept under a fixed key and passes it to
 * onRestoreState, or calls onFirstTimeLaunched when no bundle exists. Both onSaveInstanceState and
 * onDestroyView write state back through the onSaveState hook.
 */
package cn.meldetro.ctrl.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class StatedFragment extends Fragment {
    public View mLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        mLayout = inflater.inflate(getLayoutID(), container, false);
        initView(savedInstanceState);
        return mLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean restored = restoreStateFromArguments();
        if (false == restored) {
            onFirstTimeLaunched();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fragment kept on the back stack loses its view without onSaveInstanceState being
        // called, so saving here keeps its state.
        saveStateToArguments();
    }

    protected void onFirstTimeLaunched() {
    }

    protected void onSaveState(Bundle outState) {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    public abstract int getLayoutID();

    public abstract void initView(Bundle savedInstanceState);

    public abstract boolean needNotReloadView();

    /**
     * Last captured state; it is reused when no view exists, so a later save rewrites the previous
     * bundle rather than an empty one.
     */
    Bundle savedState;

    private void saveStateToArguments() {
        // When the view is already gone, as in a save after onDestroyView, the hook is not called
        // and the earlier bundle is stored again.
        if (getView() != null)
            savedState = saveState();
        if (savedState != null) {
            // The fragment must have been created with an arguments bundle, since this and the
            // restore path read getArguments() without a null check.
            Bundle b = getArguments();
            b.putBundle("internalSavedViewState8954201239547", savedState);
        }
    }

    private boolean restoreStateFromArguments() {
        Bundle b = getArguments();
        savedState = b.getBundle("internalSavedViewState8954201239547");
        if (savedState != null) {
            restoreState();
            return true;
        }
        return false;
    }

    private void restoreState() {
        if (savedState != null) {
            onRestoreState(savedState);
        }
    }

    private Bundle saveState() {
        Bundle state = new Bundle();
        onSaveState(state);
        return state;
    }
}
