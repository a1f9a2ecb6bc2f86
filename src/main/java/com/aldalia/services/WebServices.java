/*
 * Wraps each remote operation of an order-desk web service as a static, blocking call that returns
 * only after the server answers. Each method lines up a key array with a value array by index,
 * prints a readable copy of the query (all but the version check), relaxes the calling thread's
 * StrictMode policy, posts the pairs through FCHttpUtil.httpPost and parses the JSON reply. Every
 * reply is read through a Details object whose Status chooses a success branch, which keeps
 * Details and sometimes a date or index, or a failure branch, which keeps Message. Results come
 * back as a CombineDataSet or a status string, and null marks a request or reply that could not be
 * handled. The two login methods decrypt the reply first, and one of them also decompresses it.
 */
package com.aldalia.services;

import android.app.Activity;
import android.os.Build;
import android.os.StrictMode;

import com.aldalia.RXChanges.Webservices.ServiceInterface;
import com.aldalia.RXChanges.Webservices.ServiceRequests;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.utility.FCHttpUtil;
import com.aldalia.utility.UtilClassForValidations;
import com.aldalia.utility.Utils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All members are static, so callers need no instance and no object state carries over between
 * calls; the only lasting effect of a call is the thread policy it sets.
 */
public class WebServices 
{
	/**
	 * Key that CheckDetails passes to Utils.doDecrypt to open the ResponseKey field of its reply;
	 * loginAndLoadData uses ServiceRequests.marg_key instead.
	 */
	private static final String marg_key="<DECRYPTION_KEY>";
	private static final String Url_Base="http://api.orderdesk.example/LiveOrder.asmx";
	
	
	/**
	 * Login check: posts twelve parameters, takes the encrypted ResponseKey from the reply,
	 * decrypts and parses it, then reads Details. On a Status matching "Sucess" the result holds
	 * Details, the status and an empty message; otherwise it holds the server's Message and
	 * status. A null return means either the network or outer parse failed (outer catch) or the
	 * decrypted content lacked the expected fields (inner catch).
	 */
	public static CombineDataSet CheckDetails(String Username,String Password,String datetime,String strIMEI,String SinkType,String cmpID,String lat,String lng,String address,String gpsID,String vIndex)
	{
		// The test ignores case, so "DEMO"/"Demo"/"1" also match, and the device id then goes out
		// as "0". It sits before the try, so a null Username, or a null Password or cmpID once the
		// earlier tests pass, throws to the caller instead of returning null.
		if(Username.equalsIgnoreCase("demo") && Password.equalsIgnoreCase("demo") && cmpID.equalsIgnoreCase("1"))
		{
			strIMEI="0";
		}
		
		CombineDataSet u= new CombineDataSet();
		try 
		{
			// C_URL is the address actually posted to; completeURL starts with the same text but
			// only grows to build the log line, so changing one does not change the other.
			String C_URL="https://api.orderdesk.example/LiveOrder.asmx/ValidateRegistrationSync?";
			String completeURL="https://api.orderdesk.example/LiveOrder.asmx/ValidateRegistrationSync?";
			
			// the sync type sent is always "2", whatever the caller passes
			String []key={"Username","Password","Datetime","IEMI","SinkType","CompanyID","Lat","Lng","Address","GpsID","vIndex","UserType"};
			// Each value must sit at the same index as its key: values[3], the device id, goes out
			// as IEMI and values[5] as CompanyID. UserType is always "S". If the arrays ever
			// differ in length, the logging loop below throws and the method returns null.
			String []values={Username,Password,datetime,strIMEI,"2",cmpID,lat,lng,address,gpsID,vIndex,"S"};
			
			// The first pair is appended with no separator, the rest after "&", giving for example
			// "...ValidateRegistrationSync?Username=abc&Password=****&Datetime=...".
			for(int i=0;i<key.length;i++)
			{
				// the URL is only printed, so the password is masked
				String shown=key[i].equals("Password") ? "****" : values[i];
				if(i==0)
				{
					completeURL=completeURL+key[i]+"="+shown;
				}
				else
				{
					completeURL=completeURL+"&"+key[i]+"="+shown;
				}
			}
			System.out.println("complete url=   "+completeURL);
			
			
			// permitAll turns off StrictMode detection for this thread, which lets httpPost run
			// even on the main thread without NetworkOnMainThreadException. The policy stays in
			// force on the thread after the method returns, and devices at level 9 or below skip
			// this step.
			if (Build.VERSION.SDK_INT > 9)
			{
				
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
			}
			
			JSONObject jsonObjnormal;
			// Any failure in the post, in reading the stream or in parsing the outer JSON lands in
			// the outer catch and ends in the final return null.
			jsonObjnormal = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
					.httpPost(C_URL,values,key)));
			  
