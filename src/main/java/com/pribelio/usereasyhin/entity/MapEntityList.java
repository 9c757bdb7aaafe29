/*
 * Wraps the "map_list" array of MapEntity objects. Unlike the other response wrappers here, it
 * does not extend HttpCommonEntity.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapEntityList {
    @SerializedName("map_list")
    private List<MapEntity> mMapEntityList;

    public List<MapEntity> getMapEntityList() {
        return mMapEntityList;
    }

    public void setMapEntityList(List<MapEntity> mapEntityList) {
        mMapEntityList = mapEntityList;
    }
}
