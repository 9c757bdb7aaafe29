/*
 * Offers the user a choice among installed map apps and passes a location to the chosen one.
 * getMapApps checks a fixed list of package names against the installed packages. The two public
 * chooser methods show those apps in a dialog, and the package name of the tapped row selects an
 * open method that builds an app-specific URI and starts it as an activity. There are two parallel
 * paths: clinic records carry string coordinates and an address, while a MapEntityList holds
 * several MapEntity entries keyed by a map style number. Each open method first runs
 * isValidLocation, which shows a toast and stops when the location is unusable.
 */
package com.pribelio.usereasyhin.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.ClinicAppointRecordEntity;
import com.pribelio.usereasyhin.entity.MapEntity;
import com.pribelio.usereasyhin.entity.MapEntityList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapNavigator {
    /**
     * Order matters here. navigateByPackage and navigateByPackageList pick the target by its index
     * in this array, and getMapApps lists installed apps in this same order.
     */
    private static final String[] mapPackages = new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map", "com.google.android.apps.maps"};

    /**
     * Scans every installed package for an exact name match and copies that package's label and
     * icon. When nothing matches, the returned info keeps a null package name, which getMapApps
     * treats as not installed.
     */
    private static MapAppInfo loadMapApp(Context context, String packName) {
        MapAppInfo appInfo = new MapAppInfo();

        // Flags 0 requests plain PackageInfo entries; the label and icon are then loaded from
        // applicationInfo through the PackageManager.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String pn = packages.get(i).packageName;
                if (pn.equals(packName)) {
                    PackageInfo pi = packages.get(i);
                    appInfo.setPackName(packName);
                    appInfo.setAppName(pi.applicationInfo.loadLabel(context.getPackageManager()).toString());
                    appInfo.setIcon(pi.applicationInfo.loadIcon(context.getPackageManager()));

                    return appInfo;
                }
            }
        }

        return appInfo;
    }

    /**
     * Builds one row per installed map app, in mapPackages order. Each row is a map with the keys
     * name, icon and packName, ready for the SimpleAdapter. Returns an empty list when none of the
     * apps is installed.
     */
    private static List<HashMap<String, Object>> getMapApps(Context context) {
        List<HashMap<String, Object>> list = new ArrayList<>();

        for (final String packName : mapPackages) {
            MapAppInfo appInfo = loadMapApp(context, packName);
            // TextUtils.isEmpty is true for the null packName of a missing app, so such apps get
            // no row.
            if (!TextUtils.isEmpty(appInfo.packName)) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("name", appInfo.getAppName());
                item.put("icon", appInfo.getIcon());
                item.put("packName", appInfo.getPackName());

                list.add(item);
            }
        }

        return list;
    }

    /**
     * Shows a list dialog of the installed map apps; tapping one opens it at the MapEntity that
     * matches that app. With no map app installed, only a toast appears and no dialog is built.
     */
    public static void showMapChooser(final Context context, final MapEntityList list) {
        final List<HashMap<String, Object>> maps = getMapApps(context);

        // Returning here keeps an empty chooser dialog from ever being shown.
        if (maps.isEmpty()) {
            ToastUtils.showToast(context.getString(R.string.cant_found_map));
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Only name and icon are bound to views. packName stays in the row map so the click
        // handler can read it.
        SimpleAdapter adapter = new SimpleAdapter(context, maps, R.layout.map_list_item,
                new String[]{"name", "icon"}, new int[]{R.id.text, R.id.icon});

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the row position, and rows keep the order of maps, so it indexes the
                // same list the adapter shows.
                String packName = maps.get(which).get("packName").toString();
                navigateByPackageList(context,packName,list);
            }
        });

        // For an ImageView, SimpleAdapter's default binding only accepts a resource id or a
        // string, so the Drawable icons are set here. Returning false for everything else lets the
        // default code fill the text view.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if ((view instanceof ImageView) && (data instanceof Drawable)) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageDrawable((Drawable) data);
                    return true;
                }

                return false;
            }
        });

        builder.setTitle("地图");
        builder.create().show();
    }

    /**
     * 显示地图选择对话框
     */
    public static void showClinicMapChooser(final Context context, final ClinicAppointRecordEntity entity) {
        // Builds the same dialog as showMapChooser, but a choice is routed through
        // navigateByPackage together with the clinic record.
        final List<HashMap<String, Object>> maps = getMapApps(context);

        if (maps.isEmpty()) {
            ToastUtils.showToast(context.getString(R.string.cant_found_map));
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        SimpleAdapter adapter = new SimpleAdapter(context, maps, R.layout.map_list_item,
                new String[]{"name", "icon"}, new int[]{R.id.text, R.id.icon});

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String packName = maps.get(which).get("packName").toString();
                navigateByPackage(context, packName, entity);
            }
        });

        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if ((view instanceof ImageView) && (data instanceof Drawable)) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageDrawable((Drawable) data);
                    return true;
                }

                return false;
            }
        });

        builder.setTitle("地图");
        builder.create().show();
    }

    /**
     * Matches the tapped package name against mapPackages by position and calls the opener for
     * that app with the clinic record.
     */
    private static void navigateByPackage(Context context, String packName, ClinicAppointRecordEntity entity) {
        LogUtils.debug("dev","packName:"+packName);
        if(mapPackages[0].equals(packName)){
            openBaiduMap(context,entity);
        }else if(mapPackages[1].equals(packName)){
            openGaodeMap(context,entity);
        }else if(mapPackages[2].equals(packName)){
            openTencentMap(context,entity);
        }else if(mapPackages[3].equals(packName)){
            //Google地图
        }
    }

    /**
     * Builds a viewMap URI from the record's latitude, longitude and full address as the point
     * name, and pins the intent to mapPackages[1] so only that app can receive it. Any exception
     * from startActivity, such as no matching activity, shows a failure toast instead of
     * propagating.
     */
    private static void openGaodeMap(Context context, ClinicAppointRecordEntity entity) {
        if(!isValidLocation(entity))
            return;
        try {
            String gaodeURL = "androidamap://viewMap?sourceApplication=demoapp" + "&lat="
                    + entity.getF_latitude() + "&lon="
                    + entity.getF_longitude() + "&poiname="
                    + entity.getAllAddress() + "&dev=" + 0;
            com.apkfuns.logutils.LogUtils.d("gaodeURL-->" + gaodeURL);
            Uri uri = Uri.parse(gaodeURL);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(mapPackages[1]);
            context.startActivity(intent);
        } catch (Exception ex){
            ToastUtils.showToast("调用高德地图失败");
        }
    }
    /**
     * Builds a marker URI from the record's extended coordinates and address. The intent names no
     * package, so the system resolves it from the URI scheme. Failures are caught and reported
     * with a toast.
     */
    private static void openBaiduMap(Context context, ClinicAppointRecordEntity entity) {
        if(!isValidLocation(entity))
            return;
        //百度地图
        try {
            String uri = "baidumap://map/marker?location=" + entity.getF_extend_latitude() + "," + entity.getF_extend_longitude() + "&title=" + entity.getAllAddress() + "&traffic=on";
            LogUtils.debug("dev","baiduMap_1---url:"+uri);
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        } catch (Exception ex){
            ToastUtils.showToast("调用百度地图失败");
        }
    }
    /**
     * Builds a marker URI from the coordinates, a fixed title and the address. Like openBaiduMap,
     * it relies on the URI scheme to find the app and turns failures into a toast.
     */
    private static void openTencentMap(Context context,ClinicAppointRecordEntity entity) {
        if(!isValidLocation(entity))
            return;
        String tengxunURL = null;
        try{
            tengxunURL = "qqmap://map/marker?marker=coord:"+entity.getF_latitude()+"," +
                            entity.getF_longitude() + ";title:" + "示例诊所" + ";addr:" + entity.getAllAddress() + "&referer=demoapp";
            com.apkfuns.logutils.LogUtils.d("tengxunURL-->"+tengxunURL);
            Intent intent=new Intent();
            intent.setData(Uri.parse(tengxunURL));
            context.startActivity(intent);
        }catch(Exception ex){
            ToastUtils.showToast("调用腾讯地图失败");
        }
    }

    /**
     * Returns true only when the record exists and both parsed coordinates are at most 180;
     * otherwise it shows a toast and returns false. Example: latitude "200.0" with longitude
     * "116.4" gives 200.0 > 180, so the toast shows and the calling opener returns early.
     */
    private static boolean isValidLocation(ClinicAppointRecordEntity entity){
        boolean validLocation = false;
        if(entity == null){
            ToastUtils.showToast("该地址未配置地图");
        }else{
            String lat = entity.getF_latitude();
            String lon = entity.getF_longitude();
            if(Double.parseDouble(lat) > 180 || Double.parseDouble(lon) > 180){
                ToastUtils.showToast("该地址未配置地图");
            }else{
                validLocation = true;
            }
        }
        return validLocation;
    }

    /**
     * Each app reads the MapEntity whose map style equals a fixed number: 2 for mapPackages[0], 3
     * for mapPackages[1] and mapPackages[2], and 1 for mapPackages[3].
     */
    private static void navigateByPackageList(Context context, String packName, MapEntityList list) {
        if(mapPackages[0].equals(packName)){
            openBaiduMap(context,findMapEntity(list,2));
        }else if(mapPackages[1].equals(packName)){
            openGaodeMap(context,findMapEntity(list,3));
        }else if(mapPackages[2].equals(packName)){
            openTencentMap(context,findMapEntity(list,3));
        }else if(mapPackages[3].equals(packName)){
            //Google地图
            openGoogleMap(context,findMapEntity(list,1));
        }
    }

    /**
     * Returns the first entry whose map style equals style. With no match it returns a newly
     * constructed MapEntity rather than null, so the null branch of isValidLocation is not reached
     * from here and the decision rests on that object's coordinates.
     */
    private static MapEntity findMapEntity(MapEntityList list,int style) {
        MapEntity result = new MapEntity();
        List<MapEntity> lists = list.getMapEntityList();
        for (int i = 0; i < lists.size(); i++) {
            if(style == lists.get(i).getMapStyle()){
                result = lists.get(i);
                break;
            }
        }
        return result;
    }

    /**
     * Works like the clinic overload, but takes the coordinates from getLatitude and getLongitude
     * and the address from getDestination.
     */
    private static void openTencentMap(Context context, MapEntity entity) {
        if(!isValidLocation(entity))
            return;
        String tengxunURL = null;
        try{
            tengxunURL = "qqmap://map/marker?marker=coord:"+entity.getLatitude()+"," +
                    entity.getLongitude() + ";title:" + "示例诊所" + ";addr:" + entity.getDestination() + "&referer=demoapp";
            com.apkfuns.logutils.LogUtils.d("tengxunURL-->"+tengxunURL);
            Intent intent=new Intent();
            intent.setData(Uri.parse(tengxunURL));
            context.startActivity(intent);
        }catch(Exception ex){
            ToastUtils.showToast("调用腾讯地图失败");
        }
    }
    /**
     * Applies the same rule as the clinic overload, but the coordinates are already doubles, so
     * nothing is parsed. Example: latitude 39.9 and longitude 116.4 are both at or below 180, so
     * it returns true without a toast.
     */
    private static boolean isValidLocation(MapEntity entity){
        boolean validLocation = false;
        if(entity == null){
            ToastUtils.showToast("该地址未配置地图");
        }else{
            double lat = entity.getLatitude();
            double lon = entity.getLongitude();
            if(lat > 180 || lon > 180){
                ToastUtils.showToast("该地址未配置地图");
            }else{
                validLocation = true;
            }
        }
        return validLocation;
    }

    /**
     * Builds the same URI with the same package pinning as the clinic version, filled from the
     * MapEntity's coordinates and destination.
     */
    private static void openGaodeMap(Context context, MapEntity entity) {
        if(!isValidLocation(entity))
            return;
        try {
            String gaodeURL = "androidamap://viewMap?sourceApplication=demoapp" + "&lat="
                    + entity.getLatitude() + "&lon="
                    + entity.getLongitude() + "&poiname="
                    + entity.getDestination() + "&dev=" + 0;
            com.apkfuns.logutils.LogUtils.d("gaodeURL-->" + gaodeURL);
            Uri uri = Uri.parse(gaodeURL);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(mapPackages[1]);
            context.startActivity(intent);
        } catch (Exception ex){
            ToastUtils.showToast("调用高德地图失败");
        }
    }
    /**
     * Uses the MapEntity's own latitude and longitude, then lets the URI scheme select the app;
     * failures show a toast.
     */
    private static void openBaiduMap(Context context, MapEntity entity) {
        if(!isValidLocation(entity))
            return;
        //百度地图
        try {
            String uri = "baidumap://map/marker?location=" + entity.getLatitude() + "," + entity.getLongitude() + "&title=" + entity.getDestination() + "&traffic=on";
            com.apkfuns.logutils.LogUtils.d("baiduURL-->"+uri);
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        } catch (Exception ex){
            ToastUtils.showToast("调用百度地图失败");
        }
    }
    /**
     * Public, so callers can open a single entry directly. Sends a geo: URI as ACTION_VIEW, pinned
     * to mapPackages[3], after the same validity check as the other openers.
     */
    public static void openGoogleMap(Context context,MapEntity entity) {
        if(!isValidLocation(entity))
            return;
        String query = entity.getLatitude() + "," + entity.getLongitude() +"("+ entity.getLatitude() +")";
        String uri = "geo:0,0?q=" + query + "?z=16";     //z表示缩放
        com.apkfuns.logutils.LogUtils.d("googleURL-->"+uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(mapPackages[3]);          //将intent关联到Google地图
        context.startActivity(intent);
    }

    /**
     * Holds one installed app's package name, visible label and icon. loadMapApp fills all three
     * fields only when it finds a match.
     */
    private static class MapAppInfo {
        String appName;
        String packName;
        Drawable icon;

        String getPackName() {
            return packName;
        }

        void setPackName(String packName) {
            this.packName = packName;
        }

        String getAppName() {
            return appName;
        }

        void setAppName(String appName) {
            this.appName = appName;
        }

        Drawable getIcon() {
            return icon;
        }

        void setIcon(Drawable icon) {
            this.icon = icon;
        }
    }
}
