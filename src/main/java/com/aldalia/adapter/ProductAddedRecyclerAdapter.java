/*
 * Binds cart lines (ProductList items) into RecyclerView rows and lets the user change each line's
 * quantity and free units, either inline in the row or through a bottom-sheet dialog that splits
 * the quantity into boxes and loose pieces by the item's conversion factor. Both paths round the
 * entered quantity by the decimalCondition preference and reject empty or zero amounts. They
 * compare the result with the item's stock under the StockLimit preference, write it into the
 * shared list item and ask the hosting fragment, through CartDetailInterface, to update the cart.
 * Row visibility and input rules are read on every bind from MargApp preferences and from one
 * character of OrderViaProductActivity.condition. The dialog's views live in adapter fields, so
 * calculateTotalQty and performAddToCartMUO only work after showMultiUnitdialog has filled them
 * for the current item.
 */
package com.aldalia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.aldalia.datasets.ProductList;
import com.aldalia.utility.Utils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are rebuilt from listItems whenever notifyDataSetChanged runs, and add and delete actions
 * are reported to the fragment through CartDetailInterface.
 */
public class ProductAddedRecyclerAdapter extends RecyclerView.Adapter<ProductAddedRecyclerAdapter.ViewHolder> {


    /**
     * The caller's list, kept by reference: quantity and free values set here are written into
     * these same items, so the fragment sees them when updateCart is called.
     */
    private List<ProductList> listItems;
    private Context context;
    private DataBase db;
    CartDetailInterface cartDetailInterface;
    Fragment fragment;
    private int layoutResourceId;

    /**
     * One shared set of dialog views, reassigned by each showMultiUnitdialog call, so they refer
     * to the most recently built dialog; the dialog's listeners and helper methods read them from
     * here.
     */
    TextView txt_product_name_muo_dialog, txt_company_name_muo_dialog, txt_conversion_ratio, tv_unit_dialog_muo, tv_order_unit_dialog_muo, txt_enter_qty_muo,
            txt_conv_multiply, txt_multi_plus, txt_free_plus, textViewHoldQty;
    ImageView ic_close_muo_dialog, iv_product_img_muo_dialog;
    EditText edt_box_dialog_muo, edt_pcs_dialog_muo, edt_free_dialog_muo, edt_con_value, txt_rate_av_dialog_muo, txt_mrp_av_dialog_muo, txt_deal_av_dialog_muo, txt_box_av_dialog_muo, txt_qty_av_dialog_muo;
    Button btn_done_muo_dialog;
    /**
     * Deal text for the open dialog, built as deal+free (for example 10+1), or empty when no deal
     * applies; whether it is empty also decides the dialog's pieces-only layout.
     */
    String deal = "";
    LinearLayout ll_conv_box, ll_ordered_box, ll_ordered_pcs, ll_deal, ll_free, ll_offered_box, layoutrate;
    BottomSheetDialog multiUnitDialogView;
    CardView cv_product_img;


    /**
     * The fragment must implement CartDetailInterface, or the cast fails. Its context is read once
     * here, and getContext returns null while a fragment is not attached.
     */
    public ProductAddedRecyclerAdapter(ArrayList<ProductList> listItems, Fragment fragment) {
        this.listItems = listItems;
        this.context = fragment.getContext();
        this.fragment = fragment;
        cartDetailInterface = (CartDetailInterface) fragment;
        db = new DataBase(fragment.getActivity());
    }

