/*
 * Collects a bug report from the user and posts it to the server as form fields. On creation it
 * fetches the application list and fills the first spinner; each app selection then fetches that
 * app's modules for the second spinner, so the app id is always set before a module id can be. Up
 * to maxNoOfImage images picked through the Pix picker are held in imageModelslist, which the
 * horizontal ImageAdapter shows and whose add and remove callbacks come back to this activity.
 * Submitting validates the form, then an AsyncTask JPEG-compresses and Base64-encodes the images
 * off the UI thread before the POST; on success it opens ThankyouActivity and finishes this
 * screen. All network calls share one Volley queue that is created before the first request and
 * stopped in onDestroy.
 */
package ralrovik.iserve.com.ralrovik.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ralrovik.iserve.com.ralrovik.R;
import ralrovik.iserve.com.ralrovik.adapter.ImageAdapter;
import ralrovik.iserve.com.ralrovik.model.ApplicationList;
import ralrovik.iserve.com.ralrovik.model.ApplicationModule;
import ralrovik.iserve.com.ralrovik.model.ImageModel;
import ralrovik.iserve.com.ralrovik.utility.ApiList;
import ralrovik.iserve.com.ralrovik.utility.PrefManager;
import ralrovik.iserve.com.ralrovik.utility.RunTimePermission;
import ralrovik.iserve.com.ralrovik.utility.Util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fxn.pix.Pix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is handed to ImageAdapter as its own listener, so remove and add taps on image
 * items arrive at onRemoveClick and onAddClick below.
 */
public class BugDetailsActivity extends AppCompatActivity implements ImageAdapter.RemoveListener, ImageAdapter.AddItemListener {

