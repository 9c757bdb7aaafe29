/*
 * Binds each Doctor in the list to an item_select_doctor row showing name, titles, specialty,
 * hospital, avatar, score and online badge, followed by three service panels for emergency,
 * leave-message and phone consultation. Each panel takes one of three looks, chosen from the
 * doctor's permission, online and full flags, and all three are forced to "not opened" unless
 * isVisiable is 1. The looks are active with a red price, offline or full in grey and disabled, or
 * not opened in light grey. Binding an active emergency or phone panel calls loadDoctorInfo, whose
 * responses fill the shared doctorInfoByUid map that those panels' click handlers later read
 * before opening ApplyCallActivity. Integer prices go through StringUtils.centsToYuan, and
 * highlightStrikePrice appends a struck-through original price when it differs from the current
 * one.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ApplyCallActivity;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.entity.DoctorInfo;
import com.pribelio.usereasyhin.request.DoctorInfoRequest;
import com.pribelio.usereasyhin.utils.ConsultNavigator;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.util.List;

/**
 * 选择医生的Adapter
 * mode : 首页-急不急，选择医生
 * mode : 个人页-选择医生
 */
public class DoctorSelectAdapter extends ObjectListAdapter<Doctor> {

    /**
     * DoctorInfo responses kept by doctor uin, read by the emergency and phone click handlers.
     */
    private final SparseArray<DoctorInfo> doctorInfoByUid = new SparseArray<>();
    /**
     * Fixed at construction. getView only tests it against 2, which always hides the platform
     * title; any other value shows the platform title when it is not blank.
     */
    private int mode;//mode属性

    /**
     * 构造方法
     */
    public DoctorSelectAdapter(@NonNull Context context, List<Doctor> objects, int mode) {
        super(context, objects);
        this.mode = mode;
    }

