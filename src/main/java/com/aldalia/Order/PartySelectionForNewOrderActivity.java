package com.aldalia.Order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.adapter.AreaSearchAdapter;
import com.aldalia.adapter.PartySearchRecycler;
import com.aldalia.custom_font.MyButton;
import com.aldalia.custom_font.MyTextView_Roboto_Medium;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.OrderList;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.datasets.PartyMasterFinalSelected;
import com.aldalia.datasets.PartyMasterSelected;
import com.aldalia.datasets.ProductList;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.interfaces.PartyItemClickInterface;
import com.aldalia.utility.GPSTracker;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;

public class PartySelectionForNewOrderActivity extends BaseActivityRX implements View.OnClickListener, DatePickerDialog.OnDateSetListener, PartyItemClickInterface, AreaItemClickInterface {

    /**
     * Request codes must differ from one another so each result can be routed to its handler.
     */
    public static final int LOCATION_REQUEST = 8695;
    private static final int PERMISSION_REQUEST_CODE = 1;
    static final int REQUEST_LOCATION = 199;
    public static String cName;
    public static String curAddress;
    public static String pCode;
    public static ArrayList<String> callNo = new ArrayList<>();
    /**
     * Static, so a day filter chosen once carries over to later openings of this screen.
     */
    private static int dayType = 0;
    public static String strdayType = "all";
    private static String strdays = "";
    public static String proAmount = "0";
    public static String code = "";
    public static String savedAdd = "";
    /**
     * A 0.0, 0.0 default is also a real coordinate, so these values alone cannot show that no fix
     * has arrived.
     */
    public static double myLatitude = 0.0;
    public static double myLongitude = 0.0;
    public static String val5 = "";
    /**
     * Raw static set shared by every instance of this activity and kept after it closes, so stale
     * checks survive unless cleared. Adding a party twice keeps one entry.
     */
    public static HashSet arPartyChecked = new HashSet();
    public static Address address = null;
    private PartySearchRecycler adapter;
    AreaSearchAdapter areaSearchAdapter;
    MyButton btnUploadCart;
    private CardView cardview_filter;
    CheckBox cb_all_areas;
    private CheckBox chkboxAll, chkboxAllPartiesMap;
    private CheckBox chkboxArea;
    private CheckBox chkboxCart, chkboxDate, chkboxDistance, chkboxTmrw, chkboxToday;
    private DataBase db;
    EditText edtAreaSearch;
    private EditText edtPartySearch;
    public FusedLocationProviderClient fusedLocationApi;
    private GoogleApiClient googleApiClient;
    GPSTracker gpsTracker;
    private ImageView ic_close_party_search;
    ImageView imgCartParties;
    LinearLayout layoutNoResult, layoutSBox, layoutSeachCross, layoutSearchOk, layoutUploadCart, linearLayoutBack, llDoneAreaSelection, ll_close_area_dialog;
    private LinearLayout ll_filter_party;
    LinearLayout ll_total_cart_item;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private Location location_status;
    private RecyclerView lvItems;
    private Dialog myProgressDialog;
    String pMargPayEmail, pMargPayMobile;
    ProgressDialog pd;
    ProgressBar progressBar;
    AlertDialog referralDialog;
    private RelativeLayout rel_progress;
    RecyclerView rv_area_list;
    TabLayout tab_layout;
    TextView textView1;
    MyTextView_Roboto_Medium tvCheckedPartyCount;
    TextView tvComName;
    TextView tvCurrenMain;
    TextView tvOrder;
    TextView tvSaveAddMain;
    TextView tv_cart_item_count;
    private TextView txtNoParty;
    private ServiceModel serviceModelData = new ServiceModel();

    int uploadServerCount = 0;

    ArrayList<OrderList> OrderListArray = new ArrayList<>();
    ArrayList<String> pCodeCart = new ArrayList<>();
    String cartQuery = "";
    private String CompanyName = "";
    private String UserName = "";
    ArrayList<PartyMaster> partyMasterSearch = new ArrayList<>();
    ArrayList<PartyMasterFinalSelected> te = new ArrayList<>();
    ArrayList<PartyMaster> areaListsDataList = new ArrayList<>();
    ArrayList<PartyMasterSelected> tempSelectedArea = new ArrayList<>();
    ArrayList<PartyMasterFinalSelected> tempSelectedMainList = new ArrayList<>();
    String strAddrss = "";

    /**
     * Returns the same ServiceModel built at field setup, so observers registered on it stay
     * attached. The return type means ServiceModel must extend java.util.Observable.
     */
    @Override
    public Observable getModel() {
        return serviceModelData;
    }


    LocationManager manager = null;

    /**
     * Kept as text, so they must be parsed before any distance math. The "0.0" default parses
     * cleanly.
     */
    String partylatitude = "0.0";
    String partylongitude = "0.0";

    String CustomerID = "";
    String MargPayCode = "", MargPayCodePayment = "";
    String salesmanCode = "";
    String place = "";
    String CLimit = "", CBills = "", CDays = "", CType = "";
    String balance = "";
    String message = "";
    String outComeCreditCheck = "";
    ArrayList<ProductList> arAddedProduct = new ArrayList<>();
    ArrayList<String> arProductUploadFailed = new ArrayList<>();

    private Drawable checkedDrawable = null;
    private GetDataListing getDataListing = null;
    /**
     * Null until the area filter task is started.
     */
    private AddFilterAreaData addFilterAreaData = null;
    private double dist = 0.0;
    private LatLng eLatLng = null;
    private LatLng sLatLng = null;

    private boolean isSortByDistance = false;
    /**
     * Boxed Boolean. It starts as false because unboxing a null would throw.
     */
    public Boolean isPaymentMessage = false;
    String pcode = "", margpayEmail = "", margpayMobile = "", partyFullName = "", partyAddress = "", MargPayUID = "";
    String partyBalance1 = "";


    /**
     * Inner task, so it keeps a reference to this activity while it runs.
     */
    class AddFilterAreaData extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... strings) {


            // Runs on a worker thread, so addDataAreaFilterParty must not touch views. The string
            // arguments are ignored.
            addDataAreaFilterParty();
            // Null is handed to onPostExecute, so nothing there may rely on a result.
            return null;


        }


    }


}
