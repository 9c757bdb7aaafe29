/*
 * Decides whether VIP features apply to the user and, for a service type, which numeric VIP
 * service state applies. Both public checks zip four Singles: the current city, the VIP config,
 * the VIP card, and the privilege for the service type. The combining function runs only after all
 * four succeed, and any error fails the whole result. The card and privilege Singles wrap blocking
 * requests on the io scheduler and deliver on the main thread. vipSwitch decides first, then
 * per-user privilege, card state and the configured city list.
 */
package com.pribelio.usereasyhin.manager;

import com.pribelio.common.report.ReportManager;
import com.pribelio.usereasyhin.entity.CityEntity;
import com.pribelio.usereasyhin.entity.VIPCard;
import com.pribelio.usereasyhin.entity.VIPConfig;
import com.pribelio.usereasyhin.entity.VipPrivilege;
import com.pribelio.usereasyhin.request.VipCardRequest;
import com.pribelio.usereasyhin.request.VipPrivilegeRequest;
import com.pribelio.usereasyhin.utils.CityLocator;

import java.util.List;

public class VipHelper {


    /**
     * Returns true when vipSwitch is 2. Otherwise, unless vipSwitch is 0, it returns true when
     * privilege isVipEnable is 1, card vipState is 1, or the city id is in vipCityList. Every true
     * result is recorded with the gray-user reporter. Example: switch 1, privilege 0, card 0, and
     * a list containing the current city id give true.
     */
    public static io.reactivex.Single<Boolean> isVipEnabled(final int serviceType) {
        return io.reactivex.Single.zip(CityLocator.getCurrentCity(), ConfigFileManager.getVipConfig(),
                getVipCard(),

                getVipPrivilege(serviceType),
                new io.reactivex.functions.Function4<CityEntity, VIPConfig, VIPCard, VipPrivilege, Boolean>() {
                    @Override
                    public Boolean apply(CityEntity cityEntity, VIPConfig vipConfig, VIPCard vipCard, VipPrivilege vipPrivilege) throws Exception {

                        // Any value other than 0 and 2 falls through to the per-user checks below.
                        switch (vipConfig.getVipSwitch()) {
                            case 0: {
                                //关
                                return false;
                            }
                            case 2:
                                //全开

                                ReportManager.getGrayUserReporter().recordGrayUser();
                                return true;
                        }

                        if (vipPrivilege.getIsVipEnable() == 1) {

                            ReportManager.getGrayUserReporter().recordGrayUser();

                            return true;

                        }
                        if (vipCard.getVipState() == 1) {
                            ReportManager.getGrayUserReporter().recordGrayUser();
                            return true;
                        }


                        List<Integer> list = vipConfig.getVipCityList();


                        // A null city list means no city qualifies.
                        boolean isVip = list != null && list.contains(cityEntity.cityId);

                        if(isVip){
                            ReportManager.getGrayUserReporter().recordGrayUser();

                        }

                        return isVip;
                    }
                });
    }


