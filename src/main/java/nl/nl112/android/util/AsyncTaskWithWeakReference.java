package nl.nl112.android.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds its owner (a fragment or activity) weakly. Each step gets the owner
 * passed in, and is skipped once the owner has been garbage collected.
 */
public abstract class AsyncTaskWithWeakReference<Params, Progress, Result, T> extends AsyncTask<Params, Progress, Result>
{
    private final WeakReference<T> reference;

    public AsyncTaskWithWeakReference(final T ref)
    {
        reference = new WeakReference<>(ref);
    }

    protected void onPreExecute(final T ref)
    {
    }

    protected abstract Result doInBackground(final T ref, final Params... params);

    protected void onPostExecute(final T ref, final Result result)
    {
    }

    @Override
    protected final void onPreExecute()
    {
        final T ref = reference.get();
        if( ref != null )
        {
            onPreExecute(ref);
        }
    }

    @Override
    protected final Result doInBackground(final Params... params)
    {
        final T ref = reference.get();
        if( ref == null )
        {
            return null;
        }
        return doInBackground(ref, params);
    }

    @Override
    protected final void onPostExecute(final Result result)
    {
        final T ref = reference.get();
        if( ref != null )
        {
            onPostExecute(ref, result);
        }
    }
}
