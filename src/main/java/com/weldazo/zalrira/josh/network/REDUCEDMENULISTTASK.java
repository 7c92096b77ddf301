/*
 * Always refreshes quiz menu categories from the network, whatever the local table already holds,
 * and then shows the saved language's entries in a ListView. When online, it parses the remote
 * category JSON into the table, refreshes the URLs in Constant, reads both languages and keeps
 * only the saved one. count carries the outcome (0 ok, 1 offline, 2 exception) to onPostExecute,
 * which binds a new NewsAdapter or shows a toast.
 */
package com.weldazo.zalrira.josh.network;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.weldazo.zalrira.josh.adapter.NewsAdapter;
import com.weldazo.zalrira.josh.db.DbQuizCategory;
import com.weldazo.zalrira.josh.gkquiz.R;
import com.weldazo.zalrira.josh.model.ItemModelCat;
import com.weldazo.zalrira.josh.parser.JsonParser;
import com.weldazo.zalrira.josh.util.Constant;
import com.weldazo.zalrira.josh.util.MyToast;

import java.util.ArrayList;
import java.util.List;

public class REDUCEDMENULISTTASK extends AsyncTask<String, Void, String> {
	private Context _context;
	private DbQuizCategory dbmenu;
	private NewsAdapter adapter;
	private ListView lv;
	private List<ItemModelCat> menulist;
	private int count = 0;
	private String supercategory;
	public REDUCEDMENULISTTASK(Context context, NewsAdapter adapter,
			DbQuizCategory dbmenu, ListView lv, List<ItemModelCat> menulist, String supercategory) {
		this._context = context;
		this.adapter = adapter;
		this.dbmenu = dbmenu;
		this.lv = lv;
		this.menulist = menulist;
		this.supercategory = supercategory;
	}

	@Override
	protected String doInBackground(String... params) {
		getMenuList();
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);		
		// A successful run that yields no rows shows neither a list nor a toast, because count is
		// 0.
		if (menulist != null && menulist.size() > 0) {
			adapter = new NewsAdapter(_context, R.layout.list_item, menulist, _context
					.getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE)
					.getString("language", "english"));
			lv.setAdapter(adapter);
		}
		else if(count==1)
			MyToast.getToast(_context, "Network Issue! Try Later.");
		else if(count==2)
			MyToast.getToast(_context, "Error! Try Again.");
	}

	void getMenuList() {
		try {
			
			// There is no cache check, so every run re-parses the remote feed into dbmenu.
			if(WaitForInternetCallback.checkConnection(_context))
			{
				List<ItemModelCat> menulist_local = new ArrayList<ItemModelCat>();
	    		JsonParser.parse4Subcategory(_context, Constant.GK_URL_FOR_JASON, dbmenu);
	    		Constant.fillUrls(_context);
	    		// Only the English query is narrowed by supercategory; the Hindi query returns
	    		// every Hindi row with flag "1".
	    		menulist_local.addAll(dbmenu.retriveAllEnglish("english", "1", supercategory));
	    		menulist_local.addAll(dbmenu.retriveAllHindi("hindi", "1"));
				menulist = new ArrayList<ItemModelCat>();

				if (_context.getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE).getString("language", "english").equals("english"))
				{
					for(int i=0;i<menulist_local.size();i++)
					{
						if(menulist_local.get(i).getLanguage().equals("english"))
							menulist.add(menulist_local.get(i));
					}

				}
				else
				{
					for(int i=0;i<menulist_local.size();i++)
					{
						if(menulist_local.get(i).getLanguage().equals("hindi"))
							menulist.add(menulist_local.get(i));
					}
				}
				// Resets count to 0 so that a successful pass reaches the adapter branch.
				count = 0;
			}
			else
				count = 1;
		} catch (Exception e) {
			count = 2;
			e.printStackTrace();
		}
	}
}
