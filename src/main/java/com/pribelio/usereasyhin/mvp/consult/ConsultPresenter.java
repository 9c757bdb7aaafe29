/*
 * Presenter for a consult screen that turns user actions into server requests and hands each
 * outcome back to the attached view through onSuccess2 and onFailure2. Each outcome is tagged with
 * the request's command number so the view can tell which call answered. Most methods build one
 * request, register a success and a failure listener under a command number, and submit it.
 * Ordering a consult is a chain: queryFreePrice fetches the department's free price,
 * queryDepartmentDoctorId then fetches a doctor id, and createOrder sends both with the consult's
 * data, so only the last step reports to the view. Message history work goes to a helper presenter
 * that answers through the ResultCallback methods at the end.
 */
package com.pribelio.usereasyhin.mvp.consult;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.usereasyhin.activity.RewardDoctorActivity;
import com.pribelio.usereasyhin.database.Consult;
import com.pribelio.usereasyhin.entity.ConsultPatientEntity;
import com.pribelio.usereasyhin.entity.Consulter;
import com.pribelio.usereasyhin.entity.Consume;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.FreePrice;
import com.pribelio.usereasyhin.entity.Reward;
import com.pribelio.usereasyhin.hx.activity.HXFeedbackActivity;
import com.pribelio.usereasyhin.mvp.contract.Contract;
import com.pribelio.usereasyhin.mvp.contract.common.ResultCallback;
import com.pribelio.usereasyhin.mvp.base.BasePresenter;
import com.pribelio.usereasyhin.request.ConsultDetailRequest;
import com.pribelio.usereasyhin.request.ConsultMessageRequest;
import com.pribelio.usereasyhin.request.ConsumeDetailRequest;
import com.pribelio.usereasyhin.request.CreateConsultRequest;
import com.pribelio.usereasyhin.request.DepartmentDoctorIdRequest;
import com.pribelio.usereasyhin.request.FreePriceRequest;
import com.pribelio.usereasyhin.request.SubmitConsultRequest;
import com.pribelio.usereasyhin.service.NewMsgNotifyReceiverService;
import com.pribelio.usereasyhin.utils.ToastUtils;

public class ConsultPresenter extends BasePresenter<Contract.ContractView> implements ResultCallback {

    private Activity activity;
    /**
     * Helper presenter of the same simple name from another package; it receives this object as
     * its ResultCallback, so its results arrive in onSuccess3 and onFailure3.
     */
    private com.pribelio.usereasyhin.mvp.presenter.ConsultPresenter messageHelper;

    public ConsultPresenter(Activity activity) {
        this.activity = activity;
        this.messageHelper = new com.pribelio.usereasyhin.mvp.presenter.ConsultPresenter(activity, this);
    }

    /**
     * Opens the reward screen for the consult's doctor, passing the consult id as the
     * interrogation id with a fixed interrogation type of 2; nothing is sent to the server here.
     */
    public void rewardDoctor(Consult consult) {
        Reward reward = new Reward();
        reward.setDoctorId(consult.getDoctorId());
        reward.setDoctorName(consult.getDoctorName());
        reward.setDoctorAvatar(consult.getDoctorAvatar());
        reward.setInterrogationType(2);
        reward.setInterrogationId(consult.getConsultId());
        RewardDoctorActivity.start(activity, reward);
    }

    /**
     * 申请退款
     */
    public void applyRefund(final String ehid){
        // An empty or null ehid is treated as not paid: only a toast is shown, and no progress or
        // request is started.
        if (!TextUtils.isEmpty(ehid)){
            view.showProgress(null);
            ConsumeDetailRequest request = new ConsumeDetailRequest(ehid, 0);
            // The response arrives later, so each listener checks that a view is still attached
            // before delivering; the view gets the Consume entity under command 216 and is left to
            // dismiss its own progress.
            request.registerListener(216, new Request.SuccessResponseListener() {
                @Override
                public void onSuccess(int command, Object entity) {
                    deliverRefund(command,(Consume) entity);
                }

                public void deliverRefund(int command, Consume entity) {
                    if (view != null) {
                        view.onSuccess2(command,entity);
                    }
                }
            }, new Request.FailResponseListener() {
                @Override
                public void onFailure(int command, int type, int subType, String msg) {

                        if (view != null) {
                            view.onFailure2(command, type, subType, msg);
                        }

                }
            });
            request.submit();
        }else {
            ToastUtils.showToast("您未付款，无法申请退款");
        }

    }

