/*
 * Base for fragments that inflate a layout named by the subclass, bind its views, and then run a
 * three-step load: beforeAsyncLoad, asyncLoad, afterAsyncLoad. It also combines the lifecycle's
 * resume and pause with the user-visible hint into a single visible flag. Callbacks fire only when
 * that flag changes. It adds helpers that show or hide the soft keyboard.
 */
package nl.nl112.android.views.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import nl.nl112.android.util.AsyncTaskWithWeakReference;

import timber.log.Timber;

public abstract class BaseFragment extends Fragment
{
    /**
     * Last value passed to setUserVisibleHint, or null if no hint has been given.
     */
    private Boolean visibleToUser;
    /**
     * Last visibility reported to the callbacks; null until the first report, so the first call
     * always fires.
     */
    private Boolean visibleState;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState)
    {
        return inflater.inflate(this.getFragmentLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Loading starts only after binding, so the load steps can use the bound views.
        this.loadAsync();
    }

    private void loadAsync()
    {
        new LoadAsyncTask(this).execute();
    }

    protected abstract void beforeAsyncLoad();

    protected abstract int getFragmentLayout();

    protected abstract void asyncLoad();

    protected abstract void afterAsyncLoad();

    @Override
    public void onStart()
    {
        super.onStart();
        Timber.d("onStart");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Timber.d("onStop");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Timber.d("onResume");
        // A fragment that never got a hint counts as visible when resumed.
        this.triggerVisibleEvent(this.visibleToUser == null || this.visibleToUser);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Timber.d("onPause");
        // Pausing always reports invisible; e.g. a hint of false then a pause gives false twice,
        // and the second is dropped.
        this.triggerVisibleEvent(false);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        Timber.d(String.format("setUserVisibleHint(%s)", isVisibleToUser));

        this.visibleToUser = isVisibleToUser;
        // A hint of true before resume does not report visible; onResume reports it later.
        this.triggerVisibleEvent(this.isResumed() && this.visibleToUser);
    }

    private void triggerVisibleEvent(final boolean isVisible)
    {
        // Drops repeated values so each callback fires once per change.
        if( this.visibleState != null && isVisible == this.visibleState )
        {
            return;
        }

        this.visibleState = isVisible;

        if( this.visibleState )
        {
            this.onVisibleToUser();
        }
        else
        {
            this.onInVisibleToUser();
        }
    }

    public void onVisibleToUser()
    {
        Timber.d("onVisibleToUser");
    }

    public void onInVisibleToUser()
    {
        Timber.d("onInVisibleToUser");
    }

    public boolean isVisibleToUser()
    {
        // Reports false when no hint has been given, even though onResume treats that case as
        // visible.
        if( this.visibleToUser == null )
            return false;

        return this.visibleToUser;
    }

    protected void showSoftKeyBoard()
    {
        ((InputMethodManager) this.getActivity().getSystemService(this.getActivity().INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void hideSoftKeyBoard()
    {
        ((InputMethodManager) this.getActivity().getSystemService(this.getActivity().INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
    }

    /**
     * Each callback receives the fragment as its first argument and passes the three load steps on
     * to it in order.
     */
    static class LoadAsyncTask extends AsyncTaskWithWeakReference<Void, Void, Void, BaseFragment>
    {
        public LoadAsyncTask(final BaseFragment fragment)
        {
            super(fragment);
        }

        @Override
        protected void onPreExecute(final BaseFragment fragment)
        {
            fragment.beforeAsyncLoad();
        }

        @Override
        protected Void doInBackground(final BaseFragment fragment, final Void... voids)
        {
            fragment.asyncLoad();
            return null;
        }

        @Override
        protected void onPostExecute(final BaseFragment fragment, final Void aVoid)
        {
            fragment.afterAsyncLoad();
        }
    }
}
