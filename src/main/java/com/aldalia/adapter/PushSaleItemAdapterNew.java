/*
 * Shows a product list for order entry and lets the user put quantity and free quantity for a
 * product into the cart. Each row shows price, stock and scheme details, and the user can enter
 * quantity either inline or in a bottom-sheet dialog. The dialog splits quantity into boxes and
 * pieces using the product's conversion factor. Both entry paths write qty and free into the
 * shared ProductMaster objects in listItems, check the order against stock according to the
 * StockLimit preference, then call saveToCart(position) on the owning fragment and rebind the
 * list. The dialog's widgets live in adapter fields that are overwritten every time the dialog
 * opens, so calculateTotalQty and performAddToCartMUO always read the most recently opened dialog.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.aldalia.MargApp;
import com.aldalia.Message.OpenImageActivity;
import com.aldalia.Order.CartDetailInterface;
import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.utility.Utils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows are bound from the list handed to the constructor, which is stored by reference, so the
 * qty, free and open-box flags set here are seen by whoever else holds that list.
 */
public class PushSaleItemAdapterNew extends RecyclerView.Adapter<PushSaleItemAdapterNew.ViewHolder> {

	private Context context;
	private List<ProductMaster> listItems;
	private int layoutResourceId;
	/**
	 * The owning fragment, seen through the cart interface; both add-to-cart paths end by calling
	 * saveToCart on it with the row position.
	 */
	CartDetailInterface cartDetail;
	/**
	 * Opened and closed inside every bind, only to read the user-rights row that decides stock
	 * visibility.
	 */
	private DataBase db;
	Fragment fragment;

	/**
	 * Views of the multi-unit dialog, looked up again on each showMultiUnitdialog call; only one
	 * dialog's views are held at a time.
	 */
	LinearLayout ll_free, ll_deal, ll_conv_box, ll_offered_box, ll_ordered_box,
			ll_ordered_pcs, layoutrate;
	BottomSheetDialog multiUnitDialogView;
	TextView tv_unit_dialog_muo, tv_order_unit_dialog_muo, txt_product_name_muo_dialog;
	TextView txt_company_name_muo_dialog, textViewHoldQty;
	TextView txt_conversion_ratio, txt_enter_qty_muo, txt_conv_multiply, txt_multi_plus,
			txt_free_plus;
	EditText txt_mrp_av_dialog_muo, txt_rate_av_dialog_muo, txt_deal_av_dialog_muo,
			txt_box_av_dialog_muo, txt_qty_av_dialog_muo, edt_box_dialog_muo, edt_pcs_dialog_muo,
			edt_con_value;
	EditText edt_free_dialog_muo;
	Button btn_done_muo_dialog;
	ImageView ic_close_muo_dialog, iv_product_img_muo_dialog;
	CardView cv_product_img;
	/**
	 * A single flag character taken from OrderViaProductActivity.condition when the dialog opens;
	 * "N" hides the rate row.
	 */
	private String cond = "";
	/**
	 * Scheme text shown in the dialog as "deal+free", or empty when the product has no scheme.
	 */
	String deal = "";

	/**
	 * The cast fails with ClassCastException unless the fragment implements CartDetailInterface,
	 * and the context is taken from the fragment once, here.
	 */
	public PushSaleItemAdapterNew(ArrayList<ProductMaster> listItems, Fragment fragment) {
		this.listItems = listItems;
		this.context = fragment.getContext();
		this.fragment = fragment;
		cartDetail = (CartDetailInterface) fragment;
		db = new DataBase(fragment.getActivity());
	}

