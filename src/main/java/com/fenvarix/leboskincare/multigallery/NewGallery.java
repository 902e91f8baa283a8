/*
 * Top level of the multi-level gallery. It fetches every gallery for the module and lists those
 * whose gallery_type is not "3". A row tap runs Checkforthechild, which fetches that gallery's
 * children and counts how many have children of their own. With none, it opens Gallery; otherwise
 * it opens NewChildGallery with the same module id, gallery id and title. If no listable gallery
 * comes back, an alert is shown in place of the list.
 */
package com.fenvarix.leboskincare.multigallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.ServerMethod;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.footer.Footer;
import com.fenvarix.leboskincare.header.Header;
import com.fenvarix.leboskincare.modules.MenuObj;
import com.fenvarix.utilslib.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGallery extends Activity {
    ListView lv;
    ArrayList<MenuObj> mylist = new ArrayList<MenuObj>();
    /**
     * Never filled in this class; type "3" entries are skipped at this level.
     */
    ArrayList<MenuObj> mylistImages = new ArrayList<>();
    SampleAdapter adapter;
    Context ctx;
    String title;
    String module_id;
    Footer footer;
    private int mImageThumbSize = 100;
    private int mImageThumbSpacing = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_level_gallery);
        footer = findViewById(R.id.footer);
        footer.setVisibility(View.GONE);
        ctx = this;
        lv = (ListView) findViewById(R.id.listView1);
        Header header = (Header) findViewById(R.id.header);
        // A missing extra reads as 0 and becomes "0". The text form is used in URLs and is parsed
        // back to int when forwarded.
        module_id = "" + getIntent().getExtras().getInt("module_id");
        title = getIntent().getStringExtra("galName");
        header.setActivityAndTitle(this, title);
        new DownloadFilesTask().execute();
    }

    class SampleAdapter extends BaseAdapter {
        Context ct;
        ImageView arrow, imageView;
        TextView title;
        LayoutInflater li;
        String suburl;

        public SampleAdapter(Context ct) {
            this.ct = ct;
        }

        @Override
        public int getCount() {
            return mylist.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            li = (LayoutInflater) ct
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a new row, so every row gets a listener bound to its own
            // position.
            View itemView = li.inflate(R.layout.special_listitem, null);
            title = (TextView) itemView.findViewById(R.id.sp_title);
            arrow = (ImageView) itemView.findViewById(R.id.sp_arrow);

            title.setText(mylist.get(position).title);

            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // desc holds the gallery_id as text and is parsed to int here. Each tap starts
                    // a new lookup task.
                    new Checkforthechild(Integer.parseInt(mylist.get(position).desc),mylist.get(position).title).execute();
                }
            });
            return itemView;
        }
    }
    // Loads the child galleries and opens either the image gallery or another gallery level
    class Checkforthechild extends AsyncTask<Void, Integer, String> {
        int id;
        String title;
        /**
         * Counts per task instance; since every tap creates a new task, each lookup starts from 0.
         */
        int nestedCount = 0;
        ProgressDialog pd;

        public Checkforthechild(int id, String title){
            this.id = id;
            this.title = title;
        }
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(NewGallery.this);
            pd.setMessage("Loading..");
            pd.show();
        }

        protected String doInBackground(Void... args) {
            // Runs off the main thread and requests the tapped gallery's children for this salon
            // and module.
            return ServerMethod.getSourceCode("https://api.example/wsgallery/multilevel_gallery_list/" + Globals.SALON_ID + "/" + module_id +"/child-galleries/"+id);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                // A failed or malformed response leaves nestedCount at 0, so the tap falls back to
                // opening the flat Gallery screen.
                JSONArray jArray = new JSONArray(result);
                for (int i=0; i<jArray.length(); i++){
                    JSONObject jobj = jArray.getJSONObject(i);
                    MenuObj obj = new MenuObj();
                    obj.title = jobj.getString("title");
                    obj.desc = jobj.getString("gallery_id");
                    obj.link = jobj.getString("gallery_image");
                    if (jobj.has("children")){
                        obj.file = jobj.getString("children");
                        // Example: children A with "children" and B without give nestedCount 1, so
                        // NewChildGallery opens.
                        nestedCount++;
                        Globals.log(ctx," nestedCount :: "+nestedCount);
                    }else{
                        Globals.log(ctx," nestedCount :: "+nestedCount);
                    }
                }

            }catch (JSONException ex){
                ex.printStackTrace();
            }
            // The dialog is dismissed before either screen is started.
            pd.dismiss();
            if (nestedCount==0){
                Globals.log(ctx," nestedCount Gallery :: "+nestedCount);
                // Unlike NewChildGallery's path for rows without children, no status_go extra is
                // sent here.
                startActivity(new Intent(NewGallery.this, Gallery.class).putExtra("module_id", Integer.parseInt(module_id)).putExtra("id", id).putExtra("galName", title));
            }else{
                Globals.log(ctx," nestedCount NewChildGallery :: "+nestedCount);
                startActivity(new Intent(NewGallery.this, NewChildGallery.class).putExtra("module_id", Integer.parseInt(module_id)).putExtra("id", id).putExtra("galName", title));
            }

        }
    }
    private class DownloadFilesTask extends AsyncTask<Void, Integer, String> {
        ProgressDialog pd;
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(NewGallery.this);
            pd.setMessage("Loading..");
            pd.show();
        }

        protected String doInBackground(Void... args) {
            // Module-level listing, with no gallery id in the path.
            return ServerMethod.getSourceCode("https://api.example/wsgallery/multilevel_gallery_list/" + Globals.SALON_ID + "/"+ module_id);
        }

        protected void onPostExecute(String result) {
            mylist.clear();
            try{
                JSONArray jArray = new JSONArray(result);
                for (int i=0; i<jArray.length(); i++){
                    JSONObject jobj = jArray.getJSONObject(i);
                    // Children are not stored at this level, because Checkforthechild fetches them
                    // again on tap.
                    if (!jobj.getString("gallery_type").equals("3")){
                        MenuObj obj = new MenuObj();
                        obj.title = jobj.getString("title");
                        obj.desc = jobj.getString("gallery_id");
                        obj.link = jobj.getString("gallery_image");
                        mylist.add(obj);
                    }
                }
            }catch (JSONException ex){
                ex.printStackTrace();
            }
            pd.cancel();
            // An empty list, including one where parsing failed before any non-image entry, shows
            // the alert instead of attaching an adapter.
            if (mylist.size()==0){
                Utils.showIosAlertAndGoBack(NewGallery.this,"","There is no Gallery currently. Please check back later.");
            }else{
                adapter = new SampleAdapter(ctx);
                lv.setAdapter(adapter);
            }
        }
    }
}
