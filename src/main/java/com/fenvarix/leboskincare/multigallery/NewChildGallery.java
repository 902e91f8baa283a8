/*
 * Shows one nested level of a multi-level gallery. On create it reads the gallery and module ids
 * from the intent and fetches that gallery's children in a background task. It then splits them
 * into sub-gallery rows for the list and image tiles for the grid. Tapping a list row opens either
 * another instance of this screen or the flat Gallery screen, depending on whether the row's
 * stored children have children of their own. Tapping a grid tile opens GalleryDescription with
 * that image's link. Both adapters read the activity's two lists directly, so they are only
 * attached after the task has refilled those lists.
 */
package com.fenvarix.leboskincare.multigallery;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenvarix.leboskincare.R;
import com.fenvarix.leboskincare.ServerMethod;
import com.fenvarix.leboskincare.constants.Globals;
import com.fenvarix.leboskincare.footer.Footer;
import com.fenvarix.leboskincare.header.Header;
import com.fenvarix.leboskincare.imagegallery.Utils;
import com.fenvarix.leboskincare.modules.MenuObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself handles grid taps; list rows get their own click listeners inside
 * SampleAdapter instead.
 */
public class NewChildGallery extends Activity implements AdapterView.OnItemClickListener {
    GridView gridView;
    ListView lv;
    ArrayList<MenuObj> mylist = new ArrayList<MenuObj>();
    /**
     * This level's image entries; each instance keeps its own, so a nested level leaves them as
     * they are.
     */
    public ArrayList<MenuObj> myListImages = new ArrayList<>();
    SampleAdapter adapter;
    Context ctx;
    String title;
    String id;
    String module_id;
    Footer footer;
    /**
     * Edge length in pixels that Picasso resizes each grid thumbnail to before center-cropping it.
     */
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
        gridView =  findViewById(R.id.grid_view);
        // Grid taps go to onItemClick below, where the position indexes myListImages.
        gridView.setOnItemClickListener(this);
        Header header = (Header) findViewById(R.id.header);
        // Both ids arrive as ints and are kept as text for building the request URL. A missing
        // extra reads as 0, giving "0". module_id is parsed back to int whenever it is forwarded
        // to the next screen.
        id = "" + getIntent().getExtras().getInt("id");
        module_id = "" + getIntent().getExtras().getInt("module_id");
        title = getIntent().getStringExtra("galName");
        header.setActivityAndTitle(this, title);
        // Started last so lv and gridView are already found when onPostExecute attaches the
        // adapters.
        new DownloadFilesTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(ctx, GalleryDescription.class);
        // The position indexes this level's image list, which the grid shows.
        intent.putExtra("staffObj",myListImages.get(position).link);

