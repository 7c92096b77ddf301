/*
 * Binds a list of ItemModelCat categories to list rows and wires four click handlers per row. Each
 * row is drawn in either a grey or a yellow layout, chosen by the item's theme. getView reuses a
 * ViewHolderItem stored as the row's tag, and writes the row position into each clickable view's
 * id; the handlers read it back with v.getId() to find their item in menuList. Each click sends
 * analytics through CommonUtils. It then shows a "Coming Soon" toast for an empty URL, or starts
 * Instructions or SubCategoryActivity; the subcategory handlers query the shared DbQuizCategory to
 * choose between these two.
 */
package com.weldazo.zalrira.josh.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldazo.zalrira.josh.db.DbQuizCategory;
import com.weldazo.zalrira.josh.gkquiz.Instructions;
import com.weldazo.zalrira.josh.gkquiz.MoodleApplication;
import com.weldazo.zalrira.josh.gkquiz.R;
import com.weldazo.zalrira.josh.gkquiz.SubCategoryActivity;
import com.weldazo.zalrira.josh.model.ItemModelCat;
import com.weldazo.zalrira.josh.util.CommonUtils;

import java.util.List;

public class NewsAdapter extends BaseAdapter
{
	/**
	 * Context used to inflate rows, read preferences, show toasts and start the next activity.
	 */
	private Context context;

	// Layout Resource ID to be inflated at getView().
	private int rowResID;

	// Objects we present.
	private List<ItemModelCat> menuList;

	public static final String LOG_TAG = "ListAdapter";

	/**
	 * Shared category database taken from MoodleApplication at construction; it is queried only
	 * when a subcategory button is clicked.
	 */
	DbQuizCategory dbmenu;
	/**
	 * Holds the result of the latest subcategory lookup; it is overwritten on each subcategory
	 * click and read only for its size.
	 */
	private List<ItemModelCat> super_cat_list;
	/**
	 * Appended to tracking names; for example, super category "gk" and language "1" give the event
	 * category "gk_1".
	 */
	String language_id;

	/**
	 * Read once in the constructor from "mylogin_Prefs", defaulting to true when the key is
	 * absent; it gates event tracking only, while screen tracking is always sent.
	 */
	boolean allowEventTracking;

