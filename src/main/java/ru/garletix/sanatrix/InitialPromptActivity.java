/*
 * Runs first-run setup as a chain of screens, each started for a result: scan, person settings,
 * then the final prompt. onActivityResult moves forward on RESULT_OK and otherwise steps back one
 * screen. After the final prompt succeeds, MainActivity starts and this activity finishes.
 */
package ru.garletix.sanatrix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class InitialPromptActivity extends AppCompatActivity {
    private static final int SCAN_ACTIVITY_REQUEST = 1;
    private static final int PERSON_SETTINGS_REQUEST = 2;
    private static final int FINAL_PROMPT_REQUEST = 3;

    private Button m_nextButton;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_initial_prompt );

        m_nextButton = findViewById( R.id.nextButton );
        m_nextButton.setOnClickListener( ( View view ) -> {
            // Disabled so repeated taps cannot start several scans. It is enabled again only when
            // the scan returns without RESULT_OK.
            m_nextButton.setEnabled( false );
            startScanActivity();
        } );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // For example, pressing Back on FinalPromptActivity returns RESULT_CANCELED under
        // FINAL_PROMPT_REQUEST, so person settings open again instead of the main screen.
        switch( requestCode ) {
            case SCAN_ACTIVITY_REQUEST:
                if( resultCode == RESULT_OK ) {
                    startPersonSettingsActivity();
                }
                else {
                    m_nextButton.setEnabled( true );
                }
                break;
            case PERSON_SETTINGS_REQUEST:
                if( resultCode == RESULT_OK ) {
                    startActivityForResult( new Intent( this, FinalPromptActivity.class ), FINAL_PROMPT_REQUEST );
                }
                else {
                    // A cancelled settings screen reruns the scan rather than returning to the
                    // Next button.
                    startScanActivity();
                }
                break;
            case FINAL_PROMPT_REQUEST:
                if( resultCode == RESULT_OK ) {
                    startActivity( new Intent( this, MainActivity.class ) );
                    // Finishing removes this screen, so Back from MainActivity does not return to
                    // the setup chain.
                    finish();
                }
                else {
                    startPersonSettingsActivity();
                }
                break;
        }
    }

    private void startScanActivity() {
        startActivityForResult( new Intent( this, ScanActivity.class ), SCAN_ACTIVITY_REQUEST );
    }

    private void startPersonSettingsActivity() {
        startActivityForResult( new Intent( this, PersonSettingsActivity.class ), PERSON_SETTINGS_REQUEST );
    }
}