			    try
			    {
			    	    // ResponseKey carries the real answer as encrypted text; it is decrypted
			    	    // with marg_key and parsed again, so a wrong key or malformed text throws
			    	    // into the inner catch and yields null.
			    	    String strDetails=jsonObjnormal.getString("ResponseKey");
	                    String strJson= Utils.doDecrypt(strDetails, marg_key);
                        JSONObject jsonObj=new JSONObject(strJson);
				
				      JSONObject objDetails=jsonObj.getJSONObject("Details");
			          String status=objDetails.getString("Status");
			          
			          // Only a Status equal to "Sucess", ignoring case, counts as success; any
			          // other text, including "Success", takes the failure branch.
			          if(status.equalsIgnoreCase("Sucess"))
			          {
			        	  u.setJosnObj(objDetails);
			        	  u.setStatus(status);
			        	  u.setMessage("");
			          }
			          else
			          {
    			          // The failure branch needs a Message field; if it is absent, getString
    			          // throws and the caller gets null even though the server answered.
    			          String Msg=objDetails.getString("Message");
    			           u.setMessage(Msg);
    			           u.setStatus(status);
			          }
	           } 
	           catch (Exception e) 
			   {
				//ERROR IN JSON FILE
		        e.printStackTrace();
		        // Setting u to null here makes the return below give null, so the caller cannot
		        // tell a bad reply from a failed request.
		        u=null;
			}
        return u;
	}
	catch (Exception e)
	{
		// ERROR IN CONVERTING URL
		e.printStackTrace();
	}
	
	return null;
	}//close custom method
	
	
	
	
	//SMS FOR PANDING ORDER
	public static CombineDataSet liveSMS(String vCompanyArray,String Type,String vSalesmanID,String vDate)
	{
		
		// Posts the four arguments unchanged to the LiveSms endpoint. On success the result holds
		// Details, the status and the Datetime field; on failure it holds the Message, an empty
		// Datetime and the status.
		CombineDataSet u= new CombineDataSet();
		try 
		{
			String C_URL="http://api.orderdesk.example/LiveOrder.asmx/LiveSms?";
	        String completeURL="http://api.orderdesk.example/LiveOrder.asmx/LiveSms?";
			
			
			String []key={"vCompanyArray","Type","vSalesmanID","vDate"};
			// Arguments are sent exactly as given, with no trimming or space handling, in the same
			// order as the keys above.
			String []values={vCompanyArray,Type,vSalesmanID,vDate};
			
			for(int i=0;i<key.length;i++)
			{
				if(i==0)
				{
					completeURL=completeURL+key[i]+"="+values[i];
				}
				else
				{
					completeURL=completeURL+"&"+key[i]+"="+values[i];
				}
			}
			System.out.println("complete url=   "+completeURL);

			
			if (Build.VERSION.SDK_INT > 9)
			{
				
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
			}
			
			JSONObject jsonObj;
			jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
					.httpPost(C_URL,values,key)));
			  
			    try
			    {
				      JSONObject objDetails=jsonObj.getJSONObject("Details");
			          String status=objDetails.getString("Status");
			          
			          if(status.equalsIgnoreCase("Sucess"))
			          {
			        	  u.setJosnObj(objDetails);
			        	  u.setStatus(status);
			        	  // optString yields an empty string when Datetime is missing, so unlike
			        	  // the Message lookup on the failure path, a reply without it still
			        	  // succeeds.
			        	  u.setDatetime(objDetails.optString("Datetime"));
			          }
			          else
			          {
    			          String Msg=objDetails.getString("Message");
    			           u.setMessage(Msg);
			        	   u.setDatetime("");
			        	   u.setStatus(status);
			          }
	           } 
	           catch (Exception e) 
			   {
				//ERROR IN JSON FILE
		        e.printStackTrace();
		        u=null;
			}
        return u;
	}
	catch (Exception e) 
	{
		// ERROR IN CONVERTING URL
		e.printStackTrace();
	}
	
	return null;
	}
	
	
	//GET BILL PREVIEIW
	public static CombineDataSet getBillPreview(String CompanyID,String Voucher,String TagNo)
	{
		// Same endpoint as getBillFormate with an extra TagNo parameter. On success only Details
		// and the status are stored and Message stays unset; on failure the Message is stored and
		// Datetime cleared.
		CombineDataSet u= new CombineDataSet();
		try 
		{
			String C_URL="http://api.orderdesk.example/LiveOrder.asmx/BillFormatByCompanyIDVoucher?";
			String completeURL="http://api.orderdesk.example/LiveOrder.asmx/BillFormatByCompanyIDVoucher?";
			
			
			String []key={"CompanyID","Voucher","TagNo"};
			String []values={CompanyID,Voucher,TagNo};
			
			for(int i=0;i<key.length;i++)
			{
				if(i==0)
				{
					completeURL=completeURL+key[i]+"="+values[i];
				}
				else
				{
					completeURL=completeURL+"&"+key[i]+"="+values[i];
				}
			}
			System.out.println("complete url=   "+completeURL);

			
			if (Build.VERSION.SDK_INT > 9)
			{
				
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
			}
			
			JSONObject jsonObj;
			jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
					.httpPost(C_URL,values,key)));
			  
			    try
			    {
				      JSONObject objDetails=jsonObj.getJSONObject("Details");
			          String status=objDetails.getString("Status");
			          
			          if(status.equalsIgnoreCase("Sucess"))
			          {
			        	  u.setJosnObj(objDetails);
			        	  u.setStatus(status);
			          }
			          else
			          {
    			          String Msg=objDetails.getString("Message");
    			           u.setMessage(Msg);
			        	   u.setDatetime("");
			        	   u.setStatus(status);
			          }
	           } 
	           catch (Exception e) 
			   {
				//ERROR IN JSON FILE
		        e.printStackTrace();
		        u=null;
			}
        return u;
	}
	catch (Exception e) 
	{
		// ERROR IN CONVERTING URL
		e.printStackTrace();
	}
	
	return null;
	}
	
	
	// DISPATCH STATUS SYNCING
	
	public static CombineDataSet SyncDetails(String CompanyID,String sID,String datetime)
	{
		// Dispatch-status sync for one salesman since a given time, with Type fixed to "S"; the
		// four-argument overload below sends a caller-chosen Type to the same endpoint.
		CombineDataSet u= new CombineDataSet();
		try 
		{
			String C_URL="http://api.orderdesk.example/LiveOrder.asmx/LiveOrderDispatchStatus?";
			String completeURL="http://api.orderdesk.example/LiveOrder.asmx/LiveOrderDispatchStatus?";
			
			
			String []key={"CompanyID","SalesmanID","Type","Datetime"};
			// Type is always "S" in this overload, whatever the caller wants.
			String []values={CompanyID,sID,"S",datetime};
			
			for(int i=0;i<key.length;i++)
			{
				if(i==0)
				{
					completeURL=completeURL+key[i]+"="+values[i];
				}
				else
				{
					completeURL=completeURL+"&"+key[i]+"="+values[i];
				}
			}
			System.out.println("complete url=   "+completeURL);

			
			if (Build.VERSION.SDK_INT > 9)
			{
				
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
			}
			
			JSONObject jsonObj;
			jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
					.httpPost(C_URL,values,key)));
			  
			    try
			    {
				      JSONObject objDetails=jsonObj.getJSONObject("Details");
			          String status=objDetails.getString("Status");
			          
			          if(status.equalsIgnoreCase("Sucess"))
			          {
			        	   // Success requires a "Datetime" key in Details; JSON keys are
			        	   // case-sensitive, so a reply spelling it differently throws and the
			        	   // method returns null.
			        	   String dt=objDetails.getString("Datetime");
			        	   u.setJosnObj(objDetails);
			        	   u.setDatetime(dt);
			        	   u.setStatus(status);
			          }
			          else
			          {
    			          String Msg=objDetails.getString("Message");
    			           u.setMessage(Msg);
			        	   u.setDatetime("");
			        	   u.setStatus(status);
			          }
	           } 
	           catch (Exception e) 
			   {
				//ERROR IN JSON FILE
		        e.printStackTrace();
		        u=null;
			}
        return u;
	}
	catch (Exception e) 
	{
		// ERROR IN CONVERTING URL
		e.printStackTrace();
	}
	
	return null;
	}
	
	
	// DISPATCH STATUS SYNCING, WITH THE TYPE GIVEN BY THE CALLER
	
	public static CombineDataSet SyncDetails(String CompanyID,String sID,String Type,String datetime)
	{
		// Identical to the three-argument version except that Type comes from the caller, for
		// example "S" reproduces that version's request exactly.
		CombineDataSet u= new CombineDataSet();
		try 
		{
			String C_URL="http://api.orderdesk.example/LiveOrder.asmx/LiveOrderDispatchStatus?";
			String completeURL="http://api.orderdesk.example/LiveOrder.asmx/LiveOrderDispatchStatus?";
			
			
			String []key={"CompanyID","SalesmanID","Type","Datetime"};
			String []values={CompanyID,sID,Type,datetime};
			
			for(int i=0;i<key.length;i++)
			{
				if(i==0)
				{
					completeURL=completeURL+key[i]+"="+values[i];
				}
				else
				{
					completeURL=completeURL+"&"+key[i]+"="+values[i];
				}
			}
			System.out.println("complete url=   "+completeURL);

			
			if (Build.VERSION.SDK_INT > 9)
			{
				
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
			}
			
			JSONObject jsonObj;
			jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
					.httpPost(C_URL,values,key)));
			  
			    try
			    {
				      JSONObject objDetails=jsonObj.getJSONObject("Details");
			          String status=objDetails.getString("Status");
			          
			          if(status.equalsIgnoreCase("Sucess"))
			          {
			        	   // The returned Datetime is the server's value, which the caller can
			        	   // pass back as datetime on the next sync.
			        	   String dt=objDetails.getString("Datetime");
			        	   u.setJosnObj(objDetails);
			        	   u.setDatetime(dt);
			        	   u.setStatus(status);
			          }
			          else
			          {
    			          String Msg=objDetails.getString("Message");
    			           u.setMessage(Msg);
			        	   u.setDatetime("");
			        	   u.setStatus(status);
			          }
	           } 
	           catch (Exception e) 
			   {
				//ERROR IN JSON FILE
		        e.printStackTrace();
		        u=null;
			}
        return u;
	}
	catch (Exception e) 
	{
		// ERROR IN CONVERTING URL
		e.printStackTrace();
	}
	
	return null;
	}
	
	
	//STATUS COUNTING
	
	public static CombineDataSet StatusCounting(String vRowID,String Type)
	{
		// Posts a row id and type to StatusCounting; success stores Details, the status and the
		// DateTime field, failure the Message and an empty Datetime.
		CombineDataSet u= new CombineDataSet();
		try 
		{
			String C_URL="http://api.orderdesk.example/LiveOrder.asmx/StatusCounting?";
			String completeURL="http://api.orderdesk.example/LiveOrder.asmx/StatusCounting?";
			
			
			String []key={"vRowID","Type"};
			String []values={vRowID,Type};
			
			for(int i=0;i<key.length;i++)
			{
				if(i==0)
				{
					completeURL=completeURL+key[i]+"="+values[i];
				}
				else
				{
					completeURL=completeURL+"&"+key[i]+"="+values[i];
				}
			}
			System.out.println("complete url=   "+completeURL);

			
			if (Build.VERSION.SDK_INT > 9)
			{
				
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
			}
			
			JSONObject jsonObj;
			jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
					.httpPost(C_URL,values,key)));
			  
			    try
			    {
				      JSONObject objDetails=jsonObj.getJSONObject("Details");
			          String status=objDetails.getString("Status");
			          if(status.equalsIgnoreCase("Sucess"))
			          {
			        	  // This endpoint's date key is "DateTime" with a capital T, unlike the
			        	  // "Datetime" read by SyncDetails; swapping them would throw and return
			        	  // null.
			        	  String dt=objDetails.getString("DateTime");
			        	  u.setJosnObj(objDetails);
			        	  u.setDatetime(dt);
			        	  u.setStatus(status);
			        	 
			          }
			          else
			          {
    			          String Msg=objDetails.getString("Message");
    			           u.setMessage(Msg);
			        	   u.setDatetime("");
			        	   u.setStatus(status);
			          }
	           } 
	           catch (Exception e) 
			   {
				//ERROR IN JSON FILE
		        e.printStackTrace();
		        u=null;
			}
        return u;
	}
	catch (Exception e) 
	{
		// ERROR IN CONVERTING URL
		e.printStackTrace();
	}
	
	return null;
	}
	
	
	// RATING
	public static CombineDataSet rating(String CompanyID,String Type,String valuess)
	{
		// Posts a company id, a type and a payload to RatingDispatch. Success stores Details and
		// the status with no message; failure stores the Message.
		CombineDataSet u= new CombineDataSet();
		try 
		{
			String C_URL="http://api.orderdesk.example/LiveOrder.asmx/RatingDispatch?";
			String completeURL="http://api.orderdesk.example/LiveOrder.asmx/RatingDispatch?";
			
			
			String []key={"CompanyID","Type","values"};
			// The third parameter goes out under the key "values", not under its own name.
			String []values={CompanyID,Type,valuess};
			
			for(int i=0;i<key.length;i++)
			{
				if(i==0)
				{
					completeURL=completeURL+key[i]+"="+values[i];
				}
				else
				{
					completeURL=completeURL+"&"+key[i]+"="+values[i];
				}
			}
			System.out.println("complete url=   "+completeURL);

			
			if (Build.VERSION.SDK_INT > 9)
			{
				
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
			}
			
			JSONObject jsonObj;
			jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
					.httpPost(C_URL,values,key)));
			
			  
			    try
			    {
				      JSONObject objDetails=jsonObj.getJSONObject("Details");
			          String status=objDetails.getString("Status");
			          
			          if(status.equalsIgnoreCase("Sucess"))
			          {
			        	  u.setJosnObj(objDetails);
			        	  u.setStatus(status);
			          }
			          else
			          {
    			          String Msg=objDetails.getString("Message");
    			           u.setMessage(Msg);
			        	   u.setStatus(status);
			          }
	           } 
	           catch (Exception e) 
			   {
				//ERROR IN JSON FILE
		        e.printStackTrace();
		        u=null;
			}
        return u;
	}
	catch (Exception e) 
	{
		// ERROR IN CONVERTING URL
		e.printStackTrace();
	}
	
	return null;
	}
	
	// BILL FORMATE

     public static CombineDataSet getBillFormate(String CompanyID,String sVoucher)
     {
    	         // Fetches a bill format by company and voucher; unlike getBillPreview it sends no
    	         // TagNo and sets an empty message on success.
    	         CombineDataSet u= new CombineDataSet();
		try 
		{
			String C_URL="http://api.orderdesk.example/LiveOrder.asmx/BillFormatByCompanyIDVoucher?";
			String completeURL="http://api.orderdesk.example/LiveOrder.asmx/BillFormatByCompanyIDVoucher?";
			
			
			String []key={"CompanyID","Voucher"};
			String []values={CompanyID,sVoucher};
			
			for(int i=0;i<key.length;i++)
			{
				if(i==0)
				{
					completeURL=completeURL+key[i]+"="+values[i];
				}
				else
				{
					completeURL=completeURL+"&"+key[i]+"="+values[i];
				}
			}
			System.out.println("complete url=   "+completeURL);

			if (Build.VERSION.SDK_INT > 9)
			{
				
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
			}
			
			JSONObject jsonObj;
			jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
					.httpPost(C_URL,values,key)));
			
			    try
			    {
				      JSONObject objDetails=jsonObj.getJSONObject("Details");
			          String status=objDetails.getString("Status");
			          
			          if(status.equalsIgnoreCase("Sucess"))
			          {
			        	  u.setJosnObj(objDetails);
			        	  u.setStatus(status);
			        	  u.setMessage("");
			          }
			          else
			          {
    			          String Msg=objDetails.getString("Message");
    			           u.setMessage(Msg);
			        	   u.setStatus(status);
			          }
	           } 
	           catch (Exception e) 
			   {
				//ERROR IN JSON FILE
		        e.printStackTrace();
		        u=null;
			}
        return u;
		}
		catch (Exception e) 
		{
			// ERROR IN CONVERTING URL
			e.printStackTrace();
		}
		return null; 
		
 }
	
	
	
	
	
	
	//UPLOAD ORDER DATA
	
	public static String uploadData(ArrayList<String> OrderId,ArrayList<String> OrderNo,ArrayList<String> Custid,ArrayList<String> CmpId,ArrayList<String> SalesmanType,ArrayList<String> SId,ArrayList<String> Productcode,ArrayList<String> quantity,ArrayList<String> Free,String lat,String lng,String address,String gpsid)
	{
		// Uploads order lines and reports the outcome as a plain string: "Sucess" or "Falure" from
		// the Details status, or null when the request or reply could not be handled.
		String strStatus;
				try 
		{
			
	      // userType is fixed at "1" and sent as the last parameter.
	      String userType="1";
			
			String C_URL="http://api.orderdesk.example/LiveOrder.asmx/InsertOrderDetail?";
			String CompleteURL="http://api.orderdesk.example/LiveOrder.asmx/InsertOrderDetail?";
			
			
			String []key={"OrderID","OrderNo","CustomerID","CompanyID","Type","Sid","ProductCode","Quantity","Free","Lat","Lng","Address","GpsID","userType"};
			// Each list is sent as its toString text with separators collapsed: ["A","_","B"]
			// prints "[A, _, B]", replaceAll turns ", _, " into "_" giving "[A_B]", and remaining
			// spaces are removed, so ["1","2"] becomes "[1,2]". Here lat and lng lose their spaces
			// while address, gpsid and userType have spaces replaced by "%20", for example "MG
			// Road" becomes "MG%20Road".
			String []values={OrderId.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),OrderNo.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),Custid.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),CmpId.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""), SalesmanType.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),SId.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),Productcode.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""), quantity.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),Free.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),lat.toString().trim().replaceAll(" ",""),lng.toString().trim().replaceAll(" ",""),address.toString().trim().replaceAll(" ","%20"),gpsid.toString().trim().replaceAll(" ","%20"),userType.trim().replaceAll(" ","%20")};
			for(int i=0;i<key.length;i++)
			{
				if(i==0)
				{
					CompleteURL=CompleteURL+key[i]+"="+values[i];
				}
				else
				{
					CompleteURL=CompleteURL+"&"+key[i]+"="+values[i];
				}
			}
			System.out.println("complete url  =   "+CompleteURL);

			
			if (Build.VERSION.SDK_INT > 9)
			{
				
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
			}
			
			JSONObject jsonObj;
			jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
					.httpPost(C_URL,values,key)));
			
			
			
			  // The whole parsed reply is printed, not only Details.
			  System.out.println("upload Response=   "+jsonObj);
			
			    try
			    {
				      JSONObject objDetails=jsonObj.getJSONObject("Details");
			          String status=objDetails.getString("Status");
			          if(status.equalsIgnoreCase("Sucess"))
			          {
			        	   // Any status other than "Sucess" (ignoring case) is reported as
			        	   // "Falure"; the server's Message is not returned.
			        	   strStatus="Sucess";
			          }
			          else
			          {
			        	   strStatus="Falure";
			          }
	           } 
	           catch (Exception e) 
			   {
				//ERROR IN JSON FILE
		        e.printStackTrace();
		        // A reply without Details or Status gives null here, the same value as a failed
		        // request.
		        strStatus=null;
			}
        return strStatus;
		}
		catch (Exception e) 
		{
			// ERROR IN CONVERTING URL
			e.printStackTrace();
		}
		return null; 
		
	}
	
	//UPLOAD ORDER DATA, MARKED AS COMING FROM eOrder
	
		public static CombineDataSet uploadDataActual(ArrayList<String> OrderId,ArrayList<String> OrderNo,ArrayList<String> Custid,ArrayList<String> CmpId,ArrayList<String> SalesmanType,ArrayList<String> SId,ArrayList<String> Productcode,ArrayList<String> quantity,ArrayList<String> Free,String lat,String lng,String address,String gpsid)
		{
			// Uploads order lines like uploadData but returns a CombineDataSet and adds a fixed
			// OrderFrom value. Success stores Details, "Sucess" and the Message; failure stores
			// "Falure" and the Message.
			CombineDataSet c=new CombineDataSet();
		          String userType="1";
				try 
				{
						String C_URL="http://api.orderdesk.example/LiveOrder.asmx/InsertOrderDetail?";
						String CompleteURL="http://api.orderdesk.example/LiveOrder.asmx/InsertOrderDetail?";
					
					String []key={"OrderID","OrderNo","CustomerID","CompanyID","Type","Sid","ProductCode","Quantity","Free","Lat","Lng","Address","GpsID","userType","OrderFrom"};
					// Unlike uploadData, spaces in lat and lng become "%20" instead of being
					// removed, and spaces in userType are removed; the list fields follow the same
					// "[A_B]" collapsing.
					String []values={OrderId.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),OrderNo.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),Custid.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),CmpId.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""), SalesmanType.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),SId.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),Productcode.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""), quantity.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),Free.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),lat.toString().trim().replaceAll(" ","%20"),lng.toString().trim().replaceAll(" ","%20"),address.toString().trim().replaceAll(" ","%20"),gpsid.toString().trim().replaceAll(" ","%20"),userType.trim().replaceAll(" ",""),"eOrder"};
					for(int i=0;i<key.length;i++)
					{
						if(i==0)
						{
							CompleteURL=CompleteURL+key[i]+"="+values[i];
						}
						else
						{
							CompleteURL=CompleteURL+"&"+key[i]+"="+values[i];
						}
					}
					System.out.println("complete url  =   "+CompleteURL);

					
					if (Build.VERSION.SDK_INT > 9)
					{
						
					      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					      StrictMode.setThreadPolicy(policy);
					}
					
					JSONObject jsonObj;
					jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
							.httpPost(C_URL,values,key)));
					
					
					
					  System.out.println("upload Response=   "+jsonObj);
					
					    try
					    {
						      JSONObject objDetails=jsonObj.getJSONObject("Details");
					          String status=objDetails.getString("Status");
					          if(status.equalsIgnoreCase("Sucess"))
					          {
					        	  c.setJosnObj(objDetails);
					        	    c.setStatus("Sucess");
					        	    
					        	    // Success also needs a Message field; if it is missing, the
					        	    // status already set is lost because the catch below replaces
					        	    // the whole result with null.
					        	    c.setMessage(objDetails.getString("Message"));
					        	   
					          }
					          else
					          {
					        	  c.setStatus("Falure");
				        	      c.setMessage(objDetails.getString("Message"));
					          }
			            } 
			           catch (Exception e) 
					   {
						//ERROR IN JSON FILE
						e.printStackTrace();
						c=null;
					}
		        return c;
				}
				catch (Exception e) 
				{
					// ERROR IN CONVERTING URL
					e.printStackTrace();
				}
				return null; 
				
		}
	
	
	//UPLOAD ORDER DATA WITH REMARKS, VERSION, OTHERS, TRANSPORT (DELIVERY MODE) AND PAYMODE (PRIORITY)
	// The fields are the ones the order list writes to its offline file for the same orders.
	// act is not used here; both callers pass null.
	
		public static CombineDataSet uploadDataActualRest(ArrayList<String> OrderId,ArrayList<String> OrderNo,ArrayList<String> Custid,ArrayList<String> CmpId,ArrayList<String> SalesmanType,ArrayList<String> SId,ArrayList<String> Productcode,ArrayList<String> quantity,ArrayList<String> Free,String lat,String lng,String address,String gpsid,String userType,String orderFrom,String orderRemark,String version,String others,String transport,String paymode,Activity act)
		{
			// Full order upload with twenty parameters: the fourteen of uploadDataActual plus
			// caller-given OrderFrom, remarks, version, others, transport and paymode. Success
			// stores Details, "Sucess" and the Message; failure stores "Falure" and the Message;
			// errors give null.
			CombineDataSet c=new CombineDataSet();
				try 
				{
						String C_URL="http://api.orderdesk.example/LiveOrder.asmx/InsertOrderDetail?";
						String CompleteURL="http://api.orderdesk.example/LiveOrder.asmx/InsertOrderDetail?";
					
					String []key={"OrderID","OrderNo","CustomerID","CompanyID","Type","Sid","ProductCode","Quantity","Free","Lat","Lng","Address","GpsID","userType","OrderFrom","OrderRemarks","Version","Others","Transport","Paymode"};
					// orderFrom, version and others pass through untouched, while orderRemark,
					// transport and paymode get the same collapsing and space removal as the lists
					// but without brackets, for example "Cash, _, Card" becomes "Cash_Card" and
					// "by hand" becomes "byhand". A null for any of those three, or for lat, lng,
					// address, gpsid or userType, throws into the outer catch and returns null.
					String []values={OrderId.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),OrderNo.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),Custid.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),CmpId.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""), SalesmanType.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),SId.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),Productcode.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""), quantity.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),Free.toString().replaceAll(", _, ","_").trim().replaceAll(" ",""),lat.toString().trim().replaceAll(" ","%20"),lng.toString().trim().replaceAll(" ","%20"),address.toString().trim().replaceAll(" ","%20"),gpsid.toString().trim().replaceAll(" ","%20"),userType.trim().replaceAll(" ",""),orderFrom,orderRemark.replaceAll(", _, ","_").trim().replaceAll(" ",""),version,others,transport.replaceAll(", _, ","_").trim().replaceAll(" ",""),paymode.replaceAll(", _, ","_").trim().replaceAll(" ","")};
					for(int i=0;i<key.length;i++)
					{
						if(i==0)
						{
							CompleteURL=CompleteURL+key[i]+"="+values[i];
						}
						else
						{
							CompleteURL=CompleteURL+"&"+key[i]+"="+values[i];
						}
					}
					System.out.println("complete url  =   "+CompleteURL);

					
					if (Build.VERSION.SDK_INT > 9)
					{
						
					      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					      StrictMode.setThreadPolicy(policy);
					}
					
					JSONObject jsonObj;
					jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
							.httpPost(C_URL,values,key)));
					
					
					
					  System.out.println("upload Response=   "+jsonObj);
					
					    try
					    {
						      JSONObject objDetails=jsonObj.getJSONObject("Details");
					          String status=objDetails.getString("Status");
					          if(status.equalsIgnoreCase("Sucess"))
					          {
					        	  c.setJosnObj(objDetails);
					        	    c.setStatus("Sucess");
					        	    
					        	    c.setMessage(objDetails.getString("Message"));
					        	   
					          }
					          else
					          {
					        	  c.setStatus("Falure");
				        	      c.setMessage(objDetails.getString("Message"));
					          }
			            } 
			           catch (Exception e) 
					   {
						//ERROR IN JSON FILE
						e.printStackTrace();
						c=null;
					}
		        return c;
				}
				catch (Exception e) 
				{
					// ERROR IN CONVERTING URL
					e.printStackTrace();
				}
				return null; 
				
		}
	
	
	//UPLOAD COLLECTIONS
	/*CompanyID
	CollectionIDArray
	PaymentTypeArray
	AmountArray
	ChequeDDNoArray
	ChequeDDDateArray
	CollectionDateArray
	SalesmanRowID*/
	public static String uploadCollection(String CompanyID,ArrayList<String> CollectionID,ArrayList<String> PaymentType,ArrayList<String> Amount,ArrayList<String> ChequeDDNo,ArrayList<String> ChequeddDate,ArrayList<String> CollectionDate,String SalesmanRowID,String Lat,String Lng,String GPSID,String Address,String ActionType,ArrayList<String> partyId)
	{
				// Uploads collection entries and answers "Sucess", "Falure" or null. The lists are
				// sent as plain toString text with no collapsing, so ["10","20"] goes out as "[10,
				// 20]" with its spaces kept.
				try 
		{
	
			String C_URL="http://api.orderdesk.example/LiveOrder.asmx/Collection?";
			String CompleteURL="http://api.orderdesk.example/LiveOrder.asmx/Collection?";
			
			
			String []key={"CompanyID","CollectionIDArray","PaymentTypeArray","AmountArray","ChequeDDNoArray","ChequeDDDateArray","CollectionDateArray","SalesmanRowID","Lat","Lng","GPSID","Address","ActionType","PartyIDArray"};
			// Fourteen values for fourteen keys; partyId is last, matching PartyIDArray.
			String []values={CompanyID,CollectionID.toString(),PaymentType.toString(),Amount.toString(),ChequeDDNo.toString(),ChequeddDate.toString(), CollectionDate.toString(),SalesmanRowID,Lat,Lng,GPSID,Address,ActionType,partyId.toString()};
			for(int i=0;i<key.length;i++)
			{
				if(i==0)
				{
					CompleteURL=CompleteURL+key[i]+"="+values[i];
				}
				else
				{
					CompleteURL=CompleteURL+"&"+key[i]+"="+values[i];
				}
			}
			System.out.println("complete url  =   "+CompleteURL);

			
			if (Build.VERSION.SDK_INT > 9)
			{
				
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
			}
			
			JSONObject jsonObj;
			jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
					.httpPost(C_URL,values,key)));
			
			
			
			  System.out.println("upload Response=   "+jsonObj);
			
			    try
			    {
				      JSONObject objDetails=jsonObj.getJSONObject("Details");
			          String status=objDetails.getString("Status");
			          if(status.equalsIgnoreCase("Sucess"))
			          {
			        	  // The return happens inside the inner try, so the status string leaves
			        	  // the method directly.
			        	  return "Sucess";
			          }
			          else
			          {
			        	  return "Falure";
			          }
	           } 
	           catch (Exception e) 
			   {
				//ERROR IN JSON FILE
		        e.printStackTrace();
			}
        // Reached only after the inner catch, that is when the reply lacks Details or Status.
        return null;
		}
		catch (Exception e) 
		{
			// ERROR IN CONVERTING URL
			e.printStackTrace();
		}
		return null; 
		
	}
	
	public static CombineDataSet Dowloadtag(String cmpnyID,String sid)
	{
		// Downloads tags for a company and salesman; success keeps Details and status, failure the
		// Message and status.
		CombineDataSet u= new CombineDataSet();
		try 
		{
			String C_URL="http://api.orderdesk.example/LiveOrder.asmx/LiveOrderDownloadTag?";
			String completeURL="http://api.orderdesk.example/LiveOrder.asmx/LiveOrderDownloadTag?";
			
		String []key={"DateTime","CompanyID","SalemanID"};
			// DateTime is always sent as an empty value; only the company and salesman ids come
			// from the caller.
			String []values={"",cmpnyID,sid};
			
			for(int i=0;i<key.length;i++)
			{
				if(i==0)
				{
					completeURL=completeURL+key[i]+"="+values[i];
				}
				else
				{
					completeURL=completeURL+"&"+key[i]+"="+values[i];
				}
			}
			System.out.println("complete url=   "+completeURL);

			
			if (Build.VERSION.SDK_INT > 9)
			{
				
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
			}
			
			JSONObject jsonObj;
			jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
					.httpPost(C_URL,values,key)));
			// Prints the whole parsed reply before Details is read.
			System.out.println("rrrrrrrrrrrrr  "+jsonObj);
			    try
			    {
				      JSONObject objDetails=jsonObj.getJSONObject("Details");
			          String status=objDetails.getString("Status");
			          
			          if(status.equalsIgnoreCase("Sucess"))
			          {
			        	   u.setJosnObj(objDetails);
			        	   u.setStatus(status);
			          }
			          else
			          {
    			          String Msg=objDetails.getString("Message");
    			           u.setMessage(Msg);
    			           u.setStatus(status);
			          }
	           } 
	           catch (Exception e) 
			   {
				//ERROR IN JSON FILE
		        e.printStackTrace();
		        u=null;
			}
        return u;
	}
	catch (Exception e) 
	{
		// ERROR IN CONVERTING URL
		e.printStackTrace();
	}
	
	return null;
	}
	
	public static String uploadTagCollection(String CmpId,String TagNo,ArrayList<String> TagDetailsArray,ArrayList<String> VoucherArray,ArrayList<String> PaymentDateArray,ArrayList<String> RcptAmtArray,ArrayList<String> ShortArray,ArrayList<String> ChqNoArray,ArrayList<String> ChqDateArray,ArrayList<String> RemarkArray,ArrayList<String> BankArray,ArrayList<String> BranchArray,ArrayList<String> ItemArray,ArrayList<String> QtyArray,ArrayList<String> PartyCodeArray,ArrayList<String> SalesmanID,ArrayList<String> SVoucherArray,ArrayList<String> billNoArray,ArrayList<String> perticulartArray,ArrayList<String> adjustBillRemarkArray)
	{
				// Uploads a tag's collection lines as list toString texts and answers "Sucess",
				// "Falure" or null, like uploadCollection.
				try 
		{
			String C_URL="http://api.orderdesk.example/LiveOrder.asmx/LiveOrderTagUpload?";
			String CompleteURL="http://api.orderdesk.example/LiveOrder.asmx/LiveOrderTagUpload?";
			
			String []key={"CompanyID","TAGNO","TagDetailIDArray","VOUCHERArray","PYMNTDATEArray","RCPTAMTArray","SHORTArray","CHQNOArray","CHQDTArray","REMARKArray","BankArray","BranchArray","ItemArray","QtyArray","PartyCodeArray","SalesmanIDArray","SVOUCHERArray","BillNoArray","perticularArray","adjBillRemarkArray","PaymentType","MID","TID","CardHolder","TxnID","AuthID"};
			// The twenty caller lists fill the first twenty keys in order; PaymentType is fixed at
			// "1" and MID, TID, CardHolder, TxnID and AuthID are always sent empty, giving
			// twenty-six values for twenty-six keys.
			String []values={CmpId,TagNo,TagDetailsArray.toString(),VoucherArray.toString(),PaymentDateArray.toString(),RcptAmtArray.toString(),ShortArray.toString(),ChqNoArray.toString(),ChqDateArray.toString(),RemarkArray.toString(),BankArray.toString(),BranchArray.toString(),ItemArray.toString(),QtyArray.toString(),PartyCodeArray.toString(),SalesmanID.toString(),SVoucherArray.toString(),billNoArray.toString(),perticulartArray.toString(),adjustBillRemarkArray.toString(),"1","","","","",""};           
			for(int i=0;i<key.length;i++)
			{
				if(i==0)
				{
					CompleteURL=CompleteURL+key[i]+"="+values[i];
				}
				else
				{
					CompleteURL=CompleteURL+"&"+key[i]+"="+values[i];
				}
			}
			System.out.println("complete url  =   "+CompleteURL);

			
			if (Build.VERSION.SDK_INT > 9)
			{
				
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
			}
			
			JSONObject jsonObj;
			jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
					.httpPost(C_URL,values,key)));
			
			
			
			  System.out.println("upload Response=   "+jsonObj);
			
			    try
			    {
				      JSONObject objDetails=jsonObj.getJSONObject("Details");
			          String status=objDetails.getString("Status");
			          if(status.equalsIgnoreCase("Sucess"))
			          {
			        	  return "Sucess";
			          }
			          else
			          {
			        	  return "Falure";
			          }
	           } 
	           catch (Exception e) 
			   {
				//ERROR IN JSON FILE
		        e.printStackTrace();
			}
        return null;
		}
		catch (Exception e) 
		{
			// ERROR IN CONVERTING URL
			e.printStackTrace();
		}
		return null; 
		
	}
	
	//FOR TAG ENTERY
  public static String uploadCollectionNew(String CmpId,String TagNo,ArrayList<String> TagDetailsArray,ArrayList<String> VoucherArray,ArrayList<String> PaymentDateArray,ArrayList<String> RcptAmtArray,ArrayList<String> ShortArray,ArrayList<String> ChqNoArray,ArrayList<String> ChqDateArray,ArrayList<String> RemarkArray,ArrayList<String> BankArray,ArrayList<String> BranchArray,ArrayList<String> ItemArray,ArrayList<String> QtyArray,ArrayList<String> PartyCodeArray,ArrayList<String> SalesmanID,ArrayList<String> SVoucherArray,ArrayList<String> billNoArray,ArrayList<String> perticulartArray,ArrayList<String> adjustBillRemarkArray,ArrayList<String> PaymentType,String rrefNo,String authCode,String transId,String cardOrBarcode,ArrayList<String> otherOption)
	{
				// Same endpoint and first twenty fields as uploadTagCollection, but the payment
				// type is a per-line list and the card fields come from the caller; it answers
				// "Sucess", "Falure" or null.
				try 
		{
			String C_URL="http://api.orderdesk.example/LiveOrder.asmx/LiveOrderTagUpload?";
			String CompleteURL="http://api.orderdesk.example/LiveOrder.asmx/LiveOrderTagUpload?";
			
			String []key={"CompanyID","TAGNO","TagDetailIDArray","VOUCHERArray","PYMNTDATEArray","RCPTAMTArray","SHORTArray","CHQNOArray","CHQDTArray","REMARKArray","BankArray","BranchArray","ItemArray","QtyArray","PartyCodeArray","SalesmanIDArray","SVOUCHERArray","BillNoArray","perticularArray","adjBillRemarkArray","ArrayPaymentType","MID","TID","AuthID","TxnID","CardHolder","ArrayOtherStatus"};
			// Pairing is by position and the key order here differs from uploadTagCollection: MID
			// takes rrefNo, TID is always empty, AuthID takes authCode, TxnID takes transId,
			// CardHolder takes cardOrBarcode and ArrayOtherStatus takes otherOption, twenty-seven
			// in all.
			String []values={CmpId,TagNo,TagDetailsArray.toString(),VoucherArray.toString(),PaymentDateArray.toString(),RcptAmtArray.toString(),ShortArray.toString(),ChqNoArray.toString(),ChqDateArray.toString(),RemarkArray.toString(),BankArray.toString(),BranchArray.toString(),ItemArray.toString(),QtyArray.toString(),PartyCodeArray.toString(),SalesmanID.toString(),SVoucherArray.toString(),billNoArray.toString(),perticulartArray.toString(),adjustBillRemarkArray.toString(),PaymentType.toString(),rrefNo,"",authCode,transId,cardOrBarcode,otherOption.toString()};           
			for(int i=0;i<key.length;i++)
			{
				if(i==0)
				{
					CompleteURL=CompleteURL+key[i]+"="+values[i];
				}
				else
				{
					CompleteURL=CompleteURL+"&"+key[i]+"="+values[i];
				}
			}
			System.out.println("complete url  =   "+CompleteURL);

			
			if (Build.VERSION.SDK_INT > 9)
			{
				
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
			}
			
			JSONObject jsonObj;
			jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
					.httpPost(C_URL,values,key)));
			
			
			
			  System.out.println("upload Response=   "+jsonObj);
			
			    try
			    {
				      JSONObject objDetails=jsonObj.getJSONObject("Details");
			          String status=objDetails.getString("Status");
			          if(status.equalsIgnoreCase("Sucess"))
			          {
			        	  return "Sucess";
			          }
			          else
			          {
			        	  return "Falure";
			          }
	           } 
	           catch (Exception e) 
			   {
				//ERROR IN JSON FILE
		        e.printStackTrace();
			}
        return null;
		}
		catch (Exception e) 
		{
			// ERROR IN CONVERTING URL
			e.printStackTrace();
		}
		return null; 
		
	}
	
 
  //uploadlatlong
              public static CombineDataSet uploadlatlong(String cmpID,String PartyCode,String strLat,String strLong)
              {
  
  			// Saves a party's coordinates. Success stores Details, "Sucess" and an empty message;
  			// failure stores "Falure" and the Message. The reply-parsing catch does not null the
  			// result, so a reply without Status returns an empty CombineDataSet rather than null.
  			CombineDataSet c=new CombineDataSet();
  			try 
  			{
  	
  				String C_URL="http://api.orderdesk.example/LiveOrder.asmx/AddPartyLatLng?";
  				String CompleteURL="http://api.orderdesk.example/LiveOrder.asmx/AddPartyLatLng?";
  				
  				
  				// The company key is spelled "Companyid" for this endpoint, lower-case i.
  				String []key={"Companyid","PartyCode","Lat","Lng"};
  				String []values={cmpID,PartyCode,strLat,strLong};
  				
  				for(int i=0;i<key.length;i++)
  				{
  					if(i==0)
  					{
  						CompleteURL=CompleteURL+key[i]+"="+values[i];
  					}
  					else
  					{
  						CompleteURL=CompleteURL+"&"+key[i]+"="+values[i];
  					}
  				}
  				System.out.println("complete url  =   "+CompleteURL);
  

  				if (Build.VERSION.SDK_INT > 9)
  				{
  					
  				      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
  				      StrictMode.setThreadPolicy(policy);
  				}
  				
  				JSONObject jsonObj;
  				jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
  						.httpPost(C_URL,values,key)));
  				
  				
  				
  				  System.out.println("upload Response=   "+jsonObj);
  				
  				    try
  				    {
  					      JSONObject objDetails=jsonObj.getJSONObject("Details");
  				          String status=objDetails.getString("Status");
  				          if(status.equalsIgnoreCase("Sucess"))
  				          {
  				        	    c.setJosnObj(objDetails);
  				        	    c.setStatus("Sucess");
  				        	    c.setMessage("");
  				          }
  				          else
  				          {
  				        	    c.setStatus("Falure");
  				        	    // If the failure reply has no Message, the result keeps the
  				        	    // "Falure" status with no message set.
  				        	    c.setMessage(objDetails.getString("Message"));
  				          }
  		           } 
  		           catch (Exception e) 
  				   {
  					// an unreadable response still returns the partly filled result
  				}
  		        return c;
  			}
  			catch (Exception e) 
  			{
  				// ERROR IN CONVERTING URL
  				e.printStackTrace();
  			}
  			return null; 
  			
  	}
  
  //uploadlatlong together with the party's MargPay mobile and email
              public static CombineDataSet uploadlatlongEmailMob(String cmpID,String PartyCode,String strLat,String strLong,String strMobile,String strEmail)
              {
  
  			// Saves a party's coordinates together with a mobile number and email, answering in
  			// the same shape as uploadlatlong.
  			CombineDataSet c=new CombineDataSet();
  			try 
  			{
  	
  				String C_URL="http://api.orderdesk.example/LiveOrder.asmx/AddPartyLatLngEmailMob?";
  				String CompleteURL="http://api.orderdesk.example/LiveOrder.asmx/AddPartyLatLngEmailMob?";
  				
  				
  				String []key={"Companyid","PartyCode","Lat","Lng","Mobile","Email"};
  				String []values={cmpID,PartyCode,strLat,strLong,strMobile,strEmail};
  				
  				for(int i=0;i<key.length;i++)
  				{
  					if(i==0)
  					{
  						CompleteURL=CompleteURL+key[i]+"="+values[i];
  					}
  					else
  					{
  						CompleteURL=CompleteURL+"&"+key[i]+"="+values[i];
  					}
  				}
  				System.out.println("complete url  =   "+CompleteURL);
  

  				if (Build.VERSION.SDK_INT > 9)
  				{
  					
  				      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
  				      StrictMode.setThreadPolicy(policy);
  				}
  				
  				JSONObject jsonObj;
  				jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
  						.httpPost(C_URL,values,key)));
  				
  				
  				
  				  System.out.println("upload Response=   "+jsonObj);
  				
  				    try
  				    {
  					      JSONObject objDetails=jsonObj.getJSONObject("Details");
  				          String status=objDetails.getString("Status");
  				          // the caller shows Message in a toast after success and failure
  				          if(status.equalsIgnoreCase("Sucess"))
  				          {
  				        	    c.setJosnObj(objDetails);
  				        	    c.setStatus("Sucess");
  				        	    // Here success also reads Message; if it is missing, the returned
  				        	    // result already holds Details and "Sucess" but no message.
  				        	    c.setMessage(objDetails.getString("Message"));
  				          }
  				          else
  				          {
  				        	    c.setStatus("Falure");
  				        	    c.setMessage(objDetails.getString("Message"));
  				          }
  		           } 
  		           catch (Exception e) 
  				   {
  					// an unreadable response still returns the partly filled result
  				}
  		        return c;
  			}
  			catch (Exception e) 
  			{
  				// ERROR IN CONVERTING URL
  				e.printStackTrace();
  			}
  			return null; 
  			
  	}
  
  //salesman's visit to a party
              public static CombineDataSet salesManVisitToParty(String SalesmanID,String PartyCode,String Type,String Remark)
              {
  
  			// Records a salesman's visit to a party with a type and remark, answering in the same
  			// shape as uploadlatlong, including returning a partly filled result on a bad reply.
  			CombineDataSet c=new CombineDataSet();
  			try 
  			{
  	
  				String C_URL="http://api.orderdesk.example/LiveOrder.asmx/SalesManVisitToParty?";
  				String CompleteURL="http://api.orderdesk.example/LiveOrder.asmx/SalesManVisitToParty?";
  				
  				
  				String []key={"SalesmanID","PartyCode","Type","Remark"};
  				// The remark is sent as given, spaces included, with no trimming.
  				String []values={SalesmanID,PartyCode,Type,Remark};
  				
  				for(int i=0;i<key.length;i++)
  				{
  					if(i==0)
  					{
  						CompleteURL=CompleteURL+key[i]+"="+values[i];
  					}
  					else
  					{
  						CompleteURL=CompleteURL+"&"+key[i]+"="+values[i];
  					}
  				}
  				System.out.println("complete url  =   "+CompleteURL);
  

  				if (Build.VERSION.SDK_INT > 9)
  				{
  					
  				      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
  				      StrictMode.setThreadPolicy(policy);
  				}
  				
  				JSONObject jsonObj;
  				jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
  						.httpPost(C_URL,values,key)));
  				
  				
  				
  				  System.out.println("upload Response=   "+jsonObj);
  				
  				    try
  				    {
  					      JSONObject objDetails=jsonObj.getJSONObject("Details");
  				          String status=objDetails.getString("Status");
  				          if(status.equalsIgnoreCase("Sucess"))
  				          {
  				        	    c.setJosnObj(objDetails);
  				        	    c.setStatus("Sucess");
  				        	    c.setMessage("");
  				          }
  				          else
  				          {
  				        	    c.setStatus("Falure");
  				        	    c.setMessage(objDetails.getString("Message"));
  				          }
  		           } 
  		           catch (Exception e) 
  				   {
  					// an unreadable response still returns the partly filled result
  				}
  		        return c;
  			}
  			catch (Exception e) 
  			{
  				// ERROR IN CONVERTING URL
  				e.printStackTrace();
  			}
  			return null; 
  			
  	}
  
