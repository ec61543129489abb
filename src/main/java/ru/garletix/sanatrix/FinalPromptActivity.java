/*
 * Last step of the first-run prompts. The finish button returns RESULT_OK and Back returns
 * RESULT_CANCELED, which InitialPromptActivity uses to open the main screen or to reopen person
 * settings.
 */
package ru.garletix.sanatrix;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class FinalPromptActivity extends AppCompatActivity {
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_final_prompt );

        Button button = findViewById( R.id.finishButton );
        button.setOnClickListener( ( View v ) -> {
            setResult( RESULT_OK);
            finish();
        } );
    }

    @Override
    public void onBackPressed() {
        setResult( RESULT_CANCELED );
        finish();
    }
}
