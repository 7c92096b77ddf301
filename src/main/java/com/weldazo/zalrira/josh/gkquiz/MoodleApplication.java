/*
 * Sets up comScore analytics when the process starts, then creates and opens six database helpers.
 * Each helper is stored in a public static field that activities read directly; LoginOptions, for
 * example, uses db. A SQLException from any open is printed and startup continues, leaving that
 * field holding a helper that was not opened.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Application;

import com.comscore.analytics.comScore;
import com.weldazo.zalrira.josh.db.DBAdapterMenu;
import com.weldazo.zalrira.josh.db.DBOffilneQuiz;
import com.weldazo.zalrira.josh.db.DBOther;
import com.weldazo.zalrira.josh.db.DatabaseQuiz;
import com.weldazo.zalrira.josh.db.DbOfflineDataToBeSend;
import com.weldazo.zalrira.josh.db.DbQuizCategory;

import java.sql.SQLException;

public class MoodleApplication extends Application 
{
	public static DatabaseQuiz db;
	public static DBAdapterMenu db_menu;
	public static DBOffilneQuiz dbOfflineData;
	public static DbOfflineDataToBeSend toBeSend;
	public static DBOther dbother;
	public static DbQuizCategory db_quiz_cat;


	@Override
	public void onCreate() {
		super.onCreate();

		// The application context is set before the other comScore settings.
		comScore.setAppContext(this.getApplicationContext());
		comScore.setCustomerC2("YOUR_COMSCORE_CUSTOMER_C2");
		comScore.setPublisherSecret("YOUR_COMSCORE_PUBLISHER_SECRET");
		comScore.enableAutoUpdate(60, true);

		db = new DatabaseQuiz(getApplicationContext());
		try 
		{
			db.open();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		
		// This is the only open that also catches Error, so a JVM Error raised here does not stop
		// the remaining databases from opening.
		dbOfflineData = new DBOffilneQuiz(getApplicationContext());
		try 
		{
			dbOfflineData.open();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		catch (Error e) 
		{
			e.printStackTrace();
		}
		
		db_menu = new DBAdapterMenu(getApplicationContext());
		try 
		{
			db_menu.open();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		
		toBeSend = new DbOfflineDataToBeSend(getApplicationContext());
		try 
		{
			toBeSend.open();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		
		dbother = new DBOther(getApplicationContext());
		try 
		{
			dbother.open();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		
		db_quiz_cat = new DbQuizCategory(getApplicationContext());
		try 
		{
			db_quiz_cat.open();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		
	}

}