	/**
	 * Passing false for attachToRoot leaves attaching the row to the RecyclerView.
	 */
	@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.inflate_product_new, parent, false);
		ViewHolder viewHolder = new ViewHolder(v);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		// "Y" or "O" shows the free-quantity field. "N" or empty hides it and turns the qty
		// field's IME action into Done, so the keyboard submits directly. Any other value changes
		// neither, so a recycled row keeps its previous state.
		if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("Y") || MargApp.getPreferences(
				"Condition", "").equalsIgnoreCase("O")) {
			holder.edtFree.setVisibility(View.VISIBLE);
		} else if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("N") || MargApp.getPreferences(
				"Condition", "").equalsIgnoreCase("")) {
			holder.edtFree.setVisibility(View.GONE);
			holder.edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}

		if (MargApp.getPreferences("ProductImage", "").equalsIgnoreCase("YES")) {
			try {
				holder.imgProduct.setVisibility(View.VISIBLE);
				// With no URL, any pending Picasso load on this recycled ImageView is cancelled,
				// so an image requested for an earlier row cannot land here after the placeholder
				// is set.
				if (!listItems.get(position).getImageURL().equalsIgnoreCase("")) {
					Picasso.get()
							.load(listItems.get(position).getImageURL())
							.placeholder(R.drawable.no_photo_one)
							.error(R.drawable.no_photo_one)
							.into(holder.imgProduct);
				} else {
					Picasso.get().cancelRequest(holder.imgProduct);
					holder.imgProduct.setImageResource(R.drawable.no_photo_one);
				}
			} catch (Exception e) {
			}
		} else {
			holder.imgProduct.setVisibility(View.GONE);
		}
		holder.imgProduct.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(context, OpenImageActivity.class);
				intent.putExtra("imgURL", listItems.get(position).getImageURL());
				context.startActivity(intent);
			}
		});

		try {
			// Runs of spaces in the name are collapsed to one.
			holder.itemName.setText(
					listItems.get(position).getName().toString().trim().replaceAll(" +", " "));
			// A product counts as multi-unit when its conversion factor is neither empty nor
			// "0"/"0.0"; the same test gates every box/pieces split in this class.
			if (!listItems.get(position).getConvertBy().equalsIgnoreCase("")
					&& !listItems.get(position).getConvertBy().equalsIgnoreCase(null)
					&& !listItems.get(position).getConvertBy().equalsIgnoreCase("0")
					&& !listItems.get(position).getConvertBy().equalsIgnoreCase("0.0")) {
				// The company is shown in grey, followed by the conversion factor in blue.
				String str = "<font color='#737373'>" + listItems.get(position)
						.getCompany()
						.toString() + "</font> <font color= '#58ACFA'>&nbsp; &nbsp;Con : " + listItems.get(
						position).getConvertBy() + "</font>";
				holder.tvCompany.setText(Html.fromHtml(str));

				// The stock is split into whole boxes and leftover pieces; the result is split on
				// a literal pipe, escaped because split takes a regex, and the code expects
				// exactly two parts.
				String[] parts = Utils.getBoxAndQty(listItems.get(position).getStock(),
						listItems.get(position).getConvertBy()).split("\\|");
				BigDecimal bg = new BigDecimal(listItems.get(position).getStock());
				// Negative stock is not split and is shown as a flat "1:0" instead.
				if (bg.compareTo(BigDecimal.ZERO) < 0) {
					holder.tvStock.setText("1:0");
				} else {
					holder.tvStock.setText(
							Utils.displayValue(Utils.displayValue(parts[0])
									+ ":"
									+ Utils.displayValue(parts[1])));
				}
			} else {
				holder.tvCompany.setText(listItems.get(position).getCompany().toString());
				BigDecimal bg = new BigDecimal(listItems.get(position).getStock());
				if (bg.compareTo(BigDecimal.ZERO) < 0) {
					holder.tvStock.setText("1");
				} else {
					holder.tvStock.setText(
							Utils.displayValue(listItems.get(position).getStock()));
				}
			}
			// The discount badge appears only when the formatted value is neither empty nor "0".
			String discountStr = Utils.displayValue(listItems.get(position).getPro_discount());
			if (!discountStr.equalsIgnoreCase("") && !discountStr.equalsIgnoreCase("0")) {
				holder.tvDisc.setText(discountStr + " % OFF");
				holder.tvDisc.setVisibility(View.VISIBLE);
			} else {
				holder.tvDisc.setVisibility(View.GONE);
			}
			try {
				holder.tvUnit.setText(listItems.get(position).getUnit());
			} catch (Exception e) {

			}

			// The detail line is built step by step. With mrp 100, rate 90, deal 10 and free
			// display 1 it starts as "M:100, R:90, S:10+1". The S part is left out only when both
			// deal and free display are "0".
			String mrp_str = "";
			if (listItems.get(position).getDeal().equalsIgnoreCase("0") && listItems.get(position)
					.getFreeDisplay()
					.equalsIgnoreCase("0")) {
				mrp_str = ("M:" + listItems.get(position).getMrp()
						.toString()).concat(", R:" + listItems.get(position).getRate());
			} else {
				mrp_str = ("M:" + listItems.get(position).getMrp()
						.toString()).concat(
						", R:" + listItems.get(position).getRate()
								.concat(", S:" + listItems.get(position).getDeal())
								.concat("+" + listItems.get(position).getFreeDisplay()
										.toString()));
			}
			// Non-empty stock counts are appended with a literal ".000" suffix removed, so
			// "12.000" shows as "12" while "12.500" is kept whole; "0.000" is skipped.
			if (!listItems.get(position).getNRStock().equalsIgnoreCase("")
					&& !listItems.get(position).getNRStock().equalsIgnoreCase("0.000")) {
				mrp_str = mrp_str.concat(", NE:" + listItems.get(position)
						.getNRStock()
						.replace(".000", ""));
			}

			if (!listItems.get(position).getDumpStock().equalsIgnoreCase("")
					&& !listItems.get(position).getDumpStock().equalsIgnoreCase("0.000")) {
				mrp_str = mrp_str.concat(", DP:" + listItems.get(position)
						.getDumpStock()
						.replace(".000", ""));
			}
			// Batch and expiry sit in their own try blocks, so a missing value drops only that
			// part and the rest of the line is still set.
			try {
				if (!listItems.get(position).getCurbatch().equalsIgnoreCase("")) {
					mrp_str = mrp_str.concat(", B:" + listItems.get(position).getCurbatch());
				}
			} catch (Exception e) {
			}

			try {
				if (!listItems.get(position).getExp().equalsIgnoreCase("")) {
					mrp_str = mrp_str.concat(", Ex:" + Utils.convertToNewFormate(listItems.get(
							position).getExp()));
				}
			} catch (Exception e) {
			}
			holder.tvMrp.setText(mrp_str);

			// Every branch ends up showing getDt(); the empty case sets the same empty string.
			if (listItems.get(position).getFNDType().equalsIgnoreCase("1")) {
				holder.tvdays.setText(listItems.get(position).getDt());
			} else {
				if (listItems.get(position).getDt().equalsIgnoreCase("")) {
					holder.tvdays.setText("");
				} else {
					holder.tvdays.setText(listItems.get(position).getDt());
				}
			}

			// FND type "1" picks the green marker, "2" the blue one, and anything else the black
			// one.
			String fndType = listItems.get(position).getFNDType().toString();
			if (fndType.equalsIgnoreCase("1")) {
				holder.viewPartyColor.setBackground(
						context.getResources().getDrawable(R.drawable.rounded_corder_green));
			} else if (fndType.equalsIgnoreCase("2")) {
				holder.viewPartyColor.setBackground(
						context.getResources().getDrawable(R.drawable.rounded_corder_blue));
			} else {
				holder.viewPartyColor.setBackground(
						context.getResources().getDrawable(R.drawable.rounded_corner_black));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every row of tbl_UserMaster is read and the user_rights of the last row is kept. Element
		// 4 of the parsed rights array set to "N" hides the stock column; with no rights string,
		// stock stays as it is.
		try {
			db.open();
			String stock_rights = "";
			String rightsArr[] = null;
			Cursor cursor = db.getAll("SELECT Type,user_rights FROM tbl_UserMaster");
			String user_rights = "";
			if (cursor.moveToFirst()) {
				do {
					user_rights = cursor.getString(1);
				} while (cursor.moveToNext());
			}
			if (!user_rights.equalsIgnoreCase("")) {
				rightsArr = Utils.getRightsArr(user_rights);
				stock_rights = rightsArr[4];
			}
			cursor.close();
			db.close();
			if (stock_rights.equalsIgnoreCase("N")) {
				holder.tvStock.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Done submits the row, and Next moves focus to the free field, filled with the saved free
		// quantity and the cursor at its end. Returning false lets the keyboard's default handling
		// go on.
		holder.edtQty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					performAddToCart(holder, position);
				} else if (actionId == EditorInfo.IME_ACTION_NEXT) {
					holder.edtFree.requestFocus();
					holder.edtFree.setText(listItems.get(position).getFree());
					try {
						holder.edtFree.setSelection(listItems.get(position)
								.getFree()
								.toString()
								.length());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return false;
			}
		});

		// Views are recycled, so the watcher added by an earlier bind is removed first; otherwise
		// a row would gather watchers that all fire with old positions.
		if (holder.qtyWatcher != null) {
			holder.edtQty.removeTextChangedListener(holder.qtyWatcher);
		}
		holder.qtyWatcher = new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

				try {
					// When the qty text reaches 6 characters, focus jumps to the free field. This
					// watcher is in place before the setText calls further down, so filling in a
					// saved qty of that length also moves focus.
					if (holder.edtQty.getText().length() == 6) {
						holder.edtFree.requestFocus();
						holder.edtFree.setText(listItems.get(position).getFree());
						try {
							holder.edtFree.setSelection(listItems.get(position)
									.getFree()
									.toString()
									.length());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override public void afterTextChanged(Editable s) {

			}
		};
		holder.edtQty.addTextChangedListener(holder.qtyWatcher);

		holder.edtFree.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					performAddToCart(holder, position);
				}
				return false;
			}
		});

		try {
			// A row that already has a qty is highlighted, and its unit label shows the ordered
			// amount. For a multi-unit product whose split yields 2 and 5, the label reads "2:5 "
			// followed by the unit; otherwise it shows the raw qty and the unit.
			if (listItems.size() > 0) {
				if (!Utils.replaceNull(listItems.get(position).getQty()).equalsIgnoreCase("")) {
					holder.layoutComplete.setBackgroundColor(
							context.getResources().getColor(R.color.header_color));
					if (!listItems.get(position).getConvertBy().equalsIgnoreCase("")
							&& !listItems.get(position).getConvertBy().equalsIgnoreCase(null)
							&& !listItems.get(position).getConvertBy().equalsIgnoreCase("0")
							&& !listItems.get(position).getConvertBy().equalsIgnoreCase("0.0")) {
						String[] parts = Utils.getBoxAndQty(listItems.get(position).getQty(),
								listItems.get(position).getConvertBy()).split("\\|");
						holder.tvUnit.setText(
								Utils.displayValue(parts[0])
										+ ":"
										+ Utils.displayValue(parts[1])
										+ " "
										+ listItems.get(position).getUnit().toString());
					} else {
						holder.tvUnit.setText(
								listItems.get(position).getQty().concat(" ") + listItems.get(position)
										.getUnit()
										.toString());
					}

					holder.edtQty.setText(listItems.get(position).getQty());
					holder.edtFree.setText(listItems.get(position).getFree());
					try {
						holder.edtQty.setSelection(
								listItems.get(position).getQty().toString().length());
						holder.edtFree.setSelection(listItems.get(position)
								.getFree()
								.toString()
								.length());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					holder.layoutComplete.setBackgroundColor(
							context.getResources().getColor(R.color.white));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This replaces the name set above with the raw name, spaces not collapsed. For each
		// space-separated search word, only its first case-insensitive match is coloured orange.
		// Keyword "para 500" on "Paracetamol 500" colours characters 0–4 and 12–15.
		try {
			String productName = listItems.get(position).getName();
			if (OrderViaProductActivity.searchKeyword != null &&
					!OrderViaProductActivity.searchKeyword.isEmpty()) {
				Spannable str = new SpannableString(productName);
				String[] words = OrderViaProductActivity.searchKeyword.split(" ");
				int start = -1, end = -1;
				for (String w : words) {
					start = productName.toLowerCase(Locale.US)
							.indexOf(w.toLowerCase(Locale.US));
					end = start + w.length();
					if (start != -1) {
						int col = Color.parseColor("#f4872c");
						ColorStateList csl = new ColorStateList(new int[][]{new int[]{}},
								new int[]{col});
						TextAppearanceSpan tas =
								new TextAppearanceSpan(null, Typeface.NORMAL, -1, csl, null);
						str.setSpan(tas, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				holder.itemName.setText(str);
			} else {
				holder.itemName.setText(productName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A row flagged to open its quantity box shows the inline panel, raises the keyboard and
		// focuses qty with the cursor after the saved value.
		if (listItems.get(position).isOpenQtyBox()) {
			holder.layoutOrderWindow.setVisibility(View.VISIBLE);
			Utils.showKeyboardInAdapter(fragment.getActivity());
			holder.layoutOrderWindow.requestFocus();
			holder.edtQty.requestFocus();
			holder.edtQty.setText(listItems.get(position).getQty());
			try {
				holder.edtQty.setSelection(listItems.get(position).getQty().length());
			} catch (Exception e) {
			}
		} else {
			holder.layoutOrderWindow.setVisibility(View.GONE);
		}

		// Tapping the row opens the box/pieces dialog, while the Add button submits the inline
		// fields.
		holder.layoutComplete.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				showMultiUnitdialog(position);
			}
		});

		holder.Add_Button.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				performAddToCart(holder, position);
			}
		});

	}

	/**
	 * Builds a fresh dialog on each call and rebinds the shared dialog fields to it. It cannot be
	 * cancelled by back or outside touch, so only the close icon or a successful Done dismisses
	 * it.
	 */
	private void showMultiUnitdialog(int positions) {
		multiUnitDialogView = new BottomSheetDialog(context, R.style.DialogStyle);
		multiUnitDialogView.getWindow().setWindowAnimations(R.style.dialog_animation);
		multiUnitDialogView.setContentView(R.layout.dialog_multi_unit_order_layout);
		multiUnitDialogView.setCancelable(false);
		// The expand is posted rather than done directly so it runs after the sheet is laid out;
		// design_bottom_sheet is the Material library's sheet container.
		multiUnitDialogView.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override public void onShow(DialogInterface dialog) {
				final BottomSheetDialog d = (BottomSheetDialog) dialog;
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
						BottomSheetBehavior.from(bottomSheet)
								.setState(BottomSheetBehavior.STATE_EXPANDED);
					}
				}, 0);
			}
		});

		textViewHoldQty = multiUnitDialogView.findViewById(R.id.textViewHoldQty);
		txt_product_name_muo_dialog =
				multiUnitDialogView.findViewById(R.id.txt_product_name_muo_dialog);
		txt_company_name_muo_dialog =
				multiUnitDialogView.findViewById(R.id.txt_company_name_muo_dialog);
		txt_conversion_ratio = multiUnitDialogView.findViewById(R.id.txt_conversion_ratio);
		tv_unit_dialog_muo = multiUnitDialogView.findViewById(R.id.tv_unit_dialog_muo);
		tv_order_unit_dialog_muo = multiUnitDialogView.findViewById(R.id.tv_order_unit_dialog_muo);
		txt_enter_qty_muo = multiUnitDialogView.findViewById(R.id.txt_enter_qty_muo);
		ll_conv_box = multiUnitDialogView.findViewById(R.id.ll_conv_box);
		txt_conv_multiply = multiUnitDialogView.findViewById(R.id.txt_conv_multiply);
		txt_multi_plus = multiUnitDialogView.findViewById(R.id.txt_multi_plus);
		edt_con_value = multiUnitDialogView.findViewById(R.id.edt_con_value);
		ic_close_muo_dialog = multiUnitDialogView.findViewById(R.id.ic_close_muo_dialog);
		iv_product_img_muo_dialog =
				multiUnitDialogView.findViewById(R.id.iv_product_img_muo_dialog);
		cv_product_img = multiUnitDialogView.findViewById(R.id.cv_product_img);
		txt_mrp_av_dialog_muo = multiUnitDialogView.findViewById(R.id.txt_mrp_av_dialog_muo);
		txt_rate_av_dialog_muo = multiUnitDialogView.findViewById(R.id.txt_rate_av_dialog_muo);
		txt_deal_av_dialog_muo = multiUnitDialogView.findViewById(R.id.txt_deal_av_dialog_muo);
		txt_box_av_dialog_muo = multiUnitDialogView.findViewById(R.id.txt_box_av_dialog_muo);
		txt_qty_av_dialog_muo = multiUnitDialogView.findViewById(R.id.txt_qty_av_dialog_muo);
		edt_box_dialog_muo = multiUnitDialogView.findViewById(R.id.edt_box_dialog_muo);
		edt_pcs_dialog_muo = multiUnitDialogView.findViewById(R.id.edt_pcs_dialog_muo);
		edt_free_dialog_muo = multiUnitDialogView.findViewById(R.id.edt_free_dialog_muo);
		btn_done_muo_dialog = multiUnitDialogView.findViewById(R.id.btn_done_muo_dialog);

		ll_deal = multiUnitDialogView.findViewById(R.id.ll_deal);
		ll_offered_box = multiUnitDialogView.findViewById(R.id.ll_offered_box);
		ll_ordered_box = multiUnitDialogView.findViewById(R.id.ll_ordered_box);
		ll_free = multiUnitDialogView.findViewById(R.id.ll_free);
		ll_ordered_pcs = multiUnitDialogView.findViewById(R.id.ll_ordered_pcs);
		layoutrate = multiUnitDialogView.findViewById(R.id.layoutrate);
		txt_free_plus = multiUnitDialogView.findViewById(R.id.txt_free_plus);

		// Only the pieces field is restricted. "N" or an unrecognised value allows whole numbers,
		// while "2" or "3" allows decimals with that many fraction digits and at most 6
		// characters.
		if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("N")) {
			edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("2")) {
			edt_pcs_dialog_muo.setInputType(
					InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			edt_pcs_dialog_muo.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2),
					new InputFilter.LengthFilter(6)});
		} else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("3")) {
			edt_pcs_dialog_muo.setInputType(
					InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			edt_pcs_dialog_muo.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(3),
					new InputFilter.LengthFilter(6)});
		} else {
			edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		// Fills box and pieces from the saved qty, or only pieces for a single-unit product.
		try {
			if (listItems.size() > 0) {
				if (!Utils.replaceNull(listItems.get(positions).getQty()).equalsIgnoreCase("")) {
					if (!listItems.get(positions).getConvertBy().equalsIgnoreCase("")
							&& !listItems.get(positions).getConvertBy().equalsIgnoreCase(null)
							&& !listItems.get(positions).getConvertBy().equalsIgnoreCase("0")
							&& !listItems.get(positions).getConvertBy().equalsIgnoreCase("0.0")) {
						String[] parts = Utils.getBoxAndQty(listItems.get(positions).getQty(),
								listItems.get(positions).getConvertBy()).split("\\|");
						edt_box_dialog_muo.setText(Utils.displayValue(parts[0]));
						edt_pcs_dialog_muo.setText(Utils.displayValue(parts[1]));
					} else {
						edt_pcs_dialog_muo.setText(Utils.displayValue(listItems.get(positions)
								.getQty()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sets the same box and pieces values again, then the saved free quantity when there is
		// one.
		try {
			if (listItems.size() > 0) {
				if (!Utils.replaceNull(listItems.get(positions).getQty()).equalsIgnoreCase("")) {
					if (!listItems.get(positions).getConvertBy().equalsIgnoreCase("")
							&& !listItems.get(positions).getConvertBy().equalsIgnoreCase(null)
							&& !listItems.get(positions).getConvertBy().equalsIgnoreCase("0")
							&& !listItems.get(positions).getConvertBy().equalsIgnoreCase("0.0")) {
						String[] parts = Utils.getBoxAndQty(listItems.get(positions).getQty(),
								listItems.get(positions).getConvertBy()).split("\\|");
						edt_box_dialog_muo.setText(Utils.displayValue(parts[0]));
						edt_pcs_dialog_muo.setText(Utils.displayValue(parts[1]));
					} else {
						edt_pcs_dialog_muo.setText(Utils.displayValue(listItems.get(positions)
								.getQty()));
					}
				}

				if (!Utils.replaceNull(listItems.get(positions).getFree()).equalsIgnoreCase("")) {
					edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(positions)
							.getFree()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A short or null condition string throws here, which leaves cond empty so the rate row
		// stays visible.
		try {
			cond = OrderViaProductActivity.condition.substring(31, 32);
		} catch (Exception e) {
			cond = "";
		}

		try {
			txt_product_name_muo_dialog.setText(
					listItems.get(positions).getName().toString().trim().replaceAll(" +", " "));
			txt_company_name_muo_dialog.setText(listItems.get(positions).getCompany());
			txt_mrp_av_dialog_muo.setText(
					Utils.displayValue(listItems.get(positions).getMrp().toString()));

			if (!cond.equalsIgnoreCase("") && cond.equalsIgnoreCase("N")) {
				layoutrate.setVisibility(View.GONE);
			} else {
				layoutrate.setVisibility(View.VISIBLE);
				txt_rate_av_dialog_muo.setText(
						Utils.displayValue(listItems.get(positions).getRate()));
			}

			// Unlike the row's detail line, the dialog treats a scheme as present only when both
			// deal and free display are non-"0"; the free field is then prefilled with the saved
			// free.
			if (!listItems.get(positions).getDeal().equalsIgnoreCase("0") && !listItems.get(positions)
					.getFreeDisplay()
					.equalsIgnoreCase("0")) {
				deal = listItems.get(positions).getDeal().toString()
						+ "+"
						+ listItems.get(positions).getFreeDisplay().toString();
				edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(positions)
						.getFree()));
			} else {
				deal = "";
			}

			// The free row is only made visible on the scheme branch; without a scheme it keeps
			// whatever visibility the layout gives it.
			if (!TextUtils.isEmpty(deal)) {
				ll_deal.setVisibility(View.VISIBLE);
				ll_free.setVisibility(View.VISIBLE);
				txt_free_plus.setVisibility(View.VISIBLE);
				txt_deal_av_dialog_muo.setText(deal);
			} else {
				ll_deal.setVisibility(View.GONE);
				txt_deal_av_dialog_muo.setText("");
			}

			// Hold qty appears only for a pending stock that parses above 0. A non-numeric value
			// throws in parseDouble and skips the rest of this block.
			if (listItems.get(positions).getPendingStock() != null && !listItems.get(positions)
					.getPendingStock()
					.equalsIgnoreCase("") && !listItems.get(positions)
					.getPendingStock()
					.equalsIgnoreCase("0") && Double.parseDouble(
					listItems.get(positions).getPendingStock()) > 0) {
				textViewHoldQty.setVisibility(View.VISIBLE);
				textViewHoldQty.setText(
						"Hold Qty: " + Utils.displayValue(listItems.get(positions).getPendingStock()));
			} else {
				textViewHoldQty.setVisibility(View.GONE);
			}

			// For a multi-unit product, available stock is shown as boxes and pieces (negative
			// stock as 1 box, 0 pieces), and the box entry rows and conversion value are revealed.
			if (!listItems.get(positions).getConvertBy().equalsIgnoreCase("") && !listItems.get(
					positions).getConvertBy().equalsIgnoreCase(null) && !listItems.get(positions)
					.getConvertBy()
					.equalsIgnoreCase("0") && !listItems.get(positions)
					.getConvertBy()
					.equalsIgnoreCase("0.0")) {

				String[] parts = Utils.getBoxAndQty(listItems.get(positions).getStock(),
						listItems.get(positions).getConvertBy()).split("\\|");
				BigDecimal bg = new BigDecimal(listItems.get(positions).getStock());
				if (bg.compareTo(BigDecimal.ZERO) < 0) {
					txt_box_av_dialog_muo.setText("1");
					txt_qty_av_dialog_muo.setText("0");
				} else {
					txt_box_av_dialog_muo.setText(Utils.displayValue(parts[0]));
					txt_qty_av_dialog_muo.setText(Utils.displayValue(parts[1]));
				}

				ll_offered_box.setVisibility(View.VISIBLE);
				ll_ordered_box.setVisibility(View.VISIBLE);
				ll_conv_box.setVisibility(View.VISIBLE);
				txt_conv_multiply.setVisibility(View.VISIBLE);
				txt_multi_plus.setVisibility(View.VISIBLE);
				tv_unit_dialog_muo.setText(listItems.get(positions).getUnit());
				tv_order_unit_dialog_muo.setText(listItems.get(positions).getUnit());
				txt_conversion_ratio.setText("Con:" + listItems.get(positions).getConvertBy());
				edt_con_value.setText(listItems.get(positions).getConvertBy());
				txt_conversion_ratio.setVisibility(View.VISIBLE);
			} else {
				BigDecimal bg = new BigDecimal(listItems.get(positions).getStock());
				if (bg.compareTo(BigDecimal.ZERO) < 0) {
					txt_qty_av_dialog_muo.setText("1");
				} else {
					txt_qty_av_dialog_muo.setText(
							Utils.displayValue(listItems.get(positions).getStock()));
				}
				txt_box_av_dialog_muo.setText("");
				ll_offered_box.setVisibility(View.GONE);
				ll_ordered_box.setVisibility(View.GONE);
				ll_conv_box.setVisibility(View.GONE);
				txt_conv_multiply.setVisibility(View.GONE);
				txt_multi_plus.setVisibility(View.GONE);
				txt_conversion_ratio.setVisibility(View.GONE);
			}

			// With no scheme and no conversion, only the pieces field is left, so it is
			// left-aligned and its container narrowed to a third of the screen, 360px on a
			// 1080px-wide display.
			if (TextUtils.isEmpty(deal) && (listItems.get(positions).getConvertBy().equalsIgnoreCase(
					"") || listItems.get(positions).getConvertBy().equalsIgnoreCase(null)
					|| listItems.get(positions).getConvertBy().equalsIgnoreCase("0")
					|| listItems.get(positions).getConvertBy().equalsIgnoreCase("0.0"))) {
				edt_pcs_dialog_muo.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				txt_enter_qty_muo.setGravity(Gravity.LEFT);

				DisplayMetrics displaymetrics = new DisplayMetrics();
				fragment.getActivity()
						.getWindowManager()
						.getDefaultDisplay()
						.getMetrics(displaymetrics);
				int width = displaymetrics.widthPixels / 3;
				LinearLayout.LayoutParams params =
						new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll_ordered_pcs.setLayoutParams(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (MargApp.getPreferences("ProductImage", "").equalsIgnoreCase("YES")) {
				try {
					cv_product_img.setVisibility(View.VISIBLE);
					// With an empty URL no load is started, so the layout's default image stays.
					if (!listItems.get(positions).getImageURL().equalsIgnoreCase("")) {
						Picasso.get()
								.load(listItems.get(positions).getImageURL())
								.placeholder(R.drawable.no_photo_one)
								.error(R.drawable.no_photo_one)
								.into(iv_product_img_muo_dialog);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				cv_product_img.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			cv_product_img.setVisibility(View.GONE);
		}

		iv_product_img_muo_dialog.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(context, OpenImageActivity.class);
				intent.putExtra("imgURL", listItems.get(positions).getImageURL());
				context.startActivity(intent);
			}
		});

		// At 6 characters, focus moves to free with the saved free value, and an emptied field
		// clears free. When a scheme exists, afterTextChanged then runs and overwrites free with
		// Utils.getFreeQty for the new total, so the scheme result wins.
		edt_pcs_dialog_muo.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					int user_input_length = edt_pcs_dialog_muo.getText().length();
					if (user_input_length == 6) {
						edt_free_dialog_muo.requestFocus();
						edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(positions)
								.getFree()));
					}

					if (user_input_length == 0) {
						edt_free_dialog_muo.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override public void afterTextChanged(Editable s) {
				try {
					if (!listItems.get(positions).getDeal().equalsIgnoreCase(
							"0") && !listItems.get(positions).getFreeDisplay().equalsIgnoreCase(
							"0")) {
						edt_free_dialog_muo.setText(Utils.getFreeQty(calculateTotalQty(positions),
								listItems.get(positions).getDeal().toString(),
								listItems.get(positions).getFreeDisplay().toString()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Mirrors the pieces watcher, so a change to either field recalculates the total and the
		// scheme free quantity.
		edt_box_dialog_muo.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					int user_input_length = edt_box_dialog_muo.getText().length();
					if (user_input_length == 6) {
						edt_free_dialog_muo.requestFocus();
						edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(positions)
								.getFree()));
					}
					if (user_input_length == 0) {
						edt_free_dialog_muo.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override public void afterTextChanged(Editable s) {
				try {
					if (!listItems.get(positions).getDeal().equalsIgnoreCase(
							"0") && !listItems.get(positions).getFreeDisplay().equalsIgnoreCase(
							"0")) {
						edt_free_dialog_muo.setText(Utils.getFreeQty(calculateTotalQty(positions),
								listItems.get(positions).getDeal().toString(),
								listItems.get(positions).getFreeDisplay().toString()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		ic_close_muo_dialog.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				multiUnitDialogView.dismiss();
			}
		});

		// A multi-unit product needs at least one of box or pieces, and a single-unit product
		// needs pieces. The total is then saved and the dialog closed, even when the stock check
		// cleared the order.
		btn_done_muo_dialog.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (!listItems.get(positions).getConvertBy().equalsIgnoreCase("") && !listItems.get(
						positions).getConvertBy().equalsIgnoreCase(null) && !listItems.get(positions)
						.getConvertBy()
						.equalsIgnoreCase("0") && !listItems.get(positions)
						.getConvertBy()
						.equalsIgnoreCase("0.0")) {
					if (TextUtils.isEmpty(edt_box_dialog_muo.getText().toString()) && TextUtils.isEmpty(
							edt_pcs_dialog_muo.getText()
									.toString())) {
						edt_box_dialog_muo.setError("Required");
						return;
					}
				} else {
					if (TextUtils.isEmpty(edt_pcs_dialog_muo.getText().toString())) {
						edt_pcs_dialog_muo.setError("Required");
						return;
					}
				}
				performAddToCartMUO(calculateTotalQty(positions), positions);
				multiUnitDialogView.dismiss();
			}
		});

		// The first field focused is box when the box row is shown, otherwise pieces.
		try {
			if (ll_ordered_box.getVisibility() == View.VISIBLE) {
				edt_box_dialog_muo.setFocusable(true);
				edt_box_dialog_muo.requestFocus();
				edt_box_dialog_muo.setActivated(true);
			} else {
				edt_pcs_dialog_muo.setFocusable(true);
				edt_pcs_dialog_muo.requestFocus();
				edt_pcs_dialog_muo.setActivated(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		multiUnitDialogView.show();
	}

	/**
	 * Box count is turned into pieces through Utils.getQty with the conversion factor and added to
	 * pieces as doubles. If getQty gives 20 for 2 boxes at factor 10 and pieces is 5, the result
	 * is "25.0". Without a box value, the trimmed pieces text is returned as typed, possibly
	 * empty. Non-numeric text throws NumberFormatException out of this method.
	 */
	private String calculateTotalQty(int positions) {
		String str_qty_to_send = null;

		if (!TextUtils.isEmpty(edt_box_dialog_muo.getText().toString().trim())) {
			double boxValue =
					Double.valueOf(Utils.getQty(edt_box_dialog_muo.getText().toString(),
							listItems.get(positions).getConvertBy()));
			if (!TextUtils.isEmpty(edt_pcs_dialog_muo.getText().toString().trim())) {
				double pcsValue = Double.valueOf(edt_pcs_dialog_muo.getText().toString());
				str_qty_to_send = String.valueOf(boxValue + pcsValue);
			} else {
				str_qty_to_send = String.valueOf(boxValue);
			}
		} else {
			str_qty_to_send = edt_pcs_dialog_muo.getText().toString().trim();
		}
		return str_qty_to_send;
	}

	/**
	 * An empty or "0" qty marks the field and stops before anything is stored. A valid qty is
	 * written to the model before the stock check, and an empty free is stored as "0".
	 */
	private void performAddToCart(final ViewHolder holder, final int position) {
		final String qty = holder.edtQty.getText().toString();
		final String free = holder.edtFree.getText().toString();
		if (qty.length() == 0) {
			holder.edtQty.setError("Qty");
			return;
		}
		if (qty.length() != 0 && !qty.equalsIgnoreCase("0")) {
			listItems.get(position).setQty(qty);
		} else {
			holder.edtQty.setError("Qty");
			return;
		}
		if (free.length() != 0 && !qty.equalsIgnoreCase("0")) {
			listItems.get(position).setFree(free);
		} else {
			listItems.get(position).setFree("0");
		}
		// Available stock is the whole-number part of the stock text, so "12.75" counts as 12 and
		// an order of 13 exceeds it. StockLimit "N" shows an alert and clears the fields and the
		// model, "I" warns with a toast but saves, and any other value saves silently.
		try {
			String mOptionStockAlert = MargApp.getPreferences("StockLimit", "");
			float avail_Qty = 0;
			if (listItems.get(position).getStock().contains(".")) {
				String[] qty_array = listItems.get(position).getStock().split("\\.");
				avail_Qty = Float.valueOf(qty_array[0]);
			} else {
				avail_Qty = Float.valueOf(listItems.get(position).getStock());
			}

			float order_qty = Float.valueOf(qty);

			if (avail_Qty < order_qty) {
				if (mOptionStockAlert.equalsIgnoreCase("N")) {
					Utils.alertME(order_qty, avail_Qty, fragment.getActivity());
					holder.edtQty.setText("");
					holder.edtFree.setText("");
					listItems.get(position).setQty("");
					listItems.get(position).setFree("");
				} else if (mOptionStockAlert.equalsIgnoreCase("I")) {
					Toast.makeText(context,
							"You are ordering more Quantity than Available Stock !",
							Toast.LENGTH_SHORT).show();
					cartDetail.saveToCart(position);
				} else {
					cartDetail.saveToCart(position);
				}
			} else {
				cartDetail.saveToCart(position);
			}
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		// The rebind this schedules runs after this method returns, so it already sees the
		// open-box flag cleared below.
		notifyDataSetChanged();
		listItems.get(position).setOpenQtyBox(false);
		holder.layoutOrderWindow.setVisibility(View.GONE);
		Utils.hideKeyboard(fragment.getActivity());
	}

	/**
	 * For "2" or "3" the total is first rounded to that many decimals; then the same checks as the
	 * inline path apply, reading free from the dialog.
	 */
	private void performAddToCartMUO(String qty, int position) {
		if (!MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("N")) {
			if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("2")) {
				qty = Utils.getTwoDecimalPlaces(qty);
			} else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("3")) {
				qty = Utils.getThreeDecimalPlaces(qty);
			}
		}

		final String free = edt_free_dialog_muo.getText().toString();
		if (qty.length() == 0) {
			Toast.makeText(context, "Please enter some quantity", Toast.LENGTH_SHORT).show();
			return;
		}
		if (qty.length() != 0 && !qty.equalsIgnoreCase("0")) {
			listItems.get(position).setQty(qty);
		} else {
			Toast.makeText(context, "Please enter some quantity", Toast.LENGTH_SHORT).show();
			return;
		}
		if (free.length() != 0 && !qty.equalsIgnoreCase("0")) {
			listItems.get(position).setFree(free);
		} else {
			listItems.get(position).setFree("0");
		}
		try {
			String mOptionStockAlert = MargApp.getPreferences("StockLimit", "");
			float avail_Qty = 0;
			if (listItems.get(position).getStock().contains(".")) {
				String[] qty_array = listItems.get(position).getStock().split("\\.");
				avail_Qty = Float.valueOf(qty_array[0]);
			} else {
				avail_Qty = Float.valueOf(listItems.get(position).getStock());
			}

			float order_qty = Float.valueOf(qty);
			if (avail_Qty < order_qty) {
				// Over-stock with "N" empties every dialog entry field as well as the model's qty
				// and free.
				if (mOptionStockAlert.equalsIgnoreCase("N")) {
					Utils.alertME(order_qty, avail_Qty, fragment.getActivity());
					edt_box_dialog_muo.setText("");
					edt_pcs_dialog_muo.setText("");
					edt_free_dialog_muo.setText("");
					listItems.get(position).setQty("");
					listItems.get(position).setFree("");
				} else if (mOptionStockAlert.equalsIgnoreCase("I")) {
					Toast.makeText(context,
							"You are ordering more Quantity than Available Stock !",
							Toast.LENGTH_SHORT).show();
					cartDetail.saveToCart(position);
				} else {
					cartDetail.saveToCart(position);
				}
			} else {
				cartDetail.saveToCart(position);
			}
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		// The open-box flag is cleared before the rebind, so the inline panel stays closed
		// afterwards.
		listItems.get(position).setOpenQtyBox(false);
		Utils.hideKeyboard(fragment.getActivity());
		notifyDataSetChanged();
	}

	@Override public int getItemCount() {
		return listItems.size();
	}

	/**
	 * Holds the row's views plus the qty watcher currently attached, so the next bind can remove
	 * it.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		TextView tvDisc;
		TextView itemName, tvCompany, tvStock, tvMrp, tvUnit;
		ImageView imgProduct;
		TextView tvdays;
		LinearLayout layoutOrderWindow;
		Button Add_Button;
		EditText edtFree, edtQty;
		LinearLayout layoutComplete;
		View viewPartyColor;
		ScrollView scroll;
		TextWatcher qtyWatcher;

		public ViewHolder(View itemView) {
			super(itemView);
			tvDisc = itemView.findViewById(R.id.tvDisc);
			itemName = (TextView) itemView.findViewById(R.id.tvItenName);
			tvCompany = (TextView) itemView.findViewById(R.id.tvCompany);
			tvStock = (TextView) itemView.findViewById(R.id.tvStock);
			tvMrp = (TextView) itemView.findViewById(R.id.tvMrp);
			tvUnit = itemView.findViewById(R.id.tvUnit);
			imgProduct = (ImageView) itemView.findViewById(R.id.imgProduct);
			tvdays = (TextView) itemView.findViewById(R.id.tvDays);
			layoutOrderWindow = (LinearLayout) itemView.findViewById(R.id.layoutOrderWindow);
			Add_Button = (Button) itemView.findViewById(R.id.Add_Button);
			edtFree = itemView.findViewById(R.id.edtFree);
			edtQty = itemView.findViewById(R.id.edtQty);
			layoutComplete = itemView.findViewById(R.id.layoutComplete);
			viewPartyColor = itemView.findViewById(R.id.viewPartyColor);
			scroll = itemView.findViewById(R.id.scroll);
		}
	}

	/**
	 * Limits how many digits may follow the first '.' or ',' already in the field; returning ""
	 * rejects an edit, returning null accepts it unchanged.
	 */
	public class DecimalDigitsInputFilter implements InputFilter {
		private final int decimalDigits;

		public DecimalDigitsInputFilter(int decimalDigits) {
			this.decimalDigits = decimalDigits;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			int dotPos = -1;
			int len = dest.length();
			for (int i = 0; i < len; i++) {
				char c = dest.charAt(i);
				if (c == '.' || c == ',') {
					dotPos = i;
					break;
				}
			}
			// Edits are only limited once a separator exists: a second separator is refused, and
			// edits ending at or before it pass.
			if (dotPos >= 0) {
				// protects against many dots
				if (source.equals(".") || source.equals(",")) {
					return "";
				}
				// if the text is entered before the dot
				if (dend <= dotPos) {
					return null;
				}
				// len - dotPos counts the separator too. With 2 digits allowed, "12.5" gives 2 and
				// accepts one more digit, while "12.55" gives 3 and refuses any more.
				if (len - dotPos > decimalDigits) {
					return "";
				}
			}
			return null;
		}
	}
}
