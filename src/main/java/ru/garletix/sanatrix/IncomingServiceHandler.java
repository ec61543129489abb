/*
 * Dispatches messages addressed to a service. MSG_STOP_SERVICE and MSG_GET_CONNECTION_STATUS are
 * forwarded to the ServiceCommandsHandler given at construction, and any other what code goes to
 * the default Handler handling. The callbacks run on the thread of the Looper this handler is
 * attached to.
 */
package ru.garletix.sanatrix;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

class IncomingServiceHandler extends Handler {
    interface ServiceCommandsHandler {
        void processStopService();
        void processGetConnectionStatus();
    }

    static final int MSG_STOP_SERVICE = 1;
    /**
     * The codes are consecutive, 1 and 2, and a sender must put one of them in Message.what for it
     * to be dispatched.
     */
    static final int MSG_GET_CONNECTION_STATUS = MSG_STOP_SERVICE + 1;

    private final ServiceCommandsHandler m_serviceCommandsHandler;

    IncomingServiceHandler( ServiceCommandsHandler serviceCommandsHandler ) {
        m_serviceCommandsHandler = serviceCommandsHandler;
    }

    @Override
    public void handleMessage( @NonNull Message msg ) {
        switch( msg.what ) {
            case MSG_STOP_SERVICE:
                m_serviceCommandsHandler.processStopService();
                break;
            case MSG_GET_CONNECTION_STATUS:
                m_serviceCommandsHandler.processGetConnectionStatus();
                break;
            default:
                super.handleMessage( msg );
                break;
        }
    }
}