public static CombineDataSet pushSaleSync(String cmpId,String code)
{
	   // Requests a company's expiry and dump items for one party code, always from index "0";
	   // success keeps Details with an empty message, failure the Message.
	   CombineDataSet u= new CombineDataSet();
	try 
	{
		String C_URL="http://api.orderdesk.example/LiveOrder.asmx/CompanyAllExpiryDumpItem?";
		String completeURL="http://api.orderdesk.example/LiveOrder.asmx/CompanyAllExpiryDumpItem?";
		

		String []key={"VCompanyID","vIndex","PartyCode"};
		// vIndex is fixed at "0", so every call starts at the same position.
		String []values={cmpId,"0",code};
		
		
		
		for(int i=0;i<key.length;i++)
		{
			if(i==0)
			{
				completeURL=completeURL+key[i]+"="+values[i];
			}
			else
			{
				completeURL=completeURL+"&"+key[i]+"="+values[i];
			}
		}
		System.out.println("complete url=   "+completeURL);

		
		if (Build.VERSION.SDK_INT > 9)
		{
			
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		}
		
		JSONObject jsonObj;
		jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
				.httpPost(C_URL,values,key)));
		  
		    try
		    {
			      JSONObject objDetails=jsonObj.getJSONObject("Details");
		          String status=objDetails.getString("Status");
		          
		          if(status.equalsIgnoreCase("Sucess"))
		          {
		        	     u.setJosnObj(objDetails);
		        	    
		        	    u.setStatus(status);
		        	    u.setMessage("");
		          }
		          else
		          {
			          String Msg=objDetails.getString("Message");
			           u.setMessage(Msg);
			           u.setStatus(status);
		          }
           } 
           catch (Exception e) 
		   {
			//ERROR IN JSON FILE
	        e.printStackTrace();
	        u=null;
		}
    return u;
}
catch (Exception e) 
{
	// ERROR IN CONVERTING URL
	e.printStackTrace();
}

