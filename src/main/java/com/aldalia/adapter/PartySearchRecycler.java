/*
 * Binds a list of PartyMasterFinalSelected rows into RecyclerView items that show name, address,
 * balance, PDC, a colour marker, an optional distance link and an optional cart count with a
 * checkbox. Each bind reads app preferences and static state of PartySelectionForNewOrderActivity:
 * the search text, the day type, the checked parties and the user's coordinates. Each bind also
 * reopens the local database to look up the balance right. A row click rebuilds a PartyMaster from
 * the tapped row and hands it to the hosting activity through PartyItemClickInterface, and
 * checkbox changes go through the same interface. The host activity serves as the inflation and
 * dialog context as well as the receiver of clicks.
 */
package com.aldalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldalia.MargApp;
import com.aldalia.Order.PartySelectionForNewOrderActivity;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.datasets.PartyMasterFinalSelected;
import com.aldalia.interfaces.PartyItemClickInterface;
import com.aldalia.utility.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter that keeps a reference to the caller's list rather than its own copy, so the caller's
 * changes to that list appear here once the adapter is notified.
 */
public class PartySearchRecycler extends RecyclerView.Adapter<PartySearchRecycler.PartyRecyclerViewHolder> {

    private String val5 = "";
    String normalOrCart = "";
    private Activity activity;
    private ArrayList<PartyMasterFinalSelected> arrayList;
    private PartyItemClickInterface partyItemClick;
    /**
     * Opened and closed around the user-rights query on every bind.
     */
    private DataBase db;

    public PartySearchRecycler(Activity activity, ArrayList<PartyMasterFinalSelected> partyMasterList, String normalOrCart) {
        this.activity = activity;
        this.arrayList = partyMasterList;
        this.normalOrCart = normalOrCart;
        db = new DataBase(activity);
        // The cast throws ClassCastException at construction if the activity does not implement
        // PartyItemClickInterface, so the field is non-null whenever a click reaches it.
        partyItemClick = (PartyItemClickInterface) activity;
    }

