/*
 * Android screen where the user picks a Swiss canton and enters a plate number, then either opens
 * another screen, runs a background lookup, or opens the canton's external web page. The plate
 * field is kept starting with the canton code plus a dash, and the code treats that prefix as
 * three characters. The text watcher and setCantonPrefix keep the prefix in step with currentItem,
 * which indexes the parallel arrays cantonValues, iconCantonArray and items. A search runs
 * prepareSearch, then search, then either InformationActivity or PlateLookupAsyncTask, whose
 * result returns through taskCompleted. Interstitial ads are loaded, shown and reloaded around
 * redirects and web searches, and onAdClose opens any pending redirect URL.
 */
package ch.elvinex.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import ch.elvinex.R;
import ch.elvinex.SwissPlates;
import ch.elvinex.dao.User;
import ch.elvinex.entities.Error;
import ch.elvinex.ui.elements.CheckableFrameLayout;
import ch.elvinex.ui.elements.OnTaskCompletedListener;
import ch.elvinex.ui.elements.PlateLookupAsyncTask;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class SearchActivity extends AppCompatActivity implements OnTaskCompletedListener {
    private ProgressDialog progressDialog;
    /**
     * Cleared at the start of every search and set only when taskCompleted receives a User.
     */
    private User lastUserFind;
    private PlateLookupAsyncTask plateLookupAsyncTask;
    private EditText plateNrEditText;

    private CantonListAdapter cantonListAdapter;
    private ImageView flagImageView;

    /**
     * Canton codes from resources, read by index alongside canton_array and iconCantonArray, so
     * all three must list cantons in the same order.
     */
    private String[] cantonValues;
    private ArrayList<String> items;
    /**
     * Index of the selected canton in cantonValues; stays 0 if no value matches the restored
     * canton.
     */
    private int currentItem = 0;

    /**
     * Cantons whose lookup is handed to InformationActivity instead of the web task; also picks
     * the row's type icon in the adapter.
     */
    private List<String> smsCantonArray;
    /**
     * Drawable resource ids of the flags, one per entry of cantonValues at the same index.
     */
    private int[] iconCantonArray;

    private SharedPreferences sharedPreferences;
    private TextWatcher textWatcher;

    private AdView adView;
    private InterstitialAd interstitialAd;
    private boolean isInterstitialAdDisplay = false;
    /**
     * Cantons served only by an external web page; they are never kept as the current canton or
     * saved as the last one used.
     */
    private final String[] redirectUrlCantons = {"FR", "GE", "VS", "AG", "LU", "VD", "SH", "ZG", "ZH", "JU", "TI"};
    /**
     * Pending URL for a redirect canton; onAdClose opens it and openRedirectUrl clears it.
     */
    private String urlToOpenWhenAdIsClosed = null;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Restores the canton chosen in an earlier session.
        String lastCanton = sharedPreferences.getString("last_canton_used", "ZH");

        // A redirect canton cannot be current, so it falls back to BE. With no saved preference
        // the default "ZH" is itself in the list, so a first launch starts on "BE".
        if (Arrays.asList(redirectUrlCantons).contains(lastCanton)) {
            lastCanton = "BE";
        }
        String[] cantonArray = getResources().getStringArray(R.array.canton_array);
        cantonValues = getResources().getStringArray(R.array.canton_values);
        iconCantonArray = new int[cantonValues.length];
        for (int i = 0; i < cantonValues.length; i++) {
            // Builds the flag resource name from the code, for example "GE" gives "canton_ge";
            // getIdentifier returns 0 when no drawable has that name.
            iconCantonArray[i] = getResources().getIdentifier("canton_" + cantonValues[i].toLowerCase(Locale.ROOT), "drawable", getPackageName());
            if (cantonValues[i].equals(lastCanton)) {
                currentItem = i;
            }
        }
        smsCantonArray = Arrays.asList(getResources().getStringArray(R.array.sms_canton_values));

        // Mutable copy of the display names, backing the picker adapter.
        items = new ArrayList<>(Arrays.asList(cantonArray));

        flagImageView = findViewById(R.id.imageView_canton);
        // Tapping the flag opens the canton picker. The adapter is created on first use and reused
        // after that.
        flagImageView.setOnClickListener(v -> {
            if (cantonListAdapter == null) {
                cantonListAdapter = new CantonListAdapter(SearchActivity.this, R.layout.search_spinner_item_dropdown, items);
            }
            new AlertDialog.Builder(SearchActivity.this)
                    .setAdapter(cantonListAdapter, (dialog, which) -> {
                        // which is the tapped row, and it indexes cantonValues because the adapter
                        // shows canton_array in the same order.
                        String canton = cantonValues[which];
                        // if canton external page do redirect and set current canton to previous one
                        // else set new canton

                        if (Arrays.asList(redirectUrlCantons).contains(canton)) {
                            //Do redirection
                            switch (canton) {
                                case "FR":
                                    urlToOpenWhenAdIsClosed = "https://www.ocn.ch/fr/conduire/plaques-et-carte-grise/auto-index-trouver-un-detenteur-ou-une-detentrice-de-vehicule";
                                    break;
                                case "GE":
                                    urlToOpenWhenAdIsClosed = "https://www.ge.ch/repertoire-detenteurs-plaques-index-auto";
                                    break;
                                case "VS":
                                    urlToOpenWhenAdIsClosed = "https://ecari.vs.ch/ecari-rechDet/ui/app/init/search";
                                    break;
                                case "JU":
                                    urlToOpenWhenAdIsClosed = "https://www.jura.ch/fr/Autorites/Administration/DFI/OVJ/Recherche-d-un-detenteur-de-plaques.html";
                                    break;
                                case "TI":
                                    urlToOpenWhenAdIsClosed = "https://www4.ti.ch/di/sc/veicoli/elenco-targhe";
                                    break;
                                case "AG":
                                case "LU":
                                case "SH":
                                case "VD":
                                case "ZG":
                                case "ZH":
                                    // The canton code is passed as a query parameter, so these six
                                    // cantons share one page.
                                    urlToOpenWhenAdIsClosed = "https://www.viacar.ch/eindex/login.aspx?kanton=" + canton;
                                    break;
                            }

                            // With a loaded interstitial, the URL opens after the ad closes
                            // through its content callback. Without one, onAdClose opens it at
                            // once. Either way the canton is then reset to the previous one, so
                            // the prefix does not change.
                            if (interstitialAd != null) {
                                interstitialAd.show(SearchActivity.this);
                            } else {
                                onAdClose();
                            }
                            // Setting canton to default previous one
                            canton = cantonValues[currentItem];
                        } else {
                            // Only non-redirect cantons become current and are stored for the next
                            // launch.
                            currentItem = which;
                            //Save last canton used
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("last_canton_used", canton);
                            editor.apply();
                        }

                        // Rewrites the prefix while keeping what the user typed after it.
                        setCantonPrefix(canton, plateNrEditText.getText().toString());
                        updateCantonFlag();
                    })
                    .show();
        });


        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        // Cancelling the dialog also cancels a running lookup, so taskCompleted is not expected
        // for that search.
        progressDialog.setOnCancelListener(dialog -> {
            if (plateLookupAsyncTask != null) {
                plateLookupAsyncTask.cancel(true);
            }
            progressDialog.dismiss();
        });

        plateNrEditText = findViewById(R.id.editText_plateNr);

        // Each edit re-applies the current canton's prefix, so deleting or overtyping it restores
        // it. setCantonPrefix detaches this watcher while it writes, which prevents recursive
        // calls.
        textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do here
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setCantonPrefix(cantonValues[currentItem], s.toString());
            }

            public void afterTextChanged(Editable s) {
                // nothing to do
            }
        };
        plateNrEditText.addTextChangedListener(textWatcher);
        // Moves a tap inside the prefix to just after it, so typing starts after the dash.
        plateNrEditText.setOnClickListener(v -> {
            if (plateNrEditText.getSelectionStart() < 3) {
                plateNrEditText.setSelection(3);
            }
        });
        // Starts the search once per Enter press, on key release. Returning false lets the default
        // key handling continue.
        plateNrEditText.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter key released starts the search
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    prepareSearch();
                }
            }

            return false;
        });
        // With empty input this shows just the prefix, for example "BE-".
        setCantonPrefix(lastCanton, "");
        updateCantonFlag();

        adView = findViewById(R.id.adView);
        MobileAds.initialize(this);
        // Colour extras passed to the AdMob adapter with the banner request.
        Bundle extras = new Bundle();
        extras.putString("color_bg", getString(R.string.ad_text_color));
        extras.putString("color_bg_top", getString(R.string.ad_text_color));
        extras.putString("color_border", getString(R.string.ad_text_color));
        extras.putString("color_link", getString(R.string.ad_primary_color));
        extras.putString("color_text", getString(R.string.ad_primary_color));
        extras.putString("color_url", getString(R.string.ad_primary_color));


        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adView.loadAd(adRequest);

        // Preloads an interstitial so it is ready for the first redirect or web search.
        loadInterstitialAd();
    }

    /**
     * On success the ad is stored and given callbacks: both dismissal and failure to show go to
     * onAdClose, and showing it clears the reference so it is used once. onAdClose then loads the
     * next one.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();


        InterstitialAd.load(this, getString(R.string.ad_loading_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd loadedInterstitialAd) {
                        interstitialAd = loadedInterstitialAd;
                        Timber.e("WTF AD LOADED");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                SearchActivity.this.onAdClose();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when fullscreen content failed to show.
                                SearchActivity.this.onAdClose();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                isInterstitialAdDisplay = true;
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                SearchActivity.this.interstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // With no ad, callers fall through to onAdClose directly.
                        interstitialAd = null;
                        Timber.e("WTF AD FAIL " + loadAdError);
                    }
                });
    }

    /**
     * Reached after an interstitial closes or fails, and directly when none is loaded. It opens
     * the pending redirect, if any, and always starts loading a new interstitial.
     */
    public void onAdClose() {
        isInterstitialAdDisplay = false;
        if (urlToOpenWhenAdIsClosed != null) {
            openRedirectUrl();
        }
        loadInterstitialAd();
    }

    private void openRedirectUrl() {
        Intent openRedirectUrl = new Intent(Intent.ACTION_VIEW);
        openRedirectUrl.setData(Uri.parse(urlToOpenWhenAdIsClosed));
        startActivity(openRedirectUrl);
        // Cleared after launching so the same URL is not opened again on a later close.
        urlToOpenWhenAdIsClosed = null;
    }

    /**
     * Replaces the first three characters of input with the upper-cased canton and a dash, and
     * keeps the caret at or after position 3. Example: canton "ge" with input "ZH-123" gives
     * "GE-123". Input of three characters or fewer, such as "", gives just "GE-".
     */
    private void setCantonPrefix(String canton, String input) {
        int position = plateNrEditText.getSelectionStart();
        if (position < 3) {
            position = 3;
        }
        // The watcher is detached so that setText below does not call back into this method.
        plateNrEditText.removeTextChangedListener(textWatcher);
        //Replace the first three characters with the canton prefix
        String plateString = canton.toUpperCase(Locale.getDefault()) + "-";
        if (input.length() > 3) {
            plateString += input.subSequence(3, input.length());
        }
        plateNrEditText.setText(plateString);
        plateNrEditText.setSelection(position);
        plateNrEditText.addTextChangedListener(textWatcher);
    }

    private void updateCantonFlag() {
        // Decodes the flag of currentItem, so currentItem must be updated before this is called.
        flagImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), iconCantonArray[currentItem]));
    }


    /**
     * Executes the search asynchronously.
     */
    private void prepareSearch() {
        // Drops the three-character prefix from the field text. For example "BE-1234" gives
        // "1234", and "BE-" gives "", which search reports as missing input.
        String searchType = getSearchType();
        String plateString = plateNrEditText.getText().toString();

        if (plateString.length() <= 3) {
            plateString = "";
        } else {
            plateString = plateString.substring(3);
        }

        search(searchType, cantonValues[currentItem], plateString);
    }

    /**
     * Returns the tag of the first checked option in the search-type row, or "" when none is
     * checked or the row is absent. Every child is cast to CheckableFrameLayout.
     */
    private String getSearchType() {
        LinearLayout searchTypeLayout = findViewById(R.id.search_type);
        if (searchTypeLayout != null) {
            for (int i = 0; i < searchTypeLayout.getChildCount(); i++) {
                CheckableFrameLayout element = (CheckableFrameLayout) searchTypeLayout.getChildAt(i);
                if (element.isChecked()) {
                    return element.getTag().toString();
                }
            }
        }
        return "";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focuses the plate field and shows the keyboard each time the screen returns.
        plateNrEditText.requestFocus();
        displayKeyboard();
        invalidateOptionsMenu();
        adView.resume();
    }

    private void displayKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(plateNrEditText, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case R.id.menu_about:
                // The about text holds a "[VERSION]" placeholder. If the package lookup fails, the
                // exception is sent to Crashlytics and "0" is shown.
                String aboutMessage = getString(R.string.search_about_message);
                String version = "0";
                try {
                    version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                aboutMessage = aboutMessage.replace("[VERSION]", version);
                new AlertDialog.Builder(this).setTitle(R.string.search_about_title).setMessage(aboutMessage).setPositiveButton(R.string.search_about_close_button, /* listener= */null).show();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a View parameter, matching the signature of a layout onClick handler.
     */
    public void onSearchClick(View view) {
        prepareSearch();
    }

    /**
     * Executes the search.
     */
    private void search(String searchType, String canton, String plate) {
        // Records the last searched plate in crash reports, for example "BE" and "1234" give
        // "BE1234".
        FirebaseCrashlytics.getInstance().setCustomKey("last_plate_search", canton + plate);

        lastUserFind = null;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(plateNrEditText.getWindowToken(), 0);
        // An empty plate only shows a toast near the top, and nothing else runs.
        if (plate.equals("")) {
            Toast toast = Toast.makeText(getBaseContext(), R.string.search_error_noinput, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getResources().getDimensionPixelSize(R.dimen.toast_no_plate_position));
            toast.show();
        } else {
            //Cantons getting data by SMS
            if (smsCantonArray.contains(canton)) {
                // Cantons served by SMS need telephony hardware. Devices without it, such as many
                // tablets, get an information toast instead.
                boolean smsAvailable = smsCantonArray.contains(canton) && getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
                if (!smsAvailable) {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.information_tablet, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
                    toast.show();
                } else {
                    Intent intent = new Intent(this, InformationActivity.class);
                    intent.putExtra("canton", canton);
                    intent.putExtra("plate", plate);
                    startActivity(intent);
                }
                //Canton getting data from Web
            } else {
                // The message is formatted with the full plate, for example "BE-1234", and the
                // string is parsed as HTML.
                progressDialog.setMessage(Html.fromHtml(String.format(getString(R.string.search_progress_information_cari), canton + "-" + plate)));
                // A web search may show an interstitial first. With no ad loaded, onAdClose only
                // reloads one, because no redirect is pending here.
                if (interstitialAd != null) {
                    interstitialAd.show(SearchActivity.this);
                } else {
                    onAdClose();
                }
                progressDialog.show();

                plateLookupAsyncTask = new PlateLookupAsyncTask(SearchActivity.this);
                // Arguments in the order the task reads them: source "WEB", search type, canton,
                // plate. The result comes back through taskCompleted.
                plateLookupAsyncTask.execute("WEB", searchType, canton, plate);
            }
        }
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The dialog is dismissed when the screen stops, but the lookup keeps running until
        // onDestroy or cancellation.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        if (plateLookupAsyncTask != null) {
            plateLookupAsyncTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Handles the lookup result. Null means a network error dialog. A User clears the field and
     * opens the details screen. An Error shows a dialog. Any other type is ignored.
     */
    @Override
    public void taskCompleted(Object result) {
        progressDialog.dismiss();
        if (result != null) {
            //Save result
            if (result.getClass() == User.class) {
                lastUserFind = (User) result;
                // Clearing the field triggers the watcher, which puts the prefix back, for example
                // "BE-".
                plateNrEditText.setText("");
                startActivity(DetailsActivity.newIntent(this, lastUserFind));
            } else if (result.getClass() == Error.class) {
                Error error = (Error) result;

                String errorMessage;
                String errorTitle;

                // A non-empty server message is shown as is, with a generic title if the server
                // gave none. Otherwise the message is chosen from the error code.
                if (error.getMessage() != null && error.getMessage().length() > 0) {
                    errorTitle = error.getTitle();
                    errorMessage = error.getMessage();
                    if (errorTitle == null || errorTitle.equals("")) {
                        errorTitle = getString(R.string.search_error_server_title);
                    }
                } else {
                    errorTitle = getString(R.string.search_error_server_title);
                    // Known codes map to specific texts. Any other code uses the generic server
                    // error text.
                    switch (error.getCode()) {
                        case SwissPlates.ERROR_SERVER_LIMIT_REACHED:
                            errorMessage = getString(R.string.search_error_server_limit_reached);
                            break;

                        case SwissPlates.ERROR_SERVER_NOTREFERENCED:
                            errorMessage = getString(R.string.search_error_server_notreferenced);
                            break;

                        case SwissPlates.ERROR_SERVER_NOTAVAILABLE:
                            errorMessage = getString(R.string.search_error_server_notavailable);
                            break;

                        case SwissPlates.ERROR_SERVER_NOTFOUND:
                            errorMessage = getString(R.string.search_error_server_notfound);
                            break;

                        case SwissPlates.ERROR_CAPTCHA_TRY_FAILED:
                            errorMessage = getString(R.string.search_error_captcha_failed);
                            break;

                        default:
                            errorMessage = getString(R.string.search_error_server_other);
                            break;
                    }
                }

                new AlertDialog.Builder(SearchActivity.this).setTitle(errorTitle).setMessage(errorMessage).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    //Nothing to do
                }).show();
            }
        } else {
            new AlertDialog.Builder(SearchActivity.this).setTitle(R.string.search_error_network_title).setMessage(R.string.search_error_network_message).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                //Nothing to do
            }).show();
        }
    }

    /**
     * Picker rows, each showing the canton name, its flag at the left and an icon for SMS or web
     * lookup. position indexes arrayList, iconCantonArray and cantonValues together.
     */
    private class CantonListAdapter extends ArrayAdapter<String> {
        Context context;
        int textViewResourceId;
        ArrayList<String> arrayList;
        LayoutInflater inflater;

        public CantonListAdapter(Context context, int textViewResourceId, ArrayList<String> arrayList) {
            super(context, textViewResourceId, arrayList);
            this.context = context;
            this.textViewResourceId = textViewResourceId;
            this.arrayList = arrayList;
            this.inflater = getLayoutInflater();
        }

        @NonNull
        @Override
        public View getView(int position, View view, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the tag, so child views are looked up only
            // once per row view.
            if (view == null) {
                view = inflater.inflate(textViewResourceId, parent, false);
                holder = new ViewHolder();
                holder.cantonTextView = view.findViewById(android.R.id.text1);
                holder.typeImageView = view.findViewById(R.id.spinner_imageview_type);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.cantonTextView.setText(arrayList.get(position));
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), iconCantonArray[position]);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            // Square bounds, canton_width on each side, are set explicitly because
            // setCompoundDrawables draws nothing without bounds.
            drawable.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen.canton_width), (int) context.getResources().getDimension(R.dimen.canton_width));
            holder.cantonTextView.setCompoundDrawables(drawable, null, null, null);
            // The row shows the SMS icon for cantons in smsCantonArray and the internet icon for
            // all others.
            int typeIcon = smsCantonArray.contains(cantonValues[position]) ? R.drawable.ic_request_sms : R.drawable.ic_request_internet;
            holder.typeImageView.setImageResource(typeIcon);

            return view;
        }

        class ViewHolder {
            TextView cantonTextView;
            ImageView typeImageView;
        }
    }
}
