/*
 * Shows a list of theme images in a RecyclerView and records the user's theme choice in default
 * SharedPreferences. Rows are user pictures first, with their database ids in picIdList in the
 * same order, followed by built-in themes; the split point is the user-picture row count, fetched
 * from the Room DAO on each click by a background task the click waits on. A tap stores the
 * selection, and a long press on a user picture offers to delete it from the database and reopens
 * AkdTheme_keyboard. onBindViewHolder highlights the row whose position matches the stored
 * selection.
 */
package com.pritabex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pritabex.DataBase.AkdDataBaseUserPictures;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.concurrent.ExecutionException;


public class AkdRecylcerAdapter extends RecyclerView.Adapter<AkdRecylcerAdapter.ThemesHolder>{

    private List<byte[]> imgByte;
    private Context context;
    SharedPreferences.Editor editor;
    SharedPreferences mSharedPreferences;
    private List<Integer> picIdList;
    private AkdReferesh_ThemeList akdRefereshThemeList;
    private int[] themes;
    /**
     * Selected position as last read during binding; the delete dialog compares the deleted row
     * against it.
     */
    int themeselected;
    int selectedPosition=-1;

    public AkdRecylcerAdapter(List<byte[]> imgByte, Context context, List<Integer> picIdList,
                              AkdReferesh_ThemeList akdRefereshThemeList) {
        this. imgByte = imgByte;
        this.context = context;
        this.picIdList = picIdList;
        this.akdRefereshThemeList = akdRefereshThemeList;
    }

    @Override
    public ThemesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v  = LayoutInflater.from(parent.getContext()).inflate(R.layout.themelayout, parent, false);
        return new ThemesHolder(v);
    }

    @Override
    public void onBindViewHolder(ThemesHolder holder, final int position) {

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = mSharedPreferences.edit();

        holder.itemView.setLongClickable(true);

        // With nothing stored the default 5000 is compared, so no row is highlighted unless the
        // list reaches that position.
        themeselected = mSharedPreferences.getInt("selected theme",5000);

        // Each bind rewrites the default theme flag, so its stored value reflects whichever row
        // was bound last: true only if that row is the selected one.
        if(themeselected==position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#008000"));
            editor.putBoolean("default theme",true);
            editor.commit();
        }else {
            holder.itemView.setBackgroundColor(Color.parseColor("#000000"));
            editor.putBoolean("default theme",false);
            editor.commit();
        }

        // Glide decodes the stored image bytes into a bitmap off the main thread and then fills
        // the row's ImageView.
        Glide.with(context)
                .asBitmap()
                .load(imgByte.get(position))
                .into(holder.imgTheme);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged only schedules a rebind; the commits below run first, so
                // rebinding reads the new selection and moves the highlight.
                AkdRecylcerAdapter.this.notifyDataSetChanged();
                int totalpic = 0;
                editor.putInt("selected theme",position);
                Toast.makeText(v.getContext(),"Theme is selected",Toast.LENGTH_SHORT).show();
                // theme is stored one-based, while selected theme keeps the zero-based position.
                editor.putInt("theme",position+1);
                editor.commit();

                try {
                    // get() blocks the click handler until the background row count returns; on
                    // interruption or failure totalpic stays 0, which routes every position to the
                    // built-in branch.
                    totalpic = new RetriveImgAsyncTask().execute().get();
                    Log.i("UCropFragment","totla pics:"+totalpic);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                // Positions after the user pictures are the built-in app themes
                if(position>=totalpic){
                    // Example: with 3 user pictures, position 5 gives drawableId 2, and
                    // themeoption false marks a built-in theme.
                    int draw = position-totalpic;
                    editor.putInt("drawableId",draw);
                    Log.i("UCropFragment","drawable id-->"+draw);
                    editor.putBoolean("themeoption",false);
                    editor.commit();
                }else {
                    // picIdList is indexed by the same position, so it must hold one id per
                    // user-picture row in display order.
                    int pic  = picIdList.get(position);
                    editor.putInt("dbid",pic);
                    editor.putBoolean("themeoption",true);
                    editor.commit();
                }


                Log.i("UCropFragment","item clicked--"+position);
            }
        });
        holder.itemView.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                int totalpic = 0;

                try {
                    totalpic = new RetriveImgAsyncTask().execute().get();
                    Log.i("UCropFragment","totla pics:"+totalpic);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                // Built-in themes cannot be deleted; only rows below the user-picture count open
                // the dialog.
                if(position>=totalpic){
                    Toast.makeText(context,"This is App theme hence can't be Deleted",Toast.LENGTH_LONG).show();
                }else {
                    dialog(position);
                }
               // Returning true consumes the long press so no click fires after it.
               return true;
            }
        });
    }

    private void dialog(final int position) {

        final AlertDialog deleteDialog =new AlertDialog.Builder(context).create();

        deleteDialog.setTitle("  Delete Theme");
        deleteDialog.setMessage("Are you sure you want to delete this current theme ?");
        deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete runs on a background task and is not awaited before the toast
                        // and the activity start.
                        new MyAsyncTaskClass(picIdList.get(position)).execute();
                        Toast.makeText(context,"Theme is Deleted",Toast.LENGTH_LONG).show();
                        // If the deleted picture was the selected theme, fall back to built-in
                        // drawableId 8 so the stored choice no longer points at the removed row.
                        if(themeselected==position) {
                            editor.putInt("drawableId", 8);
                            Log.i("UCropFragment","drawable id-->"+8);
                            editor.putBoolean("themeoption", false);
                            editor.commit();
                        }
                        Intent intent = new Intent(context,AkdTheme_keyboard.class);
                        // FLAG_ACTIVITY_NO_HISTORY keeps the started activity out of the back
                        // stack once the user leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        context.startActivity(intent);
                        deleteDialog.dismiss();
                      }
                });
        deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDialog.dismiss();
                    }
                });
        deleteDialog.show();
    }

    @Override
    public int getItemCount() {
        // The row count comes from imgByte alone. Built-in theme images are expected to follow the
        // user pictures in this list.
        return imgByte.size();
    }

    public static class ThemesHolder extends RecyclerView.ViewHolder{
        TextView txtTheme;
        ImageView imgTheme;
        public ThemesHolder(View itemView) {
            super(itemView);
            imgTheme = itemView.findViewById(R.id.imgTheme);
        }
    }
    private static class MyAsyncTaskClass extends AsyncTask<Void, Void, Void> {

        private AkdDataBaseUserPictures akdDataBaseUserPictures;
        private int picid;
        MyAsyncTaskClass(int picid) {
            this.picid = picid;
        }
        @Override
        protected Void doInBackground(Void... voids) {

            // Deletes the user picture rows matching this id, off the main thread as Room requires
            // by default.
            AkdApplication.myApp.getRoom().userpicDao().deleteByUserId(picid);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.i("UCropFragment","pic is deleted");
        }
    }

    private static class RetriveImgAsyncTask extends AsyncTask< Void,Void, Integer> {

        private Integer numberOfRows;

        @Override
        protected Integer doInBackground(Void... voids) {
            // The count of stored user pictures, handed back to callers through get().
            return AkdApplication.myApp.room.userpicDao().getNumberOfRows();
        }

        @Override
        protected void onPostExecute(Integer numberOfRows) {
            super.onPostExecute(numberOfRows);
            this.numberOfRows=numberOfRows;
        }
        public Integer getNumberOfRows(){
            return numberOfRows;
        }
    }
}