    /**
     * Inflates one cart row; attachToRoot is false because the RecyclerView adds the view itself.
     */
    @Override
    public com.aldalia.adapter.ProductAddedRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_inflator_product_added, parent, false);

        com.aldalia.adapter.ProductAddedRecyclerAdapter.ViewHolder viewHolder = new com.aldalia.adapter.ProductAddedRecyclerAdapter.ViewHolder(view);
        return viewHolder;
    }


    /**
     * Character read from OrderViaProductActivity.condition and shared by onBindViewHolder and the
     * dialog; each reads it afresh before using it.
     */
    private String cond = "";

    /**
     * Sets up a possibly recycled row for the item at position: display fields, input rules from
     * preferences, and listeners that capture this position, so they act on the item most recently
     * bound to the holder.
     */
    @Override
    public void onBindViewHolder(final com.aldalia.adapter.ProductAddedRecyclerAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The previous binding's watcher is removed before any setText below; otherwise filling
        // this row's fields would fire the old watcher and move focus for the wrong item.
        if (holder.qtyWatcher != null) {
            holder.edtQty.removeTextChangedListener(holder.qtyWatcher);
        }

        // Condition Y or O shows the free field. N or unset hides it and makes Done the keyboard
        // action on qty, since there is no following field to move to.
        if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("Y") || MargApp.getPreferences("Condition", "").equalsIgnoreCase("O")) {
            holder.edtFree.setVisibility(View.VISIBLE);
        } else if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("N") || MargApp.getPreferences("Condition", "").equalsIgnoreCase("")) {

            holder.edtFree.setVisibility(View.GONE);
            holder.edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);


        }


        // decimalCondition picks the qty keyboard: N or any unknown value allows whole numbers
        // only, while 2 and 3 allow a decimal point, with DecimalDigitsInputFilter limiting the
        // digits after it to that many.
        if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("N")) {
            holder.edtQty.setInputType(InputType.TYPE_CLASS_NUMBER);

        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("2")) {
            holder.edtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.edtQty.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("3")) {
            holder.edtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.edtQty.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(3)});
        } else {
            holder.edtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
        }


        holder.tvItemAdded.setText(listItems.get(position).getProductname().toString());

        // Conversion counts as absent when ConvertBy is empty, 0 or 0.0, and the plain qty is
        // shown then; the same test recurs in the dialog and in its done handler.
        if (listItems.get(position).getConvertBy().equalsIgnoreCase("") || listItems.get(position).getConvertBy().equalsIgnoreCase(null) || listItems.get(position).getConvertBy().equalsIgnoreCase("0") || listItems.get(position).getConvertBy().equalsIgnoreCase("0.0")) {
            holder.tvCompany.setText(listItems.get(position).getCompName().toString());

            if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("N") || MargApp.getPreferences("Condition", "").equalsIgnoreCase("")) {
                holder.tvQtyAdded.setText(listItems.get(position).getQty().toString());
            } else {
                holder.tvQtyAdded.setText(listItems.get(position).getQty().toString());
            }
        } else {
            // With a conversion factor, the company line also shows the factor in a second colour,
            // rendered from an HTML string.
            String data_c = "<font color='#737373'>" + listItems.get(position).getCompName().toString() + "</font> <font color= '#58ACFA'>&nbsp; &nbsp;Con : " + listItems.get(position).getConvertBy() + "</font>";
            holder.tvCompany.setText(Html.fromHtml(data_c));


            // The helper's result holds the box count and the loose pieces separated by a pipe,
            // and they are shown as box:pieces; both Condition branches produce the same text.
            String box_qty = Utils.getBoxAndQty(listItems.get(position).getQty(), listItems.get(position).getConvertBy());
            String[] split1 = box_qty.split("\\|");

            if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("N") || MargApp.getPreferences("Condition", "").equalsIgnoreCase("")) {
                holder.tvQtyAdded.setText(Utils.displayValue(Utils.displayValue(split1[0]) + ":" + Utils.displayValue(split1[1])));
            }else {
                holder.tvQtyAdded.setText(Utils.displayValue(Utils.displayValue(split1[0]) + ":" + Utils.displayValue(split1[1])));
            }

        }


        // Character 32 of the order condition string decides whether the rate is shown
        try {

            // A null or shorter condition string throws here, and the catch turns that into an
            // empty value.
            cond = OrderViaProductActivity.condition.substring(31, 32);

        } catch (Exception e) {

            cond = "";

        }

        // The test reduces to not N, because an empty value is also not N, so the rate shows
        // unless the character is N.
        if (cond.equalsIgnoreCase("") || cond.equalsIgnoreCase("N") == false) {

            holder.tvRate.setVisibility(View.VISIBLE);
            holder.tvRate.setText("Rate " + listItems.get(position).getRate());
        } else {
            holder.tvRate.setVisibility(View.GONE);
        }

        holder.tvMrp.setText("MRP " + listItems.get(position).getMRP());
        // A discount of 0 or empty hides the Disc label; otherwise the value gets a percent sign,
        // so 5 becomes Disc 5%.
        if (listItems.get(position).getPro_discount().equalsIgnoreCase("0") || listItems.get(position).getPro_discount().equalsIgnoreCase("")) {
            holder.tvDisc.setVisibility(View.GONE);
        } else {
            holder.tvDisc.setVisibility(View.VISIBLE);
            holder.tvDisc.setText("Disc " + listItems.get(position).getPro_discount().concat("%"));
        }


        holder.layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fragment removes the line using the company, party and product codes of the
                // item at the position captured by this bind.
                cartDetailInterface.deleteItem(listItems.get(position).getCompId(), listItems.get(position).getPartyCode(), listItems.get(position).getProductCode());

            }

        });


        // A null free value fails at toString; the exception is caught and printed here, leaving
        // the qty that was already written.
        try {

            if (listItems.size() > 0) {

                // An item with no qty gets a white background and its edit fields are cleared.
                if (Utils.replaceNull(listItems.get(position).getQty()).equalsIgnoreCase("")) {

                    holder.layoutComplete.setBackgroundColor(Color.WHITE);
                    holder.edtQty.setText("");
                    holder.edtFree.setText("");

                } else {


                    // The cursor goes to the end of each field so that typing appends to the
                    // current value.
                    holder.edtQty.setText(listItems.get(position).getQty());
                    holder.edtFree.setText(listItems.get(position).getFree());
                    holder.edtQty.setSelection(listItems.get(position).getQty().toString().length());
                    holder.edtFree.setSelection(listItems.get(position).getFree().toString().length());
                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }


        // isOpenQtyBox keeps the inline order window open across rebinds: the qty field gets focus
        // and the soft keyboard, with the cursor after the stored qty.
        if (listItems.get(position).isOpenQtyBox()) {

            holder.layoutOrderWindow.setVisibility(View.VISIBLE);
            Utils.showKeyboardInAdapter(fragment.getActivity());
            holder.layoutOrderWindow.requestFocus();
            holder.edtQty.requestFocus();
            holder.edtQty.setText(listItems.get(position).getQty());
            // A null qty makes length() throw; the catch leaves the cursor where setText put it.
            try {
                holder.edtQty.setSelection(listItems.get(position).getQty().length());
            } catch (Exception e) {

            }

        } else {

            holder.layoutOrderWindow.setVisibility(View.GONE);

        }


        // Tapping the row opens the bottom-sheet dialog for this item instead of the inline
        // window.
        holder.layoutComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMultiUnitdialog(position);

            }
        });


        // Done commits the inline entry, and Next moves to the free field and refills it with the
        // stored free value. Returning false lets the editor's default action run as well.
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


        // Kept on the holder so the next bind can detach it. Once qty reaches six characters,
        // focus jumps to the free field, which is refilled from the stored free value.
        holder.qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    final int len = holder.edtQty.getText().length();
                    if (len == 6) {

                        holder.edtFree.requestFocus();
                        holder.edtFree.setText(listItems.get(position).getFree());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        holder.edtQty.addTextChangedListener(holder.qtyWatcher);


        // Done on the free field commits too, so either field can finish the entry.
        holder.edtFree.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performAddToCart(holder, position);
                }


                return false;

            }
        });
        // The Add button runs the same commit as the keyboard actions.
        holder.Add_Button.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {


                performAddToCart(holder, position);


            }

        });

    }

    /**
     * Each call builds a new dialog for the item at position, points the shared view fields at it,
     * fills them from the item and the preferences, wires the listeners and shows it. Because it
     * is not cancelable, back press and outside touches do nothing, and only the close icon or the
     * Done button dismisses it.
     */
    private void showMultiUnitdialog(int position) {

        multiUnitDialogView = new BottomSheetDialog(context, R.style.DialogStyle);
        multiUnitDialogView.getWindow().setWindowAnimations(R.style.dialog_animation);
        multiUnitDialogView.setContentView(R.layout.dialog_multi_unit_order_layout);
        multiUnitDialogView.setCancelable(false);


        multiUnitDialogView.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // Expansion is posted from onShow so it runs on a later turn of the message queue,
                // after the sheet view exists; design_bottom_sheet is the Material container that
                // holds the content.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BottomSheetDialog d = (BottomSheetDialog) dialog;
                        FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }, 0);
            }
        });
        // Each lookup binds a shared field to this dialog's view, replacing any view from an
        // earlier dialog.
        textViewHoldQty = multiUnitDialogView.findViewById(R.id.textViewHoldQty);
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
        txt_box_av_dialog_muo = multiUnitDialogView.findViewById(R.id.txt_box_av_dialog_muo);
        txt_qty_av_dialog_muo = multiUnitDialogView.findViewById(R.id.txt_qty_av_dialog_muo);
        edt_box_dialog_muo = multiUnitDialogView.findViewById(R.id.edt_box_dialog_muo);
        edt_pcs_dialog_muo = multiUnitDialogView.findViewById(R.id.edt_pcs_dialog_muo);
        edt_free_dialog_muo = multiUnitDialogView.findViewById(R.id.edt_free_dialog_muo);
        btn_done_muo_dialog = multiUnitDialogView.findViewById(R.id.btn_done_muo_dialog);
        ll_deal = multiUnitDialogView.findViewById(R.id.ll_deal);
        ll_offered_box = multiUnitDialogView.findViewById(R.id.ll_offered_box);
        ll_ordered_box = multiUnitDialogView.findViewById(R.id.ll_ordered_box);
        ll_ordered_pcs = multiUnitDialogView.findViewById(R.id.ll_ordered_pcs);

        ll_free = multiUnitDialogView.findViewById(R.id.ll_free);
        layoutrate = multiUnitDialogView.findViewById(R.id.layoutrate);


        // The pieces field follows the same decimalCondition rules as the inline field, plus a
        // six-character cap in the decimal modes; the six-character watcher below relies on that
        // length.
        if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("N")) {
            edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("2")) {

            edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            edt_pcs_dialog_muo.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(6)});
        } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("3")) {
            edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            edt_pcs_dialog_muo.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(3), new InputFilter.LengthFilter(6)});
        } else {
            edt_pcs_dialog_muo.setInputType(InputType.TYPE_CLASS_NUMBER);
        }


        try {

            if (listItems.size() > 0) {

                // Prefill happens only when the item already has a qty. Without conversion the
                // whole qty goes to pieces; with conversion it is split into boxes and loose
                // pieces as in the row.
                if (!Utils.replaceNull(listItems.get(position).getQty()).equalsIgnoreCase("")) {


                    if (listItems.get(position).getConvertBy().equalsIgnoreCase("") || listItems.get(position).getConvertBy().equalsIgnoreCase(null) || listItems.get(position).getConvertBy().equalsIgnoreCase("0") || listItems.get(position).getConvertBy().equalsIgnoreCase("0.0")) {

                        edt_pcs_dialog_muo.setText(Utils.displayValue(listItems.get(position).getQty()));
                        edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(position).getFree()));

                    } else {

                        String box_qty = Utils.getBoxAndQty(listItems.get(position).getQty(), listItems.get(position).getConvertBy());
                        String[] split1 = box_qty.split("\\|");

                        edt_box_dialog_muo.setText(Utils.displayValue(split1[0]));
                        edt_pcs_dialog_muo.setText(Utils.displayValue(split1[1]));
                        edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(position).getFree()));

                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }


        try {

            // Read again here rather than relying on the value left by the last bind; a failed
            // read gives an empty value, which shows the rate.
            cond = OrderViaProductActivity.condition.substring(31, 32);

        } catch (Exception e) {

            cond = "";

        }

        try {

            // Runs of spaces in the product name collapse to one for the header.
            txt_product_name_muo_dialog.setText(listItems.get(position).getProductname().toString().trim().replaceAll(" +", " "));
            txt_company_name_muo_dialog.setText(listItems.get(position).getCompName());

            txt_mrp_av_dialog_muo.setText(Utils.displayValue(listItems.get(position).getMRP().toString()));


            if (cond.equalsIgnoreCase("") || cond.equalsIgnoreCase("N") == false) {

                layoutrate.setVisibility(View.VISIBLE);
                txt_rate_av_dialog_muo.setText(Utils.displayValue(listItems.get(position).getRate()));

            } else {
                layoutrate.setVisibility(View.GONE);

            }

            // A deal needs both parts to be non-zero: deal 10 with free 1 gives 10+1, while either
            // being 0 gives no deal.
            if (listItems.get(position).getDeal().equalsIgnoreCase("0") || listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {

                deal = "";


            } else {
                deal = listItems.get(position).getDeal().toString() + "+" + listItems.get(position).getFreeDisplay().toString();

            }

            // With a deal, the deal row, the free row and the plus sign are shown. Without one,
            // only the deal row is hidden, and the free row and plus sign keep what the layout
            // set.
            if (!TextUtils.isEmpty(deal)) {
                ll_deal.setVisibility(View.VISIBLE);
                ll_free.setVisibility(View.VISIBLE);
                txt_free_plus.setVisibility(View.VISIBLE);
                txt_deal_av_dialog_muo.setText(deal);
            } else {
                ll_deal.setVisibility(View.GONE);
                txt_deal_av_dialog_muo.setText("");
            }

            // Hold Qty shows only for a positive pending stock. The string checks come first so
            // that parseDouble never sees null or empty text; text that is not a number throws
            // into the outer catch, which skips the setup after it.
            if (listItems.get(position).getPendingStock() != null && !listItems.get(position).getPendingStock().equalsIgnoreCase("")
                    && !listItems.get(position).getPendingStock().equalsIgnoreCase("0")
                    && Double.parseDouble(listItems.get(position).getPendingStock()) > 0) {
                textViewHoldQty.setVisibility(View.VISIBLE);
                textViewHoldQty.setText("Hold Qty: " + Utils.displayValue(listItems.get(position).getPendingStock()));
            } else {
                textViewHoldQty.setVisibility(View.GONE);
            }


            // With conversion, available stock is split into boxes and pieces the same way as the
            // qty, and the box, conversion and plus views are shown along with the unit and the
            // factor.
            if (!listItems.get(position).getConvertBy().equalsIgnoreCase("") && !listItems.get(position).getConvertBy().equalsIgnoreCase(null) && !listItems.get(position).getConvertBy().equalsIgnoreCase("0") && !listItems.get(position).getConvertBy().equalsIgnoreCase("0.0")) {

                String box_qty = Utils.getBoxAndQty(listItems.get(position).getStock(), listItems.get(position).getConvertBy());
                String[] split1 = box_qty.split("\\|");

                // Empty or negative stock shows 1 box and 0 pieces instead of the split values.
                if (listItems.get(position).getStock() != null && !listItems.get(position).getStock().isEmpty() && new BigDecimal(listItems.get(position).getStock()).compareTo(BigDecimal.ZERO) >= 0) {
                    txt_box_av_dialog_muo.setText(Utils.displayValue(split1[0]));
                    txt_qty_av_dialog_muo.setText(Utils.displayValue(split1[1]));
                } else {
                    txt_box_av_dialog_muo.setText("1");
                    txt_qty_av_dialog_muo.setText("0");
                }


                ll_offered_box.setVisibility(View.VISIBLE);
                ll_ordered_box.setVisibility(View.VISIBLE);
                ll_conv_box.setVisibility(View.VISIBLE);

                txt_conv_multiply.setVisibility(View.VISIBLE);
                txt_multi_plus.setVisibility(View.VISIBLE);

                // The same unit label is shown for offered and ordered boxes, and the factor
                // appears both in the ratio label and in edt_con_value.
                tv_unit_dialog_muo.setText(listItems.get(position).getUnit());
                tv_order_unit_dialog_muo.setText(listItems.get(position).getUnit());

                txt_conversion_ratio.setText("Con: " + listItems.get(position).getConvertBy());
                edt_con_value.setText(listItems.get(position).getConvertBy());
                txt_conversion_ratio.setVisibility(View.VISIBLE);
            } else {


                // Without conversion, stock is shown as pieces, or as 1 when it is empty or
                // negative, and every box-related view is hidden.
                if (listItems.get(position).getStock() != null && !listItems.get(position).getStock().isEmpty() && new BigDecimal(listItems.get(position).getStock()).compareTo(BigDecimal.ZERO) >= 0) {
                    txt_qty_av_dialog_muo.setText(Utils.displayValue(listItems.get(position).getStock()));

                } else {
                    txt_qty_av_dialog_muo.setText("1");
                }

                txt_box_av_dialog_muo.setText("");

                ll_offered_box.setVisibility(View.GONE);
                ll_ordered_box.setVisibility(View.GONE);
                ll_conv_box.setVisibility(View.GONE);

                txt_conv_multiply.setVisibility(View.GONE);
                txt_multi_plus.setVisibility(View.GONE);
                txt_conversion_ratio.setVisibility(View.GONE);
            }

            // Without deal and conversion only the pieces field is shown, left-aligned at a third of the screen width
            if (TextUtils.isEmpty(deal) && (listItems.get(position).getConvertBy().equalsIgnoreCase("") || listItems.get(position).getConvertBy().equalsIgnoreCase(null) || listItems.get(position).getConvertBy().equalsIgnoreCase("0") || listItems.get(position).getConvertBy().equalsIgnoreCase("0.0"))) {
                edt_pcs_dialog_muo.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                txt_enter_qty_muo.setGravity(Gravity.LEFT);


                // widthPixels is the full display width, so ll_ordered_pcs gets a third of it; for
                // example, 1080 px gives 360 px.
                DisplayMetrics metrics = new DisplayMetrics();
                fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll_ordered_pcs.setLayoutParams(layoutParams);

            }


        } catch (Exception e) {
            e.printStackTrace();

        }

        try {


            // The image card appears only when ProductImage is YES. An empty URL means no load
            // starts, and Picasso shows the no-photo drawable while loading or when the load
            // fails.
            if (MargApp.getPreferences("ProductImage", "").equalsIgnoreCase("YES")) {

                try {
                    cv_product_img.setVisibility(View.VISIBLE);
                    if (!listItems.get(position).getImageURL().equalsIgnoreCase("")) {
                        Picasso.get().load(listItems.get(position).getImageURL())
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
            // A failure outside the inner try, such as reading the preference, hides the card; the
            // inner catch leaves it visible.
            cv_product_img.setVisibility(View.GONE);
        }

        // Starts OpenImageActivity with the item's URL under the imgURL extra.
        iv_product_img_muo_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent imgintent = new Intent(context, OpenImageActivity.class);
                imgintent.putExtra("imgURL", listItems.get(position).getImageURL());
                context.startActivity(imgintent);
            }
        });

        // At six characters, focus moves to free and free is refilled from the stored value;
        // clearing pieces clears free. These watchers are added after the prefill above, so the
        // prefill never triggers them.
        edt_pcs_dialog_muo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    final int len = edt_pcs_dialog_muo.getText().length();
                    if (len == 6) {
                        edt_free_dialog_muo.requestFocus();
                        edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(position).getFree()));
                    }

                    if (len == 0) {
                        edt_free_dialog_muo.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // afterTextChanged runs after onTextChanged, so when a deal applies, the free
                // value computed here by Utils.getFreeQty from the new total, the deal and its
                // free units replaces whatever onTextChanged wrote.
                try {
                    if (!listItems.get(position).getDeal().equalsIgnoreCase("0") && !listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {

                        edt_free_dialog_muo.setText(Utils.getFreeQty(calculateTotalQty(position), listItems.get(position).getDeal().toString(), Utils.displayValue(listItems.get(position).getFreeDisplay().toString())));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The box watcher mirrors the pieces watcher, because the total used for the free
        // calculation depends on both fields.
        edt_box_dialog_muo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    final int len = edt_box_dialog_muo.getText().length();
                    if (len == 6) {
                        edt_free_dialog_muo.requestFocus();

                        edt_free_dialog_muo.setText(Utils.displayValue(listItems.get(position).getFree()));

                    }

                    if (len == 0) {
                        edt_free_dialog_muo.setText("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!listItems.get(position).getDeal().equalsIgnoreCase("0") && !listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {

                        edt_free_dialog_muo.setText(Utils.getFreeQty(calculateTotalQty(position), listItems.get(position).getDeal().toString(), Utils.displayValue(listItems.get(position).getFreeDisplay().toString())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        ic_close_muo_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                multiUnitDialogView.dismiss();
            }
        });
        btn_done_muo_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With conversion, an entry in either boxes or pieces is enough, and the error
                // marks the box field; without conversion, pieces is required.
                if (!listItems.get(position).getConvertBy().equalsIgnoreCase("") && !listItems.get(position).getConvertBy().equalsIgnoreCase(null) && !listItems.get(position).getConvertBy().equalsIgnoreCase("0") && !listItems.get(position).getConvertBy().equalsIgnoreCase("0.0")) {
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


                // The dialog closes after this whether or not performAddToCartMUO accepted the
                // quantity; a rejected quantity only raises a toast.
                String totalQty = calculateTotalQty(position);

                performAddToCartMUO(totalQty, position);


                multiUnitDialogView.dismiss();

            }
        });

        // Initial focus goes to boxes when that row is visible, which happens when the item has a
        // conversion factor; otherwise it goes to pieces.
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


        // Shown last, after every field and listener is in place.
        multiUnitDialogView.show();


    }

    /**
     * With a box entry, Utils.getQty converts boxes to pieces using ConvertBy and the pieces are
     * added; without one, the trimmed pieces text is returned as is and may be empty. The box path
     * goes through a double, so String.valueOf gives a decimal form: if getQty returns 20 and
     * pieces is 5, the result is 25.0.
     */
    private String calculateTotalQty(int position) {
        String totalQty = "";
        if (!TextUtils.isEmpty(edt_box_dialog_muo.getText().toString().trim())) {
            double box = Double.valueOf(Utils.getQty(edt_box_dialog_muo.getText().toString(), listItems.get(position).getConvertBy()));
            if (!TextUtils.isEmpty(edt_pcs_dialog_muo.getText().toString().trim())) {
                box = box + Double.valueOf(edt_pcs_dialog_muo.getText().toString());
            }
            totalQty = String.valueOf(box);
        } else {
            totalQty = edt_pcs_dialog_muo.getText().toString().trim();
        }
        return totalQty;
    }



    /**
     * Caps the digits after the decimal point at decimalDigits by looking at the text already in
     * the field; returning an empty string drops the typed input, and returning null keeps it.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        private final int decimalDigits;

        public DecimalDigitsInputFilter(int decimalDigits) {
            this.decimalDigits = decimalDigits;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Finds the first dot or comma in the current text. A value of -1 means there is none,
            // and then any input is accepted, including a first separator.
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
                if (dend <= dotPos)
                    return null;
                // len - dotPos counts the separator plus the digits after it. With 2 decimals, 1.2
                // gives 3 - 1 = 2, so one more digit is allowed to make 1.23; 1.23 gives 4 - 1 =
                // 3, so further digits are refused.
                if (len - dotPos > decimalDigits)
                    return "";
            }
            return null;
        }
    }


    /**
     * Commits the dialog total to the item at position: the total is rounded for decimal modes 2
     * and 3, free comes from the dialog field, and the stock check decides whether the fragment's
     * updateCart runs.
     */
    private void performAddToCartMUO(String totalQty, int position) {

        String qty = totalQty;
        // N and unknown values leave the total unrounded, so a box total such as 25.0 reaches the
        // item with its trailing .0.
        if (!MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("N")) {
            if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("2")) {
                qty = Utils.getTwoDecimalPlaces(qty);
            } else if (MargApp.getPreferences("decimalCondition", "").equalsIgnoreCase("3")) {
                qty = Utils.getThreeDecimalPlaces(qty);
            }
        }
        // Free is taken as typed; it is not rounded, and only qty is compared with stock.
        String free = edt_free_dialog_muo.getText().toString();


        // An empty or zero quantity is rejected before the item is touched.
        if (qty.length() == 0 || Utils.isZeroQty(qty)) {
            Toast.makeText(context, "Please enter some quantity", Toast.LENGTH_SHORT).show();
        } else {

            // The item changes before the stock check, and free becomes 0 when the field is empty.
            listItems.get(position).setQty(qty);
            if ((free.length() == 0) || qty.equalsIgnoreCase("0")) {
                listItems.get(position).setFree("0");
            } else {
                listItems.get(position).setFree(free);
            }


            try {
                String stLimit = MargApp.getPreferences("StockLimit", "");
                // Stock is compared with its fractional part kept.
                float stock = Float.valueOf(listItems.get(position).getStock());
                float orderedQty = Float.valueOf(qty);


                if (stock < orderedQty) {
                    if (stLimit.equalsIgnoreCase("N")) {
                        Utils.alertME(orderedQty, stock, fragment.getActivity());
                        edt_box_dialog_muo.setText("");
                        edt_pcs_dialog_muo.setText("");
                        edt_free_dialog_muo.setText("");
                        listItems.get(position).setQty("");
                        listItems.get(position).setFree("");

                    }  else if (stLimit.equalsIgnoreCase("I")) {
                        Toast.makeText(context, "You are ordering more Quantity than Available Stock !", Toast.LENGTH_SHORT).show();
                        cartDetailInterface.updateCart(position);
                    } else {
                        cartDetailInterface.updateCart(position);
                    }
                } else {
                    cartDetailInterface.updateCart(position);
                }

            } catch (Exception e) {
                // A stock or qty that does not parse as a float ends here, showing the exception
                // message; the item keeps the qty set above, and updateCart is not called.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.getMessage();
            }
            // The inline window flag is cleared and every row is rebound so the row shows the new
            // qty.
            listItems.get(position).setOpenQtyBox(false);

            Utils.hideKeyboard(fragment.getActivity());
            notifyDataSetChanged();

        }

    }

    /**
     * Inline commit for a row: reads qty and free from the row's fields, rounds qty for decimal
     * modes 2 and 3, and follows the same stock rules as the dialog path, except that a blocked
     * order restores the item's earlier values.
     */
    private void performAddToCart(ViewHolder holder, int position) {

        String qty = "";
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


        // An empty or zero quantity marks the qty field and stores nothing.
        if (qty.length() == 0 || Utils.isZeroQty(qty)) {
            holder.edtQty.setError("Qty");
        } else {

            // The earlier qty and free are saved so that a blocked over-stock order can put them
            // back.
            String oldQty = listItems.get(position).getQty();
            String oldFree = listItems.get(position).getFree();
            listItems.get(position).setQty(qty);
            if ((free.length() == 0) || qty.equalsIgnoreCase("0")) {
                listItems.get(position).setFree("0");
            } else {
                listItems.get(position).setFree(free);
            }


            try {
                String stLimit = MargApp.getPreferences("StockLimit", "");
                float stock = Float.valueOf(listItems.get(position).getStock());
                float orderedQty = Float.valueOf(qty);


                if (stock < orderedQty) {
                    // The row fields are cleared and the item gets back the qty and free the cart
                    // holds; the cart is not updated.
                    if (stLimit.equalsIgnoreCase("N")) {
                        Utils.alertME(orderedQty, stock, fragment.getActivity());

                        holder.edtQty.setText("");
                        holder.edtFree.setText("");
                        listItems.get(position).setQty(oldQty);
                        listItems.get(position).setFree(oldFree);
                    } else if (stLimit.equalsIgnoreCase("I")) {
                        Toast.makeText(context, "You are ordering more Quantity than Available Stock !", Toast.LENGTH_SHORT).show();
                        cartDetailInterface.updateCart(position);
                    } else {
                        cartDetailInterface.updateCart(position);
                    }
                } else {
                    cartDetailInterface.updateCart(position);
                }

            } catch (Exception e) {
                // An unparseable stock or qty shows the exception message; the item keeps the new
                // qty, and the cart is not updated.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.getMessage();
            }

            // notifyDataSetChanged only schedules the rebind, so clearing the open flag right
            // after it still takes effect before the rows are bound again.
            notifyDataSetChanged();
            listItems.get(position).setOpenQtyBox(false);

            // The window is also hidden directly, so this holder closes at once without waiting
            // for the rebind.
            holder.layoutOrderWindow.setVisibility(View.GONE);
            Utils.hideKeyboard(fragment.getActivity());


        }

    }


    /**
     * Reads the caller's list size on each call, so items the caller adds or removes show up after
     * the next notify call.
     */
    @Override
    public int getItemCount() {
        return listItems.size();
    }


    /**
     * Row views are looked up once per inflated row; qtyWatcher is the TextWatcher the last bind
     * attached to edtQty, kept so the next bind can remove it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvItemAdded, tvQtyAdded, tvRate, tvMrp, tvCompany, tvDisc;
        LinearLayout layoutDelete, layoutOrderWindow;
        ScrollView scroll;
        EditText edtFree, edtQty;
        TextWatcher qtyWatcher;
        Button Add_Button;
        LinearLayout layoutComplete;

        public ViewHolder(View itemView) {
            super(itemView);

            scroll = itemView.findViewById(R.id.scroll);
            layoutDelete = itemView.findViewById(R.id.layoutDelete);
            layoutComplete = itemView.findViewById(R.id.layoutComplete);
            Add_Button = itemView.findViewById(R.id.Add_Button);
            layoutOrderWindow = itemView.findViewById(R.id.layoutOrderWindow);
            tvItemAdded = itemView.findViewById(R.id.tvItemAdded);
            tvCompany = itemView.findViewById(R.id.tvCompany);
            tvQtyAdded = itemView.findViewById(R.id.tvQtyAdded);

            tvRate = itemView.findViewById(R.id.tvRate);
            tvMrp = itemView.findViewById(R.id.tvMrp);
            tvDisc = itemView.findViewById(R.id.tvDisc);
            edtFree = itemView.findViewById(R.id.edtFree);
            edtQty = itemView.findViewById(R.id.edtQty);


        }


    }
}
