/*
 * Binds a static list of ProductMaster items into a RecyclerView for ordering, showing name,
 * company, stock, a price/batch line and discount per row. The user enters an order quantity in
 * one of two ways: inline in the row, or in a bottom sheet that splits the quantity into boxes and
 * pieces. Both ways write qty and free into the list item and check the quantity against stock
 * under the StockLimit preference. They then pass the row position to the hosting activity's
 * saveToCartCompNCat and redraw every row with notifyDataSetChanged. Display rules come from
 * MargApp preferences (Condition, ProductImage, decimalCondition, StockLimit) and from the static
 * OrderViaProductActivity.condition and searchKeyword. The sheet's views live in adapter fields,
 * so the sheet listeners and calculateTotalQty always act on the most recently opened sheet.
 */
package com.aldalia.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.aldalia.MargApp;
import com.aldalia.Message.OpenImageActivity;
import com.aldalia.Order.CartDetailInterfaceCatNComp;
import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.activity.R;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.utility.Utils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Each bind reattaches listeners that capture the bind-time position and use it to index into
 * listItems, so they act on whichever item sat at that index when the row was bound.
 */
public class ProductSearchCategoryAndCompanyAdapter extends RecyclerView.Adapter<ProductSearchCategoryAndCompanyAdapter.ViewHolder> {

    /**
     * Used to start activities and to read resources, the keyboard and window metrics; the
     * constructor also casts it to the cart callback.
     */
    Activity activity;
    /**
     * Same object as activity; it receives saveToCartCompNCat(position) once a quantity passes the
     * stock rules.
     */
    CartDetailInterfaceCatNComp cartDetail;
    /**
     * Static, so every adapter instance and any other class share one list; each constructor call
     * replaces it for all of them.
     */
    public static ArrayList<ProductMaster> listItems = new ArrayList<>();
    /**
     * Views of the multi-unit sheet. They are looked up again from the new dialog each time
     * showMultiUnitdialog runs.
     */
    TextView textViewHoldQty, txt_product_name_muo_dialog, txt_company_name_muo_dialog, txt_conversion_ratio, tv_unit_dialog_muo,
            tv_order_unit_dialog_muo, txt_enter_qty_muo, txt_conv_multiply, txt_multi_plus, txt_free_plus;
    LinearLayout ll_free, ll_ordered_pcs, ll_deal, ll_offered_box, ll_conv_box, ll_ordered_box, layoutrate;
    ImageView ic_close_muo_dialog, iv_product_img_muo_dialog;
    EditText edt_box_dialog_muo, edt_pcs_dialog_muo, edt_free_dialog_muo, txt_mrp_av_dialog_muo, txt_rate_av_dialog_muo,
            txt_deal_av_dialog_muo, txt_box_av_dialog_muo, txt_qty_av_dialog_muo, edt_con_value;
    CardView cv_product_img;
    Button btn_done_muo_dialog;
    BottomSheetDialog multiUnitDialogView;
    /**
     * Holds "deal+free" text for the item in the open sheet, for example "10+1", or "" when the
     * item has no deal.
     */
    String deal = "";
    /**
     * The 32nd character of OrderViaProductActivity.condition, or "" when it can't be read; "N"
     * hides the rate in the sheet.
     */
    private String cond = "";

    /**
     * The cast throws ClassCastException unless the activity implements
     * CartDetailInterfaceCatNComp, so only such activities can host this adapter.
     */
    public ProductSearchCategoryAndCompanyAdapter(ArrayList<ProductMaster> listItems, Activity activity) {
        this.listItems = listItems;
        this.activity = activity;
        cartDetail = (CartDetailInterfaceCatNComp) activity;

    }

