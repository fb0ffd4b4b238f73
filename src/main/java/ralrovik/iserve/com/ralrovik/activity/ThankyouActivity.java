/*
 * Shows the thank-you layout after a report is sent, and does nothing more.
 */
package ralrovik.iserve.com.ralrovik.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ralrovik.iserve.com.ralrovik.R;

/**
 * Shown after a bug report was sent.
 */
public class ThankyouActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);
    }
}
