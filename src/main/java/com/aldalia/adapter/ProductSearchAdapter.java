/*
 * Fills rows of a product search list from ProductMaster items. Each getView call reuses or
 * inflates a row and caches its child views in a ViewHolder. It then sets the image and the name,
 * company, stock and unit fields, and builds a comma-joined price line. Name and stock are
 * coloured by the item's SColour code. Last, it reads user rights from the local database to
 * decide whether to hide the stock field. Picasso loads the image only when the ProductImage
 * preference is YES, and tapping the image opens OpenImageActivity with the item's URL. Most steps
 * sit in try blocks that swallow errors, so a failure stops only the rest of the block it is in.
 */
package com.aldalia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldalia.Message.OpenImageActivity;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Wraps the list handed to the constructor; getCount and every bind read that same list by
 * position.
 */
public class ProductSearchAdapter extends ArrayAdapter<ProductMaster>{
	  	private Context context;
	    private int layoutResourceId;
	    private List<ProductMaster> listItems;

	    /**
	     * Created once per adapter, then opened and closed inside every getView call to read the
	     * user-rights string.
	     */
	    private DataBase db;
		String url;
	    public ProductSearchAdapter(Context context, int layoutResourceId,List<ProductMaster> listItems) {
	        super(context, layoutResourceId, listItems);
	        this.context = context;
	        this.layoutResourceId = layoutResourceId;
	        this.listItems = listItems;

	        db =new DataBase(context);
	    }

