/*
 * Base activity that keeps paused and logged-out flags, makes a main-looper Handler each time it
 * starts, gets a connectivity object on resume and unregisters itself from it on pause. Network
 * status callbacks show or hide a no-network header in whatever layout the subclass has inflated.
 */
package br.com.caltetor.taxi.drivermachine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import br.com.caltetor.taxi.drivermachine.obj.GCM.INetworkStatusChangeReceiver;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConnectivityObj;

public abstract class SimpleBaseFragmentActivity extends FragmentActivity implements INetworkStatusChangeReceiver
{
    protected boolean      loggedOut   = false;
    protected boolean      isPaused    = false;
    protected Handler      h           = null;
    protected ConnectivityObj connObj = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // A new Handler is made on every start; it is bound to the main looper, so any work posted
        // through it runs on the UI thread.
        h = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isPaused = false;
        loggedOut = false;

        // onPause calls unregisterListener on this field, so it must already be set by this point.
        connObj = ConnectivityObj.getInstance(this, true);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        isPaused = true;

        connObj.unregisterListener(this);
    }

    private View layNoNet;
    private View layEmptyViewHeaderNoNet;

    @Override
    public void networkStatusChangeCallback(Boolean hasNetwork)
    {
        try
        {
            // The views are looked up on every callback because a subclass layout may not contain
            // them. If incHeaderNoNet is absent, nothing changes, even when the empty-view header
            // exists.
            layNoNet = this.findViewById(R.id.incHeaderNoNet);
            layEmptyViewHeaderNoNet = this.findViewById(R.id.layEmptyViewHeaderNoNet);
            if (layNoNet != null)
            {
                if (hasNetwork)
                {
                    if (layEmptyViewHeaderNoNet != null)
                    {
                        layEmptyViewHeaderNoNet.setVisibility(View.GONE);
                    }
                    layNoNet.setVisibility(View.GONE);
                }
                else
                {
                    if (layEmptyViewHeaderNoNet != null)
                    {
                        layEmptyViewHeaderNoNet.setVisibility(View.VISIBLE);
                    }
                    layNoNet.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception ex)
        { }
    }
}
