/*
 * Lists one row per SOS message slot, from 0 up to MAX_SOS_NUMBERS, each with a numbered label and
 * its enabled or disabled state from ApplicationSettings. Tapping a row opens SosSettingsActivity
 * with the row's position as "messageId". When that screen returns, the rows are rebuilt from
 * settings and the adapter refreshed, so changes show at once. m_startingActivity ignores taps
 * while the child screen is open.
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

public class SosMenuActivity extends AppCompatActivity {
    private static final int SOS_SETTINGS_REQUEST = 11;
    private boolean m_startingActivity = false;

    private SimpleAdapter m_adapter;
    /**
     * The adapter is built on this list object, so refreshes clear and refill it in place rather
     * than replacing it.
     */
    private final ArrayList<HashMap<String, String>> m_messagesStatuses = new ArrayList<>();
    private ApplicationSettings m_settings;
    private final static String NAME = "name";
    private final static String STATUS = "description";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_menu);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        m_settings = new ApplicationSettings(this);

        // Filled before the adapter is created, so the list starts with its rows.
        showMessagesStatuses();

        ListView messagesList = findViewById(R.id.settingsListView);
        m_adapter = new SimpleAdapter(
                this,
                m_messagesStatuses,
                R.layout.list_item_2,
                new String[]{NAME, STATUS},
                new int[]{R.id.text1, R.id.text2});

        messagesList.setAdapter(m_adapter);

        messagesList.setOnItemClickListener((adapterView, view, position, id) -> {
            if (m_startingActivity) return;

            m_startingActivity = true;
            Intent intent = new Intent(this, SosSettingsActivity.class);
            // The zero-based position matches the slot index i used in showMessagesStatuses.
            intent.putExtra("messageId", position);
            startActivityForResult(intent, SOS_SETTINGS_REQUEST);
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

        if (requestCode == SOS_SETTINGS_REQUEST) {
            // Cleared only for this request code, and for any result, so a cancel also allows new
            // taps.
            m_startingActivity = false;
            // Cleared first because showMessagesStatuses only appends; without this, rows would
            // double on each return.
            m_messagesStatuses.clear();
            showMessagesStatuses();
            m_adapter.notifyDataSetChanged();
        }
    }

    private void showMessagesStatuses() {
        for (int i = 0; i < ApplicationSettings.MAX_SOS_NUMBERS; i++) {
            HashMap<String, String> keys = new HashMap<>();
            // The label is one-based (i + 1), while settings are read with the zero-based index.
            keys.put(NAME, String.format(getString(R.string.message), i + 1));
            keys.put(STATUS, m_settings.getSendSmsOnSos(i) ? getString(R.string.enabled) : getString(R.string.disabled));
            m_messagesStatuses.add(keys);
        }
    }
}