	    @SuppressLint("ResourceAsColor")
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        View row = convertView;
	        ViewHolder holder = null;
	        // A null convertView means there is no row to recycle, so a row is inflated and its
	        // child views are looked up once; context must be an Activity or the cast throws.
	        if (row == null) {
	            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	            row = inflater.inflate(layoutResourceId, parent, false);
	            holder = new ViewHolder();

	            holder.itemName = (TextView) row.findViewById(R.id.tvItenName);
	            holder.tvCompany = (TextView) row.findViewById(R.id.tvCompany);
	            holder.tvStock = (TextView) row.findViewById(R.id.tvStock);
	            holder.tvMrp = (TextView) row.findViewById(R.id.tvMrp);
            	holder.tvUnit = (TextView) row.findViewById(R.id.tvUnit);
	              holder.imgProduct = (ImageView) row.findViewById(R.id.imgProduct);
	            row.setTag(holder);
	        } else {
	            // A recycled row carries the holder stored with setTag, so no view lookups are
	            // repeated for it.
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        // The listener is replaced on every bind, so a recycled row opens the image for the
	        // position it now shows rather than the one it was built for.
	        holder.imgProduct.setOnClickListener(new View.OnClickListener() {
	      		
	      		@Override
	      		public void onClick(View v) {
	      			Intent intent =new Intent(context, OpenImageActivity.class);
	      			intent.putExtra("imgURL", listItems.get(position).getImageURL());
	      			 context.startActivity(intent);
	      		}
	      	});
	        
	        // The preference defaults to empty, so images stay hidden unless it holds YES in any
	        // letter case.
	        if(SplashScreen.getPreferences("ProductImage","").equalsIgnoreCase("YES")){
	        	try{
				 	holder.imgProduct.setVisibility(View.VISIBLE);
				 	if(!listItems.get(position).getImageURL().equalsIgnoreCase("")){
						Picasso.get()
				           .load(listItems.get(position).getImageURL())
				           .placeholder(R.drawable.no_photo_one)
				           .error(R.drawable.no_photo_one).into(holder.imgProduct);
				 	}else{
				 		// Cancelling first keeps a Picasso load started for this view's earlier
				 		// position from replacing the placeholder after it is set.
				 		Picasso.get().cancelRequest(holder.imgProduct);
				 		holder.imgProduct.setImageResource(R.drawable.no_photo_one);
				 	}
		       }catch(Exception e){}
	        }
	        else{
	        	 holder.imgProduct.setVisibility(View.GONE);
	        }
	        try{
		        // Runs of spaces collapse to one, e.g. "  Para   500 " becomes "Para 500".
		        holder.itemName.setText(listItems.get(position).getName().toString().trim().replaceAll(" +", " "));
		        // textOf turns a null company or stock into an empty string instead of throwing.
		        holder.tvCompany.setText(textOf(listItems.get(position).getCompany()));
		        holder.tvStock.setText(textOf(listItems.get(position).getStock()));
		        try{
		        	 holder.tvUnit.setText(listItems.get(position).getUnit().toString());
		        }catch(Exception e){}
		       
		       // Built as "M-<mrp>, R-<rate>" and then extended with tags, e.g. Mrp 120, Rate 100,
		       // Deal 10, Free 1 and batch X7 give "M-120, R-100, D-10+1, B-X7". If this first
		       // block throws, mrp stays empty and the later tags start with ", ".
		       String mrp="";
		       try{
		        	if(listItems.get(position).getDeal().equalsIgnoreCase("0") && listItems.get(position).getFree().equalsIgnoreCase("0")){
		        		mrp = "M-"+listItems.get(position).getMrp().toString().concat(", R-"+listItems.get(position).getRate());
		        	}else{
		        		mrp = "M-"+listItems.get(position).getMrp().toString().concat(", R-"+listItems.get(position).getRate());
		        		
		        	}
			    }catch(Exception e){}	
		       try{
		        	// The deal tag is added only when both Deal and Free differ from "0", so Deal
		        	// 10 with Free 0 shows no D- tag.
		        	if(!listItems.get(position).getDeal().equalsIgnoreCase("0") && !listItems.get(position).getFree().equalsIgnoreCase("0")){
			        	mrp =mrp.concat(", D-"+listItems.get(position).getDeal().toString()+"+"+ listItems.get(position).getFree().toString());
			        }
		     	}catch(Exception e){}
		        try{
		        	// Empty and "0.000" are skipped. parseInt accepts only whole-number text, so a
		        	// value such as "12.5" throws and the catch leaves the NE tag off; the same
		        	// holds for DP below.
		        	if(!listItems.get(position).getNRStock().equalsIgnoreCase("") && !listItems.get(position).getNRStock().equalsIgnoreCase("0.000")){
		        		mrp =mrp.concat(", NE-"+ Integer.parseInt(listItems.get(position).getNRStock()));
		        	}
		       	}catch(Exception e){}
		       	try{
		       		if(!listItems.get(position).getDumpStock().equalsIgnoreCase("") && !listItems.get(position).getDumpStock().equalsIgnoreCase("0.000")){
		        		mrp =mrp.concat(", DP-"+ Integer.parseInt(listItems.get(position).getDumpStock()));
		        	}
		       	}catch(Exception e){}
		       	
		       	try{
		       		if(!listItems.get(position).getCurbatch().equalsIgnoreCase("")){
		        		mrp =mrp.concat(", B-"+listItems.get(position).getCurbatch());
		       		}
		       	}catch(Exception e){}
		       	
		       	try{
		       		if(!listItems.get(position).getExp().equalsIgnoreCase("")){
		       			// The expiry is shown only when both the raw value and the result of
		       			// Utils.convertToNewFormate are non-empty.
		       			if(!Utils.convertToNewFormate(listItems.get(position).getExp()).equalsIgnoreCase("")){
		       				mrp = mrp.concat(", Ex-"+Utils.convertToNewFormate(listItems.get(position).getExp()));
		       			}
		       		}else{
		       			mrp.concat("");
		       		}
		       	}catch(Exception e){}
		      
		       holder.tvMrp.setText(mrp);
		      
		        // Codes 1 to 4 choose red, blue, green or purple for both name and stock. Any
		        // other code, including a null one that textOf turns into "", sets the default
		        // name and stock colours, which also resets a recycled row.
		        String colorCode = textOf(listItems.get(position).getSColour());
		        if (colorCode.equalsIgnoreCase("1")) 
		        {
		        	holder.itemName.setTextColor(context.getResources().getColor(R.color.red));
		        	holder.tvStock.setTextColor(context.getResources().getColor(R.color.red));
		        } 
		        else if(colorCode.equalsIgnoreCase("2"))
		        {
		        	holder.itemName.setTextColor(context.getResources().getColor(R.color.blue_color));
		        	holder.tvStock.setTextColor(context.getResources().getColor(R.color.blue_color));
		        }
		        else if(colorCode.equalsIgnoreCase("3"))
		        {
		        	holder.itemName.setTextColor(context.getResources().getColor(R.color.green));
		        	holder.tvStock.setTextColor(context.getResources().getColor(R.color.green));
		        }
		        else if(colorCode.equalsIgnoreCase("4"))
		        {
		        	holder.itemName.setTextColor(context.getResources().getColor(R.color.purple));
		        	holder.tvStock.setTextColor(context.getResources().getColor(R.color.purple));
		        }
		        else
		        {
		        	holder.itemName.setTextColor(context.getResources().getColor(R.color.text_mail_color));
		        		holder.tvStock.setTextColor(context.getResources().getColor(R.color.color_normal));
		        }
		      
	        }catch(Exception e){}
	       
	    	// The loop keeps user_rights from the last row of tbl_UserMaster. If the table is
	    	// empty, right stays "" and nothing is hidden. A rights string too short for index 4
	    	// makes the lookup throw; the catch prints the error and the stock field keeps its
	    	// current visibility.
	    	try{
	    		db.open();
	  	      	String right = "";
	  	      	String perRight = "";
	  	     	Cursor cursor =  db.getAll("SELECT Type,user_rights FROM tbl_UserMaster");
	  				if(cursor.moveToFirst())
	  				do {
	  					right = cursor.getString(1);
	  				} while (cursor.moveToNext());
	  				
	  				// one flag per character; index 4 decides whether stock is shown
	  				if(!right.equalsIgnoreCase("")){
	  					perRight = right.split("")[4];
	  		        }
	  				cursor.close();
	  	            db.close();	
	   
			    	if(perRight.equalsIgnoreCase("N")){
			    		holder.tvStock.setVisibility(View.GONE);
			    	}
	    	}catch(Exception ex){
	    		ex.printStackTrace();
	    	}
	       
	        return row;
	    }

	    @Override
	    public int getCount() {
	        return listItems.size();
	    }

	    /**
	     * Null-safe toString used for company, stock and the colour code.
	     */
	    private static String textOf(Object value) {
	        return value == null ? "" : value.toString();
	    }

	    /**
	     * Stored in each row's tag so that getView can reuse the looked-up child views when the
	     * list recycles the row.
	     */
	    public static class ViewHolder {
	       TextView itemName,tvCompany,tvStock,tvMrp,tvUnit,tvMRate,tvRemarks;
	       ImageView imgProduct;
	    }
}
