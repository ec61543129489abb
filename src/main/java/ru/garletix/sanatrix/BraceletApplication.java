/*
 * Application object that starts BraceletService, binds to it and sends it commands through a
 * Messenger. startService starts and binds only while no intent is held. If the binding has
 * already delivered a Messenger, it then sends MSG_GET_CONNECTION_STATUS. Binding completes
 * asynchronously, so a call made before onServiceConnected runs sends nothing. stopService sends
 * MSG_STOP_SERVICE, unbinds and resets state, but only once a Messenger exists.
 */
package ru.garletix.sanatrix;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class BraceletApplication extends Application {
    private Intent m_serviceIntent = null;
    private Messenger m_messenger = null;
    /**
     * Kept so stopService can pass the same connection to unbindService.
     */
    private ServiceConnection m_connection = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    void startService() {
        if (m_serviceIntent == null) {
            m_serviceIntent = new Intent(this, BraceletService.class);
            // Starting the service lets it run apart from the binding; bindService below supplies
            // the Messenger channel.
            startService(m_serviceIntent);

            m_connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    m_messenger = new Messenger(service);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    m_messenger = null;
                }
            };

            bindService(m_serviceIntent, m_connection, Context.BIND_AUTO_CREATE);
        }

        if (m_messenger != null) {
            // Ask the service to run
            Message msg = Message.obtain(null, IncomingServiceHandler.MSG_GET_CONNECTION_STATUS, 0, 0);
            try {
                m_messenger.send(msg);
            } catch (RemoteException e) {
                // ignore
            }
        }
    }

    void stopService() {
        // If the Messenger never arrived, nothing is sent, unbound or reset, and m_serviceIntent
        // stays set, so a later startService skips the start-and-bind branch.
        if (m_messenger != null) {
            // Ask the service to stop
            Message msg = Message.obtain(null, IncomingServiceHandler.MSG_STOP_SERVICE, 0, 0);
            try {
                m_messenger.send(msg);
            } catch (RemoteException e) {
                // ignore
            }

            // Unbinding and clearing both lets the next startService start and bind again.
            unbindService(m_connection);
            m_serviceIntent = null;
            m_messenger = null;
        }

    }
}
