/*
 * Shows a list of ItemModelOther quizzes and marks each row as played or not. It decides this by
 * calling DBOther.isPlayed with the language id, the quiz id and the table name given to the
 * constructor. Played rows show the stored result as a score and hide the play icon, and unplayed
 * rows do the reverse. A cat value of "challenge" picks green counter backgrounds instead of blue.
 */
package com.weldazo.zalrira.josh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldazo.zalrira.josh.db.DBOther;
import com.weldazo.zalrira.josh.gkquiz.R;
import com.weldazo.zalrira.josh.model.ItemModelOther;

import java.util.List;

public class OtherAdapterNew extends BaseAdapter
{
	private Context context;
	
	// Layout Resource ID to be inflated at getView().
	private int rowResID;
	
	// Objects we present.
	private List<ItemModelOther> menuList;
	
	public static final String LOG_TAG = "ListAdapter";
	
	 /**
	  * Fixed for the adapter's lifetime; language_id and fromtable go unchanged into every
	  * isPlayed lookup, while cat only chooses colours.
	  */
	 String language_id,fromtable,cat;
	 DBOther db_other;
	public OtherAdapterNew(Context context, int rowResID, List<ItemModelOther> menuList, String languageid, DBOther db_other, String fromtable, String cat)
	{
		super();
		this.context = context;
		this.rowResID = rowResID;
		this.menuList = menuList;
		this.language_id = languageid;
		this.db_other = db_other;
		this.fromtable = fromtable;
		this.cat = cat;
	}
	
	public int getCount()
	{
		// menuList must be non-null, since its size is read directly.
		return menuList.size();
	}
	
	public Object getItem(int position)
	{
		return menuList.get(position);
	}
	
	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		
		// Optimize by recycling instead of creating a new View everytime...
		ViewHolderItem viewHolder = new ViewHolderItem();
		// Rows whose tag is not a ViewHolderItem are inflated again rather than reused.
		if (convertView != null && convertView.getTag() instanceof ViewHolderItem)
		{
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		else
		{			
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(rowResID, parent, false);
			viewHolder.quiz_name  = (TextView) convertView.findViewById(R.id.question_text);
			viewHolder.quiz_counter  = (TextView) convertView.findViewById(R.id.count);
			viewHolder.score = (TextView) convertView.findViewById(R.id.score);
			viewHolder.play = (ImageView) convertView.findViewById(R.id.play);
			viewHolder.bg = (LinearLayout) convertView.findViewById(R.id.bg);
			convertView.setTag(viewHolder);
		}
		
		ItemModelOther itemModel = menuList.get((position));
		viewHolder.quiz_name.setText(itemModel.getQuiz_name());	
		
		
		// A database lookup runs each time a row is bound. Both branches set the backgrounds, the
		// score visibility and the play visibility, so a recycled row keeps no state from the quiz
		// it showed before.
		if (db_other.isPlayed(language_id, itemModel.getQuiz_id(), fromtable))
		{
			// Played quizzes get the "_dis" counter background, green for the challenge list and
			// blue otherwise, while the row background switches the other way, to lv_bg_subcat.
			if(cat.equals("challenge"))
				viewHolder.quiz_counter.setBackgroundResource(R.drawable.number_bg_green_dis);
			else
				viewHolder.quiz_counter.setBackgroundResource(R.drawable.number_bg_blue_dis);
			viewHolder.bg.setBackgroundResource(R.drawable.lv_bg_subcat);
			viewHolder.score.setVisibility(View.VISIBLE);
			viewHolder.play.setVisibility(View.GONE);
			
			// For example, a result of "80" shows "80%" with "Score" on the next line. When the
			// result is null, the score text is cleared.
			if(itemModel.getResult()!= null){viewHolder.score.setText(itemModel.getResult()+"%" +"\n Score");}
			else{viewHolder.score.setText("");}
		}
		else
		{	
			if(cat.equals("challenge"))
				viewHolder.quiz_counter.setBackgroundResource(R.drawable.number_bg_green);
			else
				viewHolder.quiz_counter.setBackgroundResource(R.drawable.number_bg_blue);
			viewHolder.bg.setBackgroundResource(R.drawable.lv_bg_subcat_dis);
			viewHolder.score.setVisibility(View.GONE);
			viewHolder.play.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	static class ViewHolderItem
	{
		TextView quiz_name;
		TextView quiz_counter;
		LinearLayout bg;
		TextView score;
		ImageView play;
	}
}
