/*
 * Binds ProductMaster items to rows of a push-sale item list. getView reuses or inflates a row and
 * shows the product image through Picasso when the ProductImage preference is YES. It fills name,
 * company, stock and unit, builds a price line with MRP, rate, scheme, stock, batch and expiry
 * tags, and colours name and stock by FNDType. Last, it reads user rights from the local database
 * to decide whether to hide stock. Most of the text steps share one try block, so an early failure
 * leaves the later fields of that row as they were.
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

public class PushSaleItemAdapter extends ArrayAdapter<ProductMaster> {
	private Context context;
	private int layoutResourceId;
	private List<ProductMaster> listItems;
	/**
	 * Created with the adapter, then opened and closed inside each getView call to read user
	 * rights.
	 */
	private DataBase db;

	public PushSaleItemAdapter(Context context, int layoutResourceId,
			List<ProductMaster> listItems) {
		super(context, layoutResourceId, listItems);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.listItems = listItems;

		db = new DataBase(context);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		// Inflate and look up child views only when there is no row to recycle; the cast requires
		// context to be an Activity.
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
			holder = (ViewHolder) convertView.getTag();
		}

		
		
		// The preference defaults to empty, so the image view is GONE unless it reads YES in any
		// letter case.
		if (SplashScreen.getPreferences("ProductImage", "").equalsIgnoreCase(
				"YES")) {
			try {
				holder.imgProduct.setVisibility(View.VISIBLE);

				if (!listItems.get(position).getImageURL()
						.equalsIgnoreCase("")) {

					Picasso.get()
							.load(listItems.get(position).getImageURL())
							.placeholder(R.drawable.no_photo_one)
							.error(R.drawable.no_photo_one)
							.into(holder.imgProduct);

				} else {
					// Cancelling keeps a pending Picasso load from an earlier position from
					// replacing the placeholder.
					Picasso.get().cancelRequest(holder.imgProduct);
					holder.imgProduct.setImageResource(R.drawable.no_photo_one);
				}
			} catch (Exception e) {
			}
		} else {
			holder.imgProduct.setVisibility(View.GONE);
		}

		// Set after the image step and replaced on every bind, so a tap opens the image for the
		// current position.
		holder.imgProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OpenImageActivity.class);
				intent.putExtra("imgURL",
						listItems.get(position).getImageURL());
				context.startActivity(intent);
			}
		});

		try {
			holder.itemName.setText(listItems.get(position).getName()
					.toString().trim().replaceAll(" +", " "));
			holder.tvCompany.setText(listItems.get(position).getCompany()
					.toString());
			holder.tvStock.setText(listItems.get(position).getStock().toString());

			try {
				holder.tvUnit.setText(listItems.get(position).getUnit());
			} catch (Exception e) {
			}

			String mrp = "";
			// When Deal or Free is not "0", the scheme is folded into the rate text with an S-
			// tag, e.g. Mrp 120, Rate 100, Deal 10, Free 1 give "M-120, R-100, S-10+1".
			if (listItems.get(position).getDeal().equalsIgnoreCase("0")
					&& listItems.get(position).getFree().equalsIgnoreCase("0")) {

				mrp = "M-"
						+ listItems
								.get(position)
								.getMrp()
								.toString()
								.concat(", R-"
										+ listItems.get(position).getRate());
			} else {
				mrp = "M-"
						+ listItems
								.get(position)
								.getMrp()
								.toString()
								.concat(", R-"
										+ listItems.get(position).getRate()
												.concat(", S-"
														+ listItems.get(
																position)
																.getDeal())
												.toString()
												.concat("+"
														+ listItems
																.get(position)
																.getFree()
																.toString()));
			}
			// The count is shown by stripping ".000" rather than by parsing, e.g. "12.000" becomes
			// "NE-12" while "12.500" stays as it is; empty and "0.000" are left out. These checks
			// have no inner try, so a null NRStock or DumpStock stops the rest of the row's text
			// and colouring.
			if (!listItems.get(position).getNRStock().equalsIgnoreCase("")
					&& !listItems.get(position).getNRStock()
							.equalsIgnoreCase("0.000")) {
				mrp = mrp.concat(", NE-"
						+ listItems.get(position).getNRStock()
								.replace(".000", ""));
			}

			if (!listItems.get(position).getDumpStock().equalsIgnoreCase("")
					&& !listItems.get(position).getDumpStock()
							.equalsIgnoreCase("0.000")) {
				mrp = mrp.concat(", DP-"
						+ listItems.get(position).getDumpStock()
								.replace(".000", ""));
			}

			try{
				if (!listItems.get(position).getCurbatch().equalsIgnoreCase("")) {
					mrp = mrp.concat(", B-"+ listItems.get(position).getCurbatch());
				} 
			}catch(Exception e){}
				
			try{
				// Only the raw expiry is checked for emptiness; whatever convertToNewFormate
				// returns is appended after ", Ex-".
				if (!listItems.get(position).getExp().equalsIgnoreCase("")) {
					mrp = mrp.concat(", Ex-"+ Utils.convertToNewFormate(listItems.get(position).getExp()));
				} 
			}catch(Exception e){}
				
			
			
			holder.tvMrp.setText(mrp);
			
			if (holder.tvdays != null) {
			if (!listItems.get(position).getFNDType().equalsIgnoreCase("1")){
				if(listItems.get(position).getDt().equalsIgnoreCase("")){
					holder.tvdays.setText("");
				}else{
					holder.tvdays.setText(""+listItems.get(position).getDt());
				}
			}
			else
			{
				holder.tvdays.setText(listItems.get(position).getDt());
			
			}
			}

			// FNDType picks the colour: 1 green, 2 blue_color, 4 black. For 0 or any other code no
			// colour is set, so a recycled row keeps the colours of its previous item.
			String colorCode = listItems.get(position).getFNDType().toString();
			if (!colorCode.equalsIgnoreCase("0")) 
			{
				if (colorCode.equalsIgnoreCase("1")) {
					holder.itemName.setTextColor(context.getResources()
							.getColor(R.color.green));
					holder.tvStock.setTextColor(context.getResources()
							.getColor(R.color.green));
				} else if (colorCode.equalsIgnoreCase("2")) {
					holder.itemName.setTextColor(context.getResources()
							.getColor(R.color.blue_color));
					holder.tvStock.setTextColor(context.getResources()
							.getColor(R.color.blue_color));
				} else if (colorCode.equalsIgnoreCase("4")) {
					holder.itemName.setTextColor(context.getResources()
							.getColor(R.color.black));
					holder.tvStock.setTextColor(context.getResources()
							.getColor(R.color.black));
				}

			} 

		} catch (Exception e) {
		}

		// The rights string is taken from the last row of tbl_UserMaster. An empty table leaves
		// perRight empty and nothing is hidden. A string too short for index 4 throws; the catch
		// prints the error and the stock field keeps its current visibility.
		try {
			db.open();
			String right = "";
			String perRight = "";
			Cursor cursor = db
					.getAll("SELECT Type,user_rights FROM tbl_UserMaster");
			if (cursor.moveToFirst())
				do {
					right = cursor.getString(1);
				} while (cursor.moveToNext());

			// one flag per character; index 4 decides whether stock is shown
			if (!right.equalsIgnoreCase("")) {
				perRight = right.split("")[4];
			}
			cursor.close();
			db.close();
			if (perRight.equalsIgnoreCase("N")) {
				holder.tvStock.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return row;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * Stored in the row's tag so recycled rows reuse these child views without new lookups.
	 */
	public static class ViewHolder {
		TextView itemName, tvCompany, tvStock, tvMrp, tvdays, tvUnit;
		ImageView imgProduct;
	}
}