	public NewsAdapter(Context context, int rowResID, List<ItemModelCat> menuList, String languageid)
	{
		super();
		this.context = context;
		this.rowResID = rowResID;
		this.menuList = menuList;
		language_id = languageid;
		dbmenu = MoodleApplication.db_quiz_cat;

		SharedPreferences myLoginPrefs = context.getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE);
		allowEventTracking = myLoginPrefs.getBoolean("allowEventTracking", true);
	}

	public int getCount()
	{
		// A null list counts as empty, so the list shows no rows instead of failing.
		return menuList != null ? menuList.size() : 0;
	}

	public Object getItem(int position)
	{
		return menuList.get(position);
	}

	public long getItemId(int position)
	{
		// Rows have no stable id of their own, so the position doubles as the id.
		return position;
	}

	/**
	 * Layout each item of the list. This method is called by ListView for each row.
	 * In this function, we show the icon and label of the category in the yellow or
	 * grey theme and attach the click handlers that start a quiz or open its
	 * subcategories.
	 */

	public View getView(final int position, View convertView, ViewGroup parent)
	{

		// Optimize by recycling instead of creating a new View everytime...
		ViewHolderItem viewHolder = new ViewHolderItem();
		// A recycled row is reused only if its tag is a ViewHolderItem; any other convertView is
		// dropped and a fresh row is inflated.
		if (convertView != null && convertView.getTag() instanceof ViewHolderItem)
		{
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		else
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with attachToRoot false, so the ListView adds the row itself while parent's
			// layout params still apply.
			convertView = inflater.inflate(rowResID, parent, false);
			viewHolder.icon = (TextView) convertView.findViewById(R.id.ca_icon);
			viewHolder.label = (TextView) convertView.findViewById(R.id.ca_label);

			viewHolder.icon_grey = (TextView) convertView.findViewById(R.id.ca_icon_grey);
			viewHolder.label_grey = (TextView) convertView.findViewById(R.id.ca_label_grey);

			viewHolder.yellow_layout = (RelativeLayout) convertView.findViewById(R.id.yellow_layout);
			viewHolder.grey_layout = (RelativeLayout) convertView.findViewById(R.id.grey_layout);
			viewHolder.click_to_play = (LinearLayout) convertView.findViewById(R.id.click_to_play);
			viewHolder.open_subcategory = (LinearLayout) convertView.findViewById(R.id.open_subcategory);

			viewHolder.click_to_play_grey = (LinearLayout) convertView.findViewById(R.id.click_to_play_grey);
			viewHolder.open_subcategory_grey = (LinearLayout) convertView.findViewById(R.id.open_subcategory_grey);

			// The holder is stored as the tag so that later getView calls on this row skip the
			// findViewById lookups.
			convertView.setTag(viewHolder);
		}
		// The row position is stored as the view id of each button. Because recycled rows are
		// renumbered here on every call, the click handlers find the item now shown, not the one
		// the row was first built for.
		viewHolder.click_to_play.setId(position);
		viewHolder.open_subcategory.setId(position);

		viewHolder.click_to_play_grey.setId(position);
		viewHolder.open_subcategory_grey.setId(position);

		ItemModelCat itemModel = menuList.get(position);
		// Any theme other than "grey" falls through to the yellow layout. Both branches set both
		// visibilities, because a recycled row may still show the other layout.
		if (itemModel.getTheme().equals("grey"))
		{
			viewHolder.yellow_layout.setVisibility(View.GONE);
			viewHolder.grey_layout.setVisibility(View.VISIBLE);
			// The icon string is parsed as HTML, so markup or character entities in it are
			// rendered rather than shown literally.
			viewHolder.icon_grey.setText(Html.fromHtml(itemModel.getIcon()));
			viewHolder.label_grey.setText(itemModel.getLabel());
		}
		else
		{
			viewHolder.grey_layout.setVisibility(View.GONE);
			viewHolder.yellow_layout.setVisibility(View.VISIBLE);
			viewHolder.icon.setText(Html.fromHtml(itemModel.getIcon()));
			viewHolder.label.setText(itemModel.getLabel());
		}

		///////////////////////////////////////////////////////////////
		// click on play button to start quiz
		///////////////////////////////////////////////////////////////
		viewHolder.click_to_play.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Recovers the row position written by setId above.
				int id = v.getId();
				String category = menuList.get(id).getCategory();
				String url = menuList.get(id).getUrl();

				if (allowEventTracking)
				{
					CommonUtils.setEventTracking(context, new String[] { menuList.get(id).getSuper_category() + "_" + language_id, category, "Clicked", "Clicked" });
				}
				// The screen name joins super category, category and language; for example, "gk",
				// "history" and "1" give "gk_history_1".
				CommonUtils.setScreenTracking(context, new String[] { menuList.get(id).getSuper_category() + "_" + category + "_" + language_id, category, menuList.get(id).getLabel(), menuList.get(id).getLabel() });

				// For an empty URL the user only sees a toast and no activity starts.
				if (url.equals(""))
				{
					Toast.makeText(context, "Coming Soon", Toast.LENGTH_LONG).show();
				}
				else
				{
					Intent intent = new Intent(context, Instructions.class);
					intent.putExtra("cat", menuList.get(id).getCategory());
					// Playing a whole category passes empty subcat and catid extras.
					intent.putExtra("subcat", "");
					intent.putExtra("catid", "");
					intent.putExtra("type", menuList.get(id).getSuper_category());
					intent.putExtra("url", url);
					intent.putExtra("subject", menuList.get(id).getLabel());
					// The label is also kept in the static CommonUtils.quiz_name; only the two
					// play handlers set it, not the subcategory handlers.
					CommonUtils.quiz_name = menuList.get(id).getLabel();
					context.startActivity(intent);
				}

			}
		});

		///////////////////////////////////////////////////////////////
		// Open subcategory
		///////////////////////////////////////////////////////////////
		viewHolder.open_subcategory.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int id = v.getId();
				String category = menuList.get(id).getCategory();
				String url = menuList.get(id).getUrl();

				if (allowEventTracking)
				{
					CommonUtils.setEventTracking(context, new String[] { menuList.get(id).getSuper_category() + "_" + language_id, category, "Clicked", "Clicked" });
				}
				CommonUtils.setScreenTracking(context, new String[] { menuList.get(id).getSuper_category() + "_" + category + "_" + language_id, category, menuList.get(id).getLabel(), menuList.get(id).getLabel() });

				if (url.equals(""))
				{
					Toast.makeText(context, "Coming Soon", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Subcategories are looked up with the fixed arguments "english" and "2" plus
					// the category, whatever language_id holds.
					super_cat_list = dbmenu.retriveAllEnglishSubCategory("english", "2", menuList.get(id).getCategory().toString());

					// If at least one subcategory exists, SubCategoryActivity opens with only cat
					// and url. Otherwise the category opens directly in Instructions, with the
					// same extras as the play button.
					if (super_cat_list.size() > 0)
					{
						Intent intent = new Intent(context, SubCategoryActivity.class);
						intent.putExtra("cat", menuList.get(id).getCategory());
						intent.putExtra("url", menuList.get(id).getUrl());
						context.startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(context, Instructions.class);
						intent.putExtra("cat", menuList.get(id).getCategory());
						intent.putExtra("subcat", "");
						intent.putExtra("catid", "");
						intent.putExtra("type", menuList.get(id).getSuper_category());
						intent.putExtra("url", menuList.get(id).getUrl());
						intent.putExtra("subject", menuList.get(id).getLabel());
						context.startActivity(intent);
					}
				}

			}
		});

		/** grey theme */
		///////////////////////////////////////////////////////////////
		// click on play button to start quiz
		///////////////////////////////////////////////////////////////
		viewHolder.click_to_play_grey.setOnClickListener(new View.OnClickListener()
		{
			// Same flow as the yellow play handler, except that the click and the category are
			// also written to the debug log.
			public void onClick(View v)
			{
				Log.d("ClickCategory-->", "Clicked");
				int id = v.getId();
				String category = menuList.get(id).getCategory();
				String url = menuList.get(id).getUrl();

				Log.d("Category-->", category);

				if (allowEventTracking)
				{
					CommonUtils.setEventTracking(context, new String[] { menuList.get(id).getSuper_category() + "_" + language_id, category, "Clicked", "Clicked" });
				}
				CommonUtils.setScreenTracking(context, new String[] { menuList.get(id).getSuper_category() + "_" + category + "_" + language_id, category, menuList.get(id).getLabel(), menuList.get(id).getLabel() });

				if (url.equals(""))
				{
					Toast.makeText(context, "Coming Soon", Toast.LENGTH_LONG).show();
				}
				else
				{
					Intent intent = new Intent(context, Instructions.class);
					intent.putExtra("cat", category);
					intent.putExtra("subcat", "");
					intent.putExtra("catid", "");
					intent.putExtra("type", menuList.get(id).getSuper_category());
					intent.putExtra("url", url);
					intent.putExtra("subject", menuList.get(id).getLabel());
					CommonUtils.quiz_name = menuList.get(id).getLabel();
					context.startActivity(intent);
				}
			}
		});
		///////////////////////////////////////////////////////////////
		// Open subcategory
		///////////////////////////////////////////////////////////////
		viewHolder.open_subcategory_grey.setOnClickListener(new View.OnClickListener()
		{
			// Same tracking, lookup and routing as the yellow subcategory handler.
			public void onClick(View v)
			{
				int id = v.getId();
				String category = menuList.get(id).getCategory();
				String url = menuList.get(id).getUrl();

				if (allowEventTracking)
				{
					CommonUtils.setEventTracking(context, new String[] { menuList.get(id).getSuper_category() + "_" + language_id, category, "Clicked", "Clicked" });
				}

				CommonUtils.setScreenTracking(context, new String[] { menuList.get(id).getSuper_category() + "_" + category + "_" + language_id, category, menuList.get(id).getLabel(), menuList.get(id).getLabel() });

				if (url.equals(""))
				{
					Toast.makeText(context, "Coming Soon", Toast.LENGTH_LONG).show();
				}
				else
				{
					super_cat_list = dbmenu.retriveAllEnglishSubCategory("english", "2", menuList.get(id).getCategory().toString());

					if (super_cat_list.size() > 0)
					{
						Intent intent = new Intent(context, SubCategoryActivity.class);
						intent.putExtra("cat", menuList.get(id).getCategory());
						intent.putExtra("url", menuList.get(id).getUrl());
						context.startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(context, Instructions.class);
						intent.putExtra("cat", menuList.get(id).getCategory());
						intent.putExtra("subcat", "");
						intent.putExtra("catid", "");
						intent.putExtra("type", menuList.get(id).getSuper_category());
						intent.putExtra("url", menuList.get(id).getUrl());
						intent.putExtra("subject", menuList.get(id).getLabel());
						context.startActivity(intent);
					}
				}

			}
		});

		// When a row is reused, every property that depends on the item has been reset above.
		return convertView;
	}

	/**
	 * Hold references of the Views that are inflated.
	 * 
	 */

	static class ViewHolderItem
	{
		/**
		 * Yellow-theme icon and label; the _grey fields below mirror them in the grey layout.
		 */
		TextView icon;
		TextView label;

		TextView icon_grey;
		TextView label_grey;

		/**
		 * Only one of these two layouts is visible at a time, chosen by the item's theme.
		 */
		RelativeLayout yellow_layout;
		RelativeLayout grey_layout;

		/**
		 * Clickable areas whose ids are overwritten with the row position in getView.
		 */
		LinearLayout click_to_play;
		LinearLayout open_subcategory;

		LinearLayout click_to_play_grey;
		LinearLayout open_subcategory_grey;
	}
}
