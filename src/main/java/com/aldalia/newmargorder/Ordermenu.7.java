package com.aldalia.newmargorder;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity that runs the master data sync. It keeps the last known location for the sync
 * request.
 */
public class Ordermenu extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult>{

	DataBase db;

	/**
	 * The sync compares these against the two EVersion parts. While either is empty, the version
	 * check is skipped.
	 */
	String ONE="" ,TWO="";

	private ProgressDialog pd;
	String Date;

	ArrayList<String> type = new ArrayList<String>();
	int i=0;

	private TextView tvSynctime;
	TextView tvgapSync;

	private String cmpID="";


	/**
	 * Read from the background sync. Null means coordinates and address are sent empty.
	 */
	protected Location mCurrentLocation;


	/**
	 * The sync applies the sections in a fixed order: user rows, parties (new, balance, deleted),
	 * products (new, stock, rate, deleted), types, outstanding, cheques and focus products.
	 * Updates must follow the inserts of the same table.
	 */
	class getData extends AsyncTask<String,Integer,CombineDataSet>
	{
		// Sends the login details to the server and stores the returned master data locally.

		@Override
		protected CombineDataSet doInBackground(String... arg0) {

			String salesmanId = "",compId="",password="";
			String lattitude="",longitude="",date="",imieNo="",address="";
			String gpsId="",allowedAreacodes="";
			try {
				address = getAddress();
			} catch (Exception e1) {
			}
			try {
				db.open();
				Cursor cursor = db.getAll("SELECT CompanyID,salemanid,password,Date,IMEI,GpsRowId,AreaCodes FROM tbl_UserMaster where CompanyID='"+ 
						SplashScreen.getPreferences("COMP_ID", "")+"' ");

				// If several user rows match, the values of the last row are the ones sent.
				if (cursor.moveToFirst()) 
				{
					do{
						compId = cursor.getString(0);
						salesmanId = cursor.getString(1);
						password = cursor.getString(2);
						date = Utils.minusOneMinute(cursor.getString(3));
						imieNo = cursor.getString(4);
						gpsId = cursor.getString(5);
						allowedAreacodes  = cursor.getString(6)  ;
					}while(cursor.moveToNext()); 
				}
				cursor.close();
			} catch (Exception e) { e.printStackTrace(); }	

			// The database is closed after reading credentials and reopened below for the writes.
			db.close();
			CombineDataSet user;
			try 
			{ 
				// Without a location fix, the address is also cleared, so an address is never sent
				// without coordinates.
				if(mCurrentLocation != null)
				{
					lattitude=String.valueOf(mCurrentLocation.getLatitude());
					longitude=String.valueOf(mCurrentLocation.getLongitude());
				}
				else if(mCurrentLocation == null)
				{
					lattitude = "";
					longitude = "";
					address = "";
				}
				
				user = WebServices.CheckDetails(salesmanId, password, date,
						imieNo, "1",compId,lattitude,longitude,address,gpsId,"0");

			    // A null server reply returns before any local data is changed.
			    if(user == null)
                    return null;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				return null;
			}

			try {
				JSONObject jobj = user.getJosnObj();

				db.open();
				try
				{
					// A server message of "User Already Deleted" wipes the local company data and
					// returns to company selection instead of storing the user rows.
					if(user.getMessage().equalsIgnoreCase("User Already Deleted")){

						deleteAllRecordsForCompany(SplashScreen.getPreferences("COMP_ID", ""));
						Intent ent = new Intent(Ordermenu.this,CompanySelectionActivity.class);
						startActivity(ent);
						finish();

					}else
					{
						//--------------Start: USERMASTER  ------------------------

						JSONArray USERMASTER =jobj.getJSONArray("authorised");

						// Each authorised row holds one user's details and the company conditions.
						for(int i=0;i<USERMASTER.length();i++)
						{
							JSONObject USERMASTER_OBJ;
							String compare_for_deleteData;
							String allwedAreas;
							try {
								USERMASTER_OBJ = USERMASTER.getJSONObject(i);

								Date =USERMASTER_OBJ.getString("CurrentDate");
								compare_for_deleteData =USERMASTER_OBJ.getString("Company_Deletion_Date");
								// Spaces are removed before the comparison, matching the way
								// AreaCodes is stored below, so spacing alone never counts as a
								// change.
								allwedAreas =USERMASTER_OBJ.getString("Area").replaceAll(" ", "");
							} catch (Exception e) {
								// A row missing one of these keys ends the user loop. Later rows
								// are not processed.
								break;
							}
							// Only a real change in area codes leads to the token comparison.
							if(!allwedAreas.equalsIgnoreCase(allowedAreacodes))
							{
								try
								{
									// Checks whether the area codes were changed on the server

									ArrayList<String> strlocalAreaCodes = new ArrayList<String>();
									ArrayList<String> strlocalServerCodes = new ArrayList<String>();

									String curstr = allowedAreacodes;
									// Any of these punctuation characters separates codes. In Java
									// source "\\." is a backslash followed by a dot, so both act
									// as delimiters.
									StringTokenizer tok1 = new StringTokenizer(curstr,":`~!@#$%^&*()-_+=\\.,><?");
									while (tok1.hasMoreTokens()) 
									{
										strlocalAreaCodes.add(tok1.nextToken());
									}

									String  currstr = allwedAreas;
									StringTokenizer tok2 = new StringTokenizer(currstr,":`~!@#$%^&*()-_+=\\.,><?");
									while (tok2.hasMoreTokens()) 
									{
										strlocalServerCodes.add(tok2.nextToken());
									}
									
									// Only the positions both lists share are compared. For
									// example "01,02,03" against "01,02" triggers nothing, because
									// extra trailing codes are ignored.
									int sizeOfTheShortestList = Math.min( strlocalAreaCodes.size(), strlocalServerCodes.size() ); 
																		
									for(int p = 0; p < sizeOfTheShortestList; p++)
									{
										// loginAgainUSER runs once for every differing position,
										// not once per check.
										if(!strlocalServerCodes.get(p).equals(strlocalAreaCodes.get(p)))
										{
											loginAgainUSER();
										}
									}


								}
								catch (Exception e) {
								}

							}
							try {
								
									// Deleted_Status "1" wipes the company and starts company
									// selection, but execution continues into the checks below.
									if(USERMASTER_OBJ.getString("Deleted_Status").equalsIgnoreCase("1"))
									{
										pd.dismiss();	
										pd.cancel(); 
										deleteAllRecordsForCompany(SplashScreen.getPreferences("COMP_ID", ""));
										Intent ent = new Intent(Ordermenu.this,CompanySelectionActivity.class);
										startActivity(ent);
										finish();
										finish();
										Toast.makeText(getApplicationContext(),"User has been deleted by admin !! Please contact your administration." , Toast.LENGTH_LONG).show();
										
									}
									if(deleteRequired(compare_for_deleteData))
									{
										// Posted to the main looper because it dismisses the
										// dialog and starts an activity.
										Handler handler = new Handler(Looper.getMainLooper());
										handler.post(new Runnable() {
											public void run() {

												pd.dismiss();
												deleteAllRecordsForCompany(SplashScreen.getPreferences("COMP_ID", ""));

												Intent ent = new Intent(Ordermenu.this,CompanySelectionActivity.class);
												startActivity(ent);
												finish();
											}
										});
									
									}
									
									// Version check: if anything was deleted by admin the company data is removed.
									// The updates below only run when the version info is present and unchanged.

									if(USERMASTER_OBJ.getString("EVersion").equalsIgnoreCase(""))
									{
										// An empty EVersion skips the rest of this iteration, so
										// none of the local writes below happen for this row.
										continue;
									}

									String vStr = USERMASTER_OBJ.getString("EVersion");

									// EVersion must have at least three "-" parts. For example
									// "x-4-7" gives one="4", two="7". Fewer parts throw, and the
									// catch below ends the whole user loop.
									String[] separated = vStr.split("-");
									String one = separated[1];
									String two = separated[2];

									// While ONE or TWO is empty, the version comparison is
									// skipped. So are the condition, merchant and user master
									// writes for this row.
									if((ONE.equalsIgnoreCase("")) || (TWO.equalsIgnoreCase("")))
									{
										continue;
									}

									// A version other than ONE/TWO wipes the company data. The
									// continue then skips the writes below, so nothing is written
									// back for this row.
									if(!(one.equalsIgnoreCase(ONE) && two.equalsIgnoreCase(TWO)))
									{
										deleteAllRecordsForCompany(SplashScreen.getPreferences("COMP_ID", ""));
										Toast.makeText(getApplicationContext(),"Admin has deleted all the company data, You can re-login to load the data again !", Toast.LENGTH_LONG).show();
										
										Intent ent = new Intent(Ordermenu.this,CompanySelectionActivity.class);
										startActivity(ent);
										finish();
										continue;
									}

							} catch (Exception e) {
								break;
							}
							
							ContentValues splashValues;
							try{
								splashValues = new ContentValues();
								splashValues.put("CompID", compId);

								splashValues.put("CompName",Utils.repNull(USERMASTER_OBJ.getString("CompanyName")));

								String strCondi = Utils.repNull(USERMASTER_OBJ.getString("Condition").replaceAll(" ", ""));

								// A condition that is empty or only spaces stores defaults in the
								// row. It leaves an empty delivery charge and saves no
								// preferences, unlike the parsed branch.
								if(strCondi.equalsIgnoreCase(""))
								{
									splashValues.put("Condition", "N");
									splashValues.put("StockLimit", "Y") ;
									splashValues.put("MiniValMargUser", "500");
									splashValues.put("MinValNonMargUser", "1000");
									splashValues.put("DelCharge","");
								}
								else
								{
									strCondi = Utils.repNull(USERMASTER_OBJ.getString("Condition"));
									// Each run of spaces becomes the same number of zeros, so
									// fixed character positions survive. For example "Y 05001000"
									// becomes "Y005001000": flag "Y", stock limit "0" (stored as
									// "N"), minimum "0500", non-minimum "1000".
									strCondi = strCondi.replaceAll("   ", "000");
									strCondi = strCondi.replaceAll("  ", "00");									
									strCondi = strCondi.replaceAll(" ", "0");
									
									String freeConditon;
									try {
										freeConditon=strCondi.substring(0,1);

										if (freeConditon.equalsIgnoreCase("Y")||freeConditon.equalsIgnoreCase("O"))
											freeConditon="Y";
										else
											freeConditon="N";
									} catch (Exception e) {
										// Only "Y" and "O" enable the first condition flag;
										// anything else, or an empty string, means "N".
										freeConditon="N";
									}

									String StockLimit;
									try {
										StockLimit=strCondi.substring(1,2);

										if (StockLimit.equalsIgnoreCase("Y"))
											StockLimit="Y";
										else if(StockLimit.equalsIgnoreCase("I"))
											StockLimit="I";
										else
											StockLimit="N";
									} catch (Exception e) {
										// Any stock limit value other than "Y" or "I", or a
										// missing position, is stored as "N".
										StockLimit="N";
									}

									String MiniValMargUser;
									try {
										// Four characters at positions 2 to 5. A shorter condition
										// falls back to "500".
										MiniValMargUser=strCondi.substring(2,6);

										if (MiniValMargUser.equalsIgnoreCase("")||MiniValMargUser.equalsIgnoreCase(" "))
											MiniValMargUser="500";
									} catch (Exception e) {
										MiniValMargUser="500";
									}

									String MinValNonMargUser;
									try {
										// Four characters at positions 6 to 9. A shorter condition
										// falls back to "1000".
										MinValNonMargUser=strCondi.substring(6,10);

										if (MinValNonMargUser.equalsIgnoreCase("")||MinValNonMargUser.equalsIgnoreCase(" "))
											MinValNonMargUser="1000";
									} catch (Exception e) {
										MinValNonMargUser="1000";
									}

									String DelCharge;
									try {
										// The delivery charge is read from positions 17 to 19. A
										// condition shorter than 20 characters throws here and
										// falls back to "50".
										DelCharge=strCondi.substring(17,20);

										if (DelCharge.equalsIgnoreCase("")||DelCharge.equalsIgnoreCase(" "))
											DelCharge="50";
									} catch (Exception e) {
										DelCharge="50";
									}

									// Each parsed value goes both into the conditions row and into
									// the preferences, so the two stay in step.
									splashValues.put("Condition",freeConditon.toString());
									SplashScreen.savePreferences("Condition", freeConditon.toString());
									splashValues.put("StockLimit", StockLimit.toString()) ;
									SplashScreen.savePreferences("StockLimit", StockLimit.toString());
									splashValues.put("MiniValMargUser", MiniValMargUser.toString());
									SplashScreen.savePreferences("MiniValMargUser", MiniValMargUser.toString());
									splashValues.put("MinValNonMargUser", MinValNonMargUser.toString());
									SplashScreen.savePreferences("MinValNonMargUser", MinValNonMargUser.toString());
									splashValues.put("DelCharge",DelCharge);
									SplashScreen.savePreferences("DelCharge", DelCharge);
								}

								try {
								   // Upsert keyed on CompID: update the existing conditions row,
								   // otherwise insert one. The cursor is closed on both paths.
								   Cursor cursor = db.getSingle("SELECT CompID FROM tbl_Conditions where CompID='"+ compId +"'");
								   if(cursor.getCount()>0)
								   {
									   db.update("tbl_Conditions", splashValues, "CompID", "'"+ compId + "'", "marg", true);
									   
									   cursor.close();
								   }
								   else
								   {
									   db.insert("tbl_Conditions", splashValues);
									   
									   cursor.close();
								   }
								   
								} 
								catch (Exception e) {e.getMessage();}	
								

							}catch(Exception e){}


							ContentValues jiocv;
							try{
										String strJio = USERMASTER_OBJ.getString("Remarks");

									jiocv = new ContentValues();


									// The remarks are read as fixed-width fields at 0-15, 15-30,
									// 30-40 and 40-56, so at least 56 characters are required.
									// Shorter text stores "0" in all four merchant fields.
									if(strJio.length() >= 56)
									{
										jiocv.put("superMerchantId", strJio.substring(0, 15));
										jiocv.put("JioMarchantID", strJio.substring(15, 30));
										// Spaces are removed from the terminal field, so padding
										// does not reach the stored value.
										jiocv.put("JioTerminalID", strJio.substring(30, 40).replaceAll("  ", " ").replaceAll(" ", ""));
										jiocv.put("ActivationCode", strJio.substring(40, 56));
										
										Log.d("Lenght ", "good");

									}
									else
									{
										jiocv.put("superMerchantId", "0");
										jiocv.put("JioMarchantID", "0");
										jiocv.put("JioTerminalID", "0");
										jiocv.put("ActivationCode", "0");
									}
									
									jiocv.put("merName", Utils.repNull(USERMASTER_OBJ.getString("SName")));
									jiocv.put("businessName", "Pharma Business");
									jiocv.put("tipPermission", "tipPermission");
									jiocv.put("tipPercent", "tipPercent");
									jiocv.put("notificationNumber", "notificationNumber");
									jiocv.put("CompID", compId);
																		

								try {
								   // Same upsert-by-CompID pattern as the conditions row.
								   Cursor cursor = db.getSingle("SELECT superMerchantId,JioMarchantID FROM tbl_JioMoney where CompID='"+ compId +"'");
								   if(cursor.getCount()>0)
								   {
									   db.update("tbl_JioMoney", jiocv, "CompID", "'"+ compId + "'", "marg", true);
									   
									   cursor.close();
								   }
								   else
								   {
									   db.insert("tbl_JioMoney", jiocv);
									   
									   cursor.close();
								   }
								   
								} 
								catch (Exception e) {e.getMessage();}	
								  
							}catch(Exception e){}
							//------------------------------------*********** Data inserted in tbl_UserMaster table ******************---------------------------------------
							ContentValues list;
							try 
							{
								list = new ContentValues();
								list.put("CompanyID", Utils.repNull(USERMASTER_OBJ.getString("CompanyID")));
								list.put("CustomerID", USERMASTER_OBJ.getString("SalesmanRowID"));
								// The salesman row id is saved as a preference even when the
								// update below fails.
								SplashScreen.savePreferences("SALESMANID", Utils.repNull(USERMASTER_OBJ.getString("SalesmanRowID")));
								list.put("Date", USERMASTER_OBJ.getString("CurrentDate"));
								list.put("Type", USERMASTER_OBJ.getString("Type"));
								list.put("user_rights", Utils.repNull(USERMASTER_OBJ.getString("user_rights")));
								list.put("dateStatus", "0");
								list.put("Licence", Utils.repNull(USERMASTER_OBJ.getString("Licence")));
								list.put("Address1", Utils.repNull(USERMASTER_OBJ.getString("Address1")));
								list.put("Address2", Utils.repNull(USERMASTER_OBJ.getString("Address2")));
								list.put("Address3", Utils.repNull(USERMASTER_OBJ.getString("Address3")));
								list.put("Branch", Utils.repNull(USERMASTER_OBJ.getString("Branch")));
								list.put("Phone", Utils.repNull(USERMASTER_OBJ.getString("Phone")));
								list.put("Mobile", Utils.repNull(USERMASTER_OBJ.getString("Mobile")));
								list.put("Email", Utils.repNull(USERMASTER_OBJ.getString("Email")));
								list.put("Contact", Utils.repNull(USERMASTER_OBJ.getString("Contact")));
								list.put("Tin", Utils.repNull(USERMASTER_OBJ.getString("Tin")));
								list.put("Condition", Utils.repNull(USERMASTER_OBJ.getString("Condition")));
								list.put("Company_Deletion_Date",Utils.repNull(USERMASTER_OBJ.getString("Company_Deletion_Date")));
								list.put("company_name", Utils.repNull(USERMASTER_OBJ.getString("CompanyName")));
								
								list.put("Deleted_Status", Utils.repNull(USERMASTER_OBJ.getString("Deleted_Status")));
								
								list.put("SName", Utils.repNull(USERMASTER_OBJ.getString("SName")));
								// Stored without spaces, so the next sync's comparison against
								// Area matches when the codes are unchanged.
								list.put("AreaCodes", Utils.repNull(USERMASTER_OBJ.getString("Area")).replaceAll(" ", "").trim());
								list.put("MargEmail", Utils.repNull(USERMASTER_OBJ.getString("MargEmail")));
							} 
							catch (Exception e) 
							{
								// A missing user field ends the user loop before the update below.
								break;
							}

							try 
							{
								// Date keeps the CurrentDate of the last user row processed. It is
								// shown as the last sync time below.
								Date =USERMASTER_OBJ.getString("CurrentDate");
								String srowId = USERMASTER_OBJ.getString("SalesmanRowID");
								// This is an update only, keyed by SalesmanRowID in CustomerID. No
								// row is inserted if none matches.
								db.update("tbl_UserMaster", list, "CustomerID", DatabaseUtils.sqlEscapeString(srowId), "sd", true);
									
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}

						}
					}
					//--------------------END: USERMASTER --------------------------------
				}
				catch (Exception e)
				{
				}

				//---------------Data inserted in tbl_PartyMaster---------------------

				JSONArray PARTYMASTER =jobj.getJSONArray("party_N");
				for(int i=0;i<PARTYMASTER.length();i++)
				{
					try{
						JSONObject PARTYMASTER_OBJ;

						PARTYMASTER_OBJ = PARTYMASTER.getJSONObject(i);

							 ContentValues list1 = new ContentValues();

							 list1.put("rid",Utils.repNull(PARTYMASTER_OBJ.getString("rid")));
							 list1.put("area",Utils.repNull(PARTYMASTER_OBJ.getString("area")).replaceAll(" ", "").trim());
							 list1.put("code",Utils.repNull(PARTYMASTER_OBJ.getString("code").replaceAll(" ", "").trim()));
							 list1.put("address",Utils.repNull(PARTYMASTER_OBJ.getString("address")));
							 list1.put("name",Utils.repNull(PARTYMASTER_OBJ.getString("name")));
							 list1.put("balance",Utils.repNull(PARTYMASTER_OBJ.getString("balance")));
							 list1.put("pdc",Utils.repNull(PARTYMASTER_OBJ.getString("pdc")));
							 list1.put("gcode",Utils.repNull(PARTYMASTER_OBJ.getString("gcode").replaceAll(" ", "").trim()));
							 list1.put("opening",Utils.repNull(PARTYMASTER_OBJ.getString("opening")));
							 list1.put("Is_Deleted",Utils.repNull(PARTYMASTER_OBJ.getString("Is_Deleted")));
							 
							 list1.put("phone1",Utils.repNull(PARTYMASTER_OBJ.getString("phone1")));
							 list1.put("phone2",Utils.repNull(PARTYMASTER_OBJ.getString("phone2")));
							 list1.put("phone3",Utils.repNull(PARTYMASTER_OBJ.getString("phone3")));
							 list1.put("phone4",Utils.repNull(PARTYMASTER_OBJ.getString("phone4")));
							 
							 list1.put("email1",Utils.repNull(PARTYMASTER_OBJ.getString("email1")));
							 list1.put("email2",Utils.repNull(PARTYMASTER_OBJ.getString("email2")));
							 list1.put("email3",Utils.repNull(PARTYMASTER_OBJ.getString("email3")));
							
							 list1.put("bank",Utils.repNull(PARTYMASTER_OBJ.getString("bank")));
							 list1.put("branch",Utils.repNull(PARTYMASTER_OBJ.getString("branch")));							
							 list1.put("StockType",Utils.repNull(PARTYMASTER_OBJ.getString("StockType")));

							 list1.put("Mon",Utils.repNull(PARTYMASTER_OBJ.getString("Mon")));
							 list1.put("Tue",Utils.repNull(PARTYMASTER_OBJ.getString("Tue")));
							 list1.put("Wed",Utils.repNull(PARTYMASTER_OBJ.getString("Wed")));
							 list1.put("Thu",Utils.repNull(PARTYMASTER_OBJ.getString("Thu")));
							 list1.put("Fri",Utils.repNull(PARTYMASTER_OBJ.getString("Fri")));
							 list1.put("Sat",Utils.repNull(PARTYMASTER_OBJ.getString("Sat")));
							 list1.put("Sun",Utils.repNull(PARTYMASTER_OBJ.getString("Sun")));
							 
							 list1.put("SColour",Utils.repNull(PARTYMASTER_OBJ.getString("SColor")));
							 list1.put("PartyLat",Utils.repNull(PARTYMASTER_OBJ.getString("PartyLat")));
							 list1.put("PartyLng",Utils.repNull(PARTYMASTER_OBJ.getString("PartyLng")));
							 list1.put("AcStatus",Utils.repNull(PARTYMASTER_OBJ.getString("AcStatus")));
							 list1.put("CompID", compId);
							 list1.put("PushSaleSyncDate", "");

							 try 
							 {
								 // Upsert keyed on rid plus company: existing parties are updated,
								 // new ones inserted.
								 Cursor cur = 	db.getAll("Select rid from tbl_PartyMaster where rid="+DatabaseUtils.sqlEscapeString(Utils.repNull(PARTYMASTER_OBJ.getString("rid")))+" AND  CompID='"+SplashScreen.getPreferences("COMP_ID", "")+"' ");
								 if(cur.getCount() > 0)
								 {

									db.updateOnTwoConditions("tbl_PartyMaster", list1, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(PARTYMASTER_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
								 }
								 else
								 {
									 db.insert("tbl_PartyMaster", list1);
								 }
								  
							 } 
							 catch (Exception e) 
							 {
								 e.printStackTrace();
							 }

					}catch(Exception e){ e.printStackTrace(); }
				}

				//--------------------***** End : Data inserted in tbl_PartyMaster ************----------------------

				// *************Update the amount in tbl_PartyMaster from Party_B****************----------------	

				try
				{
					// This read sits inside its own try, so a missing party_B array does not stop
					// the sections after it.
					JSONArray PARTYB =jobj.getJSONArray("party_B");
					for(int i=0;i<PARTYB.length();i++)
					{
						try{

							JSONObject PARTYB_OBJ;

							PARTYB_OBJ = PARTYB.getJSONObject(i);

								 ContentValues list2 = new ContentValues();
								 list2.put("rid",Utils.repNull(PARTYB_OBJ.getString("rid")));
								 list2.put("code",Utils.repNull(PARTYB_OBJ.getString("code")).replaceAll(" ", "").trim());

								 list2.put("balance",Utils.repNull(PARTYB_OBJ.getString("balance")));
								 list2.put("pdc",Utils.repNull(PARTYB_OBJ.getString("pdc")));
								 list2.put("Opening",Utils.repNull(PARTYB_OBJ.getString("Opening")));

								 list2.put("StockType",Utils.repNull(PARTYB_OBJ.getString("StockType")));
								 list2.put("Mon",Utils.repNull(PARTYB_OBJ.getString("Mon")));
								 list2.put("Tue",Utils.repNull(PARTYB_OBJ.getString("Tue")));
								 list2.put("Wed",Utils.repNull(PARTYB_OBJ.getString("Wed")));
								 list2.put("Thu",Utils.repNull(PARTYB_OBJ.getString("Thu")));
								 list2.put("Fri",Utils.repNull(PARTYB_OBJ.getString("Fri")));
								 list2.put("Sat",Utils.repNull(PARTYB_OBJ.getString("Sat")));
								 list2.put("Sun",Utils.repNull(PARTYB_OBJ.getString("Sun")));
								 list2.put("SColour",Utils.repNull(PARTYB_OBJ.getString("SColor")));

								 list2.put("PartyLat",Utils.repNull(PARTYB_OBJ.getString("PartyLat")));
								 list2.put("PartyLng",Utils.repNull(PARTYB_OBJ.getString("PartyLng")));

								 list2.put("CompID", compId);

								 // Update only: a party_B entry with no matching rid and company
								 // row creates nothing.
								 db.updateOnTwoConditions("tbl_PartyMaster", list2, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(PARTYB_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
							}catch(Exception e){}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				//--------------------*******Update balance In Tbl_PartyMaster From Party_B End----------------------
				//----------------------------------*********Delete Data from tbl_PartyMaster

				JSONArray PARTYD =jobj.getJSONArray("party_D");
				for(int i=0;i<PARTYD.length();i++)
				{
					try{
						JSONObject PARTYD_OBJ;

						PARTYD_OBJ = PARTYD.getJSONObject(i);

							 ContentValues list3 = new ContentValues();
							 list3.put("rid",Utils.repNull(PARTYD_OBJ.getString("rid")));
							 // Deletion is limited to this rid within the current company.
							 db.deleteOneOnMultiple("tbl_PartyMaster", "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(PARTYD_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
					}catch(Exception e){}
				}


				//*****************************END********************************
				JSONArray pro_N =jobj.getJSONArray("pro_N");
				for(int i=0;i<pro_N.length();i++)
				{
					try {
						JSONObject pro_N_OBJ;

						// Most fields are read without repNull. A missing key throws and skips
						// only this product.
						pro_N_OBJ = pro_N.getJSONObject(i);
						ContentValues list5;

						list5 = new ContentValues();
						list5.put("rid", pro_N_OBJ.getString("rid"));
						list5.put("gcode", pro_N_OBJ.getString("gcode").replaceAll(" ", "").trim());
						list5.put("catcode", pro_N_OBJ.getString("catcode"));
						list5.put("code", pro_N_OBJ.getString("code"));
						list5.put("name", pro_N_OBJ.getString("name"));
						list5.put("stock", pro_N_OBJ.getString("stock"));
						list5.put("remark", Utils.repNull(pro_N_OBJ.getString("remark")));
						list5.put("company", Utils.repNull(pro_N_OBJ.getString("company")));
						list5.put("shopcode", pro_N_OBJ.getString("shopcode"));
						list5.put("MRP", pro_N_OBJ.getString("MRP"));
						list5.put("Is_Deleted", pro_N_OBJ.getString("Is_Deleted"));
						list5.put("curbatch", pro_N_OBJ.getString("curbatch"));
						list5.put("exp", pro_N_OBJ.getString("exp"));
						list5.put("Rate", pro_N_OBJ.getString("Rate"));
						list5.put("Deal", pro_N_OBJ.getString("Deal"));
						list5.put("Free", pro_N_OBJ.getString("Free"));
						list5.put("PRate", pro_N_OBJ.getString("PRate"));
						list5.put("Minimum", pro_N_OBJ.getString("Minimum"));								
						list5.put("SColour", pro_N_OBJ.getString("SColor"));
						
						list5.put("NRStock", pro_N_OBJ.getString("NRStock"));
						list5.put("DumpStock", pro_N_OBJ.getString("DumpStock"));
						list5.put("CompID", compId);

						String remarks = Utils.repNull(pro_N_OBJ.getString("remarks"));
						// The remarks hold positional fields split on this literal separator. Any
						// position that is absent falls back to a default below. For example, one
						// separator between "A" and "5" gives TaxType "A", TaxPercentage "5", and
						// defaults for the rest.
						String str[] = remarks.split("12;1;1;1;1;1;1;1;1;1;1;1");

						// String.split drops trailing empty strings, so empty fields at the end
						// also take the fallback value.
						try {
							list5.put("TaxType",str[0].toString());
						} catch (Exception e) {
							list5.put("TaxType","");
						}

						try {
							list5.put("TaxPercentage",str[1].toString());
						} catch (Exception e) {
							list5.put("TaxPercentage","");
						}

						try {
							list5.put("SCPercentage",str[2].toString());
						} catch (Exception e) {
							list5.put("SCPercentage","");
						}

						try {
							list5.put("LocalSaleType",str[3].toString());
						} catch (Exception e) {
							list5.put("LocalSaleType","");
						}
						
						try {
							list5.put("MRPTaxType",str[4].toString());
						} catch (Exception e) {
							list5.put("MRPTaxType","");
						}
						
						try {
							list5.put("ConvertBy",str[5].toString());
						} catch (Exception e) {
							list5.put("ConvertBy","");
						}

						// The missing rate and cost columns fall back to this product's base Rate
						// rather than to an empty value.
						try {

							list5.put("RateB",str[6].toString());
						} catch (Exception e) {

							list5.put("RateB",pro_N_OBJ.getString("Rate"));
						}

						try {
							list5.put("RateC",str[7].toString());

						} catch (Exception e) {

							list5.put("RateC",pro_N_OBJ.getString("Rate"));
						}

						try {
							list5.put("RateD",str[8].toString());
						} catch (Exception e) {

							list5.put("RateD",pro_N_OBJ.getString("Rate"));
						}

						try {
							list5.put("Cost",str[9].toString());
						} catch (Exception e) {

							list5.put("Cost",pro_N_OBJ.getString("Rate"));
						}

						try {
							list5.put("Unit",str[10].toString());
						} catch (Exception e) {

							list5.put("Unit","PCS");
						}

						try {
							list5.put("ImageURL",str[11].toString());
						} catch (Exception e) {

							list5.put("ImageURL","");
						}

						try 
						{
							// Product upsert keyed on rid and company, as with parties.
							Cursor cur = 	db.getAll("Select rid from tbl_ProductMaster where rid="+ DatabaseUtils.sqlEscapeString(Utils.repNull(pro_N_OBJ.getString("rid")))+" AND CompID='"+compId+"'");

							if(cur.getCount()>0)
							{
								 db.updateOnTwoConditions("tbl_ProductMaster", list5, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(pro_N_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
							}
							else
							{
							    db.insert("tbl_ProductMaster", list5);
							}
							
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}

					}catch(Exception e){}
				}
				//--------------------------------***********End---------------------------

				//-------------------***************Update Product_B Table Data************--------------------------------

				JSONArray pro_B =jobj.getJSONArray("pro_B");
				for(int i=0;i<pro_B.length();i++)
				{
					try{
						JSONObject pro_B_OBJ;

						pro_B_OBJ = pro_B.getJSONObject(i);

							ContentValues list6 = new ContentValues();

							list6.put("rid",Utils.repNull(pro_B_OBJ.getString("rid")));
							list6.put("gcode",Utils.repNull(pro_B_OBJ.getString("gcode")));
							list6.put("code",Utils.repNull(pro_B_OBJ.getString("code")));
							list6.put("stock",Utils.repNull(pro_B_OBJ.getString("stock")));
							list6.put("Minimum",Utils.repNull(pro_B_OBJ.getString("Minimum")));
							 list6.put("SColour",Utils.repNull(pro_B_OBJ.getString("SColor")));

							list6.put("CompID", compId);

							// pro_B and pro_R only refresh existing products. Unknown rids are
							// silently ignored.
							db.updateOnTwoConditions("tbl_ProductMaster", list6, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(pro_B_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
					}catch(Exception e){}
				}
				//---------------------------------***** Update Product_B Table Data End **************------------------

				//-------------------------*******Update Product From Pro_R table******---------------------------------

				JSONArray pro_R =jobj.getJSONArray("pro_R");
				for(int i=0;i<pro_R.length();i++)
				{
					try{

						JSONObject pro_R_OBJ;
						pro_R_OBJ = pro_R.getJSONObject(i);

							ContentValues list9 = new ContentValues();
							list9.put("rid",Utils.repNull(pro_R_OBJ.getString("rid")));
							list9.put("MRP",Utils.repNull(pro_R_OBJ.getString("MRP")));
							list9.put("Rate",Utils.repNull(pro_R_OBJ.getString("Rate")));
							list9.put("Deal",Utils.repNull(pro_R_OBJ.getString("Deal")));
							list9.put("Free",Utils.repNull(pro_R_OBJ.getString("Free")));
							list9.put("PRate",Utils.repNull(pro_R_OBJ.getString("PRate")));

							list9.put("CompID", compId);
							db.updateOnTwoConditions("tbl_ProductMaster", list9, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(pro_R_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");

					}catch(Exception e){}
				}
				//-----------------------********End Update Product From above table********-----------------------------

				//-----------------------------******Delete From Product_master table*************-----------------------

				JSONArray ProD =jobj.getJSONArray("pro_D");
				// The deletion is limited to the current company, as with parties.
				for(int i=0;i<ProD.length();i++)
				{
					JSONObject ProD_OBJ;
					try{
						ProD_OBJ = ProD.getJSONObject(i);

							 ContentValues list7 = new ContentValues();
							 list7.put("rid",Utils.repNull(ProD_OBJ.getString("rid")));
							 db.deleteOneOnMultiple("tbl_ProductMaster", "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(ProD_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
					}catch(Exception e){}
				}
				//-------------------------*******Delete From Product_master table End**********---------------------

				//----------------------**********Insert Data into Stype Table **************------------------------------
				JSONArray Stype_N =jobj.getJSONArray("Stype_N");
				for(int i=0;i<Stype_N.length();i++)
				{
					try{
						JSONObject Stype_N_OBJ;
						Stype_N_OBJ = Stype_N.getJSONObject(i);

							ContentValues list12 = new ContentValues();
							list12.put("rid",Utils.repNull(Stype_N_OBJ.getString("rid")));
							list12.put("sgcode",Utils.repNull(Stype_N_OBJ.getString("sgcode")));
							list12.put("scode",Utils.repNull(Stype_N_OBJ.getString("scode").replaceAll(" ", "")).trim());
							list12.put("name",Utils.repNull(Stype_N_OBJ.getString("name")));
							list12.put("Is_Deleted",Utils.repNull(Stype_N_OBJ.getString("Is_Deleted")));
							list12.put("CompID", compId);

							try 
							{
								// Type upsert keyed on rid and company. A failed read or write
								// skips only this type.
								Cursor cur = 	db.getAll("Select rid from tbl_Stype where rid="+DatabaseUtils.sqlEscapeString(Utils.repNull(Stype_N_OBJ.getString("rid")))+" AND CompID='"+compId+"'");
								if(cur.getCount()>0)
								{
									db.updateOnTwoConditions("tbl_Stype", list12, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(Stype_N_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
								}
								else
								{
									db.insert("tbl_Stype", list12);
								}
								
							} 
							catch (Exception e) 
							{
								
							}
								
						}catch(Exception e){}
				}
				//-------------------------*****************Data Inserted in tbl_Stype End*******---------------------

				//-----------------------*****************Delete Data from Tbl_Stype table***********----------------------

				JSONArray Stype_D =jobj.getJSONArray("Stype_D");
				for(int i=0;i<Stype_D.length();i++)
				{
					try{
						JSONObject Stype_D_OBJ;
						Stype_D_OBJ = Stype_D.getJSONObject(i);

							ContentValues list13 = new ContentValues();
							list13.put("rid",Utils.repNull(Stype_D_OBJ.getString("rid")));
							// Deletion is limited to this rid within the current company.
							db.deleteOneOnMultiple("tbl_Stype", "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(Stype_D_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
					}catch(Exception e){}
				}
				//----------------*********Data Deleted from Stype_D table*******-----------------------------------------

				//------------------------**********Outstanding_N data inserted into tbl_Outstanding table*************-----------
				
				JSONArray OUTSTANDING =jobj.getJSONArray("Outstanding_N");
				// The try encloses the whole loop. One malformed element stops the remaining
				// elements, unlike the party and product loops, which skip just the bad item.
				try{
					for(int i=0;i<OUTSTANDING.length();i++)
					{
						JSONObject OUTSTANDING_OBJ;
						OUTSTANDING_OBJ = OUTSTANDING.getJSONObject(i);

							ContentValues list14 = new ContentValues();
							list14.put("rid",Utils.repNull(OUTSTANDING_OBJ.getString("rid")));
							list14.put("code",Utils.repNull(OUTSTANDING_OBJ.getString("code").replaceAll(" ", "")));
							list14.put("amount",Utils.repNull(OUTSTANDING_OBJ.getString("amount")));
							
							list14.put("billno",Utils.repNull(OUTSTANDING_OBJ.getString("billno")));
							list14.put("date",Utils.repNull(OUTSTANDING_OBJ.getString("date")));
							list14.put("duedays",Utils.repNull(OUTSTANDING_OBJ.getString("duedays")));
							list14.put("Voucher",Utils.repNull(OUTSTANDING_OBJ.getString("Voucher")));
							list14.put("billval",Utils.repNull(OUTSTANDING_OBJ.getString("billval")));
							list14.put("shopcode",Utils.repNull(OUTSTANDING_OBJ.getString("shopcode")));
							list14.put("SVOUCHER",Utils.repNull(OUTSTANDING_OBJ.getString("SVOUCHER")));

							list14.put("Area",Utils.repNull(OUTSTANDING_OBJ.getString("Area")).replaceAll(" ", "").trim());
							list14.put("Is_Deleted",Utils.repNull(OUTSTANDING_OBJ.getString("Is_Deleted")));
							list14.put("CompID", compId);

							Cursor cur = 	db.getAll("Select rid from tbl_Outstanding where rid="+DatabaseUtils.sqlEscapeString(Utils.repNull(OUTSTANDING_OBJ.getString("rid")))
											+ "AND CompID='"+ cmpID + "'");
							if(cur.getCount()>0)
							{
								 db.updateOnTwoConditions("tbl_Outstanding", list14, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(OUTSTANDING_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
							}
							else
							{
								db.insert("tbl_Outstanding", list14);
							}
					}
				}catch(Exception e){ e.printStackTrace(); }
				//-----------------------**********End(Outstanding data inserted into Table)---------------------

				//-------------------***Delete Data From tbl_Outstanding table which is in Outstanding_D**------------

				JSONArray Outstanding_D =jobj.getJSONArray("Outstanding_D");
				try{
					for(int i=0;i<Outstanding_D.length();i++)
					{
						JSONObject Out_D_OBJ;
						Out_D_OBJ = Outstanding_D.getJSONObject(i);

							 ContentValues list16 = new ContentValues();
							 list16.put("rid",Utils.repNull(Out_D_OBJ.getString("rid")));
							 
							 // Deletion is limited to this rid within the current company. One bad
							 // element stops the remaining deletions.
							 db.deleteOneOnMultiple("tbl_Outstanding", "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(Out_D_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
					}
				}catch(Exception e){ e.printStackTrace(); }
				//------------------------********Delete Data From tbl_Outstanding table END************---------------------
				//--------------------------***********Data update in tbl_Outstanding according to Outstanding_B table**-----------------
				JSONArray Outstanding_B =jobj.getJSONArray("Outstanding_B");
				try{
					for(int i=0;i<Outstanding_B.length();i++)
					{
						JSONObject Outstanding_B_OBJ;
						Outstanding_B_OBJ = Outstanding_B.getJSONObject(i);

							 ContentValues list17 = new ContentValues();
							 list17.put("rid",Utils.repNull(Outstanding_B_OBJ.getString("rid")));
							 list17.put("amount",Utils.repNull(Outstanding_B_OBJ.getString("amount")));
							 list17.put("CompID", compId);

							 // Only the amount is refreshed, and only for existing rows.
							 db.updateOnTwoConditions("tbl_Outstanding", list17, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(Outstanding_B_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
					}
				}catch(Exception e){}
				//---------------------------************End*********------------------------------------------------------
				//---------------------------***********Insert Data into tbl_Pdc table from Master(pdc_N)************-------------------

				JSONArray Pdc_N =jobj.getJSONArray("Pdc_N");
				try{
					for(int i=0;i<Pdc_N.length();i++)
					{
						JSONObject Pdc_N_OBJ;
						Pdc_N_OBJ = Pdc_N.getJSONObject(i);

							 ContentValues list18 = new ContentValues();
							 list18.put("rid",Utils.repNull(Pdc_N_OBJ.getString("rid")));
							 list18.put("code",Utils.repNull(Pdc_N_OBJ.getString("code").replaceAll(" ", "").trim()));
							 list18.put("amount",Utils.repNull(Pdc_N_OBJ.getString("amount")));
							 list18.put("chqno",Utils.repNull(Pdc_N_OBJ.getString("chqno")));
							 list18.put("chqdt",Utils.repNull(Pdc_N_OBJ.getString("chqdt")));
							 list18.put("shopcode",Utils.repNull(Pdc_N_OBJ.getString("shopcode")));
							 list18.put("Area",Utils.repNull(Pdc_N_OBJ.getString("Area")).replaceAll(" ", "").trim());
							 list18.put("Is_Deleted",Utils.repNull(Pdc_N_OBJ.getString("Is_Deleted")));	
							 list18.put("CompID", compId);

							 // Cheque upsert keyed on rid and company. One bad element stops the
							 // rest of the list.
							 Cursor cur = 	db.getAll("Select rid from tbl_Pdc where rid="+DatabaseUtils.sqlEscapeString(Utils.repNull(Pdc_N_OBJ.getString("rid")))
											 + " AND CompID='"+ compId + "'");
							if(cur.getCount()>0)
							{
								 db.updateOnTwoConditions("tbl_Pdc", list18, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(Pdc_N_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
							}
							else
							{
								db.insert("tbl_Pdc", list18);
							}
					}
				}catch(Exception e){}
				//------------------------------------****************Add Data into tbl_Pdc End**********-------------------

				//-----------------------------***Delete Data From tbl_Pdc table which is in Pdc_D**********--------------------

				JSONArray Pdc_D =jobj.getJSONArray("Pdc_D");
				try{
					for(int i=0;i<Pdc_D.length();i++)
					{
						JSONObject Pdc_D_OBJ;
						Pdc_D_OBJ = Pdc_D.getJSONObject(i);

							 ContentValues list32 = new ContentValues();
							 list32.put("rid",Utils.repNull(Pdc_D_OBJ.getString("rid")));

							 // Deletion is limited to this rid within the current company.
							 db.deleteOneOnMultiple("tbl_Pdc", "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(Pdc_D_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
					}
				}catch(Exception e){ e.printStackTrace(); }

				JSONArray FOCUSPRODUCT =jobj.getJSONArray("FocusProduct");
				// An empty list leaves the previously stored focus rows in place. A non-empty list
				// first removes all rows of type "1", then inserts the new ones.
				if(FOCUSPRODUCT.length()>0)
				{
					//************DELETE ALL Previously INSERTED FOCUS RECORD***********//	
					String type = "1";

					db.deleteMultiple("tbl_Focus_NearExp_Dump", "type", "'" + type + "'", true);						
					// There is no per-item try. A bad element aborts the rest of the sync after
					// the old focus rows are already deleted.
					for(int i=0;i<FOCUSPRODUCT.length();i++)
					{
						JSONObject FP_OBJ;
						FP_OBJ = FOCUSPRODUCT.getJSONObject(i);
						ContentValues list33;

						list33 = new ContentValues();
						list33.put("name",Utils.repNull(FP_OBJ.getString("name")));
						list33.put("code",Utils.repNull(FP_OBJ.getString("code").replaceAll(" ", "").trim()));
						list33.put("type","1");
						list33.put("CompID", compId);
						// Every focus row is tagged type "1", which is the same value the delete
						// above removes.
						db.insert("tbl_Focus_NearExp_Dump", list33);
					}
				}
				//-------------------------------***********End************---------------------------

				//-----------------------------************start **************----------------------
				JSONArray OrderMain =jobj.getJSONArray("OrderMain");
				try{
					for(int i=0;i<Pdc_D.length();i++)
					{
						JSONObject Pdc_D_OBJ;
						Pdc_D_OBJ = Pdc_D.getJSONObject(i);

							 ContentValues list34 = new ContentValues();
							 list34.put("rrid",Utils.repNull(Pdc_D_OBJ.getString("rrid")));
							 list34.put("voucher",Utils.repNull(Pdc_D_OBJ.getString("voucher")));
							 list34.put("vcn",Utils.repNull(Pdc_D_OBJ.getString("vcn")));
							 list34.put("date",Utils.repNull(Pdc_D_OBJ.getString("date")));
							 list34.put("amount",Utils.repNull(Pdc_D_OBJ.getString("amount")));
							 list34.put("string",Utils.repNull(Pdc_D_OBJ.getString("string")));

							 db.deleteOneOnMultiple("tbl_OrderMain", "rrid", DatabaseUtils.sqlEscapeString(Utils.repNull(Pdc_D_OBJ.getString("rrid"))), "v", true, "CompID", "'" + compId + "'");
					}
				}catch(Exception e){ e.printStackTrace(); }
				//--------------------------------************End***************------------------
				Handler handler = new Handler(Looper.getMainLooper());
				
				handler.post(new Runnable() {
					public void run() {
						// Runs on the main thread because it updates views. It uses the Date set
						// from the last user row.
						tvSynctime.setText("Last Sync on "+Utils.convertDateFormate(Date));
						tvgapSync.setText(Utils.diffreceTwoDateTime(Date, Utils.getCurrenttime()));
					}
				});

				// On success the method returns here, so the dialog dismissal below only runs
				// after a failure.
				return user;

			} catch (Exception e) {
				// Any failure ends the sync; the dialog is closed below.
			}

			try 
			{
				// The dialog is dismissed only if it is still showing, since earlier branches may
				// already have closed it.
				if(pd!=null && pd.isShowing())
					pd.dismiss();	
				return user;
				
			} catch (Exception e) {
			
				e.printStackTrace();
				return null;
			}
		}

	}

}
