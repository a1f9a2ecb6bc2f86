/*
 * Binds ProductMaster items to rows of a stock list. getView reuses or inflates a row with a
 * ViewHolder. It loads the product image through Picasso when the ProductImage preference is YES,
 * and a tap on the image opens OpenImageActivity. It then fills name, company, stock and unit, a
 * price line of MRP, rate, deal and stock tags, and a second line of the A to D rates, and colours
 * name and stock by the SColour code. Unlike the other adapters it reads no user rights, so
 * nothing here hides the stock field.
 */
package com.aldalia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldalia.Message.OpenImageActivity;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Keeps the caller's list; getCount and each bind read it by position, so the row count follows
 * that list.
 */
public class ProductStock extends ArrayAdapter<ProductMaster> {
	private Context context;
	private int layoutResourceId;
	private List<ProductMaster> listItems;
	public ProductStock(Context context, int layoutResourceId,
			List<ProductMaster> listItems) {
		super(context, layoutResourceId, listItems);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.listItems = listItems;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = new ViewHolder();
		// Only a fresh row gets its child views looked up; setTag ties the holder to the row so
		// later reuse can fetch it back.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent,false);
			holder = new ViewHolder();

			holder.itemName = (TextView) row.findViewById(R.id.tvItenName);
			holder.tvCompany = (TextView) row.findViewById(R.id.tvCompany);
			holder.tvStock = (TextView) row.findViewById(R.id.tvStock);
			holder.tvMrp = (TextView) row.findViewById(R.id.tvMrp); 
			holder.RateABCD = (TextView) row.findViewById(R.id.RateABCD);
			holder.tvUnit = (TextView) row.findViewById(R.id.tvUnit);
			holder.imgProduct = (ImageView) row.findViewById(R.id.imgProduct);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Re-set on every bind so a recycled row opens the image URL of its current position.
		holder.imgProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OpenImageActivity.class);
				intent.putExtra("imgURL",
						listItems.get(position).getImageURL());
				context.startActivity(intent);
			}
		});
        // An unset preference defaults to empty, which hides the image; only YES in any letter
        // case shows it.
        if(SplashScreen.getPreferences("ProductImage","").equalsIgnoreCase("YES")){
        	try{
			 	holder.imgProduct.setVisibility(View.VISIBLE);
			 	if(!listItems.get(position).getImageURL().equalsIgnoreCase("")){
					Picasso.get() 
			           .load(listItems.get(position).getImageURL())
			           .placeholder(R.drawable.no_photo_one) 
			           .error(R.drawable.no_photo_one).into(holder.imgProduct);
			 	} else {
			 		// Cancelling stops an earlier Picasso request for this recycled view from
			 		// overwriting the placeholder.
			 		Picasso.get().cancelRequest(holder.imgProduct);
			 		holder.imgProduct.setImageResource(R.drawable.no_photo_one);
			 	}
		 }catch(Exception e){}  	 
        }
        else{
        	 holder.imgProduct.setVisibility(View.GONE);
        }
        
		try {
			String mrp = "", MRate = "";
			try {
				// Name, company and stock share one try, so a null name also leaves company and
				// stock unset for this bind, while unit and the price line are still filled.
				holder.itemName.setText(listItems.get(position).getName()
						.toString().trim().replaceAll(" +", " "));
				holder.tvCompany.setText(listItems.get(position).getCompany()
						.toString());
				holder.tvStock.setText(listItems.get(position).getStock()
						.toString());
				holder.tvStock.setText(listItems.get(position).getStock()
						.toString());
			} catch (Exception e) {
			}
			
			try{
				// The unit is passed as it is, and a failure here is printed rather than silently
				// ignored.
				holder.tvUnit.setText(listItems.get(position).getUnit()
						);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try {
				// When Deal and Free are both "0" the line is "M-<mrp>, R-<rate>". Otherwise the
				// deal is folded into the rate text, e.g. Mrp 120, Rate 100, Deal 0, Free 2 give
				// "M-120, R-100, D-0+2".
				if (listItems.get(position).getDeal().equalsIgnoreCase("0")
						&& listItems.get(position).getFree()
								.equalsIgnoreCase("0")) {

					mrp = "M-"
							+ listItems.get(position).getMrp().toString()
									.concat(", R-"	+ listItems.get(position).getRate());
				} else {

					mrp = "M-"
							+ listItems.get(position)
									.getMrp()
									.toString()
									.concat(", R-"
											+ listItems.get(position).getRate()
													.concat(", D-"+listItems.get(position).getDeal()).toString()
													.concat("+"+ listItems.get(position).getFree()	.toString()));
				}
			} catch (Exception e) {
			}

			
			try {
				// Empty and "0.000" values are left out. parseInt accepts only whole-number text,
				// so any other format throws and the catch omits the NE tag; DP below behaves the
				// same.
				if (!listItems.get(position).getNRStock().equalsIgnoreCase("") && !listItems.get(position).getNRStock().equalsIgnoreCase("0.000")) {
					mrp = mrp.concat(", NE-" + Integer.parseInt(listItems.get(position).getNRStock()));
				} else {
					mrp.concat("");
				}
			} catch (Exception e) {
			}
			
			try {
				if (!listItems.get(position).getDumpStock().equalsIgnoreCase("") && !listItems.get(position).getDumpStock().equalsIgnoreCase("0.000")) {
					mrp = mrp.concat(", DP-" + Integer.parseInt(listItems.get(position).getDumpStock()));
				} else {
					mrp.concat("");
				}
			} catch (Exception e) {
			}
			
			try {
				if (!listItems.get(position).getCurbatch().equalsIgnoreCase("")) {
					mrp = mrp.concat(", B-"	+ listItems.get(position).getCurbatch());
				} else {
					mrp.concat("");
				}
			} catch (Exception e) {
			}

			try {
				if (!listItems.get(position).getExp().equalsIgnoreCase("")) {
					// The expiry tag appears only when both the raw value and its converted form
					// are non-empty.
					if (!Utils.convertToNewFormate(listItems.get(position).getExp()).equalsIgnoreCase("")) {
						mrp = mrp.concat(", Ex-" + Utils.convertToNewFormate(listItems.get(position).getExp()));
					}
				} else {
					mrp.concat("");
				}
			} catch (Exception e) {
			}
			
			holder.tvMrp.setText("" + mrp);
			
			// MRate lists each non-empty rate with its letter, e.g. rates 100, 98, empty and 95
			// give "A-100 B-98 D-95". The A- value comes from getRate, the same value shown as R-
			// above.
			try {
				if (!listItems.get(position).getRate().equalsIgnoreCase("")) {
					MRate = MRate.concat("A-" + listItems.get(position).getRate());
				} else {
					MRate.concat("");
				}
			} catch (Exception e) {
			}
			
			try {
				if (!listItems.get(position).getRateB().equalsIgnoreCase("")) {
					MRate = MRate.concat(" B-" + listItems.get(position).getRateB());
				} else {
					MRate.concat("");
				}
			} catch (Exception e) {
			}

			try {
				if (!listItems.get(position).getRateC().equalsIgnoreCase("")) {
					MRate = MRate.concat(" C-" + listItems.get(position).getRateC());
				} else {
					MRate.concat("");
				}
			} catch (Exception e) {
			}

			try {
				if (!listItems.get(position).getRateD().equalsIgnoreCase("")) {
					MRate = MRate.concat(" D-" + listItems.get(position).getRateD());
				} else {
					MRate.concat("");
				}
			} catch (Exception e) {
			}
			
			
			// The rate line is set to GONE when no rate is present, so a row without rates leaves
			// no blank space for it.
			if (!MRate.equalsIgnoreCase("")) {
				holder.RateABCD.setText(MRate);
				holder.RateABCD.setVisibility(View.VISIBLE);
			} else {
				holder.RateABCD.setVisibility(View.GONE);
			}

			// String.valueOf turns a null code into "null", which falls through to the else
			// branch. That branch sets both fields to text_gmail_black, so a recycled row loses a
			// colour left over from its earlier item.
			String colorCode = String.valueOf(listItems.get(position).getSColour());
			if (colorCode.equalsIgnoreCase("1")) {
				holder.itemName.setTextColor(context.getResources().getColor(
						R.color.red));
				holder.tvStock.setTextColor(context.getResources().getColor(
						R.color.red));
			} else if (colorCode.equalsIgnoreCase("2")) {
				holder.itemName
						.setTextColor(context.getResources().getColor(
								R.color.blue_color));
				holder.tvStock
						.setTextColor(context.getResources().getColor(
								R.color.blue_color));
			} else if (colorCode.equalsIgnoreCase("3")) {
				holder.itemName.setTextColor(context.getResources().getColor(
						R.color.green));
				holder.tvStock.setTextColor(context.getResources().getColor(
						R.color.green));
			} else if (colorCode.equalsIgnoreCase("4")) {
				holder.itemName.setTextColor(context.getResources().getColor(R.color.purple));
				holder.tvStock.setTextColor(context.getResources().getColor(
						R.color.purple));
			} else {
				holder.itemName.setTextColor(context.getResources().getColor(
						R.color.text_gmail_black));
				holder.tvStock.setTextColor(context.getResources().getColor(
						R.color.text_gmail_black));
			}

		} catch (Exception e) {
		}
		return row;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * Child views cached per inflated row and stored in its tag, so recycling skips findViewById.
	 */
	public static class ViewHolder {
		TextView itemName, tvCompany, tvStock, tvMrp,tvUnit,RateABCD;
		ImageView imgProduct;
	}
}
