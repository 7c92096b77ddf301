/*
 * Holds one shared list of ItemModel objects for the whole process. getInstance creates the holder
 * on its first call and returns that same object afterwards, and getList returns null until
 * setList is given a non-null list.
 */
package com.weldazo.zalrira.josh.util;

import com.weldazo.zalrira.josh.model.ItemModel;

import java.util.List;

public class NewModelSingleton {
	
	private static NewModelSingleton objNewModelSingleton = null;
	public List<ItemModel> mNewItemModelList;
		
	
	public static NewModelSingleton getInstance() {  
	      if(objNewModelSingleton==null)  
	    	  objNewModelSingleton = new NewModelSingleton();  
	      return objNewModelSingleton;  
	}
	
	public List<ItemModel> getList() {  
	      return mNewItemModelList;  
	}
	
	/**
	 * A null argument is ignored, so a list that has been stored cannot be cleared this way.
	 */
	public void setList(List<ItemModel> mNewItemModelList) {
		if(mNewItemModelList != null)
		this.mNewItemModelList =  mNewItemModelList ;
	}

}
