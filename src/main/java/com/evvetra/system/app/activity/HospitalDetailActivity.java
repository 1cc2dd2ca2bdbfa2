/*
 * Shows one hospital's details, received as a JSON string in the intent extra "arrjson", by
 * filling text views and loading a rounded photo through Universal Image Loader.
 * beforeInitActivity builds the click listener, and onAfterOnCreate attaches it to the back button
 * and map layout. It then builds the display options, fetches the loader, and binds the JSON
 * fields in order.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalDetailActivity extends SuperActivity {
    @InjectView(id = R.id.btnBack)
    Button btnBack;

    @InjectView(id = R.id.lay_map_show)
    LinearLayout lay_map_show;

    @InjectView(id = R.id.list_item_hospital_photo)
    ImageView list_item_hospital_photo;
    @InjectView(id = R.id.list_item_hospital_abstract)
    TextView list_item_hospital_abstract;
    @InjectView(id = R.id.list_item_hospital_name)
    TextView list_item_hospital_name;
    @InjectView(id = R.id.list_item_hospital_type)
    TextView list_item_hospital_type;
    @InjectView(id = R.id.list_item_hospital_property)
    TextView list_item_hospital_property;

    @InjectView(id = R.id.list_item_hospital_usersum)
    TextView list_item_hospital_usersum;
    @InjectView(id = R.id.list_item_hospital_assesssum)
    TextView list_item_hospital_assesssum;

    @InjectView(id = R.id.list_item_hospital_visitdate)
    TextView list_item_hospital_visitdate;
    @InjectView(id = R.id.list_item_hospital_doctorsum)
    TextView list_item_hospital_doctorsum;
    @InjectView(id = R.id.list_item_hospital_address)
    TextView list_item_hospital_address;
    @InjectView(id = R.id.list_item_hospital_line)
    TextView list_item_hospital_line;

    /**
     * Fetched from Universal Image Loader's singleton in onAfterOnCreate.
     */
    protected ImageLoader imageLoader;
    /**
     * Built by setimageload, which must run before displayImage reads it.
     */
    private DisplayImageOptions options;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);
        lay_map_show.setOnClickListener(onClickListener);

        setTranslucentStatus(true);

        setimageload();

        imageLoader = ImageLoader.getInstance();

        Intent datais = getIntent();

        try {
            // Any missing key makes getString throw JSONException, which jumps to the catch below.
            // Every field after the first missing one keeps its layout text, and the photo is not
            // loaded.
            JSONObject data = new JSONObject(datais.getStringExtra("arrjson"));
            list_item_hospital_name.setText( data.getString("HOSP_NAME"));
            list_item_hospital_property.setText( data.getString("GRADE_NAME"));
            // HOSP_INTRO is parsed as HTML, so tags in it are rendered as formatting instead of
            // appearing as raw text.
            list_item_hospital_abstract.setText(Html.fromHtml(data.getString("HOSP_INTRO")));
            list_item_hospital_type.setText( data.getString("HOSP_ATTRITUBE"));
            list_item_hospital_visitdate.setText( data.getString("HOSP_VISTINGTIME_INTRO"));
            list_item_hospital_doctorsum.setText( data.getString("DOC_NUMBER"));
            list_item_hospital_address.setText( data.getString("HOSP_ADDRESS"));
            list_item_hospital_line.setText( data.getString("LINE_CAR"));
            // Per the options from setimageload, the loading placeholder shows first, then the
            // error image if the URL is empty or the load fails.
            this.imageLoader.displayImage(data.getString("HOSPITAL_PHOTO_URL"), list_item_hospital_photo, options);
        } catch (JSONException e) {
            // Errors are only logged; the screen stays open with whatever fields were filled
            // before the failure.
            e.printStackTrace();
        }
    }

    NoDoubleClickListener onClickListener;
    @Override
    protected void beforeInitActivity() {
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View view) {
                switch (view.getId()) {
                    case R.id.btnBack:
                        animateClickView(view, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        break;
                    // The only effect of tapping the map layout is clearing shared preferences
                    // once the animation callback runs.
                    case R.id.lay_map_show:
                        animateClickView(view, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View view) {
                                clearSharedPreferences();
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Memory and disk caching are both on, so reopening the same hospital can reuse the downloaded
     * photo; RoundedBitmapDisplayer(20) draws it with 20-pixel rounded corners.
     */
    public void setimageload() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_img_goto)
                .showImageForEmptyUri(R.drawable.loading_img_goto_error)
                .showImageOnFail(R.drawable.loading_img_goto_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }
}
