/*
 * Shows a list of ProductMaster items as order-entry rows and lets the user put a quantity and a
 * free quantity on an item in two ways: inline in the row, or in a bottom-sheet dialog that can
 * split the amount into boxes and pieces. onBindViewHolder fills each row from its item and from
 * app preferences. In the row, Done or the Add button runs performAddToCart, and tapping the row
 * runs showMultiUnitdialog, whose Done button runs calculateTotalQty and then performAddToCartMUO.
 * Both add paths write qty and free onto the shared item and check them against stock under the
 * StockLimit preference. Unless that rule blocks them, they hand the position to the host fragment
 * through CartDetailInterface.saveToCart. The dialog's views are held in adapter fields, so they
 * belong to the dialog opened last, and calculateTotalQty only works after showMultiUnitdialog has
 * bound them.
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
 * Each listener set up in onBindViewHolder captures the position passed to that bind. Every change
 * is written straight into listItems, and the whole list is then redrawn with
 * notifyDataSetChanged.
 */
public class FavoriteItemAdapter extends RecyclerView.Adapter<FavoriteItemAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference, not a copy. So setQty, setFree and setOpenQtyBox made
     * here are seen by the host, and getItemCount follows the list's current size.
     */
    private List<ProductMaster> listItems;
    private Context context;
    private int layoutResourceId;
    /**
     * Host fragment. Its activity is used for the keyboard, stock alerts and display metrics, and
     * the same object is cast to CartDetailInterface.
     */
    Fragment fragment;
    /**
     * Opened and closed around the user-rights query on every bind.
     */
    private DataBase db;
    /**
     * Rate row of the dialog, rebound each time the dialog opens and hidden when cond is "N".
     */
    LinearLayout layoutrate;
    /**
     * Scheme text such as "10+1", built each time the dialog opens. An empty value means no scheme
     * is shown in the dialog.
     */
    String deal = "";
    /**
     * Dialog label for held (pending) stock, shown only when that value is above zero.
     */
    TextView textViewHoldQty;

    /**
     * The single character at index 31 of OrderViaProductActivity.condition, re-read on each
     * dialog opening. It falls back to empty when the string is too short or missing, so the rate
     * row stays visible.
     */
    private String cond = "";


    /**
     * The bottom sheet opened most recently. A new one is made on each row tap, and the close and
     * Done listeners dismiss whatever this field holds when they run.
     */
    BottomSheetDialog multiUnitDialogView;
    /* multi-unit-order layout view bindings*/
    LinearLayout ll_conv_box, ll_offered_box, ll_deal, ll_free, ll_ordered_box, ll_ordered_pcs;
    /**
     * Labels in the dialog. They are looked up again each time the dialog opens and then point at
     * that dialog's views.
     */
    TextView txt_product_name_muo_dialog, txt_company_name_muo_dialog, txt_conversion_ratio, tv_unit_dialog_muo, tv_order_unit_dialog_muo,
            txt_enter_qty_muo, txt_free_plus, txt_conv_multiply, txt_multi_plus;

    /**
     * Entry and display fields of the dialog. calculateTotalQty and performAddToCartMUO read
     * edt_box_dialog_muo, edt_pcs_dialog_muo and edt_free_dialog_muo directly.
     */
    EditText txt_mrp_av_dialog_muo, txt_rate_av_dialog_muo, txt_deal_av_dialog_muo,
            txt_box_av_dialog_muo, txt_qty_av_dialog_muo, edt_box_dialog_muo, edt_pcs_dialog_muo, edt_free_dialog_muo, edt_con_value;
    Button btn_done_muo_dialog;
    ImageView ic_close_muo_dialog, iv_product_img_muo_dialog;
    CardView cv_product_img;



    /**
     * Same object as fragment, seen through the interface that receives saveToCart(position).
     */
    CartDetailInterface cartDetail;

    /**
     * The fragment must implement CartDetailInterface, or the cast below throws
     * ClassCastException. It must also be attached, so that getContext and getActivity return
     * non-null values for the rest of the adapter.
     */
    public FavoriteItemAdapter(ArrayList<ProductMaster> listItems, Fragment fragment) {
        this.listItems = listItems;
        this.context = fragment.getContext();
        this.fragment = fragment;
        cartDetail = (CartDetailInterface) fragment;
        db = new DataBase(fragment.getActivity());
    }

    @Override
    public FavoriteItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout; viewType is not used.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_product_new, parent, false);
        return new FavoriteItemAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The Condition preference controls the free field. "Y" or "O" shows it. "N" or empty
        // hides it and sets the qty keyboard action to Done, so Done in qty adds the item at once.
        // Any other value leaves the visibility the recycled holder already had.
        if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("Y")
                || MargApp.getPreferences("Condition", "").equalsIgnoreCase("O")) {
            holder.edtFree.setVisibility(View.VISIBLE);
        } else if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("N")
                || MargApp.getPreferences("Condition", "").equalsIgnoreCase("")) {
            holder.edtFree.setVisibility(View.GONE);
            holder.edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);

        }

        // Images are shown only when ProductImage is "YES". An empty URL starts no load, and any
        // exception while loading is swallowed so the row still binds.
        if (MargApp.getPreferences("ProductImage", "").equalsIgnoreCase("YES")) {
            try {
                holder.imgProduct.setVisibility(View.VISIBLE);
                if (!listItems.get(position).getImageURL().equalsIgnoreCase("")) {
                    Picasso.get().load(listItems.get(position).getImageURL())
                            .placeholder(R.drawable.no_photo_one).error(R.drawable.no_photo_one).into(holder.imgProduct);
                }
            } catch (Exception e) {
            }
        } else {
            holder.imgProduct.setVisibility(View.GONE);

        }

        /*Product Image open its bigger size*/
        holder.imgProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the item's URL under "imgURL" to the full-size viewer. The tap works
                // whenever the image view is visible, even if the URL is empty.
                Intent i = new Intent(context, OpenImageActivity.class);
                i.putExtra("imgURL", listItems.get(position).getImageURL());

                context.startActivity(i);
            }
        });


        // One try covers every field below up to the strip colour. An exception here, for example
        // a null getter or stock text that new BigDecimal cannot parse, skips all later fields in
        // this block for this row.
        try {
            /*setting name, company, stock, discount*/
            holder.itemName.setText(listItems.get(position).getName().toString().trim().replaceAll(" +", " "));

            // A conversion factor counts as set when it is not blank, "0" or "0.0". Then the
            // company line also shows "Con : factor" in blue, and stock is shown in box:pieces
            // form.
            if (!listItems.get(position).getConvertBy().equalsIgnoreCase("") && !listItems.get(position).getConvertBy().equalsIgnoreCase(null) && !listItems.get(position).getConvertBy().equalsIgnoreCase("0") && !listItems.get(position).getConvertBy().equalsIgnoreCase("0.0")) {

                String strHtml = "<font color='#737373'>" + (listItems.get(position).getCompany().toString() + "</font> <font color= '#58ACFA'>" + "&nbsp; &nbsp;Con : " + listItems.get(position).getConvertBy()) + "</font>";
                holder.tvCompany.setText(Html.fromHtml(strHtml));
                // The result is split on "|": part 0 is read as boxes and part 1 as loose pieces.
                String[] splitbox = Utils.getBoxAndQty(listItems.get(position).getStock(), listItems.get(position).getConvertBy()).split("\\|");

                // Negative stock is not shown as a number. It displays a fixed "1:0" here, or "1"
                // in the branch without a conversion factor.
                if (new BigDecimal(listItems.get(position).getStock()).compareTo(new BigDecimal(0)) < 0) {
                    holder.tvStock.setText("1" + ":" + "0");
                } else
                    holder.tvStock.setText(Utils.displayValue(Utils.displayValue(splitbox[0]) + ":" + Utils.displayValue(splitbox[1])));


            } else {
                holder.tvCompany.setText(listItems.get(position).getCompany().toString());
                if (new BigDecimal(listItems.get(position).getStock()).compareTo(new BigDecimal(0)) < 0)
                    holder.tvStock.setText("1");
                else
                    holder.tvStock.setText(Utils.displayValue(listItems.get(position).getStock()));
            }


            // The discount badge is hidden when the formatted discount is empty or "0". For
            // example, "5" shows as "5 % OFF".
            String discount = Utils.displayValue(listItems.get(position).getPro_discount());

            if (!discount.equalsIgnoreCase("") && !discount.equalsIgnoreCase("0")) {

                holder.tvDisc.setText(discount + " % OFF");
                holder.tvDisc.setVisibility(View.VISIBLE);
            } else
                holder.tvDisc.setVisibility(View.GONE);

            /*setting unit */
            try {
                holder.tvUnit.setText(listItems.get(position).getUnit());
            } catch (Exception e) {
            }

            /*setting mrp, rate, deal, stocks, batch, expiry */
            String mrp;

            // Builds one summary line. With mrp "100", rate "80", deal "0" and freeDisplay "0" it
            // is "M:100, R:80". The scheme part is left out only when both deal and freeDisplay
            // are "0".
            if (listItems.get(position).getDeal().equalsIgnoreCase("0") && listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {
                mrp = "M:" + listItems.get(position).getMrp().toString().concat(", R:" + listItems.get(position).getRate());
            } else {
                // If either value is non-zero the scheme is appended as deal+free. For example,
                // deal "10" and freeDisplay "1" give "M:100, R:80, S:10+1", and deal "10" with
                // freeDisplay "0" gives "S:10+0".
                mrp = "M:" + listItems.get(position).getMrp().toString().concat(", R:" + listItems.get(position).getRate().concat(", S:" + listItems.get(position).getDeal()).concat("+" + listItems.get(position).getFreeDisplay().toString()));
            }
            // NE and DP are appended only when the value is not blank and not exactly "0.000".
            // ".000" is stripped, so "5.000" shows "5" while "2.500" stays as is.
            if (!listItems.get(position).getNRStock().equalsIgnoreCase("") && !listItems.get(position).getNRStock().equalsIgnoreCase("0.000")) {
                mrp = mrp.concat(", NE:" + listItems.get(position).getNRStock().replace(".000", ""));
            }

            if (!listItems.get(position).getDumpStock().equalsIgnoreCase("") && !listItems.get(position).getDumpStock().equalsIgnoreCase("0.000")) {
                mrp = mrp.concat(", DP:" + listItems.get(position).getDumpStock().replace(".000", ""));
            }
            // Batch and expiry each have their own try, so a missing value drops only that part
            // and the summary line is still set.
            try { /*setting current batch*/
                if (!listItems.get(position).getCurbatch().equalsIgnoreCase("")) {
                    mrp = mrp.concat(", B:" + listItems.get(position).getCurbatch());
                }
            } catch (Exception e) {
            }

            try { /*setting expiry date*/
                if (!listItems.get(position).getExp().equalsIgnoreCase("")) {
                    mrp = mrp.concat(", Ex:" + Utils.convertToNewFormate(listItems.get(position).getExp()));
                }
            } catch (Exception e) {
            }

            holder.tvMrp.setText(mrp);

            if (!listItems.get(position).getFNDType().equalsIgnoreCase("1")) {
                /*for dt, if condition blank*/
                if (listItems.get(position).getDt().equalsIgnoreCase("")) {
                    holder.tvdays.setText("");
                } else {
                    holder.tvdays.setText(listItems.get(position).getDt());
                }

            } else {
                holder.tvdays.setText(listItems.get(position).getDt());
            }


            // Colours the side strip by FNDType: "1" green, "2" blue, anything else black.
            String mFndType = listItems.get(position).getFNDType().toString();
            if (mFndType.equalsIgnoreCase("1")) {
                holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corder_green));

            } else if (mFndType.equalsIgnoreCase("2")) {
                holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corder_blue));

            } else {
                holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*stock showing/hiding*/
        try {
            // Runs a database query on every bind. The loop keeps user_rights from the last row
            // returned, and index 4 of the parsed rights decides stock visibility.
            db.open();
            Cursor c = db.getAll("SELECT Type,user_rights FROM tbl_UserMaster");
            String user_rights = "";
            if (c.moveToFirst()) {
                do {
                    user_rights = c.getString(1);
                } while (c.moveToNext());
            }
            String stockRight = "";
            // With no rights string stockRight stays empty, and the stock label keeps its current
            // visibility.
            if (!user_rights.equalsIgnoreCase(""))
                stockRight = Utils.getRightsArr(user_rights)[4]; // stock visibility right
            else
                stockRight = "";
            c.close();
            db.close();
            // Only "N" acts here, and it only hides the label.
            if (stockRight.equalsIgnoreCase("N")) {
                holder.tvStock.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*Enter Event for Product Qty*/

        holder.edtQty.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done saves through performAddToCart. Next moves focus to the free field, fills
                // it with the item's stored free value and puts the cursor at the end. Returning
                // false leaves the editor's default action handling to run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performAddToCart(holder, position);
                } else if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    holder.edtFree.requestFocus();
                    holder.edtFree.setText(listItems.get(position).getFree());
                    try {
                        holder.edtFree.setSelection(listItems.get(position).getFree().toString().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

        holder.edtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Once the qty text reaches 6 characters, focus jumps to the free field and it
                    // is filled with the item's stored free value.
                    if (holder.edtQty.getText().length() == 6) {
                        holder.edtFree.requestFocus();
                        holder.edtFree.setText(listItems.get(position).getFree());
                        try {
                            holder.edtFree.setSelection(listItems.get(position).getFree().toString().length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        /*Enter Event for Free qty*/
        holder.edtFree.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done in the free field saves the row the same way as Done in qty or the Add
                // button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performAddToCart(holder, position);
                }
                return false;
            }
        });

        /*on scroll if record already exist then showing its qty and free details*/
        try {
            // A row whose item already has a qty is highlighted, and tvUnit shows the ordered
            // amount. With a conversion factor it reads "boxes:pieces unit", built from the qty
            // through getBoxAndQty; otherwise it reads "qty unit".
            if (listItems.size() > 0) {
                if (!Utils.replaceNull(listItems.get(position).getQty()).equalsIgnoreCase("")) {
                    holder.layoutComplete.setBackgroundColor(context.getResources().getColor(R.color.header_color));
                    if (!listItems.get(position).getConvertBy().equalsIgnoreCase("") && !listItems.get(position).getConvertBy().equalsIgnoreCase(null) && !listItems.get(position).getConvertBy().equalsIgnoreCase("0") && !listItems.get(position).getConvertBy().equalsIgnoreCase("0.0")) {

                        String[] splitbox = Utils.getBoxAndQty(listItems.get(position).getQty(), listItems.get(position).getConvertBy()).split("\\|");
                        holder.tvUnit.setText(Utils.displayValue(splitbox[0]) + ":" + Utils.displayValue(splitbox[1]) + " " + listItems.get(position).getUnit().toString());
                    } else {
                        holder.tvUnit.setText(listItems.get(position).getQty().concat(" ") + listItems.get(position).getUnit().toString());
                    }

                    // Restores the stored qty and free into the edit fields so a recycled view
                    // does not show another item's entry, with each cursor placed at the end.
                    holder.edtQty.setText(listItems.get(position).getQty());
                    holder.edtFree.setText(listItems.get(position).getFree());
                    try {
                        holder.edtQty.setSelection(listItems.get(position).getQty().toString().length());
                        holder.edtFree.setSelection(listItems.get(position).getFree().toString().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Resets the background so a recycled row that was highlighted does not stay
                    // highlighted.
                    holder.layoutComplete.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // Replaces the name set above with the stored name and highlights the search words in
            // orange. Each space-separated word marks only its first case-insensitive match. For
            // "Paracetamol Tab" and keyword "tab para", "tab" spans 12 to 15 and "para" spans 0 to
            // 4.
            String itemName = listItems.get(position).getName();
            String keyword = OrderViaProductActivity.searchKeyword;

            if (keyword != null && !keyword.isEmpty()) {
                Spannable spanRange = new SpannableString(itemName);
                for (String word : keyword.split(" ")) {
                    int startIndex = itemName.toLowerCase(Locale.US).indexOf(word.toLowerCase(Locale.US));
                    int endIndex = startIndex + word.length();

                    // A word that is not in the name gives -1 and adds no span.
                    if (startIndex != -1) {
                        final int color = Color.parseColor("#f4872c");
                        ColorStateList csl = new ColorStateList(new int[][]{new int[]{}}, new int[]{color});
                        TextAppearanceSpan tas = new TextAppearanceSpan(null, Typeface.NORMAL, -1, csl, null);
                        spanRange.setSpan(tas, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                holder.itemName.setText(spanRange);
            } else {
                holder.itemName.setText(itemName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        /*For hiding and showing order qty and free qty layout*/
        if (listItems.get(position).isOpenQtyBox()) {
            // An item flagged to have its qty box open shows the inline order window, raises the
            // keyboard, focuses qty and fills it with the stored qty.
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

        /*Multi unit order dialog on item click*/
        holder.layoutComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row opens the box/pieces dialog for this position
                // instead of the inline window.
                showMultiUnitdialog(position);
            }
        });

        holder.Add_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same save as Done in the inline fields.
                performAddToCart(holder, position);
            }
        });
    }

    /**
     * Builds a fresh dialog each time it is called, binds its views into the adapter fields and
     * prefills them from the item at positions. It adapts the layout to whether the item has a
     * conversion factor and a scheme, attaches the auto-free watchers and listeners, and finally
     * shows the dialog. Done saves through calculateTotalQty and performAddToCartMUO.
     */
    private void showMultiUnitdialog(final int positions) {
        multiUnitDialogView = new BottomSheetDialog(context, R.style.DialogStyle);
        multiUnitDialogView.getWindow().setWindowAnimations(R.style.dialog_animation);


        multiUnitDialogView.setContentView(R.layout.dialog_multi_unit_order_layout);
        // The dialog is not cancelable, so it closes only through the close icon or a Done that
        // passes validation.
        multiUnitDialogView.setCancelable(false);
        multiUnitDialogView.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Expanding is posted to run after the show, once the sheet container can be
                // found. This keeps the sheet fully open instead of peeking.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }, 0);
            }
        });


        textViewHoldQty = (TextView) multiUnitDialogView.findViewById(R.id.textViewHoldQty);

        txt_product_name_muo_dialog = (TextView) multiUnitDialogView.findViewById(R.id.txt_product_name_muo_dialog);
        txt_company_name_muo_dialog = (TextView) multiUnitDialogView.findViewById(R.id.txt_company_name_muo_dialog);
        txt_conversion_ratio = (TextView) multiUnitDialogView.findViewById(R.id.txt_conversion_ratio);
        tv_unit_dialog_muo = (TextView) multiUnitDialogView.findViewById(R.id.tv_unit_dialog_muo);
        tv_order_unit_dialog_muo = (TextView) multiUnitDialogView.findViewById(R.id.tv_order_unit_dialog_muo);
        txt_enter_qty_muo = (TextView) multiUnitDialogView.findViewById(R.id.txt_enter_qty_muo);
        txt_free_plus = (TextView) multiUnitDialogView.findViewById(R.id.txt_free_plus);
        ll_conv_box = (LinearLayout) multiUnitDialogView.findViewById(R.id.ll_conv_box);
        txt_conv_multiply = (TextView) multiUnitDialogView.findViewById(R.id.txt_conv_multiply);
        txt_multi_plus = (TextView) multiUnitDialogView.findViewById(R.id.txt_multi_plus);
        edt_con_value = (EditText) multiUnitDialogView.findViewById(R.id.edt_con_value);
        ic_close_muo_dialog = (ImageView) multiUnitDialogView.findViewById(R.id.ic_close_muo_dialog);
        iv_product_img_muo_dialog = (ImageView) multiUnitDialogView.findViewById(R.id.iv_product_img_muo_dialog);
        cv_product_img = (CardView) multiUnitDialogView.findViewById(R.id.cv_product_img);

        txt_mrp_av_dialog_muo = (EditText) multiUnitDialogView.findViewById(R.id.txt_mrp_av_dialog_muo);
        txt_rate_av_dialog_muo = (EditText) multiUnitDialogView.findViewById(R.id.txt_rate_av_dialog_muo);
        txt_deal_av_dialog_muo = (EditText) multiUnitDialogView.findViewById(R.id.txt_deal_av_dialog_muo);
        txt_box_av_dialog_muo = (EditText) multiUnitDialogView.findViewById(R.id.txt_box_av_dialog_muo);
        txt_qty_av_dialog_muo = (EditText) multiUnitDialogView.findViewById(R.id.txt_qty_av_dialog_muo);
        edt_box_dialog_muo = (EditText) multiUnitDialogView.findViewById(R.id.edt_box_dialog_muo);
        edt_pcs_dialog_muo = (EditText) multiUnitDialogView.findViewById(R.id.edt_pcs_dialog_muo);
        edt_free_dialog_muo = (EditText) multiUnitDialogView.findViewById(R.id.edt_free_dialog_muo);
        btn_done_muo_dialog = (Button) multiUnitDialogView.findViewById(R.id.btn_done_muo_dialog);

        ll_deal = (LinearLayout) multiUnitDialogView.findViewById(R.id.ll_deal);
        ll_offered_box = (LinearLayout) multiUnitDialogView.findViewById(R.id.ll_offered_box);
        ll_ordered_box = (LinearLayout) multiUnitDialogView.findViewById(R.id.ll_ordered_box);
        ll_free = (LinearLayout) multiUnitDialogView.findViewById(R.id.ll_free);
        ll_ordered_pcs = (LinearLayout) multiUnitDialogView.findViewById(R.id.ll_ordered_pcs);
        layoutrate = (LinearLayout) multiUnitDialogView.findViewById(R.id.layoutrate);


        // decimalCondition decides what pieces entry accepts. "N", or any value other than "2" or
        // "3", allows whole numbers only. "2" or "3" allows a decimal point with at most that many
        // digits after it and caps the field at 6 characters.
        if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("N")) {
            edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("2")) {
            edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            edt_pcs_dialog_muo.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(6)});
        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("3")) {
            edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            edt_pcs_dialog_muo.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(3), new InputFilter.LengthFilter(6)});
        } else
            edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER);


        // Prefills box and pieces from the item's stored qty: split through getBoxAndQty when a
        // conversion factor is set, otherwise all of it as pieces. These setText calls run before
        // the text watchers below are attached, so prefilling does not trigger auto-free.
        try {
            if (listItems.size() > 0) {
                if (!Utils.replaceNull(listItems.get(positions).getQty()).equalsIgnoreCase("")) {
                    if (!listItems.get(positions).getConvertBy().equalsIgnoreCase("") && !listItems.get(positions).getConvertBy().equalsIgnoreCase(null) && !listItems.get(positions).getConvertBy().equalsIgnoreCase("0") && !listItems.get(positions).getConvertBy().equalsIgnoreCase("0.0")) {
                        String[] splitbox = Utils.getBoxAndQty(listItems.get(positions).getQty(), listItems.get(positions).getConvertBy()).split("\\|");

                        edt_box_dialog_muo.setText(Utils.displayValue(splitbox[0]));
                        edt_pcs_dialog_muo.setText(Utils.displayValue(splitbox[1]));
                    } else {
                        edt_pcs_dialog_muo.setText(Utils.displayValue(listItems.get(positions).getQty()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (listItems.size() > 0) {
                if (!Utils.replaceNull(listItems.get(positions).getQty()).equalsIgnoreCase("")) {

                    if (!listItems.get(positions).getConvertBy().equalsIgnoreCase("") && !listItems.get(positions).getConvertBy().equalsIgnoreCase(null) && !listItems.get(positions).getConvertBy().equalsIgnoreCase("0") && !listItems.get(positions).getConvertBy().equalsIgnoreCase("0.0")) {
                        String[] splitbox = Utils.getBoxAndQty(listItems.get(positions).getQty(), listItems.get(positions).getConvertBy()).split("\\|");

                        edt_box_dialog_muo.setText(Utils.displayValue(splitbox[0]));
                        edt_pcs_dialog_muo.setText(Utils.displayValue(splitbox[1]));
                    } else {
                        edt_pcs_dialog_muo.setText(Utils.displayValue(listItems.get(positions).getQty()));
                    }
                }

                // A stored free value is put back into the free field. The scheme branch below may
                // overwrite it with the same value.
                if (!Utils.replaceNull(listItems.get(positions).getFree()).equalsIgnoreCase("")) {
                    edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(positions).getFree()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Falls back to empty when condition is too short or null, so the rate row is shown.
            cond = OrderViaProductActivity.condition.substring(31, 32);
        } catch (Exception e) {
            cond = "";
        }
        try {
            /*setting values to view's*/
            txt_product_name_muo_dialog.setText(listItems.get(positions).getName().toString().trim().replaceAll(" +", " "));
            txt_company_name_muo_dialog.setText(listItems.get(positions).getCompany());
            txt_mrp_av_dialog_muo.setText(Utils.displayValue(listItems.get(positions).getMrp().toString()));

            // Only "N" hides the rate row; any other value shows it and fills in the rate.
            if (!cond.equalsIgnoreCase("") && cond.equalsIgnoreCase("N")) {
                layoutrate.setVisibility(View.GONE);
            } else {
                layoutrate.setVisibility(View.VISIBLE);
                txt_rate_av_dialog_muo.setText(Utils.displayValue(listItems.get(positions).getRate()));
            }

            // In the dialog a scheme needs both deal and freeDisplay to be non-zero, unlike the
            // row summary which needs only one. For example, "10" and "1" make deal "10+1".
            if (!listItems.get(positions).getDeal().equalsIgnoreCase("0") && !listItems.get(positions).getFreeDisplay().equalsIgnoreCase("0")) {
                deal = (listItems.get(positions).getDeal().toString() + "+" + listItems.get(positions).getFreeDisplay().toString());
                edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(positions).getFree()));
            } else {
                deal = "";
            }
            // With a scheme, the deal and free rows and the plus sign are shown. Without one only
            // the deal row is hidden and its text cleared.
            if (!TextUtils.isEmpty(deal)) {
                ll_deal.setVisibility(View.VISIBLE);
                ll_free.setVisibility(View.VISIBLE);
                txt_free_plus.setVisibility(View.VISIBLE);
                txt_deal_av_dialog_muo.setText(deal);
            } else {
                ll_deal.setVisibility(View.GONE);
                txt_deal_av_dialog_muo.setText("");
            }

            // Hold qty is shown only when pending stock is present and parses to more than zero,
            // for example "Hold Qty: 5". A non-numeric value throws, and the outer catch then
            // skips the rest of this setup block.
            if (listItems.get(positions).getPendingStock() != null && !listItems.get(positions).getPendingStock().equalsIgnoreCase("") && !listItems.get(positions).getPendingStock().equalsIgnoreCase("0") && Double.parseDouble(listItems.get(positions).getPendingStock()) > 0) {
                textViewHoldQty.setVisibility(View.VISIBLE);
                textViewHoldQty.setText("Hold Qty: " + Utils.displayValue(listItems.get(positions).getPendingStock()));
            } else
                textViewHoldQty.setVisibility(View.GONE);

            // With a conversion factor, available stock is shown as boxes and pieces, and the box
            // entry, conversion label and factor value rows are shown. Negative stock displays 1
            // box and 0 pieces.
            if (!listItems.get(positions).getConvertBy().equalsIgnoreCase("") && !listItems.get(positions).getConvertBy().equalsIgnoreCase(null) && !listItems.get(positions).getConvertBy().equalsIgnoreCase("0") && !listItems.get(positions).getConvertBy().equalsIgnoreCase("0.0")) {
                String[] splitbox = Utils.getBoxAndQty(listItems.get(positions).getStock(), listItems.get(positions).getConvertBy()).split("\\|");

                if (new BigDecimal(listItems.get(positions).getStock()).compareTo(new BigDecimal(0)) < 0) {
                    txt_box_av_dialog_muo.setText("1");
                    txt_qty_av_dialog_muo.setText("0");
                } else {
                    txt_box_av_dialog_muo.setText(Utils.displayValue(splitbox[0]));
                    txt_qty_av_dialog_muo.setText(Utils.displayValue(splitbox[1]));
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
                // Without a conversion factor only pieces are used: available stock shows in the
                // pieces field ("1" when negative), and every box-related row is hidden.
                if (new BigDecimal(listItems.get(positions).getStock()).compareTo(new BigDecimal(0)) < 0)
                    txt_qty_av_dialog_muo.setText("1");
                else
                    txt_qty_av_dialog_muo.setText(Utils.displayValue(listItems.get(positions).getStock()));

                txt_box_av_dialog_muo.setText("");
                ll_offered_box.setVisibility(View.GONE);
                ll_ordered_box.setVisibility(View.GONE);
                ll_conv_box.setVisibility(View.GONE);
                txt_conv_multiply.setVisibility(View.GONE);
                txt_multi_plus.setVisibility(View.GONE);
                txt_conversion_ratio.setVisibility(View.GONE);
            }

            // With neither a scheme nor a conversion factor, only the pieces entry remains. It is
            // left-aligned and given a third of the screen width, so a 1080 px wide display gives
            // 360 px.
            if (TextUtils.isEmpty(deal) && (listItems.get(positions).getConvertBy().equalsIgnoreCase("") || listItems.get(positions).getConvertBy().equalsIgnoreCase(null) || listItems.get(positions).getConvertBy().equalsIgnoreCase("0") || listItems.get(positions).getConvertBy().equalsIgnoreCase("0.0"))) {
                edt_pcs_dialog_muo.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                txt_enter_qty_muo.setGravity(Gravity.LEFT);

                DisplayMetrics displaymetrics = new DisplayMetrics();
                fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width/3, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll_ordered_pcs.setLayoutParams(params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        /*setting image imgURL of product */
        try {
            // Same rule as the row image: only "YES" shows the picture, and any failure hides the
            // card.
            if (MargApp.getPreferences("ProductImage", "").equalsIgnoreCase("YES")) {
                try {
                    cv_product_img.setVisibility(View.VISIBLE);
                    if (!listItems.get(positions).getImageURL().equalsIgnoreCase("")) {
                        Picasso.get().load(listItems.get(positions).getImageURL())
                                .placeholder(R.drawable.no_photo_one).error(R.drawable.no_photo_one).into(iv_product_img_muo_dialog);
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

        /*on click imgURL open its actual size*/
        iv_product_img_muo_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, OpenImageActivity.class);
                i.putExtra("imgURL", listItems.get(positions).getImageURL());
                context.startActivity(i);
            }
        });

        /*auto pcs to auto free set*/
        edt_pcs_dialog_muo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // At 6 characters focus moves to free and free is filled with the stored
                    // value. Emptying the pieces field clears free.
                    int inputLength = edt_pcs_dialog_muo.getText().length();
                    if (inputLength == 6) {
                        edt_free_dialog_muo.requestFocus();
                        edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(positions).getFree()));
                    }

                    if (inputLength == 0) {
                        edt_free_dialog_muo.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // afterTextChanged runs after onTextChanged. When a scheme exists, the free qty is
            // recomputed from the new total through Utils.getFreeQty, replacing whatever the lines
            // above set.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!listItems.get(positions).getDeal().equalsIgnoreCase("0") && !listItems.get(positions).getFreeDisplay().equalsIgnoreCase("0")) {
                        edt_free_dialog_muo.setText(Utils.getFreeQty(calculateTotalQty(positions), listItems.get(positions).getDeal().toString(), listItems.get(positions).getFreeDisplay().toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /*auto box to auto free set*/
        edt_box_dialog_muo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Same rule as for pieces: 6 characters move focus to free, and an empty box
                    // field clears free.
                    int inputLength = edt_box_dialog_muo.getText().length();
                    if (inputLength == 6) {
                        edt_free_dialog_muo.requestFocus();
                        edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(positions).getFree()));
                    }

                    if (inputLength == 0) {
                        edt_free_dialog_muo.setText("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // calculateTotalQty reads both box and pieces, so a change in either field recomputes
            // the scheme free qty from the combined total.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!listItems.get(positions).getDeal().equalsIgnoreCase("0") && !listItems.get(positions).getFreeDisplay().equalsIgnoreCase("0")) {
                        edt_free_dialog_muo.setText(Utils.getFreeQty(calculateTotalQty(positions), listItems.get(positions).getDeal().toString(), listItems.get(positions).getFreeDisplay().toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        /*close multi-unit-order dialog*/
        ic_close_muo_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving. The item keeps whatever qty and free it had before.
                multiUnitDialogView.dismiss();
            }
        });

        /*on done of multi-unit-order qty entered by user*/
        btn_done_muo_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a conversion factor, at least one of box or pieces must be filled, and the
                // error is shown on the box field. Without one, pieces is required.
                if (!listItems.get(positions).getConvertBy().equalsIgnoreCase("") && !listItems.get(positions).getConvertBy().equalsIgnoreCase(null) && !listItems.get(positions).getConvertBy().equalsIgnoreCase("0") && !listItems.get(positions).getConvertBy().equalsIgnoreCase("0.0")) {
                    if (TextUtils.isEmpty(edt_box_dialog_muo.getText().toString()) && TextUtils.isEmpty(edt_pcs_dialog_muo.getText().toString())) {
                        edt_box_dialog_muo.setError("Required");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(edt_pcs_dialog_muo.getText().toString())) {
                        edt_pcs_dialog_muo.setError("Required");
                        return;
                    }
                }

                // The dialog is dismissed after the call even when performAddToCartMUO only shows
                // a toast or rejects the quantity for stock.
                performAddToCartMUO(calculateTotalQty(positions), positions);
                multiUnitDialogView.dismiss();
            }
        });

        // Focus starts on the box field when the box row is visible, otherwise on pieces.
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
     * Reads the dialog fields bound by the last showMultiUnitdialog. A filled box field is turned
     * into a quantity by Utils.getQty with the conversion factor, and pieces are added as doubles.
     * If getQty returns "20" and pieces is "3", the result is "23.0"; box alone gives "20.0".
     * Without a box value the trimmed pieces text is returned as is, or "" when empty. Non-numeric
     * text makes Double.valueOf throw.
     */
    private String calculateTotalQty(int positions) {
        String qty = "";
        if (!TextUtils.isEmpty(edt_box_dialog_muo.getText().toString().trim())) {
            String box_Qty = Utils.getQty(edt_box_dialog_muo.getText().toString(), listItems.get(positions).getConvertBy());
            if (!TextUtils.isEmpty(edt_pcs_dialog_muo.getText().toString().trim())) {
                Double box_qnty = Double.valueOf(box_Qty);
                Double pcs_qnty = Double.valueOf(edt_pcs_dialog_muo.getText().toString());
                Double Tqty = box_qnty + pcs_qnty;
                qty = String.valueOf(Tqty);
            } else {
                qty = String.valueOf(Double.valueOf(box_Qty));
            }
        } else {
            qty = edt_pcs_dialog_muo.getText().toString().trim();
        }
        return qty;

    }


    private void performAddToCart(final ViewHolder holder, final int position) {
        // Saves the inline entry: it writes qty and free onto the item, applies the stock rule,
        // and then closes the inline window whatever the outcome.
        String qtyValue = holder.edtQty.getText().toString();
        String freeValue = holder.edtFree.getText().toString();

        // Only an empty value or exactly "0" is refused here, so text such as "0.0" passes this
        // check.
        if (qtyValue.length() == 0 || qtyValue.equalsIgnoreCase("0")) {
            holder.edtQty.setError("Qty");
        } else {


            listItems.get(position).setQty(qtyValue);

            // An empty free field is stored as "0".
            if (freeValue.length() == 0 || qtyValue.equalsIgnoreCase("0")) {
                listItems.get(position).setFree("0");//Free
            } else {
                listItems.get(position).setFree(freeValue);
            }

            try {
                // Stock is cut to its integer part before comparing, so "12.75" becomes 12 and a
                // qty of "13" counts as over stock. StockLimit "N" shows an alert, clears both
                // fields and does not save. "I" warns with a toast and saves. Any other value
                // saves without a warning.
                String limit = MargApp.getPreferences("StockLimit", "");
                float Stock;


                if (listItems.get(position).getStock().contains(".")) {
                    Stock = Float.valueOf(listItems.get(position).getStock().split("\\.")[0]);
                } else {
                    Stock = Float.valueOf(listItems.get(position).getStock());
                }

                float QTY = Float.valueOf(qtyValue);

                if (Stock < QTY) {
                    if (limit.equalsIgnoreCase("N")) {
                        Utils.alertME(QTY, Stock, fragment.getActivity());
                        holder.edtQty.setText("");
                        holder.edtFree.setText("");
                    } else if (limit.equalsIgnoreCase("I")) {
                        Toast.makeText(context, "You are ordering more Quantity than Available Stock !", Toast.LENGTH_SHORT).show();
                        cartDetail.saveToCart(position);
                    } else {
                        cartDetail.saveToCart(position);
                    }
                } else {
                    cartDetail.saveToCart(position);
                }
            } catch (Exception e) {
                // A parse failure of stock or qty shows the exception message and skips
                // saveToCart. The item keeps the qty and free set above.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.getMessage();
            }
            // These steps run whether or not the item was saved: redraw, clear the open flag, hide
            // the window and the keyboard.
            notifyDataSetChanged();
            listItems.get(position).setOpenQtyBox(false);
            holder.layoutOrderWindow.setVisibility(View.GONE);
            Utils.hideKeyboard(fragment.getActivity());
        }
    }


    /**
     * Saves the dialog entry. First it rounds qty according to decimalCondition, then it checks
     * for zero, writes qty and free onto the item and applies the same stock rule as
     * performAddToCart.
     */
    private void performAddToCartMUO(String qty, final int position) {

        // Rounding applies only for "2" or "3"; "N" and other values keep qty unchanged.
        if (!MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("N")) {
            if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("2"))
                qty = Utils.getTwoDecimalPlaces(qty);
            else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("3"))
                qty = Utils.getThreeDecimalPlaces(qty);
        }

        String freeValue = edt_free_dialog_muo.getText().toString();

        // Utils.isZeroQty decides zero here, unlike the inline path, which only compares with "0".
        if (qty.length() == 0 || Utils.isZeroQty(qty)) {
            Toast.makeText(context, "Please enter some quantity", Toast.LENGTH_SHORT).show();
        } else {

            listItems.get(position).setQty(qty);

            if (freeValue.length() == 0 || qty.equalsIgnoreCase("0")) {
                listItems.get(position).setFree("0");//Free
            } else {
                listItems.get(position).setFree(freeValue);
            }

            try {
                String limit = MargApp.getPreferences("StockLimit", "");
                float Stock;

                // Stock is cut to its integer part before comparing, as in the inline path:
                // "12.75" becomes 12.
                if (listItems.get(position).getStock().contains(".")) {
                    Stock = Float.valueOf(listItems.get(position).getStock().split("\\.")[0]);
                } else {
                    Stock = Float.valueOf(listItems.get(position).getStock());
                }

                float QTY = Float.valueOf(qty);
                if (Stock < QTY) {
                    // When over stock with StockLimit "N", the dialog fields and the item's qty
                    // and free are all cleared, so no rejected amount stays on the item.
                    if (limit.equalsIgnoreCase("N")) {
                        Utils.alertME(QTY, Stock, fragment.getActivity());
                        edt_box_dialog_muo.setText("");
                        edt_pcs_dialog_muo.setText("");
                        edt_free_dialog_muo.setText("");
                        listItems.get(position).setQty("");
                        listItems.get(position).setFree("");
                    } else if (limit.equalsIgnoreCase("I")) {
                        Toast.makeText(context, "You are ordering more Quantity than Available Stock !", Toast.LENGTH_SHORT).show();
                        cartDetail.saveToCart(position);
                    } else {
                        cartDetail.saveToCart(position);
                    }
                } else {
                    cartDetail.saveToCart(position);
                }
            } catch (Exception e) {
                // A parse failure shows the exception message, and saveToCart is not called.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.getMessage();
            }

            // Runs after any outcome except the zero check above.
            listItems.get(position).setOpenQtyBox(false);
            Utils.hideKeyboard(fragment.getActivity());
            notifyDataSetChanged();
        }
    }



    @Override
    public int getItemCount() {
        // Counts the shared list at call time, so items added to or removed from the caller's list
        // show up on the next notify.
        return listItems.size();
    }

    /**
     * Limits how many digits may follow the decimal separator in an EditText. It returns "" to
     * reject the typed text or null to accept it unchanged.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        /**
         * Maximum digits allowed after the separator, 2 or 3 as set up in showMultiUnitdialog.
         */
        private final int decimalDigits;

        public DecimalDigitsInputFilter(int decimalDigits) {
            this.decimalDigits = decimalDigits;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Finds the first dot or comma already in the field. -1 means there is no separator
            // yet, and anything is accepted.
            int dotPos = -1;
            int len = dest.length();
            for (int i = 0; i < len; i++) {
                char c = dest.charAt(i);
                if (c == '.' || c == ',') {
                    dotPos = i;
                    break;
                }
            }
            if (dotPos >= 0) {

                // protects against many dots
                if (source.equals(".") || source.equals(","))
                    return "";
                // if the text is entered before the dot
                if (dend <= dotPos) {
                    // Edits that end at or before the separator change only the whole-number part
                    // and are always accepted.
                    return null;
                }
                // With decimalDigits 2, text "1.2" has length 3 and separator index 1; 3-1=2 is
                // not above 2, so a digit is accepted and gives "1.25". For "1.25", 4-1=3 is above
                // 2, so more input after the dot is rejected.
                if (len - dotPos > decimalDigits) {
                    return "";
                }
            }
            return null;
        }
    }


    /**
     * Looks up each row's views once when the row is inflated, so binds can reuse them on recycled
     * rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDisc, itemName, tvCompany, tvStock, tvMrp, tvUnit, tvdays;
        ImageView imgProduct;
        LinearLayout layoutOrderWindow, layoutComplete;
        Button Add_Button;
        EditText edtFree, edtQty;
        View viewPartyColor;
        ScrollView scroll;


        public ViewHolder(View itemView) {
            super(itemView);

            tvDisc = (TextView) itemView.findViewById(R.id.tvDisc);
            itemName = (TextView) itemView.findViewById(R.id.tvItenName);
            tvCompany = (TextView) itemView.findViewById(R.id.tvCompany);
            tvStock = (TextView) itemView.findViewById(R.id.tvStock);
            tvMrp = (TextView) itemView.findViewById(R.id.tvMrp);
            tvUnit = (TextView) itemView.findViewById(R.id.tvUnit);
            imgProduct = (ImageView) itemView.findViewById(R.id.imgProduct);
            tvdays = (TextView) itemView.findViewById(R.id.tvDays);
            layoutOrderWindow = (LinearLayout) itemView.findViewById(R.id.layoutOrderWindow);
            Add_Button = (Button) itemView.findViewById(R.id.Add_Button);
            edtFree = (EditText) itemView.findViewById(R.id.edtFree);
            edtQty = (EditText) itemView.findViewById(R.id.edtQty);
            layoutComplete = (LinearLayout) itemView.findViewById(R.id.layoutComplete);
            viewPartyColor = itemView.findViewById(R.id.viewPartyColor);
            scroll = (ScrollView) itemView.findViewById(R.id.scroll);

        }
    }
}
