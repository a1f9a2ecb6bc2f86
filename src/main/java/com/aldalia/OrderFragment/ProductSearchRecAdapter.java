/*
 * Shows searched products as order rows and turns typed quantities into cart entries.
 * onBindViewHolder fills each row from the static listItems and from app preferences. The row
 * either takes a quantity inline (edtQty, edtFree and Add_Button) or opens a bottom-sheet dialog
 * that splits the quantity into boxes and pieces. Both paths write qty and free into the
 * ProductMaster, check them against stock under the "StockLimit" preference, and then call
 * CartDetailInterface.saveToCart on the hosting fragment. The dialog's views are held in adapter
 * fields, so calculateTotalQty and performAddToCartMUO always read the dialog that was opened
 * last.
 */
package com.aldalia.OrderFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import com.aldalia.datasets.ProductMaster;
import com.aldalia.utility.Utils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

public class ProductSearchRecAdapter extends RecyclerView.Adapter<ProductSearchRecAdapter.ViewHolder> {

    /**
     * The list is static, so every instance of this adapter and any other class share it; the
     * constructor replaces it each time an adapter is built.
     */
    public static ArrayList<ProductMaster> listItems = new ArrayList<>();
    /**
     * Dialog views, filled by showMultiUnitdialog each time the dialog opens and read later by its
     * watchers, calculateTotalQty and performAddToCartMUO.
     */
    ImageView ic_close_muo_dialog, iv_product_img_muo_dialog;

    TextView txt_product_name_muo_dialog, txt_company_name_muo_dialog, txt_conversion_ratio,
            tv_unit_dialog_muo, tv_order_unit_dialog_muo, txt_enter_qty_muo, txt_conv_multiply,
            txt_multi_plus, txt_free_plus,textViewHoldQty;

    EditText txt_mrp_av_dialog_muo, txt_rate_av_dialog_muo, txt_deal_av_dialog_muo,
            txt_box_av_dialog_muo, txt_qty_av_dialog_muo, edt_box_dialog_muo, edt_con_value,
            edt_free_dialog_muo, edt_pcs_dialog_muo;

    LinearLayout ll_ordered_pcs,layoutrate,ll_conv_box, ll_deal, ll_offered_box, ll_ordered_box,ll_free;

    CardView cv_product_img;

    BottomSheetDialog multiUnitDialogView;

    Button btn_done_muo_dialog;

    /**
     * cond is set in onBindViewHolder and read in showMultiUnitdialog, so the dialog hides or
     * shows the rate from the value of the most recent bind; deal is rebuilt each time the dialog
     * opens.
     */
    String exp = "", expDate = "", deal = "", cond = "";

    Context context;

    Fragment fragment;
    CartDetailInterface cartDetailInterface;