    /**
     * When the list passes back a recycled row, its holder comes from the view's tag, so each
     * visibility, text and listener below is set whichever way its check goes. Dropping an else
     * branch would let a reused row keep the previous doctor's state.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        DoctorViewHolder holder;

        if (view == null) {
            view = View.inflate(context, R.layout.item_select_doctor, null);

            holder = new DoctorViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (DoctorViewHolder) view.getTag();
        }

        // The click handlers below capture this final doctor and position. Each bind replaces the
        // listeners, so a recycled row always acts on the doctor currently bound to it.
        final Doctor doctor = getItem(position);

        //加载Doctor对象数据
        holder.nameView.setText(doctor.getName());//设置名称

        String doctorTitle = doctor.getTitle();//获取医生的title
        // The trim check makes a title made only of spaces count as empty and hide the view, which
        // TextUtils.isEmpty alone would let through.
        if (!TextUtils.isEmpty(doctorTitle) && doctorTitle.trim().length() > 0) {
            holder.titleView.setText(doctor.getTitle());//设置title
            holder.titleView.setVisibility(View.VISIBLE);//设置title控件
        } else {
            holder.titleView.setVisibility(View.GONE);//设置title控件
        }

        String platformTitle; //平台头衔
        // In mode 2 the platform title is hidden without reading it, so its value has no effect
        // there.
        if (mode == 2) {//个人页mode
            holder.platformTitleView.setVisibility(View.GONE);//隐藏平台头衔
        } else {
            platformTitle = doctor.getPlatformTitle();//平台头衔
            if (!TextUtils.isEmpty(platformTitle) && platformTitle.trim().length() > 0) {
                holder.platformTitleView.setText(platformTitle);
                holder.platformTitleView.setVisibility(View.VISIBLE);
            } else {
                holder.platformTitleView.setVisibility(View.GONE);
            }
        }

        //设置擅长
        if (TextUtils.isEmpty(doctor.getSpecialty())) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setText("擅长：" + doctor.getSpecialty());
            holder.descView.setVisibility(View.VISIBLE);
        }
        holder.addressView.setText(doctor.getAddress());//医院显示
        ImageLoader.loadDoctorImage(holder.avatarView, doctor.getAvatar());//加载头像

        String grade = doctor.getScore();//推荐度
        // The score string is shown as given; null or empty hides the view instead of showing a
        // blank.
        if (!TextUtils.isEmpty(grade)) {
            holder.gradedView.setText(grade);
            holder.gradedView.setVisibility(View.VISIBLE);
        } else {
            holder.gradedView.setVisibility(View.GONE);
        }

        // The online badge shows only when getOnlineState() is exactly 1.
        setVisibilityByFlag(holder.onlineImageView, doctor.getOnlineState());//是否显示在线医生

        //item点击进入医生详情
        holder.itemRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().trackProductClickByName(DoctorSelectAdapter.this.getClass().getSimpleName(), "选择一个最近咨询的医生");//item点击
                // Writes key_from_doctor = 3 before opening the profile so the source is stored
                // when that page starts. The cast means this adapter must be built with an
                // Activity context, as the other click handlers also require.
                if (doctor != null) {
                    //埋点使用统计，增加"从哪个页面进入咨询页的统计"，以医生身份进入
                    SharePreferenceUtil.putInt(context, "key_from_doctor", 3);
                    DoctorProfileActivity.start((Activity) context, doctor.getUin());
                }
            }
        });

        //咨询业务
        int isVisible = doctor.getIsVisiable();
        int isFull = doctor.getIsFull();//是否满单
        final int leavePrice = doctor.getLeavePrice();
        final int emePrice = doctor.getEmePrice();
        final int phonePrice = doctor.getPhonePrice();
        //原价，不等于后台接口价格时才显示
        int leaveOriginPrice = doctor.getLeaveOriginPrice();
        int emeOriginPrice = doctor.getEmeOriginPrice();
        int phoneOriginPrice = doctor.getPhoneOriginPrice();
        String leaveOriginPriceStr = "";
        String emeOriginPriceStr = "";
        String phoneOriginPriceStr = "";
        // An original price is shown only when it is nonzero and differs from the current price.
        // For example, an origin of 3000 with a current price of 2000 gives the suffix " ￥" plus
        // centsToYuan(3000), while an origin of 0 or 2000 leaves the suffix empty and the price
        // prints alone. The suffix's full-width ￥ is what highlightStrikePrice searches for.
        if (leaveOriginPrice != 0 && leaveOriginPrice != leavePrice) {
            leaveOriginPriceStr = " ￥" + StringUtils.centsToYuan(leaveOriginPrice);
        }
        if (emeOriginPrice != 0 && emeOriginPrice != emePrice) {
            emeOriginPriceStr = " ￥" + StringUtils.centsToYuan(emeOriginPrice);
        }
        if (phoneOriginPrice != 0 && phoneOriginPrice != phonePrice) {
            phoneOriginPriceStr = " ￥" + StringUtils.centsToYuan(phoneOriginPrice);
        }
        LogUtils.debug("xu", "phonePriceOrigin:" + phoneOriginPrice + ",,"
                + "emePriceOrigin:" + emeOriginPrice + ",,"
                + "leavePriceOrigin:" + leaveOriginPrice);

        // These detail lines may be null or empty. Each panel then hides its details view and
        // centres the price text.
        String leavePriceDeatails = doctor.getLeavePriceDetails();
        String emePriceDeatails = doctor.getEmePriceDetails();
        String phonePriceDeatails = doctor.getPhonePriceDetails();

        LogUtils.debug("xu", "doctor:" + doctor.getName() + ",,,"
                + "emePrice:" + emePrice + ",,,,"
                + "emePriceDeatails:" + emePriceDeatails + ",,"
                + "leavePrice:" + leavePrice + ",,,,"
                + "leavePriceDetails:" + leavePriceDeatails);

        // A value of 1 is the only one that lets the permission and online flags decide. Any other
        // value takes the final else and shows all three panels as not opened.
        if (isVisible == 1) {
            //0.是否有急性
            if (doctor.hasEmergencyPermission) {//有急性业务权限

                //是否有急性在线客户端
                if (doctor.hasEmergencyServerOnLine) {//--急性上线客户端

                    // Empty details hide the second line and centre the price in the panel.
                    if (TextUtils.isEmpty(emePriceDeatails)) {
                        holder.emePriceView.setGravity(Gravity.CENTER);
                        holder.emePriceDetailsView.setVisibility(View.GONE);
                    } else {
                        holder.emePriceDetailsView.setVisibility(View.VISIBLE);
                        holder.emePriceDetailsView.setText(emePriceDeatails);
                    }

                    // A non-empty suffix switches the price to a spannable with the grey,
                    // struck-through original price after the current one.
                    if (!TextUtils.isEmpty(emeOriginPriceStr)) {
                        holder.emePriceView.setText(highlightStrikePrice("¥" + StringUtils.centsToYuan(emePrice) + emeOriginPriceStr, emeOriginPriceStr));
                    } else {//原价等于现价时
                        holder.emePriceView.setText("¥" + StringUtils.centsToYuan(emePrice));
                    }
                    // The colours, icon, background and enabled flag are all reset here, because a
                    // recycled row may arrive with the grey offline or not-opened look.
                    holder.emePriceView.setTextColor(Color.parseColor("#FC7662"));
                    holder.emePriceDetailsView.setTextColor(Color.parseColor("#FC7662"));
                    holder.emeIconView.setImageResource(R.drawable.icon_quick_1);
                    holder.emeRootView.setBackgroundResource(R.drawable.shape_doctor_state_bg);
                    holder.emeRootView.setEnabled(true);
                    // Captures this bind's panel so the click handler can disable that same panel
                    // when the doctor turns out to be unavailable.
                    final LinearLayout emeRoot = holder.emeRootView;
                    // This starts a network fetch on every bind of an online emergency row. The
                    // result is kept under this doctor's uin.
                    loadDoctorInfo(doctor.getUin());

                    holder.emeRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.debug("xu", "急诊点击了--" + position);
                            // A tap does nothing until this doctor's DoctorInfo response has arrived.
                            final DoctorInfo rowInfo = doctorInfoByUid.get(doctor.getUin());
                            if (rowInfo != null) {
                                // Opens ApplyCallActivity with 1 only when the fetched emergency
                                // state is 1. Any other state disables the panel and shows a
                                // toast, and the next bind enables it again.
                                if (rowInfo.getEmergencyState() == 1) {   //急性开启状态
                                    emeRoot.setEnabled(true);
                                    // key_from_doctor = 2 marks entry through a call panel; the
                                    // phone handler writes the same value.
                                    SharePreferenceUtil.putInt(context, "key_from_doctor", 2);
                                    ApplyCallActivity.start((Activity) context, rowInfo, 1);
                                } else {
                                    emeRoot.setEnabled(false);
                                    ToastUtils.showToast("医生暂时无法提供服务");
                                }
                            }
                        }
                    });
                } else {
                    //--急性离线客户端
                    setEmergencyOffline(holder, emePrice, emePriceDeatails, emeOriginPriceStr);
                }
            } else {
                //--急性未开通客户端
                setEmergencyNotOpen(holder);
            }

            //1是否有慢性
            if (doctor.hasFreePermission) {//--慢性开通客户端
                // 0 means not full. Any other value shows "今日已满单" on a grey, disabled panel with
                // no new listener.
                if (isFull == 0) {//不是满单状态
                    if (TextUtils.isEmpty(leavePriceDeatails)) {
                        holder.leavePriceView.setGravity(Gravity.CENTER);
                        holder.leavePriceDetailsView.setVisibility(View.GONE);
                    } else {
                        holder.leavePriceDetailsView.setVisibility(View.VISIBLE);
                        holder.leavePriceDetailsView.setText(leavePriceDeatails);
                    }
                    if (!TextUtils.isEmpty(leaveOriginPriceStr)) {
                        holder.leavePriceView.setText(highlightStrikePrice("¥" + StringUtils.centsToYuan(leavePrice) + leaveOriginPriceStr, leaveOriginPriceStr));
                    } else {
                        holder.leavePriceView.setText("¥" + StringUtils.centsToYuan(leavePrice));
                    }
                    holder.leaveIconView.setImageResource(R.drawable.icon_slow_3);
                    holder.leavePriceView.setTextColor(Color.parseColor("#FC7662"));
                    holder.leavePriceDetailsView.setTextColor(Color.parseColor("#FC7662"));
                    holder.leaveRootView.setBackgroundResource(R.drawable.shape_doctor_state_bg);
                    holder.leaveRootView.setEnabled(true);
                    holder.leaveRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The double-click guard keeps a fast second tap from opening the
                            // consultation twice.
                            if (!NoDoubleClickUtlis.isDoubleClick()) {
                                // Modifies the Doctor object held in the list before passing it
                                // on, so the page value stays on that item for later binds and
                                // uses.
                                doctor.setDoctorPage(1);
                                ConsultNavigator.openConsultOrNotice((Activity) context, doctor, null);
                            }
                        }
                    });
                } else {//满单状态
                    // The full state clears the details line and centres the label. The disabled
                    // panel delivers no clicks, so a listener left from an earlier bind of a
                    // recycled row does not fire.
                    holder.leavePriceView.setTextColor(Color.parseColor("#9B9B9B"));
                    holder.leavePriceDetailsView.setTextColor(Color.parseColor("#9B9B9B"));
                    holder.leavePriceDetailsView.setVisibility(View.GONE);
                    holder.leavePriceView.setText("今日已满单");
                    holder.leaveRootView.setEnabled(false);
                    holder.leavePriceView.setGravity(Gravity.CENTER);
                    holder.leaveIconView.setImageResource(R.drawable.icon_slow_grey_3);
                    holder.leaveRootView.setBackgroundResource(R.drawable.shape_doctor_state_bg_offline);
                }
            } else {
                //--慢性未开通客户端
                setLeaveNotOpen(holder);
            }
            //2是否有电话
            if (doctor.hasTelPermission) {//有电话权限
                if (doctor.hasTelServerOnLine) {//电话有在线客户端
                    if (TextUtils.isEmpty(phonePriceDeatails)) {
                        holder.phonePriceView.setGravity(Gravity.CENTER);
                        holder.phonePriceDetailsView.setVisibility(View.GONE);
                    } else {
                        holder.phonePriceDetailsView.setVisibility(View.VISIBLE);
                        holder.phonePriceDetailsView.setText(phonePriceDeatails);
                    }
                    holder.phonePriceView.setTextColor(Color.parseColor("#FC7662"));
                    holder.phonePriceDetailsView.setTextColor(Color.parseColor("#FC7662"));
                    if (!TextUtils.isEmpty(phoneOriginPriceStr)) {
                        holder.phonePriceView.setText(highlightStrikePrice("¥" + StringUtils.centsToYuan(phonePrice) + phoneOriginPriceStr, phoneOriginPriceStr));
                    } else {
                        holder.phonePriceView.setText("¥" + StringUtils.centsToYuan(phonePrice));
                    }
                    holder.phoneIconView.setImageResource(R.drawable.icon_phone_2);
                    holder.phoneRootView.setBackgroundResource(R.drawable.shape_doctor_state_bg);
                    holder.phoneRootView.setEnabled(true);
                    final LinearLayout telRoot = holder.phoneRootView;
                    // When emergency and phone are both online, each bind submits two requests for
                    // the same uin, and whichever response arrives last is the one left in the
                    // map.
                    loadDoctorInfo(doctor.getUin());
                    holder.phoneRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.debug("xu", "电话点击了--" + position);
                            final DoctorInfo rowInfo = doctorInfoByUid.get(doctor.getUin());
                            if (rowInfo != null) {
                                // Opens ApplyCallActivity with 0 only when the fetched phone state
                                // is 1. Otherwise it shows a toast and disables the panel until
                                // the next bind.
                                if (rowInfo.getTelState() == 1) {
                                    telRoot.setEnabled(true);
                                    SharePreferenceUtil.putInt(context, "key_from_doctor", 2);
                                    ApplyCallActivity.start((Activity) context, rowInfo, 0);
                                } else {
                                    ToastUtils.showToast("医生暂时无法提供服务");
                                    telRoot.setEnabled(false);
                                }
                            }
                        }
                    });
                } else {//电话离线客户端
                    setPhoneOffline(holder, phonePrice, phonePriceDeatails, phoneOriginPriceStr);
                }
            } else {//电话未开通
                setPhoneNotOpen(holder);
            }

        } else {
            // With isVisiable not equal to 1, all three panels get the light-grey, disabled "暂未开通"
            // look, whatever the permission flags say.
            setEmergencyNotOpen(holder);//急性未开通
            setLeaveNotOpen(holder);//慢性未开通
            setPhoneNotOpen(holder);//电话未开通
        }

        return view;
    }

    /**
     * 划线和变小
     */
    private SpannableString highlightStrikePrice(String priceText, String strikePriceText) {
        // Greys, strikes through and sizes everything from the full-width ￥ to the end of the
        // text. For "¥" + current + " ￥" + original, the leading ¥ (U+00A5) differs from the
        // full-width ￥ (U+FFE5), so the search lands on the suffix. The space before the suffix
        // stays unstyled. Every caller passes a text that contains the suffix.
        SpannableString spannableString = new SpannableString(priceText);
        int beginIndex = priceText.indexOf("￥", 1);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9B9B9B")), beginIndex, priceText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StrikethroughSpan(), beginIndex, priceText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // AbsoluteSizeSpan with a plain int sets the size in pixels, not density-independent
        // units.
        spannableString.setSpan(new AbsoluteSizeSpan(18), beginIndex, priceText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     *  急性离线客户端
     */
    private void setEmergencyOffline(DoctorViewHolder holder, int emePrice, String emePriceDetails, String emePriceOriginStr) {
        // Uses the same price and details layout as the online panel, but in grey with the offline
        // icon and background. No listener is set, and the disabled panel delivers no clicks, so a
        // listener from a previous bind of the row stays inert.
        LogUtils.debug("xu", "急诊离线--emePriceDeatails:" + emePriceDetails);
        if (TextUtils.isEmpty(emePriceDetails)) {
            holder.emePriceView.setGravity(Gravity.CENTER);
            holder.emePriceDetailsView.setVisibility(View.GONE);
        } else {
            holder.emePriceDetailsView.setVisibility(View.VISIBLE);
            holder.emePriceDetailsView.setText(emePriceDetails);
        }
        holder.emeRootView.setEnabled(false);
        if (!TextUtils.isEmpty(emePriceOriginStr)) {
            holder.emePriceView.setText(highlightStrikePrice("¥" + StringUtils.centsToYuan(emePrice) + emePriceOriginStr, emePriceOriginStr));
        } else {
            holder.emePriceView.setText("¥" + StringUtils.centsToYuan(emePrice));
        }
        holder.emePriceView.setTextColor(Color.parseColor("#9B9B9B"));
        holder.emePriceDetailsView.setTextColor(Color.parseColor("#9B9B9B"));
        holder.emeIconView.setImageResource(R.drawable.icon_quick_grey_1);
        holder.emeRootView.setBackgroundResource(R.drawable.shape_doctor_state_bg_offline);
    }

    /**
     * 急性未开通客户端
     */
    private void setEmergencyNotOpen(DoctorViewHolder holder) {
        // The not-opened look replaces the price with "暂未开通", hides the details line and disables
        // the panel so stale listeners cannot fire.
        holder.emeRootView.setEnabled(false);
        holder.emePriceView.setText("暂未开通");
        holder.emePriceView.setTextColor(Color.parseColor("#C6C6C6"));
        holder.emePriceDetailsView.setVisibility(View.GONE);
        holder.emePriceView.setGravity(Gravity.CENTER);
        holder.emeIconView.setImageResource(R.drawable.icon_quick_lightgrey_1);
        holder.emeRootView.setBackgroundResource(R.drawable.shape_doctor_state_bg_offline_light);
    }

    /**
     *　加载医生信息
     */
    private void loadDoctorInfo(int doctorUid) {
        // Each call builds and submits a new request, and nothing cancels earlier ones. Each
        // response is kept under the uin it was requested for.
        final int docUid = doctorUid;
        com.pribelio.usereasyhin.request.DoctorInfoRequest doctorInfoRequest = new DoctorInfoRequest(context, docUid);
        // Registers under request code 262. onSuccess casts the response to DoctorInfo and ignores
        // the request code, and the entry is keyed by the uin captured from the argument, not by
        // anything read from the response.
        doctorInfoRequest.registerListener(262, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object object) {
                DoctorInfo doctorInfo = (DoctorInfo) object;
                setDoctorInfo(requestCode, doctorInfo);
            }

            public void setDoctorInfo(int requestCode, DoctorInfo doctorInfo) {
                // SparseArray.put replaces any earlier entry, so the newest response for a uin is
                // the one the click handlers see.
                doctorInfoByUid.put(docUid, doctorInfo);
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int stateCode, int errorCode, String msg) {
                // A failure only shows a toast and leaves this doctor's entry as it was, either
                // missing or a previous response.
                ToastUtils.showToast("网络异常");
            }
        });
        doctorInfoRequest.submit();
    }

