/*
 * Shows the latest oxygen reading. onCreate binds the text view and registers a receiver for
 * broadcasts with the action "oxygen", and onDestroy unregisters it. Each broadcast's integer
 * "value" extra is shown as a percentage on the UI thread.
 */
package ru.garletix.sanatrix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class CurrentOxygenActivity extends AppCompatActivity {
    private TextView m_oxygenText;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_current_oxygen );

        final ActionBar actionBar = getSupportActionBar();
        if( actionBar != null ) { actionBar.setDisplayHomeAsUpEnabled( true ); }

        m_oxygenText = findViewById( R.id.oxygenText );

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( "oxygen" );
        registerReceiver( m_currentOxygenReceiver, intentFilter );
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered in onCreate, so this unregistration pairs with it and stops
        // deliveries once the activity is gone.
        unregisterReceiver( m_currentOxygenReceiver );
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private final BroadcastReceiver m_currentOxygenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent ) {
            int oxygen = intent.getIntExtra( "value", -1 );
            // A missing extra defaults to -1, so absent, zero and negative readings all return
            // here and leave the text unchanged; a value of 97 is shown as "97%".
            if( oxygen <= 0 ) { return; }

            runOnUiThread( () -> m_oxygenText.setText( String.format( Locale.getDefault(), "%d%%", oxygen ) ) );
        }
    };
}
