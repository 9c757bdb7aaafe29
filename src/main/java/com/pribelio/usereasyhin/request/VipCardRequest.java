/*
 * Fetches the user's VIP card with an empty body and builds a VIPCard from the reply: state, start
 * and expiration times, a limit-left-time string and two service maps. Each entry of
 * "service_list" and "limit_service_list" is read into a VIPCard.Service and keyed by its service
 * type, giving the contents for setMap and setLimitMap respectively.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.VIPCard;

import java.util.HashMap;

public class VipCardRequest extends Request
{
    public VipCardRequest(){
        super(EHApp.getInstance());
        setCmdId(253);
    }

    @Override
    public int onPacket(PacketBuff buff) {
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseVipCard(buff);
    }

    public VIPCard parseVipCard(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException{
        VIPCard vipCard = new VIPCard();
        vipCard.setVipState(buff.getInt("vip_state"));
        vipCard.setStartTime(buff.getLong("start_time"));
        vipCard.setExpirationTime(buff.getLong("expiration_time"));
        vipCard.setLimitTime(buff.getString("limit_left_time"));

        ProtocolEntityArray array = buff.getEntityArray("service_list");
        // Keyed by service_type, so an entry with a repeated type replaces the earlier one. For
        // example, types 1, 2, 1 give a map of two services that keeps the second type-1 entry.
        HashMap<Integer, VIPCard.Service> map= new HashMap<Integer, VIPCard.Service>();
        ProtocolEntity protocolEntity;
        VIPCard.Service service;
        // An empty array leaves the map empty rather than null.
        for(int i=0,length=array.length();i<length;i++){
            protocolEntity = array.get(i);
            service = new VIPCard.Service();
            service.type = protocolEntity.getInt("service_type");
            service.cycle = protocolEntity.getInt("service_cycle");
            service.remain = protocolEntity.getInt("service_remain");

            map.put(service.type,service);
        }
        vipCard.setMap(map);


        // The limit list reuses the same variables, but map is replaced by a new HashMap first, so
        // the map already passed to setMap is not changed.
        array = buff.getEntityArray("limit_service_list");
        map = new HashMap<Integer, VIPCard.Service>();
        for(int i=0,length=array.length();i<length;i++){
            protocolEntity = array.get(i);
            service = new VIPCard.Service();
            service.type = protocolEntity.getInt("service_type");
            service.cycle = protocolEntity.getInt("service_cycle");
            service.remain = protocolEntity.getInt("service_remain");

            map.put(service.type,service);
        }
        vipCard.setLimitMap(map);
        return vipCard;
    }
}
