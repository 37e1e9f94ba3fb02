/*
 * Runs the daily check-in screen: a button that posts a check-in to the server, a calendar marking
 * past check-in days, and a dialog announcing the voucher reward. On start, reLoadData sends two
 * independent POSTs, a status query through performCheckin and a record fetch through
 * loadCheckinRecord, and their answers update the button, the counter text and the calendar
 * decorators. A successful check-in shows the dialog, fetches the record again so the new day is
 * marked, and asks PublicApiUtils to refresh the user's money. Both requests carry the same
 * verify, key, uid and token fields.
 */
package com.ixrorix.plamreading.activity.personal;

import android.app.Dialog;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.view.RippleIntroView;

import com.ixrorix.plamreading.utils.LogUtil;

import com.ixrorix.plamreading.utils.DialogHelper;

import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.publics.StaticKey;

import com.ixrorix.plamreading.publics.NetParams;

import com.ixrorix.plamreading.utils.ViewsUtils;

import com.ixrorix.plamreading.utils.ToastUtils;

import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;

import com.ixrorix.plamreading.api.ApiResponse;

import com.ixrorix.plamreading.custom_views.DayDecorator;
import com.ixrorix.plamreading.custom_views.EventDecorator;
import com.ixrorix.plamreading.custom_views.HighlightDecorator;
import com.ixrorix.plamreading.custom_views.SelectionDecorator;
import com.ixrorix.plamreading.custom_views.TodayDecorator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyCheckinActivity extends BaseActivity implements View.OnClickListener, OnDateSelectedListener {
    private ImageView backButton;
    private TextView titleText;
    private ImageView moreButton;
    private RippleIntroView rippleView;
    private Button checkinButton;
    private TextView checkinCountText;
    private TextView awardText;
    private MaterialCalendarView calendarView;
    /**
     * Final and shared with onDateSelected, which points it at each date the user taps.
     */
    private final SelectionDecorator selectionDecorator = new SelectionDecorator();
    private View dialogView;
    private Dialog checkinDialog;
    private TextView voucherText;
    private FrameLayout dialogLayout;
    private FrameLayout dialogBackground;

    /**
     * Starts with an empty set and receives the rd1 and rd2 days from each successful record
     * response.
     */
    private HighlightDecorator highlightDecorator;


    /**
     * TYPE_QUERY only reads today's status; TYPE_CHECKIN adds act=checkin, so the same endpoint
     * records a check-in and answers with the same fields.
     */
    private static final String TYPE_QUERY = "1";
    private static final String TYPE_CHECKIN = "2";

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_dailycheckin);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        initViews();
        initData();
        initListeners();
        reLoadData();
    }

    @Override
    public void doSomethingOnResume() {
    }

    protected void initViews() {
        backButton = findViewById(R.id.navigation_back);
        titleText = findViewById(R.id.navigation_title);
        moreButton = findViewById(R.id.navigation_more);
        rippleView = findViewById(R.id.rippleIntroView);
        checkinButton = findViewById(R.id.bt_checkin);
        checkinCountText = findViewById(R.id.tv_checkinNum);
        awardText = findViewById(R.id.tv_awardSpecial);
        calendarView = findViewById(R.id.calendarView);

        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_checkin_succeed, null);

        dialogBackground = dialogView.findViewById(R.id.ff_background);
        dialogLayout = dialogView.findViewById(R.id.fl_dialogCheckIn);
        voucherText = dialogView.findViewById(R.id.tv_checkVouchers);

        // Built once here and reused for every successful check-in; onDestroy dismisses and nulls
        // it, and the null checks elsewhere rely on that.
        checkinDialog = DialogHelper.createDialog(this, dialogView, DialogHelper.DialogPosition.CENTER);
        checkinDialog.setCancelable(true);

    }

    protected void initData() {
        setupTitle();
        // The calendar opens with today selected, and the listener set here keeps
        // selectionDecorator in step with later taps.
        calendarView.setOnDateChangedListener(this);
        calendarView.setShowOtherDates(7);

        Calendar calendar = Calendar.getInstance();
        calendarView.setSelectedDate(calendar.getTime());
        calendarView.setSelected(false);

        highlightDecorator = new HighlightDecorator(this, new HashSet<CalendarDay>());
        // These four stay attached for the activity's life; each successful record response adds
        // one more EventDecorator on top.
        calendarView.addDecorators(
                new TodayDecorator(this),
                new DayDecorator(),
                selectionDecorator,
                highlightDecorator
        );
    }

    private void setupTitle() {
        titleText.setText("每日签到");
        moreButton.setVisibility(View.INVISIBLE);
    }

    protected void initListeners() {
        checkinButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // dialogLayout is part of the dialog view, so a tap on it reaches onClick and closes the
        // dialog.
        dialogLayout.setOnClickListener(this);
    }

    @Override
    public void reLoadData() {
        // The two requests go out back to back without waiting on each other, so their answers may
        // arrive in either order; both write checkinCountText, and the later one sets what is
        // shown.
        performCheckin(TYPE_QUERY);
        loadCheckinRecord();
    }

    private void performCheckin(final String type) {
        // verify comes from NetParams.getProofReadingTime() and key is derived from it, so each
        // request computes its own pair at send time.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MainApplication.getInstance().getUid();
        String token = MainApplication.getInstance().getToken();

        Map<String, String> map = new HashMap<>();
        map.put("verify", verify);
        map.put("key", key);
        map.put("uid", uid);
        map.put("token", token);
        map.put("source", "2");
        if (type.equals(TYPE_CHECKIN)) {
            map.put("act", "checkin");
        }

        LogUtil.d(map.toString());

        JsonPostRequest postRequest = new JsonPostRequest(Request.Method.POST, "https://api.bookapp.example/p/member_checkin.php", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                final ApiResponse apiResponse = new ApiResponse(response);
                LogUtil.d(response);
                // checkin and checkinc fill the two slots of checkDayState, with checkinc first,
                // and isin is compared with "0" and "1" below.
                if (apiResponse.isSuccess()) {
                    JSONObject data = apiResponse.getData();
                    String totalCheckin = data.optString("checkin");
                    String checkinCount = data.optString("checkinc");
                    String isCheck = data.optString("isin");
                    switch (type) {
                        case TYPE_QUERY:
                            // "0" leaves the button enabled with the ripple running; "1" disables
                            // it and shows the counts. Any other value changes nothing on screen.
                            if (isCheck.equals("0")) {
                                checkinButton.setText(getString(R.string.noCheck));
                                rippleView.startRipple();
                                checkinButton.setClickable(true);
                            } else if (isCheck.equals("1")) {
                                checkinButton.setText(getString(R.string.hasCheck));
                                checkinCountText.setText(String.format(getString(R.string.checkDayState), checkinCount, totalCheckin));
                                rippleView.stopRipple();
                                checkinButton.setClickable(false);
                            }
                            break;

                        case TYPE_CHECKIN:
                            // dam fills the voucher amount in the dialog text.
                            String voucher = data.optString("dam");
                            String msg = data.optString("msg");

                            // The button is disabled from this answer alone, without a new status
                            // query, because the server has just confirmed the check-in.
                            checkinButton.setText(getString(R.string.hasCheck));
                            voucherText.setText(String.format(getString(R.string.vouchersAward), voucher));
                            checkinCountText.setText(String.format(getString(R.string.checkDayState), checkinCount, totalCheckin));
                            checkinButton.setClickable(false);
                            // Showing a dialog on a finishing activity's window can throw a
                            // BadTokenException, so it is skipped then, and so it is once
                            // onDestroy has cleared the dialog (a late answer after a rotation).
                            if (null != checkinDialog && !isFinishing()) {
                                checkinDialog.show();
                            }

                            rippleView.stopRipple();


                            // Fetching the record again marks the new day on the calendar and
                            // rewrites the counters from the record response.
                            loadCheckinRecord();

                            // The user's coins and vouchers are fetched again, so every screen
                            // showing them is told.
                            PublicApiUtils.refreshMoney(DailyCheckinActivity.this);


                            break;
                    }
                } else {
                    // A relogin result code starts an automatic login instead of a toast; any
                    // other failure shows the server's own message.
                    if (apiResponse.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                        PublicApiUtils.autoLogin(DailyCheckinActivity.this);
                    } else {
                        ToastUtils.showToast(apiResponse.getMessage().concat(""));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as a timeout or a failed connection, gives the same
                // generic toast and leaves the button as it was.
                ToastUtils.showToast(getString(R.string.network_error));
            }
        }
        );
        RequestManager.getInstance(this).add(postRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing before the window goes away avoids a leaked-window error, and nulling the
        // field makes a late check-in answer skip show().
        if (null != checkinDialog && checkinDialog.isShowing()) {
            checkinDialog.dismiss();
        }
        checkinDialog = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;

            case R.id.bt_checkin:
                // When ViewsUtils.isFastClick() returns true the tap is ignored and no check-in is
                // posted.
                if (!ViewsUtils.isFastClick()) {
                    performCheckin(TYPE_CHECKIN);
                }

                break;

            case R.id.fl_dialogCheckIn:
                // The null check matters because onDestroy clears the field.
                if (null != checkinDialog && checkinDialog.isShowing()) {
                    checkinDialog.dismiss();
                }

                break;
        }
    }

    private void loadCheckinRecord() {
        // Same auth fields as performCheckin, but without source or act, so this endpoint only
        // reads.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MainApplication.getInstance().getUid();
        String token = MainApplication.getInstance().getToken();

        Map<String, String> map = new HashMap<>();
        map.put("verify", verify);
        map.put("key", key);
        map.put("uid", uid);
        map.put("token", token);
        JsonPostRequest postRequest = new JsonPostRequest(Request.Method.POST, "https://api.bookapp.example/p/member_checkin_record.php", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d(response);
                ApiResponse apiResponse = new ApiResponse(response);

                // A failed response leaves the calendar and counters untouched, and the error
                // listener below is empty, so a network failure here shows nothing.
                if (apiResponse.isSuccess()) {
                    JSONObject data = apiResponse.getData();
                    // Dates are expected as yyyy-MM-dd. An entry that fails to read or parse is
                    // skipped, and the rest are still marked. Without the array no day is marked.
                    JSONArray array = data.optJSONArray("checkin_date");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    List<CalendarDay> dates = new ArrayList<>();
                    CalendarDay calendarDay = null;
                    for (int i = 0; array != null && i < array.length(); i++) {
                        try {
                            calendarDay = CalendarDay.from(simpleDateFormat.parse(array.getString(i)));
                            dates.add(calendarDay);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    }
                    // Each successful response adds another EventDecorator with its dates, and
                    // earlier ones stay attached.
                    calendarView.addDecorators(
                            new EventDecorator(Color.parseColor("#ea5514"), dates));


                    String startDate = data.optString("rd1");
                    String endDate = data.optString("rd2");

                    // highlightDays ends with zero, one or two days. If rd1 fails to parse neither is added,
                    // and if only rd2 fails just rd1 is kept.
                    List<CalendarDay> highlightDays = new ArrayList<>();
                    try {
                        highlightDays.add(CalendarDay.from(simpleDateFormat.parse(startDate)));
                        highlightDays.add(CalendarDay.from(simpleDateFormat.parse(endDate)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The cast holds because highlightDays was created as an ArrayList.
                    highlightDecorator.setDates((ArrayList<CalendarDay>) highlightDays);

                    // Redraws the calendar so the highlight dates just set on highlightDecorator
                    // take effect.
                    calendarView.invalidateDecorators();

                    String totalCheckin = data.optString("checkin");
                    String checkinCount = data.optString("checkinc");

                    checkinCountText.setText(String.format(getString(R.string.checkDayState), checkinCount, totalCheckin));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        RequestManager.getInstance(this).add(postRequest);
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        //If you change a decorate, you need to invalidate decorators
        selectionDecorator.setDate(date.getDate());
        widget.invalidateDecorators();
    }
}
