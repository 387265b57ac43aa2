/*
 * Shows an SMS information screen for the canton and plate passed in the launching intent's
 * extras. onCreate checks the canton against the sms_canton_values string array and either fills
 * the title, message and button or closes at once. The button's onSendClick then opens an SMS app
 * with the canton and plate as the body. Missing extras are recorded to Crashlytics and the screen
 * closes.
 */
package ch.elvinex.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ch.elvinex.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class InformationActivity extends AppCompatActivity {

    private HashMap<String, String> emailMap;
    private HashMap<String, String> languageMap;
    private List<String> smsCantonArray;
    private String canton;
    private String plate;
    private TextView messageTextView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content,
        // or the request fails.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.information_activity);

        messageTextView = findViewById(R.id.information_textview_information);
        Button button = findViewById(R.id.information_button_accept);

        int message;
        int title = 0;

        emailMap = new HashMap<>();
        emailMap.put("JU", "immatriculation.ovj@jura.ch");
        emailMap.put("NE", "scan@ne.ch");
        emailMap.put("VD", "san.call-center@vd.ch");

        languageMap = new HashMap<>();
        languageMap.put("JU", "FR");
        languageMap.put("NE", "FR");
        languageMap.put("VD", "FR");

        //get the plate number form the previous activity
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Extras are null in InformationActivity"));
            finish();
            return;
        }
        // A missing "canton" key gives null, which fails the contains check below and closes the
        // screen.
        canton = extras.getString("canton");
        plate = extras.getString("plate");
        smsCantonArray = Arrays.asList(getResources().getStringArray(R.array.sms_canton_values));

        // Only cantons listed in sms_canton_values get the SMS title, message, button text and
        // clickable links. Other cantons have nothing to show here, so the screen closes.
        if (smsCantonArray.contains(canton)) {
            title = R.string.information_sms_title;
            message = R.string.information_sms_message;
            button.setText(R.string.information_sms_button);
            // Makes links in the message text clickable instead of plain text.
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // These zeros are never read, because the method returns right after finish().
            title = 0;
            message = 0;
            finish();
            return;
        }

        // The title string takes the canton as its format argument, so canton "VD" is substituted
        // into the SMS title text.
        setTitle(String.format(getString(title), canton));
        messageTextView.setText(message);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // This is the Up arrow enabled on the action bar in onCreate; finishing returns to the
            // previous screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * button click
     */
    public void onSendClick(View v) {
        sendSMS();
    }

    /**
     * Send the message via SMS
     */
    private void sendSMS() {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:939"));
        // With canton "VD" and plate "12345", the body is "VD 12345".
        sendIntent.putExtra("sms_body", canton + " " + plate);
        // Without this check, startActivity would throw ActivityNotFoundException when no app
        // handles ACTION_SENDTO.
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sendIntent);
        } else {
            Toast.makeText(this, "There are no SMS app installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