    /**
     * Wraps a blocking VipCardRequest so it runs on io and emits on the main thread; the cast
     * assumes syncSubmit returns a VIPCard.
     */
    public static io.reactivex.Single<VIPCard> getVipCard() {
        return io.reactivex.Single.create(new io.reactivex.SingleOnSubscribe<VIPCard>() {
            @Override
            public void subscribe(io.reactivex.SingleEmitter<VIPCard> emitter) throws Exception {
                try {
                    VipCardRequest request = new VipCardRequest();

                    VIPCard result = (VIPCard) request.syncSubmit();

                    emitter.onSuccess(result);
                } catch (Exception e) {
                    EmitterUtils.failIfNotDisposed(emitter, e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * A plain holder pairing a card with a privilege result, filled by getVipCardAndPrivilege.
     */
    public static class VipStatus {
        public VIPCard card;
        public VipPrivilege privilege;
    }

    /**
     * Requests the card and the privilege for type 1 together, each on an io thread. The holder is
     * emitted once both succeed, and either failure fails the zip.
     */
    public static io.reactivex.Single<VipStatus> getVipCardAndPrivilege() {
        return io.reactivex.Single.zip(getVipCard(), getVipPrivilege(1),
                new io.reactivex.functions.BiFunction<VIPCard, VipPrivilege, VipStatus>() {
                    @Override
                    public VipStatus apply(VIPCard vipCard, VipPrivilege vipPrivilege) throws Exception {
                        VipStatus status = new VipStatus();
                        status.card = vipCard;
                        status.privilege = vipPrivilege;
                        return status;
                    }
                });
    }

    private static io.reactivex.Single<VipPrivilege> getVipPrivilege(final int requestType) {
        return io.reactivex.Single.create(new io.reactivex.SingleOnSubscribe<VipPrivilege>() {
            @Override
            public void subscribe(io.reactivex.SingleEmitter<VipPrivilege> emitter) throws Exception {
                try {
                    VipPrivilegeRequest request = new VipPrivilegeRequest();

                    // The type is set before the blocking submit, so each privilege result is
                    // specific to one service type.
                    request.setRequestType(requestType);


                    VipPrivilege result = (VipPrivilege) request.syncSubmit();

                    emitter.onSuccess(result);
                } catch (Exception e) {
                    EmitterUtils.failIfNotDisposed(emitter, e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }


    /**
     * Returns 3 when VIP applies, the card has vipState 1, and the remaining uses for type are
     * above zero. Otherwise it returns 4 whenever hasRequestPrivilege is 1. Failing that, it
     * returns 2 for an active card with no remaining uses, 1 for VIP without an active card, and 0
     * when VIP does not apply.
     */
    public static io.reactivex.Single<Integer> getVipServiceState(final int type) {


        return io.reactivex.Single.zip(CityLocator.getCurrentCity(), ConfigFileManager.getVipConfig(),
                getVipCard(),

                getVipPrivilege(type),
                new io.reactivex.functions.Function4<CityEntity, VIPConfig, VIPCard, VipPrivilege, Integer>() {
                    @Override
                    public Integer apply(CityEntity cityEntity, VIPConfig vipConfig, VIPCard vipCard, VipPrivilege vipPrivilege) throws Exception {
                        boolean isVip = false;
                        // Uses the same VIP decision order as isVipEnabled, but nothing is
                        // reported to the gray-user reporter.
                        switch (vipConfig.getVipSwitch()) {
                            case 0: {
                                //关
                                isVip = false;
                                break;
                            }

                            case 2:
                                //全开

                                isVip = true;
                                break;
                            default:
                                if (vipPrivilege.getIsVipEnable() == 1) {

                                    isVip = true;

                                } else if (vipCard.getVipState() == 1) {
                                    isVip = true;
                                } else {
                                    List<Integer> list = vipConfig.getVipCityList();
                                    isVip = list != null && list.contains(cityEntity.cityId);
                                }
                                break;
                        }

                        int state = 0;

                        if (isVip) {

                            if (vipCard != null) {
                                if (vipCard.getVipState() == 1) {
                                    int remain = 0;

                                    // Remaining uses come from the limit-map entry for type when
                                    // its remain is above zero; otherwise the regular map entry's
                                    // remain is used. Example: limit remain 0 and map remain 2
                                    // give 2, so state 3; limit remain 3 gives 3 and the map is
                                    // not read.
                                    VIPCard.Service service = vipCard.getLimitMap().get(type);
                                    if (service != null && service.remain > 0) {
                                        remain += service.remain;
                                    } else {
                                        service = vipCard.getMap().get(type);
                                        if (service != null) {
                                            remain += service.remain;
                                        }
                                    }
                                    // A zero or negative remain from the regular map never yields
                                    // state 3.
                                    if (remain > 0) {
                                        state = 3;
                                    } else if (vipPrivilege.getHasRequestPrivilege() == 1) {
                                        state = 4;
                                    } else {
                                        state = 2;
                                    }

                                } else if (vipPrivilege.getHasRequestPrivilege() == 1) {
                                    state = 4;
                                } else {
                                    state = 1;
                                }

                            } else if (vipPrivilege.getHasRequestPrivilege() == 1) {
                                state = 4;
                            } else {
                                state = 1;
                            }
                        } else {
                            if (vipPrivilege.getHasRequestPrivilege() == 1) {
                                state = 4;
                            } else {
                                state = 0;
                            }
                        }
                        return state;
                    }
                });


    }

}
