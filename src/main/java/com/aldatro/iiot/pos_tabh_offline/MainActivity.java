/*
 * Runs the dashboard home screen of the point-of-sale app. onCreate builds helper objects, binds
 * views from the layout and the drawer header, attaches listeners, then hides drawer items by
 * rights group and sets up the bar chart. Every onResume, and every change of the today/week/month
 * radio choice, calls setDashboardValues, which reloads the sales chart, the sale and customer
 * trend figures and the hot-sale list from DBHelper. All three read the shared daysRange field.
 * Logging out, from the drawer or the back key, needs a confirmation and then resets static cart
 * state in POSActivity and customer fields in AppData.
 */
package com.aldatro.iiot.pos_tabh_offline;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldatro.iiot.adapter.HotSaleListAdapter;
import com.aldatro.iiot.constants.AppData;
import com.aldatro.iiot.db.DBHelper;
import com.aldatro.iiot.helper.HourAxisValueFormatter;
import com.aldatro.iiot.helper.LogUtils;
import com.aldatro.iiot.helper.MonthAxisValueFormatter;
import com.aldatro.iiot.helper.MySharedPrefs;
import com.aldatro.iiot.helper.MyValueFormatter;
import com.aldatro.iiot.helper.WeekAxisValueFormatter;
import com.aldatro.iiot.interfaces.PrinterJunction;
import com.aldatro.iiot.interfaces.ScaleJunction;
import com.aldatro.iiot.model.HotSaleModel;
import com.aldatro.iiot.utils.CalenderUtils;
import com.aldatro.iiot.utils.MathUtils;
import com.aldatro.iiot.utils.SoundUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.model.GradientColor;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is both the drawer's item listener, registered in initializeViews, and the chart's
 * value listener, registered in initializeCharts.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, OnChartValueSelectedListener {

    TextView department, designation, userDetail, saleValue, saleCount, saleGrowthPercentage,
            newCustomerCount, walkInCustomerCount, repeatCustomerCount, newCustomerGrowthPercentage,
            walkInCustomerGrowthPercentage, repeatCustomerGrowthPercentage;
    RadioButton topProducts, topCategories, today, thisWeek, thisMonth, selectedRange;
    ImageView userIcon, saleGrowthIcon, newCustomerGrowthIcon, walkInCustomerGrowthIcon, repeatCustomerGrowthIcon;
    LinearLayout posLayout, transactionsLayout;
    NavigationView navigationView;
    BarChart barChart;
    String tag = getClass().getSimpleName();
    HotSaleListAdapter hotSaleListAdapter;
    ListView hotSalesList;
    RadioGroup dashboardRange, hotSaleGroup;
    /**
     * Holds 1, 7 or 30 once a range is known: 1 picks hourly data, 7 weekly and any other value
     * monthly. It stays 0 until setupViews sets it to 1, and the range listener rewrites it.
     */
    int daysRange = 0;

    DBHelper dbHelper;
    PrinterJunction printerJunction;
    SoundUtils soundUtils;

    MySharedPrefs sharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in order because each needs the one before: setupViews reads views found
        // by initializeViews. An exception anywhere is only printed, and every later step is
        // skipped, so the screen can show with missing setup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            initializeClasses();
            initializeViews();
            listeners();
            setupViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initializeClasses() {
        // All four helpers take the activity as context. dbHelper backs every dashboard query, and
        // soundUtils is used by the click listeners.
        printerJunction = new PrinterJunction(MainActivity.this);
        dbHelper = new DBHelper(MainActivity.this);
        sharedPrefs = new MySharedPrefs(MainActivity.this);
        soundUtils = new SoundUtils(MainActivity.this);
    }

    private void initializeViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(MainActivity.this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Brings the toolbar's drawer icon in line with the drawer's current open or closed state.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(MainActivity.this);
        // The name, department, designation and icon views live in the drawer header at index 0,
        // so they are looked up there and not in the activity layout.
        View headerView = navigationView.getHeaderView(0);
        userDetail = (TextView) headerView.findViewById(R.id.userDetail);
        department = (TextView) headerView.findViewById(R.id.department);
        designation = (TextView) headerView.findViewById(R.id.designation);

        userIcon = (ImageView) headerView.findViewById(R.id.imageView);

        //Menu Layouts
        posLayout = (LinearLayout) findViewById(R.id.posLayout);
        transactionsLayout = (LinearLayout) findViewById(R.id.transactionsLayout);

        //Sale Trends
        barChart = (BarChart) findViewById(R.id.barChart);
        saleValue = (TextView) findViewById(R.id.saleValue);
        saleCount = (TextView) findViewById(R.id.invoiceCount);
        saleGrowthPercentage = (TextView) findViewById(R.id.saleGrowthPercentage);
        saleGrowthIcon = (ImageView) findViewById(R.id.saleGrowthIcon);

        //Customer Trends
        newCustomerCount = (TextView) findViewById(R.id.newCustomerCount);
        newCustomerGrowthPercentage = (TextView) findViewById(R.id.newCustomerGrowthPercentage);
        newCustomerGrowthIcon = (ImageView) findViewById(R.id.newCustomerGrowthIcon);
        repeatCustomerCount = (TextView) findViewById(R.id.repeatCustomerCount);
        repeatCustomerGrowthPercentage = (TextView) findViewById(R.id.repeatCustomerGrowthPercentage);
        repeatCustomerGrowthIcon = (ImageView) findViewById(R.id.repeatCustomerGrowthIcon);
        walkInCustomerCount = (TextView) findViewById(R.id.walkInCustomerCount);
        walkInCustomerGrowthPercentage = (TextView) findViewById(R.id.walkInCustomerGrowthPercentage);
        walkInCustomerGrowthIcon = (ImageView) findViewById(R.id.walkInCustomerGrowthIcon);

        //Dashboard Calender
        dashboardRange = (RadioGroup) findViewById(R.id.dashBoardRange);
        today = (RadioButton) findViewById(R.id.today);
        thisWeek = (RadioButton) findViewById(R.id.thisWeek);
        thisMonth = (RadioButton) findViewById(R.id.thisMonth);
        // This is checked before listeners() attaches the range listener, so no change event fires
        // here. daysRange is set by setupViews instead.
        today.setChecked(true);

        //Hot Sales
        hotSaleGroup = (RadioGroup) findViewById(R.id.hotSaleGroup);
        topProducts = (RadioButton) findViewById(R.id.topProducts);
        topCategories = (RadioButton) findViewById(R.id.topCategories);
        hotSalesList = (ListView) findViewById(R.id.hotSalesList);
    }


    private void listeners() {
        posLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundUtils.playClick();
                startActivity(new Intent(MainActivity.this, POSActivity.class));
            }
        });

        transactionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundUtils.playClick();
                startActivity(new Intent(MainActivity.this, TransactionsActivity.class));
            }
        });

        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundUtils.playClick();
                startActivity(new Intent(MainActivity.this, UserProfileActivity.class));
            }
        });

        // Switching between products and categories reloads only the hot-sale list, for the range
        // already stored in daysRange.
        hotSaleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                setHotSaleList(daysRange);
            }
        });

        dashboardRange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
                // selectedRange is set to the newly checked button. daysRange is then chosen by
                // testing each button's checked state, and 30 is the fallback when none of the
                // three matches.
                selectedRange = (RadioButton) findViewById(checkedId);
                if (today.isChecked()) {
                    daysRange = 1;
                } else if (thisWeek.isChecked()) {
                    daysRange = 7;
                } else if (thisMonth.isChecked()) {
                    daysRange = 30;
                } else {
                    daysRange = 30;
                }
                // Reloads the chart, the trend figures and the hot-sale list together for the new
                // range.
                setDashboardValues();
            }
        });
    }

    private void setupViews() {
        Menu menu = navigationView.getMenu();
        MenuItem nav_home = menu.findItem(R.id.nav_home);
        MenuItem nav_report = menu.findItem(R.id.nav_report);
        MenuItem nav_summary = menu.findItem(R.id.nav_summary);
        MenuItem nav_pos_settings = menu.findItem(R.id.nav_pos_settings);
        MenuItem nav_backup = menu.findItem(R.id.nav_backup);
        MenuItem nav_bill_settings = menu.findItem(R.id.nav_bill_settings);
        MenuItem nav_masters = menu.findItem(R.id.nav_masters);
        MenuItem nav_price_update = menu.findItem(R.id.nav_price_update);
        MenuItem nav_barcode = menu.findItem(R.id.nav_barcode);
        MenuItem nav_help = menu.findItem(R.id.nav_help);
        MenuItem nav_about = menu.findItem(R.id.nav_about);

        // Hides drawer items by the logged-in rights group. root and Admin keep every item, and a
        // group that matches no case also keeps every item. A null group throws
        // NullPointerException in a String switch; onCreate catches it, and the rest of this
        // method is then skipped.
        switch (AppData.employeeRightsGroup) {
            case "root":
                break;
            case "Admin":
                break;
            case "Manager":
                nav_pos_settings.setVisible(false);
                break;
            case "Cashier L1":
                nav_help.setVisible(false);
                nav_about.setVisible(false);
                nav_report.setVisible(false);
                nav_backup.setVisible(false);
                nav_pos_settings.setVisible(false);
                nav_bill_settings.setVisible(false);
                nav_home.setVisible(false);
                break;
            case "Cashier L2":
                nav_backup.setVisible(false);
                nav_report.setVisible(false);
                nav_pos_settings.setVisible(false);
                nav_bill_settings.setVisible(false);
                nav_help.setVisible(false);
                nav_about.setVisible(false);
                nav_home.setVisible(false);
                nav_summary.setVisible(false);
                break;
        }

        // Fills the drawer header with the employee fields from AppData.
        userDetail.setText(AppData.employeeName);
        department.setText(AppData.employeeDepartment);
        designation.setText(AppData.employeeDesignation);

        // Passing null removes the tint, so menu icons show in their own colours.
        navigationView.setItemIconTintList(null);

        // Matches the today button checked in initializeViews, so the first onResume loads hourly
        // data.
        daysRange = 1;
        initializeCharts();

        // Disabling the POS tile means its click listener does not start POSActivity for this
        // employee code.
        if (AppData.employeeCode.equals("Admin")) {
            posLayout.setEnabled(false);
        }
    }

    private void initializeCharts() {
        // Bar taps reach onValueSelected and onNothingSelected in this class, which only log them.
        barChart.setOnChartValueSelectedListener(this);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        // Value labels are drawn only while fewer than 60 entries are visible.
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setNoDataTextTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.lato_regular));

        HourAxisValueFormatter hourAxisValueFormatter = new HourAxisValueFormatter(barChart);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps axis labels on whole x steps, one per bar.
        xAxis.setGranularity(1);
        xAxis.setLabelCount(7);
        xAxis.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.lato_regular));
        // This formatter only applies until setBarChart sets the formatter that fits the chosen
        // range.
        xAxis.setValueFormatter(hourAxisValueFormatter);

        MyValueFormatter mvalueFormatter = new MyValueFormatter("");
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(mvalueFormatter);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Labels on both Y axes are hidden, and setBarChart hides them again each time. The 15
        // percent top space leaves room for values drawn above the tallest bar.
        leftAxis.setDrawLabels(false);
        leftAxis.setSpaceTop(15f);
        leftAxis.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.lato_regular));
        // Pinning the minimum at 0 keeps bars rising from the baseline even when every value is
        // small.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setValueFormatter(mvalueFormatter);
        rightAxis.setDrawLabels(false);
        rightAxis.setSpaceTop(15f);
        rightAxis.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.lato_regular));
        rightAxis.setAxisMinimum(0f);

        Legend l = barChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(14f);
        // Because the legend is disabled, the legend settings around this line have no visible
        // effect unless it is enabled again.
        l.setEnabled(false);
        l.setXEntrySpace(4f);
        l.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.lato_regular));
    }

    /**
     * Chooses an X axis formatter and a DBHelper query from daysRange, then either updates the
     * existing data set in place or builds the chart data the first time. It runs on every
     * dashboard refresh.
     */
    private void setBarChart() {
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawLabels(false);

        ArrayList<BarEntry> values = null;

        HourAxisValueFormatter hourAxisValueFormatter = new HourAxisValueFormatter(barChart);

        XAxis xAxis = barChart.getXAxis();

        // 1 gives today's hourly sales, 7 gives weekly sales, and any other value, including 30
        // and 0, gives monthly sales.
        if (daysRange == 1) {
            xAxis.setValueFormatter(hourAxisValueFormatter);
            values = dbHelper.getHourlySales(CalenderUtils.getCurrentDate("yyy-MM-dd"));
        } else if (daysRange == 7) {
            xAxis.setValueFormatter(new WeekAxisValueFormatter(barChart));
            values = dbHelper.getWeeklySales(CalenderUtils.getCurrentDate());
        } else {
            xAxis.setValueFormatter(new MonthAxisValueFormatter(barChart));
            values = dbHelper.getMonthlySales(CalenderUtils.getCurrentDate());
        }

        // After the first load the chart already holds one data set. Reusing it keeps its gradient
        // colours and label and swaps only the entries.
        if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);

            if (!AppData.showPriceInDashboard) {
                set1.setDrawValues(false);
            } else {
                set1.setDrawValues(true);
            }

            // Both notify calls are needed after replacing values: the data recomputes its min and
            // max, then the chart recomputes its axes.
            set1.setValues(values);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();

        } else {
            BarDataSet set1;

            // The label reads "Hourly Sale" whatever the range, but the legend that would show it
            // is disabled.
            set1 = new BarDataSet(values, "Hourly Sale");

            set1.setDrawIcons(true);

            if (!AppData.showPriceInDashboard) {
                set1.setDrawValues(false);
            } else {
                set1.setDrawValues(true);
            }

            int startColor1 = ContextCompat.getColor(MainActivity.this, android.R.color.holo_orange_light);
            int endColor1 = ContextCompat.getColor(MainActivity.this, android.R.color.holo_blue_dark);
            int startColor2 = ContextCompat.getColor(MainActivity.this, android.R.color.holo_blue_light);
            int endColor2 = ContextCompat.getColor(MainActivity.this, android.R.color.holo_purple);
            int startColor3 = ContextCompat.getColor(MainActivity.this, android.R.color.holo_orange_light);
            int endColor3 = ContextCompat.getColor(MainActivity.this, android.R.color.holo_green_dark);
            int startColor4 = ContextCompat.getColor(MainActivity.this, android.R.color.holo_green_light);
            int endColor4 = ContextCompat.getColor(MainActivity.this, android.R.color.holo_red_dark);
            int startColor5 = ContextCompat.getColor(MainActivity.this, android.R.color.holo_red_light);
            int endColor5 = ContextCompat.getColor(MainActivity.this, android.R.color.holo_orange_dark);

            // The chart cycles through these five gradients by bar index, so bar six reuses the
            // first gradient.
            List<GradientColor> gradientColors = new ArrayList<>();
            gradientColors.add(new GradientColor(startColor1, endColor1));
            gradientColors.add(new GradientColor(startColor2, endColor2));
            gradientColors.add(new GradientColor(startColor3, endColor3));
            gradientColors.add(new GradientColor(startColor4, endColor4));
            gradientColors.add(new GradientColor(startColor5, endColor5));

            set1.setGradientColors(gradientColors);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // With one x unit between bars, a width of 0.9 leaves a gap of 0.1 between neighbours.
            data.setBarWidth(0.9f);
            data.setValueTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.lato_regular));
            barChart.setData(data);
            barChart.invalidate();
        }
        // The animation redraws the chart in both branches, including the update branch, which
        // does not call invalidate itself.
        barChart.animateXY(1000, 1000);
    }

    private void setHotSaleList(int inputDayRange) {

        // The window starts at 00:00:00 of today. inputDayRange is passed on to the query, and
        // this method does not move the start date back the way setSaleTrend does.
        String startDate = CalenderUtils.getCurrentDate("yyyy-MM-dd") + " 00:00:00";
        String endDate = CalenderUtils.getCurrentDate();

        ArrayList<HotSaleModel> hotSaleLists;
        // listType tells the adapter which kind of list it gets: 1 for products and 2 for
        // categories. Whichever button is checked decides the query.
        int listType = 1;

        if (topProducts.isChecked()) {
            listType = 1;
            hotSaleLists = dbHelper.getHotSales(startDate, endDate, inputDayRange);
        } else {
            listType = 2;
            hotSaleLists = dbHelper.getHotCategories(startDate, endDate, inputDayRange);
        }

        // If building or attaching the adapter fails, the error is logged and the list keeps
        // whatever adapter it had before.
        try {
            hotSaleListAdapter = new HotSaleListAdapter(MainActivity.this, hotSaleLists, AppData.showPriceInDashboard, listType);
            hotSalesList.setAdapter(hotSaleListAdapter);
        } catch (Exception ex) {
            LogUtils.e(ex);
        }
    }

    /**
     * Sets the sale value, invoice count and the three customer counts, each with a growth percent
     * and an up or down arrow. All of them use one window that starts at the beginning of the
     * chosen range and ends now.
     */
    private void setSaleTrend(int inputDayRange) {
        String startDate = CalenderUtils.getCurrentDate("yyyy-MM-dd") + " 00:00:00";

        // Move the start back to the first day of the current week or month
        if (inputDayRange == 7) {
            // value is always zero or negative. If getDayOfWeek returns 4, value is -3 and the
            // start moves back three days to the day that returns 1.
            int day = CalenderUtils.getDayOfWeek(startDate);
            int value = (day - 1) * -1;
            startDate = CalenderUtils.addDay(startDate, value);
        } else if (inputDayRange == 30) {
            // For a month the same rule applies: on day 15, value is -14, so the start becomes the
            // 1st at 00:00:00. For a range of 1 the start stays today's midnight.
            int day = CalenderUtils.getDayOfMonth(startDate);
            int value = (day - 1) * -1;
            startDate = CalenderUtils.addDay(startDate, value);
        }

        // The list is read by position: 0 is the sale value, 1 is the invoice count and 2 is the
        // growth percent as a number string.
        ArrayList<String> saleTrend = dbHelper.getTodaySaleTrend(startDate, CalenderUtils.getCurrentDate(), inputDayRange);
        // When prices are hidden the value shows "--", but the count and the growth percent are
        // still shown.
        if (AppData.showPriceInDashboard) {
            saleValue.setText(saleTrend.get(0));
        } else {
            saleValue.setText("--");
        }

        saleCount.setText(String.format("#%s", saleTrend.get(1)));
        saleGrowthPercentage.setText(String.format("%s%%", saleTrend.get(2)));

        // A growth of exactly 0 counts as up, because the test is greater than or equal to zero.
        if (MathUtils.getFloat(saleTrend.get(2)) >= 0) {
            saleGrowthIcon.setImageDrawable(getResources().getDrawable(R.drawable.up));
        } else {
            saleGrowthIcon.setImageDrawable(getResources().getDrawable(R.drawable.down));
        }

        // The customer trend lists use index 0 for the count and index 2 for the growth percent.
        // Index 1 is not read here.
        ArrayList<String> newCustomers = dbHelper.getNewCustomersTrend(startDate, CalenderUtils.getCurrentDate(), inputDayRange);
        newCustomerCount.setText(String.format("# %s", newCustomers.get(0)));
        newCustomerGrowthPercentage.setText(String.format("%s%%", newCustomers.get(2)));

        if (MathUtils.getFloat(newCustomers.get(2)) >= 0) {
            newCustomerGrowthIcon.setImageDrawable(getResources().getDrawable(R.drawable.up));
        } else {
            newCustomerGrowthIcon.setImageDrawable(getResources().getDrawable(R.drawable.down));
        }

        ArrayList<String> repeatCustomers = dbHelper.getRepeatCustomersTrend(startDate, CalenderUtils.getCurrentDate(), inputDayRange);
        repeatCustomerCount.setText(String.format("# %s", repeatCustomers.get(0)));
        repeatCustomerGrowthPercentage.setText(String.format("%s%%", repeatCustomers.get(2)));

        if (MathUtils.getFloat(repeatCustomers.get(2)) >= 0) {
            repeatCustomerGrowthIcon.setImageDrawable(getResources().getDrawable(R.drawable.up));
        } else {
            repeatCustomerGrowthIcon.setImageDrawable(getResources().getDrawable(R.drawable.down));
        }

        ArrayList<String> walkInCustomers = dbHelper.getWalkInCustomersTrend(startDate, CalenderUtils.getCurrentDate(), inputDayRange);
        walkInCustomerCount.setText(String.format("# %s", walkInCustomers.get(0)));
        walkInCustomerGrowthPercentage.setText(String.format("%s%%", walkInCustomers.get(2)));

        if (MathUtils.getFloat(walkInCustomers.get(2)) >= 0) {
            walkInCustomerGrowthIcon.setImageDrawable(getResources().getDrawable(R.drawable.up));
        } else {
            walkInCustomerGrowthIcon.setImageDrawable(getResources().getDrawable(R.drawable.down));
        }
    }

    /**
     * The chart, the trends and the hot-sale list all read the same daysRange, so they always show
     * one range.
     */
    private void setDashboardValues() {
        setBarChart();
        setSaleTrend(daysRange);
        setHotSaleList(daysRange);
    }

    @Override
    protected void onResume() {
        // Runs on the first display and again on returning from any activity this one started, so
        // sales made elsewhere show up.
        setDashboardValues();
        super.onResume();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each item opens its screen, and logout asks for confirmation. An item with no branch
        // here, such as nav_home, does nothing. Returning true marks the item as selected.
        if (id == R.id.nav_report) {
            startActivity(new Intent(MainActivity.this, ReportsListActivity.class));
        } else if (id == R.id.nav_transactions) {
            startActivity(new Intent(MainActivity.this, TransactionsActivity.class));
        } else if (id == R.id.nav_summary) {
            startActivity(new Intent(MainActivity.this, SummaryActivity.class));
        } else if (id == R.id.nav_printer_config) {
            startActivity(new Intent(MainActivity.this, PrinterSettingsActivity.class));
        } else if (id == R.id.nav_scale_config) {
            startActivity(new Intent(MainActivity.this, WeighingScaleSettingsActivity.class));
        } else if (id == R.id.nav_pos_settings) {
            startActivity(new Intent(MainActivity.this, POSSettingsActivity.class));
        } else if (id == R.id.nav_backup) {
            startActivity(new Intent(MainActivity.this, DBSettingsActivity.class));
        } else if (id == R.id.nav_bill_settings) {
            startActivity(new Intent(MainActivity.this, BillSettingsActivity.class));
        } else if (id == R.id.nav_masters) {
            startActivity(new Intent(MainActivity.this, MastersListActivity.class));
        } else if (id == R.id.nav_price_update) {
            startActivity(new Intent(MainActivity.this, PriceUpdateActivity.class));
        } else if (id == R.id.nav_barcode) {
            startActivity(new Intent(MainActivity.this, BarcodePrintActivity.class));
        } else if (id == R.id.nav_help) {
            startActivity(new Intent(MainActivity.this, HelpActivity.class));
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(MainActivity.this, AboutActivity.class));
        } else if (id == R.id.nav_logout) {
            soundUtils.playPop();
            logoutAlert();
        }

        return true;
    }

    /**
     * Called only after logout is confirmed. It closes the weighing scale and resets the POS
     * selection, cart and customer fields so the next session starts empty.
     */
    private void clearPOSData() {
        ScaleJunction.getInstance(MainActivity.this).closeScale();

        POSActivity.selectedPriceGroup = null;
        POSActivity.selectedCategory = "All Categories";

        // The list is emptied before the field is nulled, so any other holder of the same list
        // reference also sees it empty.
        if (POSActivity.cartModelArrayList != null) {
            POSActivity.cartModelArrayList.clear();
        }

        POSActivity.cartModelArrayList = null;

        AppData.floorName = "";
        AppData.customerCode = "";
        AppData.customerName = "";
    }

    /**
     * Shows a title-less confirm dialog. Only the confirm button logs out, and cancel just closes
     * the dialog.
     */
    public void logoutAlert() {
        final Dialog dialog = new Dialog(MainActivity.this);
        // Because the dialog is cancelable, the back key closes it without logging out.
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_alert);

        Button confirmButton = (Button) dialog.findViewById(R.id.confirmButton);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPOSData();
                // Calling the superclass handler skips this class's onBackPressed, which would
                // otherwise open the dialog again instead of leaving.
                MainActivity.super.onBackPressed();
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is already closed does it play a
        // sound and ask for logout.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            soundUtils.playPop();
            logoutAlert();
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

        // Bar selection only writes the entry to the log, and no dashboard state changes.
        LogUtils.i("selected", e.toString());
    }

    @Override
    public void onNothingSelected() {
        LogUtils.i("Nothing selected");
    }


}
