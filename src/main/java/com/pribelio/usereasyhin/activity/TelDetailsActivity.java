/*
 * Shows one phone consultation's detail screen and runs the actions offered from it. onCreate
 * reads the intent or saved state and waits for the emergency config. It then gets the consult by
 * tel id (server first, database on failure) or by matching an appointment's order id in the
 * consult list, and only then builds the list headers. Messages go from the server into the
 * database and are read back from there into the adapter. Redial progress is kept in
 * SharedPreferences under keys made of the tel id plus a key suffix, so a countdown can resume
 * when the screen is reopened.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.SimpleObserve;
import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.database.TelConsult;
import com.pribelio.usereasyhin.database.TelConsultMessage;
import com.pribelio.usereasyhin.entity.AppointTime;
import com.pribelio.usereasyhin.entity.Consume;
import com.pribelio.usereasyhin.entity.DoctorInfo;
import com.pribelio.usereasyhin.entity.EmergencyConfig;
import com.pribelio.usereasyhin.manager.ConfigFileManager;
import com.pribelio.usereasyhin.manager.TelConsultNotifier;
import com.pribelio.usereasyhin.manager.VipHelper;
import com.pribelio.usereasyhin.popup.TelConsultMenuWindow;
import com.pribelio.usereasyhin.request.AppointTimeRequest;
import com.pribelio.usereasyhin.request.ConsumeDetailRequest;
import com.pribelio.usereasyhin.request.OrderActionRequest;
import com.pribelio.usereasyhin.request.TelConsultDetailRequest;
import com.pribelio.usereasyhin.request.TelConsultListRequest;
import com.pribelio.usereasyhin.request.TelConsultMessagesRequest;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper;
import com.google.gson.reflect.TypeToken;
import com.wefika.flowlayout.FlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Implements RefreshListener so the pull-to-refresh list calls back into this activity. The views,
 * adapter, timer, handler and preference key fields used below are inherited from
 * TelDetailsUiActivity.
 */
public class TelDetailsActivity extends TelDetailsUiActivity implements PullToRefreshListView.RefreshListener
{

    /**
     * True means the end-of-call evaluate prompt may still be shown. onConsultLoaded sets it to
     * false the first time it shows that dialog, so the prompt appears at most once per activity
     * instance.
     */
    public boolean evaluatePromptShown = true;

    /**
     * Passes the whole consult as a parcelable under "telConsult". readIntentExtras reads it back,
     * and a nonzero order id turns it into an appointment.
     */
    public static void start( Activity context, TelConsult consult )
    {
        Intent i = new Intent( context, TelDetailsActivity.class );
        i.putExtra( "telConsult", consult );
        context.startActivity( i );
    }

    /**
     * Passes only an id, so onCreate must fetch the consult from the server or database before any
     * view can be built.
     */
    public static void startWithId( Activity context, long telId, boolean dialForAppointOrder )
    {
        Intent i = new Intent( context, TelDetailsActivity.class );
        // The flag picks the extra key, which decides whether readIntentExtras stores telId as
        // appointmentId or as telConsultId.
        if ( dialForAppointOrder )
        {
            i.putExtra( "appointment_id", telId );
        } else
        {
            i.putExtra( "key_tel_id", telId );
        }
        context.startActivity( i );
    }

    @Override
    protected void onTitleRightClick( View rightView )
    {
        super.onTitleRightClick( rightView );
        // Tapping the title's right area opens the same action menu as tapping its icon.
        onTitleRightIconClick( rightView );
    }

    @Override
    protected void onTitleRightIconClick( View rightView )
    {
        // Each menu entry maps to one flow: refund check, customer service dialog, appointment
        // chain, or doctor reward.
        TelConsultMenuWindow menu = new TelConsultMenuWindow( this, new TelConsultMenuWindow.MenuActionListener()
        {
            @Override
            public void onRefund()
            {
                requestRefund();
            }

            @Override
            public void onAppeal()
            {
                DialogHelper.showDefaultCustomerServiceDialog( TelDetailsActivity.this );
            }

            @Override
            public void onAppointment()
            {
                startAppointment();
            }

            @Override
            public void onThank()
            {
                rewardDoctor();
            }
        } );
        menu.showAtLocation( layoutRoot, 0, 0, 0 );
    }