    @Override
    public ProductSearchCategoryAndCompanyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // still passed so the layout params from the XML apply.
        View v = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.inflate_product_new, parent, false);
        return new ProductSearchCategoryAndCompanyAdapter.ViewHolder(v);
    }

    /**
     * Steps run in a fixed order, and later ones overwrite earlier text: itemName is set twice and
     * tvUnit is replaced by the ordered quantity when one exists.
     */
    @Override
    public void onBindViewHolder(ProductSearchCategoryAndCompanyAdapter.ViewHolder holder, final int position) {

        //free field is shown only for conditions Y and O
        if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("Y") || MargApp.getPreferences("Condition", "").equalsIgnoreCase("O")) {
            holder.edtFree.setVisibility(View.VISIBLE);
        } else if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("N") || MargApp.getPreferences("Condition", "").equalsIgnoreCase("")) {
            // For "N" or an unset preference the qty field gets a Done action, so the keyboard key
            // adds to cart instead of moving to the hidden free field. Any other value leaves both
            // fields as the recycled row had them.
            holder.edtFree.setVisibility(View.GONE);
            holder.edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        //on image click
        holder.imgProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full-size image for the item at the bind-time position.
                Intent i = new Intent(activity, OpenImageActivity.class);
                i.putExtra("imgURL", listItems.get(position).getImageURL());
                activity.startActivity(i);
            }
        });

        //set image
        try {
            // Images appear only when ProductImage is "YES" (any case); an exception from the
            // preference or the item hides the image view.
            if (MargApp.getPreferences("ProductImage", "").equalsIgnoreCase("YES")) {
                try {
                    holder.imgProduct.setVisibility(View.VISIBLE);
                    if (!listItems.get(position).getImageURL().equalsIgnoreCase("")) {
                        Picasso.get().load(listItems.get(position).getImageURL())
                                .placeholder(R.drawable.no_photo_one)
                                .error(R.drawable.no_photo_one).into(holder.imgProduct);
                    } else {
                        // Cancelling matters for recycled rows: a load started for an earlier item
                        // could otherwise finish later and replace the placeholder.
                        Picasso.get().cancelRequest(holder.imgProduct);
                        holder.imgProduct.setImageResource(R.drawable.no_photo_one);
                    }
                } catch (Exception e) {

                }
            } else {
                holder.imgProduct.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.imgProduct.setVisibility(View.GONE);
        }

        try {
            // Trims the name and collapses runs of spaces, so "Ab   C " becomes "Ab C"; the
            // highlight step below sets the raw name again.
            String itemName = listItems.get(position).getName().toString().trim().replaceAll(" +", " ");
            holder.itemName.setText(itemName);
            // "", "0" or "0.0" as conversion factor means the item has no box unit, so stock is
            // shown as plain pieces.
            if (listItems.get(position).getConvertBy().equalsIgnoreCase("") || listItems.get(position).getConvertBy().equalsIgnoreCase(null)
                    || listItems.get(position).getConvertBy().equalsIgnoreCase("0") || listItems.get(position).getConvertBy().equalsIgnoreCase("0.0")) {
                holder.tvCompany.setText(listItems.get(position).getCompany().toString());

                // Negative stock is displayed as "1" rather than the real value.
                if (new BigDecimal(listItems.get(position).getStock()).compareTo(BigDecimal.ZERO) < 0) {
                    holder.tvStock.setText("1");
                } else {
                    holder.tvStock.setText(Utils.displayValue(listItems.get(position).getStock()));
                }
            } else {
                // With a conversion factor the company name and "Con : <factor>" are shown side by
                // side in two font colours, built as HTML.
                String txtCompName = "<font color='#737373'>" + listItems.get(position).getCompany().toString() + "</font>" +
                        " " + "<font color= '#58ACFA'>" + "&nbsp; &nbsp;" + "Con : " + listItems.get(position).getConvertBy() + "</font>";
                holder.tvCompany.setText(Html.fromHtml(txtCompName));

                // Utils.getBoxAndQty's result is split on "|" into a box count [0] and a piece
                // count [1], shown as "box:pieces"; negative stock shows "1:0".
                String strBox[] = Utils.getBoxAndQty(listItems.get(position).getStock(), listItems.get(position).getConvertBy()).split("\\|");
                if (new BigDecimal(listItems.get(position).getStock()).compareTo(BigDecimal.ZERO) < 0) {
                    holder.tvStock.setText("1" + ":" + "0");
                } else {
                    holder.tvStock.setText(Utils.displayValue(Utils.displayValue(strBox[0]) + ":" + Utils.displayValue(strBox[1])));
                }
            }

            // The discount badge is hidden for "" or "0"; otherwise it reads, for example, "5 %
            // OFF".
            String disc = Utils.displayValue(listItems.get(position).getPro_discount());
            if (disc.equalsIgnoreCase("") || disc.equalsIgnoreCase("0")) {
                holder.tvDisc.setVisibility(View.GONE);
            } else {
                holder.tvDisc.setText(disc + " % OFF");
                holder.tvDisc.setVisibility(View.VISIBLE);
            }

            try {
                // If the unit is missing, the catch leaves whatever text the recycled view held.
                holder.tvUnit.setText(listItems.get(position).getUnit().toString());
            } catch (Exception e) {

            }
            String code = "";
            try {
                // substring throws when condition is null or shorter than 32 characters; code then
                // stays "" and the rate is included.
                code = OrderViaProductActivity.condition.substring(31, 32);
            } catch (Exception e) {

            }
            String mrpRate = "";
            try {
                // When code is "N" the line starts with MRP only, "M:120"; otherwise the rate is
                // added, "M:120, R:100".
                if (!code.equalsIgnoreCase("") && code.equalsIgnoreCase("N")) {
                    if (listItems.get(position).getDeal().equalsIgnoreCase("0") && listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {
                        mrpRate = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString());
                    } else {
                        mrpRate = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString());
                    }
                } else {
                    if (listItems.get(position).getDeal().equalsIgnoreCase("0") && listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {
                        mrpRate = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString()).concat(", R:" + Utils.displayValue(listItems.get(position).getRate()));
                    } else {
                        mrpRate = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString()).concat(", R:" + Utils.displayValue(listItems.get(position).getRate()));
                    }
                }
            } catch (Exception e) {

            }
            try {
                // The deal is appended only when both deal and free display differ from "0": deal
                // "10" and free "1" give ", D:10+1".
                if (!listItems.get(position).getDeal().equalsIgnoreCase("0") && !listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {
                    mrpRate = mrpRate.concat(", " + "D:" + listItems.get(position).getDeal().toString() + "+" + listItems.get(position).getFreeDisplay().toString());
                }
            } catch (Exception e) {

            }
            try {
                // NE and DP values are appended as whole numbers via Integer.parseInt. "" and
                // "0.000" are skipped. A value parseInt can't read throws, and the catch drops
                // only that part.
                if (!listItems.get(position).getNRStock().equalsIgnoreCase("") && !listItems.get(position).getNRStock().equalsIgnoreCase("0.000")) {
                    mrpRate = mrpRate.concat(", " + "NE:" + Integer.parseInt(Utils.displayValue(listItems.get(position).getNRStock())));
                }
            } catch (Exception e) {

            }
            try {
                if (!listItems.get(position).getDumpStock().equalsIgnoreCase("") && !listItems.get(position).getDumpStock().equalsIgnoreCase("0.000")) {
                    mrpRate = mrpRate.concat(", " + "DP:" +
                            Integer.parseInt(Utils.displayValue(listItems.get(position).getDumpStock())));
                }
            } catch (Exception e) {

            }
            try {
                // Batch and expiry follow. Expiry is appended only when Utils.convertToNewFormate
                // returns non-empty text, so a full line can read "M:120, R:100, D:10+1, NE:5,
                // B:A12, Ex:…".
                if (!listItems.get(position).getCurbatch().equalsIgnoreCase("")) {
                    mrpRate = mrpRate.concat(", " + "B:" + listItems.get(position).getCurbatch());
                }
            } catch (Exception e) {

            }
            try {
                if (!listItems.get(position).getExp().equalsIgnoreCase("")) {
                    if(!Utils.convertToNewFormate(listItems.get(position).getExp()).equalsIgnoreCase("")){
                        mrpRate = mrpRate.concat(", " + "Ex:" + Utils.convertToNewFormate(listItems.get(position).getExp()));
                    }
                } else {
                    mrpRate = mrpRate.concat("");
                }
            } catch (Exception e) {

            }
            holder.tvMrp.setText(mrpRate);

            // Colour codes "1" to "4" pick four rounded-corner drawables, and any other value uses
            // the black one. An exception anywhere above skips the remaining steps of this try,
            // leaving recycled values.
            String sColour = listItems.get(position).getSColour().toString();

            if (sColour.equalsIgnoreCase("1")) {
                holder.viewPartyColor.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corner_red));
            } else if (sColour.equalsIgnoreCase("2")) {
                holder.viewPartyColor.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corder_blue));
            } else if (sColour.equalsIgnoreCase("3")) {
                holder.viewPartyColor.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corder_green));
            } else if (sColour.equalsIgnoreCase("4")) {
                holder.viewPartyColor.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corner_purple));
            } else {
                holder.viewPartyColor.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corner_black));
            }
        } catch (Exception e) {

        }

        try {
            if (listItems.size() > 0) {
                // A non-empty qty marks the row as ordered: the background is set to header_color
                // and tvUnit shows the ordered amount. Rows without qty are reset to white,
                // because the view may have been recycled from an ordered row.
                String qty = Utils.replaceNull(listItems.get(position).getQty());
                if (!qty.equalsIgnoreCase("")) {
                    holder.layoutComplete.setBackgroundColor(activity.getResources().getColor(R.color.header_color));
                    if (listItems.get(position).getConvertBy().equalsIgnoreCase("") || listItems.get(position).getConvertBy().equalsIgnoreCase(null)
                            || listItems.get(position).getConvertBy().equalsIgnoreCase("0") || listItems.get(position).getConvertBy().equalsIgnoreCase("0.0")) {
                        // Without conversion tvUnit shows "<qty> <unit>", for example "12 "
                        // followed by the unit.
                        holder.tvUnit.setText(listItems.get(position).getQty().concat(" ") +
                                listItems.get(position).getUnit().toString());
                    } else {
                        // With conversion the ordered quantity is split the same way as stock and
                        // shown as "box:pieces <unit>".
                        String strBox[] = Utils.getBoxAndQty(listItems.get(position).getQty(), listItems.get(position).getConvertBy()).split("\\|");
                        holder.tvUnit.setText(Utils.displayValue(strBox[0]) + ":" + Utils.displayValue(strBox[1]) + " " +
                                listItems.get(position).getUnit().toString());
                    }
                    holder.edtQty.setText(listItems.get(position).getQty());
                    holder.edtFree.setText(listItems.get(position).getFree());

                    try {
                        // Places the cursor after the prefilled text, so typing continues at the
                        // end.
                        holder.edtQty.setSelection(listItems.get(position).getQty().toString().length());
                        holder.edtFree.setSelection(listItems.get(position).getFree().toString().length());
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    holder.layoutComplete.setBackgroundColor(Color.WHITE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The raw name is used here, so highlight offsets match the text that is actually set.
            String itname = listItems.get(position).getName();
            if (OrderViaProductActivity.searchKeyword != null && !OrderViaProductActivity.searchKeyword.isEmpty()) {
                Spannable WordtoSpan = new SpannableString(itname);
                // Each space-separated keyword highlights only its first case-insensitive match.
                // For the keyword "para 500" and the name "Paracetamol 500mg", "para" spans 0 to 4
                // and "500" spans 12 to 15.
                for (String word : OrderViaProductActivity.searchKeyword.split(" ")) {
                    int startindex = itname.toLowerCase(Locale.US).indexOf(word.toLowerCase(Locale.US));
                    int endindex = startindex + word.length();
                    if (startindex != -1) {
                        int highlightColor = Color.parseColor("#f4872c"); //the color you want
                        // A ColorStateList with one empty state set matches every state, so the
                        // highlight colour holds when pressed or focused. The null family, style 0
                        // and size -1 keep the TextView's own font settings.
                        ColorStateList highlightColors = new ColorStateList(new int[][]{new int[0]}, new int[]{highlightColor});
                        TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, 0, -1, highlightColors, null);
                        WordtoSpan.setSpan(highlightSpan, startindex, endindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.itemName.setText(WordtoSpan);
            } else {
                holder.itemName.setText(itname);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isOpenQtyBox opens the inline order window with the keyboard and focus on qty;
        // performAddToCart and performAddToCartMUO set it back to false.
        if (listItems.get(position).isOpenQtyBox()) {
            holder.layoutOrderWindow.setVisibility(View.VISIBLE);
            Utils.showKeyboardInAdapter(activity);
            holder.layoutOrderWindow.requestFocus();
            holder.edtQty.requestFocus();
            //qty
            holder.edtQty.setText(listItems.get(position).getQty());
            try {
                holder.edtQty.setSelection(listItems.get(position).getQty().length());
            } catch (Exception e) {
            }
        } else {
            holder.layoutOrderWindow.setVisibility(View.GONE);
        }
        // Tapping the row opens the multi-unit sheet for that position.
        holder.layoutComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiUnitdialog(position);
            }
        });

        holder.edtQty.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits the inline order. Next moves to the free field and refills it from
                // the model's free value.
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
                // Returning false lets the system also apply the default handling for the action.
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
                    // Once the qty text reaches six characters, focus jumps to free, which is
                    // refilled from the model.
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

        // Done on the free field submits the same way as Done on qty and the Add button.
        holder.edtFree.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performAddToCart(holder, position);
                }
                return false;
            }
        });

        holder.Add_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAddToCart(holder, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared static list, so any change made to it elsewhere needs a notify call to
        // show.
        return listItems.size();
    }

    /**
     * Looks up each row view once, so binds don't repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView itemName, tvCompany, tvStock, tvMrp, tvUnit, tvDisc, tvRemarks, tvMRate;
        ImageView imgProduct;
        LinearLayout layoutOrderWindow, layoutComplete;
        Button Add_Button;
        EditText edtFree, edtQty;
        View viewPartyColor;
        ScrollView scroll;

        public ViewHolder(View itemView) {
            super(itemView);

            itemName = (TextView) itemView.findViewById(R.id.tvItenName);
            tvCompany = (TextView) itemView.findViewById(R.id.tvCompany);
            tvStock = (TextView) itemView.findViewById(R.id.tvStock);
            tvMrp = (TextView) itemView.findViewById(R.id.tvMrp);
            tvUnit = (TextView) itemView.findViewById(R.id.tvUnit);
            imgProduct = (ImageView) itemView.findViewById(R.id.imgProduct);
            layoutComplete = (LinearLayout) itemView.findViewById(R.id.layoutComplete);

            tvDisc = (TextView) itemView.findViewById(R.id.tvDisc);

            viewPartyColor = itemView.findViewById(R.id.viewPartyColor);

            layoutOrderWindow = (LinearLayout) itemView.findViewById(R.id.layoutOrderWindow);
            Add_Button = (Button) itemView.findViewById(R.id.Add_Button);
            edtFree = (EditText) itemView.findViewById(R.id.edtFree);
            edtQty = (EditText) itemView.findViewById(R.id.edtQty);
            scroll = (ScrollView) itemView.findViewById(R.id.scroll);
        }

    }

    /**
     * Each call builds a new sheet, rebinds every sheet field to it, prefills from the model,
     * attaches listeners and shows it last.
     */
    private void showMultiUnitdialog(final int positions) {
        multiUnitDialogView = new BottomSheetDialog(activity, R.style.DialogStyle);
        //set animation
        multiUnitDialogView.getWindow().setWindowAnimations(R.style.dialog_animation);
        //set layout
        multiUnitDialogView.setContentView(R.layout.dialog_multi_unit_order_layout);
        // With setCancelable(false), back and outside taps don't close the sheet; only the close
        // icon or a successful Done does.
        multiUnitDialogView.setCancelable(false);
        multiUnitDialogView.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final BottomSheetDialog d = (BottomSheetDialog) dialog;
                Handler handler = new Handler();
                // Posting the expand runs it after the show pass, once the Material container with
                // id design_bottom_sheet exists, so the sheet opens fully instead of peeking.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }, 0);
            }
        });

        textViewHoldQty = (TextView) multiUnitDialogView.findViewById(R.id.textViewHoldQty);
        txt_product_name_muo_dialog = (TextView) multiUnitDialogView.findViewById(R.id.txt_product_name_muo_dialog);
        txt_company_name_muo_dialog = (TextView) multiUnitDialogView.findViewById(R.id.txt_company_name_muo_dialog);
        txt_conversion_ratio = multiUnitDialogView.findViewById(R.id.txt_conversion_ratio);
        tv_unit_dialog_muo = (TextView) multiUnitDialogView.findViewById(R.id.tv_unit_dialog_muo);
        tv_order_unit_dialog_muo = (TextView) multiUnitDialogView.findViewById(R.id.tv_order_unit_dialog_muo);
        txt_enter_qty_muo = (TextView) multiUnitDialogView.findViewById(R.id.txt_enter_qty_muo);
        ll_conv_box = (LinearLayout) multiUnitDialogView.findViewById(R.id.ll_conv_box);
        txt_conv_multiply = multiUnitDialogView.findViewById(R.id.txt_conv_multiply);
        txt_multi_plus = (TextView) multiUnitDialogView.findViewById(R.id.txt_multi_plus);
        txt_free_plus = (TextView) multiUnitDialogView.findViewById(R.id.txt_free_plus);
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

        // Pieces input follows decimalCondition. "N" or an unknown value allows integers only. "2"
        // or "3" allows decimals limited to that many fraction digits and six characters: with
        // "2", "12.34" is accepted and "12.345" isn't.
        if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("N")) {
            edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("2")) {
            edt_pcs_dialog_muo.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            edt_pcs_dialog_muo.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(6)});
        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("3")) {
            edt_pcs_dialog_muo.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            edt_pcs_dialog_muo.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(3), new InputFilter.LengthFilter(6)});
        } else {
            edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // An existing order quantity is put back into the fields, split into boxes and pieces when
        // the item has a conversion factor.
        try {
            if (listItems.size() > 0) {
                String qty = Utils.replaceNull(listItems.get(positions).getQty());
                if (!qty.equalsIgnoreCase("")) {
                    if (listItems.get(positions).getConvertBy().equalsIgnoreCase("") || listItems.get(positions).getConvertBy().equalsIgnoreCase(null)
                            || listItems.get(positions).getConvertBy().equalsIgnoreCase("0") || listItems.get(positions).getConvertBy().equalsIgnoreCase("0.0")) {
                        edt_pcs_dialog_muo.setText(Utils.displayValue(listItems.get(positions).getQty()));
                    } else {
                        String strBox[] = Utils.getBoxAndQty(listItems.get(positions).getQty(), listItems.get(positions).getConvertBy()).split("\\|");
                        edt_box_dialog_muo.setText(Utils.displayValue(strBox[0]));
                        edt_pcs_dialog_muo.setText(Utils.displayValue(strBox[1]));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (listItems.size() > 0) {
                String qty = Utils.replaceNull(listItems.get(positions).getQty());
                if (!qty.equalsIgnoreCase("")) {
                    if (listItems.get(positions).getConvertBy().equalsIgnoreCase("") || listItems.get(positions).getConvertBy().equalsIgnoreCase(null)
                            || listItems.get(positions).getConvertBy().equalsIgnoreCase("0") || listItems.get(positions).getConvertBy().equalsIgnoreCase("0.0")) {
                        edt_pcs_dialog_muo.setText(Utils.displayValue(listItems.get(positions).getQty()));
                    } else {
                        String strBox[] = Utils.getBoxAndQty(listItems.get(positions).getQty(), listItems.get(positions).getConvertBy()).split("\\|");
                        edt_box_dialog_muo.setText(Utils.displayValue(strBox[0]));
                        edt_pcs_dialog_muo.setText(Utils.displayValue(strBox[1]));
                    }
                }
                // A previously saved free quantity is restored as well; an empty one leaves the
                // field blank.
                String free = Utils.replaceNull(listItems.get(positions).getFree());
                if (!free.equalsIgnoreCase("")) {
                    edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(positions).getFree()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Falls back to "" when condition is null or too short for index 31.
            cond = OrderViaProductActivity.condition.substring(31, 32);
        } catch (Exception e) {
            cond = "";
        }

        try {
            txt_product_name_muo_dialog.setText(listItems.get(positions).getName().toString().trim().replaceAll(" +", " "));
            txt_company_name_muo_dialog.setText(listItems.get(positions).getCompany());
            String mrp = Utils.displayValue(listItems.get(positions).getMrp().toString());
            txt_mrp_av_dialog_muo.setText(mrp);
            // Matches the row display: "N" hides the rate, and any other value shows it.
            if (!cond.equalsIgnoreCase("") && cond.equalsIgnoreCase("N")) {
                layoutrate.setVisibility(View.GONE);
            } else {
                layoutrate.setVisibility(View.VISIBLE);
                String txtRate = Utils.displayValue(listItems.get(positions).getRate());
                txt_rate_av_dialog_muo.setText(txtRate);
            }
            // A deal exists only when both deal and free display differ from "0"; then the deal
            // and free rows are shown.
            if (!listItems.get(positions).getDeal().equalsIgnoreCase("0") && !listItems.get(positions).getFreeDisplay().equalsIgnoreCase("0")) {
                deal = listItems.get(positions).getDeal().toString() + "+" + listItems.get(positions).getFreeDisplay().toString();
            } else {
                deal = "";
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
            // Hold quantity appears only when pending stock parses above zero: "2.5" shows "Hold
            // Qty: " with its display value. Text that doesn't parse throws, and the outer catch
            // skips the remaining steps of this block.
            if (listItems.get(positions).getPendingStock() != null && !listItems.get(positions).getPendingStock().equalsIgnoreCase("")
                    && !listItems.get(positions).getPendingStock().equalsIgnoreCase("0")) {
                if (Double.parseDouble(listItems.get(positions).getPendingStock()) > 0) {
                    textViewHoldQty.setVisibility(View.VISIBLE);
                    textViewHoldQty.setText("Hold Qty: " + Utils.displayValue(listItems.get(positions).getPendingStock()));
                } else {
                    textViewHoldQty.setVisibility(View.GONE);
                }
            } else {
                textViewHoldQty.setVisibility(View.GONE);
            }

            if (listItems.get(positions).getConvertBy().equalsIgnoreCase("") || listItems.get(positions).getConvertBy().equalsIgnoreCase(null)
                    || listItems.get(positions).getConvertBy().equalsIgnoreCase("0") || listItems.get(positions).getConvertBy().equalsIgnoreCase("0.0")) {
                // Without conversion only pieces are offered, so every box-related view and the
                // conversion text are hidden.
                if (new BigDecimal(listItems.get(positions).getStock()).compareTo(BigDecimal.ZERO) < 0) {
                    txt_qty_av_dialog_muo.setText("1");
                } else {
                    txt_qty_av_dialog_muo.setText(Utils.displayValue(listItems.get(positions).getStock()));
                }
                txt_box_av_dialog_muo.setText("");
                ll_offered_box.setVisibility(View.GONE);
                ll_ordered_box.setVisibility(View.GONE);
                ll_conv_box.setVisibility(View.GONE);
                txt_conv_multiply.setVisibility(View.GONE);
                txt_multi_plus.setVisibility(View.GONE);
                txt_conversion_ratio.setVisibility(View.GONE);
            } else {
                // With conversion, available stock is shown as boxes and pieces; negative stock
                // shows 1 box and 0 pieces. Units and the factor are shown next to the inputs.
                String strBox[] = Utils.getBoxAndQty(listItems.get(positions).getStock(), listItems.get(positions).getConvertBy()).split("\\|");
                if (new BigDecimal(listItems.get(positions).getStock()).compareTo(BigDecimal.ZERO) < 0) {
                    txt_box_av_dialog_muo.setText("1");
                    txt_qty_av_dialog_muo.setText("0");
                } else {
                    txt_box_av_dialog_muo.setText(Utils.displayValue(strBox[0]));
                    txt_qty_av_dialog_muo.setText(Utils.displayValue(strBox[1]));
                }
                ll_offered_box.setVisibility(View.VISIBLE);
                ll_ordered_box.setVisibility(View.VISIBLE);
                ll_conv_box.setVisibility(View.VISIBLE);
                txt_conv_multiply.setVisibility(View.VISIBLE);
                txt_multi_plus.setVisibility(View.VISIBLE);
                tv_unit_dialog_muo.setText(listItems.get(positions).getUnit());
                tv_order_unit_dialog_muo.setText(listItems.get(positions).getUnit());
                txt_conversion_ratio.setText("Con: " + listItems.get(positions).getConvertBy());
                edt_con_value.setText(listItems.get(positions).getConvertBy());
                txt_conversion_ratio.setVisibility(View.VISIBLE);
            }

            // With neither a deal nor a conversion, the pieces column takes a third of the screen
            // width, left-aligned; a 1080 px wide screen gives 360 px.
            if (TextUtils.isEmpty(deal) && (listItems.get(positions).getConvertBy().equalsIgnoreCase("")
                    || listItems.get(positions).getConvertBy().equalsIgnoreCase(null) || listItems.get(positions).getConvertBy().equalsIgnoreCase("0")
                    || listItems.get(positions).getConvertBy().equalsIgnoreCase("0.0"))) {
                edt_pcs_dialog_muo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                txt_enter_qty_muo.setGravity(Gravity.LEFT);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                LinearLayout.LayoutParams param = new
                        LinearLayout.LayoutParams(width / 3, LinearLayout.LayoutParams
                        .WRAP_CONTENT);
                ll_ordered_pcs.setLayoutParams(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Unlike the row, an empty URL loads nothing here, so the image view keeps its layout
            // default.
            if (MargApp.getPreferences("ProductImage", "").equalsIgnoreCase("YES")) {
                try {
                    cv_product_img.setVisibility(View.VISIBLE);
                    if (!listItems.get(positions).getImageURL().equalsIgnoreCase("")) {
                        Picasso.get().load(listItems.get(positions).getImageURL())
                                .placeholder(R.drawable.no_photo_one)
                                .error(R.drawable.no_photo_one).into(iv_product_img_muo_dialog);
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
                Intent i = new Intent(activity, OpenImageActivity.class);
                i.putExtra("imgURL", listItems.get(positions).getImageURL());
                activity.startActivity(i);
            }
        });

        // onTextChanged jumps to free at six characters and clears free when pieces is emptied.
        // afterTextChanged runs after it, so for deal items the free value is recomputed from the
        // total and replaces whatever onTextChanged set.
        edt_pcs_dialog_muo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int number_of_char = edt_pcs_dialog_muo.getText().length();
                    if (number_of_char == 6) {
                        edt_free_dialog_muo.requestFocus();
                        String free = Utils.displayValue(listItems.get(positions).getFree());
                        edt_free_dialog_muo.setText(free);
                    }
                    if (number_of_char == 0) {
                        edt_free_dialog_muo.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!listItems.get(positions).getDeal().equalsIgnoreCase("0") && !listItems.get(positions).getFreeDisplay().equalsIgnoreCase("0")) {
                        // calculateTotalQty can throw NumberFormatException on partial input such
                        // as "."; the catch leaves free unchanged.
                        edt_free_dialog_muo.setText(Utils.getFreeQty(calculateTotalQty(positions), listItems.get(positions).getDeal().toString(),
                                listItems.get(positions).getFreeDisplay().toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The box field follows the same rules as pieces: jump at six characters, clear free when
        // emptied, and recompute free when the item has a deal.
        edt_box_dialog_muo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int number_of_char = edt_box_dialog_muo.getText().length();
                    if (number_of_char == 6) {
                        edt_free_dialog_muo.requestFocus();
                        String free = Utils.displayValue(listItems.get(positions).getFree());
                        edt_free_dialog_muo.setText(free);
                    }
                    if (number_of_char == 0) {
                        edt_free_dialog_muo.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!listItems.get(positions).getDeal().equalsIgnoreCase("0") && !listItems.get(positions).getFreeDisplay().equalsIgnoreCase("0")) {
                        edt_free_dialog_muo.setText(Utils.getFreeQty(calculateTotalQty(positions), listItems.get(positions).getDeal().toString(),
                                listItems.get(positions).getFreeDisplay().toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ic_close_muo_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards the sheet input; the model keeps its previous qty and free.
                multiUnitDialogView.dismiss();
            }
        });
        btn_done_muo_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without conversion, pieces is required. Here calculateTotalQty returns the
                // pieces text without parsing it, so no NumberFormatException is expected.
                if ((listItems.get(positions).getConvertBy().equalsIgnoreCase("") || listItems.get(positions).getConvertBy().equalsIgnoreCase(null)
                        || listItems.get(positions).getConvertBy().equalsIgnoreCase("0") || listItems.get(positions).getConvertBy().equalsIgnoreCase("0.0"))){
                    if(!TextUtils.isEmpty(edt_pcs_dialog_muo.getText().toString())) {
                        performAddToCartMUO(calculateTotalQty(positions), positions);
                        multiUnitDialogView.dismiss();
                    } else {
                        edt_pcs_dialog_muo.setError("Required");
                    }
                } else {
                    // With conversion, either boxes or pieces is enough. A total that doesn't
                    // parse marks pieces "Invalid" and keeps the sheet open.
                    if(!TextUtils.isEmpty(edt_box_dialog_muo.getText().toString()) || !TextUtils.isEmpty(edt_pcs_dialog_muo.getText().toString())) {
                        String totalQty;
                        try {
                            totalQty = calculateTotalQty(positions);
                        } catch (NumberFormatException e) {
                            edt_pcs_dialog_muo.setError("Invalid");
                            return;
                        }
                        performAddToCartMUO(totalQty, positions);
                        multiUnitDialogView.dismiss();
                    } else {
                        edt_box_dialog_muo.setError("Required");
                    }
                }
            }
        });

        try {
            // Focus starts on boxes when the box row is visible and on pieces otherwise, so the
            // first field the user sees is active.
            if (ll_ordered_box.getVisibility() == View.VISIBLE) {
                edt_box_dialog_muo.requestFocus();
                edt_box_dialog_muo.setActivated(true);
                edt_box_dialog_muo.setFocusable(true);
            } else {
                edt_pcs_dialog_muo.requestFocus();
                edt_pcs_dialog_muo.setActivated(true);
                edt_pcs_dialog_muo.setFocusable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // show is called last, so content, focus and the on-show expand are all in place first.
        multiUnitDialogView.show();

    }

    /**
     * Reads the open sheet's fields. With boxes entered, Utils.getQty(box, factor) is parsed and
     * pieces added: if it returns "20" and pieces is "3", the result is "23.0". Without boxes, the
     * trimmed pieces text is returned unparsed and may be "".
     */
    private String calculateTotalQty(int position) {
        String totalQty = "";
        if (!TextUtils.isEmpty(edt_box_dialog_muo.getText().toString().trim())) {
            double boxQty = Double.valueOf(Utils.getQty(edt_box_dialog_muo.getText().toString(), listItems.get(position).getConvertBy()));
            if (!TextUtils.isEmpty(edt_pcs_dialog_muo.getText().toString().trim())) {
                double eaches = Double.valueOf(edt_pcs_dialog_muo.getText().toString());
                totalQty = String.valueOf(boxQty + eaches);
            } else {
                totalQty = String.valueOf(boxQty);
            }
        } else {
            totalQty = edt_pcs_dialog_muo.getText().toString().trim();
        }
        return totalQty;
    }


    /**
     * Called by Done before the sheet is dismissed. Rounding follows decimalCondition: "2" and "3"
     * go through Utils' two- and three-place helpers, and other values leave the text as it is.
     */
    private void performAddToCartMUO(String qty, int position) {
        Utils.hideKeyboard(activity);
        String quantity = qty;
        if (!MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("N")) {
            if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("2")) {
                quantity = Utils.getTwoDecimalPlaces(quantity);
            } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("3")) {
                quantity = Utils.getThreeDecimalPlaces(quantity);
            }
        }
        // Free is read before validation; empty free is stored as "0" below.
        String free = edt_free_dialog_muo.getText().toString();

        // An empty or zero quantity stops here with a toast. Nothing is stored and
        // the sheet's state is unchanged.
        if (quantity.length() == 0 || Utils.isZeroQty(quantity)) {
            Toast.makeText(activity, "Please enter some quantity", Toast.LENGTH_SHORT).show();
            return;
        } else {
            listItems.get(position).setQty(quantity);
        }
        if (free.length() != 0 && !quantity.equalsIgnoreCase("0")) {
            listItems.get(position).setFree(free);
        } else {
            listItems.get(position).setFree("0");
        }
        try {
            // Stock keeps only its whole part, so "12.9" becomes 12 and ordering "12.5" counts as
            // over stock.
            String stocklimit = MargApp.getPreferences("StockLimit", "");
            float stock = listItems.get(position).getStock().contains(".") ? Float.valueOf(listItems.get(position).getStock().split("\\.")[0]) : Float.valueOf(listItems.get(position).getStock());
            float edtQty = Float.valueOf(quantity);
            if (stock < edtQty) {
                // Under "N" the order is refused: the sheet fields are emptied and qty and free
                // become "", so on redraw the row loses its ordered highlight. "I" warns and
                // saves, and any other value saves silently.
                if (stocklimit.equalsIgnoreCase("N")) {
                    Utils.alertME(edtQty, stock, activity);
                    edt_box_dialog_muo.setText("");
                    edt_pcs_dialog_muo.setText("");
                    edt_free_dialog_muo.setText("");
                    listItems.get(position).setQty("");
                    listItems.get(position).setFree("");
                } else if (stocklimit.equalsIgnoreCase("I")) {
                    Toast.makeText(activity, "You are ordering more Quantity than Available Stock !", Toast.LENGTH_SHORT).show();
                    cartDetail.saveToCartCompNCat(position);
                } else {
                    cartDetail.saveToCartCompNCat(position);
                }
            } else {
                cartDetail.saveToCartCompNCat(position);
            }
        } catch (Exception e) {
            // Any failure, such as an unparsable stock or quantity, shows the exception message;
            // the qty set above stays in the model.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.getMessage();
        }
        // Closes any inline box for this item and redraws every row, so highlights and tvUnit
        // reflect the new quantity.
        listItems.get(position).setOpenQtyBox(false);
        Utils.hideKeyboard(activity);
        notifyDataSetChanged();

    }

    /**
     * Inline path. Only "" or the exact text "0" is rejected ("0.0" passes); the field shows the
     * error "Qty" and nothing is stored.
     */
    private void performAddToCart(ViewHolder holder, int position) {
        Utils.hideKeyboard(activity);
        String quantity = holder.edtQty.getText().toString();
        String free = holder.edtFree.getText().toString();
        if (quantity.length() == 0 || quantity.equalsIgnoreCase("0")) {
            holder.edtQty.setError("Qty");
        } else {
            // Kept so that a refusal under StockLimit "N" can restore the model exactly as it was.
            String old_qty = listItems.get(position).getQty();
            String old_free = listItems.get(position).getFree();
            listItems.get(position).setQty(quantity);
            if (free.length() != 0 && !quantity.equalsIgnoreCase("0")) {
                listItems.get(position).setFree(free);
            } else {
                listItems.get(position).setFree("0");
            }
            try {
                String stocklimit = MargApp.getPreferences("StockLimit", "");
                // Same whole-part stock comparison as the sheet path: stock "7.5" compares as 7.
                float stock = listItems.get(position).getStock().contains(".") ? Float.valueOf(listItems.get(position).getStock().split("\\.")[0]) : Float.valueOf(listItems.get(position).getStock());
                float edtQty = Float.valueOf(quantity);
                if (stock < edtQty) {
                    // "N" blocks the order, clears the inline fields and puts back the model's
                    // previous qty/free. "I" warns then saves, and other values save.
                    if (stocklimit.equalsIgnoreCase("N")) {
                        Utils.alertME(edtQty, stock, activity);
                        holder.edtQty.setText("");
                        holder.edtFree.setText("");
                        listItems.get(position).setQty(old_qty);
                        listItems.get(position).setFree(old_free);
                    } else if (stocklimit.equalsIgnoreCase("I")) {
                        Toast.makeText(activity, "You are ordering more Quantity than Available Stock !", Toast.LENGTH_SHORT).show();
                        cartDetail.saveToCartCompNCat(position);
                    } else {
                        cartDetail.saveToCartCompNCat(position);
                    }
                } else {
                    cartDetail.saveToCartCompNCat(position);
                }
            } catch (Exception e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.getMessage();
            }
            // Hides this row's window directly and clears the flag, so the redraw doesn't reopen
            // it.
            listItems.get(position).setOpenQtyBox(false);
            holder.layoutOrderWindow.setVisibility(View.GONE);
            Utils.hideKeyboard(activity);
            notifyDataSetChanged();
        }
    }

    /**
     * Limits how many characters may follow the first '.' or ',' in the current text. A null
     * return accepts the typed input and "" rejects it.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        private final int decimalDigits;

        public DecimalDigitsInputFilter(int decimalDigits) {
            this.decimalDigits = decimalDigits;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Finds the first separator in the existing text; -1 means none yet.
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
                // Rejects a second separator once one exists.
                if (source.equals(".") || source.equals(",")) {
                    return "";
                }

                // Edits that end at or before the separator change the whole-number part and are
                // always accepted.
                if (dend <= dotPos) {
                    return null;
                }

                // len - dotPos counts the separator plus the existing fraction digits. With 2
                // digits, "3.4" gives 2 and accepts the next digit, making "3.45"; "3.45" gives 3
                // and rejects further fraction digits.
                if (len - dotPos > decimalDigits) {
                    return "";
                }
            }
            // With no separator present any input passes, including the first '.' or ','.
            return null;
        }
    }


}