return null;
}

 //OTHER TRANSACTIONS (SALE / PURCHASE) SINCE THE LAST SYNC TIME
 // Success is spelled "Success" here. The whole response, not only Details, is kept as JosnObj.
 public static CombineDataSet SyncOtherTransaction(String CompanyID,String Type,String datetime)
 {
	// Fetches other transactions of a given type since a time from a different host than the other
	// methods.
	CombineDataSet u= new CombineDataSet();
	try 
	{
		String C_URL="https://services.vendor.example/LiveOrder.asmx/LiveOrderDispatchRetail?";
		String completeURL="https://services.vendor.example/LiveOrder.asmx/LiveOrderDispatchRetail?";
		
		
		String []key={"CompanyID","Type","Datetime"};
		String []values={CompanyID,Type,datetime};
		
		for(int i=0;i<key.length;i++)
		{
			if(i==0)
			{
				completeURL=completeURL+key[i]+"="+values[i];
			}
			else
			{
				completeURL=completeURL+"&"+key[i]+"="+values[i];
			}
		}
		System.out.println("complete url=   "+completeURL);

		
		if (Build.VERSION.SDK_INT > 9)
		{
			
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		}
		
		JSONObject jsonObj;
		jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
				.httpPost(C_URL,values,key)));
		  
		    try
		    {
			      JSONObject objDetails=jsonObj.getJSONObject("Details");
		          String status=objDetails.getString("Status");
		          
		          if(status.equalsIgnoreCase("Success"))
		          {
		        	   // Success needs Datetime inside Details even though the whole reply is
		        	   // stored; failure needs Message, and either missing field gives null.
		        	   String dt=objDetails.getString("Datetime");
		        	   u.setJosnObj(jsonObj);
		        	   u.setDatetime(dt);
		        	   u.setStatus(status);
		          }
		          else
		          {
			          String Msg=objDetails.getString("Message");
			           u.setMessage(Msg);
		        	   u.setDatetime("");
		        	   u.setStatus(status);
		          }
           } 
           catch (Exception e) 
		   {
			//ERROR IN JSON FILE
	        e.printStackTrace();
	        u=null;
		}
    return u;
}
catch (Exception e) 
{
	// ERROR IN CONVERTING URL
	e.printStackTrace();
}