    /**
     * 慢性未开通客户端
     */
    private void setLeaveNotOpen(DoctorViewHolder holder) {
        // Same not-opened look as the emergency panel, and it also sets the details text colour.
        holder.leaveRootView.setEnabled(false);
        holder.leavePriceView.setTextColor(Color.parseColor("#C6C6C6"));
        holder.leavePriceDetailsView.setTextColor(Color.parseColor("#C6C6C6"));
        holder.leavePriceView.setText("暂未开通");
        holder.leavePriceDetailsView.setVisibility(View.GONE);
        holder.leavePriceView.setGravity(Gravity.CENTER);
        holder.leaveIconView.setImageResource(R.drawable.icon_slow_lightgrey_3);
        holder.leaveRootView.setBackgroundResource(R.drawable.shape_doctor_state_bg_offline_light);
    }

    /**
     * 电话离线客户端
     */
    private void setPhoneOffline(DoctorViewHolder holder, int phonePrice, String phonePriceDeatails, String phonePriceOriginStr) {
        // Grey, disabled phone panel that still shows the price and any struck original price. No
        // listener is set here, so a tap on this disabled panel does nothing.
        if (TextUtils.isEmpty(phonePriceDeatails)) {
            holder.phonePriceView.setGravity(Gravity.CENTER);
            holder.phonePriceDetailsView.setVisibility(View.GONE);
        } else {
            holder.phonePriceDetailsView.setVisibility(View.VISIBLE);
            holder.phonePriceDetailsView.setText(phonePriceDeatails);
        }
        holder.phoneRootView.setEnabled(false);
        holder.phonePriceView.setTextColor(Color.parseColor("#9B9B9B"));
        holder.phonePriceDetailsView.setTextColor(Color.parseColor("#9B9B9B"));
        if (!TextUtils.isEmpty(phonePriceOriginStr)) {
            holder.phonePriceView.setText(highlightStrikePrice("¥" + StringUtils.centsToYuan(phonePrice) + phonePriceOriginStr, phonePriceOriginStr));
        } else {
            holder.phonePriceView.setText("¥" + StringUtils.centsToYuan(phonePrice));
        }
        holder.phoneIconView.setImageResource(R.drawable.icon_phone_grey_2);
        holder.phoneRootView.setBackgroundResource(R.drawable.shape_doctor_state_bg_offline);
    }

