/*
 * Signs the user in with a typed uChat id that is kept in preferences, and goes straight to the
 * bug form when an id is already stored. Both paths end in openBugDetails, which starts the form
 * and closes this screen.
 */
package ralrovik.iserve.com.ralrovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import ralrovik.iserve.com.ralrovik.R;
import ralrovik.iserve.com.ralrovik.utility.PrefManager;

/**
 * Stand-in for the uChat sign-in, which can't be had here: the user types their uChat id, which
 * is stored as the signed-in user's. It calls no server.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText etUchatId;
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the check below, because the static getUchatId reads the
        // SharedPreferences that this constructor stores.
        prefManager = new PrefManager(this);
        // A stored id skips the layout entirely, so etUchatId stays unset on this path.
        if (!PrefManager.getUchatId().equals("")) {
            openBugDetails();
            return;
        }
        setContentView(R.layout.activity_login);
        etUchatId = findViewById(R.id.etUchatId);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes an id of only spaces count as empty, so it gets the toast and is
                // never stored.
                String uchatId = etUchatId.getText().toString().trim();
                if (uchatId.equals("")) {
                    Toast.makeText(LoginActivity.this, "Please enter uChat Id", Toast.LENGTH_SHORT).show();
                    return;
                }
                prefManager.setUchatId(uchatId);
                openBugDetails();
            }
        });
    }

    private void openBugDetails() {
        startActivity(new Intent(this, BugDetailsActivity.class));
        // Finishing removes this screen from the back stack, so Back from the form does not return
        // to sign-in.
        finish();
    }
}