return null;
}

 //LOGIN AND DOWNLOAD, WITHOUT RX: the same request and answer as the Retrofit calls
 // ValidateRegistrationSync2018_01 (syncType "01": product master) and _02 (syncType "02":
 // other transactions), made on the calling thread.
 public static CombineDataSet loginAndLoadData(String Username,String Password,String datetime,String strIMEI,String SinkType,String cmpID,String lat,String lng,String address,String gpsID,String vIndex,String syncType)
 {
	// the device id goes out with "|2" added, and the demo login always sends "0|2",
	// exactly as ServiceRequests sends it
	strIMEI=strIMEI+"|2";
	// The append happens first, so a demo login replaces the whole id: "12345" normally goes out
	// as "12345|2", a demo login sends "0|2", and a null id becomes "null|2" through string
	// concatenation. A null Username throws to the caller because this test is outside the try.
	if(Username.equalsIgnoreCase("demo") && Password.equalsIgnoreCase("demo") && cmpID.equalsIgnoreCase("1"))
	{
		strIMEI="0|2";
	}
	
	CombineDataSet u= new CombineDataSet();
	try 
	{
		// The path ends with the sync type, for example "01" gives BASE_URL +
		// "eBusiness/ValidateRegistrationSync2018_01"; the post goes to that address without the
		// "?" that only the log copy carries.
		String C_URL=ServiceInterface.BASE_URL+"eBusiness/ValidateRegistrationSync2018_"+syncType;
		String completeURL=C_URL+"?";
		
		// the sync type sent is always "2" and the user type "S", as in the Retrofit calls
		String []key={"Username","Password","Datetime","IEMI","SinkType","CompanyID","Lat","Lng","Address","GpsID","vIndex","UserType"};
		// gpsID loses newlines and spaces before sending, so "ab c\n" goes out as "abc"; a null
		// gpsID throws inside the try and the method returns null.
		String []values={Username,Password,datetime,strIMEI,"2",cmpID,lat,lng,address,gpsID.replaceAll("\n","").replaceAll(" ","").trim(),vIndex,"S"};
		
		for(int i=0;i<key.length;i++)
		{
			// the URL is only printed, so the password is masked
			String shown=key[i].equals("Password") ? "****" : values[i];
			if(i==0)
			{
				completeURL=completeURL+key[i]+"="+shown;
			}
			else
			{
				completeURL=completeURL+"&"+key[i]+"="+shown;
			}
		}
		System.out.println("complete url=   "+completeURL);
		
		
		if (Build.VERSION.SDK_INT > 9)
		{
			
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		}
		
		// the body is one JSON string: the encrypted, compressed answer
		String strBody=new JSONTokener(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
				.httpPost(C_URL,values,key))).nextValue().toString();
		
		    try
		    {
		    	  // The body is decrypted with ServiceRequests.marg_key and the result then
		    	  // decompressed before parsing; reversing the two steps, or using this class's
		    	  // key, throws into the inner catch and returns null.
		    	  JSONObject jsonObj=new JSONObject(Utils.decompress(Utils.doDecrypt(strBody, ServiceRequests.marg_key)));
			      JSONObject objDetails=jsonObj.getJSONObject("Details");
		          String status=objDetails.getString("Status");
		          // Message is read before the status test, so a reply without it fails on both
		          // paths. Success is spelled "Success" here, unlike most methods of this class.
		          String Msg=objDetails.getString("Message");
		          
		          if(status.equalsIgnoreCase("Success"))
		          {
		        	  u.setJosnObj(objDetails);
		        	  u.setStatus(status);
		        	  u.setMessage(Msg);
		        	  // LastIndex is required on success and stored as the result's index.
		        	  u.setIndex(objDetails.getString("LastIndex"));
		        	  // Type "01" reads OrderMaxrid and any other type reads DateTime, so a reply
		        	  // missing the field for its type gives null.
		        	  if(syncType.equals("01"))
		        	  {
		        		  u.setOrderMaxrid(objDetails.getString("OrderMaxrid"));
		        	  }
		        	  else
		        	  {
		        		  u.setDatetime(objDetails.getString("DateTime"));
		        	  }
		          }
		          else
		          {
		        	   u.setMessage(Msg);
		        	   u.setStatus(status);
		          }
           } 
           catch (Exception e) 
		   {
			//ERROR IN JSON FILE
	        e.printStackTrace();
	        u=null;
		}
    return u;
}
catch (Exception e) 
{
	// ERROR IN CONVERTING URL
	e.printStackTrace();
}

