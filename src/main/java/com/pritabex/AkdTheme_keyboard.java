/*
 * Shows keyboard theme images in a vertical RecyclerView. The list starts with pictures the user
 * saved in the Room database and ends with fifteen bundled drawables, all held as byte arrays in
 * imgByte. A worker thread in onCreate fills imgByte and picIdList, then posts REFRESH to
 * hRefresh, whose handler builds the adapter on the main thread. The gallery menu item opens an
 * image picker, and the picked image goes to uCrop. The cropped result is compressed and inserted
 * through MyAsyncTaskClass, and the activity then restarts itself so the list is rebuilt from the
 * database.
 */
package com.pritabex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritabex.DataBase.AkdDataBaseUserPictures;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.karan.churi.PermissionManager.PermissionManager;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AkdTheme_keyboard extends AppCompatActivity implements AkdReferesh_ThemeList,Picture_id_Listener {
    private static final String TAG = AkdTheme_keyboard.class.getSimpleName();
    RecyclerView recyclerView;
    private AkdRecylcerAdapter adapter;
    private List<int[]> picImages = new ArrayList<>();
    File photo;
    String stringUri;
    private SetImageListener setImageListener;
    private RecyclerView.LayoutManager recyclerViewLayoutManager;
    Uri destinationImage;
    /**
     * Static, so it keeps counting across the self-restarts that follow each saved crop within one
     * process.
     */
    private static int cropCount;
    /**
     * Passed to uCrop as the maximum result size, in the order width 5500 and height 3300.
     */
    private static int maxHeight = 3300;
    private static int maxWidth = 5500;
    private Handler hRefresh;
    private List<Integer> picIdList;
    PermissionManager permissionManager;
    /**
     * Database pictures come first, at indexes 0 to n-1, followed by the bundled drawables.
     * picIdList covers only those first n entries, so picIdList.get(p) matches imgByte.get(p) only
     * for p < n.
     */
    public List<byte[]> imgByte = new ArrayList<>();
    List<AkdDataBaseUserPictures> dbList = null;
    private ProgressDialog progressDialog;
    /**
     * The message code that hRefresh checks before it creates the adapter.
     */
    public static final int REFRESH = 12;
    AdView mAdView;
    Button mUpload;
    Uri mSelectedImage;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked here, so any non-null data for request 115 only records
        // the chosen uri and a File built from its string form.
        if (requestCode == 115 && data != null) {
            mSelectedImage = data.getData();
            stringUri = mSelectedImage.toString();
            photo = new File(stringUri);
            Log.i(TAG, "selected_image:" + mSelectedImage);
            Log.i(TAG, "selecte_iamge_path:" + data.getData().getPath());
        } else {
            // uCrop started with start(Activity) answers with REQUEST_CROP, so this branch
            // receives the cropped image.
            if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {

                Log.i(TAG, "crop result is done");
                // uCrop puts the output uri into the result intent; here it points at the
                // destination file chosen when the crop was started.
                final Uri imagecropUri = UCrop.getOutput(data);
                Log.i(TAG, "imagepath-->" + imagecropUri);
                Bitmap bitmapCrop = null;
                try {
                    // If the bitmap cannot be read, the method returns without saving anything and
                    // without restarting.
                    bitmapCrop = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imagecropUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                Log.i(TAG, "DestinationImg-->" + destinationImage);
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 50 JPEG is the same encoding byteImageLoading uses for the bundled
                // drawables.
                bitmapCrop.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                final byte[] picDatabase = stream.toByteArray();
                // execute() runs on AsyncTask's default serial executor, so the query started by
                // the restarted activity is queued behind this insert.
                final MyAsyncTaskClass myAsyncTaskClass = new MyAsyncTaskClass(picDatabase);
                myAsyncTaskClass.execute();
                Log.i(TAG, "db--pic inserted");
                // Restarting and finishing this instance rebuilds imgByte and picIdList from the
                // database instead of patching the current lists.
                final Intent i = new Intent(this, AkdTheme_keyboard.class);
                startActivity(i);
                finish();
            } else if (resultCode == RESULT_OK && data != null && requestCode == 155) {
                Uri select_image_uri = data.getData();
                adapter.notifyDataSetChanged();
                cropCount++;
                // The crop target is a fixed file in the external storage root, so each crop
                // overwrites the previous one.
                File f = new File(Environment.getExternalStorageDirectory() + File.separator + "test" + ".JPEG");
                Log.i(TAG, "new file is creted");
                destinationImage = Uri.fromFile(f);
                // start(Activity) answers with UCrop.REQUEST_CROP, which the first branch above
                // handles. The crop uses a 4:3 frame and the result is capped at maxWidth by
                // maxHeight.
                UCrop.of(select_image_uri, destinationImage)
                        .withAspectRatio(4, 3)
                        .withMaxResultSize(maxWidth, maxHeight)
                        .start(AkdTheme_keyboard.this);
                printLogs(Build.VERSION.SDK_INT, data.getData().getPath(), select_image_uri);
            } else if (resultCode == UCrop.RESULT_ERROR) {
                Log.i(TAG, "crop error");
                final Throwable cropError = UCrop.getError(data);
                Log.i(TAG, cropError.getMessage());

            }
        }

    }


    private void printLogs(int apiVersion, String path, Uri realPath) {
        // The uri's string form is used as a file path and wrapped back into a file uri, for
        // logging only.
        Uri fileUri = Uri.fromFile(new File(String.valueOf(realPath)));
        Log.i(TAG, "sdk file path:" + fileUri);
        Log.i(TAG, "sdk:" + apiVersion);
        Log.i(TAG, "sdk Pat:" + path);
        Log.i(TAG, "sdk real path:" + realPath);
    }

    //Convert Pic into Byte Form
    public byte[] getByteImage(final int resId) {
        byte[] bytesResult = null;
        final byteImageLoading byteloading = new byteImageLoading(resId);
        try {
            bytesResult = byteloading.execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bytesResult;
    }

    //get the List of Pics from the Database
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kbthmes);
        recyclerView = findViewById(R.id.recyyclerView);

        //Admobe for ads
        mAdView = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The dialog cannot be cancelled; it stays up until the worker thread finishes loading and
        // dismisses it.
        progressDialog = new ProgressDialog(AkdTheme_keyboard.this);
        progressDialog.setMessage("Themes Loading");
        progressDialog.setCancelable(false);
        progressDialog.setInverseBackgroundForced(false);
        progressDialog.show();

        picIdList = new ArrayList<>();
        Log.i(TAG, "oncreate called");

        // The database query and the image encoding both block with get(), so they run on this
        // separate thread rather than the main thread.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    dbList = new RetriveImgAsyncTask().execute().get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                try {
                    new RetriveImgAsyncTask().execute().get().size();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                // Copies each stored picture and its id to the same index, so both lists stay
                // aligned for the database part.
                for (int i = 0; i < dbList.size(); i++) {
                    imgByte.add(i, dbList.get(i).getImage());
                    picIdList.add(i, dbList.get(i).getPicID());
                }
                // The drawables are appended after the stored pictures. For example, with 3 stored
                // pictures w1 lands at index 3 and w15 at index 17, giving 18 entries.
                imgByte.add(dbList.size(), getByteImage(R.drawable.w1));
                imgByte.add(dbList.size() + 1, getByteImage(R.drawable.w2));
                imgByte.add(dbList.size() + 2, getByteImage(R.drawable.w3));
                imgByte.add(dbList.size() + 3, getByteImage(R.drawable.w4));
                imgByte.add(dbList.size() + 4, getByteImage(R.drawable.w5));
                imgByte.add(dbList.size() + 5, getByteImage(R.drawable.w6));
                imgByte.add(dbList.size() + 6, getByteImage(R.drawable.w7));
                imgByte.add(dbList.size() + 7, getByteImage(R.drawable.w8));
                imgByte.add(dbList.size() + 8, getByteImage(R.drawable.w9));
                imgByte.add(dbList.size() + 9, getByteImage(R.drawable.w10));
                imgByte.add(dbList.size() + 10, getByteImage(R.drawable.w11));
                imgByte.add(dbList.size() + 11, getByteImage(R.drawable.w12));
                imgByte.add(dbList.size() + 12, getByteImage(R.drawable.w13));
                imgByte.add(dbList.size() + 13, getByteImage(R.drawable.w14));
                imgByte.add(dbList.size() + 14, getByteImage(R.drawable.w15));
                // The adapter is not touched here; REFRESH hands the UI work to hRefresh on the
                // main thread.
                progressDialog.dismiss();
                hRefresh.sendEmptyMessage(REFRESH);
            }
        });

        // Handler() binds to the looper of the creating thread, here the main thread. It is
        // assigned before thread.start(), so hRefresh is set by the time the worker sends REFRESH.
        hRefresh = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                if (msg.what == REFRESH) {
                    // This is the only place the adapter is created, so adapter stays null until
                    // loading completes.
                    adapter = new AkdRecylcerAdapter(imgByte, AkdTheme_keyboard.this, picIdList,AkdTheme_keyboard.this);
                    recyclerView.setAdapter(adapter);
                }
            }
        };
        thread.start();
        // The layout manager is attached on the main thread while loading runs, before any adapter
        // is set.
        recyclerViewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

    }

    //Converting Pics into ByteArray
    private class byteImageLoading extends AsyncTask<Void, Void, byte[]> {
        int picId;

        byteImageLoading(int picId) {
            this.picId = picId;
        }

        @Override
        protected byte[] doInBackground(Void... voids) {
            // The cast requires each resource id to resolve to a BitmapDrawable.
            final Bitmap bitmapImg = ((BitmapDrawable) (getResources().getDrawable(picId))).getBitmap();
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmapImg.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            return stream.toByteArray();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.id_gallery:
                // The picker is launched right after the permission request without waiting for
                // the result. onRequestPermissionsResult relies on permissionManager having been
                // set here.
                permissionManager = new PermissionManager() {
                };
                permissionManager.checkAndRequestPermissions(this);
                // Request 155 is handled in onActivityResult, which sends the picked image on to
                // uCrop.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 155);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Static, so the task holds no reference to the activity that the restart finishes.
     */
    private static class MyAsyncTaskClass extends AsyncTask<Void, Void, Void> {

        private byte[] img;
        private AkdDataBaseUserPictures akdDataBaseUserPictures;


        MyAsyncTaskClass(byte[] imgByte) {
            img = imgByte;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The entity is built in onPreExecute on the calling thread and inserted here in the
            // background. Both steps are guarded on img, so null bytes lead to no insert.
            if (img != null) {
                AkdApplication.myApp.getRoom().userpicDao().insert(akdDataBaseUserPictures);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (img != null) {
                akdDataBaseUserPictures = new AkdDataBaseUserPictures(img);
            }

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.i(TAG, "pic is inserted");
        }
    }

    /**
     * Callers read the list through execute().get(); the copy stored in onPostExecute is a second
     * reference to the same result.
     */
    private static class RetriveImgAsyncTask extends AsyncTask<Void, Void, List<AkdDataBaseUserPictures>> {

        private List<AkdDataBaseUserPictures> akdDataBaseUserPictures;

        @Override
        protected void onPostExecute(List<AkdDataBaseUserPictures> userPictures) {
            super.onPostExecute(userPictures);
            this.akdDataBaseUserPictures = userPictures;

        }

        @Override
        protected List<AkdDataBaseUserPictures> doInBackground(Void... voids) {
            return AkdApplication.myApp.room.userpicDao().getAll();
        }


    }

    /**
     * Blocks the calling thread until the query finishes, and returns null if it is interrupted or
     * fails.
     */
    public List<AkdDataBaseUserPictures> getDbList() {
        List<AkdDataBaseUserPictures> akdDataBaseUserPictures = null;
        try {
            akdDataBaseUserPictures = new RetriveImgAsyncTask().execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return akdDataBaseUserPictures;
    }

    @Override
    public void refreshList(int pos) {
        Log.i(TAG, "refresh");
        // Only imgByte loses the entry; picIdList keeps all its entries, and later positions in
        // imgByte shift down by one.
        imgByte.remove(pos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the manager created when the gallery item was selected.
        permissionManager.checkResult(requestCode, permissions, grantResults);
    }

    @Override
    public void getPicId(int pos) {
    }
}