    /**
     * Loads the consult by its local id; the Consult entity or the failure reaches the view under
     * command 382.
     */
    public void loadConsult(long localConsultId) {
        view.showProgress(null);
        final ConsultDetailRequest request = new ConsultDetailRequest(activity, localConsultId);
        request.registerListener(382, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int command, Object entity) {
                deliverConsult(command, (Consult) entity);
            }

            public void deliverConsult(int command, Consult consult) {
                if (view != null) {
                    view.onSuccess2(command,consult);
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int command, int type, int subType, String msg) {

                    if (view != null) {
                        view.onFailure2(command, type, subType, msg);
                    }

            }
        });
        request.submit();
    }

    /**
     * Sends the filled-in consult in one request: text, department and pictures, patient details,
     * then symptoms and consulter; the result arrives as a ConsultMessageResult under command 443.
     */
    public void submitConsult(final Consult consult, final int depId) {
        view.showProgress(null);
        // The long consult id is narrowed to int for this request, so only ids within int range
        // pass through unchanged.
        final SubmitConsultRequest request = new SubmitConsultRequest(activity, (int) consult.getConsultId(), 1, consult.getMessageContent());
        request.setDepAndPics(depId, consult.getImageList());
        request.setPatientInfo(consult.getPatientType(), consult.getBabyGender(),
                consult.getMomAge(), consult.getPatientDate());
        request.setSymptomInfo(consult.getBeenHospital(), consult.getSymptoms(), consult.getProblem(), consult.getConsulterName(), consult.getConsulterAvatar(), consult.getConsulterId());
        request.registerListener(443, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int command, Object entity) {
                deliverSubmitResult(command, (ConsultMessageRequest.ConsultMessageResult) entity);
            }

            public void deliverSubmitResult(int command, ConsultMessageRequest.ConsultMessageResult result) {
                if (view != null) {
                    view.onSuccess2(command,result);
                }

            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int command, int type, int subType, String msg) {

                    if (view != null) {
                        view.onFailure2(command, type, subType, msg);
                    }

            }
        });
        request.submit();
    }

    /**
     * First step of the order chain. Progress shown here stays up through the next two requests; a
     * failure in this step or the next dismisses it and toasts the server's message instead of
     * calling the view's failure method.
     */
    public void queryFreePrice(final int depId, final Consult consult) {
        view.showProgress(null);
        FreePriceRequest freePriceRequest = new FreePriceRequest(activity);
        freePriceRequest.setDepId(depId);
        freePriceRequest.registerListener(232, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int ehinCmdQueryFreePrice, Object entity) {
                deliverFreePrice(ehinCmdQueryFreePrice, (FreePrice) entity);
            }

            public void deliverFreePrice(int command, FreePrice price) {
                // The price is carried forward into queryDepartmentDoctorId and then into createOrder as the
                // doctor's free price.
                final int freePrice = price.getPrice();
                // The chain stops silently when the view has gone, so no doctor lookup or order is
                // made for a closed screen.
                if (view != null) {
                    queryDepartmentDoctorId(freePrice,depId,consult);
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int ehinCmdQueryFreePrice, int type, int subType, String msg) {
                if (view != null) {
                    view.dismissProgress();
                }
                ToastUtils.showToast(msg);
            }
        });
        freePriceRequest.submit();
    }

    public void queryDepartmentDoctorId(final int freePrice, final int depId, final Consult consult){
        // The request is built from the attached view cast to Activity, so the view must be an
        // Activity; the check in queryFreePrice ensures it is still attached when this runs.
        DepartmentDoctorIdRequest request = new DepartmentDoctorIdRequest((Activity) view);
        request.setDepId(depId);
        request.registerListener(233, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int command, Object entity) {
                deliverDoctorId(command,(Integer) entity);
            }

            // No view check here: the order is created whenever the doctor id arrives, and only
            // its result is dropped if the view has gone.
            public void deliverDoctorId(int command, Integer doctorId) {

                createOrder(doctorId,freePrice,depId,consult);
            }

        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int code, int type, int subType, String msg) {
                if (view != null) {
                    view.dismissProgress();
                }
                ToastUtils.showToast(msg);
            }
        });
        request.submit();
    }

    public void createOrder(int doctorId, int freePrice, int depId, Consult consult){

        CreateConsultRequest request = new CreateConsultRequest();
        // The doctor and price come from the two earlier steps, the user id from the app's login,
        // and the rest from the consult.
        request.setUserId(BasePribeLioApp.getInstance().getLoginUserId());
        request.setDoctorId(doctorId);
        request.setDoctorFreePrice(freePrice);
        request.setMsgContent(consult.getMessageContent());
        request.setDepId(depId);
        request.setPicList(consult.getImageList());
        request.setPatientType(consult.getPatientType());
        request.setGender(consult.getBabyGender());
        request.setAge(consult.getMomAge());
        // The date comes from the shared patient entity rather than the consult: patient type 1
        // sends the baby's birthday, and any other type sends the mother's expected date.
        request.setDate(consult.getPatientType() == 1 ? ConsultPatientEntity.getInstance().getBabyBirthday() : ConsultPatientEntity.getInstance().getMomExpectedDate());
        // The consult id doubles as the sheet id of the order.
        request.setSheetId(consult.getConsultId());
        request.setBeenHospital(consult.getBeenHospital());
        request.setSymptoms(consult.getSymptoms());
        request.setProblem(consult.getProblem());
        Consulter consulter = new Consulter(consult.getConsulterId(), consult.getConsulterName(), consult.getConsulterAvatar());
        request.setConsulter(consulter);
        // The created EHOrder or the failure reaches the view under command 439.
        request.registerListener(439, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int command, Object entity) {
                deliverOrder(command, (EHOrder) entity);
            }

            public void deliverOrder(int command, EHOrder ehOrder) {
                if (view != null) {
                    view.onSuccess2(command,ehOrder);
                }

            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int code, int type, int subType, String msg) {
                if (view != null) {
                    view.onFailure2(code, type, subType, msg);
                }
            }
        });
        request.submit();

    }

    /**
     * Asks the message service to run command 404: the service maps ACTION_HANDLE_SERVICE_CMD to
     * its command message and, since 404 is not 417, passes it to its connection handler, the same
     * command it issues when monitoring starts.
     */
    public void notifyMessageService() {
        Intent intent = new Intent(activity, NewMsgNotifyReceiverService.class);
        intent.putExtra("cmd", 404);
        intent.setAction(NewMsgNotifyReceiverService.ACTION_HANDLE_SERVICE_CMD);
        activity.startService(intent);
    }

    public void openFeedback() {
        HXFeedbackActivity.start(activity);
    }

    /**
     * Both loaders only delegate; their results come back later through onSuccess3 or onFailure3.
     */
    public void loadHistoryMessages(long messageId,long consultId){
        messageHelper.loadMessages(messageId,consultId);
    }

    public void loadSheetId(String orderNumber,long consultId){
        messageHelper.loadSheetId(orderNumber,consultId);
    }

    @Override
    public void onSuccess3(int command,Object entity) {
        // Results from the model are dropped when no view is attached. The request listeners above
        // check the same.
        if (view != null) {
            view.onSuccess2(command, entity);
        }
    }

    @Override
    public void onFailure3(int command,int type, int subType, String msg) {
        if (view != null) {
            view.onFailure2(command, type, subType, msg);
        }
    }
}
