package in.telvonix.sudditv.aboutus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import in.telvonix.sudditv.R;

/**
 * Shows what the app is about; opened from the drawer's about item.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here only because the toolbar was set as the action bar
        // on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
