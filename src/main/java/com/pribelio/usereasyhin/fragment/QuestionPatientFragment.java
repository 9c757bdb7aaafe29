/*
 * Collects who a consultation is for, either a baby (sex and birth date) or the mother (age and
 * due date), and keeps those answers in the stored ConsultPatientEntity. initViews wires the radio
 * groups, labels and wheel pickers, and onActivityCreated then loads the saved entity, so views
 * and adapters exist before loadConsultInfo touches them. Checking a subject radio relabels the
 * shared rows and rebuilds the year, month and day wheels with that subject's ranges. One bottom
 * panel (timeSelectLayout) serves as both the date picker and the age picker. Its complete button
 * commits whichever picker is showing and writes all four fields back to the entity.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.utils.UserOperationRecord;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.StringWheelAdapter;
import com.pribelio.usereasyhin.entity.ConsultPatientEntity;
import com.pribelio.usereasyhin.ui.wheel.WheelView;

import java.util.Calendar;

import org.apache.http.util.TextUtils;

public class QuestionPatientFragment extends UserBaseFragment {
    private int consultType; //提问对象(1-宝宝，2-妈妈)
    private int babySex;//宝宝性别(1-男 2-女)
    /**
     * Holds a date as year-month-day without zero padding, such as "2015-3-7"; an empty value or
     * "0000-00-00" shows as no date.
     */
    private String birthDate; //出生日期
    /**
     * 0 means no age chosen; updateMotherViews then leaves the age wheel where it is.
     */
    private int motherAge;
    private String pregnancyDate;

    private TextView consultObjText;
    private TextView ageOrSexText;
    RadioButton babyRadio;
    private RadioButton motherRadio;
    private TextView babySexText, motherAgeText;
    private RadioButton boyRadio, girlRadio;
    private RadioGroup babySexGroup, consultTypeGroup;
    private TextView birthText, selectedBirthText, selectBirthHintText;
    //日期选择控件
    WheelView yearWheel, monthWheel, dayWheel;
    private WheelView ageWheel;

    private StringWheelAdapter yearAdapter, ageAdapter;
    StringWheelAdapter monthAdapter, dayAdapter;
    /**
     * Always the item array most recently built by yearRange, so wheel positions can be turned
     * back into year labels.
     */
    String[] yearItems;
    View timeSelectLayout, datePickerLayout;

    /**
     * Sets the field directly: 1 opens the baby form and any other value the mother form when
     * loadConsultInfo runs.
     */
    public static QuestionPatientFragment newInstance(int consultType) {
        QuestionPatientFragment fragment = new QuestionPatientFragment();
        fragment.consultType = consultType;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are inflated and wired only when detachContentView returns null; the view
        // handed back is the superclass's result, not rootView itself.
        View rootView = detachContentView();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_question_patient, container, false);
            initViews(rootView);
            wrapWithStateLayout(rootView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadConsultInfo();
    }

    private void initViews(View rootView) {
        consultObjText = (TextView) rootView.findViewById(R.id.tv_consult_obj);
        ageOrSexText = (TextView) rootView.findViewById(R.id.tv_age_or_sex);
        babySexText = (TextView) rootView.findViewById(R.id.tv_baby_sex);

        motherAgeText = (TextView) rootView.findViewById(R.id.tv_mother_age);
        motherAgeText.setOnClickListener(this);

        birthText = (TextView) rootView.findViewById(R.id.tv_birth);
        selectedBirthText = (TextView) rootView.findViewById(R.id.tv_selected_birth);
        rootView.findViewById(R.id.layout_birthday).setOnClickListener(this);

        babySexGroup = (RadioGroup) rootView.findViewById(R.id.rg_babySex);
        boyRadio = (RadioButton) babySexGroup.findViewById(R.id.rb_boy);
        girlRadio = (RadioButton) babySexGroup.findViewById(R.id.rb_girl);
        babySexGroup.setOnCheckedChangeListener(this::onBabySexChecked);

        consultTypeGroup = (RadioGroup) rootView.findViewById(R.id.rg_consult);
        babyRadio = (RadioButton) consultTypeGroup.findViewById(R.id.rb_baby);
        motherRadio = (RadioButton) consultTypeGroup.findViewById(R.id.rb_mother);
        consultTypeGroup.setOnCheckedChangeListener(this::onConsultTypeChecked);

        timeSelectLayout = rootView.findViewById(R.id.layout_timeSelect);
        rootView.findViewById(R.id.tv_date_complete).setOnClickListener(this);

        selectBirthHintText = (TextView) rootView.findViewById(R.id.tv_select_birth);
        datePickerLayout = rootView.findViewById(R.id.ll_date_picker);
        yearWheel = (WheelView) rootView.findViewById(R.id.wheelView_year);
        monthWheel = (WheelView) rootView.findViewById(R.id.wheelView_month);
        dayWheel = (WheelView) rootView.findViewById(R.id.wheelView_day);

        // Starting ranges only; setupBabyDatePickers or setupMotherDatePickers replaces them once
        // a subject is chosen.
        yearAdapter = new StringWheelAdapter(getActivity(), yearRange(1980, 2015));
        monthAdapter = new StringWheelAdapter(getActivity(), monthItems(12));
        dayAdapter = new StringWheelAdapter(getActivity(), dayItems(31));

        setupWheel(yearWheel, yearAdapter);
        setupWheel(monthWheel, monthAdapter);
        setupWheel(dayWheel, dayAdapter);

        Calendar calendar = Calendar.getInstance();
        yearWheel.setCurrentItem(calendar.get(Calendar.YEAR) - 1960);
        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
        dayWheel.setCurrentItem(calendar.get(Calendar.DATE));

        yearWheel.addChangingListener(new YearChangeListener(this));
        monthWheel.addChangingListener(new MonthChangeListener(this));

        // Ages 18 to 45; getSelectedAge parses these labels back into numbers.
        ageAdapter = new StringWheelAdapter(getActivity(), ageItems());
        ageWheel = (WheelView) rootView.findViewById(R.id.wheelView_age);
        setupWheel(ageWheel, ageAdapter);
    }

    //宝宝性别变化
    private void onBabySexChecked(final RadioGroup radioGroup, final int checkedId) {
        // babySex is compared before and after, so programmatic checks from updateBabyViews that
        // match the loaded value do not write storage. For example, a stored sex of 0 falls to the
        // girl branch, which sets 2, and that differs from 0, so it is saved.
        int lastSex = babySex;
        if (checkedId == R.id.rb_boy) {
            babySex = 1;
            babySexText.setText("男孩");
        } else {
            babySex = 2;
            babySexText.setText("女孩");
        }
        // a sex picked after the date is saved too
        if (babySex != lastSex) {
            ConsultPatientEntity patientEntity = ConsultPatientEntity.load();
            patientEntity.setBabySex(babySex);
            ConsultPatientEntity.save(patientEntity);
        }
    }

    //提问对象(宝宝、妈妈)
    private void onConsultTypeChecked(final RadioGroup radioGroup, final int checkedId) {
        // The listener fires on programmatic setChecked calls too, so loadConsultInfo also adds a
        // record.
        UserOperationRecord.getInstance().addRecord(20017, 0);
        switchConsultType(checkedId);
    }

    //加载上次的问诊信息
    private void loadConsultInfo() {
        ConsultPatientEntity patientEntity = ConsultPatientEntity.load();
        birthDate = patientEntity.getBirthDate();
        pregnancyDate = patientEntity.getPregnancyDate();
        babySex = patientEntity.getBabySex();
        motherAge = patientEntity.getMotherAge();
        if (consultType == 1) {
            updateBabyViews();
        } else {
            updateMotherViews();
        }
    }

    //更新宝宝问诊信息界面
    private void updateBabyViews() {
        // RadioGroup reports a change only when the checked id changes. An already checked baby
        // radio therefore needs its pickers rebuilt here. Otherwise setChecked fires
        // onConsultTypeChecked, which rebuilds them and calls this method again with the radio now
        // checked.
        if (babyRadio.isChecked()) {
            setupBabyDatePickers();
        } else {
            babyRadio.setChecked(true);
        }
        // Any sex other than 1, including an unset 0, checks the girl radio.
        if (babySex == 1) {
            boyRadio.setChecked(true);
        } else {
            girlRadio.setChecked(true);
        }
        if (TextUtils.isEmpty(birthDate) || birthDate.equals("0000-00-00")) {
            selectedBirthText.setText("");
        } else {
            selectedBirthText.setText(birthDate);
        }
    }

    //更新妈妈问诊信息
    private void updateMotherViews() {
        // With no stored age this shows "0", which saveConsultInfo can still parse.
        motherAgeText.setText(motherAge + "");
        if (motherAge > 0) {
            // Example: age 30 is item "30" at index 12; an age outside 18 to 45 gives -1, so the
            // wheel falls back to 18.
            int selectIndex = ageAdapter.indexOf(motherAge + "");
            if (selectIndex != -1) {
                ageWheel.setCurrentItem(selectIndex);
            } else {
                ageWheel.setCurrentItem(0);
            }
        }

        if (motherRadio.isChecked()) {
            setupMotherDatePickers();
        } else {
            motherRadio.setChecked(true);
        }
        if (TextUtils.isEmpty(pregnancyDate) || pregnancyDate.equals("0000-00-00")) {
            selectedBirthText.setText("");
        } else {
            selectedBirthText.setText(pregnancyDate);
        }
    }

    /**
     * Both subjects share the same labels, rows and wheels, so each branch relabels them and sets
     * visibility, then refills the pickers and the stored values.
     */
    private void switchConsultType(int checkedId) {
        if (checkedId == R.id.rb_baby) {
            consultType = 1;
            consultObjText.setText("宝宝");
            UiUtils.setTextViewDrawable(getActivity(), ageOrSexText, R.mipmap.ic_edit_gender, 2);
            ageOrSexText.setText("宝宝性别");
            babySexGroup.setVisibility(View.VISIBLE);
            babySexText.setVisibility(View.VISIBLE);
            motherAgeText.setVisibility(View.GONE);

            UiUtils.setTextViewDrawable(getActivity(), birthText, R.mipmap.ic_edit_birth, 2);
            birthText.setText("宝宝出生日期");
            selectBirthHintText.setText("选择出生日期");
            // A visible age wheel means the shared panel is in age mode, which the baby form has
            // no use for, so the panel is closed.
            if (ageWheel.getVisibility() == View.VISIBLE) {
                timeSelectLayout.setVisibility(View.GONE);
            }
            setupBabyDatePickers();
            updateBabyViews();
        } else {
            consultType = 2;
            consultObjText.setText("妈妈");

            UiUtils.setTextViewDrawable(getActivity(), ageOrSexText, R.mipmap.ic_edit_mom_age, 2);
            ageOrSexText.setText("妈妈年龄");
            babySexText.setVisibility(View.GONE);
            babySexGroup.setVisibility(View.GONE);
            motherAgeText.setVisibility(View.VISIBLE);

            UiUtils.setTextViewDrawable(getActivity(), birthText, R.mipmap.ic_edit_pregnant, 2);
            birthText.setText("预产期");
            selectBirthHintText.setText("选择预产期");
            setupMotherDatePickers();
            updateMotherViews();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            // Opens the shared panel in date mode; the hint follows the checked radio rather than
            // consultType.
            case R.id.layout_birthday:
                timeSelectLayout.setVisibility(View.VISIBLE);
                if (consultTypeGroup.getCheckedRadioButtonId() == R.id.rb_baby) {
                    selectBirthHintText.setText("选择出生日期");
                } else {
                    selectBirthHintText.setText("选择预产期");
                }
                datePickerLayout.setVisibility(View.VISIBLE);
                ageWheel.setVisibility(View.GONE);
                break;
            // Opens the same panel in age mode by swapping which child is visible.
            case R.id.tv_mother_age:
                timeSelectLayout.setVisibility(View.VISIBLE);
                selectBirthHintText.setText("设置妈妈年龄");
                datePickerLayout.setVisibility(View.GONE);
                ageWheel.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_date_complete:
                timeSelectLayout.setVisibility(View.GONE);
                // Which picker is visible decides what is committed, since both live in the same
                // panel.
                if (datePickerLayout.getVisibility() == View.VISIBLE) {  //pick date
                    // Year label "2015年" becomes "2015-"; month index 2 and day index 6 add "3-7",
                    // giving "2015-3-7".
                    String dateStr = yearItems[yearWheel.getCurrentItem()].replace("年", "-") + (monthWheel.getCurrentItem() + 1) + "-" +
                            (dayWheel.getCurrentItem() + 1);
                    if (consultType == 1) {
                        birthDate = dateStr;
                    } else {
                        pregnancyDate = dateStr;
                    }
                    selectedBirthText.setText(dateStr);
                } else {//pick age
                    motherAge = getSelectedAge();
                    motherAgeText.setText(motherAge + "");
                }
                // Called after the panel is hidden; saveConsultInfo checks the visibility of the
                // date and age pickers, not of the panel, so the mode is still known.
                saveConsultInfo();
                break;
            default:
                break;
        }
    }

    private void setupBabyDatePickers() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // A birth date cannot be in the future. Years run from 1980 to the current year, with the
        // current year preselected. The months end at the current month and the days end at today.
        // On 7 March that gives months 1–3 and days 1–7. The wheel listeners widen them for an
        // earlier year or month.
        yearItems = yearRange(1980, year);
        yearAdapter.setItems(yearItems);
        monthAdapter.setItems(monthItems(month + 1));
        dayAdapter.setItems(dayItems(day));
        yearWheel.setViewAdapter(yearAdapter);
        monthWheel.setViewAdapter(monthAdapter);
        dayWheel.setViewAdapter(dayAdapter);
        // The last item is the current year, since the range ends there.
        yearWheel.setCurrentItem(yearItems.length - 1);
        monthWheel.setCurrentItem(month);
        // Calendar days start at 1 and wheel indices at 0.
        dayWheel.setCurrentItem(calendar.get(Calendar.DATE) - 1);
    }

    private void setupMotherDatePickers() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        // This is the day count of the current month, for example 28 for February in a non-leap
        // year. MonthChangeListener fits it when another month is chosen.
        int destSize = calendar.getActualMaximum(Calendar.DATE);
        // A due date may lie up to ten years ahead, and year - min selects the current year in
        // this range.
        int max = year + 10;
        int min = 1980;
        yearItems = yearRange(min, max);

        yearAdapter.setItems(yearItems);
        monthAdapter.setItems(monthItems(12));
        dayAdapter.setItems(dayItems(destSize));
        yearWheel.setViewAdapter(yearAdapter);
        monthWheel.setViewAdapter(monthAdapter);
        dayWheel.setViewAdapter(dayAdapter);
        yearWheel.setCurrentItem(year - min);
        monthWheel.setCurrentItem(month);
        dayWheel.setCurrentItem(calendar.get(Calendar.DATE) - 1);
    }

    /**
     * Shared look for every wheel: 18-size text, transparent background, no shadows, five rows
     * visible.
     */
    private void setupWheel(WheelView wheelView, StringWheelAdapter adapter) {
        adapter.setTextSize(18);
        wheelView.setWheelBackground(android.R.color.transparent);
        wheelView.setDrawShadows(false);
        wheelView.setVisibleItems(5);
        wheelView.setViewAdapter(adapter);
    }

    /**
     * Example: 1980 to 2015 gives 36 labels, "1980年" to "2015年". It also replaces yearItems, so
     * later lookups by wheel index use this range.
     */
    private String[] yearRange(int start, int end) {
        String[] years = new String[end - start + 1];

        for (int i = 0, j = start; j <= end; i++, j++) {
            years[i] = j + "年";
        }
        yearItems = years;
        return years;
    }

    /**
     * Plain numbers with no suffix, so the date string gets bare month digits.
     */
    String[] monthItems(int size) {
        String[] months = new String[size];
        for (int i = 0; i < size; i++) {
            months[i] = (i + 1) + "";
        }
        return months;
    }

    /**
     * The "日" suffix is dropped when building dates, because only the wheel index is used.
     */
    String[] dayItems(int size) {
        String[] days = new String[size];
        for (int i = 0; i < size; i++) {
            days[i] = (i + 1) + "日";
        }
        return days;
    }

    private String[] ageItems() {
        String[] ages = new String[28];
        for (int i = 0; i < ages.length; i++) {
            ages[i] = (i + 18) + "";
        }
        return ages;
    }

    /**
     * Loads the entity, overwrites all four fields from this fragment's state and saves it, so the
     * fields of the subject not on screen are written back as last loaded or edited.
     */
    private void saveConsultInfo() {
        if (consultType == 1) {//baby
            // Rebuilds the birth date from the wheels whenever the date picker is showing, even if
            // onClick already set it.
            if (datePickerLayout.getVisibility() == View.VISIBLE) {
                birthDate = yearItems[yearWheel.getCurrentItem()].replace("年", "-") + (monthWheel.getCurrentItem() + 1) + "-" +
                        (dayWheel.getCurrentItem() + 1);
                selectedBirthText.setText(birthDate);
            }
        } else {
            if (ageWheel.getVisibility() == View.VISIBLE) {
                motherAgeText.setText(getSelectedAge() + "");
            }
            // Parses the shown text, which updateMotherViews or the age picker fill with digits; a
            // non-numeric text would make Integer.valueOf throw.
            motherAge = Integer.valueOf(motherAgeText.getText().toString());
        }
        ConsultPatientEntity patientEntity = ConsultPatientEntity.load();
        patientEntity.setBirthDate(birthDate);
        patientEntity.setBabySex(babySex);
        patientEntity.setMotherAge(motherAge);
        patientEntity.setPregnancyDate(pregnancyDate);
        ConsultPatientEntity.save(patientEntity);
    }

    private int getSelectedAge() {
        // The label at the wheel index, such as "18" at index 0, is parsed; a null label yields 0.
        CharSequence ageItem = ageAdapter.getItemText(ageWheel.getCurrentItem());
        if (ageItem != null) {
            return Integer.valueOf(ageItem.toString());
        }
        return 0;
    }

    /**
     * Returns 1 or 2 as last set by newInstance or switchConsultType.
     */
    public int getPatientType() {
        return consultType;
    }
}
