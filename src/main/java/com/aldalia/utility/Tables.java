/*
 * Holds the names of local database tables as shared constants; the class adds no application
 * behaviour.
 */
package com.aldalia.utility;

import android.app.Application;

public class Tables  extends Application
{
	public static final String TBL_FOCUS_PRODUCT		="tbl_Focus_NearExp_Dump";
	
	
	/**
	 * BillPreview queries this name as a literal, so a rename must change both.
	 */
	public static final String TBL_PRODUCT				="tbl_ProductMaster";
		
	
	public static final String TBL_PARTYMASTER			 ="tbl_PartyMaster";
		
	public static final String TBL_STYPE			 ="tbl_Stype";	
		
	public static final String TBL_OUTSTANDING		 ="tbl_Outstanding";	
	
	public static final String TBL_PDC		 ="tbl_Pdc";	
}