    private Button btnSubmit;
    private Spinner typeofAppSpinner, bugsourceSpinner;
   PrefManager prefManager;
    private EditText etAppVersion,etphonemodel, etDescription;
    private TextView txtstatuscount,logout;
    private ProgressDialog resetProgress;
    private RelativeLayout fvmain;
    private ImageView imgfirst,imgupload_layer,imgremove;
    /**
     * Filled from the application-list response in the same order as the app spinner's items, so a
     * selected spinner position indexes straight into this list to get the id.
     */
    ArrayList<ApplicationList> applicationLists = new ArrayList<>();
    /**
     * Rebuilt on every app selection; whenever the response parses as an array, index 0 is a
     * placeholder with an empty id, matching the first row of the module spinner.
     */
    ArrayList<ApplicationModule> applicationModuleslist = new ArrayList<>();
    /**
     * Both start null; applicaion_id is set only by the app spinner, and application_module_id is
     * reset to "" on each app change so validationForm blocks submission until a module is picked.
     */
    private String applicaion_id,application_module_id;
    private CardView card_view;
    private RecyclerView recyclerView;
    private ImageAdapter mAdapter;
    private RunTimePermission runTimePermission;
    /**
     * One queue serves the app-list, module and submission requests alike.
     */
    private RequestQueue queue;
    /**
     * Passed to Pix.start and matched in onActivityResult so only the picker's result adds images.
     */
    private int RequestCodepix=201;
    /**
     * Caps the images per report; it feeds the picker's remaining count, the add checks and the
     * add card's visibility.
     */
    private int maxNoOfImage=4;
    /**
     * The same list instance is given to ImageAdapter and passed back in refreshAdapter calls, so
     * additions and removals here are what the adapter displays.
     */
    ArrayList<ImageModel> imageModelslist=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bug_details);
        // The queue must exist before initview, because initview's first step adds the app-list
        // request to it.
        queue = Volley.newRequestQueue(BugDetailsActivity.this);
        initview();
        clicklistner();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so queued requests are no longer processed once the
        // activity is being destroyed.
        queue.stop();
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initview() {
        // Starts the asynchronous app-list fetch first; its response is delivered later on the
        // main thread, after the views below are bound, and only then builds the app spinner.
        getAppName();
        btnSubmit=findViewById(R.id.btnSubmit);

        card_view=findViewById(R.id.card_view);
        etAppVersion=findViewById(R.id.etAppVersion);
        etphonemodel=findViewById(R.id.etphonemodel);
        etDescription=findViewById(R.id.etDescription);
        txtstatuscount=findViewById(R.id.txtstatuscount);
        fvmain=findViewById(R.id.fvmain);
        imgfirst=findViewById(R.id.imgfirst);
        imgupload_layer=findViewById(R.id.imgupload_layer);
        imgremove=findViewById(R.id.imgremove);
        logout=findViewById(R.id.logout);
        prefManager=new PrefManager(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mManager=new LinearLayoutManager(BugDetailsActivity.this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(mManager);
        imageModelslist.clear();
        // Built over the cleared, shared imageModelslist, so it starts empty and shows images as
        // onActivityResult appends them.
        mAdapter=new ImageAdapter(imageModelslist, BugDetailsActivity.this, BugDetailsActivity.this, BugDetailsActivity.this, BugDetailsActivity.this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        etDescription.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Shows the characters remaining out of 500; for example, 120 typed characters
                // show "380", and clearing the field shows "500".
                if (etDescription.getText().toString().length() > 0) {
                    int textlenght = 500;
                    try {
                        textlenght = 500 - etDescription.getText().toString().length();
                    } catch (Exception e) {
                        txtstatuscount.setText("500");
                    }
                    txtstatuscount.setText(String.valueOf(textlenght));
                } else {
                    txtstatuscount.setText("500");
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Let the description field scroll inside the parent scroll view
        etDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.etDescription) {
                    // The parent is told not to intercept touches from the first event onward, so
                    // vertical drags scroll the text instead of the page; ACTION_UP hands control
                    // back.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still places its
                // cursor and scrolls its own content.
                return false;
            }
        });
    }
    private void getAppName() {
        String url= ApiList.GET_APPLICATION_LIST_DATA;
        StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responses) {
                // Cleared before parsing so a repeated response does not duplicate entries.
                applicationLists.clear();
                try {
                    JSONArray resArray=new JSONArray(responses);
                    for (int i=0;i<resArray.length();i++) {
                        ApplicationList item=new ApplicationList();
                        JSONObject object = resArray.getJSONObject(i);
                        item.setId(object.optString("id"));
                        item.setName(object.optString("name"));
                        applicationLists.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                initAppNameSpinner();
            }
        }, new Response.ErrorListener() {

            @Override

            public void onErrorResponse(VolleyError error) {
                // When the error carries no network response, reading its data throws and the
                // catch shows the same toast; either way the app spinner is not set up, and
                // applicaion_id stays null, which validationForm reports.
                try {
                    String responseBody = new String( error.networkResponse.data);
                    Log.e("CHECK POINT>> ", "onErrorResponse: "+error);
                    Toast.makeText(BugDetailsActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    Toast.makeText(BugDetailsActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();

                }
            }
        }) {
        };
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, //sets the request timeout to be milliseconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //sets the number of times the request will be attempted if failed
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT); //multiplies the socket timeout duration exponentially
        request.setRetryPolicy(policy);
        queue.add(request);
    }
    private void getApplicationModule() {
        // The selected app's id is appended directly to the module endpoint; this runs only from
        // the app spinner, after applicaion_id is assigned.
        String url= ApiList.GET_APPLICATION_MODULE_DATA+applicaion_id;
        StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responses) {
                applicationModuleslist.clear();
                try {
                    JSONArray resArray=new JSONArray(responses);
                    // The placeholder with an empty id goes first, so spinner position 0 means
                    // nothing chosen and yields an id that validationForm rejects.
                    ApplicationModule item=new ApplicationModule();
                    item.setId("");
                    item.setApplication_id("");
                    item.setName("Select from List");
                    applicationModuleslist.add(item);
                    for (int i=0;i<resArray.length();i++) {
                        ApplicationModule item1=new ApplicationModule();
                        JSONObject object = resArray.getJSONObject(i);
                        item1.setId(object.optString("id"));
                        item1.setApplication_id(object.optString("application_id"));
                        item1.setName(object.optString("name"));
                        applicationModuleslist.add(item1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even after a parse failure, so the module spinner is rebuilt from
                // whatever was collected.
                initBugSourceSpinner();
            }
        }, new Response.ErrorListener() {

            @Override

            public void onErrorResponse(VolleyError error) {
                // On failure the module spinner keeps its previous contents, while
                // application_module_id stays at the "" set on the app change.
                Log.e("CHECK POINT>> ", "onErrorResponse: "+error);
                Toast.makeText(BugDetailsActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();

            }
        }) {
        };
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, //sets the request timeout to be milliseconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //sets the number of times the request will be attempted if failed
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT); //multiplies the socket timeout duration exponentially
        request.setRetryPolicy(policy);
        queue.add(request);
    }
    private void initBugSourceSpinner() {
        bugsourceSpinner=findViewById(R.id.bugsourceSpinner);
        // Tints the spinner's background drawable with the dark primary colour.
        bugsourceSpinner.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        ArrayList<String> itemNames = new ArrayList<>();
        // Names are copied in list order, keeping spinner positions aligned with
        // applicationModuleslist indexes.
        for (int i=0;i<applicationModuleslist.size();i++){
            itemNames.add(applicationModuleslist.get(i).name);
        }
        CustomSpinnerBugAdapter customSpinnerAdapter = new CustomSpinnerBugAdapter(this, itemNames);
        bugsourceSpinner.setAdapter(customSpinnerAdapter);
        bugsourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                // Position 0 gives the placeholder's empty id, which keeps the form invalid.
                application_module_id=applicationModuleslist.get(position).getId();
                Log.d("", "onItemSelected: "+application_module_id);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    private void initAppNameSpinner() {
        typeofAppSpinner=findViewById(R.id.typeofAppSpinner);
        typeofAppSpinner.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        ArrayList<String> itemNames = new ArrayList<>();
        for (int i=0;i<applicationLists.size();i++){
            itemNames.add(applicationLists.get(i).name);
        }
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(this, itemNames);
        typeofAppSpinner.setAdapter(customSpinnerAdapter);
        typeofAppSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                // Android spinners also report their initial selection, so loading the list
                // already chains into a module fetch for the first app; every change clears the
                // module id before refetching.
                applicaion_id=applicationLists.get(position).getId();
                application_module_id="";
                getApplicationModule();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void clicklistner() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before validation, and the upload starts only when both
                // pass.
                if (Util.isInternetOn(BugDetailsActivity.this)){
                    if (validationForm()){
                        // A fresh task instance is created per tap because an AsyncTask can
                        // execute only once.
                        new compressionAsyntask().execute();
                    }
                }else {
                    Toast.makeText(BugDetailsActivity.this, getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At maxNoOfImage images the card is normally hidden anyway by onActivityResult.
                if (imageModelslist.size()<maxNoOfImage){
                    oncameraclicked();
                }else {
                    Toast.makeText(BugDetailsActivity.this, "Maximum 4 image allowed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logout();
            }
        });
    }
    private String prepareImages() {
        String base64="";
        JSONArray jsonArray=new JSONArray();
        // With no images it returns "" rather than "[]", and that empty string is what gets posted
        // as images.
        if (imageModelslist.size()>0){
            for (int i=0;i<imageModelslist.size();i++){
                try {
                    JSONObject jsonObject=new JSONObject();
                    // decodeFile returns null when a file cannot be decoded, and such images are
                    // skipped; for example, three paths with one unreadable give a two-element
                    // array.
                    Bitmap myBitmap = BitmapFactory.decodeFile(new File(imageModelslist.get(i).getPath()).getAbsolutePath());
                    if (myBitmap==null){
                        continue;
                    }
                    // Each entry holds a JPEG data URI string.
                    base64="data:image/jpeg;base64,"+encodeImage(myBitmap);
                    jsonObject.put("image", base64);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The array string replaces the last per-image value; if every image was skipped, the
            // result is "[]".
            base64=jsonArray.toString();
        }
        return base64;
    }
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 60 of 100 trades detail for a smaller upload, and the whole compressed image is
        // held in memory.
        bm.compress(Bitmap.CompressFormat.JPEG,60, baos);
        byte[] b = baos.toByteArray();
        // The DEFAULT flag wraps the output with line breaks, and those breaks end up inside the
        // data URI.
        return Base64.encodeToString(b,  Base64.DEFAULT);
    }
    private void submitdata(final String appid, final String appversion, final String phonemodel, final String applicationmodule, final String desc, final String imagejson) {
        String url= ApiList.CREATE_BUG_SUBMISSION;
        // A POST whose form body comes from the getParams override below.
        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responses) {
                try {
                    // Success means only that the body parses as a JSON object; its content is not
                    // read, and a non-JSON body goes to the catch instead.
                    JSONObject object=new JSONObject(responses);
                    Log.d("rowan", "onResponse: ");
                    // resetProgress was created in the AsyncTask's onPreExecute, which runs before
                    // submitdata is reached.
                    resetProgress.dismiss();
                    Intent intent=new Intent(BugDetailsActivity.this,ThankyouActivity.class);
                    // finish() removes this form from the back stack, so Back from the thank-you
                    // screen does not return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                    resetProgress.dismiss();
                    Toast.makeText(BugDetailsActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override

            public void onErrorResponse(VolleyError error) {
                Log.e("CHECK POINT>> ", "onErrorResponse: "+error);
                resetProgress.dismiss();
                Toast.makeText(BugDetailsActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The user id comes from PrefManager's static getter, not from the prefManager
                // instance.
                params.put("uchat_id", PrefManager.getUchatId());
                params.put("application_id", appid);
                params.put("description", desc);
                params.put("app_version", appversion);
                params.put("application_module_id", applicationmodule);
                params.put("phone_model", phonemodel);
                // Holds "" when no images are attached, otherwise the JSON array string from
                // prepareImages.
                params.put("images", imagejson);
                return params;
            }

        };
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, //sets the request timeout to be milliseconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //sets the number of times the request will be attempted if failed
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT); //multiplies the socket timeout duration exponentially
        request.setRetryPolicy(policy);
        queue.add(request);

    }

    public boolean validationForm() {
        // Checks run in order and stop at the first failure with its own toast; text fields are
        // compared to "" untrimmed.
        if (etAppVersion.getText().toString().equals("")){
            Toast.makeText(this, "Please enter App Version", Toast.LENGTH_SHORT).show();
            return false;
        }else if (etphonemodel.getText().toString().equals("")){
            Toast.makeText(this, "Please enter Phone Model.", Toast.LENGTH_SHORT).show();
            return false;
        }else if (etDescription.getText().toString().equals("")){
            Toast.makeText(this, "Please enter Description.", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (applicaion_id == null || applicaion_id.equals("")){
            Toast.makeText(BugDetailsActivity.this, "Please Select App", Toast.LENGTH_SHORT).show();
            return false;
        }else if (application_module_id == null || application_module_id.equals("")){
            Toast.makeText(BugDetailsActivity.this, "Please Select Application Module of Bug", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    void oncameraclicked() {
        // Kept in a field so onRequestPermissionsResult can forward the grant results to the same
        // object that asked.
        runTimePermission=new RunTimePermission(BugDetailsActivity.this);
        runTimePermission.requestPermission(new String[]{
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new RunTimePermission.RunTimePermissionListener() {
            @Override
            public void permissionGranted() {
                int currentSize=imageModelslist.size();
                // For example, with one image held the picker is started with 3.
                int leftNoImage=maxNoOfImage-currentSize;
                Pix.start(BugDetailsActivity.this,RequestCodepix,leftNoImage);
            }

            @Override
            public void permissionDenied() {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the RunTimePermission listener above fire permissionGranted or
        // permissionDenied.
        runTimePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picker results are ignored.
        if(resultCode== Activity.RESULT_OK && requestCode==RequestCodepix){
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            Log.d("", "onActivityResult: ");
            for (int i=0;i<returnValue.size();i++){
                // Returned paths are appended after the images already held.
                imageModelslist.add(new ImageModel("",returnValue.get(i),true));
            }
            mAdapter.refreshAdapter(imageModelslist);
            // For example, 2 held plus 2 picked makes 4 and hides the add card, while 3 in total
            // keeps it shown.
            if(imageModelslist.size()>=maxNoOfImage){
                card_view.setVisibility(View.GONE);
            }else {
                card_view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRemoveClick(View v, int pos, Activity activity) {
        try {
            // An out-of-range pos throws inside the try and is swallowed, leaving the list and the
            // card unchanged.
            if (imageModelslist.size()>=1){
                imageModelslist.remove(pos);
                mAdapter.refreshAdapter(imageModelslist);
            }
            // Removing an image always brings the count below maxNoOfImage, so the add card
            // reappears.
            if(imageModelslist.size()>=maxNoOfImage){
                card_view.setVisibility(View.GONE);
            }else {
                card_view.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){}

    }



    @Override
    public void onAddClick(View v, int pos, Activity activity) {
        // Applies the same limit as the card tap; the toast uses the activity the adapter passed
        // in.
        if (imageModelslist.size()<maxNoOfImage){
            oncameraclicked();
        }else {
            Toast.makeText(activity, "Maximum 4 image allowed", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows a blocking dialog on the UI thread, encodes the images on a background thread, then
     * hands the result to submitdata back on the UI thread.
     */
    private class compressionAsyntask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Stored in the field so submitdata's callbacks, or the offline branch below, can
            // dismiss it.
            resetProgress= new ProgressDialog(BugDetailsActivity.this);
            resetProgress.setMessage(getResources().getString(R.string.uploading));
            resetProgress.show();
            // Not cancellable by Back or an outside touch, so the form stays locked during
            // encoding and upload.
            resetProgress.setCancelable(false);
            resetProgress.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri) {
            // The execute arguments are unused; the images come from imageModelslist.
            return prepareImages();
        }

        @Override
        protected void onPostExecute(String jsonarray) {
            // Connectivity is checked again because encoding can take a while; form values are
            // read now, with only the description trimmed.
            if (Util.isInternetOn(BugDetailsActivity.this)){
                submitdata(applicaion_id, etAppVersion.getText().toString(),etphonemodel.getText().toString(), application_module_id, etDescription.getText().toString().trim(),jsonarray);
            }else {
                resetProgress.dismiss();
                Toast.makeText(BugDetailsActivity.this, getResources().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(jsonarray);
        }
    }

    /**
     * Asks for confirmation; only Yes clears the stored preferences and opens LoginActivity, while
     * No or cancelling just closes the dialog.
     */
    void Logout() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set positive button: Yes message
        alertDialogBuilder.setMessage("Do you want to Logout?");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Preferences are cleared before LoginActivity starts and this activity finishes.
                prefManager.clearData();
                Intent intent=new Intent(BugDetailsActivity.this,LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // set negative button: No message
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
    }
    /**
     * Renders app names with the bundled font: grey 16dip rows in the dropdown and an 18dip
     * accent-coloured label in the closed spinner.
     */
    private class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

        /**
         * The font is loaded once per adapter instance, and a new adapter is made on each
         * initAppNameSpinner call.
         */
        Typeface typeface = ResourcesCompat.getFont(BugDetailsActivity.this, R.font.montserrat_regular_0);
        private final Context activity;
        private ArrayList<String> items;
        public CustomSpinnerAdapter(Context context, ArrayList<String> items) {
            this.items = items;
            activity = context;
        }
        public int getCount() {
            return items.size();
        }
        public Object getItem(int pos) {
            return items.get(pos);
        }
        public long getItemId(int pos) {
            return pos;
        }
        //it is the drop down views
        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            // Builds a new TextView on every call and ignores the recycled view.
            TextView txt = new TextView(BugDetailsActivity.this);
            txt.setPadding(12, 16, 16, 16);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            txt.setTypeface(typeface);
            txt.setGravity(Gravity.LEFT);
            txt.setText(items.get(position));
            txt.setTextColor(getResources().getColor(R.color.grey));
            return txt;
        }
        //it is the view visible in Spinner
        @Override
        public View getView(int position, View cnvtView, ViewGroup prnt) {
            TextView txt = new TextView(BugDetailsActivity.this);
            txt.setGravity(Gravity.LEFT);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            txt.setPadding(12, 16, 10, 16);
            txt.setTypeface(typeface);
            txt.setText(items.get(position));
            txt.setTextColor(getResources().getColor(R.color.colorAccent));
            return txt;
        }
    }
    /**
     * Same rendering as CustomSpinnerAdapter, except that the module placeholder row is styled
     * apart in the dropdown.
     */
    private class CustomSpinnerBugAdapter extends BaseAdapter implements SpinnerAdapter {

        Typeface typeface = ResourcesCompat.getFont(BugDetailsActivity.this, R.font.montserrat_regular_0);
        private final Context activity;
        private ArrayList<String> items;
        public CustomSpinnerBugAdapter(Context context, ArrayList<String> items) {
            this.items = items;
            activity = context;
        }
        public int getCount() {
            return items.size();
        }

        public Object getItem(int pos) {
            return items.get(pos);
        }

        public long getItemId(int pos) {
            return pos;
        }
        //it is the drop down views
        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            TextView txt = new TextView(BugDetailsActivity.this);
            // Position 0 is the placeholder added in getApplicationModule, drawn at 20dip in
            // black; the other rows are grey at 16dip.
            if (position!=0){
                txt.setPadding(12, 16, 16, 16);
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                txt.setTypeface(typeface);
                txt.setGravity(Gravity.LEFT);
                txt.setText(items.get(position));
                txt.setTextColor(getResources().getColor(R.color.grey));
            }else {
                txt.setPadding(12, 16, 16, 16);
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                txt.setTypeface(typeface);
                txt.setGravity(Gravity.LEFT);
                txt.setText(items.get(position));
                txt.setTextColor(getResources().getColor(R.color.black));
            }

            return txt;
        }
        //it is the view visible in Spinner
        @Override
        public View getView(int position, View cnvtView, ViewGroup prnt) {
            // The closed spinner shows every position alike, the placeholder included.
            TextView txt = new TextView(BugDetailsActivity.this);
            txt.setGravity(Gravity.LEFT);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            txt.setPadding(12, 16, 10, 16);
            txt.setTypeface(typeface);
            txt.setText(items.get(position));
            txt.setTextColor(getResources().getColor(R.color.colorAccent));
            return txt;
        }
    }
}
