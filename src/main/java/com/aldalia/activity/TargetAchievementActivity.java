/*
 * Shows a salesman's target against achievement, reading the row list from the intent extra
 * "target_list". onCreate first stores a growth percentage on each row, then writes overall totals
 * to the header views and hands the rows to a RecyclerView adapter. It also builds month labels
 * before the bar chart is configured. A pie chart compares achieved and unreached shares for
 * either the first current-month row or all rows, chosen through the tab and filter buttons. A
 * stacked horizontal bar chart plots each row's achieved, target and growth, and clicks routed to
 * onClick open a detail dialog for the tagged row.
 */
package com.aldalia.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.aldalia.RXChanges.Models.SalesManTableResponse;
import com.aldalia.adapter.TargetAchievementAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TargetAchievementActivity extends AppCompatActivity implements OnChartValueSelectedListener, View.OnClickListener {

    private RecyclerView recyclerview_target;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Every row received through the intent, in the order sent; a row's list position is also its
     * bar x value, its label index and its dialog position.
     */
    private ArrayList<SalesManTableResponse> salesManTableArrayList;
    private TargetAchievementAdapter achievementAdapter;
    private PieChart pieChart;
    private TextView tv_target,tv_achieved,tv_Growth,tv_pieChart,tv_barChart,tv_rc_target,tv_rc_achieved,
            tv_rc_growth,tv_barYear,tv_barMonth;
    private HorizontalBarChart chart;
    private LinearLayout ll_barChart,ll_pieChart,linearLayoutBack;
    private ImageView iv_cross_filter,iv_filter;
    private CardView cardview_filter;
    /**
     * Month abbreviations, filled once by monthSet and copied into the bar chart's x-axis
     * formatter when the chart is first styled.
     */
    private ArrayList<String> label_list;
    /**
     * Row count of the full list, used as the bar chart's x-axis label count.
     */
    private int label_length;
    /**
     * True until the bar chart's one-time styling has run; Dataupdate clears it so later taps on
     * the bar tab only reload data.
     */
    private Boolean bar_status=true;
    /**
     * Holds at most one row, the first whose current flag reads "1"; it is empty when no row is
     * flagged.
     */
    private ArrayList<SalesManTableResponse> salesManTableMonthArrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_achievement);

        recyclerview_target=findViewById(R.id.recyclerview_target);
        pieChart=findViewById(R.id.pieChart);
        ll_barChart=findViewById(R.id.ll_barChart);
        ll_pieChart=findViewById(R.id.ll_target);
        tv_achieved=findViewById(R.id.tv_achieved);
        tv_target=findViewById(R.id.tv_target);
        tv_Growth=findViewById(R.id.tv_Growth);
        tv_pieChart=findViewById(R.id.tv_pieChart);
        tv_barChart=findViewById(R.id.tv_barChart);
        tv_rc_target=findViewById(R.id.tv_rc_target);
        tv_rc_achieved=findViewById(R.id.tv_rc_achieved);
        tv_rc_growth=findViewById(R.id.tv_rc_growth);
        iv_cross_filter = findViewById(R.id.iv_cross_filter);
        iv_filter = findViewById(R.id.iv_filter);
        cardview_filter = findViewById(R.id.cardview_filter);
         tv_barMonth = findViewById(R.id.tv_barMonth);
         tv_barYear = findViewById(R.id.tv_barYear);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerview_target.setLayoutManager(mLayoutManager);
        salesManTableArrayList=new ArrayList<>();
        salesManTableMonthArrayList = new ArrayList<>();
        linearLayoutBack=findViewById(R.id.linearLayoutBack);

        linearLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });


        // Without the extra the list stays empty, so the totals, both charts and the adapter all
        // work on zero rows.
        if(getIntent().getSerializableExtra("target_list")!=null){
            salesManTableArrayList= (ArrayList<SalesManTableResponse>) getIntent().getSerializableExtra("target_list");
        }
         // String.valueOf lets the flag compare the same whether getIsCurrent returns a number or
         // text, and the break keeps only the first flagged row.
         for(int i=0;i<salesManTableArrayList.size();i++){
             if(String.valueOf(salesManTableArrayList.get(i).getIsCurrent()).equalsIgnoreCase("1"))
             {
                 salesManTableMonthArrayList.add(salesManTableArrayList.get(i));
                 break;
             }
         }
        float totTarget = 0;
        float totachieved = 0;
        float total_growth=0;

        for(int i=0;i<salesManTableArrayList.size();i++)
        {
            // Growth is achieved over target times 100, so 150 achieved of a 200 target stores 75.
            // Rows with a zero or negative amount are skipped and keep whatever growth they
            // arrived with, which the bar chart and the dialog later read.
            if(salesManTableArrayList.get(i).getAchAMt()>0 && salesManTableArrayList.get(i).getTargetAMT()>0)
            {

                float growth=salesManTableArrayList.get(i).getAchAMt()/salesManTableArrayList.get(i).getTargetAMT() * 100;
                salesManTableArrayList.get(i).setGrowth(growth);
            }


        }


        // The totals sum every row, including rows skipped by the growth pass.
        if(salesManTableArrayList!=null && salesManTableArrayList!=null)
        {
            for(int i=0;i<salesManTableArrayList.size();i++)
            {
                totTarget = totTarget + salesManTableArrayList.get(i).getTargetAMT();
                 totachieved = totachieved + salesManTableArrayList.get(i).getAchAMt();
            }
        }
        // A zero target sets growth to 0 directly, so an empty list or a row set without a target
        // shows 0% rather than a division by zero.
        if(totTarget==0)
        {
            total_growth=0;
        }
        else{
            total_growth = totachieved/totTarget * 100;
        }

        // %.0f rounds the totals to whole numbers for display, so 1234.6 shows as 1235.
        String totalTarget=String.format("%.0f",totTarget);
        String totalAchieved=String.format("%.0f",totachieved);
        tv_rc_target.setText(totalTarget);
        tv_rc_achieved.setText(totalAchieved);
        String gr=String.format("%.0f",total_growth);
        // "##.##" keeps at most two decimals and drops trailing zeros, so 66.6667 shows as 66.67
        // and 75.0 shows as 75.
        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        String growth = decimalFormat.format(total_growth);
        tv_rc_growth.setText( growth+ "%");

        // The adapter is built after the growth pass, so its rows already carry their computed
        // growth.
        achievementAdapter = new TargetAchievementAdapter(TargetAchievementActivity.this,salesManTableArrayList);
        recyclerview_target.setAdapter(achievementAdapter);


        // The labels must exist before the bar chart is first styled, because BarChartData copies
        // label_list into its axis formatter at that moment.
        label_list = new ArrayList<>();
        monthSet();

        chart = findViewById(R.id.chart1);
        // Bar taps go to onValueSelected, which treats every entry as a BarEntry; no listener is
        // set on the pie chart here.
        chart.setOnChartValueSelectedListener(this);
        // The pie tab and the month filter show the same view: pie totals for the current-month
        // row only.
        tv_pieChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardview_filter.setVisibility(View.GONE);
                iv_filter.setVisibility(View.VISIBLE);
                ll_barChart.setVisibility(View.GONE);
                ll_pieChart.setVisibility(View.VISIBLE);
                calltoDisplayGraph(salesManTableMonthArrayList);
            }
        });
        tv_barChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardview_filter.setVisibility(View.GONE);
                iv_filter.setVisibility(View.VISIBLE);
                ll_pieChart.setVisibility(View.GONE);
                ll_barChart.setVisibility(View.VISIBLE);
                // On its first call Dataupdate styles the chart, and on every call it loads all
                // rows as stacked bars.
                Dataupdate();
            }
        });
        tv_barMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardview_filter.setVisibility(View.GONE);
                iv_filter.setVisibility(View.VISIBLE);
                ll_barChart.setVisibility(View.GONE);
                ll_pieChart.setVisibility(View.VISIBLE);
                calltoDisplayGraph(salesManTableMonthArrayList);
            }
        });
        // The year filter reuses the pie view but totals every row instead of only the
        // current-month one.
        tv_barYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardview_filter.setVisibility(View.GONE);
                iv_filter.setVisibility(View.VISIBLE);
                ll_barChart.setVisibility(View.GONE);
                ll_pieChart.setVisibility(View.VISIBLE);
                calltoDisplayGraph(salesManTableArrayList);
            }
        });
        // The filter icon and the filter card swap visibility, and every tab and filter handler
        // above hides the card again.
        iv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardview_filter.setVisibility(View.VISIBLE);
                iv_filter.setVisibility(View.GONE);

            }
        });
        iv_cross_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardview_filter.setVisibility(View.GONE);
                 iv_filter.setVisibility(View.VISIBLE);;
            }
        });

        // The first screen is the pie chart for the current-month row, matching the month filter.
        calltoDisplayGraph(salesManTableMonthArrayList);

    }
    /**
     * Appends one abbreviation per row in list order, so label i lines up with bar x value i. That
     * alignment holds only while every month is in 1..12, since other values add no label.
     */
    private void monthSet() {
       label_length=salesManTableArrayList.size();

        for(int i=0;i<salesManTableArrayList.size();i++){

            if(salesManTableArrayList.get(i).getMonth()==1)
            {
                label_list.add("Jan");
            }
            else if(salesManTableArrayList.get(i).getMonth()==2)
            {
                label_list.add("Feb");
            }
            else if(salesManTableArrayList.get(i).getMonth()==3)
            {
                label_list.add("Mar");
            }
            else if(salesManTableArrayList.get(i).getMonth()==4)
            {
                label_list.add("Apr");
            }
            else if(salesManTableArrayList.get(i).getMonth()==5)
            {
                label_list.add("May");
            }
            else if(salesManTableArrayList.get(i).getMonth()==6)
            {
                label_list.add("Jun");
            }
            else if(salesManTableArrayList.get(i).getMonth()==7)
            {
                label_list.add("Jul");
            }
            else if(salesManTableArrayList.get(i).getMonth()==8)
            {
                label_list.add("Aug");
            }
            else if(salesManTableArrayList.get(i).getMonth()==9)
            {
                label_list.add("Sep");
            }
            else if(salesManTableArrayList.get(i).getMonth()==10)
            {
                label_list.add("Oct");
            }
            else if(salesManTableArrayList.get(i).getMonth()==11)
            {
                label_list.add("Nov");
            }
            else if(salesManTableArrayList.get(i).getMonth()==12)
            {
                label_list.add("Dec");
            }

        }
    }
    /**
     * One-time styling of the horizontal bar chart. Dataupdate calls it only while bar_status is
     * true, so it runs before the chart's data is set for the first time.
     */
    private void BarChartData() {
        chart.getDescription().setEnabled(false);
        chart.setDescription(null);

        chart.getLegend().setEnabled(false);


        chart.setPinchZoom(false);

        chart.setDrawGridBackground(false);

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.setHighlightFullBarEnabled(false);


        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // One label per row, drawn through MyAxisValueFormatter, which reads label_list at the
        // index given by the x value.
        xAxis.setLabelCount(label_length);
        xAxis.setValueFormatter(new MyAxisValueFormatter(label_list));
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        YAxis leftAxis = chart.getAxisLeft();

        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);

        YAxis rightAxis = chart.getAxisRight();
        // An IndexAxisValueFormatter built with no labels has nothing to map values to, so the
        // right axis shows no value text.
        rightAxis.setValueFormatter(new IndexAxisValueFormatter());
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);

        // setFitBars pads the x range by half a bar width, so the first and last bars are not cut
        // off at the edges.
        chart.setFitBars(true);
        chart.animateY(2000);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
    }
    /**
     * Builds one stacked entry per row at x equal to the row index, with segments achieved, target
     * and growth in that order. That order must match getColors and the stack labels. Growth is a
     * percentage stacked on top of money amounts, so values of 150, 200 and 75 draw a bar 425
     * units long.
     */
    private void Dataupdate() {
       if(bar_status){
           BarChartData();
           bar_status=false;
       }

        ArrayList<BarEntry> yVals1 = new ArrayList<>();

        for (int i = 0; i < salesManTableArrayList.size(); i++) {
            float growth=0;
            float achievedsale=0;
            float achievedTarget=0;
            achievedsale = salesManTableArrayList.get(i).getAchAMt();
            achievedTarget = salesManTableArrayList.get(i).getTargetAMT();
            growth = salesManTableArrayList.get(i).getGrowth();
            yVals1.add(new BarEntry(
                    i,
                    new float[]{achievedsale,achievedTarget,growth},
                    getResources().getDrawable(R.drawable.ic_action_add)));
        }

        // On later calls the existing data set is reused and only its values are swapped, and the
        // data and the chart are then told to recompute. The first call builds the data set with
        // its colors, stack labels and thousands formatter.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            BarDataSet set1;
                set1 = new BarDataSet(yVals1, "");
                set1.setDrawIcons(false);
                set1.setColors(getColors());
                set1.setStackLabels(new String[]{"Achieved", "Target", "Growth"});
                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);
                BarData data = new BarData(dataSets);
                // A bar width of 0.8 x-units leaves a gap between rows, because their x values are
                // one apart.
                data.setBarWidth(0.8f);
                data.setValueFormatter(new MyValueFormatter());
                data.setValueTextColor(Color.WHITE);
                chart.setData(data);
        }
        chart.invalidate();
    }
    /**
     * Sums the given rows, writes the totals and the percentage to the pie header views, and
     * redraws the pie as two percent slices: the unreached share and the achieved share. The
     * parameter shadows the field of the same name, so every use inside refers to the list passed
     * in.
     */
    private final void calltoDisplayGraph(ArrayList<SalesManTableResponse> salesManTableArrayList) {
       float totalTarget = 0;
        float totalAchieved = 0;
        float Growth = 0;
        if(salesManTableArrayList!=null && salesManTableArrayList!=null)
        {
            for(int i=0;i<salesManTableArrayList.size();i++)
            {
                totalTarget = totalTarget + salesManTableArrayList.get(i).getTargetAMT();
                totalAchieved = totalAchieved + salesManTableArrayList.get(i).getAchAMt();
            }
        }
        if(totalTarget==0)
        {
            Growth=0;
        }
        else{
            Growth= totalAchieved / totalTarget * 100;
        }
        String totalTarget_s=String.format("%.0f",totalTarget);
        String totalAchieved_s=String.format("%.0f",totalAchieved);
        tv_target.setText(totalTarget_s);
        tv_achieved.setText(totalAchieved_s);
        String gr=String.format("%.0f",Growth);
        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        String growthText = decimalFormat.format(Growth);
        tv_Growth.setText( growthText+ "%");

        // The unreached slice is 100 minus growth only while achieved is below target. For
        // example, 150 of 200 gives slices 25 and 75, while 250 of 200 gives 0 and 125. With an
        // empty list both slices are 0.
        float Incomplete_goal=0;
        if(totalTarget>totalAchieved){
            Incomplete_goal=100 - Growth;
        }

        ArrayList<PieEntry> entries = new ArrayList<>();
            entries.add(new PieEntry(Incomplete_goal, ""));
            entries.add(new PieEntry(Growth, ""));

        PieDataSet dataSet = new PieDataSet(entries,"");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // Colors follow entry order, unreached first and achieved second. The same two color
        // resources mark achieved and target in getColors, so each meaning keeps one color across
        // both charts.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.target_bag));
        colors.add(getResources().getColor(R.color.achived_bag));
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // PercentFormatter appends a percent sign to the slice values, which are already
        // percentages, so they are shown without conversion.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(8f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        // Clears any slice highlighted before the data was replaced.
        pieChart.highlightValue(null);
        pieChart.setCenterTextRadiusPercent(0f);
        pieChart.setCenterText(" ");
        pieChart.setExtraOffsets(5.f, 10.f, 5.f, 5.f);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.getLegend().setEnabled(false);
        pieChart.getDescription().setEnabled(false);

        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        pieChart.setHoleRadius(40f);
        pieChart.setTransparentCircleRadius(40f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);

        pieChart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(10f);
        pieChart.invalidate();

    }
    /**
     * Three colors in stack order achieved, target and growth, matching the segments built in
     * Dataupdate and the stack labels.
     */
    private int[] getColors() {

        int[] colors = new int[3];
        colors[0] = getResources().getColor(R.color.achived_bag);
        colors[1] = getResources().getColor(R.color.target_bag);
        colors[2] = getResources().getColor(R.color.growth_bag);

        return colors;
    }
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        BarEntry entry = (BarEntry) e;

        if (entry.getYVals() != null) {
            Log.i("VAL SELECTED",
                    "Value: " + entry.getYVals()[h.getStackIndex()]);
        }
        else{
            Log.i("VAL SELECTED",
                    "Value: " + entry.getY());
        }
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Formats bar values as whole numbers with thousands grouping, so 1234567.8 shows as
     * 1,234,568.
     */
    public class MyValueFormatter implements IValueFormatter {

        private final DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry,
                                        int dataSetIndex, ViewPortHandler viewPortHandler) {
            return "" + mFormat.format(value);
        }

    }

    /**
     * Maps an x-axis value to the label at that index by truncating the float; x values come from
     * row indexes, so 2.0 reads label entry 2.
     */
    public class MyAxisValueFormatter implements IAxisValueFormatter {

        private String[] values;

        public MyAxisValueFormatter(ArrayList<String> chartLabels) {
            // toArray copies the labels at construction, so labels added to the list afterwards
            // are not seen by this formatter.
            this.values = new String[chartLabels.size()];
            this.values = chartLabels.toArray(this.values);
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return values[(int) value];
        }

    }

    /**
     * Handles clicks from views that carry their row position as an Integer tag under
     * R.string.key_pos, and opens that row's detail dialog. A view without that tag makes the
     * unboxing cast throw.
     */
    @Override
    public void onClick(View v) {
      int position= (int) v.getTag(R.string.key_pos);
        dialog(position);
    }

    /**
     * Position indexes the full row list, in the same order the adapter was given. The views are
     * filled after show(), and setText updates the showing dialog in place.
     */
    private void dialog(int position ) {
        final Dialog dialog = new Dialog(TargetAchievementActivity.this);
        dialog.setContentView(R.layout.target_dialog);
        // The window size is set after setContentView, so the dialog spans the screen width and
        // wraps its content height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView tv_month=dialog.findViewById(R.id.tv_ta_month);
        TextView tv_target=dialog.findViewById(R.id.tv_ta_target);
        TextView tv_achived=dialog.findViewById(R.id.tv_ta_achived);
        TextView tv_growth=dialog.findViewById(R.id.tv_ta_growth);

        ImageView imageView_cross = dialog.findViewById(R.id.iv_cross);
        imageView_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A month outside 1..12 leaves the month text as the dialog layout defines it.
        if(salesManTableArrayList.get(position).getMonth()==1){
            tv_month.setText("Jan");
        }
        else if(salesManTableArrayList.get(position).getMonth()==2){
            tv_month.setText("Feb");
        }
        else if(salesManTableArrayList.get(position).getMonth()==3){
            tv_month.setText("Mar");
        }
        else if(salesManTableArrayList.get(position).getMonth()==4){
            tv_month.setText("Apr");
        }
        else if(salesManTableArrayList.get(position).getMonth()==5){
            tv_month.setText("May");
        }
        else if(salesManTableArrayList.get(position).getMonth()==6){
            tv_month.setText("Jun");
        }
        else if(salesManTableArrayList.get(position).getMonth()==7){
            tv_month.setText("Jul");
        }
        else if(salesManTableArrayList.get(position).getMonth()==8){
            tv_month.setText("Aug");
        }
        else if(salesManTableArrayList.get(position).getMonth()==9){
            tv_month.setText("Sep");
        }
        else if(salesManTableArrayList.get(position).getMonth()==10){
            tv_month.setText("Oct");
        }
        else if(salesManTableArrayList.get(position).getMonth()==11){
            tv_month.setText("Nov");
        }
        else if(salesManTableArrayList.get(position).getMonth()==12){
            tv_month.setText("Dec");
        }
        // Amounts are rounded to whole numbers, and growth uses the same two-decimal format as the
        // totals header, drawn from the value stored by the growth pass in onCreate.
        String tcard=String.format("%.0f",salesManTableArrayList.get(position).getTargetAMT());
        String achcard=String.format("%.0f",salesManTableArrayList.get(position).getAchAMt());
        tv_target.setText(tcard);
        tv_achived.setText(achcard);

        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        String growth = decimalFormat.format(salesManTableArrayList.get(position).getGrowth());
        tv_growth.setText( growth+ "%");

    }
}