        // The tapped position is forwarded too, alongside the image link.
        intent.putExtra("extra_image", position);
        // On Jelly Bean and later the next screen scales up from the tapped tile's bounds; older
        // versions start it without options.
        if (Utils.hasJellyBean()) {
            ActivityOptions options =
                    ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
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
            // Rows follow mylist, which holds only entries whose gallery_type is not "3".
            return mylist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the MenuObj; click handlers index mylist themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            li = (LayoutInflater) ct
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call, ignoring convertView, so each row gets a
            // listener bound to its own position.
            View itemView = li.inflate(R.layout.special_listitem, null);
            title = (TextView) itemView.findViewById(R.id.sp_title);
            arrow = (ImageView) itemView.findViewById(R.id.sp_arrow);
            title.setText(mylist.get(position).title);

            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // "file" holds the row's own "children" galleries; a row without any opens
                    // Gallery with status_go.
                    if (mylist.get(position).file!=null) {
                        try {
                            // Count the sub-galleries that have children of their own
                            JSONArray jArray = new JSONArray(mylist.get(position).file);
                            int nestedCount = 0;
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jobj = jArray.getJSONObject(i);
                                MenuObj obj = new MenuObj();
                                obj.title = jobj.getString("title");
                                obj.desc = jobj.getString("gallery_id");
                                if (jobj.has("children")) {
                                    obj.file = jobj.getString("children");
                                    nestedCount++;
                                }
                            }
                            Log.e("RotateBitmap", "onClick: statego " + nestedCount);
                            if (nestedCount == 0){
                                Log.e("RotateBitmap", "onClick: state 1");
                                startActivity(new Intent(NewChildGallery.this, Gallery.class).putExtra("module_id", Integer.parseInt(module_id)).putExtra("id", Integer.parseInt(mylist.get(position).desc)).putExtra("galName", mylist.get(position).title));
                                return;
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // Reached when at least one child is nested or when parsing failed.
                        if (mylist.get(position).file!=null){
                            // Opens a new level of this same activity for the row's gallery_id,
                            // carrying the module id and the row title as its header.
                            startActivity(new Intent(NewChildGallery.this, NewChildGallery.class).putExtra("module_id", Integer.parseInt(module_id)).putExtra("id", Integer.parseInt(mylist.get(position).desc)).putExtra("galName", mylist.get(position).title));
                        }
                    }else{
                        Log.e("RotateBitmap", "onClick: state 2");
                        // Only rows whose entry had no "children" key reach this branch, and only
                        // they send status_go.
                        startActivity(new Intent(NewChildGallery.this, Gallery.class).putExtra("module_id", Integer.parseInt(module_id)).putExtra("id", Integer.parseInt(mylist.get(position).desc)).putExtra("galName", mylist.get(position).title).putExtra("status_go",true));
                    }
                }
            });
            return itemView;
        }
    }
    /**
     * Feeds the grid from myListImages, one tile per type "3" entry with its title and thumbnail.
     */
    class ImageAdapter extends BaseAdapter {
        private final Context mContext;
        LayoutInflater li;

        public ImageAdapter(Context context) {
            mContext = context;
            li = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return myListImages.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new tile every call rather than reusing convertView.
            View itemView = li.inflate(R.layout.grid_imagelistitem, null);
            final ImageView profilePic;
            TextView staffName;
            LinearLayout ll_title;
            profilePic = (ImageView) itemView.findViewById(R.id.profile_pic);
            staffName = (TextView) itemView.findViewById(R.id.staffName);
            ll_title = (LinearLayout) itemView.findViewById(R.id.title_layout);
            profilePic.setScaleType(ImageView.ScaleType.CENTER_CROP);

            staffName.setText(myListImages.get(position).title);

            // Loads the entry's gallery_image URL, showing the loading icon until it arrives. The
            // same link is what onItemClick passes on.
            Picasso.get()
                    .load(myListImages.get(position).link)
                    .placeholder(R.drawable.loading_icon)

                    .resize(mImageThumbSize, mImageThumbSize)
                    .centerCrop()
                    .into(profilePic);

            return itemView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are the positions themselves, which stay fixed until the lists are refilled.
            return true;
        }


    }
    /**
     * Fetches this gallery's children, then fills both lists and attaches both adapters on the
     * main thread.
     */
    private class DownloadFilesTask extends AsyncTask<Void, Integer, String> {
        ProgressDialog pd;

        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(NewChildGallery.this);
            pd.setMessage("Loading..");
            pd.show();
        }

        protected String doInBackground(Void... args) {
            // Runs off the main thread and requests the child-galleries listing for the salon id,
            // the module id and this screen's gallery id.
            return ServerMethod.getSourceCode("https://api.example/wsgallery/multilevel_gallery_list/" + Globals.SALON_ID + "/" + module_id + "/child-galleries/" + id);
        }

        protected void onPostExecute(String result) {
            // Both lists are cleared first, so a repeated run does not duplicate entries.
            mylist.clear();
            myListImages.clear();
            try {
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jobj = jArray.getJSONObject(i);
                    MenuObj obj = new MenuObj();
                    obj.title = jobj.getString("title");
                    obj.desc = jobj.getString("gallery_id");
                    obj.link = jobj.getString("gallery_image");
                    if (jobj.has("children")) {
                        // The children array is stored as raw JSON text and only parsed when the
                        // row is tapped.
                        obj.file = jobj.getString("children");
                    }
                    // Type 3 entries are images shown in the grid, the rest are sub-galleries
                    if (jobj.getString("gallery_type").equals("3")){
                        myListImages.add(obj);
                    }else{
                        mylist.add(obj);
                    }
                }
            } catch (JSONException ex) {
                // Entries parsed before a malformed item or missing key are kept and the rest are
                // dropped; the adapters are still attached afterwards.
                ex.printStackTrace();
            }
            // The dialog closes before the adapters are attached, whether or not parsing
            // succeeded.
            pd.cancel();
            adapter = new SampleAdapter(ctx);
            lv.setAdapter(adapter);
            gridView.setAdapter(new ImageAdapter(NewChildGallery.this));
        }
    }
}
