/*
 * Wraps the JSON "list" array as KnowledgeBaseEntity items and adds the common fields inherited
 * from HttpCommonEntity.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KnowledgeBaseListEntity extends HttpCommonEntity {
    @SerializedName("list")
    private List<KnowledgeBaseEntity> list;

    public List<KnowledgeBaseEntity> getList() {
        return list;
    }

    public void setList(List<KnowledgeBaseEntity> list) {
        this.list = list;
    }
}
