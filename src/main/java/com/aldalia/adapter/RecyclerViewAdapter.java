/*
 * Binds a product list to a RecyclerView for ordering. Each row shows name, company, stock, a
 * summary line of price, deal, stock and batch figures, an optional image, a colour marker and an
 * expandable quantity window. Row count and view type come from mItemList, where a null entry
 * gives a loading row, while row contents are read from the static listItems at the same position.
 * Tapping a row opens its quantity window through each product's open-box flag and rebinds every
 * row. Done or the Add button runs performAddToCart, which checks the quantity against stock under
 * the StockLimit preference before calling the fragment's saveToCart.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.MargApp;
import com.aldalia.Message.OpenImageActivity;
import com.aldalia.Order.CartDetailInterface;
import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.activity.R;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Item rows and loading rows share this adapter, so holders are typed as the base ViewHolder and
 * told apart with instanceof when bound.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns these two codes, and onCreateViewHolder uses them to pick the
     * layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    Context context;
    /**
     * Static, so it is shared by every instance; each constructor call replaces it with the list
     * passed in.
     */
    public static ArrayList<ProductMaster> listItems = new ArrayList<>();
    /**
     * Drives getItemCount and getItemViewType only: null gives zero rows, and a null entry makes
     * that position a loading row.
     */
    public List<String> mItemList;
    CartDetailInterface cartDetailInterface;
    Fragment fragment;

    /**
     * The fragment must implement CartDetailInterface, otherwise the cast below throws
     * ClassCastException and no adapter is built.
     */
    public RecyclerViewAdapter(ArrayList<ProductMaster> listItems, Fragment fragment) {
        this.listItems = listItems;
        context = fragment.getContext();
        this.fragment = fragment;
        cartDetailInterface = (CartDetailInterface) fragment;

    }

    /**
     * Any view type other than VIEW_TYPE_ITEM gets the loading layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_product_new, parent, false);
            vh = new ItemViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * Only called for positions below getItemCount, so mItemList is non-null here.
     */
    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Rebuilds all state of a possibly recycled row from listItems at this position; every
     * listener below captures this position at bind time.
     */
    private void populateItemRows(ItemViewHolder viewHolder, int position) {
        // Condition "Y" or "O" shows the free-quantity box; "N" or empty hides it and makes Done
        // the qty keyboard action, so Done adds to the cart straight from qty.
        if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("Y")
                || MargApp.getPreferences("Condition", "").equalsIgnoreCase("O")) {
            viewHolder.edtFree.setVisibility(View.VISIBLE);
        } else if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("N")
                || MargApp.getPreferences("Condition", "").equalsIgnoreCase("")) {
            viewHolder.edtFree.setVisibility(View.GONE);
            viewHolder.edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        // The previous bind's watcher is removed before the fields are cleared, so clearing or
        // refilling qty cannot fire the six-character jump to the free box.
        if (viewHolder.qtyWatcher != null) {
            viewHolder.edtQty.removeTextChangedListener(viewHolder.qtyWatcher);
        }
        viewHolder.edtFree.setText("");
        viewHolder.edtQty.setText("");

        viewHolder.imgProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the image viewer with this product's URL under the "imgURL" extra.
                Intent intent = new Intent(context, OpenImageActivity.class);
                intent.putExtra("imgURL", listItems.get(position).getImageURL());
                context.startActivity(intent);
            }
        });

        try {
            // Images are shown only when ProductImage is "YES", ignoring case. Picasso loads only
            // a non-empty URL; otherwise the placeholder is shown.
            if (MargApp.getPreferences("ProductImage", "").equalsIgnoreCase("YES")) {
                try {
                    viewHolder.imgProduct.setVisibility(View.VISIBLE);
                    // An empty URL cancels any pending Picasso load still aimed at this recycled
                    // view, so an earlier product's image cannot land in it later.
                    if (!listItems.get(position).getImageURL().equalsIgnoreCase("")) {
                        Picasso.get()
                                .load(listItems.get(position).getImageURL())
                                .placeholder(R.drawable.no_photo_one) // optional
                                .error(R.drawable.no_photo_one)         // optional
                                .into(viewHolder.imgProduct);
                    } else {
                        Picasso.get().cancelRequest(viewHolder.imgProduct);
                        viewHolder.imgProduct.setImageResource(R.drawable.no_photo_one);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                viewHolder.imgProduct.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            viewHolder.imgProduct.setVisibility(View.GONE);
        }

        try {
            // Trims the name and folds runs of spaces into one, e.g. "Para   500 " becomes "Para
            // 500".
            viewHolder.itemName.setText(listItems.get(position).getName().toString().trim().replaceAll(" +", " "));
            viewHolder.tvCompany.setText(listItems.get(position).getCompany().toString());
            viewHolder.tvStock.setText(Utils.displayValue(listItems.get(position).getStock()));

            String pro_discount = Utils.displayValue(listItems.get(position).getPro_discount());
            // Empty or "0" hides the badge; "5" shows "5 % OFF".
            if (pro_discount.equalsIgnoreCase("") || pro_discount.equalsIgnoreCase("0")) {
                viewHolder.tvDisc.setVisibility(View.GONE);
            } else {
                viewHolder.tvDisc.setText(pro_discount + " % OFF");
                viewHolder.tvDisc.setVisibility(View.VISIBLE);
            }

            try {
                viewHolder.tvUnit.setText(listItems.get(position).getUnit().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            String s = "";
            String condition = "";
            try {
                // Reads the single character at index 31; if the string is null or shorter than 32
                // characters the exception leaves condition empty, so the rate is shown.
                condition = OrderViaProductActivity.condition.substring(31, 32);
            } catch (Exception e) {

            }
            try {
                // Condition "N" shows only the MRP, e.g. "M:100"; any other value adds the rate,
                // e.g. "M:100, R:90".
                if (!condition.equalsIgnoreCase("") && condition.equalsIgnoreCase("N")) {
                    if (!listItems.get(position).getDeal().equalsIgnoreCase("0") && !listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {
                        s = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString());
                    } else {
                        s = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString());
                    }
                } else {
                    if (!listItems.get(position).getDeal().equalsIgnoreCase("0") && !listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {
                        s = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString()) + ", R:" + Utils.displayValue(listItems.get(position).getRate());
                    } else {
                        s = "M:" + Utils.displayValue(listItems.get(position).getMrp().toString()) + ", R:" + Utils.displayValue(listItems.get(position).getRate());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The deal is appended only when neither deal nor free display is "0", e.g. deal
                // "10" and free "1" add ", D:10+1".
                if(!listItems.get(position).getDeal().equalsIgnoreCase("0") && !listItems.get(position).getFreeDisplay().equalsIgnoreCase("0")) {
                    s = s + ", D:" + listItems.get(position).getDeal().toString() + "+" + listItems.get(position).getFreeDisplay().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Empty or "0.000" is skipped; otherwise the displayed value must parse as a whole
                // int, and a NumberFormatException is caught so this part is simply left out.
                if (!listItems.get(position).getNRStock().equalsIgnoreCase("") && !listItems.get(position).getNRStock().equalsIgnoreCase("0.000")) {
                    int nerate = Integer.parseInt(Utils.displayValue(listItems.get(position).getNRStock()));
                    s = s + ", NE:" + nerate;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!listItems.get(position).getDumpStock().equalsIgnoreCase("") && !listItems.get(position).getDumpStock().equalsIgnoreCase("0.000")) {
                    int dumpstock = Integer.parseInt(Utils.displayValue(listItems.get(position).getDumpStock()));
                    s = s + ", DP:" + dumpstock;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!listItems.get(position).getCurbatch().equalsIgnoreCase("")) {
                    s = s + ", B:" + listItems.get(position).getCurbatch();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The expiry is appended only when the conversion yields non-empty text.
                if (!listItems.get(position).getExp().equalsIgnoreCase("")) {
                    String exp = Utils.convertToNewFormate(listItems.get(position).getExp());
                    if (!exp.equalsIgnoreCase("")) {
                        s = s + ", Ex:" + Utils.convertToNewFormate(listItems.get(position).getExp());
                    }
                } else {
                    s.concat("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A full line could read "M:100, R:90, D:10+1, NE:3, B:A12"; a failure in any one part
            // skips only that part.
            viewHolder.tvMrp.setText(s);

            String color = listItems.get(position).getSColour().toString();
            // Colour codes "1" to "4" pick red, blue, green or purple markers; any other value
            // gets black.
            if (color.equalsIgnoreCase("1")) {
                viewHolder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_red));
            } else if (color.equalsIgnoreCase("2")) {
                viewHolder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corder_blue));
            } else if (color.equalsIgnoreCase("3")) {
                viewHolder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corder_green));
            } else if (color.equalsIgnoreCase("4")) {
                viewHolder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_purple));
            } else {
                viewHolder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //////////////////////show quantity and free qty if already in cart
        try {
            if (listItems.size() > 0) {
                // A product with a saved quantity is highlighted, its unit label becomes "qty
                // unit", e.g. "5 BOX", and both boxes are refilled with the cursor at the end.
                if (Utils.replaceNull(listItems.get(position).getQty()).equalsIgnoreCase("")) {
                    viewHolder.layoutComplete.setBackgroundColor(Color.WHITE);
                } else {
                    viewHolder.layoutComplete.setBackgroundColor(context.getResources().getColor(R.color.header_color));

                    String addunit = listItems.get(position).getQty().concat(" ") + listItems.get(position).getUnit().toString();
                    viewHolder.tvUnit.setText(addunit);
                    viewHolder.edtQty.setText(listItems.get(position).getQty());
                    viewHolder.edtFree.setText(listItems.get(position).getFree());

                    try {
                        viewHolder.edtQty.setSelection((listItems.get(position).getQty().length()));
                        viewHolder.edtFree.setSelection((listItems.get(position).getFree().length()));
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ///////////////////////////////////////Search text
        try {
            String product = listItems.get(position).getName();
            // When a search is active this replaces the name set above with the raw name,
            // colouring the first case-insensitive match of each space-separated word.
            if (OrderViaProductActivity.searchKeyword != null && !OrderViaProductActivity.searchKeyword.isEmpty()) {
                SpannableString spannableString = new SpannableString(product);

                String[] splited = OrderViaProductActivity.searchKeyword.split(" ");
                for (String s : splited) {
                    // Both sides are lowercased with Locale.US so matching does not depend on the
                    // device locale; the span covers the word's length from the match.
                    int i = product.toLowerCase(Locale.US).indexOf(s.toLowerCase(Locale.US));
                    int j = i + s.length();
                    // An empty word from consecutive spaces matches at 0, giving a zero-length
                    // span.
                    if (i != -1) {                               //When key found in Main String.
                        int ForegroundColor = Color.parseColor("#f4872c");
                        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{}}, new int[]{ForegroundColor}
                        );
                        spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, -1, colorStateList, null), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                viewHolder.itemName.setText(spannableString);
            } else {
                product = listItems.get(position).getName();
                viewHolder.itemName.setText(product);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Open Quantity box if already open or hide
        try {
            // An open box shows the order window, raises the keyboard and focuses qty with the
            // saved quantity and the cursor at its end.
            if (listItems.get(position).isOpenQtyBox()) {
                viewHolder.layoutOrderWindow.setVisibility(View.VISIBLE);
                Utils.showKeyboardInAdapter(fragment.getActivity());

                viewHolder.layoutOrderWindow.requestFocus();
                viewHolder.edtQty.requestFocus();
                viewHolder.edtQty.setText(listItems.get(position).getQty());

                //Set cursor on last position
                try {
                    viewHolder.edtQty.setSelection((listItems.get(position).getQty().length()));
                } catch (Exception e) {
                }
            } else {
                viewHolder.layoutOrderWindow.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*Set tag on layout*/
        viewHolder.layoutComplete.setTag(position);

        viewHolder.layoutComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping an open row closes it and hides the keyboard; tapping a closed row first
                // clears every product's flag, so this path leaves at most one box open.
                if (listItems.get(position).isOpenQtyBox()) {
                    listItems.get(position).setOpenQtyBox(false);
                    Utils.hideKeyboard(fragment.getActivity());
                } else {
                    for (int i = 0; i < listItems.size(); i++) {
                        listItems.get(i).setOpenQtyBox(false);
                    }
                    listItems.get(position).setOpenQtyBox(true);
                }
                // Rebinds every row so the other rows' windows close and this one opens.
                notifyDataSetChanged();
            }
        });

        /*Quantity editor action*/
        viewHolder.edtQty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done adds to the cart; Next moves to the free box and loads the saved free
                // quantity; returning false keeps the default keyboard handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performAddToCart(viewHolder, position);
                } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    viewHolder.edtFree.requestFocus();
                    viewHolder.edtFree.setText(listItems.get(position).getFree());
                }
                return false;
            }
        });

        /*Check length of quantity*/
        viewHolder.qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // When qty reaches six characters, e.g. "100000", focus moves to the free box
                    // with the saved free value.
                    int qtyLength = viewHolder.edtQty.getText().length();
                    if (qtyLength == 6) {
                        viewHolder.edtFree.requestFocus();
                        viewHolder.edtFree.setText(listItems.get(position).getFree());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Kept in the holder so the next bind can detach it before clearing the fields.
        viewHolder.edtQty.addTextChangedListener(viewHolder.qtyWatcher);

        //Work on Free Quantity box
        viewHolder.edtFree.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done in the free box adds to the cart just as in the qty box.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performAddToCart(viewHolder, position);
                }
                return false;
            }
        });


        //Work on Add Button click for adding Item into Cart
        viewHolder.Add_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Add button runs the same add path as the keyboard actions.
                performAddToCart(viewHolder, position);
            }
        });

    }

    /**
     * Reads both boxes, stores them in the product, checks stock and then calls saveToCart, the
     * fragment's side of the cart.
     */
    private void performAddToCart(ItemViewHolder viewHolder, int position) {
        /*Get Quantity and Free Quantity*/
        String qty = viewHolder.edtQty.getText().toString();
        String free = viewHolder.edtFree.getText().toString();

        // An empty qty or exactly "0" only flags the qty box; nothing is stored and the window
        // stays open.
        if (qty.length() == 0 || qty.equalsIgnoreCase("0")) {
            viewHolder.edtQty.setError("Qty");
        } else {
            /*Set Quantity data into Array*/
            String oldQty = listItems.get(position).getQty();
            // The previous values are kept so a refused or failed add can restore the product.
            String oldFree = listItems.get(position).getFree();
            listItems.get(position).setQty(qty);

            /*If Free Quantity blank then set value 0 into it*/
            if (free.length() == 0 || qty.equalsIgnoreCase("0")) {
                // A blank free quantity is stored as "0".
                free = "0";
                listItems.get(position).setFree(free);
            } else {
                listItems.get(position).setFree(free);
            }

            try {
                String stockLimit = MargApp.getPreferences("StockLimit", "");
                float stock;
                // Only the whole part of stock is compared, e.g. "12.500" becomes 12, so ordering
                // 12.5 counts as over stock.
                if (listItems.get(position).getStock().contains(".")) {
                    stock = Float.valueOf(listItems.get(position).getStock().split("\\.")[0]);
                } else {
                    stock = Float.valueOf(listItems.get(position).getStock());
                }
                float qty1 = Float.valueOf(qty);
                // Over stock with StockLimit "N" shows an alert, clears the boxes and restores the
                // old values without saving; "I" warns with a toast and saves; any other value
                // saves silently.
                if (stock < qty1) {
                    if (stockLimit.equalsIgnoreCase("N")) {
                        Utils.alertME(qty1, stock, fragment.getActivity());
                        viewHolder.edtQty.setText("");
                        viewHolder.edtFree.setText("");
                        listItems.get(position).setQty(oldQty);
                        listItems.get(position).setFree(oldFree);
                    } else if (stockLimit.equalsIgnoreCase("I")) {

                        Toast.makeText(context, "You are ordering more Quantity than Available Stock !", Toast.LENGTH_SHORT).show();
                        cartDetailInterface.saveToCart(position);
                    } else {
                        cartDetailInterface.saveToCart(position);
                    }
                } else {
                    cartDetailInterface.saveToCart(position);
                }
            } catch (Exception e) {
                // A stock or qty that cannot be parsed as a float shows the exception message and
                // restores the old values; nothing is saved.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.getMessage();
                listItems.get(position).setQty(oldQty);
                listItems.get(position).setFree(oldFree);
            }

            /*Hide Quantity Layout and false value of open Quantity window*/
            listItems.get(position).setOpenQtyBox(false);
            // Whatever the stock outcome, the window is closed, the keyboard hidden and every row
            // rebound, so the background and unit label reflect the stored quantity.
            viewHolder.layoutOrderWindow.setVisibility(View.GONE);

            /*Hide key board*/
            Utils.hideKeyboard(fragment.getActivity());

            notifyDataSetChanged();
        }
    }


    /*ViewHolder of Recycler View*/
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Caches the row's views once per holder; qtyWatcher holds the watcher attached at the
         * last bind.
         */
        TextView itemName, tvCompany, tvStock, tvMrp, tvDisc, tvRemarks, tvUnit, tvMRate;
        ImageView imgProduct;
        LinearLayout layoutComplete, layoutOrderWindow;
        View viewPartyColor;
        Button Add_Button;
        EditText edtFree, edtQty;
        ScrollView scroll;
        TextWatcher qtyWatcher;

        ItemViewHolder(View itemView) {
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


    /*If Recycler view is Loading*/
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {

    }


    /**
     * Holds the progress bar of the loading row shown for a null mItemList entry.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }

    }

}
