/*
 * Screen that loads the stored profile into its widgets in onCreate and writes it back through
 * ApplicationSettings only from save. save validates both numeric fields first; an invalid one
 * keeps the screen open with its error mark and writes nothing. A valid pair stores gender,
 * height, weight and the birthday at local midnight before finishing.
 */
package ru.garletix.sanatrix;

import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

/**
 * Edits gender, height, weight and birthday. OK saves all four and returns RESULT_OK only when
 * height and weight lie within the ApplicationSettings limits; cancel, back and up return
 * RESULT_CANCELED and save nothing.
 */
public class PersonSettingsActivity extends AppCompatActivity {
    private ApplicationSettings m_settings;
    private RadioGroup m_genderRadioGroup;
    private EditText m_heightEdit, m_weightEdit;
    private DatePicker m_birthdayPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_settings);

        ActionBar actionBar = getSupportActionBar();
        // The up arrow appears only when an action bar exists; onSupportNavigateUp treats it as
        // cancel.
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        m_settings = new ApplicationSettings(this);

        m_genderRadioGroup = findViewById(R.id.genderRadioGroup);
        // Any stored gender other than FEMALE selects the male button.
        m_genderRadioGroup.check(m_settings.getGender() == ApplicationSettings.Gender.FEMALE ?
                R.id.femaleRadioButton : R.id.maleRadioButton);

        m_heightEdit = findViewById(R.id.heightEdit);
        m_heightEdit.setText(Integer.toString(m_settings.getHeight()));
        m_weightEdit = findViewById(R.id.weightEdit);
        m_weightEdit.setText(Integer.toString(m_settings.getWeight()));

        Calendar calendar = Calendar.getInstance();
        // The stored birthday is split into year, month and day for the picker; Calendar and
        // DatePicker both number months from 0.
        calendar.setTime(m_settings.getBirthday());
        m_birthdayPicker = findViewById(R.id.birthdayPicker);
        m_birthdayPicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));

        findViewById(R.id.okButton).setOnClickListener(v -> save());
        findViewById(R.id.cancelButton).setOnClickListener(v -> cancel());
    }

    @Override
    public boolean onSupportNavigateUp() {
        cancel();
        return true;
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void save() {
        // Both fields are checked before returning, so each invalid one gets its own error mark
        // instead of stopping at the first.
        boolean heightValid = checkRange(m_heightEdit, ApplicationSettings.MIN_HEIGHT, ApplicationSettings.MAX_HEIGHT);
        boolean weightValid = checkRange(m_weightEdit, ApplicationSettings.MIN_WEIGHT, ApplicationSettings.MAX_WEIGHT);
        // Any invalid field leaves the screen open and saves nothing.
        if (!heightValid || !weightValid)
            return;

        m_settings.setGender(m_genderRadioGroup.getCheckedRadioButtonId() == R.id.femaleRadioButton ?
                ApplicationSettings.Gender.FEMALE : ApplicationSettings.Gender.MALE);
        // parseInt cannot throw here because checkRange already parsed the same text.
        m_settings.setHeight(Integer.parseInt(m_heightEdit.getText().toString()));
        m_settings.setWeight(Integer.parseInt(m_weightEdit.getText().toString()));

        Calendar calendar = Calendar.getInstance();
        // Local midnight of the picked day; e.g. picking the 3rd gives 00:00:00 on the 3rd.
        calendar.set(m_birthdayPicker.getYear(), m_birthdayPicker.getMonth(), m_birthdayPicker.getDayOfMonth(), 0, 0, 0);
        // set() keeps the current milliseconds, so they are cleared to make the stored time exact.
        calendar.set(Calendar.MILLISECOND, 0);
        m_settings.setBirthday(calendar.getTime());

        setResult(RESULT_OK);
        finish();
    }

    /**
     * A field that is not a number counts as out of range. An invalid field is marked with an error.
     */
    private boolean checkRange(EditText edit, int min, int max) {
        int value;
        try {
            value = Integer.parseInt(edit.getText().toString());
        } catch (NumberFormatException e) {
            // min - 1 forces the range test below to fail for any non-numeric text, including an
            // empty field.
            value = min - 1;
        }
        // Both bounds are inclusive: min and max themselves pass.
        boolean valid = value >= min && value <= max;
        if (!valid)
            edit.setError(getString(R.string.out_of_range));
        return valid;
    }
}