return null;
}

 public static String CheckVersion()
 {
	 // Asks the server for the current version for a fixed app type, without printing the query.
	 // It returns the version text, "0.0" when the status is not "Sucess", or null when the
	 // request or reply fails.
	 try 
	    {
	       String C_URL="http://api.orderdesk.example/LiveOrder.asmx/VersionCheck?";
	       String CompleteURL="http://api.orderdesk.example/LiveOrder.asmx/VersionCheck?";
			
			
			String []key={"AppType"};
			String []values={"eOrder"};
			for(int i=0;i<key.length;i++)
			{
				if(i==0)
				{
					CompleteURL=CompleteURL+key[i]+"="+values[i];
				}
				else
				{
					CompleteURL=CompleteURL+"&"+key[i]+"="+values[i];
				}
			}

			
			if (Build.VERSION.SDK_INT > 9)
			{
				
			      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			      StrictMode.setThreadPolicy(policy);
			}
			
			JSONObject jsonObj;
			jsonObj = new JSONObject(UtilClassForValidations.convertStringFromInputStream(FCHttpUtil
					.httpPost(C_URL,values,key)));
			
			    try
			    {
				      JSONObject objDetails=jsonObj.getJSONObject("Details");
			          String status=objDetails.getString("Status");
			          if(status.equalsIgnoreCase("Sucess"))
			          {
			        	  // Spaces are removed from the version, so " 2. 1 " comes back as "2.1".
			        	  return objDetails.getString("Version").replaceAll(" ","");
			          }
			          else
			          {
			        	  // "0.0" stands in for any non-success status, so callers comparing
			        	  // versions get a value instead of null.
			        	  return "0.0";
			          }
	           } 
	           catch (Exception e) 
			   {
				//ERROR IN JSON FILE
		        e.printStackTrace();
			}
        return null;
		}
		catch (Exception e) 
		{
			// ERROR IN CONVERTING URL
			e.printStackTrace();
		}
		return null; 
		
	}
 


}
