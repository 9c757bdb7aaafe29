/*
 * Lookup holder for consults. It keeps a map from consult id to Consult and a separate collection
 * of ids, each set on its own, and indexById builds such a map from a list. Both start as empty
 * immutable collections, so queries made before any setter return false or null.
 */
package com.pribelio.usereasyhin.event;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.pribelio.usereasyhin.database.Consult;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ConsultIndex {
    private Map<Long, Consult> consultsById = Collections.emptyMap();
    private Collection<Long> consultIds = Collections.emptySet();

    public void setConsultsById(Map<Long, Consult> consultsById) {
        this.consultsById = consultsById;
    }

    public void setConsultIds(Collection<Long> consultIds) {
        this.consultIds = consultIds;
    }

    public boolean hasConsult(long consultId) {
        return consultsById.containsKey(consultId);
    }

    /**
     * Checks only the id collection, which can differ from the map's keys.
     */
    public boolean hasConsultId(long consultId) {
        return consultIds.contains(consultId);
    }

    public Consult getConsult(long consultId) {
        return consultsById.get(consultId);
    }

    public static Map<Long, Consult> indexById(@NonNull List<Consult> consults) {
        Map<Long, Consult> consultsById = new ArrayMap<>(consults.size());
        for (Consult consult : consults) {
            // A duplicate id keeps the consult that comes last in the list.
            consultsById.put(consult.getConsultId(), consult);
        }
        return consultsById;
    }
}
