/*
 * Displays the pictures of one circular as a vertical column of square images fetched from the
 * server. Each resume runs GetCircularDetails, which sends the circular ID and receives a table
 * whose CircularDetailID values fill AllImageIDs. When it completes, it starts GetDataofCurrentPic
 * for index 0, and each finished picture starts the next, so downloads run one at a time with
 * CurrentImageIDIndex as the shared cursor. Every picture arrives as base64 text, is written under
 * the public Pictures folder, recorded in listForImagePath and shown through Glide. Tapping a
 * picture opens a dialog that decodes the saved file and rotates it by its EXIF orientation.
 */
package com.edu.pocapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircularActivity extends AppCompatActivity {

    private String imageStoragePath;
    private ProgressDialog dialog;
    /**
     * Paths of the saved pictures, in fetch order; entry i belongs to the view at allimgs[i],
     * which is how CheckIfImageExist finds a tapped picture's file. It is cleared on each reload.
     */
    ArrayList<ListModelForSingleSelect> listForImagePath = new ArrayList<ListModelForSingleSelect>();
    LinearLayout linearLayout;
    TextView tvmaintitle;
    /**
     * One view per detail row, sized to the table length when the details arrive and filled slot
     * by slot as each picture finishes.
     */
    ImageView[] allimgs;
    ImageView CurrentImageView;
    String[] AllImageIDs;
    String CircularID = "";
    /**
     * Position in AllImageIDs and allimgs of the picture being fetched. It is reset to 0 on each
     * reload and advanced only after a picture is shown, which keeps the downloads in sequence.
     */
    int CurrentImageIDIndex = 0;
    ImageView ivpic1;
    /**
     * Subfolder of the public Pictures directory where downloaded pictures are written.
     */
    public static final String GALLERY_DIRECTORY_NAME = "POCApp";
    Vibrator vibe;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular);

        // A missing extras bundle throws here and is reported in an alert rather than escaping
        // onCreate.
        try {
            Bundle bundle = getIntent().getExtras();
            CircularID = bundle.getString("CircularID");
            String CircularName = bundle.getString("CircularName");

            linearLayout = findViewById(R.id.llmain);

            // One progress dialog is shared by both tasks: each shows it before running, and the
            // picture chain dismisses it after the last picture or on a failure.
            dialog = new ProgressDialog(CircularActivity.this);
            dialog.setMessage("please wait...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            vibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

            tvmaintitle = findViewById(R.id.tvmaintitle);

            tvmaintitle.setText(CircularName);

        } catch (Exception ex) {
            showAlertDialog(CircularActivity.this, "Error on Create ", ex.getMessage(), false);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // Runs on every resume, including the first one after onCreate, so coming back to the
            // activity fetches the circular again.
            new GetCircularDetails().execute();
        } catch (Exception ex) {
            showAlertDialog(CircularActivity.this, "Error on Resume ", ex.getMessage(), false);
        }
    }


    /**
     * Builds a borderless dialog for the picture at position CurrentImageViewID of
     * listForImagePath. If no entry has that index, or the saved file is gone, the dialog still
     * opens with an empty image view.
     */
    private void CheckIfImageExist(int CurrentImageViewID) {


        try {

            AlertDialog alertDialog = new AlertDialog.Builder(CircularActivity.this).create();
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.custom_dialog, null);
            ImageView iv = dialogLayout.findViewById(R.id.imageView);



            String imagename="";

            // The scan keeps the entry whose index equals the tapped view's id; view ids are
            // assigned from the same index, so the two line up.
            for (int i = 0; i < listForImagePath.size(); i++) {

                if (i == CurrentImageViewID) {
                    imagename = listForImagePath.get(i).Name;
                }

            }

                    if (!imagename.isEmpty()) {

                        try {
                            File imgFile = new File(imagename);

                            if (imgFile.exists()) {

                                // decodeFile does not apply EXIF orientation, so the pixels are
                                // turned here. For example, an orientation tag of ROTATE_90
                                // rotates the bitmap 90 degrees before display.
                                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                                // Rotate the bitmap according to its EXIF orientation
                                ExifInterface ei = new ExifInterface(imagename);
                                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_UNDEFINED);

                                Bitmap rotatedBitmap = null;
                                switch(orientation) {

                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        rotatedBitmap = TransformationUtils.rotateImage(bitmap, 90);
                                        break;

                                    case ExifInterface.ORIENTATION_ROTATE_180:
                                        rotatedBitmap = TransformationUtils.rotateImage(bitmap, 180);
                                        break;

                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        rotatedBitmap = TransformationUtils.rotateImage(bitmap, 270);
                                        break;

                                    case ExifInterface.ORIENTATION_NORMAL:
                                    // Normal, undefined and any other tag values show the bitmap
                                    // unrotated.
                                    default:
                                        rotatedBitmap = bitmap;
                                }

                                iv.setImageBitmap(rotatedBitmap);


                            }
                        } catch (Exception ex) {
                            showAlertDialog(CircularActivity.this, "Error onCaptureImageResult ", ex.getMessage(), false);
                        }


                    }


              alertDialog.setView(dialogLayout);
              // The title is removed before show(), because window features must be requested
              // before the dialog's content is created.
              alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();
        }
        catch (Exception ex)
        {
            showAlertDialog(CircularActivity.this, "Error", ex.getMessage(),false);
        }

    }


    /**
     * Writes the bytes to Pictures/POCApp/<imagename> and returns the file's absolute path. It
     * returns null when the folder cannot be created, and an empty string after an alert when
     * writing fails. An exception while checking the folder is only logged, and the write is still
     * attempted.
     */
    private String bitmapToFile(byte[] byt, String imagename) {

        File mediaStorageDir  =  new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                GALLERY_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        try {
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.e(GALLERY_DIRECTORY_NAME, "Oops! Failed create "
                            + GALLERY_DIRECTORY_NAME + " directory");
                    return null;
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(GALLERY_DIRECTORY_NAME, "Oops! Failed create "
                    + GALLERY_DIRECTORY_NAME + " directory");
        }



        //create a file to write bitmap data
        File f = null;
        try {

            f = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), GALLERY_DIRECTORY_NAME + File.separator
                        + imagename);

            // createNewFile just returns false for an existing file; the stream below truncates
            // it, so a reload overwrites the earlier picture with the same name.
            f.createNewFile();

            //write the bytes in file
            try (FileOutputStream fos = new FileOutputStream(f)) {
                fos.write(byt);
                fos.flush();
            }

            return f.getAbsolutePath();


        } catch (Exception ex) {

            showAlertDialog(CircularActivity.this, "Error on bitmapToFile", ex.getMessage(), false);
            ex.printStackTrace();
            return "";
        }


    }


    /**
     * Posts the dialog to the UI thread, so callers on any thread may use it; Status picks the
     * success or fail icon.
     */
    private void showAlertDialog(final Context context, final String Title, final String Message, final Boolean Status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog alertDialog = new AlertDialog.Builder(context).create();

                alertDialog.setTitle(Title);
                alertDialog.setMessage(Message);
                alertDialog.setIcon((Status) ? R.drawable.successnew : R.drawable.fail);


                // The listener is empty, so pressing OK only closes the dialog.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                alertDialog.show();
            }
        });


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Fetches the list of detail IDs for CircularID and starts the first picture download.
     */
    public class GetCircularDetails extends AsyncTask<String, String, String> {


        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        JSONArray dataTable;

        public GetCircularDetails() {

            ErrorMessage = "";

        }

        @Override
        public void onPreExecute() {

            dialog.show();

        }

        @Override
        public String doInBackground(String... strings) {

            try {

                ErrorMessage = "";

                Service serv = new Service();

                CircularModel obj = new CircularModel();

                // The server and default database of the selected connection go into the request,
                // and Gson turns the model's fields into JSON keys.
                ConnectionModel connmodel = General.connectionModels.get(General.SelectedConnection);

                obj.DBName = connmodel.getDefaultDB();
                obj.ServerName = connmodel.getServerName();
                obj.CircularID = CircularID;

                JSONObject responseJSON = serv.ExecuteAnyQuery(new Gson().toJson(obj), "/Product/GetCircularDetails");

                // A response lacking Error or dt throws, which marks the call as failed and keeps
                // the exception text.
                result = responseJSON.getString("Error");
                dataTable = responseJSON.getJSONArray("dt");

                isSuccess = true;

            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }

            // Empty on success. Otherwise it is the exception text checked in onPostExecute.
            return ErrorMessage;

        }

        @Override
        public void onPostExecute(String Msg) {
            dialog.dismiss();

            // There are three outcomes: success with an empty Error string loads the pictures, a
            // non-empty Error is shown as a caution, and an exception is reported.
            if (isSuccess) {
                if (result.equals("")) {
                    if (dataTable != null) {

                        try {
                            // A resume loads the circular again, so the earlier pictures go first.
                            linearLayout.removeAllViews();
                            listForImagePath.clear();
                            if (dataTable.length() > 0) {

                                // Both arrays take the table length, so each picture's index is
                                // its row position; for example, three rows give slots 0, 1 and 2.
                                AllImageIDs = new String[dataTable.length()];
                                allimgs = new ImageView[dataTable.length()];
                                for (int i = 0; i < dataTable.length(); i++) {

                                    JSONObject jobj = dataTable.getJSONObject(i);


                                    AllImageIDs[i] = jobj.getString("CircularDetailID");



                                }


                            }
                            CurrentImageIDIndex=0;

                                // Only the first picture is requested here; each
                                // GetDataofCurrentPic requests the next one when it finishes.
                                new GetDataofCurrentPic(AllImageIDs[CurrentImageIDIndex]).execute();

                        } catch (Exception ex) {

                            showAlertDialog(CircularActivity.this, "Error", ex.getMessage(), false);
                        }


                    }

                } else {


                    showAlertDialog(CircularActivity.this, "Caution", result, false);

                }


            } else {
                // Connection failures are recognised by substrings of the lowercased exception
                // text. For example, a java.net.UnknownHostException text contains
                // unknownhostexception and gets the generic retry message.
                if (Msg.toLowerCase().contains("failed to connect") || Msg.toLowerCase().contains("filenotfoundexception") || Msg.toLowerCase().contains("unknownhostexception")) {

                    showAlertDialog(CircularActivity.this, " Error on GetUpcomingEvents", "Unable to Connect Server, Please Try again", false);
                } else {

                    showAlertDialog(CircularActivity.this, " Error on GetUpcomingEvents", Msg, false);

                }


            }


        }

    }

    /**
     * Downloads one picture by CircularDetailID, saves it and adds it to the layout, then chains
     * to the next ID.
     */
    public class GetDataofCurrentPic extends AsyncTask<String, String, String> {


        String ErrorMessage = "";
        Boolean isSuccess = false;
        String result = "";
        String CurrentPic;
        String CircularDetailID="";

        public GetDataofCurrentPic(String CurrentCircularDetailID) {

            ErrorMessage = "";
            CircularDetailID = CurrentCircularDetailID;

        }

        @Override
        public void onPreExecute() {

            dialog.show();

        }

        @Override
        public String doInBackground(String... strings) {

            try {

                ErrorMessage = "";

                Service serv = new Service();

                CircularPic obj = new CircularPic();

                ConnectionModel connmodel = General.connectionModels.get(General.SelectedConnection);

                obj.DBName = connmodel.getDefaultDB();
                obj.ServerName = connmodel.getServerName();
                obj.CircularDetailID = CircularDetailID;

                JSONObject responseJSON = serv.ExecuteAnyQuery(new Gson().toJson(obj), "/Product/GetCircularPic");

                // The picture comes back as a base64 string under the CurrentPic key.
                result = responseJSON.getString("Error");

                CurrentPic = responseJSON.getString("CurrentPic");

                isSuccess = true;

            } catch (Exception ex) {
                isSuccess = false;
                ErrorMessage = ex.toString();
            }

            return ErrorMessage;

        }

        @Override
        public void onPostExecute(String Msg) {

            // When the call fails or returns an Error text, the dialog is closed without an alert
            // and the chain stops.
            if (isSuccess) {
                if (result.equals("")) {
                    if (CurrentPic != null) {

                        try {



                        // The file name comes from the detail ID, so the same picture maps to the
                        // same file on every load.
                        String imagename = "CircularT_" + CircularDetailID + ".jpeg";
                        byte[] byt = Base64.decode(CurrentPic, Base64.DEFAULT);

                        // A null path from bitmapToFile makes new File throw below, which lands in
                        // the catch. An empty path gives a file that does not exist, so Glide is
                        // skipped but the chain goes on.
                        imageStoragePath = bitmapToFile(byt, imagename);

                        ListModelForSingleSelect obj = new ListModelForSingleSelect();
                        obj.ID = imagename;
                        obj.Name = imageStoragePath;
                        listForImagePath.add(obj);

                        File f=new File(imageStoragePath);



                        allimgs[CurrentImageIDIndex] = new ImageView(CircularActivity.this);

                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);

                        int height = dm.heightPixels;
                        // The square side is the screen width less 200 pixels; for example, a
                        // 1080-pixel-wide screen gives an 880 by 880 view.
                        int width = dm.widthPixels-200;

                        LinearLayout.LayoutParams layparam = new LinearLayout.LayoutParams(width, width);
                        layparam.setMargins(10, 0, 0, 10);

                        allimgs[CurrentImageIDIndex].setLayoutParams(layparam);


                            allimgs[CurrentImageIDIndex].setImageResource(Integer.parseInt(CircularDetailID));
                        // The view id is the array index, which the click listener uses to find
                        // both the view and its saved path.
                        allimgs[CurrentImageIDIndex].setId(CurrentImageIDIndex);
                        allimgs[CurrentImageIDIndex].setAdjustViewBounds(true);
                        allimgs[CurrentImageIDIndex].setScaleType(ImageView.ScaleType.FIT_XY);
                        allimgs[CurrentImageIDIndex].setOnClickListener( (View v) -> {
                            int id=v.getId();
                            CurrentImageView =allimgs[id];
                            CheckIfImageExist(id);
                        });


                        linearLayout.addView(allimgs[CurrentImageIDIndex]);
                        CurrentImageView=allimgs[CurrentImageIDIndex];

                            if (f.exists()) {
                                // Both Glide caches are skipped so the file is read fresh each
                                // time, since reloads rewrite it under the same name. The override
                                // scales the image to the square size.
                                Glide.with(CircularActivity.this).load(f.getAbsolutePath()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).apply(new RequestOptions().override(width, width))
                                        .into(CurrentImageView);
                            }


                            // The index advances only after this picture is added, so the next
                            // task writes the next slot.
                            CurrentImageIDIndex++;

                            // Load the next picture in sequence until all are fetched
                            if(CurrentImageIDIndex<AllImageIDs.length)
                            {
                                new GetDataofCurrentPic(AllImageIDs[CurrentImageIDIndex]).execute();

                            }
                            else {
                                dialog.dismiss();
                            }




                        } catch (Exception ex) {
                            dialog.dismiss();
                            showAlertDialog(CircularActivity.this, "Error on GetDataForPics", ex.getMessage(), false);
                        }


                    }

                } else {

                    dialog .dismiss();

                }


            } else {

                dialog .dismiss();

            }


        }

    }



    /**
     * Request body for GetCircularDetails; its field names become the JSON keys.
     */
    public class CircularModel {
        public String DBName = "";
        public String ServerName = "";
        public String CircularID = "";
    }
    /**
     * Request body for GetCircularPic, serialised the same way.
     */
    public class CircularPic {
        public String DBName = "";
        public String ServerName = "";
        public String CircularDetailID = "";
    }


}
