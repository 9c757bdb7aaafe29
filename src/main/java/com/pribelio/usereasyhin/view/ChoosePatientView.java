/*
 * A wrapping row of selectable patient avatars: one per stored baby, then the mother, then an add
 * button. refresh rebuilds the list from BabyManager and UserManager, selects the mother and
 * redraws every item. Clicking an item selects its consulter and redraws, while clicking the add
 * item opens the add-baby screen. Each item view carries its consulter as its tag and the add item
 * has none, which is how onClick tells them apart. The add button is left out once the list holds
 * six entries.
 */
package com.pribelio.usereasyhin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AddBabyActivity;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.entity.BabyConsulter;
import com.pribelio.usereasyhin.entity.Consulter;
import com.pribelio.usereasyhin.entity.MomConsulter;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.wefika.flowlayout.FlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择就诊人视图
 */
public class ChoosePatientView extends FlowLayout implements View.OnClickListener {

    /**
     * Points at one object in consulters; refresh replaces it with the new mother entry.
     */
    private Consulter selectedConsulter;
    private List<Consulter> consulters = new ArrayList<>();

    public ChoosePatientView(Context context) {
        this(context, null);
    }

    public ChoosePatientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoosePatientView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Data is loaded in the constructor, so BabyManager and UserManager must be ready when
        // this view is inflated.
        refresh();
    }

    public void refresh() {
        loadConsulters();
        renderConsulters();
    }

    /**
     * 加载就诊人
     */
    private void loadConsulters() {
        // Clearing first keeps repeated refresh calls from adding duplicate entries.
        consulters.clear();
        List<Baby> myBabies = BabyManager.getBabies();
        // A null baby list is treated as no babies.
        int babyCount = myBabies == null ? 0 : myBabies.size();
        for (int i = 0; i < babyCount; i++) {
            BabyConsulter babyConsulter = new BabyConsulter();
            Baby baby = myBabies.get(i);
            babyConsulter.id = baby.getBabyId();
            babyConsulter.name = baby.getName();
            babyConsulter.date = baby.getBirthday();
            babyConsulter.avatar = baby.getAvatarUrl();
            babyConsulter.gender = baby.getGender();
            consulters.add(babyConsulter);
        }
        // The personal info is used without a null check, so it must be available whenever refresh
        // runs.
        GetPersonalInfoRequest.PersonalInfoEntity personalInfo = UserManager.getPersonalInfo();
        MomConsulter momConsulter = new MomConsulter();
        momConsulter.id = personalInfo.getUin();
        momConsulter.age = personalInfo.getAge();
        momConsulter.avatar = personalInfo.getHeadUrl();
        momConsulter.date = personalInfo.getExpectedDay();
        momConsulter.name = personalInfo.getClientName();
        consulters.add(momConsulter);
        // After each refresh the mother is the selected consulter, whichever one was selected
        // before.
        selectedConsulter = momConsulter;
    }

    /**
     * 渲染就诊人
     */
    private void renderConsulters() {
        removeAllViews();
        // Six entries means five babies plus the mother. With 3 babies there are 4 entries,
        // itemCount is 5, and index 4 becomes the add button.
        boolean limitBabyCount = consulters.size() == 6;
        int itemCount = limitBabyCount ? consulters.size() : (consulters.size() + 1);
        for (int i = 0; i < itemCount; i++) {
            Consulter consulter = null;
            if (!limitBabyCount && i == (itemCount - 1)) {
                // 添加按钮
            } else {
                consulter = consulters.get(i);
            }
            View view = View.inflate(getContext(),
                    R.layout.view_consulter, null);
            LayoutParams fParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            addView(view, fParams);
            CircleImageView imageView = (CircleImageView) view
                    .findViewById(R.id.image);
            TextView textView = (TextView) view
                    .findViewById(R.id.text_name);
            // onClick matches R.id.layout_consulter, so the root of the view_consulter layout must
            // carry that id for clicks to do anything.
            view.setOnClickListener(this);
            int grayColor = Color.parseColor("#9B9B9B");
            if (consulter != null) {
                if (consulter instanceof MomConsulter) {
                    ImageLoader.loadImage(imageView, consulter.avatar);
                } else {
                    ImageLoader.loadBabyImage(imageView, consulter.avatar);
                }
                textView.setText(consulter.name);
                view.setTag(consulter);
                // Consulter.equals decides which item gets the highlighted red border.
                if (consulter.equals(selectedConsulter)) {
                    imageView.setBorderWidth(EHUtils.dipToPx(2));
                    imageView.setBorderColor(ContextCompat.getColor(getContext(),
                            R.color.eh_red));
                    imageView.setAlpha(1f);
                    textView.setTextColor(ContextCompat.getColor(getContext(),
                            R.color.eh_red));
                } else {
                    // The unselected border width is 1 raw pixel, not converted from dp like the
                    // selected one.
                    imageView.setBorderWidth(1);
                    imageView.setBorderColor(grayColor);
                    imageView.setAlpha(0.5f);
                    textView.setTextColor(grayColor);
                }
            } else {
                textView.setText("添加");
                textView.setTextColor(grayColor);
                imageView.setImageResource(R.drawable.btn_add);
            }
        }
    }

    public Consulter getSelectedConsulter() {
        return selectedConsulter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_consulter:
                // A null tag marks the add item, which never gets a consulter tag.
                Consulter consulter = (Consulter) view.getTag();
                if (consulter == null) {
                    // The context must be an Activity; the add-baby screen is opened with request
                    // code 1.
                    AddBabyActivity.start((Activity) getContext(), 1);
                    return;
                }
                // This compares object identity, so only a click on a different item triggers a
                // redraw.
                if (selectedConsulter != consulter) {
                    selectedConsulter = consulter;
                    renderConsulters();
                }
                break;
            default:
                break;
        }
    }
}
