package com.pribelio.usereasyhin.manager;

import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.database.BabyDao;
import com.pribelio.usereasyhin.database.ConsultSession;
import com.pribelio.usereasyhin.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's babies: kept in the BABY table of the user's database and cached in
 * memory after the first read (read again once another user's database is open). Babies are
 * matched by their server id (babyId).
 */
public class BabyManager {

    private static List<Baby> babies;
    private static ConsultSession session;

    private static BabyDao dao() {
        return DatabaseHelper.getDaoSession().getBabyDao();
    }

    public static synchronized List<Baby> getBabies() {
        if (babies == null || session != DatabaseHelper.getDaoSession()) {
            session = DatabaseHelper.getDaoSession();
            babies = new ArrayList<>(dao().loadAll());
        }
        return babies;
    }

    public static synchronized Baby getBabyById(int babyId) {
        for (Baby baby : getBabies()) {
            if (baby.getBabyId() == babyId) {
                return baby;
            }
        }
        return null;
    }

    /** Replaces every stored baby with the list from the server. */
    public static synchronized void replaceBabies(List<Baby> list) {
        dao().deleteAll();
        session = DatabaseHelper.getDaoSession();
        babies = new ArrayList<>();
        if (list != null) {
            for (Baby baby : list) {
                baby.setId(null);
                dao().insert(baby);
                babies.add(baby);
            }
        }
    }

    public static synchronized void addBaby(Baby baby) {
        updateBaby(baby);
    }

    /** Stores the baby over the one with the same babyId, or adds it when there is none. */
    public static synchronized void updateBaby(Baby baby) {
        List<Baby> list = getBabies();
        for (int i = 0; i < list.size(); i++) {
            Baby stored = list.get(i);
            if (stored.getBabyId() == baby.getBabyId()) {
                baby.setId(stored.getId());
                dao().update(baby);
                list.set(i, baby);
                return;
            }
        }
        baby.setId(null);
        dao().insert(baby);
        list.add(baby);
    }

    public static synchronized void updateBabyDetails(int babyId, String allergy, int allergyState) {
        Baby baby = getBabyById(babyId);
        if (baby != null) {
            baby.setAllergy(allergy);
            baby.setAllergyState(allergyState);
            dao().update(baby);
        }
    }

    public static synchronized void delete(Baby baby) {
        Baby stored = getBabyById(baby.getBabyId());
        if (stored != null) {
            dao().delete(stored);
            getBabies().remove(stored);
        }
    }
}
