/*
 * Background task that refreshes the offline quiz store. onPreExecute shows an updating dialog.
 * doInBackground parses the category list, then downloads and saves the quiz for each category
 * with a non-null name, tagged with uuid. onPostExecute closes the dialog and, if nothing threw,
 * removes rows tagged differently once more than 500 rows carry uuid. The execute arguments are
 * not used.
 */
package com.weldazo.zalrira.josh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.weldazo.zalrira.josh.db.DBOffilneQuiz;
import com.weldazo.zalrira.josh.db.DbQuizCategory;
import com.weldazo.zalrira.josh.gkquiz.MoodleApplication;
import com.weldazo.zalrira.josh.model.ItemModelCat;
import com.weldazo.zalrira.josh.parser.Json;
import com.weldazo.zalrira.josh.parser.JsonParser;

import java.util.List;

public class UpdateCategoryTask extends AsyncTask<String, Object, Object>{

	Context context;
	DBOffilneQuiz dbOfflineData;
	String uuid;
	SharedPreferences customSharedPreference;
	/**
	 * Used as a failure flag: 0 means the background work finished without an exception, and 55
	 * means it stopped on one.
	 */
	int count = 0;
	DbQuizCategory dbmenu;
	
	public UpdateCategoryTask(Context context,DBOffilneQuiz dbOfflineData, String uuid,SharedPreferences pref) {
		this.context=context;
		this.dbOfflineData=dbOfflineData;
		this.uuid=uuid;
		this.customSharedPreference=pref;
		 dbmenu =MoodleApplication.db_quiz_cat;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		DialogUtil.cancel();
		if(count==0){

		// Older rows are deleted only when the new batch has more than 500 rows, so a batch of 500
		// or fewer leaves the old data and shows no toast.
		if(dbOfflineData.retriveCountWithDate(uuid) > 500)
		{
			dbOfflineData.deleteRowWithDateNotEqual(uuid);
			Toast.makeText(context, "Sucessfully updated the offline data", Toast.LENGTH_LONG).show();
		}
	}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		DialogUtil.updatingCategoryDialogue(context, customSharedPreference);
	}
	
	@Override
	protected Object doInBackground(String... urls) {
		
		try{

			List<ItemModelCat> menulisteng = JsonParser.parseLocalCategory(context,Constant.GK_URL_FOR_JASON, dbmenu);
				
			Constant.fillUrls(context);

			for (int i = 0; i < menulisteng.size(); i++) {
					if(menulisteng.get(i).getCategory()!=null){
						
						Json.parseQuizSaveLocal(menulisteng.get(i).getUrl(), menulisteng.get(i).getCategory(),dbOfflineData,uuid);
					}
					
				}
		}catch(Exception e){
			e.printStackTrace();
			// One exception ends the loop, so the remaining categories are skipped and the cleanup
			// in onPostExecute does not run.
			count=55;
		}
		return null;
	}
	
}
