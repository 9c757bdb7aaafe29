/*
 * Shows a two-pane health encyclopedia, with a list of groups on the left and a two-column grid of
 * tags for the selected group on the right. When the view is first built, it fetches the group
 * list for the current pregnancy week, fills the left list and then fetches the tags of the first
 * group. Tapping another group fetches that group's tags. Each tag response is flattened into
 * healthTags, with blank entries inserted so grid rows stay paired, and that list is handed to the
 * grid adapter. Page-level states go through the base fragment, while innerStateLayout is only
 * hidden or set to empty by the tag path.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.view.StateLayout;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EncyHealthLeftAdapter;
import com.pribelio.usereasyhin.adapter.EncyHealthTagAdapter;
import com.pribelio.usereasyhin.entity.EncyHealthGroup;
import com.pribelio.usereasyhin.entity.EncyHealthGroupList;
import com.pribelio.usereasyhin.entity.EncyHealthTag;
import com.pribelio.usereasyhin.entity.EncyclopediaHealth;
import com.pribelio.usereasyhin.entity.EncyclopediaHealthFirstTag;
import com.pribelio.usereasyhin.entity.EncyclopediaHealthSecondTag;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.GsonConverter;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.PregnancyProgress;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EncyclopediaHealthFragment extends VolleyFragment
        implements AdapterView.OnItemClickListener {

    /**
     * Layout found inside the inflated view, separate from the wrapper added by
     * wrapWithStateLayout; hideLoading and showNoContent act only on this one.
     */
    private StateLayout innerStateLayout;
    private EncyHealthLeftAdapter adapterGroupList;
    private EncyHealthTagAdapter tagAdapter;
    /**
     * Flat list handed to tagAdapter; showHealthTags clears and refills this same list object on
     * every tag response.
     */
    private List<EncyHealthTag> healthTags;

    public static EncyclopediaHealthFragment newInstance() {
        return new EncyclopediaHealthFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A non-null result from detachContentView means the view was built before, so inflation,
        // setup and the first load run only when it returns null.
        View view = detachContentView();
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_encyclopedia_health, container, false);
            // Order matters: the view is wrapped, then its children are found, then
            // loadHealthGroups relies on adapterGroupList, which initViews creates.
            wrapWithStateLayout(view);
            initViews(view);
            loadHealthGroups();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        healthTags = new ArrayList<>();
        innerStateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        ListView listLeft = (ListView) view.findViewById(R.id.list_left);
        adapterGroupList = new EncyHealthLeftAdapter(getActivity(), null);
        // Index 0 is marked selected up front because loadHealthGroups requests the tags of
        // items.get(0) after filling this adapter.
        adapterGroupList.setSelectedIndex(0);
        listLeft.setAdapter(adapterGroupList);
        listLeft.setOnItemClickListener(this);

        RecyclerView rcvRight = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Two columns; showHealthTags pads its list with blank entries so each header row and each
        // odd group of tags fills a whole row.
        rcvRight.setLayoutManager(new GridLayoutManager(getActivity(),2));
        tagAdapter = new EncyHealthTagAdapter(getActivity(), null);
        rcvRight.setAdapter(tagAdapter);
    }

    private void loadHealthGroups(){
        // adapterGroupList is only set in initViews, so a reload arriving through
        // onEventMainThread before the view exists does nothing.
        if (adapterGroupList != null) {
            showErrorPage();
            // No separator is added before period_id here, so healthGroupListUrl must already end
            // in a query separator.
            String url = ApiUrls.healthGroupListUrl + "period_id=" + PregnancyProgress.getWeek();
            addRequest(new ApiRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Called before parsing, so on an error code or an empty list the
                        // no-record message from showCodeMessage comes after this.
                        showContent();
                        HttpDataPackage<EncyHealthGroupList> dataPackage = GsonConverter.fromJson(s, new TypeToken<HttpDataPackage<EncyHealthGroupList>>() {
                        });
                        // A null package, a null result and any non-zero errCode are all treated
                        // as no content.
                        if (dataPackage == null || dataPackage.getResult() == null || dataPackage.getResult().getErrCode() != 0) {
                            showCodeMessage(R.mipmap.ic_norecord, "\u62b1\u6b49\uff0c\u6682\u65f6\u8fd8\u6ca1\u6709\u5185\u5bb9", "");
                            return;
                        }
                        List<EncyHealthGroup> items = dataPackage.getResult().getList();
                        if (EHUtils.isListNotEmpty(items)) {
                            // Only the first group's tags are requested, matching the selection
                            // index set in initViews.
                            adapterGroupList.replaceItems(items, true);
                            loadGroupDetail(items.get(0).getGroupId());
                        } else {
                            showCodeMessage(R.mipmap.ic_norecord, "\u62b1\u6b49\uff0c\u6682\u65f6\u8fd8\u6ca1\u6709\u5185\u5bb9", "");
                        }
                    }
                },
                new ApiRequest.ErrorListener() {
                    @Override
                    public void onError(int errorCode) {
                        // Transport failures show the network error page, while content problems
                        // use showCodeMessage instead.
                        showNetworkError();
                    }
                }));
        }
    }

    private void loadGroupDetail(String groupId){
        // The tag list is keyed by both the group and the current week.
        String url = ApiUrls.healthTagListUrl + "group_id=" + groupId
                + "&period_id=" + PregnancyProgress.getWeek();
        addRequest(new ApiRequest(Request.Method.GET, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    HttpDataPackage<EncyclopediaHealth> dataPackage = JsonUtils.fromJson(s, new TypeToken<HttpDataPackage<EncyclopediaHealth>>() {
                    });
                    if (dataPackage != null && dataPackage.getResult() != null && dataPackage.getResult().getErrCode() == 0) {
                        // Only a successful response hides the inner state layout before the tags
                        // are rendered.
                        hideLoading();
                        showHealthTags(dataPackage.getResult());
                    } else {
                        showCodeMessage(R.mipmap.ic_norecord, "\u62b1\u6b49\uff0c\u6682\u65f6\u8fd8\u6ca1\u6709\u5185\u5bb9", "");
                    }
                }
            },
            new ApiRequest.ErrorListener() {
                @Override
                public void onError(int errorCode) {
                    // A failed tag request is shown the same way as an empty one, unlike the group
                    // request, which shows the network error.
                    showCodeMessage(R.mipmap.ic_norecord, "\u62b1\u6b49\uff0c\u6682\u65f6\u8fd8\u6ca1\u6709\u5185\u5bb9", "");
                }
            }));
    }

    private void showHealthTags(EncyclopediaHealth healthData){
        // Clearing first means a new group's tags replace the old ones rather than being appended.
        healthTags.clear();
        List<? extends EncyHealthTag> dataList = healthData.getHealthList();
        if (EHUtils.isListNotEmpty(dataList)) {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                healthTags.add(dataList.get(i));
                // Each first-level tag is followed by a blank EncyclopediaHealthFirstTag to fill
                // its row. For a header with 3 second tags, the list gets header, blank, 3 tags,
                // blank: six items in three rows.
                healthTags.add(new EncyclopediaHealthFirstTag());
                // Each element is cast to EncyclopediaHealthFirstTag, so getHealthList must hold
                // only that type or this throws ClassCastException.
                List<EncyclopediaHealthSecondTag> secondTags = ((EncyclopediaHealthFirstTag) dataList.get(i)).getSecondTagList();
                if (EHUtils.isListNotEmpty(secondTags)) {
                    healthTags.addAll(secondTags);
                    // pad an odd number of second-level tags with an empty one to fill the grid row
                    if (secondTags.size() % 2 == 1) {
                        healthTags.add(new EncyclopediaHealthSecondTag());
                    }
                }
            }
        } else {
            // With no first-level tags, the inner layout shows its empty state and the adapter
            // still receives the cleared list, which removes the previous group's tags.
            showNoContent();
        }
        tagAdapter.setItems(healthTags);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the group that is already selected neither changes the selection nor starts a
        // request.
        if (position != adapterGroupList.getSelectedIndex()) {
            adapterGroupList.setSelectedIndex(position);
            EncyHealthGroup group = adapterGroupList.getItem(position);
            loadGroupDetail(group.getGroupId());
        }
    }

    public void onEventMainThread(Integer msgID) {
        // Message 50 restarts the whole load from the group list.
        if (msgID == 50){
            loadHealthGroups();
        }
    }

    public void showNoContent() {
        innerStateLayout.showEmpty("" , "\u62b1\u6b49,\u6682\u65f6\u8fd8\u6ca1\u6709\u5185\u5bb9");
    }

    public void hideLoading() {
        innerStateLayout.hide();
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        // A reload starts again from the group list, which in turn reloads the first group's tags.
        loadHealthGroups();
    }
}
