/*
 * Offers three database actions in a list: export to a folder the user picks, import from a file
 * the user picks, and removal of stored data after a confirmation. On older Android versions,
 * export and import first check the storage permission. If it is missing they request it and
 * resume from onRequestPermissionsResult once it is granted, then open a system picker with
 * startActivityForResult. onActivityResult passes the chosen folder or file to AppDatabaseFactory
 * and shows a dialog with the outcome. The m_activityStarted flag blocks list taps while a picker
 * is open.
 */
package ru.garletix.sanatrix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garletix.sanatrix.database.AppDatabase;
import ru.garletix.sanatrix.database.AppDatabaseFactory;

public class DatabaseActivity extends AppCompatActivity {
    private static final String NAME = "name";
    private static final String DESCRIPTION = "description";

    /**
     * The two permission codes identify callbacks in onRequestPermissionsResult, and the two
     * selection codes identify picker results in onActivityResult.
     */
    private final int WRITE_PERMISSION_REQUEST = 0;
    private final int READ_PERMISSION_REQUEST = 1;
    private final int SELECT_FILE_REQUEST = 2;
    private final int SELECT_FOLDER_REQUEST = 3;

    /**
     * Set just before a picker is launched and cleared when any activity result arrives, so a
     * second picker cannot be started while one is open.
     */
    private boolean m_activityStarted = false;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_database );

        final ActionBar actionBar = getSupportActionBar();
        if( actionBar != null ) { actionBar.setDisplayHomeAsUpEnabled( true ); }

        // Each map is one row, and its NAME and DESCRIPTION keys are bound to text1 and text2 by
        // the adapter below. The order of rows fixes the positions handled in the click listener.
        List< Map< String, String > > menuItems = new ArrayList<>();

        Map< String, String > item = new HashMap<>();
        item.put( NAME, getString( R.string.export_database ) );
        item.put( DESCRIPTION, getString( R.string.export_database_description ) );
        menuItems.add( item );

        item = new HashMap<>();
        item.put( NAME, getString( R.string.import_database ) );
        item.put( DESCRIPTION, getString( R.string.import_database_description ) );
        menuItems.add( item );

        item = new HashMap<>();
        item.put( NAME, getString( R.string.remove_database ) );
        item.put( DESCRIPTION, getString( R.string.remove_database_description ) );
        menuItems.add( item );

        ListView listView = findViewById( R.id.settingsListView );
        listView.setAdapter( new SimpleAdapter( this,
                menuItems,
                R.layout.list_item_2,
                new String[] { NAME, DESCRIPTION },
                new int[] { R.id.text1, R.id.text2 } ) );

        listView.setOnItemClickListener( ( adapterView, view, i, l ) -> {
            if( m_activityStarted ) { return; }

            // Position i follows the order in which rows were added: 0 is export, 1 is import, 2
            // is remove.
            switch( i ) {
                case 0:
                    // Write permission is checked only below API level S; from S on, export goes
                    // straight to the folder picker.
                    if( Build.VERSION.SDK_INT < Build.VERSION_CODES.S ) {
                        if( checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE ) !=
                                PackageManager.PERMISSION_GRANTED ) {
                            // If the user grants the permission, the export continues from
                            // onRequestPermissionsResult under WRITE_PERMISSION_REQUEST.
                            requestPermissions( new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    WRITE_PERMISSION_REQUEST );
                        }
                        else { exportDatabase(); }
                    }
                    else { exportDatabase(); }
                    break;
                case 1:
                    // Read permission is checked only below TIRAMISU; on newer versions the file
                    // picker opens directly.
                    if( Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ) {
                        if( checkSelfPermission( Manifest.permission.READ_EXTERNAL_STORAGE ) !=
                                PackageManager.PERMISSION_GRANTED ) {
                            requestPermissions( new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                                    READ_PERMISSION_REQUEST );
                        }
                        else { importDatabase(); }
                    }
                    else { importDatabase(); }
                    break;
                case 2:
                    AlertDialog dialog = new AlertDialog.Builder( this )
                            .setNegativeButton( R.string.cancel, null )
                            .setPositiveButton( "OK", ( dialogInterface, i1 ) -> {
                                AppDatabase appDatabase = AppDatabaseFactory.getDatabase( getApplicationContext() );
                                // The same timestamp is passed to all four DAOs, so measurements,
                                // raw data, activity levels and sleep statistics share one cutoff.
                                long currentTime =  System.currentTimeMillis();
                                appDatabase.measurement().deleteOldData( currentTime );
                                appDatabase.rawData().deleteOldData( currentTime );
                                appDatabase.activityLevel().deleteOldData( currentTime );
                                appDatabase.sleepStatistics().deleteOldData( currentTime );
                            } )
                            .create();

                    dialog.setMessage( getString( R.string.sure_remove ) );
                    dialog.setCanceledOnTouchOutside( true );
                    dialog.show();
                    break;
            }
        } );
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // Cleared for every result, including a cancelled picker, so the list accepts taps again.
        m_activityStarted = false;
        // A cancelled picker falls through here and shows no dialog.
        if( resultCode == RESULT_OK ) {
            AlertDialog.Builder builder = null;

            switch( requestCode ) {
                case SELECT_FILE_REQUEST:
                    Uri fileUri = data.getData();
                    boolean wasError = false;
                    InputStream input = null;
                    // A FileNotFoundException and a null stream are both reported as an import
                    // error; otherwise the boolean returned by importDatabase decides.
                    try { input = getContentResolver().openInputStream( fileUri ); }
                    catch( FileNotFoundException ex ) { wasError = true; }

                    if( !wasError ) {
                        wasError = ( input == null ) || !AppDatabaseFactory.importDatabase( this, input );
                    }

                    builder = new AlertDialog.Builder( this );
                    if( wasError ) { builder.setTitle( R.string.data_import_error );}
                    else { builder.setTitle( R.string.data_imported ); }
                    break;
                case SELECT_FOLDER_REQUEST:
                    // The tree URI picked by the user is passed on; a non-null return is the
                    // written file name and is inserted into the file_name format string, while
                    // null is shown as an error.
                    String exportedFile = AppDatabaseFactory.exportDatabaseFile( this, data.getData() );

                    builder = new AlertDialog.Builder( this );
                    if( exportedFile != null ) {
                        builder.setTitle( R.string.data_saved );
                        builder.setMessage( String.format( getString( R.string.file_name ), exportedFile ) );
                    }
                    else { builder.setTitle( R.string.error ); }
                    break;
            }

            // builder stays null for any other request code, and then no dialog is shown.
            if( builder != null ) {
                builder.setCancelable( true );
                builder.setPositiveButton( R.string.ok, null );

                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside( true );
                dialog.show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );

        // Export or import continues only when exactly one result is present and it is granted. A
        // denial or an empty result does nothing, and because m_activityStarted was never set, the
        // row can be tapped again.
        if( ( grantResults.length == 1 ) && ( grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED ) ) {
            switch( requestCode ) {
                case WRITE_PERMISSION_REQUEST:
                    exportDatabase();
                    break;
                case READ_PERMISSION_REQUEST:
                    importDatabase();
                    break;
            }
        }
    }

    private void exportDatabase() {
        m_activityStarted = true;
        // The folder picker returns its tree URI as data.getData() in onActivityResult under
        // SELECT_FOLDER_REQUEST.
        Intent intent = new Intent( Intent.ACTION_OPEN_DOCUMENT_TREE );
        intent.addFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION );

        startActivityForResult( intent, SELECT_FOLDER_REQUEST );
    }

    private void importDatabase() {
        m_activityStarted = true;
        Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
        intent.setDataAndType( Uri.parse(
                Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOCUMENTS ).getPath() ),
                "*/*" );

        startActivityForResult( Intent.createChooser( intent, getString( R.string.select_database ) ), SELECT_FILE_REQUEST );
    }
}