    @Override
    public PartyRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.inflate_party_listing, viewGroup, false);
        return new PartyRecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PartyRecyclerViewHolder holder, final int position) {

        // Collapses runs of spaces, so "  ABC   Traders " becomes "ABC Traders". The highlighting
        // block further down replaces this text with the raw name, so this version only stays when
        // that block throws.
        holder.tvparty.setText(arrayList.get(position).getName().toString().trim().replaceAll(" +", " "));
        holder.tvaddress.setText((arrayList.get(position).getAddress()).toString());

        // The distance views appear only when the PartyWiseMap preference equals Yes, ignoring
        // case. Any other value hides both views and rewrites the preference.
        if (MargApp.getPreferences("PartyWiseMap", "").equalsIgnoreCase("Yes")) {
            holder.layoutDistance.setVisibility(View.VISIBLE);

            // A null distance means the party has no stored location, so the info link takes the
            // place of the distance text.
            if (arrayList.get(position).getDistanceLocation() != null) {
                holder.layoutDistance.setVisibility(View.VISIBLE);
                holder.ll_redirect_settings.setVisibility(View.GONE);

                // the stored distance is in km (PartySelectionForNewOrderActivity.distance)
                double distance = Double.parseDouble(arrayList.get(position).getDistanceLocation());
                // The stored string is parsed to a double and passed through
                // getTwoDecimalPlacesBigDecimal before " km" is appended.
                holder.textViewDistance.setText(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distance)) + " km");
            } else {
                holder.layoutDistance.setVisibility(View.GONE);
                holder.ll_redirect_settings.setVisibility(View.VISIBLE);
            }

            // Both listeners are set on every bind because recycled holders still carry the
            // listeners from their previous position.
            holder.layoutDistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri;
                    // Builds a Google Maps directions URL. The source is the user's coordinates
                    // from the activity's static fields and the destination is the party's stored
                    // latitude and longitude.
                    uri = "http://maps.google.com/maps?f=d&hl=en&saddr="
                            + PartySelectionForNewOrderActivity.myLatitude + "," + PartySelectionForNewOrderActivity.myLongitude
                            + "&daddr=" + arrayList.get(position).getPartyLat()
                            + "," + arrayList.get(position).getPartyLng();

                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    intent.putExtra(Intent.EXTRA_TEXT, "locate ofdfdfd");
                    // The chooser lets the user pick any app that can handle the URL instead of
                    // going straight to a default.
                    activity.startActivity(Intent.createChooser(intent, "Select an application"));
                }
            });

            holder.ll_redirect_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The GPS state picks the dialog. With GPS on, the party simply has no
                        // location. With GPS off, the user is offered this app's settings page.
                        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Location not available")
                                    .setContentText("Party has not uploaded the location.")
                                    .setConfirmText("Yes")
                                    .showCancelButton(false)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                        }
                                    })
                                    .show();
                        } else {
                            new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Permission Required")
                                    .setContentText("To check distance and see the location on google maps, you need to allow location permission. Shall we redirect you to app settings page?")
                                    .setCancelText("No")
                                    .setConfirmText("Yes")
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.cancel();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // Opens the system details page for this app,
                                            // addressed by a package: URI built from the app's
                                            // package name.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                            intent.setData(uri);
                                            activity.startActivity(intent);
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        // A failure here is only logged, so tapping the link then shows nothing.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder.layoutDistance.setVisibility(View.GONE);
            holder.ll_redirect_settings.setVisibility(View.GONE);
            // Stores an explicit No in place of an empty or unrecognised value, so later reads see
            // No.
            MargApp.savePreferences("PartyWiseMap", "No");
        }


        String balanceStr = "";
        // The first colour is used only when the balance is non-empty and parses to more than
        // zero. For example "150.00" takes the first colour, while "0", "-20" or "" take the
        // second. The empty check comes first so BigDecimal never parses "".
        if (!arrayList.get(position).getBalance().equalsIgnoreCase("") && new BigDecimal(arrayList.get(position).getBalance().toString()).compareTo(BigDecimal.ZERO) > 0) {
            // The CurrencyChange preference picks the format. Foreign and Indian both call
            // getIndianCurrencyFormat, with 1 and 0 respectively, and any other value shows
            // displayValue's text unformatted.
            if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Foreign")) {
                balanceStr = "Balance " + MargApp.getRupeesSymbol() + "<font color='#5cb553'>" + Utils.getIndianCurrencyFormat(Utils.displayValue(arrayList.get(position).getBalance()), 1) + "</font>";
            } else if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Indian")) {
                balanceStr = "Balance " + MargApp.getRupeesSymbol() + "<font color='#5cb553'>" + Utils.getIndianCurrencyFormat(Utils.displayValue(arrayList.get(position).getBalance()), 0) + "</font>";
            } else {
                balanceStr = "Balance " + MargApp.getRupeesSymbol() + "<font color='#5cb553'>" + Utils.displayValue(arrayList.get(position).getBalance()) + "</font>";
            }
            // Html.fromHtml turns the font tag into a colour span, so only the amount is coloured
            // and the "Balance" label is not.
            holder.tvbalance.setText(Html.fromHtml(balanceStr));
        } else {
            if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Foreign")) {
                balanceStr = "Balance " + MargApp.getRupeesSymbol() + "<font color='#ea5265'>" + Utils.getIndianCurrencyFormat(Utils.displayValue(arrayList.get(position).getBalance()), 1) + "</font>";
            } else if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Indian")) {
                balanceStr = "Balance " + MargApp.getRupeesSymbol() + "<font color='#ea5265'>" + Utils.getIndianCurrencyFormat(Utils.displayValue(arrayList.get(position).getBalance()), 0) + "</font>";
            } else {
                balanceStr = "Balance " + MargApp.getRupeesSymbol() + "<font color='#ea5265'>" + Utils.displayValue(arrayList.get(position).getBalance()) + "</font>";
            }
            holder.tvbalance.setText(Html.fromHtml(balanceStr));
        }

        String pdc = Utils.displayValue(arrayList.get(position).getPdc());

        // The PDC line is hidden when displayValue returns null, "0" or a single space. Any other
        // string is shown, so "0.00" is displayed as is.
        if (pdc == null || pdc.equalsIgnoreCase("0") || pdc.equalsIgnoreCase(" ")) {
            holder.tvpdcValue.setVisibility(View.GONE);
        } else {
            holder.tvpdcValue.setVisibility(View.VISIBLE);

            if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Foreign")) {
                holder.tvpdcValue.setText("  " + "PDC " + Utils.getIndianCurrencyFormat(Utils.displayValue(pdc), 1));
            } else if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Indian")) {
                holder.tvpdcValue.setText("  " + "PDC " + Utils.getIndianCurrencyFormat(Utils.displayValue(pdc), 0));
            } else {
                holder.tvpdcValue.setText("  " + "PDC " + Utils.displayValue(pdc));
            }
        }

        // SColour codes 1 to 4 each pick a coloured rounded background, and any other code,
        // including "", uses the fallback drawable.
        String colorType = arrayList.get(position).getSColour();
        if (colorType.equalsIgnoreCase("1")) {
            holder.viewPartyColor.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corner_red));
        } else if (colorType.equalsIgnoreCase("2")) {
            holder.viewPartyColor.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corder_blue));
        } else if (colorType.equalsIgnoreCase("3")) {
            holder.viewPartyColor.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corder_green));
        } else if (colorType.equalsIgnoreCase("4")) {
            holder.viewPartyColor.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corner_purple));
        } else {
            holder.viewPartyColor.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corner_black));
        }

        try {
            String userRights = "", balanceRight = "";
            db.open();
            // Walks every user row but keeps only the last row's rights string, so when there are
            // several rows the final one decides.
            Cursor userMasterCursor = db.getAll("SELECT Type,user_rights FROM tbl_UserMaster");

            if (userMasterCursor.moveToFirst()) {
                do {
                    userRights = userMasterCursor.getString(1);
                } while (userMasterCursor.moveToNext());
            }
            // the sixth user right decides whether the balance is shown
            if (!userRights.equalsIgnoreCase("")) {
                balanceRight = Utils.getRightsArr(userRights)[5];
            }

            userMasterCursor.close();
            db.close();

            // Only an explicit N hides the balance. An empty rights string or no user row leaves
            // balanceRight empty, so the balance stays visible.
            if (balanceRight.equalsIgnoreCase("N")) {
                holder.tvbalance.setVisibility(View.GONE);
            } else {
                holder.tvbalance.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // If the query or the rights parsing throws, the balance keeps whatever visibility the
            // recycled view had before.
            e.printStackTrace();
        }

        try {
            String partyname = arrayList.get(position).getName();

            // The search text comes from the activity's static val5. When it is null or empty, the
            // plain untrimmed name is shown.
            if (PartySelectionForNewOrderActivity.val5 != null && !PartySelectionForNewOrderActivity.val5.isEmpty()) {
                Spannable wordtoSpan = new SpannableString(partyname);

                // highlight every search word found in the party name
                String[] str = PartySelectionForNewOrderActivity.val5.split(" ");
                for (int i = 0; i < str.length; i++) {

                    // Matching ignores case by lowering both sides with Locale.US, and only the
                    // first occurrence of each word is coloured. For example, searching "med ram"
                    // on "Ram Medicals" colours 4..7 ("Med") and 0..3 ("Ram").
                    int startIndex = partyname.toLowerCase(Locale.US).indexOf(str[i].toLowerCase(Locale.US));
                    int endIndex = startIndex + str[i].length();

                    if (startIndex != -1) {
                        int selectedCol = Color.parseColor("#f4872c");
                        // A single empty state set makes the colour apply in every view state.
                        int[][] states = new int[][]{new int[]{},};
                        int[] colors = new int[]{selectedCol};
                        ColorStateList myColorList = new ColorStateList(states, colors);
                        // A null family and a size of -1 leave the font and size unchanged, so
                        // only the text colour changes.
                        wordtoSpan.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, -1, myColorList, null), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.tvparty.setText(wordtoSpan);
            } else {
                holder.tvparty.setText(partyname);
            }
        } catch (Exception e) {
            // On failure, the trimmed name set at the start of the bind stays on screen.
            e.printStackTrace();
        }

        // An empty or "0" cart count hides both the count badge and the checkbox.
        if (arrayList.get(position).getCartCount().equalsIgnoreCase("") || arrayList.get(position).getCartCount().equalsIgnoreCase("0")) {
            holder.relCartCount.setVisibility(View.GONE);
            holder.chkBoxSelect.setVisibility(View.GONE);
        } else {
            holder.relCartCount.setVisibility(View.VISIBLE);
            holder.tv_partycount.setText(arrayList.get(position).getCartCount());

            // The checkbox appears only when the activity's static strdayType equals cart,
            // ignoring case.
            if (PartySelectionForNewOrderActivity.strdayType.equalsIgnoreCase("cart")) {
                holder.chkBoxSelect.setVisibility(View.VISIBLE);
                // The listener is cleared first so that setChecked on a recycled view does not
                // fire the previous row's listener and report a change that the user did not make.
                holder.chkBoxSelect.setOnCheckedChangeListener(null);
                // The checked state comes from the activity's set of checked parties, which
                // onItemChecked keeps up to date (the rows here are copies of its parties).
                holder.chkBoxSelect.setChecked(PartySelectionForNewOrderActivity.arPartyChecked.contains(arrayList.get(position).getRid()));
            } else {
                holder.chkBoxSelect.setVisibility(View.GONE);
            }
        }

        // The bind-time position is stored as the tag and read back when the row is clicked.
        holder.llOne.setTag(position);
        holder.llOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int setPos = (int) view.getTag();

                // Copies every field of the row into a new PartyMaster, so the receiver gets that
                // type instead of the list element.
                PartyMaster partyMaster = new PartyMaster();
                partyMaster.setAreaChecked(arrayList.get(setPos).isAreaChecked());
                partyMaster.setArea(arrayList.get(setPos).getArea());
                partyMaster.setAddress(arrayList.get(setPos).getAddress());
                partyMaster.setBalance(arrayList.get(setPos).getBalance());
                partyMaster.setAreaName(arrayList.get(setPos).getAreaName());
                partyMaster.setCode(arrayList.get(setPos).getCode());
                partyMaster.setCartCount(arrayList.get(setPos).getCartCount());
                partyMaster.setPdc(arrayList.get(setPos).getPdc());
                partyMaster.setPhone1(arrayList.get(setPos).getPhone1());
                partyMaster.setName(arrayList.get(setPos).getName());
                partyMaster.setSColour(arrayList.get(setPos).getSColour());
                partyMaster.setStockType(arrayList.get(setPos).getStockType());
                partyMaster.setRid(arrayList.get(setPos).getRid());
                partyMaster.setAcStatus(arrayList.get(setPos).getAcStatus());
                partyMaster.setBank(arrayList.get(setPos).getBank());
                partyMaster.setBranch(arrayList.get(setPos).getBranch());
                partyMaster.setDate(arrayList.get(setPos).getDate());
                partyMaster.setEmail1(arrayList.get(setPos).getEmail1());
                partyMaster.setGcode(arrayList.get(setPos).getGcode());
                partyMaster.setLicence(arrayList.get(setPos).getLicence());
                partyMaster.setMisc(arrayList.get(setPos).getMisc());
                partyMaster.setOpening(arrayList.get(setPos).getOpening());
                partyMaster.setPartyLat(arrayList.get(setPos).getPartyLat());
                partyMaster.setPartyLng(arrayList.get(setPos).getPartyLng());
                partyMaster.setPhone2(arrayList.get(setPos).getPhone2());
                partyMaster.setPhone3(arrayList.get(setPos).getPhone3());
                partyMaster.setPhone4(arrayList.get(setPos).getPhone4());
                partyMaster.setWork(arrayList.get(setPos).getWork());
                partyMaster.setMargpayEmail(arrayList.get(setPos).getMargpayEmail());
                partyMaster.setMargpayMobile(arrayList.get(setPos).getMargpayMobile());

                if (partyItemClick != null) {
                    // The index passed here is the position captured at bind time, while the data
                    // is read at the tag's position. Both come from the same bind, so they hold
                    // the same value.
                    partyItemClick.onItemClick(partyMaster, position);
                }

            }
        });

        // Attached after setChecked, so only later changes to the box reach onItemChecked, each
        // reported with this row's bind-time position.
        holder.chkBoxSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                partyItemClick.onItemChecked(position, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the size of the shared list, so the list must not be changed without a matching
        // notify call.
        return arrayList.size();
    }

    /**
     * Looks up each row's views once, when the item is inflated, so that binding reuses them
     * instead of searching the layout again.
     */
    public class PartyRecyclerViewHolder extends RecyclerView.ViewHolder {

        View viewPartyColor;
        LinearLayout llOne, layoutDistance, ll_redirect_settings;
        RelativeLayout relCartCount;
        TextView tvparty, tvaddress, tv_partycount, tvbalance, tvpdcValue, textViewDistance;
        CheckBox chkBoxSelect;

        public PartyRecyclerViewHolder(View v) {
            super(v);

            // Every id must exist in inflate_party_listing. A missing one leaves its field null,
            // and the first bind call that uses it then throws.
            textViewDistance = (TextView) v.findViewById(R.id.textViewDistance);
            tvparty = (TextView) v.findViewById(R.id.tvparty);
            tvpdcValue = (TextView) v.findViewById(R.id.tvpdcValue);
            tvaddress = (TextView) v.findViewById(R.id.tvaddress);
            tvbalance = (TextView) v.findViewById(R.id.tvbalance);
            viewPartyColor = v.findViewById(R.id.viewPartyColor);
            tv_partycount = (TextView) v.findViewById(R.id.tv_partycount);
            relCartCount = (RelativeLayout) v.findViewById(R.id.relCartCount);
            llOne = (LinearLayout) v.findViewById(R.id.llOne);
            layoutDistance = (LinearLayout) v.findViewById(R.id.layoutDistance);
            ll_redirect_settings = (LinearLayout) v.findViewById(R.id.ll_redirect_settings);
            chkBoxSelect = (CheckBox) v.findViewById(R.id.chkBoxSelect);
        }
    }
}
