/*
 * Shows a three-row settings menu (SOS, personal settings, database) built from string resources
 * with a SimpleAdapter. Tapping a row opens the matching screen for a result. m_activityStarted
 * ignores further taps until onActivityResult clears it, so a quick double tap cannot open two
 * screens.
 */
package ru.garletix.sanatrix;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Set when a child screen is launched and cleared when any result comes back, including a
     * cancel.
     */
    private boolean m_activityStarted = false;

    private final static String NAME = "name";
    private final static String DESCRIPTION = "description";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        // Each row is a map whose NAME and DESCRIPTION values fill text1 and text2 of list_item_2.
        List<HashMap<String, String>> settings = new ArrayList<>();
        HashMap<String, String> settingHeader;

        settingHeader = new HashMap<>();
        settingHeader.put(NAME, getString(R.string.sos_settings));
        settingHeader.put(DESCRIPTION, getString(R.string.sos_settings_description));
        settings.add(settingHeader);
        settingHeader = new HashMap<>();
        settingHeader.put(NAME, getString(R.string.personal_settings));
        settingHeader.put(DESCRIPTION, getString(R.string.personal_settings_description));
        settings.add(settingHeader);
        settingHeader = new HashMap<>();
        settingHeader.put(NAME, getString(R.string.database));
        settingHeader.put(DESCRIPTION, getString(R.string.database_description));
        settings.add(settingHeader);

        ListView listView = findViewById(R.id.settingsListView);
        listView.setAdapter(new SimpleAdapter(this, settings, R.layout.list_item_2, new String[]{NAME, DESCRIPTION},
                new int[]{R.id.text1, R.id.text2}));
        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            if (m_activityStarted) return;

            Intent intent = null;
            // Positions must match the order in which rows were added above; any other position
            // leaves intent null, so nothing starts and the flag stays false.
            switch (position) {
                case 0:
                    intent = new Intent(this, SosMenuActivity.class);
                    break;
                case 1:
                    intent = new Intent(this, PersonSettingsActivity.class);
                    break;
                case 2:
                    intent = new Intent(this, DatabaseActivity.class);
                    break;
            }

            if (intent != null) {
                m_activityStarted = true;
                // Request code 0 is not checked; the result matters only for clearing the flag.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        m_activityStarted = false;
    }
}