    @SuppressWarnings( "unchecked" )
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        ActivityManager.getInstance().popActivity( getClass() );
        super.onCreate( savedInstanceState );
        // The timer and handler are created before any consult is loaded. requestRedial and
        // restoreRedialCountdown post message 2 to the handler with a one-second delay to drive
        // the redial countdown.
        countdownTimer = new Timer();
        countdownHandler = new CountdownHandler( this );
        // Runs before the config subscription so the callback below already sees consult,
        // telConsultId and appointmentId.
        readIntentExtras( savedInstanceState );
        //优先加载急救配置
        ConfigFileManager.getEmergencyConfig().subscribe( new EHSingleObserve() {
            @Override
            public void onSuccess( Object o )
            {
                onEmergencyConfigLoaded( (EmergencyConfig) o );
            }

            private void onEmergencyConfigLoaded( EmergencyConfig config )
            {
                emergencyConfig = config;
                // The third branch is only reached with a non-null consult: a null consult has
                // telConsultId set (second branch), an appointment id (last branch: loadConsult
                // builds the screen once that consult arrives) or nothing to load (finish).
                // buildConsultScreen dereferences consult without a check.
                if ( ( consult == null && telConsultId == 0 && appointmentId == 0 ) || emergencyConfig == null )
                {
                    finish();
                } else if ( telConsultId != 0 && consult == null )
                {
                    // State 1 tells onConsultLoaded to build the whole screen once the consult
                    // arrives; if both server and database fail, loadConsultFromDb finishes the
                    // activity.
                    requestConsultById( telConsultId, 1 );
                } else if ( appointmentId == 0 || consult != null )
                {
                    // With appointmentId 0 the list response can never match (loadConsult requires
                    // a nonzero id), so this request leaves the screen unchanged and only the
                    // build below fills it. With an appointment id it updates status and diagnosis
                    // in place after the build.
                    loadConsult( false );
                    buildConsultScreen();
                } else
                {
                    // reload=true defers buildConsultScreen until the list response holds the
                    // matching order.
                    loadConsult( true );
                }
            }
        } );
    }

    /**
     * Only one extra is read, in priority order appointment_id, key_tel_id, telConsult. For
     * example, an intent carrying only a consult with order id 42 ends with consult set and
     * appointmentId 42, while telConsultId keeps its prior value.
     */
    private void readIntentExtras( Bundle savedInstanceState )
    {
        if ( savedInstanceState == null )
        {
            Intent i = getIntent();
            if ( i.hasExtra( "appointment_id" ) )
            {
                appointmentId = i.getLongExtra( "appointment_id", 0 );

            } else if ( i.hasExtra( "key_tel_id" ) )
            {
                telConsultId = i.getLongExtra( "key_tel_id", 0 );
            } else if ( i.hasExtra( "telConsult" ) )
            {
                consult = i.getParcelableExtra( "telConsult" );
                // A consult with a nonzero order id is treated as an appointment, and its order id
                // becomes appointmentId.
                if ( consult != null && consult.getOrderId() != 0 )
                {
                    appointmentId = consult.getOrderId();
                }
            }
        } else
        {
            // After a restore only consult is read back; appointmentId and telConsultId are not in
            // the bundle.
            consult = savedInstanceState.getParcelable( "telConsult" );
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        // If the consult had not loaded yet when the state was saved, null is stored here and the
        // restored screen has no consult.
        outState.putParcelable( "telConsult", consult );
    }


    /**
     * Builds every part of the screen from the current consult. The header builders assign
     * statusText, descText, diagnosisLayout, imagesTipText, emptyLayout and redialHint, which
     * refreshStatus and the visibility steps below rely on, so they must run first. Headers and
     * footer are added before setAdapter.
     */
    private void buildConsultScreen()
    {
        initViews();
        bindClickListeners();

        listView.addHeaderView( buildDoctorHeader() );
        listView.addHeaderView( buildCaseHeader() );
        listView.addHeaderView( buildDescriptionHeader() );
        listView.addHeaderView( buildAddDescriptionHeader() );
        listView.addFooterView( buildSystemMessageFooter() );

        refreshStatus( consult.getConsultType() );
        // An appointment starts its countdown display. Otherwise the images tip and the
        // add-description block are hidden.
        if ( appointmentId != 0 )
        {
            updateCountdown();
        } else
        {
            imagesTipText.setVisibility( View.GONE );
            emptyLayout.setVisibility( View.GONE );
        }
        // Exactly one of the add-description prompt and the diagnosis block stays visible, chosen
        // by whether report content exists. For a non-appointment without report content, both end
        // up hidden.
        if ( hasReportContent() )
        {
            emptyLayout.setVisibility( View.GONE );
        } else
        {
            diagnosisLayout.setVisibility( View.GONE );
        }
        listView.setAdapter( adapter );
        // Runs after setAdapter because requestMessages reads the adapter's current items to pick
        // the minimum message id.
        requestMessages();
        // Needs redialButton from initViews and the handler created in onCreate.
        restoreRedialCountdown();
    }

    private void bindClickListeners()
    {
        pullListView.setOnPullToRefreshListener( this );
        // The activity itself is the click listener; handleClick below switches on these views'
        // ids.
        redialButton.setOnClickListener( this );
        thankText.setOnClickListener( this );
        findViewById( R.id.chat_reward_tv ).setOnClickListener( this );
    }

    /**
     * Fills the doctor header from the consult's getters as they stand. It also keeps statusText
     * and descText as fields so later status refreshes can update them without rebuilding.
     */
    private View buildDoctorHeader()
    {
        View headerView = View.inflate( this, R.layout.view_tel_consult_header, null );
        ImageView headImg = (ImageView) headerView.findViewById( R.id.img_doctor_avatar );
        ImageLoader.loadDoctorImage( headImg, consult.getPatientPhone() );
        TextView nameText = (TextView) headerView.findViewById( R.id.text_doctor_name );
        nameText.setText( consult.getPatientName() );
        TextView platformTitleText = (TextView) headerView.findViewById( R.id.text_doctor_platform_title );
        if ( !EHUtils.isNullOrEmpty( consult.getRemark() ) )
        {
            platformTitleText.setText( consult.getRemark() );
        } else
        {
            platformTitleText.setVisibility( View.GONE );
        }
        TextView titleText = (TextView) headerView.findViewById( R.id.text_doctor_title );
        if ( !EHUtils.isNullOrEmpty( consult.getIllness() ) )
        {
            titleText.setText( consult.getIllness() );
        } else
        {
            titleText.setVisibility( View.GONE );
        }
        TextView hospitalText = (TextView) headerView.findViewById( R.id.text_doctor_address );
        hospitalText.setText( consult.getPatientIdCard() );
        statusText = (TextView) headerView.findViewById( R.id.text_state );
        descText = (TextView) headerView.findViewById( R.id.text_description );
        TextView infoText = (TextView) headerView.findViewById( R.id.text_service_info );
        // The value from getPayState is divided by 60 with integer division for the minutes shown:
        // 900 gives 15, and 90 gives 1. The font tag is rendered by Html.fromHtml below.
        String info = String.format( "服务信息：<font color='#EC9D17'>%s元/次</font>(通话%s分钟)",
                EHUtils.getPriceString( consult.getRefundState() ),
                consult.getPayState() / 60 );
        infoText.setText( Html.fromHtml( info ) );
        String createText;
        // A nonzero order id shows the booked slot as a time range; otherwise the raw start time
        // string is shown.
        if ( consult.getOrderId() != 0 )
        {
            createText = "预约时间：" + (formatAppointTime( consult.getAppointTime() ) );
        } else
        {
            createText = "提交时间：" + consult.getStartTime();
        }
        TextView timeText = (TextView) headerView.findViewById( R.id.text_create_time );
        timeText.setText( createText );
        TextView phoneText = (TextView) headerView.findViewById( R.id.text_my_number );
        phoneText.setText( "我的手机号：" + consult.getEndTime() );
        return headerView;
    }


    /**
     * Treats getPayState as a length in seconds added to the parsed slot start. For example, 1800
     * puts the end 1,800,000 ms later, giving "yyyy-MM-dd HH:mm-HH:mm" with the end 30 minutes
     * after the start. The end keeps only hours and minutes.
     */
    private String formatAppointTime( String timeSlot )
    {
        int minDuration = consult.getPayState();
        long start = DateFormatHelper.toTimeMillis( timeSlot );
        long end = start + minDuration * 1000;
        return DateFormatHelper.formatTime( start, "yyyy-MM-dd HH:mm" )
                + "-" + DateFormatHelper.formatTime( end, "HH:mm" );
    }

    /**
     * Shows the text from getCreateTime in the case block, or hides the whole block when it is
     * null or empty.
     */
    private View buildCaseHeader()
    {
        View caseView = View.inflate( this, R.layout.view_tel_case_header, null );
        remarkLayout = caseView.findViewById( R.id.case_layout );
        remarkText = (TextView) caseView.findViewById( R.id.tel_case_text );
        if ( EHUtils.isNullOrEmpty( consult.getCreateTime() ) )
        {
            remarkLayout.setVisibility( View.GONE );
        } else
        {
            remarkText.setText( consult.getCreateTime() );
        }
        return caseView;
    }

    /**
     * diagnosisLayout wraps this header's content and is hidden by buildConsultScreen when there
     * is no report content. The images tip is clickable and leads to the add-disease screen
     * through handleClick.
     */
    private View buildDescriptionHeader()
    {
        View descView = View.inflate( this, R.layout.view_tel_description_header, null );
        diagnosisLayout = descView.findViewById( R.id.tel_desc_layout );
        imagesTipText = (TextView) descView.findViewById( R.id.edit_tel_description );
        imagesTipText.setOnClickListener( this );
        diagnosisText = (TextView) descView.findViewById( R.id.text_question_description );
        if ( !EHUtils.isNullOrEmpty( consult.getHospital() ) )
        {
            diagnosisText.setText( consult.getHospital() );
        } else
        {
            diagnosisText.setVisibility( View.GONE );
        }
        imagesFlowLayout = (FlowLayout) descView.findViewById( R.id.problem_desc_pic_ll );
        // Runs only after imagesFlowLayout has been assigned above.
        showImages();
        return descView;
    }

    private View buildAddDescriptionHeader()
    {
        View addDescView = View.inflate( this, R.layout.view_add_tel_description_header, null );
        // emptyLayout is the whole add-description block. buildConsultScreen hides it for
        // non-appointments or when report content exists.
        emptyLayout = addDescView.findViewById( R.id.tel_add_desc_layout );
        View addLayout = addDescView.findViewById( R.id.add_tel_desc_layout );
        addLayout.setOnClickListener( this );
        return addDescView;
    }

    private View buildSystemMessageFooter()
    {
        View systemView = View.inflate( this, R.layout.item_tel_system_message, null );
        // redialHint is the footer's text view, kept as a field for the UI base class.
        redialHint = (TextView) systemView.findViewById( R.id.text );
        return systemView;
    }

    /**
     * Fetches one page of messages for this tel id. Results are saved to the database and shown by
     * reading the database back, not from the response directly. An empty page only stops the
     * refresh indicator, and a failure stops it and shows the server message.
     */
    private void requestMessages()
    {
        TelConsultMessagesRequest request = new TelConsultMessagesRequest( this );
        request.registerListener( 226, new Request.SuccessResponseListener<ArrayList<TelConsultMessage>>() {
            @Override
            public void onSuccess( int requestCode, final ArrayList<TelConsultMessage> responseParams )
            {
                pullListView.refreshComplete();
                if ( !responseParams.isEmpty() )
                {
                    DatabaseHelper.getTelConsultMessageStore().saveAll( responseParams );
                    // Reloads from the database 500 ms after saveAll, so the list shows stored
                    // rows rather than only the new page.
                    listView.postDelayed( new Runnable() {
                        @Override
                        public void run()
                        {
                            loadLocalMessages();
                        }
                    }, 500 );
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure( int requestCode, int responseCode, int error, String msg )
            {
                pullListView.refreshComplete();
                ToastUtils.showToast( msg );
            }
        } );

        request.setTelId( consult.getTelId() );
        // An empty adapter sends Long.MAX_VALUE, so no message id excludes anything. Otherwise the
        // first shown item's id is sent: if it is 120, the request carries 120.
        long currentMinId = ( adapter.getItems().isEmpty() ) ? Long.MAX_VALUE :
                ( adapter.getItems().get( 0 ).getMessageId() );
        request.setMinMessageId( currentMinId );
        request.submit();
    }

    /**
     * Reads all stored messages for this tel id. It observes on the main thread because the
     * adapter and list are changed in the callback.
     */
    private void loadLocalMessages()
    {
        DatabaseHelper.getTelConsultMessageStore().queryListByConsultIdAsync( consult.getTelId() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new EHSingleObserve() {
                    @Override
                    public void onSuccess( Object o )
                    {
                        handleSuccess( ( List<TelConsultMessage> ) o );
                    }

                    public void handleSuccess( List<TelConsultMessage> consultMessages )
                    {
                        super.onSuccess( consultMessages );
                        // Replaces the adapter contents with the full stored list, then scrolls to
                        // the end after 500 ms. getCount includes headers and footer, so the
                        // selection lands on the last row.
                        adapter.replaceItems( consultMessages, true );
                        listView.postDelayed( new Runnable() {
                            @Override
                            public void run()
                            {
                                listView.setSelection( listView.getCount() );
                            }
                        }, 500 );
                    }
                } );

    }

    /**
     * An empty title stops here with a toast, before any request. Otherwise the title is sent with
     * type 2. Appeal status 1 opens AppealActivity, 2 shows the refund-period toast, and any other
     * value shows the already-requested toast. Loading is hidden on both success and failure.
     */
    private void requestRefund()
    {
        if ( TextUtils.isEmpty( consult.getTitle() ) )
        {
            ToastUtils.showToast( "您未付款，无法申请退款" );
            return;
        }
        showLoading();
        final ConsumeDetailRequest request = new ConsumeDetailRequest( consult.getTitle(), 2 );
        request.registerListener( 0, new Request.SuccessResponseListener<Consume>() {
            @Override
            public void onSuccess( int requestCode, Consume responseParams )
            {
                if ( responseParams.getAppealStatus() == 1 )
                {
                    AppealActivity.start( TelDetailsActivity.this,
                            responseParams, 2 );
                } else if ( responseParams.getAppealStatus() == 2 )
                {
                    ToastUtils.showToast( "已经超过了3天申请退款期!" );
                } else
                {
                    ToastUtils.showToast( "您已经申请退款，不可以重复申请!" );
                }
                hideLoading();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure( int requestCode, int responseCode, int error, String msg )
            {
                ToastUtils.showToast( msg );
                hideLoading();
            }
        } );
        request.submit();
    }


    /**
     * Asks the server to place the call again, using the consult title. No loading indicator is
     * shown.
     */
    private void requestRedial()
    {
        OrderActionRequest request = new OrderActionRequest( consult.getTitle() );
        request.registerListener( 260, new Request.SuccessResponseListener<Boolean>() {
            @Override
            public void onSuccess( int requestCode, Boolean isSuccess )
            {
                // Locks the button, starts the countdown text at 180 s, and schedules the first
                // tick. It also clears this tel id's fail-alert flag so restoreRedialCountdown may
                // redial on a later visit.
                redialButton.setEnabled( false );
                redialButton.setText( "正在拨打 (180s)" );
                countdownHandler.sendEmptyMessageDelayed( 2, 1000 );
                SharePreferenceUtil.putBoolean( TelDetailsActivity.this, consult.getTelId() + failAlertKey, false );
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure( int requestCode, int responseCode, int error, String msg )
            {
                // Error 1 shows the phone timeout dialog; every other error shows the server
                // message.
                if ( error == 1 )
                {
                    DialogHelper.showPhoneTimeoutDialog( TelDetailsActivity.this );
                } else
                {
                    ToastUtils.showToast( msg );
                }
            }
        } );
        request.submit();
    }

    /**
     * Builds a query URL from the encoded session key, the app version and the value from
     * getStatus as doc_id. It parses result.doctor_info into DoctorInfo and opens the appointment
     * screen with that same doc_id set.
     */
    private void requestAppointmentDoctor()
    {

        Map<String, String> params = new HashMap<>();

        params.put( "session_key",
                SessionUtils.encode( BasePribeLioApp.getInstance().getSessionKey() ) );
        params.put( "app_version",
                Tools.getAppVersionABC( TelDetailsActivity.this ) );
        params.put( "doc_id", String.valueOf( consult.getStatus() ) );
        String url = ApiUrls.doctorInfoUrl + "?" + HttpUtils.joinParams( params );

        addRequest( new ApiRequest( 0, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse( String s )
                    {

                        try
                        {
                            JSONObject root = new JSONObject( s );
                            // If "result" or "doctor_info" is absent, optJSONObject returns null
                            // and the next dereference throws into the catch below. No toast is
                            // shown, but finally still hides the loading indicator.
                            root = root.optJSONObject( "result" ).optJSONObject( "doctor_info" );

                            TypeToken tyToken = new TypeToken<DoctorInfo>() {
                            };
                            DoctorInfo info = JsonUtils.fromJson( root.toString(), tyToken );
                            if ( info != null )
                            {
                                info.setDoctorId( String.valueOf( consult.getStatus() ) );
                                AppointmentDetailActivity.start( TelDetailsActivity.this, info );
                            } else
                            {
                                ToastUtils.showToast( "医生暂时无法预约" );
                            }
                        } catch ( Exception e )
                        {
                            e.printStackTrace();
                        } finally
                        {
                            hideLoading();
                        }
                    }
                }, new ApiRequest.ErrorListener() {
            @Override
            public void onError( int errorCode )
            {
                ToastUtils.showToast( "获取医生信息失败" );
                hideLoading();
            }
        } ) );

    }

    /**
     * Starts the appointment chain: VIP service state (type 3), then appointment time, then doctor
     * info. Loading shown here is hidden at the end of whichever step stops the chain.
     */
    private void startAppointment()
    {
        showLoading();
        VipHelper.getVipServiceState( 3 )
                .subscribe( new EHSingleObserve() {

                    @Override
                    public void onSuccess( Object o )
                    {
                        handleSuccess( ( Integer ) o );
                    }

                    // The returned state is not checked; any success moves on to
                    // requestAppointTime.
                    public void handleSuccess( Integer state )
                    {
                        super.onSuccess( state );

                        requestAppointTime();
                    }

                    @Override
                    public void onError( Throwable t )
                    {
                        super.onError( t );
                        showEmpty();
                    }
                } );
    }

    /**
     * Asks for the doctor's available times with server type 1. A non-null answer moves on to the
     * doctor info request; null or a failure ends with a toast and hides loading. Event 55 also
     * calls this directly, without showLoading.
     */
    private void requestAppointTime()
    {

        AppointTimeRequest request = new AppointTimeRequest( TelDetailsActivity.this );
        request.setServerType( 1 );
        request.setDoctorId( consult.getStatus() );
        request.registerListener( 228,
                new Request.SuccessResponseListener<AppointTime>() {

                    @Override
                    public void onSuccess( int requestCode, final AppointTime appointTimes )
                    {
                        if ( appointTimes != null )
                        {
                            requestAppointmentDoctor();
                        } else
                        {
                            ToastUtils.showToast( "医生暂时无法预约" );
                            hideLoading();
                        }
                    }
                }, new Request.FailResponseListener() {
                    @Override
                    public void onFailure( int requestCode, int responseCode, int error, String msg )
                    {
                        ToastUtils.showToast( msg );
                        hideLoading();
                    }
                } );
        request.submit();
    }

    /**
     * Resumes a pending redial only for consult type 1 whose start time is within dialTimeout ms
     * of now. Otherwise it removes this tel id's three saved keys.
     */
    private void restoreRedialCountdown()
    {
        if ( consult.getConsultType() == 1
                && System.currentTimeMillis() - DateFormatHelper.parseTime( consult.getStartTime(),
                "yyyy-MM-dd HH:mm:ss" ) < dialTimeout )
        {
            long exitTime = SharePreferenceUtil.getLong( TelDetailsActivity.this, consult.getTelId() + exitTimeKey );
            int countDown = SharePreferenceUtil.getInt( TelDetailsActivity.this, consult.getTelId() + redialCountDownKey );
            // Remaining seconds are the saved countdown minus the seconds since the saved exit
            // time. Saved 120 and exited 50 s ago gives 70; exited 130 s ago gives -10.
            int time = countDown - (int) ( ( System.currentTimeMillis() - exitTime ) / 1000L );
            // An expired countdown redials at once, unless the fail-alert flag for this tel id is
            // set.
            if ( time <= 0 )
            {
                if ( !SharePreferenceUtil.getBoolean( TelDetailsActivity.this, consult.getTelId() + failAlertKey, false ) )
                {
                    redial();
                }
            } else
            {
                redialCountDown = time;
                countdownHandler.sendEmptyMessageDelayed( 2, 1000 );
                redialButton.setEnabled( false );
                redialButton.setText( "正在拨打 (" + redialCountDown + "s)" );
            }
        } else
        {
            SharePreferenceUtil.remove( TelDetailsActivity.this, consult.getTelId() + redialCountDownKey );
            SharePreferenceUtil.remove( TelDetailsActivity.this, consult.getTelId() + exitTimeKey );
            SharePreferenceUtil.remove( TelDetailsActivity.this, consult.getTelId() + failAlertKey );
        }
    }

    @Override
    public void onPullDownRefresh()
    {
        // Pull-down reruns the message request with the current minimum id.
        requestMessages();
    }

    @Override
    public void onLoadMore()
    {

    }

    @Override
    protected void handleClick( View v )
    {
        super.handleClick( v );
        switch ( v.getId() )
        {
            case R.id.chat_thank_tv:
                DoctorTelEvaluateActivity.start( this, consult, null );
                break;
            case R.id.btn_re_dial:
                requestRedial();
                break;
            case R.id.chat_reward_tv:
                rewardDoctor();
                break;
            // Both the add-description block and the images tip open the add-disease screen for
            // this consult, tagged with "tel_details_activity".
            case R.id.add_tel_desc_layout:
            case R.id.edit_tel_description:
                TelAddDiseaseActivity.startFromConsult( TelDetailsActivity.this, "tel_details_activity", consult );
                break;
        }
    }

    /**
     * Event 38 refetches the consult in place (state 2) and syncs then reloads messages. Event 41
     * rereads the consult list without rebuilding, and 55 reruns the appointment-time request.
     * Other values are ignored. Event 38 requires consult to be non-null.
     */
    public void onEventMainThread( Integer event )
    {
        switch ( event )
        {
            case 38:
                requestConsultById( consult.getTelId(), 2 );
                syncMessagesAndReload();
                break;
            case 41:
                loadConsult( false );
                break;
            case 55:
                requestAppointTime();
                break;
        }
    }

    /**
     * Fetches the consult list and applies the entry matching appointmentId. reload=true builds
     * the whole screen from it; false only refreshes status and diagnosis. An empty or null list
     * returns without changes.
     */
    private void loadConsult( final boolean reload )
    {
        TelConsultListRequest request = new TelConsultListRequest( this );
        request.registerListener( 227, new Request.SuccessResponseListener<List<TelConsult>>() {
            @Override
            public void onSuccess( int requestCode, List<TelConsult> responseParams )
            {
                if ( responseParams == null || responseParams.size() <= 0 )
                    return;
                int count = responseParams.size();
                for ( int i = 0; i < count; i++ )
                {
                    // Picks the first entry whose order id equals appointmentId (an appointment's;
                    // a call at once has none). With no match, the screen is left as it was.
                    if ( appointmentId != 0 && appointmentId == responseParams.get( i ).getOrderId() )
                    {
                        // Records the current time under "start_time" in the app's preferences on
                        // every match.
                        SharePreferenceUtil.putLong( app, "start_time",
                                System.currentTimeMillis() );
                        consult = responseParams.get( i );
                        if ( reload )
                        {
                            buildConsultScreen();
                        } else
                        {
                            refreshStatus( consult.getConsultType() );
                            showDiagnosis();
                        }
                        break;
                    }
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure( int requestCode, int responseCode, int error, String msg )
            {
                ToastUtils.showToast( msg );
            }
        } );
        request.submit();
    }

    /**
     * state 1 builds the whole screen from the fetched consult, and state 2 refreshes the existing
     * screen in place. A null response does nothing, and the database save is not awaited before
     * the consult is applied.
     */
    private void requestConsultById( final long telId, final int state )
    {
        TelConsultDetailRequest request = new TelConsultDetailRequest();
        request.registerListener( 223, new Request.SuccessResponseListener<TelConsult>() {
            @Override
            public void onSuccess( int requestCode, TelConsult responseParams )
            {
                if ( responseParams != null )
                {
                    // 存数据库
                    DatabaseHelper.getTelConsultStore().saveAsync( new TelConsult[]{ responseParams } );
                    onConsultLoaded( responseParams, state );
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure( int requestCode, int responseCode, int error, String msg )
            {
                ToastUtils.showToast( msg );
                // On a network failure, falls back to the stored copy keyed by the requested tel id.
                loadConsultFromDb( telId, state );
            }
        } );
        request.setTelId( telId );
        request.submit();
    }

    /**
     * Syncs messages through TelConsultNotifier and then reloads them from the database on the
     * main thread. The Boolean result is not checked.
     */
    private void syncMessagesAndReload()
    {
        TelConsultNotifier.syncTelConsultMessages()
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new EHSingleObserve() {

                    @Override
                    public void onSuccess( Object o )
                    {
                        handleSuccess( ( Boolean ) o );
                    }

                    public void handleSuccess( Boolean aBoolean )
                    {
                        super.onSuccess( aBoolean );
                        loadLocalMessages();
                    }
                } );
    }

    /**
     * Loads the stored consult for this tel id when the server request fails. On a query error,
     * state 1 finishes the activity, since no screen exists yet, while state 2 keeps the current
     * screen.
     */
    private void loadConsultFromDb( long telId, final int state )
    {
        DatabaseHelper.getTelConsultStore().queryByIdAsync( telId )
                .subscribe( new SimpleObserve() {

                    @Override
                    public void onNext( Object o )
                    {
                        handleNext( ( TelConsult ) o );
                    }

                    // The parameter shadows the consult field; onConsultLoaded assigns it to the
                    // field.
                    public void handleNext( TelConsult consult )
                    {
                        super.onNext( consult );
                        onConsultLoaded( consult, state );
                    }

                    @Override
                    public void onError( Throwable e )
                    {
                        super.onError( e );
                        if ( state == 1 )
                        {
                            finish();
                        }
                    }
                } );
    }

    /**
     * Stores the consult, then either refreshes it in place (state 2) or builds the whole screen
     * and hides loading (any other state). In place, a consult of type 2 with an empty update time
     * shows the evaluate dialog, but only while evaluatePromptShown is still true. For example,
     * two events 38 in a row show it once.
     */
    private void onConsultLoaded( TelConsult consult, int state )
    {
        this.consult = consult;
        if ( state == 2 )
        {
            int serverType = consult.getConsultType();
            refreshStatus( serverType );
            showDiagnosis();
            if ( serverType == 2 && evaluatePromptShown &&
                    EHUtils.isNullOrEmpty( this.consult.getUpdateTime() ) )
            {
                evaluatePromptShown = false;
                DialogHelper.showConfirmDialog( TelDetailsActivity.this,
                        "您和" + this.consult.getPatientName() + "医生的电话问诊已经结束，快去评价本次服务吧。",
                        new BaseDialog.ButtonClickListener() {

                            @Override
                            public void onButtonClick()
                            {
                                DoctorTelEvaluateActivity.start( TelDetailsActivity.this, TelDetailsActivity.this.consult, null );
                            }
                        } );
            }
        } else
        {
            buildConsultScreen();
            hideLoading();
        }
    }

    @Override
    public void onRequestPermissionsResult( final int requestCode, @NonNull String[] permissions,
                                            @NonNull int[] grantResults )
    {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        PermissionUtil.onPermissionResult( requestCode, permissions, grantResults,
                new PermissionUtil.PermissionCallback() {

                    @Override
                    public void onGranted()
                    {
                        // Only request code 90004 starts the call. ACTION_CALL needs the
                        // phone-call permission, so it runs only from this granted callback.
                        if ( requestCode == 90004 )
                        {
                            Intent call = new Intent( Intent.ACTION_CALL,
                                    Uri.parse( "tel:4000000000" ) );
                            startActivity( call );
                        }
                    }
                } );

    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Result code 21314 hides the thank text; other result codes leave it visible.
        if ( resultCode == 21314 )
        {
            thankText.setVisibility( View.GONE );
        }
    }


}
