/*
 * Lets a signed-in user claim loyalty points by uploading a bill photo or PDF, together with the
 * amount spent and a shop picked from a spinner. onCreate reads the profile and ids from
 * SessionManager, then init wires the views, shows the profile card and requests the mall's shop
 * list. Requests go through HttpProcessor, and both replies come back to responseResult, told
 * apart by the SHOP_NAME or UPLOAD_BILL tag; the shop reply fills shoplist and the spinner through
 * dataParsing. Attachment state is split between this activity (selected and realpath for an
 * image) and static fields on PdfActivity (pdfselected and selectedImagePath for a PDF), and the
 * handlers here read or clear both.
 */
package com.mobile.app.wifiApp;

import Helper.MyApp;
import Helper.MyAppBold;

import Model.ShopListModel;

import Utils.HttpProcessor;
import Utils.SessionManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Implements HttpResponser so that HttpProcessor can deliver both the shop-list reply and the
 * upload reply to responseResult on this activity.
 */
public class Loyalty extends AppCompatActivity implements HttpProcessor.HttpResponser {

    RelativeLayout refresh, accountactivity;
    Toolbar toolbar;
    private ImageView delete;
    RelativeLayout r1, r2, r3, r4, r_camera, r_attach, rel_txt;
    RelativeLayout r_more;
    MyAppBold txt_loyltypoints, uploadbill, txt_name;
    MyApp txt_number;
    ScrollView scroll;
    private Spinner select_mall;
    private List<ShopListModel> shoplist;
    private String str_session_user_name;
    /**
     * shop_id stays empty until a real spinner entry is chosen, and an empty value fails
     * validation in doUploadBill; user_id and mall_id come from the session and go into the
     * requests.
     */
    String shop_id, user_id, mall_id, str_amount_spent;
    /**
     * Set to 1 once a gallery or camera image is attached and to 0 by delete; while it is 1, the
     * PDF picker is refused and the preview click opens the image viewer.
     */
    int selected = 0;
    private String str_session_user_no, str_session_loyality_points;
    private EditText amountspent;
    private String str_session_profile_pik;
    CircleImageView profile_pik;
    SessionManager sessionManager;
    Tracker mTracker;
    File file;
    MyApp imagename;