    /**
     * 电话未开通客户端
     */
    private void setPhoneNotOpen(DoctorViewHolder holder) {
        // Light-grey, disabled "暂未开通" phone panel with the details line hidden.
        holder.phoneRootView.setEnabled(false);
        holder.phonePriceView.setTextColor(Color.parseColor("#C6C6C6"));
        holder.phonePriceDetailsView.setTextColor(Color.parseColor("#C6C6C6"));
        holder.phonePriceView.setText("暂未开通");
        holder.phonePriceDetailsView.setVisibility(View.GONE);
        holder.phonePriceView.setGravity(Gravity.CENTER);
        holder.phoneIconView.setImageResource(R.drawable.icon_phone_lightgrey_2);
        holder.phoneRootView.setBackgroundResource(R.drawable.shape_doctor_state_bg_offline_light);
    }


    /**
     * is visible
     */
    private void setVisibilityByFlag(ImageView view, int flag) {
        // Only a flag of exactly 1 shows the view; 0 and every other value hide it.
        if (flag == 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's views, looked up once when the row is inflated and stored in its tag, so
     * rebinding a recycled row skips findViewById.
     */
    private static class DoctorViewHolder {
        TextView nameView;
        TextView platformTitleView;
        TextView titleView;
        TextView descView;
        ImageView avatarView;
        TextView gradedView;
        TextView addressView;
        ImageView onlineImageView;
        ImageView leaveIconView;
        TextView leavePriceView;
        TextView leavePriceDetailsView;
        ImageView emeIconView;
        TextView emePriceView;
        TextView emePriceDetailsView;
        ImageView phoneIconView;
        TextView phonePriceView;
        TextView phonePriceDetailsView;
        LinearLayout leaveRootView;
        LinearLayout emeRootView;
        LinearLayout phoneRootView;
        RelativeLayout itemRootView;

        /**
         * Each cast must match the widget type in item_select_doctor for the same id, or
         * constructing the holder throws a ClassCastException.
         */
        public DoctorViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.text_name);
            platformTitleView = (TextView) view.findViewById(R.id.text_platform_title);
            titleView = (TextView) view.findViewById(R.id.text_title);
            descView = (TextView) view.findViewById(R.id.text_desc);
            avatarView = (ImageView) view.findViewById(R.id.img_avatar);

            gradedView = (TextView) view.findViewById(R.id.text_graded);
            addressView = (TextView) view.findViewById(R.id.text_address);
            onlineImageView = (ImageView) view.findViewById(R.id.img_show_online);
            leaveIconView = (ImageView) view.findViewById(R.id.iv_leave);
            leavePriceView = (TextView) view.findViewById(R.id.tv_leave_price);
            leavePriceDetailsView = (TextView) view.findViewById(R.id.tv_leave_price_details);
            emeIconView = (ImageView) view.findViewById(R.id.iv_eme);
            emePriceView = (TextView) view.findViewById(R.id.tv_eme_price);
            emePriceDetailsView = (TextView) view.findViewById(R.id.tv_eme_price_details);
            phoneIconView = (ImageView) view.findViewById(R.id.iv_phone);
            phonePriceView = (TextView) view.findViewById(R.id.tv_phone_price);
            phonePriceDetailsView = (TextView) view.findViewById(R.id.tv_phone_price_details);
            leaveRootView = (LinearLayout) view.findViewById(R.id.rl_root_leave);
            emeRootView = (LinearLayout) view.findViewById(R.id.rl_root_eme);
            phoneRootView = (LinearLayout) view.findViewById(R.id.rl_root_phone);
            itemRootView = (RelativeLayout) view.findViewById(R.id.rl_root_item);
        }
    }
}
