/*
 * Shows a list of quiz subcategories for the parent category passed in the cat extra. The list is
 * read from the shared category database and displayed through NewsAdapter with the list_item row
 * layout. The language stored in mylogin_Prefs, english by default, controls whether the
 * subcategory query runs, and a custom title bar with a Quizzes label and a back link is set up
 * when the window allows it.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldazo.zalrira.josh.adapter.NewsAdapter;
import com.weldazo.zalrira.josh.db.DbQuizCategory;
import com.weldazo.zalrira.josh.model.ItemModelCat;

import java.util.ArrayList;

public class SubCategoryActivity extends Activity {

    TextView cat;
    ListView lv;
    TextViewPlus back;
    ImageView logo, cat_text;
    NewsAdapter adapter;
    SharedPreferences customSharedPreference;
    String super_cat = "";
    private ArrayList<ItemModelCat> menulist;
    DbQuizCategory dbmenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        customSharedPreference = getSharedPreferences("mylogin_Prefs", Activity.MODE_PRIVATE);
        // Both branches load the same layout, so the language value does not change the screen
        // here.
        if (customSharedPreference.getString("language", "english").equals("english")) {
            setContentView(R.layout.sub_category_activity);
        } else {
            setContentView(R.layout.sub_category_activity);
        }
        if (customTitleSupported) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
            handleTitleBar();
        }
        // Null when the starting Intent has no cat extra.
        super_cat = getIntent().getStringExtra("cat");

        dbmenu = MoodleApplication.db_quiz_cat;
        lv = (ListView) findViewById(R.id.lv_sub_category);
        // The list is loaded only when the table has rows and the language is english; in every
        // other case menulist is still null when the adapter is created.
        if (dbmenu.getCount() > 0) {
            if (customSharedPreference.getString("language", "english").equals("english")) {
                menulist = dbmenu.retriveAllEnglishSubCategory("english", "2", super_cat);
            }
        }
        adapter = new NewsAdapter(this, R.layout.list_item, menulist, customSharedPreference.getString("language", "english"));
        lv.setAdapter(adapter);
    }

    /**
     * handle title bar
     */
    void handleTitleBar() {

        // These views come from the custom title layout, so this method is called only after
        // setFeatureInt has applied it.
        logo = (ImageView) findViewById(R.id.josh_logo_title);
        cat_text = (ImageView) findViewById(R.id.top_bar_quiz_txt_title);
        back = (TextViewPlus) findViewById(R.id.back_title);
        cat = (TextView) findViewById(R.id.cat_title);


        logo.setVisibility(View.GONE);
        cat_text.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
        cat.setVisibility(View.VISIBLE);
        cat.setText("Quizzes");


        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The back link just closes this screen and returns to the one that started it.
                finish();
            }
        });

    }
}
