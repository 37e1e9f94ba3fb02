/*
 * Collects four profile fields (sex, birthday, city and reading preference) and hands them back to
 * the caller as RESULT_OK extras once none of them still shows 未设置. Sex comes from a bottom
 * dialog, birthday from a date wheel built in initData, and preference from
 * ChoosePreferenceActivity under request code 20017. City needs province, city and district lists,
 * which a background thread parses from the province.json asset. The main-thread handler starts
 * that thread on MSG_START_LOAD and sets dataLoaded on MSG_LOAD_DONE, and the city row opens its
 * picker only after that flag is set.
 */
package com.ixrorix.plamreading.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

import com.ixrorix.plamreading.utils.DialogHelper;

import com.ixrorix.plamreading.bean.personal.Province;

import com.ixrorix.plamreading.utils.AssetReader;

import com.ixrorix.plamreading.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

public class CompleteMaterialActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private ImageView moreButton;
    private TextView confirmText;

    private LinearLayout sexLayout;
    private TextView sexText;
    private LinearLayout birthdayLayout;
    private TextView birthdayText;
    private LinearLayout cityLayout;
    private TextView cityText;
    private LinearLayout preferenceLayout;
    private TextView preferenceText;

    private Dialog sexDialog;
    private TextView maleText;
    private TextView femaleText;
    private TextView otherText;
    private Button cancelButton;
    private Button submitButton;

    private TimePickerView birthdayPicker;

    /**
     * Feeds the first wheel of the city picker; index i here matches index i in cityNames and
     * districtNames, because loadCityData fills all three in one pass over the same province
     * order.
     */
    private ArrayList<Province> provinces = new ArrayList<>();

    /**
     * cityNames.get(i) holds the city names of provinces.get(i), in the order its cities were
     * parsed.
     */
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();

    /**
     * districtNames.get(i).get(j) holds the districts of city j in province i; a city without
     * districts gets a single empty string, so the third wheel always has one entry to select.
     */
    private ArrayList<ArrayList<ArrayList<String>>> districtNames = new ArrayList<>();

    /**
     * Set on the first MSG_START_LOAD and never cleared, so later start messages, such as the one
     * a city tap sends while loading is still running, start no second thread.
     */
    private Thread loadThread;

    private static final int MSG_START_LOAD = 1;
    private static final int MSG_LOAD_DONE = 2;
    private static final int MSG_LOAD_FAILED = 3;

    /**
     * Written only in handleMessage after the load thread posts MSG_LOAD_DONE, so by the time it
     * is true the three picker lists have been fully built.
     */
    private boolean dataLoaded = false;

    /**
     * Holds the preference_data extra from ChoosePreferenceActivity and is passed on unchanged in
     * this screen's result; it stays empty until that screen returns RESULT_OK.
     */
    private String preferenceData = "";


    /**
     * Built without a Looper argument while the activity is constructed, so its callback runs on
     * the main thread; this keeps the loadThread check and the dataLoaded write on one thread.
     * MSG_LOAD_FAILED falls to the default branch and changes nothing, and returning false lets
     * the Handler's own handleMessage run after this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_LOAD:
                    if (loadThread == null) {
                        loadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadCityData();
                            }
                        });
                        loadThread.start();
                    }

                    break;

                case MSG_LOAD_DONE:
                    dataLoaded = true;
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    );

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_complete_meterial);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        // initViews must run first because initData and initListeners use the views it looks up;
        // reLoadData then starts the city load so the data is usually ready before the city row is
        // tapped.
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
        confirmText = findViewById(R.id.navigation_checkAll);


        sexLayout = findViewById(R.id.ll_setting_sex);
        sexText = findViewById(R.id.tv_sex);
        birthdayLayout = findViewById(R.id.ll_setting_birthday);
        birthdayText = findViewById(R.id.tv_birthday);
        cityLayout = findViewById(R.id.ll_setting_city);
        cityText = findViewById(R.id.tv_city);
        preferenceLayout = findViewById(R.id.ll_setting_preference);
        preferenceText = findViewById(R.id.tv_preference);


        // The option views below are looked up on dialogView because they belong to the dialog
        // layout, not the activity's content.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_sex, null);
        sexDialog = DialogHelper.createDialog(this, dialogView, DialogHelper.DialogPosition.BOTTOM);

        maleText = dialogView.findViewById(R.id.tv_male);
        femaleText = dialogView.findViewById(R.id.tv_female);
        otherText = dialogView.findViewById(R.id.tv_other);
        cancelButton = dialogView.findViewById(R.id.btnCancel);
        submitButton = dialogView.findViewById(R.id.btnSubmit);

    }

    private void setupTitle() {
        titleText.setText("我的资料");
        moreButton.setVisibility(View.GONE);
        confirmText.setVisibility(View.VISIBLE);
        confirmText.setText("确定");
    }

    protected void initData() {
        setupTitle();
        buildBirthdayPicker();

    }

    protected void initListeners() {
        confirmText.setOnClickListener(this);
        backButton.setOnClickListener(this);

        maleText.setOnClickListener(this);
        femaleText.setOnClickListener(this);
        otherText.setOnClickListener(this);

        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        preferenceLayout.setOnClickListener(this);

    }

    @Override
    public void reLoadData() {
        handler.sendEmptyMessage(MSG_START_LOAD);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.navigation_checkAll:
                // The check compares the shown text, so a field counts as filled once its TextView
                // no longer reads 未设置; for preference that happens when onActivityResult writes
                // 已选择.
                if (TextUtils.equals(sexText.getText(), "未设置")
                        || TextUtils.equals(birthdayText.getText(), "未设置")
                        || TextUtils.equals(cityText.getText(), "未设置")
                        || TextUtils.equals(preferenceText.getText(), "未设置")) {
                    ToastUtils.show(MainApplication.getInstance(), "您还有资料信息未补充完整");
                } else {
                    // Sex, birthday and city go back as the CharSequence each TextView shows, for
                    // example a birthday of 19950307; preference goes back as the raw string kept
                    // from ChoosePreferenceActivity.
                    Intent intent = new Intent();
                    intent.putExtra("user_sex", sexText.getText());
                    intent.putExtra("user_birthday", birthdayText.getText());
                    intent.putExtra("user_city", cityText.getText());
                    intent.putExtra("preference_data", preferenceData);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
            case R.id.ll_setting_sex:
                sexDialog.show();

                break;
            // Each option copies its own label into sexText, so the stored value is whatever text
            // the dialog layout shows for that choice.
            case R.id.tv_male:
                sexText.setText(maleText.getText());
                sexDialog.dismiss();
                break;
            case R.id.tv_female:
                sexText.setText(femaleText.getText());
                sexDialog.dismiss();
                break;
            case R.id.tv_other:
                sexText.setText(otherText.getText());
                sexDialog.dismiss();
                break;
            case R.id.ll_setting_birthday:
                if (birthdayPicker != null) {
                    birthdayPicker.show();
                }

                break;
            // Cancel and submit both only close the dialog, because the choice is already written
            // to sexText when an option is tapped.
            case R.id.btnCancel:
                sexDialog.dismiss();
                break;
            case R.id.btnSubmit:
                sexDialog.dismiss();
                break;
            case R.id.ll_setting_city:
                // Before MSG_LOAD_DONE the tap only shows a toast and resends the start message,
                // which starts nothing while loadThread is set; the user taps again once loading
                // has ended.
                if (dataLoaded) {
                    showCityPicker();
                } else {
                    ToastUtils.show(MainApplication.getInstance(), "正在初始化城市数据");
                    handler.sendEmptyMessage(MSG_START_LOAD);

                }

                break;
            case R.id.ll_setting_preference:
                Intent intent = new Intent(this, ChoosePreferenceActivity.class);
                // 20017 ties this launch to the matching case in onActivityResult.
                startActivityForResult(intent, 20017);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20017:

                if (resultCode == RESULT_OK) {
                    // Only RESULT_OK updates the field; a cancelled choice leaves preferenceText
                    // and preferenceData as they were.
                    preferenceData = data.getStringExtra("preference_data");
                    preferenceText.setText("已选择");
                }

                break;
        }

    }

    /**
     * A new picker is built on every call and fed the three parallel lists, so the wheel indices
     * it reports index straight into them.
     */
    private void showCityPicker() {
        OptionsPickerView cityPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String cityName = provinces.get(options1).getName() +
                        cityNames.get(options1).get(options2) + districtNames.get(options1).get(options2).get(options3);

                // The three names are joined with no separator: province X, city Y and district Z
                // give XYZ, and a city whose district list is the single empty string gives just
                // XY.
                cityText.setText(cityName);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(0xff000000)
                .setTextColorCenter(0xff000000)
                .setContentTextSize(20)
                .build();


        cityPicker.setPicker(provinces, cityNames, districtNames);

        cityPicker.show();
    }

    /**
     * Runs on the load thread: reads province.json, parses it, then flattens each province into
     * one row of cityNames and one row of districtNames before posting MSG_LOAD_DONE. If parsing
     * stops part way, the provinces read so far are still used and MSG_LOAD_DONE is still sent.
     */
    private void loadCityData() {
        ArrayList<Province> provinces = parseProvinces(new AssetReader().readAsset(this, "province.json"));

        // The field is replaced by the parsed list, while cityNames and districtNames are appended
        // to below in the same province order.
        this.provinces = provinces;

        for (int i = 0; i < provinces.size(); i++) {
            ArrayList<String> city = new ArrayList<>();
            ArrayList<ArrayList<String>> district = new ArrayList<>();

            for (int j = 0; j < provinces.get(i).getCities().size(); j++) {
                city.add(provinces.get(i).getCities().get(j).getName());
                ArrayList<String> cityDistricts = new ArrayList<>();
                // A null or empty district list becomes a list holding one empty string, so index
                // 0 of the third wheel still resolves in showCityPicker.
                if (provinces.get(i).getCities().get(j).getDistricts() == null ||
                        provinces.get(i).getCities().get(j).getDistricts().size() == 0) {
                    cityDistricts.add("");
                } else {
                    for (int k = 0; k < provinces.get(i).getCities().get(j).getDistricts().size(); k++) {
                        cityDistricts.add(provinces.get(i).getCities().get(j).getDistricts().get(k));
                    }
                }

                district.add(cityDistricts);
            }
            cityNames.add(city);
            districtNames.add((district));
        }

        handler.sendEmptyMessage(MSG_LOAD_DONE);
    }

    /**
     * The wheel shows year, month and day only, opens on today, and is limited to 23 January 1990
     * through the current time, since Calendar months count from zero and endDate keeps the time
     * it was created with.
     */
    private void buildBirthdayPicker() {

        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1990, 0, 23);
        Calendar endDate = Calendar.getInstance();

        birthdayPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date is stored only as display text, which is also the form the
                // result extra carries.
                birthdayText.setText(formatDate(date));
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false).setDividerColor(0xff444444).setContentSize(21)


                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView((ViewGroup) null)
                .build();


    }

    /**
     * 格式化日期
     *
     * @param date
     * @return yyyyMMdd
     */
    private String formatDate(Date date) {

        // For example, 7 March 1995 formats as 19950307; a new formatter is made on each call and
        // uses the default locale.
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }


    /**
     * Each array element is turned back into a JSON string and mapped to Province by Gson. Any
     * exception ends the loop, is logged and posts MSG_LOAD_FAILED, and the provinces parsed
     * before it are still returned, so malformed text gives a short or empty list.
     */
    public ArrayList<Province> parseProvinces(String jsonString) {
        ArrayList<Province> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonString);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                list.add(gson.fromJson(array.optJSONObject(i).toString(), Province.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
        }

        return list;
    }
}
