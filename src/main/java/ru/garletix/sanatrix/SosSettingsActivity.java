/*
 * Edits one SOS entry of ApplicationSettings, chosen by the messageId extra: a phone number, a
 * message text and whether SMS is sent. The phone field is checked as the user types, and the
 * result enables or disables OK. save() runs on OK and, with SMS on, needs SEND_SMS; if that is
 * missing, save() stops, the permission is requested, and a grant in onRequestPermissionsResult
 * calls save() again. The contacts button uses the same request-then-retry path for READ_CONTACTS
 * before it opens a phone picker, and the picked number fills the phone field.
 */
package ru.garletix.sanatrix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

public class SosSettingsActivity extends AppCompatActivity
{
    /**
     * Distinct codes let onRequestPermissionsResult and onActivityResult tell the two permission
     * requests and the contact picker apart.
     */
    private final static int SMS_PERMISSIONS_REQUEST = 1,
            CONTACTS_PERMISSION_REQUEST = 2,
            RESULT_PICK_CONTACT = 3;
    private EditText m_phoneEdit, m_textEdit;
    private SwitchCompat m_sendSmsSwitch;
    private ApplicationSettings m_settings;
    private ImageButton m_contactsButton;
    private Button m_okButton;
    private int m_messageId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_settings);

        // Passed to every m_settings getter and setter here, so all edits on this screen touch one
        // entry.
        m_messageId = getIntent().getExtras().getInt("messageId");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        m_settings = new ApplicationSettings(this);
        m_phoneEdit = findViewById(R.id.phoneEdit);
        // The number is set before the watcher is attached, so the watcher does not run while
        // m_okButton is still null; OK therefore starts enabled whatever the loaded number is.
        m_phoneEdit.setText(m_settings.getSosPhone(m_messageId));
        m_phoneEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String phone = m_phoneEdit.getText().toString();
                // An empty field clears the number; any other text must match the phone pattern.
                boolean enable = phone.length() == 0 || // если текст распознан как номер телефона
                                 Patterns.PHONE.matcher(phone).matches();
                // For example, "12345" matches Patterns.PHONE and enables OK, while "abc" disables
                // it.
                m_okButton.setEnabled(enable);
            }

            @Override
            public void afterTextChanged(Editable s)
            { }
        });

        m_textEdit = findViewById(R.id.textEdit);
        m_textEdit.setText(m_settings.getSosText(m_messageId));

        m_sendSmsSwitch = findViewById(R.id.sendSmsSwitch);
        m_sendSmsSwitch.setChecked(m_settings.getSendSmsOnSos(m_messageId));

        Button button = findViewById(R.id.cancelButton);
        button.setOnClickListener(v -> finish());

        m_okButton = findViewById(R.id.okButton);
        m_okButton.setOnClickListener(v -> save());

        m_contactsButton = findViewById(R.id.contactsButton);
        m_contactsButton.setOnClickListener(v ->
        {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) !=
                    PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(
                        new String[]{Manifest.permission.READ_CONTACTS},
                        CONTACTS_PERMISSION_REQUEST);
            }
            else
                showContactsActivity();
        });
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        finish();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each request asks for one permission, so one result is expected; an empty array, as when
        // the request is dismissed, or a denial does nothing.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            switch (requestCode)
            {
                case SMS_PERMISSIONS_REQUEST:
                    save();
                    break;
                case CONTACTS_PERMISSION_REQUEST:
                    showContactsActivity();
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_PICK_CONTACT)
        {
            // Re-enabled whether or not a contact was picked, which undoes the disable in
            // showContactsActivity.
            m_contactsButton.setEnabled(true);
            if (resultCode == Activity.RESULT_OK)
            {
                Uri uri = data.getData();
                // The returned Uri points at one phone row; a null projection reads all columns,
                // and the first row's NUMBER fills the field, which also runs the watcher on it.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor.moveToFirst())
                {
                    int phoneColIndex = cursor.getColumnIndex(Phone.NUMBER);
                    String phone = cursor.getString(phoneColIndex);
                    m_phoneEdit.setText(phone);
                }
                cursor.close();
            }
        }
    }

    /**
     * Returns true only when SEND_SMS is already granted; when it is denied, this starts the
     * request and returns false, so save() stops and resumes from onRequestPermissionsResult.
     */
    private boolean checkSmsPermission()
    {
        switch (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS))
        {
            case PackageManager.PERMISSION_GRANTED:
                return true;
            case PackageManager.PERMISSION_DENIED:
                requestPermissions(
                        new String[]{Manifest.permission.SEND_SMS},
                        SMS_PERMISSIONS_REQUEST);
                return false;
            default:
                return false;
        }
    }

    private void save()
    {
        boolean sendSms = m_sendSmsSwitch.isChecked();
        String phone = m_phoneEdit.getText().toString(), text = m_textEdit.getText().toString();

        // && binds tighter than ||: with the switch off, all fields are saved at once, even empty
        // ones; with it on, the permission is checked first, then phone and text must both be
        // non-empty, otherwise nothing is saved and the screen stays open.
        if (!sendSms || checkSmsPermission() && !phone.isEmpty() && !text.isEmpty())
        {
            m_settings.setSosText(text, m_messageId);
            m_settings.setSosPhone(phone, m_messageId);
            m_settings.setSendSmsOnSos(sendSms, m_messageId);
            finish();
        }
    }

    private void showContactsActivity()
    {
        // Kept off until onActivityResult so that a second tap cannot open another picker.
        m_contactsButton.setEnabled(false);
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
        contactPickerIntent.setDataAndType(ContactsContract.Contacts.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(contactPickerIntent, RESULT_PICK_CONTACT);
    }
}