    /**
     * Only the checks in doUploadBill ever clear this, so it has to be set back to true before
     * each attempt, as the upload button does.
     */
    private boolean isvalid = true;
    /**
     * Set when an upload request is started, so the refresh panel shown after a connectivity
     * failure retries the upload instead of reloading the shop list.
     */
    private boolean isclicked = false;
    private Uri selectedImageUri;
    private String[] sendPaths;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult to tell a
     * gallery pick from a camera capture.
     */
    private int GALLERY = 1, CAMERA = 2;
    /**
     * Tags passed to executeRequest and handed back in responseResult to choose which reply parser
     * runs.
     */
    private static final String UPLOAD_BILL = "upload_bill";
    private static final String SHOP_NAME = "shopname";
    private static final String TAG = "Filename";
    String picturePath;
    /**
     * Path of the attached image; empty or null means no image, and a non-empty value takes
     * precedence over any PDF at upload time.
     */
    String realpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loylty);
        // Session values are read before init because init displays the name, number, points and
        // picture right away.
        sessionManager = new SessionManager(this);
        user_id = sessionManager.getUserId();
        mall_id = sessionManager.getMallId();
        str_session_user_name = sessionManager.getMyProfileUsername();
        str_session_user_no = sessionManager.getMy_PROFILE_MOBILE_NO();
        str_session_loyality_points = sessionManager.getMyProfileTotalLoyalityPoints();
        str_session_profile_pik = sessionManager.getMyProfileUserimage();


        init();
        // The tracker is fetched after init and used in onResume, which the framework runs only
        // after onCreate returns.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
    }

    private void init() {
        scroll = (ScrollView) findViewById(R.id.scroll);
        refresh = (RelativeLayout) findViewById(R.id.refresh);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        accountactivity = (RelativeLayout) findViewById(R.id.Account_activity);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);
        r3 = (RelativeLayout) findViewById(R.id.r3);
        r4 = (RelativeLayout) findViewById(R.id.r4);
        r_more = (RelativeLayout) findViewById(R.id.r_more);
        txt_loyltypoints = (MyAppBold) findViewById(R.id.loyltypoints);
        txt_name = (MyAppBold) findViewById(R.id.name);
        txt_number = (MyApp) findViewById(R.id.number);
        uploadbill = (MyAppBold) findViewById(R.id.uploadbill);
        select_mall = (Spinner) findViewById(R.id.spinner_selectmalll);
        imagename = (MyApp) findViewById(R.id.imagename);
        delete = (ImageView) findViewById(R.id.delete);
        rel_txt = (RelativeLayout) findViewById(R.id.rel_txt);
        amountspent = (EditText) findViewById(R.id.amountspent);
        profile_pik = (CircleImageView) findViewById(R.id.profile_image);
        r_camera = (RelativeLayout) findViewById(R.id.r_camera);
        r_attach = (RelativeLayout) findViewById(R.id.r_attach);

        toolbar.setTitle("Loyalty Points ");
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Plain VM policy so file:// URIs can be handed to other apps
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        txt_loyltypoints.setText(str_session_loyality_points);

        if (!TextUtils.isEmpty(str_session_user_name)) {
            // Capitalizes the first letter of each space-separated word, e.g. "john smith" becomes
            // "John Smith " with a trailing space left by the last append.
            String[] split = str_session_user_name.split(" ");
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : split) {
                String cap = s.substring(0, 1).toUpperCase() + s.substring(1);
                stringBuilder.append(cap + " ");
            }
            txt_name.setText(stringBuilder.toString());
        }
        txt_number.setText(str_session_user_no);
        if (!TextUtils.isEmpty(str_session_profile_pik)) {
            if (!str_session_profile_pik.startsWith("http://")) {
                File imgFile = new File(str_session_profile_pik);
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    profile_pik.setImageBitmap(myBitmap);
                }
            } else {
                Glide.with(this)
                        .load(str_session_profile_pik)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(profile_pik);
            }
        } else {
            // With no stored picture, the bundled user drawable is shown.
            profile_pik.setImageResource(R.drawable.user);
        }
        // The shop list is requested here, and the spinner stays empty until responseResult hands
        // the data array to dataParsing.
        doShoplist();

        // r_more and the r1 to r4 tiles each start another activity without finishing this one, so
        // back returns to this form.
        r_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Loyalty.this, Navigationmenu.class);
                startActivity(i);
            }
        });


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Loyalty.this, ShopActivity.class);
                startActivity(i);
            }
        });
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Loyalty.this, Homepage.class);
                startActivity(i);
            }
        });

        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Loyalty.this, EatActivity.class);
                startActivity(i);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Loyalty.this, HomeMapsActivity.class);
                startActivity(i);
            }
        });
        accountactivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Loyalty.this, AccountActivity.class);
                startActivity(i);
            }
        });

        uploadbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting here lets a form that failed validation earlier be checked again from
                // scratch.
                isvalid = true;
                doUploadBill();
            }
        });
        select_mall.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Select Shop" placeholder, so choosing it clears shop_id and
                // validation then rejects the form. Other positions index shoplist directly, which
                // depends on shoplist and the spinner labels staying in the same order.
                if (i > 0) {
                    shop_id = shoplist.get(i).getShop_id();
                } else {
                    shop_id = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isclicked is set by an upload attempt, so the retry repeats that upload; it is
                // cleared right after, so a later tap falls back to reloading the shop list.
                if (isclicked) {
                    doUploadBill();
                    isclicked = false;
                } else {
                    doShoplist();
                }

            }
        });
        r_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An image and a PDF are mutually exclusive: pdfselected 2 means a PDF is already
                // attached, so the gallery or camera dialog is refused until delete clears it.
                if (PdfActivity.pdfselected == 2) {
                    Toast.makeText(Loyalty.this, "you can only select image or pdf file", Toast.LENGTH_SHORT).show();
                } else {
                    showPictureDialog();
                }
            }
        });
        r_attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the camera check: with an image attached, PdfActivity is not opened.
                // PdfActivity reports its choice through its static fields, which onResume reads
                // on return.
                if (selected == 1) {
                    Toast.makeText(Loyalty.this, "you can only select image or pdf file", Toast.LENGTH_SHORT).show();
                } else {
                    PdfActivity.pdfPos = 1000000;
                    Intent i = new Intent(Loyalty.this, PdfActivity.class);
                    startActivity(i);
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both attachment kinds, including PdfActivity's static path, so onResume
                // does not show the PDF again and the bill check in doUploadBill fails until a new
                // file is attached.
                imagename.setText("");
                selected = 0;
                realpath = "";
                PdfActivity.pdfselected = 0;
                PdfActivity.selectedImagePath = "";
                PdfActivity.pdfselected = 0;
                delete.setVisibility(View.GONE);
                rel_txt.setVisibility(View.GONE);
            }
        });
        rel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selected == 1) {
                    Bundle b = new Bundle();
                    b.putString("imagename", realpath);
                    Intent intent = new Intent(Loyalty.this, ViewImage.class);
                    intent.putExtras(b);
                    startActivity(intent);
                } else if (PdfActivity.pdfselected == 2) {
                    File file = new File(PdfActivity.selectedImagePath);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                    // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Offers gallery or camera; index 0 and 1 map to the two helpers below, whose results arrive
     * in onActivityResult under GALLERY or CAMERA.
     */
    private void showPictureDialog() {
        android.app.AlertDialog.Builder pictureDialog = new android.app.AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");

        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Capture photo from camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallery();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    public void choosePhotoFromGallery() {
        // onActivityResult reads the chosen file's path from the picturePath extra returned by
        // this activity and by the camera one.
        Intent gallery_Intent = new Intent(getApplicationContext(), GalleryUtil.class);
        startActivityForResult(gallery_Intent, GALLERY);
    }

    private void takePhotoFromCamera() {
        Intent camera_Intent = new Intent(getApplicationContext(), CameraUtil.class);
        startActivityForResult(camera_Intent, CAMERA);
    }

    /* returns whether an active network connection exists */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Builds the image part: the MIME type is asked of a URLConnection opened on the file's file:
     * URL, and the file itself becomes the content. Any exception propagates to the catch in
     * doUploadBill, so no request is sent in that case.
     */
    public static RequestBody execMultipartPost(String path) throws Exception {

        File filepath = new File(path);
        String contentType = filepath.toURL().openConnection().getContentType();
        Log.d(TAG, "file: " + filepath.getPath());
        Log.d(TAG, "contentType: " + contentType);

        return RequestBody.create(MediaType.parse(contentType), filepath);
    }

    /**
     * Wraps the PDF with a fixed application/pdf type; an exception while building it is swallowed
     * and null is returned instead.
     */
    public static RequestBody getPdfFileBodyUsingPath(String path) {
        RequestBody requestBody = null;
        try {
            File file = new File(path);
            Log.i("<<<file", file + "");
            requestBody = RequestBody.create(MediaType.parse("application/pdf"), file);
        } catch (Exception e) {

        }

        return requestBody;
    }


    // upload bill for Loyatly Points

    private void doUploadBill() {

        // All three checks run even after one fails, so every missing field is reported at once;
        // each failure only clears isvalid.
        str_amount_spent = amountspent.getText().toString();

        if (str_amount_spent.length() == 0) {
            amountspent.setError("Please enter amount you spent");
            isvalid = false;
        }
        if (TextUtils.isEmpty(shop_id)) {
            Toast.makeText(Loyalty.this, "Please select shop name", Toast.LENGTH_SHORT).show();
            isvalid = false;
        }
        // Either an image path or a PDF path satisfies the bill check.
        if (TextUtils.isEmpty(realpath) && TextUtils.isEmpty(PdfActivity.selectedImagePath)) {
            Toast.makeText(Loyalty.this, "Please upload bill", Toast.LENGTH_SHORT).show();
            isvalid = false;
        }
        if (isvalid) {
            if (isConnected()) {
                // Marks the upload as the action to repeat if the reply reports no connectivity
                // and the user then taps refresh.
                isclicked = true;
                try {
                    // When both paths are set, the image wins; the PDF branch runs only when there
                    // is no image path.
                    if (!TextUtils.isEmpty(realpath)) {
                        RequestBody billBody = Loyalty.execMultipartPost(realpath);
                        // The file part is always sent as bill with a fixed file name, fb0.jpg for
                        // images and 360wifi.pdf for PDFs, whatever the picked file is called; the
                        // name field carries loyalty_prg here and shopping_mall_shop for the shop
                        // list.
                        MultipartBody.Builder builder = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("name", "loyalty_prg")
                                .addFormDataPart("mall_id", mall_id)
                                .addFormDataPart("shop_id", shop_id)
                                .addFormDataPart("amount", str_amount_spent)
                                .addFormDataPart("user_id", user_id)
                                .addFormDataPart("bill","fb0.jpg",billBody);
                        RequestBody requestBody = builder.build();

                        // The reply is delivered to responseResult tagged UPLOAD_BILL.
                        HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                        httpProcessor.executeRequest(UPLOAD_BILL);
                        httpProcessor.setHttpResponserListener(this);
                    }
                    else if (!TextUtils.isEmpty(PdfActivity.selectedImagePath)) {
                        RequestBody billBody = Loyalty.getPdfFileBodyUsingPath(PdfActivity.selectedImagePath);
                        MultipartBody.Builder builder = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("name", "loyalty_prg")
                                .addFormDataPart("mall_id", mall_id)
                                .addFormDataPart("shop_id", shop_id)
                                .addFormDataPart("amount", str_amount_spent)
                                .addFormDataPart("user_id", user_id)
                                .addFormDataPart("bill","360wifi.pdf",billBody);
                        RequestBody requestBody = builder.build();

                        HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                        httpProcessor.executeRequest(UPLOAD_BILL);
                        httpProcessor.setHttpResponserListener(this);
                    }
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Shop List

    private void doShoplist() {
        if (isConnected()) {
            try {
                // search_key and search_type are sent empty, so no search terms go with the mall
                // id.
                RequestBody requestBody = new FormBody.Builder()
                        .add("name", "shopping_mall_shop")
                        .add("mall_id", mall_id)
                        .add("search_key", "")
                        .add("search_type", "")
                        .build();
                HttpProcessor httpProcessor = new HttpProcessor(this, true, "POST", requestBody);
                httpProcessor.executeRequest(SHOP_NAME);
                httpProcessor.setHttpResponserListener(this);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void responseResult(String results, String tag, boolean networkConnectivity) {
        // A false flag swaps the form for the refresh panel, and tapping it repeats either the
        // upload or the shop-list request depending on isclicked.
        if (networkConnectivity) {
            scroll.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            Log.d("<>REsultz", results);
            Log.d("<>LOG", tag);
            String str_status = "";
            JsonParser jsonParser;
            // Streams the reply token by token; status must appear before status_message, because
            // the decision to finish is taken when status_message is read. Example:
            // {"status":"200","status_message":"Bill uploaded"} toasts the message and closes the
            // screen, while any other status only toasts it.
            if (tag.equals(UPLOAD_BILL)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    jsonParser = jsonFactory.createJsonParser(results);
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            str_status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            String str_status_msg = jsonParser.getText();
                            Toast.makeText(this, "" + str_status_msg, Toast.LENGTH_SHORT).show();
                            if (str_status.equals("200")) {

                                finish();
                            }
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // Steps onto the value after the data key without reading it.
                            jsonParser.nextToken();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            } else if (tag.equals(SHOP_NAME)) {
                try {
                    JsonFactory jsonFactory = new JsonFactory();
                    jsonParser = jsonFactory.createJsonParser(results);
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                        String objectName = jsonParser.getCurrentName();
                        if ("status".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            str_status = jsonParser.getText();
                        } else if ("status_message".equalsIgnoreCase(objectName)) {
                            jsonParser.nextToken();
                            jsonParser.getText();
                            // A 400 status read earlier ends parsing with a message and leaves the
                            // spinner as it was; other statuses go on to the data array.
                            if (str_status.equals("400")) {
                                Toast.makeText(this, "Shop names are not available", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            continue;
                        } else if ("data".equalsIgnoreCase(objectName)) {
                            // Moves onto the array start so that dataParsing begins inside the
                            // array.
                            jsonParser.nextToken();
                            dataParsing(jsonParser);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ERRORRRRRRRRRRxxx", "" + e);
                }
            }
        } else {
            scroll.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebuilds both the shop models and the spinner labels from the "data" array. A placeholder
     * entry goes first in each list, so spinner position i maps to shoplist.get(i). That mapping
     * holds only when every shop object carries a shop_name, because a label is added only for
     * that key. Parse errors are caught and logged, and the adapter is then not replaced.
     */
    private void dataParsing(JsonParser jsonParser) {
        ShopListModel shopListModel = new ShopListModel();
        // The placeholder model with shop_id "0" lines up with the Select Shop label; the spinner
        // listener never reads it, since position 0 clears shop_id instead.
        shopListModel.setShop_id("0");
        shoplist = new ArrayList<ShopListModel>();
        shoplist.add(shopListModel);
        List<String> shop_names = new ArrayList<String>();
        ShopListModel shopListModel1;
        try {
            shop_names.add("Select Shop");
            // Each outer step lands on an object start, and the inner loop reads its fields until
            // that object ends. Example: [{"shop_id":"7","shop_name":"Cafe"}] gives shoplist
            // [placeholder, 7] and labels [Select Shop, Cafe], so picking position 1 sets shop_id
            // to 7.
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                shopListModel1 = new ShopListModel();
                while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                    String optionName = jsonParser.getCurrentName();
                    if ("shop_id".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel1.setShop_id(jsonParser.getText());
                    } else if ("shop_name".equals(optionName)) {
                        jsonParser.nextToken();
                        // The name goes only into the label list, not into the model.
                        shop_names.add(jsonParser.getText());
                    } else if ("shop_latitude".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel1.setShop_latitude(jsonParser.getText());
                    } else if ("shop_longitude".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel1.setShop_longitude(jsonParser.getText());
                    } else if ("shop_created_time".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel1.setShop_created_time(jsonParser.getText());
                    } else if ("shop_information".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel1.setShop_information(jsonParser.getText());
                    } else if ("shop_open_time".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel1.setShop_open_time(jsonParser.getText());
                    } else if ("shop_close_time".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel1.setShop_close_time(jsonParser.getText());
                    } else if ("category_name".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel1.setCategory_name(jsonParser.getText());
                    } else if ("shop_type".equals(optionName)) {
                        jsonParser.nextToken();
                        shopListModel1.setShop_type(jsonParser.getText());
                    }
                }
                shoplist.add(shopListModel1);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_layout, shop_names);
            select_mall.setAdapter(adapter);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Receives the picked or captured image path

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves the current attachment unchanged.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == GALLERY) {
                // A gallery path needs RESULT_OK, while a camera result is taken for any code
                // other than cancelled.
                if (resultCode == RESULT_OK) {
                    // selected is set before the existence check; realpath and the shown name
                    // change only when the file exists.
                    selected = 1;
                    picturePath = data.getStringExtra("picturePath");

                    File imgFile = new File(picturePath);
                    if (imgFile.exists()) {
                        realpath = picturePath;
                        imagename.setText(realpath);
                        Log.i("path", realpath + "");
                        rel_txt.setVisibility(View.VISIBLE);
                        delete.setVisibility(View.VISIBLE);
                    }
                }
            } else if (requestCode == CAMERA) {
                picturePath = data.getStringExtra("picturePath");
                selected = 1;
                File imgFile = new File(picturePath);
                if (imgFile.exists()) {
                    realpath = picturePath;
                    imagename.setText(realpath);
                    Log.i("path", realpath + "");
                    rel_txt.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from PdfActivity lands here, so a PDF chosen there is shown from its static
        // path; an image attachment is shown by onActivityResult instead.
        if (!TextUtils.isEmpty(PdfActivity.selectedImagePath)) {
            rel_txt.setVisibility(View.VISIBLE);
            imagename.setText(PdfActivity.selectedImagePath);
            delete.setVisibility(View.VISIBLE);
        }
        // Clears any leftover validation error on the amount field each time the screen comes
        // back.
        amountspent.clearFocus();
        amountspent.setError(null);
        // A screen view hit is sent on every resume, not just the first.
        mTracker.setScreenName("Loylity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