    /**
     * The fragment must implement CartDetailInterface; otherwise the cast throws
     * ClassCastException here, before any row is shown.
     */
    public ProductSearchRecAdapter(ArrayList<ProductMaster> listItems, Fragment fragment) {
        this.listItems = listItems;
        context = fragment.getContext();
        this.fragment = fragment;
        this.cartDetailInterface = (CartDetailInterface) fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_product_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // "Y" or "O" shows the free field; "N" or empty hides it and makes the keyboard's action
        // on qty Done, so the order is submitted from qty alone; any other value leaves the field
        // as the recycled view had it.
        if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("Y")|| MargApp.getPreferences("Condition", "").equalsIgnoreCase("O")) {
            holder.edtFree.setVisibility(View.VISIBLE);

        }else if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("N") || MargApp.getPreferences("Condition", "").equalsIgnoreCase("")) {
            holder.edtFree.setVisibility(View.GONE);
            holder.edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        // "N" allows whole numbers only, "2" and "3" allow decimals limited by
        // DecimalDigitsInputFilter to that many digits after the separator, and anything else
        // falls back to whole numbers.
        if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("N")) {
            holder.edtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("2")) {
            holder.edtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new DecimalDigitsInputFilter(2);
            holder.edtQty.setFilters(FilterArray);
        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("3")) {
            holder.edtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new DecimalDigitsInputFilter(3);
            holder.edtQty.setFilters(FilterArray);
        } else {
           holder.edtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Cleared first so that a recycled row never keeps text typed for another product; a
        // stored quantity is put back further down.
        holder.edtFree.setText("");
        holder.edtQty.setText("");
        // The listener captures the position passed to this bind and reads the image URL from
        // listItems only when tapped.
        holder.imgProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, OpenImageActivity.class);
                i.putExtra("imgURL", listItems.get(position).getImageURL());
                context.startActivity(i);
            }
        });
        try {
            if (MargApp.getPreferences("ProductImage", "").equalsIgnoreCase("YES")) {
                try {

                    holder.imgProduct.setVisibility(View.VISIBLE);
                    // With no URL, the pending Picasso request on this recycled ImageView is
                    // cancelled so that a late image for an earlier product cannot replace the
                    // placeholder.
                    if (!listItems.get(position).getImageURL().equalsIgnoreCase("")) {
                        Picasso.get().load(listItems.get(position).getImageURL()).
                                placeholder(R.drawable.no_photo_one).error(R.drawable.no_photo_one).into(holder.imgProduct);
                    } else {
                        Picasso.get().cancelRequest(holder.imgProduct);
                        holder.imgProduct.setImageResource(R.drawable.no_photo_one);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.imgProduct.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while reading the preference or the URL hides the image rather than
            // stopping the bind.
            holder.imgProduct.setVisibility(View.GONE);
        }
        try {
            // Runs of spaces collapse to one here; the highlighting step below replaces this text
            // with the raw name.
            holder.itemName.setText(listItems.get(position).getName().toString().trim().replaceAll(" +", " "));

            // An empty, "0" or "0.0" conversion factor means the product has no box unit, so stock
            // is shown as a single number; a negative stock is shown as "1".
            if (listItems.get(position).getConvertBy().equalsIgnoreCase("")
                    || listItems.get(position).getConvertBy().equalsIgnoreCase(null)
                    || listItems.get(position).getConvertBy().equalsIgnoreCase("0")
                    || listItems.get(position).getConvertBy().equalsIgnoreCase("0.0")) {
                holder.tvCompany.setText(listItems.get(position).getCompany().toString());
                if (new BigDecimal(listItems.get(position).getStock()).compareTo(BigDecimal.ZERO) < 0) {
                    // if stock is less than zero
                    holder.tvStock.setText("1");
                } else {
                    holder.tvStock.setText(Utils.displayValue(listItems.get(position).getStock()));

                }
            } else {
                // With a conversion factor the company line also shows "Con : " and the factor,
                // and stock is shown as box:pieces from the two parts that Utils.getBoxAndQty
                // returns separated by "|"; a negative stock is shown as "1:0".
                holder.tvCompany.setText(Html.fromHtml("<font color='#737373'>" + listItems.get(position).getCompany().toString() + "</font>"
                        + " <font color= '#58ACFA'>" + "&nbsp; &nbsp;Con : " + listItems.get(position).getConvertBy() + "</font>"));
                String val[] = Utils.getBoxAndQty(listItems.get(position).getStock(), listItems.get(position).getConvertBy()).split("\\|");
                if (new BigDecimal(listItems.get(position).getStock()).compareTo(BigDecimal.ZERO) < 0) {
                    // if stock is less than zero
                    holder.tvStock.setText("1:0");
                } else {
                    holder.tvStock.setText(Utils.displayValue(Utils.displayValue(val[0]) + ":" + Utils.displayValue(val[1])));
                }
            }

            //discount

            String discount = Utils.displayValue(listItems.get(position).getPro_discount());
            // The discount badge is hidden when the displayed discount is empty or exactly "0".
            if ((discount.equalsIgnoreCase("")) || discount.equalsIgnoreCase("0")) {
                holder.tvDisc.setVisibility(View.GONE);
            } else {
                holder.tvDisc.setText(discount + " % OFF");
                holder.tvDisc.setVisibility(View.VISIBLE);
            }
            try {
                holder.tvUnit.setText(listItems.get(position).getUnit().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            //mrp rate

            try {
                // Takes the single character at index 31 of OrderViaProductActivity.condition; a
                // shorter or null string throws and leaves cond empty, which counts the same as
                // any value other than "N".
                cond = OrderViaProductActivity.condition.substring(31, 32);
            } catch (Exception e) {
                cond="";
            }

            // The details line starts with the MRP, adds the rate unless cond is "N", then adds
            // each optional part that has data, for example "M:120, R:100, D:10+1, B:A12".
            String detailsLine = "";
            try {
                if (!cond.equalsIgnoreCase("") && cond.equalsIgnoreCase("N")) {
                    if ((listItems.get(position).getDeal().equalsIgnoreCase("0")) && listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {
                        detailsLine = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString());
                    } else {
                        detailsLine = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString());
                    }
                } else {
                    if ((listItems.get(position).getDeal().equalsIgnoreCase("0")) && listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {
                        detailsLine = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString()).concat(", R:" + Utils.displayValue(listItems.get(position).getRate()));
                    } else {
                        detailsLine = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString()).concat(", R:" + Utils.displayValue(listItems.get(position).getRate()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The deal part appears only when both deal and free display differ from "0".
                if (!listItems.get(position).getDeal().equalsIgnoreCase("0") && !listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {
                    detailsLine = detailsLine.concat(", D:" + listItems.get(position).getDeal().toString() + "+" + listItems.get(position).getFreeDisplay().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!listItems.get(position).getNRStock().equalsIgnoreCase("") && !listItems.get(position).getNRStock().equalsIgnoreCase("0.000")) {
                    // Integer.parseInt throws when the displayed value has a fraction, and then
                    // the catch skips just this part; the parts below are still added.
                    detailsLine = detailsLine.concat(", NE:" + Integer.parseInt(Utils.displayValue(listItems.get(position).getNRStock())));
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            try {
                if (!listItems.get(position).getDumpStock().equalsIgnoreCase("") && !listItems.get(position).getDumpStock().equalsIgnoreCase("0.000")) {
                    detailsLine = detailsLine.concat(", DP:" + Integer.parseInt(Utils.displayValue(listItems.get(position).getDumpStock())));
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            try {
                if (!listItems.get(position).getCurbatch().equalsIgnoreCase("")) {
                    detailsLine = detailsLine.concat(", B:" + listItems.get(position).getCurbatch());
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            try {
                // exp and expDate are reset on every bind so that a product with no expiry does
                // not show the previous row's date.
                exp = "";
                expDate = "";
                exp = Utils.Rtrim(listItems.get(position).getExp());
                if (!exp.equalsIgnoreCase("")) {
                    expDate = Utils.convertToNewFormate(listItems.get(position).getExp());
                    if (!expDate.equalsIgnoreCase("")) {
                        detailsLine = detailsLine.concat(", Ex:" + expDate);
                    }
                } else {
                    detailsLine.concat("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvMrp.setText(detailsLine);

            //SColour
            String Scolour = listItems.get(position).getSColour().toString();

            // The colour code picks the badge drawable for codes "1" to "4"; any other value uses
            // the black drawable.
            if (Scolour.equalsIgnoreCase("1")) {
                //red
                holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_red));
            } else if (Scolour.equalsIgnoreCase("2")) {
                //blue
                holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corder_blue));
            } else if (Scolour.equalsIgnoreCase("3")) {
                //green
                holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corder_green));
            } else if (Scolour.equalsIgnoreCase("4")) {
                //purple
                holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_purple));
            } else {
                //no color
                holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_black));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A non-empty stored qty marks the row as ordered: the background turns to
            // header_color, the unit text shows the ordered amount (box:pieces when a conversion
            // factor exists), and both inputs are refilled with the cursor placed at the end.
            if (listItems.size() > 0) {
                if (!Utils.replaceNull(listItems.get(position).getQty()).equalsIgnoreCase("")) {
                    holder.layoutComplete.setBackgroundColor(context.getResources().getColor(R.color.header_color));

                    if (listItems.get(position).getConvertBy() == null || listItems.get(position).getConvertBy().equalsIgnoreCase("")
                            || listItems.get(position).getConvertBy().equalsIgnoreCase(null)
                            || listItems.get(position).getConvertBy().equalsIgnoreCase("0")
                            || listItems.get(position).getConvertBy().equalsIgnoreCase("0.0")) {
                        holder.tvUnit.setText(Utils.displayValue(listItems.get(position).getQty()).concat(" ") + listItems.get(position).getUnit().toString());
                    } else {
                        String val[] = Utils.getBoxAndQty(listItems.get(position).getQty(), listItems.get(position).getConvertBy()).split("\\|");
                        holder.tvUnit.setText(Utils.displayValue(val[0]) + ":" + Utils.displayValue(val[1]) + " " + listItems.get(position).getUnit().toString());
                    }
                    holder.edtQty.setText(listItems.get(position).getQty());
                    holder.edtFree.setText(listItems.get(position).getFree());

                    try {
                        holder.edtQty.setSelection(listItems.get(position).getQty().length());
                        holder.edtFree.setSelection(listItems.get(position).getFree().length());
                    } catch (Exception ignored) {
                    }
                } else {
                    // Reset to white because a recycled view may still carry the ordered colour.
                    holder.layoutComplete.setBackgroundColor(Color.WHITE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {// Highlight the search key

            String name = listItems.get(position).getName(); //get name from position

            // Each space-separated keyword colours its first case-insensitive match in the name;
            // for the name "Paracetamol 500" and the search "para 500", characters 0 to 4 and 12
            // to 15 are coloured.
            if (OrderViaProductActivity.searchKeyword != null && !OrderViaProductActivity.searchKeyword.isEmpty()) {

                SpannableString str = new SpannableString(name);
                String[] keywords = OrderViaProductActivity.searchKeyword.split(" ");

                for (String key : keywords) {

                    // Locale.US keeps the lower-casing the same on any device locale, so the found
                    // indices line up with the name.
                    int start = name.toLowerCase(Locale.US).indexOf(key.toLowerCase(Locale.US));
                    int end = start + key.length();


                    if (start != -1) {
                        int color = Color.parseColor("#f4872c");
                        final ColorStateList highlightColors = new ColorStateList(new int[][]{new int[0]}, new int[]{color});
                        final TextAppearanceSpan highlightSpanText = new TextAppearanceSpan(null, Typeface.NORMAL, -1, highlightColors, null);
                        str.setSpan(highlightSpanText, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // The spans index into the raw name, so the raw name is shown rather than the
                // space-collapsed text set above.
                holder.itemName.setText(str);
            }
            else {
                holder.itemName.setText(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //opening order window QtyOrder ,Free box etc
            if (listItems.get(position).isOpenQtyBox()) {
                holder.layoutOrderWindow.setVisibility(View.VISIBLE);
                Utils.showKeyboardInAdapter(fragment.getActivity());
                holder.layoutOrderWindow.requestFocus();

                holder.edtQty.requestFocus();
                holder.edtQty.setText(listItems.get(position).getQty());
                try {
                    holder.edtQty.setSelection(listItems.get(position).getQty().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.layoutOrderWindow.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row's position is also kept in the view tag.
        holder.layoutComplete.setTag(position);

        // Tapping the row opens the multi-unit dialog instead of the inline window.
        holder.layoutComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiUnitdialog(position);
            }
        });

        // Done submits the inline order; Next moves to the free field and refills it from the
        // model; returning false lets the keyboard carry on with its default handling.
        holder.edtQty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performAddToCart(holder, position);

                } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    holder.edtFree.requestFocus();
                    holder.edtFree.setText(listItems.get(position).getFree());
                }
                return false;
            }
        });

        holder.edtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Focus jumps to the free field once qty reaches six characters.
                    if (holder.edtQty.getText().length() == 6) {
                        holder.edtFree.requestFocus();
                        holder.edtFree.setText(listItems.get(position).getFree());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.edtFree.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performAddToCart(holder, position);
                }
                return false;
            }
        });

        // The Add button, Done on qty and Done on free all lead to performAddToCart with this
        // row's holder and position.
        holder.Add_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAddToCart(holder, position);
            }
        });
    }

    /**
     * Builds a new bottom sheet on every call and binds the shared dialog fields to it, prefills
     * the box, pieces and free inputs from the stored order, shows stock, rate, deal and hold
     * quantity, and wires Done to performAddToCartMUO. It cannot be cancelled by back or outside
     * taps; only the close icon or a successful Done dismisses it.
     */
    private void showMultiUnitdialog(final int position) {

        multiUnitDialogView = new BottomSheetDialog(context, R.style.DialogStyle);
        multiUnitDialogView.getWindow().setWindowAnimations(R.style.dialog_animation);
        multiUnitDialogView.setContentView(R.layout.dialog_multi_unit_order_layout);
        multiUnitDialogView.setCancelable(false);


        multiUnitDialogView.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Posting with zero delay runs the expand step after the sheet has been laid out,
                // so the design_bottom_sheet frame exists and BottomSheetBehavior can open it
                // fully.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BottomSheetDialog d = (BottomSheetDialog) dialog;

                        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

                    }
                }, 0);
            }
        });

        //initialize view
        txt_product_name_muo_dialog = multiUnitDialogView.findViewById(R.id.txt_product_name_muo_dialog);
        txt_company_name_muo_dialog = multiUnitDialogView.findViewById(R.id.txt_company_name_muo_dialog);
        txt_conversion_ratio = multiUnitDialogView.findViewById(R.id.txt_conversion_ratio);
        tv_unit_dialog_muo = multiUnitDialogView.findViewById(R.id.tv_unit_dialog_muo);
        tv_order_unit_dialog_muo = multiUnitDialogView.findViewById(R.id.tv_order_unit_dialog_muo);
        txt_enter_qty_muo = multiUnitDialogView.findViewById(R.id.txt_enter_qty_muo);
        ll_conv_box = multiUnitDialogView.findViewById(R.id.ll_conv_box);
        txt_conv_multiply = multiUnitDialogView.findViewById(R.id.txt_conv_multiply);
        txt_multi_plus = multiUnitDialogView.findViewById(R.id.txt_multi_plus);
        edt_con_value = multiUnitDialogView.findViewById(R.id.edt_con_value);
        txt_free_plus = multiUnitDialogView.findViewById(R.id.txt_free_plus);
        ic_close_muo_dialog = multiUnitDialogView.findViewById(R.id.ic_close_muo_dialog);
        iv_product_img_muo_dialog = multiUnitDialogView.findViewById(R.id.iv_product_img_muo_dialog);
        cv_product_img = multiUnitDialogView.findViewById(R.id.cv_product_img);
        txt_mrp_av_dialog_muo = multiUnitDialogView.findViewById(R.id.txt_mrp_av_dialog_muo);
        txt_rate_av_dialog_muo = multiUnitDialogView.findViewById(R.id.txt_rate_av_dialog_muo);
        txt_deal_av_dialog_muo = multiUnitDialogView.findViewById(R.id.txt_deal_av_dialog_muo);
        textViewHoldQty = multiUnitDialogView.findViewById(R.id.textViewHoldQty);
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

        // Same decimal rules as the inline qty field, plus a six-character LengthFilter when
        // decimals are allowed.
        if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("N")) {
            edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("2")) {
            edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            InputFilter[] FilterArray = new InputFilter[2];
            FilterArray[0] = new DecimalDigitsInputFilter(2);
            FilterArray[1] = new InputFilter.LengthFilter(6);
            edt_pcs_dialog_muo.setFilters(FilterArray);
        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("3")) {
            edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            InputFilter[] FilterArray = new InputFilter[2];
            FilterArray[0] = new DecimalDigitsInputFilter(3);
            FilterArray[1] = new InputFilter.LengthFilter(6);
            edt_pcs_dialog_muo.setFilters(FilterArray);
        } else {
            edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        try {
            if (listItems.size() > 0) {
                // A stored order is split back into box and pieces through Utils.getBoxAndQty when
                // a conversion factor exists; otherwise the whole quantity goes into pieces.
                if (!Utils.replaceNull(listItems.get(position).getQty()).equalsIgnoreCase("")) {

                    if (listItems.get(position).getConvertBy().equalsIgnoreCase("")
                            || listItems.get(position).getConvertBy().equalsIgnoreCase(null)
                            || listItems.get(position).getConvertBy().equalsIgnoreCase("0")
                            || listItems.get(position).getConvertBy().equalsIgnoreCase("0.0")) {
                        edt_pcs_dialog_muo.setText(Utils.displayValue(listItems.get(position).getQty()));
                    } else {
                        String val[] = Utils.getBoxAndQty(listItems.get(position).getQty(), listItems.get(position).getConvertBy()).split("\\|");
                        edt_box_dialog_muo.setText(Utils.displayValue(val[0]));
                        edt_pcs_dialog_muo.setText(Utils.displayValue(val[1]));
                    }
                }
                if (!Utils.replaceNull(listItems.get(position).getFree()).equalsIgnoreCase("")) {
                    edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(position).getFree()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            txt_product_name_muo_dialog.setText(listItems.get(position).getName().toString().trim().replaceAll(" +", " "));
            txt_company_name_muo_dialog.setText(listItems.get(position).getCompany());
            txt_mrp_av_dialog_muo.setText(Utils.displayValue(listItems.get(position).getMrp().toString()));
            // A cond of "N" hides the rate row, matching the details line in the list.
            if (!cond.equalsIgnoreCase("") && cond.equalsIgnoreCase("N")) {
                layoutrate.setVisibility(View.GONE);
            }else{
                layoutrate.setVisibility(View.VISIBLE);
                txt_rate_av_dialog_muo.setText(Utils.displayValue(listItems.get(position).getRate()));
            }

            // The deal is kept only when both deal and free display differ from "0", and is shown
            // as deal + free, for example "10+1"; the free field is then refilled from the model.
            if (listItems.get(position).getDeal().equalsIgnoreCase("0")
                    || listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {
                deal = "";
            } else {
                deal = listItems.get(position).getDeal().toString() + "+" + listItems.get(position).getFreeDisplay().toString();
                edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(position).getFree()));
            }

            if (!TextUtils.isEmpty(deal)) {
                ll_deal.setVisibility(View.VISIBLE);
                ll_free.setVisibility(View.VISIBLE);
                txt_free_plus.setVisibility(View.VISIBLE);
                txt_deal_av_dialog_muo.setText(deal);
            } else {
                ll_deal.setVisibility(View.GONE);
                txt_deal_av_dialog_muo.setText("");
            }

            // Hold quantity is shown only for a pending stock that is non-null, not empty, not "0"
            // and parses above zero; a non-numeric value throws and is caught by the outer block.
            if (listItems.get(position).getPendingStock()!=null && !listItems.get(position).getPendingStock().equalsIgnoreCase("")
                    && !listItems.get(position).getPendingStock().equalsIgnoreCase("0") && Double.parseDouble(listItems.get(position).getPendingStock())>0) {

                textViewHoldQty.setVisibility(View.VISIBLE);
                textViewHoldQty.setText("Hold Qty: "+ Utils.displayValue(listItems.get(position).getPendingStock()));
            }
            else  {
                textViewHoldQty.setVisibility(View.GONE);
            }


            // With a conversion factor, the box rows, the conversion value and the unit labels are
            // shown, and the available stock is split into box and pieces; a negative stock shows
            // as 1 box and 0 pieces.
            if (!(listItems.get(position).getConvertBy().equalsIgnoreCase("") || listItems.get(position).getConvertBy().equalsIgnoreCase(null)
                    || listItems.get(position).getConvertBy().equalsIgnoreCase("0") || listItems.get(position).getConvertBy().equalsIgnoreCase("0.0"))) {

                String val[] = Utils.getBoxAndQty(listItems.get(position).getStock(), listItems.get(position).getConvertBy()).split("\\|");

                if (new BigDecimal(listItems.get(position).getStock()).compareTo(BigDecimal.ZERO) < 0) {
                    // if stock is less than zero
                    txt_box_av_dialog_muo.setText("1");
                    txt_qty_av_dialog_muo.setText("0");
                } else {
                    txt_box_av_dialog_muo.setText(Utils.displayValue(val[0]));
                    txt_qty_av_dialog_muo.setText(Utils.displayValue(val[1]));
                }

                ll_offered_box.setVisibility(View.VISIBLE);
                ll_ordered_box.setVisibility(View.VISIBLE);
                ll_conv_box.setVisibility(View.VISIBLE);
                txt_conv_multiply.setVisibility(View.VISIBLE);
                txt_multi_plus.setVisibility(View.VISIBLE);
                tv_unit_dialog_muo.setText(listItems.get(position).getUnit());
                tv_order_unit_dialog_muo.setText(listItems.get(position).getUnit());
                txt_conversion_ratio.setText("Con: " + listItems.get(position).getConvertBy());
                edt_con_value.setText(listItems.get(position).getConvertBy());
                txt_conversion_ratio.setVisibility(View.VISIBLE);
            } else {
                // Without a conversion factor only a pieces count is used, a negative stock shows
                // as "1", and every box-related view is hidden.
                if (new BigDecimal(listItems.get(position).getStock()).compareTo(BigDecimal.ZERO) < 0) {
                    // if stock is less than zero
                    txt_qty_av_dialog_muo.setText("1");
                } else {
                    txt_qty_av_dialog_muo.setText(Utils.displayValue(listItems.get(position).getStock()));
                }
                txt_box_av_dialog_muo.setText("");
                ll_offered_box.setVisibility(View.GONE);
                ll_ordered_box.setVisibility(View.GONE);
                ll_conv_box.setVisibility(View.GONE);
                txt_conv_multiply.setVisibility(View.GONE);
                txt_multi_plus.setVisibility(View.GONE);
                txt_conversion_ratio.setVisibility(View.GONE);
            }

            //change layout params
            if ((TextUtils.isEmpty(deal)) && (listItems.get(position).getConvertBy().equalsIgnoreCase("")
                    || listItems.get(position).getConvertBy().equalsIgnoreCase(null)
                    || listItems.get(position).getConvertBy().equalsIgnoreCase("0")
                    || listItems.get(position).getConvertBy().equalsIgnoreCase("0.0"))) {

                // With no deal and no box unit only the pieces input remains, so it is
                // left-aligned and given a third of the screen width, for example 360 px on a 1080
                // px display.
                edt_pcs_dialog_muo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                txt_enter_qty_muo.setGravity(Gravity.LEFT);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels / 3;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll_ordered_pcs.setLayoutParams(params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (MargApp.getPreferences("ProductImage", "").equalsIgnoreCase("YES")) {
                try {

                    cv_product_img.setVisibility(View.VISIBLE);
                    // Unlike the list row, an empty URL here skips the load and leaves whatever
                    // the dialog layout shows.
                    if (!listItems.get(position).getImageURL().equalsIgnoreCase("")) {
                        Picasso.get().load(listItems.get(position).getImageURL()).
                                placeholder(R.drawable.no_photo_one).error(R.drawable.no_photo_one).into(iv_product_img_muo_dialog);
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
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, OpenImageActivity.class);
                i.putExtra("imgURL", listItems.get(position).getImageURL());
                context.startActivity(i);
            }
        });

        // Six characters in pieces moves focus to free and refills it from the model, and an
        // emptied field clears free; when a deal exists, afterTextChanged, which runs after
        // onTextChanged, then replaces free with Utils.getFreeQty for the new total.
        edt_pcs_dialog_muo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int length = edt_pcs_dialog_muo.getText().length();
                    if (length == 6) {
                        edt_free_dialog_muo.requestFocus();
                        edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(position).getFree()));
                    }
                    if (length == 0) {
                        edt_free_dialog_muo.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Utils.getFreeQty gets the total from calculateTotalQty, so text that
                    // Double.valueOf cannot parse throws NumberFormatException, which is caught
                    // here and leaves free unchanged.
                    if (!listItems.get(position).getDeal().equalsIgnoreCase("0")
                            && !listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {
                        edt_free_dialog_muo.setText(Utils.getFreeQty(calculateTotalQty(position),
                                listItems.get(position).getDeal().toString(),
                                listItems.get(position).getFreeDisplay().toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same rules as the pieces watcher, so a change in either input recomputes the deal's free
        // quantity from the combined total.
        edt_box_dialog_muo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int length = edt_box_dialog_muo.getText().length();
                    if (length == 6) {
                        edt_free_dialog_muo.requestFocus();
                        edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(position).getFree()));
                    }
                    if (length == 0) {
                        edt_free_dialog_muo.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!listItems.get(position).getDeal().equalsIgnoreCase("0")
                            && !listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {
                        edt_free_dialog_muo.setText(Utils.getFreeQty(calculateTotalQty(position),
                                listItems.get(position).getDeal().toString(),
                                listItems.get(position).getFreeDisplay().toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ic_close_muo_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiUnitDialogView.dismiss();
            }
        });

        btn_done_muo_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a box unit, pieces is required; with one, either box or pieces is
                // enough, and the error goes on the box field.
                if (listItems.get(position).getConvertBy().equalsIgnoreCase("")
                        || listItems.get(position).getConvertBy().equalsIgnoreCase(null)
                        || listItems.get(position).getConvertBy().equalsIgnoreCase("0")
                        || listItems.get(position).getConvertBy().equalsIgnoreCase("0.0")) {
                    if (TextUtils.isEmpty(edt_pcs_dialog_muo.getText().toString())) {
                        edt_pcs_dialog_muo.setError("Required");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(edt_box_dialog_muo.getText().toString()) && TextUtils.isEmpty(edt_pcs_dialog_muo.getText().toString())) {
                        edt_box_dialog_muo.setError("Required");
                        return;
                    }
                }
                String totalQty;
                // Text that Double.valueOf rejects flags pieces and keeps the dialog open for
                // correction.
                try {
                    totalQty = calculateTotalQty(position);
                } catch (NumberFormatException e) {
                    edt_pcs_dialog_muo.setError("Qty");
                    return;
                }
                performAddToCartMUO(totalQty, position);
                // The dialog closes after performAddToCartMUO whatever the result, including when
                // it refuses a zero quantity or clears the fields under StockLimit "N".
                multiUnitDialogView.dismiss();
            }
        });
        try {
            // Focus starts on box when the box row is visible, otherwise on pieces.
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
     * Returns the dialog's total in pieces: the box text is converted with Utils.getQty and the
     * conversion factor, and pieces are added as doubles, so if getQty gives "20" and pieces is
     * "3" the result is "23.0". With no box text, the trimmed pieces text is returned unparsed,
     * and may be empty.
     */
    private String calculateTotalQty(int position) {
        String qty;
        if (!TextUtils.isEmpty(edt_box_dialog_muo.getText().toString().trim())) {
            double valueOfBox = Double.valueOf(Utils.getQty(edt_box_dialog_muo.getText().toString(), listItems.get(position).getConvertBy()));
            if (!TextUtils.isEmpty(edt_pcs_dialog_muo.getText().toString().trim())) {
                qty = String.valueOf(valueOfBox + Double.valueOf(edt_pcs_dialog_muo.getText().toString()));
            } else {
                qty = String.valueOf(valueOfBox);
            }
        } else {
            qty = edt_pcs_dialog_muo.getText().toString().trim();
        }
        return qty;
    }


    /**
     * Reads the inline inputs, stores qty and free on the model, saves to the cart through the
     * fragment unless the stock rule refuses it, then closes the inline window and rebinds every
     * row.
     */
    private void performAddToCart(ViewHolder holder, int position) {

        String qty;

        // Quantity is rounded with the Utils helper for decimal modes "2" and "3"; "N" and any
        // other value keep the typed text.
        if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("N")) {
            qty = holder.edtQty.getText().toString();
        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("2")) {
            qty = Utils.getTwoDecimalPlaces(holder.edtQty.getText().toString());
        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("3")) {
            qty = Utils.getThreeDecimalPlaces(holder.edtQty.getText().toString());
        } else {
            qty = holder.edtQty.getText().toString();
        }

        String free = holder.edtFree.getText().toString();
        // An empty value or one that is numerically zero is refused.
        if (qty.length() != 0 && !Utils.isZeroQty(qty)) {
            // The quantity is written to the model before the stock check, and under StockLimit
            // "N" it is cleared again along with the input fields.
            listItems.get(position).setQty(qty);
            // Free is stored as entered when given; otherwise, including when the free field is
            // hidden, it becomes "0".
            if (free.length() != 0 && !qty.equalsIgnoreCase("0")) {
                listItems.get(position).setFree(free);
            } else {
                listItems.get(position).setFree("0");
            }
            try {
                String sharedStockLimit = MargApp.getPreferences("StockLimit", "");
                //StockLimit N blocks ordering more than stock, I only warns, anything else saves silently
                float stockAvailable;
                // Only the part of stock before the dot is compared, so stock "12.500" against an
                // order of "12.5" counts as 12 < 12.5 and takes the over-stock branch.
                if (listItems.get(position).getStock().contains(".")) {
                    stockAvailable = Float.valueOf(listItems.get(position).getStock().split("\\.")[0]);
                } else {
                    stockAvailable = Float.valueOf(listItems.get(position).getStock());
                }
                float qtyOrdered = Float.valueOf(qty);
                if (stockAvailable < qtyOrdered) {
                    if (sharedStockLimit.equalsIgnoreCase("N")) {
                        Utils.alertME(qtyOrdered, stockAvailable, fragment.getActivity());
                        holder.edtQty.setText("");
                        holder.edtFree.setText("");
                        listItems.get(position).setQty("");
                        listItems.get(position).setFree("");
                    } else if (sharedStockLimit.equalsIgnoreCase("I")) {
                        Toast.makeText(context, "You are ordering more Quantity than Available Stock !", Toast.LENGTH_SHORT).show();
                        cartDetailInterface.saveToCart(position);
                    } else
                        cartDetailInterface.saveToCart(position);
                } else {
                    cartDetailInterface.saveToCart(position);
                }
            } catch (Exception e) {
                // A stock or qty that Float.valueOf cannot parse ends up here with a toast; the
                // window still closes below, and the qty already written to the model stays.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.getMessage();
            }
            listItems.get(position).setOpenQtyBox(false);
            holder.layoutOrderWindow.setVisibility(View.GONE);
            Utils.hideKeyboard(fragment.getActivity());
            // notifyDataSetChanged rebinds every row, so this row picks up the ordered background
            // and its unit text from the new qty.
            notifyDataSetChanged();
        } else {
            holder.edtQty.setError("Qty");
        }
    }

    //MultipleUnitOrder
    private void performAddToCartMUO(String qty, int position) {
        // Rounds the dialog total for decimal modes "2" and "3"; "N" and any other value leave it
        // as calculateTotalQty returned it, for example "23.0".
        if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("N")) {
            // whole quantities are kept as entered
        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("2")) {
            qty = Utils.getTwoDecimalPlaces(qty);
        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("3")) {
            qty = Utils.getThreeDecimalPlaces(qty);
        }
        // From here the steps, order and stock rules are those of performAddToCart, but applied to
        // the dialog's inputs; a refused quantity only shows a toast, since there is no inline
        // field to flag.
        String free = edt_free_dialog_muo.getText().toString();
        if (qty.length() != 0 && !Utils.isZeroQty(qty)) {
            listItems.get(position).setQty(qty);
            if (free.length() != 0 && !qty.equalsIgnoreCase("0")) {
                listItems.get(position).setFree(free);
            } else {
                listItems.get(position).setFree("0");
            }
            try {
                String sharedStockLimit = MargApp.getPreferences("StockLimit", "");
                //StockLimit N blocks ordering more than stock, I only warns, anything else saves silently
                float stockAvailable;
                if (listItems.get(position).getStock().contains(".")) {
                    stockAvailable = Float.valueOf(listItems.get(position).getStock().split("\\.")[0]);
                } else {
                    stockAvailable = Float.valueOf(listItems.get(position).getStock());
                }
                float qtyOrdered = Float.valueOf(qty);
                if (stockAvailable < qtyOrdered) {
                    if (sharedStockLimit.equalsIgnoreCase("N")) {
                        Utils.alertME(qtyOrdered, stockAvailable, fragment.getActivity());
                        edt_box_dialog_muo.setText("");
                        edt_pcs_dialog_muo.setText("");
                        edt_free_dialog_muo.setText("");
                        // As in the inline path, the model's qty and free are also cleared, so
                        // the row does not show as ordered after a refused order.
                        listItems.get(position).setQty("");
                        listItems.get(position).setFree("");
                    } else if (sharedStockLimit.equalsIgnoreCase("I")) {
                        Toast.makeText(context, "You are ordering more Quantity than Available Stock !", Toast.LENGTH_SHORT).show();
                        cartDetailInterface.saveToCart(position);
                    } else
                        cartDetailInterface.saveToCart(position);
                } else {
                    cartDetailInterface.saveToCart(position);
                }
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.getMessage();
            }
            // The inline window is closed through the model flag, and the rebind hides it on
            // screen.
            listItems.get(position).setOpenQtyBox(false);
            Utils.hideKeyboard(fragment.getActivity());
            notifyDataSetChanged();
        } else {
            Toast.makeText(context, "Please enter some quantity", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    /**
     * Looks up the row views once per inflated row so that each bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //Product name, company, MRP, stock, unit
        TextView itemName, tvCompany, tvStock, tvMrp, tvUnit, tvDisc, tvRemarks, tvMRate;
        ImageView imgProduct;
        View viewPartyColor;
        LinearLayout layoutComplete, layoutOrderWindow;
        EditText edtFree, edtQty;
        Button Add_Button;
        ScrollView scroll;

        public ViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.tvItenName);
            tvCompany = itemView.findViewById(R.id.tvCompany);
            tvStock = itemView.findViewById(R.id.tvStock);
            tvMrp = itemView.findViewById(R.id.tvMrp);
            tvUnit = itemView.findViewById(R.id.tvUnit);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            layoutComplete = itemView.findViewById(R.id.layoutComplete);
            tvDisc = itemView.findViewById(R.id.tvDisc);
            viewPartyColor = itemView.findViewById(R.id.viewPartyColor);

            layoutOrderWindow = itemView.findViewById(R.id.layoutOrderWindow);
            Add_Button = itemView.findViewById(R.id.Add_Button);
            edtFree = itemView.findViewById(R.id.edtFree);
            edtQty = itemView.findViewById(R.id.edtQty);
            scroll = itemView.findViewById(R.id.scroll);
        }
    }

    /**
     * Limits how many digits may follow the first '.' or ',' in a field; returning "" drops the
     * typed text and returning null keeps it.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        private final int decimalDigits;

        public DecimalDigitsInputFilter(int decimalDigits) {
            this.decimalDigits = decimalDigits;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned destination, int destStart, int destEnd) {
            // Only the text already in the field is scanned, and the first separator found is the
            // one that counts.
            int dotIndex = -1;
            int len = destination.length();
            for (int i = 0; i < len; i++) {
                char c = destination.charAt(i);
                if (c == '.' || c == ',') {
                    dotIndex = i;
                    break;
                }
            }
            if (dotIndex >= 0) {
                // protects against many dots
                if (source.equals(".") || source.equals(",")) {
                    return "";
                }
                // if the text is entered before the dot
                if (destEnd <= dotIndex) {
                    return null;
                }
                // len - dotIndex is one more than the digits already after the separator, so with
                // decimalDigits 2 the text "12.5" (4 - 2 = 2) still accepts a digit, while "12.55"
                // (5 - 2 = 3) rejects any more.
                if (len - dotIndex > decimalDigits) {
                    return "";
                }
            }
            return null;
        }
    }
}
